package unnamed;

// The scene as the player's renderer hands it out: node lookup, insertion, time and event traversal
public interface SceneAccess
{
  void addNode(DefUseNode node, long timestamp);

  DefUseNode getNode(int nodeId);

  long getTime();

  void sendEvent(EventSink destination, int count, int kind, int index, long timestamp);
}
