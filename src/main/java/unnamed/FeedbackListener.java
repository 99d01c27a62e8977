/*
 * Receives parsed RTCP sender reports from the session that reads them.
 */
package unnamed;

public interface FeedbackListener {
	public void onFeedback(IndexEntryTable packet);
}
