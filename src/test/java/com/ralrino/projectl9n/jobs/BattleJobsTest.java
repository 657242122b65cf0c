/*
 * Plays one battle on stage index 1 from start to end through GdxHarness, reading private fields
 * by reflection with field(...). fightStage2 seeds a save past stage 1, closes the login panels,
 * opens stage 2 from the map and seeds MathUtils.random so the board repeats. It also sets the
 * shared game field that turnRingToMatch and waitReady use. The win test makes lines until a star
 * is earned and fires extra bullets until clearflag is set. It then checks the results panel, the
 * saved stage states, stars, score and rewards, and the map's unlock of stage 3. The loss test
 * repeats the enemy's "attack" message until deadflag is set and checks the fail panel.
 */
package com.ralrino.projectl9n.jobs;

import static com.ralrino.projectl9n.GdxHarness.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ralrino.projectl9n.GdxHarness;
import com.ralrino.projectl9n.RalriNoMain;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.group.BulletManager;
import com.ralrino.projectl9n.group.ControlManager;
import com.ralrino.projectl9n.group.Element;
import com.ralrino.projectl9n.group.ElementManager;
import com.ralrino.projectl9n.group.Enemy;
import com.ralrino.projectl9n.screen.MainScreen;
import com.ralrino.projectl9n.screen.MapScreen;

/** A battle on stage 2 (index 1), its win and its loss. */
public class BattleJobsTest {
	/**
	 * Set only by fightStage2, so each test must call it before any helper that steps or taps the
	 * game.
	 */
	private RalriNoMain game;

	@Test
	public void matchingLinesHurtsEnemiesAndAWinSavesResultsAndOpensTheNextStage() {
		MainScreen main = fightStage2();
		ControlManager cm = main.ctrmanager;
		Enemy[] enemy = field(cm, "enemy");
		SaveData save = SaveData.getInstance();
		// Baselines, so the stage reward is checked as a gain of 100 gold and 5 chips rather than
		// as totals.
		int gold = save.getGoldNum(), chips = save.getUpgradePiecesNum();
		// Read before the first turn, so a drop after two seconds can only come from the matched
		// line's bullet.
		float hp = field(enemy[0], "hp");
		turnRingToMatch(cm.elementmanager);
		GdxHarness.step(game, 2);
		assertTrue("a matched line's bullet hurts the first enemy", (Float) field(enemy[0], "hp") < hp);
		// At most four more turns, stopping as soon as the printed star data holds any true entry.
		for (int i = 0; i < 4 && !Arrays.toString(cm.getStarData()).contains("true"); i++)
			turnRingToMatch(cm.elementmanager);
		assertTrue("a star was earned", Arrays.toString(cm.getStarData()).contains("true"));
		// The rest of the wave falls to bullets fired through the battle's own bullet manager.
		for (int i = 0; i < 10 && !(Boolean) field(cm, "clearflag"); i++) {
			for (int j = 0; j < 3; j++)
				if (enemy[j].isAlive())
					((BulletManager) field(cm, "bm")).setFire(0, j, 4, StageData.getInstance().enemyrow, 49, 1000);
			GdxHarness.step(game, 2);
		}
		Actor results = field(main, "ts");
		// Polls for up to twenty half-second steps, about ten seconds, because the panel appears
		// only after the win sequence plays.
		for (int i = 0; i < 20 && !results.isVisible(); i++)
			GdxHarness.step(game, 0.5f);
		assertTrue("results panel", results.isVisible());
		// fightStage2 saved stage index 1 with state 0; the win raises it to 3 and gives index 2
		// state 2.
		assertEquals(3, save.getStageState(1, 0, 0));
		assertEquals(2, save.getStageState(2, 0, 0));
		assertArrayEquals(cm.getStarData(), save.getStarState(1, 0));
		assertTrue(cm.getScore() > 0);
		assertEquals(cm.getScore(), save.getStageScore(1, 0));
		assertEquals("stage reward gold", gold + 100, save.getGoldNum());
		assertEquals("stage reward chips", chips + 5, save.getUpgradePiecesNum());
		GdxHarness.step(game, 5);
		GdxHarness.tap(game, 432, 24); // skip of the new-candy card (the reward holds candy 3)
		GdxHarness.step(game, 1);
		assertFalse(save.getStageCUnlock(2, 0));
		GdxHarness.tap(game, 240, 144); // OK
		GdxHarness.until(game, MapScreen.class, 1);
		GdxHarness.step(game, 3);
		assertTrue("the map's unlock animation opens stage 3", save.getStageCUnlock(2, 0));
	}

