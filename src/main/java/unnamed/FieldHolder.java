package unnamed;

/** Marks a runtime scene node that holds fields and can stand in an SFNode field. */
public interface FieldHolder {
}
