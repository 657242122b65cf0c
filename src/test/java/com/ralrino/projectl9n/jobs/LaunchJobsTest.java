/*
 * Drives the app from launch through GdxHarness and checks what each start leads to. A fresh start
 * goes from the logo to the loading screen and its opening CG, then into the tutorial battle,
 * which turnGuided wins by dragging where the guide points. It ends on the map with the daily
 * login panel showing. startOnMap with no seed, or with today's login already set, checks that the
 * day's gift is granted once and only on the first login of the day. Private fields are read by
 * reflection through field(...).
 */
package com.ralrino.projectl9n.jobs;

import static com.ralrino.projectl9n.GdxHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.ralrino.projectl9n.GdxHarness;
import com.ralrino.projectl9n.RalriNoMain;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.group.ElementManager;
import com.ralrino.projectl9n.screen.LoadingScreen;
import com.ralrino.projectl9n.screen.LogoScreen;
import com.ralrino.projectl9n.screen.MainScreen;
import com.ralrino.projectl9n.screen.MapScreen;
import com.ralrino.projectl9n.ui.DialogShow;
import com.ralrino.projectl9n.ui.LoginGet;

/** First launch, returning launch and the daily login gift. */
public class LaunchJobsTest {

	@Test
	public void firstLaunchRunsTheOpeningCgAndTheTutorialBattleThatTheGuideWins() {
		RalriNoMain game = GdxHarness.start();
		assertTrue(game.getScreen() instanceof LogoScreen);
		// Allows up to 600 seconds of game time for the logo to hand over to the loading screen.
		LoadingScreen loading = GdxHarness.until(game, LoadingScreen.class, 600);
		// Polls in half-second steps, for up to 600 seconds, until the loading screen creates its
		// CG actor.
		for (int i = 0; i < 1200 && field(loading, "cg") == null; i++)
			GdxHarness.step(game, 0.5f);
		Actor cg = field(loading, "cg");
		assertNotNull("opening CG", cg);
		assertSame(loading.getStage(), cg.getStage());
		GdxHarness.step(game, 5);
		// Five seconds later the CG is still playing, so the screen has not moved on.
		assertSame("the CG holds the loading screen", loading, game.getScreen());
		MainScreen main = GdxHarness.until(game, MainScreen.class, 600);
		assertEquals("tutorial stage", 0, StageData.getInstance().stagenum);
		assertEquals(0, StageData.getInstance().playmode);
		assertEquals(0, SaveData.getInstance().getGuideStep());
		// The tutorial battle starts without spending stamina, which stays at its full value of 5.
		assertEquals("no stamina spent", 5, SaveData.getInstance().getVit());
		ElementManager em = main.ctrmanager.elementmanager;
		GdxHarness.step(game, 5); // the stage comes in, then its first line types itself out
		Label line = field(DialogShow.getInstance(), "text");
		assertEquals("Candy monsters are coming!", line.getText().toString());
		// Taps through the dialogue, at most twenty times, until the element manager reaches step
		// 2.
		for (int i = 0; i < 20 && em.getStep() < 2; i++) { // the dialogue, then "Enemys will apear above..."
			GdxHarness.tap(game, 240, 400);
			GdxHarness.step(game, 1.5f);
		}
		turnGuided(game, em, 45); // the middle ring's green joins the two others
		turnGuided(game, em, -90); // then the outer ring's
		Actor results = field(main, "ts");
		for (int i = 0; i < 40 && !results.isVisible(); i++)
			GdxHarness.step(game, 0.5f);
		assertTrue("won: results panel", results.isVisible());
		assertEquals(3, SaveData.getInstance().getStageState(0, 0, 0));
		GdxHarness.step(game, 5);
		GdxHarness.tap(game, 432, 24); // skip the new-candy cards of the stage's reward
		GdxHarness.step(game, 1);
		GdxHarness.tap(game, 240, 144); // OK
		// Waits up to ten seconds for the map after OK; three more seconds let the login panel
		// open.
		MapScreen map = GdxHarness.until(game, MapScreen.class, 10);
		GdxHarness.step(game, 3);
		assertTrue("daily login panel", ((LoginGet) field(map, "lg")).getShowFlag());
	}

	/** Presses the element that the guide points at and turns its ring by the angle. */
	private static void turnGuided(RalriNoMain game, ElementManager em, float angle) {
		// secIdxPos gives the guided element's position inside the element manager, which is
		// converted to stage coordinates.
		int[] p = em.secIdxPos();
		Vector2 v = em.localToStageCoordinates(new Vector2(p[0], p[1]));
		// The radius and start angle are measured from the plate centre (240,264); an element at
		// (240,320) gives radius 56 and angle 90 degrees.
		GdxHarness.turnRing(game, v.dst(240, 264), MathUtils.atan2(v.y - 264, v.x - 240) * MathUtils.radDeg, angle);
		GdxHarness.step(game, 1.5f);
	}

	@Test
	public void returningSaveOpensTheMapWithTodaysLoginGift() {
		RalriNoMain game = GdxHarness.startOnMap(null);
		LoginGet login = field(game.getScreen(), "lg");
		SaveData save = SaveData.getInstance();
		assertTrue("daily login panel", login.getShowFlag());
		// startOnMap(null) has no login recorded yet, so the day-one gift of 500 gold is granted
		// at start.
		assertEquals("day one gift: 500 gold", 500, save.getGoldNum());
		assertTrue(save.isLogin());
		assertEquals(1, save.getLoginDays());
		GdxHarness.step(game, 1);
		GdxHarness.tap(game, 240, 232); // OK
		GdxHarness.step(game, 2);
		GdxHarness.tap(game, 240, 232); // I see
		GdxHarness.step(game, 1);
		assertFalse(login.isVisible());
		assertEquals("OK grants nothing more", 500, save.getGoldNum());
	}

	@Test
	public void aSecondLoginTheSameDayGrantsNothing() {
		// Marks today's login before start, so the panel only previews the next day's gift.
		RalriNoMain game = GdxHarness.startOnMap(s -> s.setLogin());
		LoginGet login = field(game.getScreen(), "lg");
		SaveData save = SaveData.getInstance();
		assertTrue("the panel previews tomorrow's gift", login.getShowFlag());
		assertTrue(((Actor) field(login, "isee")).isVisible());
		assertFalse(((Actor) field(login, "confirm")).isVisible());
		assertEquals(0, save.getGoldNum());
		assertFalse("day two gift (candy 8) not granted", save.getCharState(8));
		assertEquals(1, save.getLoginDays());
	}

}
