package unnamed;

/**
 * The abstract class ConverterMapping is the super class for XMTO to XMTA
 * transformation strategies. Its subclasses provide actual transformation
 * strategies for corresponding elements of XMTO. 
 */
public abstract class ConverterMapping extends MappingBase {
}
