package unnamed;

public class RouteException extends RouteBase {
}
