package unnamed;

/**
 * The data that a DataEntry holds as its primary or secondary data.
 */
public class DataBlock
{
}
