/*
 * Carries out one link on its own thread: page URLs are sent to the player's listeners as status,
 * and other URLs are opened and played.
 */
package unnamed;

/**
 * Open the specified link
 */
public class LinkOpenThread extends Thread {

	private final StreamPlayer owner;

	private String url;

	private boolean isHtmlPage;

	public LinkOpenThread(StreamPlayer anchor, String url, boolean isHtmlPage) {
		super("GotoAnchor");
		owner = anchor;
		this.url = url;
		this.isHtmlPage = isHtmlPage;
		// The thread starts itself, so building one is enough to run the link.
		start();
	}

	public void run() {
		if (isHtmlPage)
			StreamPlayer.pushStatus(owner, url);
		else
			owner.openAndPlay(url);
	}
}
