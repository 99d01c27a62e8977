/*
 * Maps command objects to handler classes by runtime type and creates handlers through reflection.
 * A static block loads each command class and its handler class by name, and a field stays null
 * when its class fails to load. create() tests the command against each loaded type in a fixed
 * order, instantiates the matching handler with its no-argument constructor, and calls
 * initialize() with the command and timestamp. Subclasses then apply the command to a SceneOps
 * through process().
 */
package unnamed;

public abstract class PacketHandler {

	/**
	 * Each Type/Handler pair holds a command class and the handler class created for it; either
	 * may be null.
	 */
	public static Class BaseSourceType;
	public static Class BaseSourceHandler;
	public static Class DirectSourceType;
	public static Class DirectSourceHandler;
	public static Class ExtSourceType;
	public static Class ExtSourceHandler;
	public static Class BufferedType;
	public static Class BufferedHandler;
	public static Class PrimaryType;
	public static Class PrimaryHandler;
	public static Class LinkedType;
	public static Class LinkedHandler;
	public static Class StreamType;
	public static Class StreamHandler;
	public static Class CodedType;
	public static Class CodedHandler;
	public static Class RelayType;
	public static Class RelayHandler;
	public static Class TunnelType;
	public static Class TunnelHandler;
	public static Class MarkerType;
	public static Class MarkerHandler;

   static {
	  // Source types and their handler classes are looked up by name; missing ones stay null.
	  try {BaseSourceType = Class.forName("unnamed.InsertNodeCommand"); } catch (Exception ex) {}
	  try {BaseSourceHandler = Class.forName("unnamed.NodeInsertHandler"); } catch (Exception ex) {}	
	  
	  try {DirectSourceType = Class.forName("unnamed.InsertOperation"); } catch (Exception ex) {}
	  try {DirectSourceHandler = Class.forName("unnamed.IndexedInsertHandler"); } catch (Exception ex) {}
	  
	  try {ExtSourceType = Class.forName("unnamed.RouteInsert"); } catch (Exception ex) {}
	  try {ExtSourceHandler = Class.forName("unnamed.RouteInsertHandler"); } catch (Exception ex) {}
	  
	  try {BufferedType = Class.forName("unnamed.DeleteIdCommand"); } catch (Exception ex) {}
	  try {BufferedHandler = Class.forName("unnamed.NodeDeleteHandler"); } catch (Exception ex) {}
	  
	  try {PrimaryType = Class.forName("unnamed.DescriptorEncoder"); } catch (Exception ex) {}
	  try {PrimaryHandler = Class.forName("unnamed.SceneReplaceHandler"); } catch (Exception ex) {}
	  
	  try {LinkedType = Class.forName("unnamed.DeleteFieldCommand"); } catch (Exception ex) {}
	  try {LinkedHandler = Class.forName("unnamed.IndexedDeleteHandler"); } catch (Exception ex) {}
	  
	  try {TunnelType = Class.forName("unnamed.DeleteRouteCommand"); } catch (Exception ex) {}
	  try {TunnelHandler = Class.forName("unnamed.RouteDeleteHandler"); } catch (Exception ex) {}
	  
	  try {CodedType = Class.forName("unnamed.ReplaceNodeCommand"); } catch (Exception ex) {}
	  try {CodedHandler = Class.forName("unnamed.NodeReplaceHandler"); } catch (Exception ex) {}
	  
	  try {RelayType = Class.forName("unnamed.ReplaceFieldCommand"); } catch (Exception ex) {}
	  try {RelayHandler = Class.forName("unnamed.FieldReplaceHandler"); } catch (Exception ex) {}
	  
	  try {StreamType = Class.forName("unnamed.ReplaceField"); } catch (Exception ex) {}
	  try {StreamHandler = Class.forName("unnamed.IndexedReplaceHandler"); } catch (Exception ex) {}
	  
	  try {MarkerType = Class.forName("unnamed.ReplaceRouteCommand"); } catch (Exception ex) {}
	  try {MarkerHandler = Class.forName("unnamed.RouteReplaceHandler"); } catch (Exception ex) {}
   }

   /**
    * Timestamp passed to create() and stored by initialize().
    */
   public long timestamp;

   public abstract void process(SceneOps sceneOps);

   /**
    * The base version stores only the timestamp and ignores the command.
    */
   public void initialize(BifsCommand source, long timestamp) {
      this.timestamp = timestamp;
   }

   /**
    * Returns null when no loaded type matches the command, when the matched handler class did not
    * load, or when instantiation throws.
    */
   public static PacketHandler create(BifsCommand source, long timestamp) {
      Class handlerClass = null;
      PacketHandler handler = null;
      // The first isInstance match wins, so the order matters if one loaded type extends another;
      // this order differs from the order in which the fields are declared. The null checks keep
      // unloaded types out of the test.
      if(PrimaryType != null && PrimaryType.isInstance(source)) {
         handlerClass = PrimaryHandler;
      } else if(BufferedType != null && BufferedType.isInstance(source)) {
         handlerClass = BufferedHandler;
      } else if(TunnelType != null && TunnelType.isInstance(source)) {
         handlerClass = TunnelHandler;
      } else if(CodedType != null && CodedType.isInstance(source)) {
         handlerClass = CodedHandler;
      } else if(DirectSourceType != null && DirectSourceType.isInstance(source)) {
         handlerClass = DirectSourceHandler;
      } else if(BaseSourceType != null && BaseSourceType.isInstance(source)) {
         handlerClass = BaseSourceHandler;
      } else if(LinkedType != null && LinkedType.isInstance(source)) {
         handlerClass = LinkedHandler;
      } else if(ExtSourceType != null && ExtSourceType.isInstance(source)) {
         handlerClass = ExtSourceHandler;
      } else if(StreamType != null && StreamType.isInstance(source)) {
         handlerClass = StreamHandler;
      } else if(RelayType != null && RelayType.isInstance(source)) {
         handlerClass = RelayHandler;
      } else if(MarkerType != null && MarkerType.isInstance(source)) {
         handlerClass = MarkerHandler;
      }

      if(handlerClass != null) {
         try {
            // newInstance needs an accessible no-argument constructor; a failure here, or a failed
            // cast, is swallowed.
            handler = (PacketHandler)handlerClass.newInstance();
            handler.initialize(source, timestamp);
         } catch (Exception ex) {
         }
      }

      return handler;
   }
}
