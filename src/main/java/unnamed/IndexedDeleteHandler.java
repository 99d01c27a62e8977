/*
 * initialize keeps the command cast to DeleteFieldCommand, so it must run before process, which
 * hands the node id, field index and position to applyField.
 */
package unnamed;

// Applies a decoded DeleteFieldCommand to the scene
public final class IndexedDeleteHandler extends PacketHandler
{
  private DeleteFieldCommand command;

  public void initialize(BifsCommand source, long timestamp)
  {
    super.initialize(source, timestamp);
    this.command = (DeleteFieldCommand) source;
  }

  public void process(SceneOps scene)
  {
    scene.applyField(command.nodeId, command.fieldIndex, command.positionType, command.position);
  }
}
