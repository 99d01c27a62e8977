/*
 * Keeps the command from initialize as a ReplaceRouteCommand; process then asks the scene to
 * replace the route numbered routeId with the replacement's endpoints, so initialize must run
 * first.
 */
package unnamed;

// Applies a decoded ReplaceRouteCommand to the scene
public final class RouteReplaceHandler extends PacketHandler
{
  private ReplaceRouteCommand command;

  public void initialize(BifsCommand source, long timestamp)
  {
    super.initialize(source, timestamp);
    this.command = (ReplaceRouteCommand) source;
  }

  public void process(SceneOps scene)
  {
    Route r = command.replacement;
    scene.replaceRoute(command.routeId, r.fromNode, r.fromFieldIndex, r.toNode, r.toFieldIndex);
  }
}
