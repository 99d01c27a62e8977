/*
 * Casts the command given to initialize to RouteInsert; process then passes that route's two
 * endpoints and definition id to the scene's addRoute, so initialize must run first.
 */
package unnamed;

// Applies a decoded RouteInsert to the scene
public final class RouteInsertHandler extends PacketHandler
{
  private RouteInsert command;

  public void initialize(BifsCommand source, long timestamp)
  {
    super.initialize(source, timestamp);
    this.command = (RouteInsert) source;
  }

  public void process(SceneOps scene)
  {
    Route r = command.route;
    scene.addRoute(r.fromNode, r.fromFieldIndex, r.toNode, r.toFieldIndex, r.definitionId);
  }
}
