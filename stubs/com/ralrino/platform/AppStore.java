package com.ralrino.platform;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here: every purchase comes
 * back unpaid.
 */
public class AppStore {
	public static AppStore instance = new AppStore();

	/** True when the store has charged the player for the item. */
	public boolean purchase(String item) {
		return false;
	}
}
