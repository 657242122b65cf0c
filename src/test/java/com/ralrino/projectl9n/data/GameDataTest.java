package com.ralrino.projectl9n.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.ralrino.projectl9n.GdxHarness;
import com.ralrino.projectl9n.func.FuncTools;

/** The data files hold every stage the world maps draw, and each loads through the game's readers. */
public class GameDataTest {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final Set<Integer> enemies = new HashSet<Integer>();

	@Test
	public void everyStageAndChallengeWaveLoads() {
		GdxHarness.newSave(); // a new save, from dataattr.json
		StageData sd = StageData.getInstance();
		// The readers catch their JSONException and print it, so anything printed is a failed read.
		PrintStream err = System.err;
		System.setErr(new PrintStream(printed, true));
		try {
			for (int w = 0; w < 4; w++) {
				int n = FuncTools.getWorldMaxStageNum(w), m = FuncTools.getWorldMaxSStageNum(w);
				assertEquals("stages of world " + w, n, count("stagedata" + w));
				assertEquals("special stages of world " + w, m, count("spstagedata" + w));
				for (int s = 0; s < n; s++) {
					sd.getStageData(s, w);
					assertTrue("world " + w + " stage " + s, sd.unlocksstagenum < m);
					waves(sd, "world " + w + " stage " + s);
				}
				for (int s = 0; s < m; s++) {
					sd.getSStageData(s, w);
					waves(sd, "world " + w + " special stage " + s);
				}
			}
			sd.getChallengeData();
			// The ids ControlManager.EnemyReinit spawns in the challenge (and in special-stage kill waves).
			for (int id : new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 36, 100, 101, 102 })
				enemy(id);
		} finally {
			System.setErr(err);
		}
		assertEquals("", printed.toString());
	}

	private static int count(String file) {
		return new JSONObject(StageData.convertStandardJSONString(
				Gdx.files.internal("gamedata/" + file + ".json").readString())).length();
	}

	/** The waves as ControlManager.WaveTaskInit starts them: kill (0), wall (6) or bomb (7). */
	private void waves(StageData sd, String stage) {
		assertEquals(stage, "", printed.toString());
		assertTrue(stage, sd.maxwavenum >= 1 && sd.maxwavenum <= 3);
		for (int w = 0; w < sd.maxwavenum; w++) {
			int t = sd.tasktype[w], d = w * 11;
			assertTrue(stage + " wave " + w, t == 0 || t == 6 || t == 7);
			if (t == 0 && sd.playmode == 0)
				for (int i = 0; i <= sd.taskdata[d + 1]; i++)
					enemy(sd.enemydata[sd.taskdata[d + 2 + i]]);
			if (t == 7)
				for (int i = 1; i <= sd.taskdata[d]; i++)
					enemy(sd.taskdata[d + i]);
		}
	}

	/** Reads an enemy as Enemy.Init does; a missing row gives "" and throws. */
	private void enemy(int id) {
		if (enemies.add(id))
			for (int attr = 1; attr <= 3; attr++)
				Float.valueOf(DataManager.getEnemyAttr(id, attr));
	}
}
