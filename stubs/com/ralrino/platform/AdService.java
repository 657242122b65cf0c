package com.ralrino.platform;

/**
 * Stand-in for the video ad service, which is not rebuilt here: the ad counts as watched at once.
 */
public class AdService {
	public static AdService instance = new AdService();

	/** True when the player watched the ad to its end. */
	public boolean show() {
		return true;
	}
}
