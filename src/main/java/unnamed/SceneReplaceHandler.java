/*
 * Replaces the scene's root with the node decoded from the stored command's descriptor, then
 * restores that command's routes. initialize has to run before process, because process reads the
 * command that initialize stores.
 */
package unnamed;

// Applies a decoded DescriptorEncoder to the scene
public final class SceneReplaceHandler extends PacketHandler
{
  private DescriptorEncoder command;

  public void initialize(BifsCommand source, long timestamp)
  {
    super.initialize(source, timestamp);
    // The cast throws ClassCastException for a source of any other command type.
    this.command = (DescriptorEncoder) source;
  }

  public void process(SceneOps scene)
  {
    scene.setRoot(NodeFactory.decodeNode(command.descriptor), timestamp);
    // With no route list, the scene keeps only the new root.
    if (command.routes == null)
      return;
    for (int i = 0; i < command.routes.count; i++)
    {
      Route r = command.routes.routes[i];
      // Routes with a definition are added under their definition id; the others only link the two
      // fields.
      if (r.hasDefinition)
        scene.addRoute(r.fromNode, r.fromFieldIndex, r.toNode, r.toFieldIndex, r.definitionId);
      else
        scene.linkNodes(r.fromNode, r.fromFieldIndex, r.toNode, r.toFieldIndex);
    }
  }
}
