package com.ralrino.projectl9n.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ralrino.projectl9n.GdxHarness;
import com.ralrino.projectl9n.RalriNoMain;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.group.ControlManager;
import com.ralrino.projectl9n.group.Element;
import com.ralrino.projectl9n.group.ElementManager;
import com.ralrino.projectl9n.screen.MainScreen;

/** Special stages of world 1: S-2 is a bomb wave, S-3 a wall wave; each is won by matching lines. */
public class SpecialStageJobsTest {
	@Test
	public void bombWaveIsClearedByDestroyingTheCar() throws Exception {
		ControlManager cm = play(1);
		assertEquals(0, (Float) field(cm.bmg, "chp"), 0);
	}

	@Test
	public void wallWaveIsClearedByMatchingItsColours() throws Exception {
		ControlManager cm = play(2);
		assertArrayEquals(new int[4], (int[]) field(field(cm, "wg"), "nnum"));
	}

	/** Starts special stage sp of world 1 from the map, turns rings until the wave is cleared and waits for the win. */
	static ControlManager play(int sp) throws Exception {
		RalriNoMain game = GdxHarness.startOnMap(s -> {
			for (int i = 0; i < 15; i++) {
				s.setStageState(i, 3, 0, 0);
				s.setStageState(i, 3, 0, 1);
				s.setStageCUnlock(i, 1);
			}
			s.setStageState(15, 2, 0, 1);
			s.setStageCUnlock(15, 1);
			s.setWorldClear(0);
			s.setWorldIdx(1);
			s.setLogin();
			for (int i = 0; i < 4; i++) { // four strong candies, so the bomb car falls in a few lines
				s.setCharState(i, true);
				s.setElementData(i, 0);
				s.setCharLv(i, 29);
			}
		});
		GdxHarness.step(game, 1);
		GdxHarness.tap(game, 240, 232); // login panel: I see
		GdxHarness.step(game, 1);
		assertEquals(0, SaveData.getInstance().getStageState(sp, 1, 1));
		Actor point = ((Actor[]) field(field(game.getScreen(), "map"), "sspoint"))[sp];
		drag(game, 400, 700 - point.localToStageCoordinates(new Vector2()).y); // scroll the map to the point
		tapOn(game, point);
		GdxHarness.step(game, 0.5f);
		tapOn(game, (Actor) field(field(game.getScreen(), "st"), "startbtn")); // Fight
		ControlManager cm = GdxHarness.until(game, MainScreen.class, 10).ctrmanager;
		ElementManager em = cm.elementmanager;
		for (int i = 0; i < 900 && !(Boolean) field(cm, "clearflag") && !(Boolean) field(cm, "deadflag"); i++)
			if (em.isReady() && em.movenum == 0 && !(Boolean) field(cm, "stepinflag") && !(Boolean) field(cm, "dialogflag"))
				turn(game, best(em));
			else
				GdxHarness.step(game, 0.1f);
		assertTrue((Boolean) field(cm, "clearflag"));
		for (int i = 0; i < 100 && !SaveData.getInstance().isSStageFinish(sp, 1); i++)
			GdxHarness.step(game, 0.1f);
		assertTrue(SaveData.getInstance().isSStageFinish(sp, 1));
		assertEquals(1, SaveData.getInstance().getStageState(sp, 1, 1));
		return cm;
	}

	/** The ring and the turn (in 45 degree steps) that clear the longest lines, or a random turn. */
	static int[] best(ElementManager em) throws ReflectiveOperationException {
		int[] es = (int[]) field(em, "elementstate");
		Element[] el = (Element[]) field(em, "element");
		int rm = em.getRingMode();
		int[] ty = new int[rm * 8]; // matchable type per slot (ring * 8 + direction), else a unique negative
		for (int i = 0; i < rm * 8; i++)
			ty[i] = es[i] == 255 || !el[es[i]].isCanMoved() || StageData.getInstance().elementLockData[el[es[i]].getType()] != 1
					? -1 - i : el[es[i]].getType();
		int[] best = { MathUtils.random(rm - 1), 1 + MathUtils.random(6), 0 };
		for (int r = 0; r < rm; r++)
			for (int k = 1; k < 8; k++) {
				int score = 0;
				for (int d = 0; d < 8; d++) {
					int run = 1; // a line clears from the outer ring inwards
					for (int q = rm - 1; q > 0 && at(ty, q, d, r, k) >= 0 && at(ty, q, d, r, k) == at(ty, q - 1, d, r, k); q--)
						run++;
					score += run >= 3 ? run : 0;
				}
				if (score > best[2])
					best = new int[] { r, k, score };
			}
		return best;
	}

	static int at(int[] ty, int ring, int d, int turnedRing, int k) {
		return ty[ring * 8 + (ring == turnedRing ? d - k + 8 : d) % 8];
	}

	static void drag(RalriNoMain game, float y0, float y1) {
		InputProcessor input = Gdx.input.getInputProcessor();
		for (int i = 0; i <= 20; i++) {
			int y = (int) (800 - y0 - (y1 - y0) * Math.min(i, 10) / 10);
			if (i == 0)
				input.touchDown(240, y, 0, 0);
			else
				input.touchDragged(240, y, 0);
			if (i == 20)
				input.touchUp(240, y, 0, 0);
			GdxHarness.step(game, GdxHarness.FRAME);
		}
		GdxHarness.step(game, 1);
	}

	/** Drags ring mv[0] around the plate centre (240,264) by mv[1] * 45 degrees, counter-clockwise. */
	static void turn(RalriNoMain game, int[] mv) {
		InputProcessor input = Gdx.input.getInputProcessor();
		int k = mv[1] > 4 ? mv[1] - 8 : mv[1];
		float radius = 56 + 48 * mv[0];
		for (int i = 0; i <= 6; i++) {
			float a = k * 45 * (i / 6f - 0.5f);
			int x = (int) (240 + radius * MathUtils.cosDeg(a)), y = (int) (800 - 264 - radius * MathUtils.sinDeg(a));
			if (i == 0)
				input.touchDown(x, y, 0, 0);
			else
				input.touchDragged(x, y, 0);
			if (i == 6)
				input.touchUp(x, y, 0, 0);
			GdxHarness.step(game, GdxHarness.FRAME);
		}
		GdxHarness.step(game, 0.2f);
	}

	static void tapOn(RalriNoMain game, Actor a) {
		for (int r = 0; r < 8; r++)
			for (int i = -r; i <= r; i++)
				for (int j = -r; j <= r; j++) {
					Vector2 v = a.localToStageCoordinates(new Vector2(a.getWidth() * (0.5f + i / 16f), a.getHeight() * (0.5f + j / 16f)));
					Actor hit = a.getStage().hit(v.x, v.y, true);
					if (hit != null && hit.isDescendantOf(a)) {
						GdxHarness.tap(game, v.x, v.y);
						return;
					}
				}
		fail("no point of " + a + " can be tapped");
	}

	static Object field(Object o, String name) throws ReflectiveOperationException {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		throw new NoSuchFieldException(name);
	}
}
