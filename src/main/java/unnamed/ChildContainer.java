package unnamed;

// marker for nodes with traversable children
public interface ChildContainer {
}
