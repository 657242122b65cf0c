/*
 * Builds one daily-challenge battle for the whole class. The map is opened with guide step 11, the
 * random seed is fixed, and ntasktype is preset to 7; then Daily and GO are tapped and the game
 * runs three seconds into the first wave. Most tests share that battle and change it, by killing
 * enemies or hurting the character. JUnit sets no order for the tests, so each one checks only its
 * own part. The bomb and challenge-step tests build their own groups.
 */
package com.ralrino.projectl9n.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ralrino.projectl9n.GdxHarness;
import com.ralrino.projectl9n.RalriNoMain;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.screen.MainScreen;

/** Slips in the battle and its parts, on a daily challenge entered from the map right after a bomb wave. */
public class ControlManagerSlipsTest {
	private static RalriNoMain game;
	private static ControlManager cm;

	@BeforeClass
	public static void challenge() {
		game = GdxHarness.startOnMap(s -> s.setGuideStep(11));
		// Seeded before the challenge is entered so its first wave is drawn the same way each run.
		MathUtils.random.setSeed(6); // a wave of three enemies
		// Set before entering, so the check at 996 only passes if the challenge's wave writes its
		// own type.
		StageData.getInstance().ntasktype = 7; // left by a stage whose last wave was a bomb wave
		GdxHarness.tap(game, 40, 600); // Daily
		GdxHarness.step(game, 1);
		GdxHarness.tap(game, 240, 176); // GO
		cm = GdxHarness.until(game, MainScreen.class, 10).ctrmanager;
		GdxHarness.step(game, 3); // first wave in
	}

	@Test
	public void challengeWaveSetsItsTaskType() {
		assertEquals(0, StageData.getInstance().ntasktype);
	}

	@Test
	public void fourthCascadePlaysItsEffect() {
		// No assertion: the test passes if the message is handled without throwing.
		cm.elementmanager.notify(null, "auto3");
	}

	@Test
	public void rarestChallengeDropMovesOnlyItsCounter() {
		int[] data = cm.getItemData();
		// The counters are read again after the draws, so the sums match only if getItemData
		// returns the array the draws update. Three hundred draws make sure type 8 turns up at
		// least once.
		int rare = data[11], crit = data[10], drawn = 0;
		for (int i = 0; i < 300; i++) {
			int[] d = cm.getChallengeSPItem();
			drawn += d[0] == 8 ? 1 : 0;
			rare += d[0] == 8 ? d[1] : 0;
			crit += d[0] == 10 ? d[1] : 0;
		}
		assertTrue(drawn > 0);
		assertEquals(rare, data[11]);
		assertEquals(crit, data[10]);
	}

	@Test
	public void firstTargetSkillsSkipADeadLeftEnemy() throws Exception {
		java.lang.reflect.Field f = ControlManager.class.getDeclaredField("enemy");
		f.setAccessible(true);
		Enemy[] enemy = (Enemy[]) f.get(cm);
		enemy[0].setHurt(1e9f);
		enemy[1].setHurt(1e9f);
		// One second lets the two killed enemies be registered as dead before isAlive is read.
		GdxHarness.step(game, 1);
		int[] aim = { -1, -1, -1 }; // as "getskill" builds it
		for (int i = 0; i < 3; i++)
			if (enemy[i].isAlive())
				aim[i] = i;
		assertEquals("[-1, -1, 2]", java.util.Arrays.toString(aim));
		cm.setSkillOver(4, aim); // skill 1
		// No assertion: both skills must run without throwing when only the right enemy is alive.
		cm.setSkillOver(12, aim); // skill 3
	}

	@Test
	public void bombCarFallsToAHitOfExactlyItsHp() {
		java.util.List<String> told = new java.util.ArrayList<String>();
		BombModeGroup bomb = new BombModeGroup() {
			@Override
			public void notify(Object obj, String msg) {
				told.add(msg);
			}
		};
		bomb.Init(new int[] { 0 }, 1);
		// Damage exactly equal to chp, read back through reflection, has to send "over".
		bomb.setCarHurt(GdxHarness.<Float>field(bomb, "chp"));
		assertTrue(told.contains("over"));
	}

	@Test
	public void comboPanelStaysHiddenWhenPowerModeEndsWithoutACombo() {
		ComboGroup combo = GdxHarness.field(cm, "combo");
		// Pausing and resuming with no combo running must leave the panel hidden.
		combo.Pause();
		combo.Resume();
		assertFalse(combo.isVisible());
	}

	@Test
	public void healAtFullHpLeavesNoTrailingBarAboveIt() {
		CharManager chars = GdxHarness.field(cm, "charmanager");
		chars.setCharHurt(1e6f);
		// The delta is 0, so bhp must end up exactly at tmaxhp.
		assertEquals(GdxHarness.<Float>field(chars, "tmaxhp"), GdxHarness.<Float>field(chars, "bhp"), 0);
	}

	@Test
	public void challengeMarkersShowAgainInTheNextChallenge() {
		ChallengeStep steps = new ChallengeStep();
		steps.Init();
		steps.clearOneWave(0); // the marker slides to the finish and fades out
		// Ninety frames of 1/30 s are three seconds, long enough for the slide and fade.
		for (int i = 0; i < 90; i++)
			steps.act(GdxHarness.FRAME);
		steps.Init();
		// The first marker's alpha must be back to full after Init.
		assertEquals(1, GdxHarness.<Actor[]>field(steps, "point")[0].getColor().a, 0);
	}
}
