/*
 * Builds the title, bomb car and thrown bomb actors and plays them by calling act, checking what
 * each reports through notify. Each actor is an anonymous subclass whose notify records its
 * message. A one-frame act shows nothing is reported early, and a 10-second act runs an animation
 * far enough to reach its end or its event. The harness and asset version must be set up once
 * before any actor is created.
 */
package com.ralrino.projectl9n.spine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ralrino.projectl9n.GdxHarness;
import com.ralrino.projectl9n.tools.GameAssets;

/** The spine actors move the game on through the callbacks of their animation state. */
public class SpineCallbacksTest {
	/**
	 * JUnit makes a new instance for each test, so the list starts empty every time.
	 */
	private final List<String> told = new ArrayList<String>();

	@BeforeClass
	public static void start() {
		GdxHarness.init();
		// Runs once for the class, before any test builds an actor that loads its skeleton.
		GameAssets.getInstance().setLver();
	}

	@Test
	public void titleReportsAppearOnceItsIntroHasPlayed() {
		TitleSpine title = new TitleSpine() {
			@Override
			public void notify(Object obj, String msg) {
				told.add(msg);
			}
		};
		title.setMoveMode("appear");
		// One frame is too short for the intro to end, so nothing may be reported yet.
		title.act(GdxHarness.FRAME);
		assertEquals(Collections.emptyList(), told);
		title.act(10);
		assertEquals(Arrays.asList("appear"), told);
	}

	@Test
	public void bombCarFireEventReportsItsAttack() {
		BombCar car = new BombCar() {
			@Override
			public void notify(Object obj, String msg) {
				told.add(msg);
			}
		};
		car.setMoveState(BombCar.STATE_ATTACK);
		car.act(10);
		assertEquals(Arrays.asList("attack"), told);
	}

	@Test
	public void bombReportsItsAttackButNotTheEndOfAWaitLoop() {
		ThrowBomb bomb = new ThrowBomb() {
			@Override
			public void notify(Object obj, String msg) {
				told.add(msg);
			}
		};
		bomb.setMoveState(ThrowBomb.STATE_WAIT);
		for (int i = 0; i < 180; i++) // six seconds, several loops
			bomb.act(GdxHarness.FRAME);
		assertEquals(Collections.emptyList(), told);
		// Looping in the wait state neither reports anything nor hides the bomb; only the attack
		// does.
		assertTrue(bomb.isVisible());
		bomb.setMoveState(ThrowBomb.STATE_ATTACK);
		bomb.act(10);
		assertEquals(Arrays.asList("attack"), told);
		assertFalse(bomb.isVisible());
	}
}