	@Test
	public void aLossShowsTheFailPanel() {
		MainScreen main = fightStage2();
		Enemy[] enemy = field(main.ctrmanager, "enemy");
		Actor fail = field(main, "fs");
		// Enemy hits through the battle's own attack handler until the party falls.
		for (int i = 0; i < 300 && !(Boolean) field(main.ctrmanager, "deadflag"); i++)
			enemy[0].notify(null, "attack");
		for (int i = 0; i < 20 && !fail.isVisible(); i++)
			GdxHarness.step(game, 0.5f);
		assertTrue("fail panel", fail.isVisible());
		assertFalse(((Actor) field(main, "ts")).isVisible());
		assertEquals(0, SaveData.getInstance().getStageState(1, 0, 0));
	}

	/** A save past stage 1 with its reward (candies 0-2) taken, run from the map into stage 2. */
	private MainScreen fightStage2() {
		game = GdxHarness.startOnMap(s -> {
			s.getItem(new int[] { 6, 7, 8, 1, 1, 1, -1, -1, -1, 0, 0, 0 });
			// Opens stage index 1 and cap-unlocks it, so its map point leads straight to the start
			// panel instead of a lock window.
			s.setStageState(1, 0, 0, 0);
			s.setStageCUnlock(1, 0);
		});
		GdxHarness.step(game, 1);
		GdxHarness.tap(game, 240, 232); // login gift OK
		GdxHarness.step(game, 2);
		GdxHarness.tap(game, 240, 232); // I see
		GdxHarness.step(game, 1);
		// Index 1 of the map's stagepoint array is the point that the later assertions treat as
		// stage 2.
		tapOn(game, ((Actor[]) field(field(game.getScreen(), "map"), "stagepoint"))[1]);
		GdxHarness.step(game, 0.5f);
		MathUtils.random.setSeed(1); // the same board on every run
		GdxHarness.tap(game, 240, 192); // Fight
		// Waits up to eight seconds for the battle screen, then for the board to settle before any
		// turn.
		MainScreen main = GdxHarness.until(game, MainScreen.class, 8);
		waitReady(main.ctrmanager.elementmanager);
		return main;
	}

	/** Turns one ring so a line of three matches; while no single turn can, turns a ring a step. */
	private void turnRingToMatch(ElementManager em) {
		int[] slot = field(em, "elementstate");
		Element[] element = field(em, "element");
		// Snapshot of element types by ring (0-3) and direction (0-7), taken through the slot
		// table at r * 8 + d.
		int[][] t = new int[4][8];
		for (int tries = 0; tries < 8; tries++) {
			for (int r = 0; r < 4; r++)
				for (int d = 0; d < 8; d++)
					t[r][d] = element[slot[r * 8 + d]].getType();
			// Smallest turns first, each size tried both ways: 1 and 7 are one step either way, 4
			// is half a turn.
			for (int s : new int[] { 1, 7, 2, 6, 3, 5, 4 })
				for (int r = 0; r < 4; r++)
					for (int d = 0; d < 8; d++) {
						int n = 1;
						// Counts equal neighbours from ring 3 inwards with ring r turned by s, so
						// equal types on rings 3, 2 and 1 give n = 3.
						for (int k = 3; k > 0 && at(t, r, s, k - 1, d) == at(t, r, s, k, d); k--)
							n++;
						if (n >= 3 && at(t, r, s, 3, d) < 3) { // colours 0-2 have candies, so they hit
							// The drag radius is 56 + 48 * r, from 56 for ring 0 to 200 for ring
							// 3. Steps above 4 become negative, so s = 6 turns by -90 degrees.
							turnRing(game, 56 + 48 * r, (s <= 4 ? s : s - 8) * 45f);
							waitReady(em);
							return;
						}
					}
			// When no single turn makes a line, rings 0 to 3 are turned one step each in turn;
			// after eight tries the test fails.
			turnRing(game, 56 + 48 * (tries % 4), 45);
			waitReady(em);
		}
		fail("no line matched");
	}

	private static int at(int[][] t, int ring, int steps, int r, int d) {
		// Only the turned ring is read rotated; adding 8 keeps the index from going negative, so d
		// = 0 with 3 steps reads direction 5.
		return r == ring ? t[r][(d - steps + 8) % 8] : t[r][d];
	}

	private void waitReady(ElementManager em) {
		// The first half second lets the turn start before isReady is polled, then up to sixty 0.1
		// s steps wait for the board.
		GdxHarness.step(game, 0.5f);
		for (int i = 0; i < 60 && !em.isReady(); i++)
			GdxHarness.step(game, 0.1f);
		// A last 0.2 s step lets the settled board finish before the caller reads slots or fires.
		GdxHarness.step(game, 0.2f);
	}

}
