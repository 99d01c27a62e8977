package unnamed;

/**
 * Where a parse stands: the Locator's system id, public id, line and column, with the context
 * and the detail that a LocatedException keeps beside them.
 */
public interface LocationSource extends Locator
{
  String getContext();

  String getDetail();
}
