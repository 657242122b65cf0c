package com.ralrino.projectl9n.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.ralrino.projectl9n.GdxHarness;
import com.ralrino.projectl9n.RalriNoMain;
import com.ralrino.projectl9n.data.DataManager;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.ui.Item;

/** The map's menus: partners, chests, the free gift box, the shop and the stamina offer. */
public class MapMenuJobsTest {
	private RalriNoMain game;
	private SaveData save() {
		return SaveData.getInstance();
	}

	@Test
	public void tapEquipsOwnedCandyAndUpgradeRaisesItsLevel() throws Exception {
		onMap(s -> {
			for (int i = 0; i < 5; i++)
				s.setCharState(i, true);
			for (int i = 0; i < 4; i++)
				s.setElementData(i, 0); // candies 0-3 equipped, candy 4 (column 0, row 1) owned
			s.setGoldNum(1000);
			s.setUpgradePiecesNum(100);
		});
		tapOn(button(3)); // Partner
		GdxHarness.step(game, 0.5f);
		tapOn(((Actor[]) field(screen("es"), "head"))[4]);
		assertEquals(1, save().getElementData(0));
		GdxHarness.step(game, 1.2f); // the upgrade panel opens for it
		Actor ug = (Actor) screen("ug");
		assertTrue(ug.isVisible());
		int gold = save().getGoldNum() - DataManager.getCharUpgradeGCost(4);
		int chips = save().getUpgradePiecesNum() - DataManager.getCharUpgradeCCost(4);
		tapOn((Actor) field(ug, "upg")); // Upgrade
		assertEquals(1, save().getCharLv(4));
		assertEquals(gold, save().getGoldNum());
		assertEquals(chips, save().getUpgradePiecesNum());
	}

	@Test
	public void keyOpensReadyChestAndCoolingChestOffersJewelSkip() throws Exception {
		onMap(s -> {
			s.setKeyNum(2);
			s.setJewelNum(1);
			s.setCharState(4, true); // so the first normal chest holds no new candy
		});
		tapOn(button(4)); // Chest
		Actor bd = (Actor) screen("bd");
		assertTrue(bd.isVisible());
		int gold = save().getGoldNum();
		GdxHarness.tap(game, 120, 520); // normal chest: the key flies in, the chest opens
		waitFor(() -> save().getNBoxNum() == 1, 4);
		int keyItems = 0;
		for (int i = 0; i < (Integer) field(bd, "maxitemnum"); i++)
			keyItems += ((Item[]) field(bd, "item"))[i].getType() == 18 ? 1 : 0;
		assertEquals(1 + keyItems, save().getKeyNum());
		assertTrue(save().getGoldNum() >= gold + 25);
		for (int i = 0; i < 9 && (Boolean) field(bd, "getitemflag"); i++) {
			GdxHarness.tap(game, 240, 300); // next item, then back
			GdxHarness.step(game, 0.3f);
		}
		waitFor(() -> !save().isBoxCDOver()[0], 3); // closed: the chest cools down
		int jewels = save().getJewelNum(), keys = save().getKeyNum();
		GdxHarness.tap(game, 120, 520);
		Actor cb = (Actor) field(bd, "cb");
		assertTrue(cb.isVisible());
		GdxHarness.tap(game, 240, 384); // 1 jewel
		assertFalse(cb.isVisible());
		assertEquals(jewels - 1, save().getJewelNum());
		assertTrue(save().isBoxCDOver()[0]);
		assertEquals(keys, save().getKeyNum());
	}

	@Test
	public void bankedGiftBoxOpensGrantsItemsAndClosesByTap() throws Exception {
		onMap(s -> {
		});
		int gold = save().getGoldNum();
		assertEquals(1, save().getFreeBoxNum());
		tapOn(button(6)); // Bonus
		Actor bo = (Actor) screen("bo");
		assertTrue(bo.isVisible());
		assertEquals(0, save().getFreeBoxNum());
		assertEquals(1, save().getFBoxNum());
		assertTrue(save().getGoldNum() >= gold + 25);
		for (int i = 0; i < 40 && bo.isVisible(); i++) {
			GdxHarness.tap(game, 240, 400); // closes once every item is shown
			GdxHarness.step(game, 0.2f);
		}
		assertFalse(bo.isVisible());
	}

