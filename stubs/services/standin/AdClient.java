/*
 * Stand-in for the ad service, which can't be had here. It has no ad to fill a banner or a paid
 * video with; it only keeps whether the banner is asked to show.
 */
package standin;

public class AdClient {

	private boolean bannerRequested;

	public void showBanner() {
		bannerRequested = true;
	}

	public void hideBanner() {
		bannerRequested = false;
	}

	/** Answers whether a paid video was shown: never, as there is no fill. */
	public boolean showPaidVideo() {
		return false;
	}
}
