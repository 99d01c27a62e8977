/*
 * Walks an element tree and builds one TimeGraphTask handler for each node, choosing the handler
 * by type tests that a subclass registers. registerMappings fills two parallel vectors, so the
 * class at index i of classTests selects the handler class at index i of handlerClasses. mapRoot
 * starts a depth-first walk, and each handler is created, configured with the converter and its
 * node, stored by the node's uniqueKey, and then reset.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class AnimationMapper {
   private static boolean debug = false;

   private AlroFenConverter eventSink = null;
   private ElementNode rootNode = null;

   private Hashtable mappedNodes = new Hashtable (89);

   private Vector classTests = new Vector ();
   private Vector handlerClasses = new Vector ();

   /**
    * registerMappings runs inside this constructor, before the subclass's own field initializers,
    * so an implementation can rely only on the two vectors it receives.
    */
   public AnimationMapper(AlroFenConverter sink, Hashtable nodeTable, Hashtable attrTable, ElementNode root) {
      super();
      eventSink = sink;
      rootNode = root;

      registerMappings(classTests, handlerClasses);
   }

   public void mapRoot() {
      mapTree(rootNode);
   }

   public void logEvent(int type, int sev, String message) {
      ErrorEvent event = new ErrorEvent(eventSink, type, sev, message);
      eventSink.dispatchMessage(event);
   }

   public abstract void registerMappings(Vector classTests, Vector handlerClasses);

   /**
    * Tests run in registration order, and the first handler that builds and configures without an
    * exception is kept. A failure moves on to the next matching pair, and a node with no success
    * gets no handler.
    */
   private void mapNode(ElementNode node) {
      for (int i=0; i<classTests.size(); i++) {
         Class checkClass = (Class)classTests.get(i);
         if (checkClass.isInstance(node)) {
            Class mapClass = (Class)handlerClasses.get(i);
            try {
               TimeGraphTask taskNode = (TimeGraphTask)mapClass.newInstance();
               taskNode.configure(eventSink, node);
               mappedNodes.put(node.uniqueKey, taskNode);

               taskNode.reset();
               return;
            } catch (Exception ex) {
               if (debug) {
                  logEvent(1, 0,
                           "AnimationMapper.mapClass() - unable to create class="+mapClass.getName()+
                           " exception="+ex);
                  ex.printStackTrace();
               }
            }
         }
      } // end of for loop

      if (debug) {
         logEvent(1, 0,
                  "AnimationMapper.mapClass() - unable to find class for node="+
                  node.getClass().getName());
      }
   }

   /**
    * Pre-order: a parent is mapped before its children, and the children in their stored order.
    */
   private void mapTree(ElementNode node) {
      mapNode(node);
      Enumeration children = node.getChildren().elements();
      while (children.hasMoreElements()) {
         ElementNode child = (ElementNode)children.nextElement();
         mapTree(child);
      }
   }
}
