/*
 * Editing operations on the scene, addressed by integer node and route ids: field inserts,
 * removals and replacements, route add, remove and replace, node rebinding, root replacement, and
 * context and size settings. SceneManager implements them against its id tables.
 */
package unnamed;

public interface SceneOps {
   void applyField(int nodeId, int codeAlpha, int index, int targetRef);

   void removeNode(int nodeId);

   void removeRoute(int routeId);

   void updateField(int nodeId, int codeAlpha, int index, int type, Field field, long timestamp);

   void insertNode(int nodeId, int codeAlpha, int refType, DefUseNode nodeEntry, long timestamp);

   void linkNodes(int sourceNode, int sourceRef, int targetNode, int targetRef);

   void addRoute(int sourceNode, int sourceRef, int targetNode, int targetRef, int routeId);

   void setFieldValue(int nodeId, int codeAlpha, Field field, long timestamp);

   void replaceNode(int nodeId, int codeAlpha, int index, int type, Field field, long timestamp);

   void bindNode(int nodeId, BifsNode descriptor, long timestamp);

   void replaceRoute(int routeId, int sourceNode, int sourceRef, int targetNode, int targetRef);

   void setRoot(DefUseNode root, long timestamp);

   /**
    * Supplies the render hook, media context, timer and time source that later calls read.
    */
   void setContext(BifsHandler renderer, LinkListener mediaContext, PlayableRegistry timer, Timestamped timeSource);

   void setPixelMetric(boolean pixelMetric);

   void setSize(int width, int height);
}
