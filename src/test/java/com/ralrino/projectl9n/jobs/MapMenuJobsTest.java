/*
 * Tests the map's menus by tapping through GdxHarness and checking SaveData. Each test calls
 * onMap, which seeds world 0 with stages 0-5 cleared, stage 6 opened and today's login recorded.
 * onMap then applies the test's own tweak and closes the login panel. screen and button read the
 * current screen's private fields by reflection, and waitFor steps the game in tenths of a second
 * until a condition holds, asserting it at the end so a timeout fails the test.
 */
package com.ralrino.projectl9n.jobs;

import static com.ralrino.projectl9n.GdxHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Test;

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
	/**
	 * Set by onMap; every helper and tap in a test runs against it.
	 */
	private RalriNoMain game;
	/**
	 * Fetched on each call, so reads always see the save as it stands after the latest tap.
	 */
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
			// Enough gold and chips for the level-1 upgrade, whose cost is read from DataManager
			// below.
			s.setGoldNum(1000);
			s.setUpgradePiecesNum(100);
		});
		tapOn(game, button(3)); // Partner
		GdxHarness.step(game, 0.5f);
		// Index 4 of the partner panel's head array is candy 4's head.
		tapOn(game, ((Actor[]) field(screen("es"), "head"))[4]);
		assertEquals(1, save().getElementData(0));
		GdxHarness.step(game, 1.2f); // the upgrade panel opens for it
		Actor ug = (Actor) screen("ug");
		assertTrue(ug.isVisible());
		// The expected balances are computed before the tap from candy 4's upgrade costs, so the
		// test holds whatever those costs are.
		int gold = save().getGoldNum() - DataManager.getCharUpgradeGCost(4);
		int chips = save().getUpgradePiecesNum() - DataManager.getCharUpgradeCCost(4);
		tapOn(game, (Actor) field(ug, "upg")); // Upgrade
		// The upgrade raises candy 4 from level 0 to 1.
		assertEquals(1, save().getCharLv(4));
		assertEquals(gold, save().getGoldNum());
		assertEquals(chips, save().getUpgradePiecesNum());
	}

	@Test
	public void tapEquipsOwnedCandyInAnEmptySlot() throws Exception {
		onMap(s -> s.setCharState(4, true)); // candy 4 (column 0, row 1) owned, no candy equipped
		tapOn(game, button(3)); // Partner
		GdxHarness.step(game, 0.5f);
		tapOn(game, ((Actor[]) field(screen("es"), "head"))[4]);
		assertEquals(1, save().getElementData(0));
	}

	@Test
	public void keyOpensReadyChestAndCoolingChestOffersJewelSkip() throws Exception {
		onMap(s -> {
			s.setKeyNum(2);
			s.setJewelNum(1);
			s.setCharState(4, true); // so the first normal chest holds no new candy
		});
		tapOn(game, button(4)); // Chest
		Actor bd = (Actor) screen("bd");
		assertTrue(bd.isVisible());
		int gold = save().getGoldNum();
		GdxHarness.tap(game, 120, 520); // normal chest: the key flies in, the chest opens
		// Waits up to four seconds for the normal-chest count to reach 1 once the key animation
		// ends.
		waitFor(() -> save().getNBoxNum() == 1, 4);
		// Of the two keys one is spent, and each item of type 18 in the chest adds one back; with
		// no such item one key is left.
		int keyItems = 0;
		for (int i = 0; i < (Integer) field(bd, "maxitemnum"); i++)
			keyItems += ((Item[]) field(bd, "item"))[i].getType() == 18 ? 1 : 0;
		assertEquals(1 + keyItems, save().getKeyNum());
		// The chest always gives at least 25 gold; extra items may give more.
		assertTrue(save().getGoldNum() >= gold + 25);
		// At most nine taps, and only while the chest still shows items.
		for (int i = 0; i < 9 && (Boolean) field(bd, "getitemflag"); i++) {
			GdxHarness.tap(game, 240, 300); // next item, then back
			GdxHarness.step(game, 0.3f);
		}
		// After the last item the chest closes and its cooldown starts, so slot 0's cooldown-over
		// flag turns false.
		waitFor(() -> !save().isBoxCDOver()[0], 3); // closed: the chest cools down
		int jewels = save().getJewelNum(), keys = save().getKeyNum();
		// Tapping the cooling chest opens the cost box with the jewel skip instead of spending a
		// key.
		GdxHarness.tap(game, 120, 520);
		Actor cb = (Actor) field(bd, "cb");
		assertTrue(cb.isVisible());
		GdxHarness.tap(game, 240, 384); // 1 jewel
		assertFalse(cb.isVisible());
		assertEquals(jewels - 1, save().getJewelNum());
		// The skip costs one jewel, ends the cooldown and leaves the key count unchanged.
		assertTrue(save().isBoxCDOver()[0]);
		assertEquals(keys, save().getKeyNum());
	}

	@Test
	public void returnFromChestsLeavesTheNextBackPressToTheMap() throws Exception {
		// Empty tweak: the baseline save from onMap is enough.
		onMap(s -> {
		});
		tapOn(game, button(4)); // Chest
		Actor bd = (Actor) screen("bd");
		tapOn(game, (Actor) field(bd, "backbtn")); // Return
		assertFalse(bd.isVisible());
		// With the chest panel closed by Return, this back press reaches the map and opens the
		// exit board.
		back(game);
		assertTrue(((Actor) screen("eb")).isVisible());
	}

	@Test
	public void bankedGiftBoxOpensGrantsItemsAndClosesByTap() throws Exception {
		onMap(s -> {
		});
		int gold = save().getGoldNum();
		// The baseline save holds one banked free box; opening it moves it to the opened count,
		// leaving 0 and 1.
		assertEquals(1, save().getFreeBoxNum());
		tapOn(game, button(6)); // Bonus
		Actor bo = (Actor) screen("bo");
		assertTrue(bo.isVisible());
		assertEquals(0, save().getFreeBoxNum());
		assertEquals(1, save().getFBoxNum());
		assertTrue(save().getGoldNum() >= gold + 25);
		// Taps at most forty times while the panel is visible; each tap shows the next item until
		// all have been shown.
		for (int i = 0; i < 40 && bo.isVisible(); i++) {
			GdxHarness.tap(game, 240, 400); // closes once every item is shown
			GdxHarness.step(game, 0.2f);
		}
		assertFalse(bo.isVisible());
	}

	@Test
	public void jewelsBuyGoldChipsAndGoldenKeyAndAreRefusedWhenShort() throws Exception {
		// 330 jewels is the exact total of the three buys (60, 120 and 150), so none are left at
		// the end.
		onMap(s -> s.setJewelNum(60 + 120 + 150));
		Actor[] item = (Actor[]) field(screen("shop"), "item");
		// Read before the shop opens; ok is the cost box's confirm key, used for both the buy and
		// the refusal.
		Actor cb = (Actor) screen("cb"), ok = (Actor) field(cb, "costkey");
		int gold = save().getGoldNum(), chips = save().getUpgradePiecesNum();
		tapOn(game, button(8)); // chips plate: the shop
		GdxHarness.step(game, 0.5f);
		tapMiddle(game, item[9]); // 1000 chips for 120
		assertTrue(((Label) field(cb, "tiptextlb")).getText().toString().contains(" 1000 chips"));
		tapOn(game, ok);
		tapMiddle(game, item[10]); // 1 golden key for 150
		tapOn(game, ok);
		float y = item[0].localToStageCoordinates(new Vector2()).y;
		// Drags by 700 minus the item's stage y, so an item at y 100 is dragged up by 600.
		drag(game, 300, 700 - y); // scroll the 500 gold up to mid screen
		tapMiddle(game, item[0]); // 500 gold for 60
		tapOn(game, ok);
		assertEquals(gold + 500, save().getGoldNum());
		assertEquals(chips + 1000, save().getUpgradePiecesNum());
		assertEquals(1, save().getGoldenKeyNum());
		assertEquals(0, save().getJewelNum());
		tapOn(game, item[0]); // no jewels left: "Not enough jewel"
		assertTrue(cb.isVisible());
		tapOn(game, ok);
		assertFalse(cb.isVisible());
		assertEquals(gold + 500, save().getGoldNum());
		assertEquals(0, save().getJewelNum());
	}

	@Test
	public void fiftyJewelsRestoreStamina() throws Exception {
		onMap(s -> {
			// Five stamina uses take the full 5 down to 0, so Fight must offer the jewel refill.
			for (int i = 0; i < 5; i++)
				s.VitCost();
			s.setJewelNum(50);
		});
		assertEquals(0, save().getVit());
		// Taps the visible stage point named "6", which onMap opened as the next stage.
		for (Actor p : (Actor[]) field(screen("map"), "stagepoint"))
			if ("6".equals(p.getName()) && p.isVisible())
				tapOn(game, p); // the next stage: start panel
		GdxHarness.step(game, 0.5f);
		tapOn(game, (Actor) field(screen("st"), "startbtn")); // Fight, no stamina
		Actor cb = (Actor) screen("cb");
		assertTrue(cb.isVisible());
		tapOn(game, (Actor) field(cb, "cg")); // 50 jewels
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
			// Applied after the defaults, so a test's tweak overrides onMap's seeding.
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

	/**
	 * The condition is checked before each 0.1 s step, and the final assert turns a timeout into a
	 * failure.
	 */
	private void waitFor(BooleanSupplier done, float seconds) {
		for (float t = 0; t < seconds && !done.getAsBoolean(); t += 0.1f)
			GdxHarness.step(game, 0.1f);
		assertTrue(done.getAsBoolean());
	}

}
