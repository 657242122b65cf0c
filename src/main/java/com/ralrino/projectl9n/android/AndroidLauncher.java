/*
 * Starts the game on Android, logs in with the device's ANDROID_ID as its identity, and starts
 * NotifyService every time the activity is paused.
 */
package com.ralrino.projectl9n.android;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.ralrino.projectl9n.RalriNoMain;

/** Android start. */
public class AndroidLauncher extends AndroidApplication {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RalriNoMain game = new RalriNoMain();
		initialize(game, new AndroidApplicationConfiguration());
		game.setNet(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/** The game has written test.txt by now; the service checks it a minute later. */
	@Override
	protected void onPause() {
		super.onPause();
		// onPause runs each time the app leaves the foreground, so the service gets a new start
		// command on every pause.
		startService(new Intent(this, NotifyService.class));
	}
}
