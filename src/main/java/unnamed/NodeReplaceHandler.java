/*
 * Handler for replace commands: process binds the replacement to the command's node id, passing
 * the timestamp given to initialize.
 */
package unnamed;

// Applies a decoded ReplaceNodeCommand to the scene
public final class NodeReplaceHandler extends PacketHandler
{
  private ReplaceNodeCommand command;

  public void initialize(BifsCommand source, long timestamp)
  {
    super.initialize(source, timestamp);
    this.command = (ReplaceNodeCommand) source;
  }

  public void process(SceneOps scene)
  {
    scene.bindNode(command.nodeId, command.replacement, timestamp);
  }
}
