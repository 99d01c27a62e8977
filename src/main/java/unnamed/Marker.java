package unnamed;

// marker interface without members
public interface Marker {}
