package unnamed;

/**
 * Class BackdropMapperBase.
 */
public abstract class BackdropMapperBase extends MappingBase
{

  /**
   * Instantiates a new backdrop mapper base.
   */
  public BackdropMapperBase()
  {
  }
}
