package unnamed;

/**
 * Marks an element whose children run in parallel (par semantics): group, par and the media elements.
 */
public interface AttributeNameMapper {
}
