package com.ralrino.projectl9n.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.ralrino.projectl9n.RalriNoMain;

/** Desktop start: the game in a fixed 480x800 window. */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("projectl9n");
		config.setWindowedMode(480, 800);
		config.setResizable(false);
		RalriNoMain game = new RalriNoMain();
		game.setNet(System.getProperty("user.name"));
		new Lwjgl3Application(game, config);
	}
}
