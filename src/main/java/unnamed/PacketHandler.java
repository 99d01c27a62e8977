package unnamed;

public abstract class PacketHandler {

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
	  try {BaseSourceType = Class.forName("akv"); } catch (Exception ex) {}
	  try {BaseSourceHandler = Class.forName("aqc"); } catch (Exception ex) {}	
	  
	  try {DirectSourceType = Class.forName("aks"); } catch (Exception ex) {}
	  try {DirectSourceHandler = Class.forName("aqd"); } catch (Exception ex) {}
	  
	  try {ExtSourceType = Class.forName("aj4"); } catch (Exception ex) {}
	  try {ExtSourceHandler = Class.forName("aqe"); } catch (Exception ex) {}
	  
	  try {BufferedType = Class.forName("aku"); } catch (Exception ex) {}
	  try {BufferedHandler = Class.forName("aqf"); } catch (Exception ex) {}
	  
	  try {PrimaryType = Class.forName("eo"); } catch (Exception ex) {}
	  try {PrimaryHandler = Class.forName("aqg"); } catch (Exception ex) {}
	  
	  try {LinkedType = Class.forName("akx"); } catch (Exception ex) {}
	  try {LinkedHandler = Class.forName("aqh"); } catch (Exception ex) {}
	  
	  try {TunnelType = Class.forName("aky"); } catch (Exception ex) {}
	  try {TunnelHandler = Class.forName("aqi"); } catch (Exception ex) {}
	  
	  try {CodedType = Class.forName("akt"); } catch (Exception ex) {}
	  try {StreamHandler = Class.forName("aqj"); } catch (Exception ex) {}
	  
	  try {RelayType = Class.forName("akz"); } catch (Exception ex) {}
	  try {CodedHandler = Class.forName("aqk"); } catch (Exception ex) {}
	  
	  try {StreamType = Class.forName("akw"); } catch (Exception ex) {}
	  try {RelayHandler = Class.forName("aql"); } catch (Exception ex) {}
	  
	  try {MarkerType = Class.forName("ed"); } catch (Exception ex) {}
	  try {MarkerHandler = Class.forName("aqm"); } catch (Exception ex) {}
   }

   public long timestamp;

   public abstract void process(SceneOps sceneOps);

   public void initialize(Element2 source, long timestamp) {
      this.timestamp = timestamp;
   }

   public static PacketHandler create(Element2 source, long timestamp) {
      Class handlerClass = null;
      PacketHandler handler = null;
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
            handler = (PacketHandler)handlerClass.newInstance();
            handler.initialize(source, timestamp);
         } catch (Exception ex) {
         }
      }

      return handler;
   }
}
