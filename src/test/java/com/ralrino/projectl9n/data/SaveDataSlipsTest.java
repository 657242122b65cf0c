package com.ralrino.projectl9n.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ralrino.projectl9n.GdxHarness;
import com.ralrino.projectl9n.RalriNoMain;
import com.ralrino.projectl9n.screen.MainScreen;

/** Slips in the save and its readers: each check runs on a new save built by SaveData itself. */
public class SaveDataSlipsTest {
	private SaveData save;

	@Before
	public void newSave() {
		save = GdxHarness.newSave();
	}

	@Test
	public void unlockNumCountsClearedStages() {
		// The map places its unlock point at stagepointpos[w][getUnlockNum()-1].
		save.setStageState(0, 1, 0, 0);
		assertEquals(1, save.getUnlockNum());
	}

	@Test
	public void freeBoxTimerReadsItsStoredValue() {
		assertEquals(14400000L, save.getFrTime());
	}

	@Test
	public void newSaveStoresBestScoresUnderTheirKey() {
		assertTrue(Gdx.app.getPreferences(".savedatal9n").contains("0stagescore0"));
	}

	@Test
	public void starTotalCountsEachModeWithItsOwnStars() {
		// Normal stage 1 with one star, special stage 0 with two.
		save.setStageState(1, 1, 0, 0);
		save.setStarState(1, new boolean[] { true, false, false }, 0);
		save.setStageState(0, 1, 1, 0);
		save.setSStarState(0, new boolean[] { true, true, false }, 0);
		assertEquals(3, save.getStarNum());
	}

	@Test
	public void freeBoxTakesItsOwnOpeningCount() {
		// One free box opened, no golden chest: the second free-box entry.
		save.setFBoxNum();
		assertEquals(14, DataManager.getBoxOpenData(2));
	}

	@Test
	public void specialStageOpensAgainNextDayAndOneWinCountsOnce() throws Exception {
		RalriNoMain game = GdxHarness.startOnMap(s -> {
			for (int i = 0; i < 15; i++)
				s.setStageState(i, 3, 0, 0);
			s.setGuideStep(17); // past world 0's guides
			s.setSStageFinish(0, 2);
			Preferences p = Gdx.app.getPreferences(".savedatal9n");
			p.putInteger("nday", p.getInteger("nday") - 1); // saved yesterday
		});
		assertFalse(SaveData.getInstance().isSStageFinish(0, 2));
		for (int i = 0; i < 2; i++) { // the day's login gift: get it, then I see
			GdxHarness.step(game, 2);
			GdxHarness.tap(game, 240, 232);
		}
		Actor point = ((Actor[]) GdxHarness.field(GdxHarness.field(game.getScreen(), "map"), "sspoint"))[0];
		GdxHarness.drag(game, 400, 700 - point.localToStageCoordinates(new Vector2()).y);
		GdxHarness.tapOn(game, point);
		GdxHarness.step(game, 0.5f);
		GdxHarness.tapOn(game, (Actor) GdxHarness.field(GdxHarness.field(game.getScreen(), "st"), "startbtn"));
		MainScreen battle = GdxHarness.until(game, MainScreen.class, 10);
		int wins = SaveData.getInstance().getAchieveNum(20);
		battle.ctrmanager.notify(null, "battlewin"); // the control manager's own win message
		assertEquals(wins + 1, SaveData.getInstance().getAchieveNum(20));
	}
}
