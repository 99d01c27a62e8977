package unnamed;

/**
 * The IDREF datatype: a name token whose value refers to an ID.
 */
public abstract class IdRefType extends NmtokenType
{
}
