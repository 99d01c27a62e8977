package unnamed;

/** 
 * This interface specifies the methods
 * <ul>
 * <li>reset
 * <li>configure
 * </ul>
 */

public interface TimeGraphTask {
    public void reset();
	public void configure(AlroFenConverter host, ElementNode rootElement) throws Exception;
}
