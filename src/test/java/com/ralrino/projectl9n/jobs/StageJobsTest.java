/*
 * Drives the game through the harness from the map to a battle, checking the shared SaveData and
 * StageData singletons along the way. Each test first builds a save with a Consumer<SaveData> and
 * passes it to openMap, which closes the two login dialogs. Each test then taps an actor it looks
 * up by field name, or a fixed screen point. After each tap it steps the game so the panel, offer
 * or screen has time to show before the asserts. until steps for up to the given seconds toward a
 * screen of the given class and returns that screen, so the screens a start passes through are
 * awaited in the order they appear.
 */
package com.ralrino.projectl9n.jobs;

import static com.ralrino.projectl9n.GdxHarness.*;
import static org.junit.Assert.*;

import java.util.function.Consumer;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.ralrino.projectl9n.GdxHarness;
import com.ralrino.projectl9n.RalriNoMain;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.screen.MainScreen;
import com.ralrino.projectl9n.screen.MapScreen;
import com.ralrino.projectl9n.screen.MidLoadScreen;
import com.ralrino.projectl9n.ui.ConfirmBoard;
import com.ralrino.projectl9n.ui.StageLockWnd;

/** Starting a stage and the daily challenge from the map; a lock-capped stage. */
public class StageJobsTest {
	/** Stage 2 (index 1) open after the first clear. */
	private static final Consumer<SaveData> STAGE2 = s -> {
		// State 0 marks index 1 as reached but not cleared; the lock test uses state 1 for cleared
		// stages.
		s.setStageState(1, 0, 0, 0);
		// With this flag set, tapping the stage opens the StartUp panel; stage 7 in the last test
		// has no flag and opens its lock window instead.
		s.setStageCUnlock(1, 0);
	};
	/** Stages 1-10 cleared, so the daily challenge button shows (guide step 12). */
	private static final Consumer<SaveData> DAILY = s -> {
		// Indices 1 to 9 are marked cleared, and index 10 is left reached and unlocked the same
		// way STAGE2 leaves index 1.
		for (int i = 1; i < 10; i++)
			s.setStageState(i, 1, 0, 0);
		s.setStageState(10, 0, 0, 0);
		s.setStageCUnlock(10, 0);
	};

	@Test
	public void fightSpendsOneStaminaAndGoesThroughMidLoadToTheBattle() {
		RalriNoMain game = openMap(STAGE2);
		MapScreen map = (MapScreen) game.getScreen();
		int vit = SaveData.getInstance().getVit();
		// Point 1 is the stage STAGE2 opened; its index matches the stagenum checked below.
		tapOn(game, ((Actor[]) field(field(map, "map"), "stagepoint"))[1]);
		GdxHarness.step(game, 0.5f);
		assertTrue("StartUp panel", ((Actor) field(map, "st")).isVisible());
		// Stamina is taken at the tap itself, before any screen change, so the next line can check
		// it without stepping.
		GdxHarness.tap(game, 240, 192); // Fight
		assertEquals(vit - 1, SaveData.getInstance().getVit());
		// MidLoadScreen is awaited first because the battle screen only follows it; waiting for
		// MainScreen alone would not prove the route.
		GdxHarness.until(game, MidLoadScreen.class, 3);
		GdxHarness.until(game, MainScreen.class, 5);
		assertEquals(1, StageData.getInstance().stagenum);
		// playmode 0 is the plain stage, against 1 for the endless run checked in the daily tests.
		assertEquals(0, StageData.getInstance().playmode);
	}

	@Test
	public void fightWithNoStaminaOpensTheStaminaOffer() {
		// andThen runs after STAGE2, so the stage is open but VitCost is called until stamina
		// reaches 0.
		RalriNoMain game = openMap(STAGE2.andThen(s -> {
			while (s.getVit() > 0)
				s.VitCost();
		}));
		MapScreen map = (MapScreen) game.getScreen();
		tapOn(game, ((Actor[]) field(field(map, "map"), "stagepoint"))[1]);
		GdxHarness.step(game, 0.5f);
		GdxHarness.tap(game, 240, 192); // Fight
		GdxHarness.step(game, 1);
		ConfirmBoard offer = field(map, "cb");
		assertTrue("stamina offer", offer.isVisible());
		// The double cast unboxes the field so assertEquals compares two numbers.
		assertEquals(ConfirmBoard.TYPE_GETVIT, (int) (Integer) field(offer, "type"));
		// No stamina means no screen change: the map stays current with only the offer on top.
		assertSame(map, game.getScreen());
	}

