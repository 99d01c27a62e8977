package unnamed;

/** Marks a runtime scene node that routes can bind to. */
public interface Bindable {
}
