package com.ralrino.projectl9n.jobs;

import static com.ralrino.projectl9n.GdxHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.ralrino.projectl9n.GdxHarness;
import com.ralrino.projectl9n.RalriNoMain;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.group.WorldMapManager;

/** Map panels: stage lock window, achievements, new-character popup, exit board and the timer file. */
public class MapPanelJobsTest {

	@Test
	public void lockWindowShowsItsConditionAndUnlocksTheStage() throws Exception {
		// Stage 2 opened by a win but never cap-unlocked (as when the game closes before the map's unlock).
		RalriNoMain game = GdxHarness.startOnMap(s -> {
			s.setLogin();
			s.setStageState(1, 0, 0, 0);
		});
		closeLogin(game);
		tapOn(game, stagePoint(game, 1));
		Actor lock = (Actor) field(game.getScreen(), "slw");
		assertTrue(lock.isVisible());
		// The shipped stage data has no lock condition, so its first one reads as 0 stars: met.
		assertEquals("You need 0 stars or more!", ((Label) field(lock, "c1")).getText().toString());
		assertTrue(((Actor) field(lock, "finish1")).isVisible());
		GdxHarness.tap(game, 240, 224);
		assertFalse(lock.isVisible());
		GdxHarness.step(game, 1.5f);
		assertTrue(SaveData.getInstance().getStageCUnlock(1, 0));
		tapOn(game, stagePoint(game, 1));
		assertTrue(((Actor) field(game.getScreen(), "st")).isVisible());
	}

	@Test
	public void completedAchievementIsReceivedOnce() throws Exception {
		// Achievement 15 (buy stamina) step 1 needs one purchase and gives 5 jewels; achievement
		// 16 (view ads) at its second level needs ten ads and gives 100 gold.
		RalriNoMain game = GdxHarness.startOnMap(s -> {
			s.setLogin();
			s.setAchieveNum(15, 1);
			s.setAchieveNum(16, 10);
			s.makeAchieveStep(16, 1);
		});
		closeLogin(game);
		int jewels = SaveData.getInstance().getJewelNum();
		GdxHarness.tap(game, 40, 140);
		Actor row = ((Actor[]) field(field(game.getScreen(), "am"), "sb"))[15];
		Actor receive = (Actor) field(row, "btn");
		tapOn(game, receive);
		assertEquals(jewels + 5, SaveData.getInstance().getJewelNum());
		assertEquals(1, SaveData.getInstance().getAchieveStep(15));
		tapOn(game, receive);
		assertEquals(jewels + 5, SaveData.getInstance().getJewelNum());
		assertEquals(1, SaveData.getInstance().getAchieveStep(15));
		int gold = SaveData.getInstance().getGoldNum();
		Actor ads = (Actor) field(((Actor[]) field(field(game.getScreen(), "am"), "sb"))[16], "btn");
		tapOn(game, ads);
		tapOn(game, ads);
		assertEquals(gold + 100, SaveData.getInstance().getGoldNum());
		assertEquals(2, SaveData.getInstance().getAchieveStep(16));
	}

	@Test
	public void newCharacterPopupClosesBySkip() throws Exception {
		// Second login day: today's gift is character #8.
		RalriNoMain game = GdxHarness.startOnMap(s -> s.setLoginDays(1));
		GdxHarness.step(game, 0.4f);
		GdxHarness.tap(game, 240, 232);
		Actor popup = (Actor) field(game.getScreen(), "newcharshow");
		assertTrue(popup.isVisible());
		GdxHarness.tap(game, 432, 24);
		GdxHarness.step(game, 1);
		assertTrue(popup.isVisible());
		GdxHarness.step(game, 1.2f);
		GdxHarness.tap(game, 432, 24);
		GdxHarness.step(game, 0.6f);
		assertFalse(popup.isVisible());
	}

	@Test
	public void backKeyOpensExitBoardAndPauseWritesTimerFile() throws Exception {
		RalriNoMain game = GdxHarness.startOnMap(s -> s.VitCost());
		GdxHarness.step(game, 0.4f);
		Actor exit = (Actor) field(game.getScreen(), "eb");
		back(game); // closes the daily-login panel first
		GdxHarness.step(game, 0.4f);
		assertFalse(exit.isVisible());
		back(game);
		assertTrue(exit.isVisible());
		back(game);
		assertFalse(exit.isVisible());
		back(game);
		assertTrue(exit.isVisible());
		GdxHarness.tap(game, 304, 384); // "no"
		assertFalse(exit.isVisible());

		File timer = new File(Gdx.files.getLocalStoragePath() + "test.txt");
		timer.delete();
		game.pause();
		JSONObject times = new JSONObject(new String(java.nio.file.Files.readAllBytes(timer.toPath()), "UTF-8"));
		SaveData save = SaveData.getInstance();
		assertEquals(save.getMsTime(), times.getLong("mstime"));
		assertEquals(save.getRecoverTime(), times.getLong("recovertime"));
		assertEquals(save.getFrTime(), times.getLong("fboxrtime"));
		assertTrue(times.getLong("recovertime") > 0 && times.getLong("fboxrtime") > 0);
	}

	/** Closes the login panel of a save already logged in today ("I see"). */
	static void closeLogin(RalriNoMain game) {
		GdxHarness.step(game, 0.4f);
		GdxHarness.tap(game, 240, 232);
		GdxHarness.step(game, 0.4f);
	}

	static WorldMapManager.StagePoint stagePoint(RalriNoMain game, int n) throws Exception {
		for (Actor a : ((WorldMapManager) field(game.getScreen(), "map")).getChildren())
			if (a instanceof WorldMapManager.StagePoint && ((WorldMapManager.StagePoint) a).getStageType() == 0
					&& ((WorldMapManager.StagePoint) a).getStageNum() == n)
				return (WorldMapManager.StagePoint) a;
		throw new AssertionError("no stage point " + n);
	}

}
