/*
 * Interface that adds no members to OptionsModelBase; OptionsModel implements it.
 */
package unnamed;

public interface ModelContract extends OptionsModelBase
{

}
