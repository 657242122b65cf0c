/*
 * Starts the game on the desktop with the OS user name as its login identity. render is wrapped so
 * a just-pressed Escape reaches the current input processor as a BACK keyDown before the frame
 * runs.
 */
package com.ralrino.projectl9n.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.ralrino.projectl9n.RalriNoMain;

/** Desktop start: the game in a fixed 480x800 window, Escape standing in for the back key. */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("projectl9n");
		config.setWindowedMode(480, 800);
		config.setResizable(false);
		RalriNoMain game = new RalriNoMain() {
			@Override
			public void render() {
				// Before any screen sets a processor there is nothing to send to. Only keyDown is
				// sent, with no keyUp.
				if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) && Gdx.input.getInputProcessor() != null)
					Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK);
				super.render();
			}
		};
		game.setNet(System.getProperty("user.name"));
		// This constructor runs the main loop and returns only when the window closes, so setNet
		// has to be called before it.
		new Lwjgl3Application(game, config);
	}
}
