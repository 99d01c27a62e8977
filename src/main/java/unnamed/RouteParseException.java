package unnamed;

// Thrown when a route refers to an unknown node
public class RouteParseException extends Mp4Exception { }