	@Test
	public void aFreeChanceStartsTheEndlessModeThatItsPauseButtonPauses() {
		RalriNoMain game = openMap(DAILY);
		MapScreen map = (MapScreen) game.getScreen();
		tapOn(game, ((Actor[]) field(map, "button"))[7]); // Daily
		GdxHarness.step(game, 0.5f);
		assertTrue("challenge StartUp", ((Actor) field(map, "st")).isVisible());
		GdxHarness.tap(game, 240, 176); // GO
		// After GO one chance is left; the next test spends both with two setChallengeChance calls
		// to reach none.
		assertEquals(1, SaveData.getInstance().getChallengeChance());
		MainScreen battle = GdxHarness.until(game, MainScreen.class, 5);
		assertEquals("endless mode", 1, StageData.getInstance().playmode);
		GdxHarness.step(game, 1);
		// The pause button sits two levels down, on the charmanager of the battle's ctrmanager,
		// and is looked up only after a second of play.
		Actor pause = field(field(battle.ctrmanager, "charmanager"), "pause");
		tapMiddle(game, pause);
		GdxHarness.step(game, 0.4f);
		assertTrue("paused", ((Actor) field(battle, "ow")).isVisible());
	}

	@Test
	public void withNoChanceLeftJewelsBuyOne() {
		RalriNoMain game = openMap(DAILY.andThen(s -> {
			s.setChallengeChance();
			s.setChallengeChance();
			// 80 jewels buy one chance; the 30 checked after the price tap means the chance cost
			// 50 (80 - 50 = 30).
			s.setJewelNum(80);
		}));
		MapScreen map = (MapScreen) game.getScreen();
		tapOn(game, ((Actor[]) field(map, "button"))[7]); // Daily
		GdxHarness.step(game, 0.5f);
		GdxHarness.tap(game, 240, 176); // GO
		GdxHarness.step(game, 1);
		ConfirmBoard offer = field(map, "cb");
		assertTrue("jewel offer", offer.isVisible());
		assertEquals(ConfirmBoard.TYPE_CHALLENGE, (int) (Integer) field(offer, "type"));
		GdxHarness.tap(game, 240, 384); // price button
		assertEquals(30, SaveData.getInstance().getJewelNum());
		GdxHarness.until(game, MainScreen.class, 5);
		assertEquals("endless mode", 1, StageData.getInstance().playmode);
	}

	@Test
	public void aLockCappedStageOpensItsLockWindowAndUnlocksOnceItsStarsHold() {
		RalriNoMain game = openMap(s -> {
			for (int i = 1; i < 7; i++)
				s.setStageState(i, 1, 0, 0);
			// Stars come from the four stage indices 0 to 3 with three stars each, 4 x 3 = 12,
			// exactly what the lock label asks for.
			s.setStageState(7, 0, 0, 0); // reached, still capped: 12 stars needed
			for (int i = 0; i < 4; i++)
				s.setStarState(i, new boolean[] { true, true, true }, 0);
		});
		MapScreen map = (MapScreen) game.getScreen();
		Actor point = ((Actor[]) field(field(map, "map"), "stagepoint"))[7];
		tapOn(game, point);
		GdxHarness.step(game, 0.5f);
		StageLockWnd lock = field(map, "slw");
		assertTrue("lock window", lock.isVisible());
		assertEquals("You need 12 stars or more!", ((Label) field(lock, "c1")).getText().toString());
		// With 12 stars held, the unlock button sets the stage's unlock flag, and the same stage
		// point then opens the StartUp panel.
		tapOn(game, (Actor) field(lock, "unlockbtn"));
		GdxHarness.step(game, 2);
		assertTrue(SaveData.getInstance().getStageCUnlock(7, 0));
		tapOn(game, point);
		GdxHarness.step(game, 0.5f);
		assertTrue("StartUp panel", ((Actor) field(map, "st")).isVisible());
	}

	/** The map of a returning save, with the daily login panel closed. */
	private static RalriNoMain openMap(Consumer<SaveData> save) {
		// The two taps share one point and must come in this order, with two seconds between so
		// the second dialog is up before it is tapped.
		RalriNoMain game = GdxHarness.startOnMap(save);
		GdxHarness.step(game, 1);
		GdxHarness.tap(game, 240, 232); // login gift OK
		GdxHarness.step(game, 2);
		GdxHarness.tap(game, 240, 232); // I see
		GdxHarness.step(game, 1);
		return game;
	}

}
