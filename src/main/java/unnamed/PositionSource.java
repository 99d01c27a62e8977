package unnamed;

public interface PositionSource {
	
	/**
	 * return the position of an element in its enclosing group. This is needed at run time
	 * in order to determine delete positions
	 * @param elasId: The alias Id of the subtree element.
	 * @return int: The position, 0 if none is known. The first position is 0
	 */
    public int getPosition(ElasId elasId);

	/**
	 * Return the id of the subtree element determined by a key.
	 */
    public String getElementId(ElasId elasId);
    
	/** 
	 * Does the instance of the class uses the positions to store the values?
	 * 
	 */
    public boolean usesPositions();

}
