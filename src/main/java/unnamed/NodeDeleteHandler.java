/*
 * Handler for delete commands: initialize keeps the DeleteIdCommand, and process removes the node
 * with its id from the scene.
 */
package unnamed;

// Applies a decoded DeleteIdCommand to the scene
public final class NodeDeleteHandler extends PacketHandler
{
  private DeleteIdCommand command;

  public void initialize(BifsCommand source, long timestamp)
  {
    super.initialize(source, timestamp);
    this.command = (DeleteIdCommand) source;
  }

  public void process(SceneOps scene)
  {
    scene.removeNode(command.nodeId);
  }
}
