package com.ralrino.projectl9n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.ralrino.platform.AppStore;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.screen.MapScreen;

/** Messages the panels send to RalriNoMain reach exit, the app store and the ad service. */
public class MessagesTest {
	private final AppStore store = AppStore.instance;

	@After
	public void restoreStore() {
		AppStore.instance = store;
	}

	@Test
	public void shopViewAndJewelPacks() {
		// World 0's first six stages cleared: the shop and its plates are unlocked.
		RalriNoMain game = GdxHarness.startOnMap(s -> {
			for (int i = 0; i < 6; i++)
				s.setStageState(i, 1, 0, 0);
		});
		MapScreen map = (MapScreen) game.getScreen();
		SaveData save = SaveData.getInstance();
		back(game); // closes the login panel
		GdxHarness.step(game, 1.2f); // render's countdown enables the view buttons

		GdxHarness.tap(game, 250, 772); // chips plate: shop at its top
		int gold = save.getGoldNum();
		GdxHarness.tap(game, 136, 564); // first "view" button: 100 gold
		assertEquals("ad reward gold", gold + 100, save.getGoldNum());
		assertTrue("ad reward message", shows(map.getStage().getRoot(), "You get 100 gold!"));

		back(game);
		back(game);
		GdxHarness.tap(game, 400, 772); // jewel plate: shop at the jewel packs
		GdxHarness.step(game, 1);
		// Jewel pack 3, labelled 1680; its price and amount labels cover its middle, so it is
		// tapped near its bottom edge.
		Actor pack = map.shop.findActor("6");
		int jewels = save.getJewelNum();
		tap(game, pack);
		assertTrue("unpaid message", shows(map.getStage().getRoot(), "Purchase not completed."));

		back(game);
		AppStore.instance = new AppStore() {
			public boolean purchase(String item) {
				return true;
			}
		};
		tap(game, pack); // counted from before the unpaid tap, so an unpaid grant fails here too
		assertEquals("paid jewels", jewels + 1680, save.getJewelNum());
		assertEquals("paid pack count", 1, save.getBuyJewelTimes(3));
	}

	@Test
	public void exitBoardYesExits() throws ReflectiveOperationException {
		RalriNoMain game = GdxHarness.startOnMap(null);
		Field running = HeadlessApplication.class.getDeclaredField("running");
		running.setAccessible(true);
		try {
			assertTrue(running.getBoolean(Gdx.app));
			back(game); // closes the login panel
			back(game); // opens the exit board
			GdxHarness.tap(game, 176, 384); // "yes"
			assertFalse("app told to exit", running.getBoolean(Gdx.app));
		} finally {
			running.setBoolean(Gdx.app, true);
		}
	}

	/** The back key (keycode 4) on the current screen's stage. */
	private static void back(RalriNoMain game) {
		GdxHarness.back(game);
		GdxHarness.step(game, 0.5f);
	}

	private static void tap(RalriNoMain game, Actor a) {
		Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, 8));
		GdxHarness.tap(game, p.x, p.y);
	}

	/** True when a label with the text is shown, that is, it and all its parents are visible. */
	private static boolean shows(Actor a, String text) {
		if (!a.isVisible())
			return false;
		if (a instanceof Label && ((Label) a).getText().toString().equals(text))
			return true;
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren())
				if (shows(c, text))
					return true;
		return false;
	}
}
