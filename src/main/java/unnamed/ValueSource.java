package unnamed;

public interface ValueSource {

	String resolve(ElasId elasId);

	String getText();

	/** return whether the text is ready */
	boolean isReady();

}
