// Stand-in for the Message class of the app maker's updater library, which no registry serves;
// written from its callers in SplashActivity. A message from the update server.
package tr.com.almedor.turkcellupdater;

/**
 * A message the update server asks the app to show: its text and a link ("" when there is none).
 */
public class Message {
	private final String text;
	private final String url;

	Message(String text, String url) {
		this.text = text;
		this.url = url;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}
}
