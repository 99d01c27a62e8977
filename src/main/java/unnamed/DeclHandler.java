/*
 * Callbacks for DTD declarations: the start of a DTD and each attribute declaration.
 */
package unnamed;

public interface DeclHandler {
	public void startDtd(String name, String publicId, String systemId)
	    throws AbortException;
		
	public void declareAttribute(String eName, String aName, String type, String valueDefault)
	    throws AbortException;
}
