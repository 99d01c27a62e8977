/*
 * Handler for insert commands: process decodes the command's node and inserts it at the stored id,
 * position and index with the timestamp from initialize.
 */
package unnamed;

// Applies a decoded InsertNodeCommand to the scene
public final class NodeInsertHandler extends PacketHandler
{
  private InsertNodeCommand command;

  public void initialize(BifsCommand source, long timestamp)
  {
    super.initialize(source, timestamp);
    this.command = (InsertNodeCommand) source;
  }

  public void process(SceneOps scene)
  {
    scene.insertNode(command.nodeId, command.position, command.index, NodeFactory.decodeNode(command.node), timestamp);
  }
}
