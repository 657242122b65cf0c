package com.ralrino.projectl9n.jobs;

import static com.ralrino.projectl9n.GdxHarness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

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

	/** Drags ring mv[0] around the plate centre (240,264) by mv[1] * 45 degrees, counter-clockwise. */
	static void turn(RalriNoMain game, int[] mv) {
		turnRing(game, 56 + 48 * mv[0], (mv[1] > 4 ? mv[1] - 8 : mv[1]) * 45);
		step(game, 0.2f);
	}

}
