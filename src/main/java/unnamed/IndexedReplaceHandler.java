/*
 * initialize keeps the command cast to ReplaceField and must precede process, which forwards its
 * node, index bits, position, value and the inherited timestamp to replaceNode.
 */
package unnamed;

// Applies a decoded ReplaceField to the scene
public final class IndexedReplaceHandler extends PacketHandler
{
  private ReplaceField command;

  public void initialize(BifsCommand source, long timestamp)
  {
    super.initialize(source, timestamp);
    this.command = (ReplaceField) source;
  }

  public void process(SceneOps scene)
  {
    scene.replaceNode(command.nodeId, command.indexBits, command.positionType, command.position, command.fieldValue, timestamp);
  }
}
