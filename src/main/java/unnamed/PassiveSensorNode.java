package unnamed;

// marker: a time-dependent scene node that needs no continuous redraw
public interface PassiveSensorNode {}
