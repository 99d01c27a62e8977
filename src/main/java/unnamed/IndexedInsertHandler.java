/*
 * initialize keeps the command cast to InsertOperation and must precede process, which passes its
 * element, field, position, index and value, with the inherited timestamp, to updateField.
 */
package unnamed;

// Applies a decoded InsertOperation to the scene
public final class IndexedInsertHandler extends PacketHandler
{
  private InsertOperation command;

  public void initialize(BifsCommand source, long timestamp)
  {
    super.initialize(source, timestamp);
    this.command = (InsertOperation) source;
  }

  public void process(SceneOps scene)
  {
    scene.updateField(command.elementId, command.fieldIndex, command.position, command.index, command.value, timestamp);
  }
}
