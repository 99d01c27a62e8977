/*
 * Keeps the command given to initialize, which must run before process. process then sets that
 * field on the scene at the handler's timestamp.
 */
package unnamed;

// Applies a decoded ReplaceFieldCommand to the scene
public final class FieldReplaceHandler extends PacketHandler
{
  private ReplaceFieldCommand command;

  public void initialize(BifsCommand source, long timestamp)
  {
    super.initialize(source, timestamp);
    this.command = (ReplaceFieldCommand) source;
  }

  public void process(SceneOps scene)
  {
    scene.setFieldValue(command.nodeId, command.fieldIndex, command.value, timestamp);
  }
}
