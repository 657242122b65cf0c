package com.ralrino.projectl9n.tools;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import com.badlogic.gdx.assets.AssetManager;
import com.ralrino.projectl9n.GdxHarness;
import com.ralrino.projectl9n.animation.ChangeMapCG;
import com.ralrino.projectl9n.group.ParticleManager;
import com.ralrino.projectl9n.spine.*;

/** Every atlas, font, particle effect and skeleton the game creates is there and well formed. */
public class AssetsLoadTest {
	@Test
	public void everyAssetLoadsAsTheGameLoadsIt() {
		GdxHarness.init();
		GameAssets ga = GameAssets.getInstance();
		AssetManager am = ga.assetManager;
		ga.setLver();
		// LogoScreen: the font queue run to its end, then fetched.
		ga.preLoadFnt();
		while (!am.update())
			;
		ga.LoadFntAssets();
		// LoadingScreen: the main queue run to its end, then fetched.
		ga.preLoad();
		while (!am.update())
			;
		ga.loadAssets();
		assertNotNull(ga.detail_uplv);
		assertNotNull(ga.powerspine);

		// RalriNoMain.create: every particle effect with its images.
		new ParticleManager();
		// MapScreen's world change pictures (cgres/world1/cg2.txt, regions "1" to "4").
		new ChangeMapCG();
		// Each spine class with the constructor the game uses.
		new BombCar();
		new CharBackSpine();
		new ChestSpine(0);
		new ChestSpine(1);
		new CowSpine();
		new ElementLvUp();
		new FliesLight();
		new FressChestGet();
		new GuideArrow();
		new GuideHandSpine();
		new LedSpine();
		new PowerSpine();
		new SheepSpine();
		new TPDoor(0);
		new ThrowBomb();
		new TitleSpine();
		new TouchScrSpine();
		new TreeSpine();
	}
}
