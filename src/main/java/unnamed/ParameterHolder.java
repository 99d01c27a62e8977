package unnamed;

/**
 * Element with an order attribute: the position its content takes in the OrderedGroup of its group.
 */
public interface ParameterHolder {
  /** @return the value of the order attribute, null when it is not given */
  String getValue();
}
