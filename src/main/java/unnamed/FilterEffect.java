package unnamed;

/**
 * Base class of the filter effects, for example blur and scale.
 */
public abstract class FilterEffect extends AbstractElement 
{
}
