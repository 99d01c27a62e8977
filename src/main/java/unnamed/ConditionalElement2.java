package unnamed;

/**
 * Element whose content may come from an object descriptor (hasOD attribute) instead of children or src.
 */
public interface ConditionalElement2 {
  boolean hasCondition();
}
