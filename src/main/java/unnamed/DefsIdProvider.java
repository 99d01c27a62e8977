package unnamed;

/**
 * A common interface for elements that provide ids per key and have
 * a geometric appearance.
 */

public interface DefsIdProvider extends BoundingBoxProvider {

	/**
	 * Return the id for a key. If no id exists yet it is created 
	 * and stored in this tree element.
	 * 
	 * @param elasId The key
	 * @return The id
	 */
	public String getIdFor(ElasId elasId);

}
