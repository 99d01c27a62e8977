package unnamed;

/**
 * A mixin to retrieve transition information for visible elements.
 */

public interface TransitionProvider {
	/**
	 * Return the entry for the given key.
	 */
	public SceneNode getEntry(ElasId elasId);
	
    /**
     * Return the label for the given key.
     * @param elasId
     * @return the label
     */
	public String getLabel(ElasId elasId);

	/**
	 * Returns the format for the given key.
	 * @param elasId
	 */
	public String getFormat(ElasId elasId);
    
  	/**
	 * @return The value of the transIn attribute. 
	 */
	public String getTransIn();
	
	/**
	 * @return The value of the transOut attribute. 
	 */
	public String getTransOut();
}
