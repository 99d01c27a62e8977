package unnamed;

/**
 * The settings model as the option handlers see it: a node they apply their values to.
 */
public interface OptionsModelBase extends Node
{
}
