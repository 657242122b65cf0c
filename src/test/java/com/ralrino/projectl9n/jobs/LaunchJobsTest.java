package com.ralrino.projectl9n.jobs;

import static com.ralrino.projectl9n.GdxHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ralrino.projectl9n.GdxHarness;
import com.ralrino.projectl9n.RalriNoMain;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.screen.LoadingScreen;
import com.ralrino.projectl9n.screen.LogoScreen;
import com.ralrino.projectl9n.screen.MainScreen;
import com.ralrino.projectl9n.ui.LoginGet;

/** Jobs 1 and 2 of issue 9: first launch, returning launch and the daily login gift. */
public class LaunchJobsTest {

	@Test
	public void firstLaunchRunsLogoLoadingOpeningCgThenTheTutorialBattle() {
		RalriNoMain game = GdxHarness.start();
		assertTrue(game.getScreen() instanceof LogoScreen);
		LoadingScreen loading = GdxHarness.until(game, LoadingScreen.class, 600);
		for (int i = 0; i < 1200 && field(loading, "cg") == null; i++)
			GdxHarness.step(game, 0.5f);
		Actor cg = field(loading, "cg");
		assertNotNull("opening CG", cg);
		assertSame(loading.getStage(), cg.getStage());
		GdxHarness.step(game, 5);
		assertSame("the CG holds the loading screen", loading, game.getScreen());
		GdxHarness.until(game, MainScreen.class, 600);
		assertEquals("tutorial stage", 0, StageData.getInstance().stagenum);
		assertEquals(0, StageData.getInstance().playmode);
		assertEquals(0, SaveData.getInstance().getGuideStep());
		assertEquals("no stamina spent", 5, SaveData.getInstance().getVit());
	}

	@Test
	public void returningSaveOpensTheMapWithTodaysLoginGift() {
		RalriNoMain game = GdxHarness.startOnMap(null);
		LoginGet login = field(game.getScreen(), "lg");
		SaveData save = SaveData.getInstance();
		assertTrue("daily login panel", login.getShowFlag());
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
