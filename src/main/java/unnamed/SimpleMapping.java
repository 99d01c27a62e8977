package unnamed;

/**
 * The abstract class <code>SimpleMapping</code> is a superclass for
 * transformation strategies used by the 
 * <code>AlroFenConverter</code> for transformation of corresponding
 * elements of XMTO.
 */
public abstract class SimpleMapping extends MappingBase {
}
