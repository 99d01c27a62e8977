package unnamed;

/**
 * Class UseMapperBase.
 */
public abstract class UseMapperBase extends MappingBase
{

	/**
	 * Instantiates a new use mapper base.
	 */
	public UseMapperBase()
	{
	}
}