	@Test
	public void jewelsBuyGoldChipsAndGoldenKeyAndAreRefusedWhenShort() throws Exception {
		onMap(s -> s.setJewelNum(60 + 120 + 150));
		Actor[] item = (Actor[]) field(screen("shop"), "item");
		Actor cb = (Actor) screen("cb"), ok = (Actor) field(cb, "costkey");
		int gold = save().getGoldNum(), chips = save().getUpgradePiecesNum();
		tapOn(button(8)); // chips plate: the shop
		GdxHarness.step(game, 0.5f);
		tapOn(item[9]); // 1000 chips for 120
		assertTrue(((Label) field(cb, "tiptextlb")).getText().toString().contains(" 1000 chips"));
		tapOn(ok);
		tapOn(item[10]); // 1 golden key for 150
		tapOn(ok);
		float y = item[0].localToStageCoordinates(new Vector2()).y;
		drag(300, 700 - y); // scroll the 500 gold up to mid screen
		tapOn(item[0]); // 500 gold for 60
		tapOn(ok);
		assertEquals(gold + 500, save().getGoldNum());
		assertEquals(chips + 1000, save().getUpgradePiecesNum());
		assertEquals(1, save().getGoldenKeyNum());
		assertEquals(0, save().getJewelNum());
		tapOn(item[0]); // no jewels left: "Not enough jewel"
		assertTrue(cb.isVisible());
		tapOn(ok);
		assertFalse(cb.isVisible());
		assertEquals(gold + 500, save().getGoldNum());
		assertEquals(0, save().getJewelNum());
	}

	@Test
	public void fiftyJewelsRestoreStamina() throws Exception {
		onMap(s -> {
			for (int i = 0; i < 5; i++)
				s.VitCost();
			s.setJewelNum(50);
		});
		assertEquals(0, save().getVit());
		for (Actor p : (Actor[]) field(screen("map"), "stagepoint"))
			if ("6".equals(p.getName()) && p.isVisible())
				tapOn(p); // the next stage: start panel
		GdxHarness.step(game, 0.5f);
		tapOn((Actor) field(screen("st"), "startbtn")); // Fight, no stamina
		Actor cb = (Actor) screen("cb");
		assertTrue(cb.isVisible());
		tapOn((Actor) field(cb, "cg")); // 50 jewels
		assertFalse(cb.isVisible());
		assertEquals(5, save().getVit());
		assertEquals(0, save().getJewelNum());
	}

	/** World 0 cleared up to stage 6 (guide step 10: no guide is shown), logged in today, on the map. */
	private void onMap(Consumer<SaveData> more) {
		game = GdxHarness.startOnMap(s -> {
			for (int i = 0; i < 6; i++)
				s.setStageState(i, 3, 0, 0);
			s.setStageState(6, 2, 0, 0);
			s.setStageCUnlock(6, 0);
			s.setLogin();
			more.accept(s);
		});
		GdxHarness.step(game, 1);
		GdxHarness.tap(game, 240, 232); // login panel: I see
		GdxHarness.step(game, 1);
	}

	private Object screen(String name) throws ReflectiveOperationException {
		return field(game.getScreen(), name);
	}

	private Actor button(int type) throws ReflectiveOperationException {
		return ((Actor[]) screen("button"))[type];
	}

	private void waitFor(BooleanSupplier done, float seconds) {
		for (float t = 0; t < seconds && !done.getAsBoolean(); t += 0.1f)
			GdxHarness.step(game, 0.1f);
		assertTrue(done.getAsBoolean());
	}

	/** Drags a finger at x 240 from y0 to y1, holds it still, then lifts it. */
	private void drag(float y0, float y1) {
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

	/** Taps the first point of the actor, from its centre out, where the stage finds the actor. */
	private void tapOn(Actor a) {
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

	private static Object field(Object o, String name) throws ReflectiveOperationException {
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
