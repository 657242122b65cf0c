package com.ralrino.projectl9n.jobs;

import static com.ralrino.projectl9n.GdxHarness.*;
import static com.ralrino.projectl9n.jobs.MapPanelJobsTest.closeLogin;
import static com.ralrino.projectl9n.jobs.MapPanelJobsTest.stagePoint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ralrino.projectl9n.GdxHarness;
import com.ralrino.projectl9n.RalriNoMain;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.screen.MainScreen;
import com.ralrino.projectl9n.screen.MapScreen;

/** Options and the ways a battle returns to the map: pause menu and clearing a world's last stage. */
public class BattleReturnJobsTest {

	@Test
	public void optionsSaveTogglesAndPauseResumesOrLeavesTheBattle() throws Exception {
		RalriNoMain game = GdxHarness.startOnMap(s -> clearedUpTo(s, 6));
		closeLogin(game);
		GdxHarness.tap(game, 40, 40);
		GdxHarness.step(game, 0.4f);
		GdxHarness.tap(game, 160, 488);
		GdxHarness.tap(game, 320, 488);
		assertFalse(SaveData.getInstance().getBgmFlag());
		assertFalse(SaveData.getInstance().getPcmFlag());
		GdxHarness.tap(game, 240, 368);
		GdxHarness.step(game, 0.4f);
		assertFalse(((Actor) field(game.getScreen(), "ow")).isVisible());

		MainScreen battle = fight(game, 6);
		Actor pause = (Actor) field(field(battle.ctrmanager, "charmanager"), "pause");
		Actor options = (Actor) field(battle, "ow");
		tapOn(game, pause);
		GdxHarness.step(game, 0.4f);
		assertTrue(options.isVisible());
		assertEquals(1, ((Actor) field(options, "mcover")).getColor().a, 0); // music shown off
		float played = StageData.getInstance().time;
		GdxHarness.step(game, 0.5f);
		assertEquals(played, StageData.getInstance().time, 0);
		GdxHarness.tap(game, 160, 368);
		GdxHarness.step(game, 0.4f);
		assertFalse(options.isVisible());
		assertTrue(StageData.getInstance().time > played);
		tapOn(game, pause);
		GdxHarness.step(game, 0.4f);
		GdxHarness.tap(game, 320, 368);
		assertTrue(game.getScreen() instanceof MapScreen);
	}

	@Test
	public void clearingTheWorldsLastStageOpensTheNextWorld() throws Exception {
		RalriNoMain game = GdxHarness.startOnMap(s -> clearedUpTo(s, 14));
		closeLogin(game);
		MainScreen battle = fight(game, 14);
		// Playing the waves is BattleJobsTest's; the control manager's own win message stands for it here.
		battle.ctrmanager.notify(null, "battlewin");
		GdxHarness.step(game, 5);
		GdxHarness.tap(game, 432, 24); // skip the popup of the stage's character reward
		GdxHarness.step(game, 0.6f);
		GdxHarness.tap(game, 240, 144);
		GdxHarness.until(game, MapScreen.class, 1);
		GdxHarness.step(game, 2);
		SaveData save = SaveData.getInstance();
		assertTrue(save.isWorldClear(0));
		assertEquals(0, save.getStageState(0, 0, 1));
		assertTrue(save.getStageCUnlock(0, 1));
		assertTrue(((Actor) field(game.getScreen(), "cmcg")).isVisible());
	}

	@Test
	public void doorOfAClearedWorldLeadsIntoTheNextWorld() throws Exception {
		RalriNoMain game = GdxHarness.startOnMap(s -> clearedUpTo(s, 15));
		closeLogin(game);
		tapOn(game, (Actor) field(field(game.getScreen(), "map"), "tpdoor"));
		GdxHarness.step(game, 3);
		assertEquals(1, SaveData.getInstance().getWorldIdx());
	}

	/** A returning save, logged in today, with world 0's stages before n cleared and stage n open. */
	private static void clearedUpTo(SaveData s, int n) {
		s.setLogin();
		for (int i = 0; i < n; i++)
			s.setStageState(i, 1, 0, 0);
		if (n < 15) {
			s.setStageState(n, 0, 0, 0);
			s.setStageCUnlock(n, 0);
		}
	}

	/** Taps stage n on the map and Fight on its start panel, then runs on into the battle. */
	private static MainScreen fight(RalriNoMain game, int n) throws Exception {
		// The bottom edge: on world 0 the special stage's tip lies over stage 15's centre.
		Actor point = stagePoint(game, n);
		Vector2 v = point.localToStageCoordinates(new Vector2(point.getWidth() / 2, 4));
		GdxHarness.tap(game, v.x, v.y);
		GdxHarness.step(game, 0.4f);
		GdxHarness.tap(game, 240, 192);
		MainScreen battle = GdxHarness.until(game, MainScreen.class, 6);
		GdxHarness.step(game, 1);
		return battle;
	}
}
