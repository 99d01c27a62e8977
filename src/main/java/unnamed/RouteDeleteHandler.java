/*
 * initialize must run before process, because it stores the command whose route id process
 * removes.
 */
package unnamed;

// Applies a decoded DeleteRouteCommand to the scene
public final class RouteDeleteHandler extends PacketHandler
{
  private DeleteRouteCommand command;

  public void initialize(BifsCommand source, long timestamp)
  {
    super.initialize(source, timestamp);
    // The cast throws ClassCastException for any other kind of command.
    this.command = (DeleteRouteCommand) source;
  }

  public void process(SceneOps scene)
  {
    scene.removeRoute(command.routeId);
  }
}
