package unnamed;

/** Marks a runtime scene node that can print itself. */
public interface Describable {
}
