package unnamed;

public interface FeedbackListener {
	public void onFeedback(SenderReport packet);
}
