package com.ralrino.projectl9n.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.ralrino.projectl9n.GdxHarness;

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
}
