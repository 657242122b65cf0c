/*
 * Runs the loading stage after the logo: it starts the asset preload, plays the title animation
 * and music, and draws a bar that grows with load progress. render polls the asset manager each
 * frame; when loading ends it loads the remaining assets, plays an opening CG only when saved
 * stage state (0,0,0) is 0, and builds a LoadingGroup. The group fades out only once the title has
 * sent "appear" and the CG has ended (or was skipped), and its "outcomplete" notice moves the game
 * to the main or map screen and disposes this one.
 */
package com.ralrino.projectl9n.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.animation.CGAnimation;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.group.LoadingGroup;
import com.ralrino.projectl9n.spine.TitleSpine;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.RalriNoScreen;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class LoadingScreen extends RalriNoScreen 
{
	private LoadingGroup ldgroup = null;
	private TweenManager manager = new TweenManager();
	
	/** Loading screen BGM */
	
	private Music bgm = Gdx.audio.newMusic(Gdx.files.internal("testres/sound/bgm_map.mp3"));
	
	//Title Moving Action
	private TitleSpine title = new TitleSpine(){
		// Called by the title spine; on "appear" it marks the title as shown and reveals the
		// loading bar, which stays hidden until then.
		public void notify(Object obj, String msg)
		{
			super.notify(obj, msg);
			if(msg.equals("appear"))
			{
				appearflag = true;
				stepback.setVisible(true);
				step.setVisible(true);
			}
		}
	};
	
	private CGAnimation cg;
	
	//Loading Flag
	private boolean appearflag;
	/**
	 * Set when the opening CG ends, or at once when no CG is needed; render waits for it together
	 * with appearflag.
	 */
	private boolean cgflag;
	/**
	 * True once the asset manager reports loading done; render then stops polling and moves on to
	 * the flag check.
	 */
	private boolean finishflag;
	
	private Texture stepbacktx;
	private Texture steptx;
	private TextureRegion stepregion;
	
	private Image stepback;
	private Image step;
	private Label versionName;
	private BitmapFont versionFont;
	
	/**
	 * 스크린 생성자
	 */
	public LoadingScreen()
	{
		//set accessor to Tween System
		Tween.registerAccessor(Image.class, new ActorAccessor());
		
		GameAssets.getInstance().setLver();
		
		//clear all Actor in stage
		stage.clear();
		
		//Init Loading Flag
		appearflag = false;
		cgflag = false;
		
		//Load preloading resource
		GameAssets.getInstance().preLoad();
		finishflag = false;
		
		stage.addListener(new InputListener(){
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button)
			{
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		//Initialize loading screen title
		stage.addActor(title);
		// Sent to the back so the loading bar, version label and any later CG draw over the title.
		title.toBack();
		title.setMoveMode("appear");
		
		//set Loading Bar
		stepbacktx = new Texture(Gdx.files.internal("gameui/loadingbarback.png"));
		steptx = new Texture(Gdx.files.internal("gameui/loadingbar.png"));
		stepregion = new TextureRegion(steptx);
		stepback = new Image(stepbacktx);
		step = new Image(stepregion);
		stepback.setPosition(240, 64, Align.center);
		step.setPosition(240, 64, Align.center);
		
		// Volume follows the saved BGM setting; the track still starts and loops at volume 0 when
		// the setting is off.
		if(SaveData.getInstance().getBgmFlag())
			bgm.setVolume(1.0f);
		else
			bgm.setVolume(0.0f);
		
		bgm.play();
		bgm.setLooping(true);
		
		GameAssets.getInstance().SoundPlay(true, true, "login", 1.0f);
		
		stage.addActor(stepback);
		stage.addActor(step);
		// Both bar images stay hidden until the title sends "appear".
		stepback.setVisible(false);
		step.setVisible(false);
		
		//show FPS text set 
		showFPS();
		setEnableFps(false);
		setFPS(40.0f);
		
		// The font is kept in versionFont so dispose can free it; linear filtering smooths it at
		// the 1.5 scale set below.
		BitmapFont bf = versionFont = new BitmapFont();
		bf.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		//Version Text
		versionName = WidgetFactory.getLabel(bf, "");
		stage.addActor(versionName);
		versionName.setSize(128.0f, 32.0f);
		versionName.setOrigin(Align.center);
		versionName.setAlignment(Align.center);
		versionName.setText("ver.1.5.5");
		versionName.setFontScale(1.5f);
		versionName.setPosition(240, 16, Align.center);
		
		versionName.toFront();
	}
	
	@Override
	public void render(float delta) {
		//render function of Screen Class
		super.render(delta);
		//rendering Tweensystem
		manager.update(delta);
		
		//Loading status check 
		if(!finishflag)
		{
			//Asset Manager auto loading
			if(GameAssets.getInstance().assetManager.update())
			{
				// Runs on one frame only, because finishflag stops this branch, and loadAssets is
				// called only after the asset manager has finished.
				finishflag = true;
				GameAssets.getInstance().loadAssets();
				// Stage state (0,0,0) equal to 0 selects the opening CG here and the scenario path
				// to MainScreen later; any other value skips the CG and leads to the map screen.
				if(SaveData.getInstance().getStageState(0, 0, 0) == 0)
				{
					//stop the loading screen bgm before the CG
					bgm.stop();
					//run CG Animation 
					cg = new CGAnimation(){
						public void End()
						{
							super.End();
							cgflag = true;
						}
					};
					stage.addActor(cg);
					//Start CG Animation from 0
					cg.Start(0);
					cg.toFront();
				}
				else
				{
					cgflag = true;
				}
				//Backkey Event
				stage.addListener(new InputListener(){
					// The back key sets the interrupt, then sends SYSTEM_EXIT to this screen and
					// to the game; setCatchBackKey below keeps the platform from acting on the key
					// itself.
					public boolean keyDown(InputEvent event, int keycode)
					{
						if(keycode == Input.Keys.BACK)
						{
							setInterrupt(true);
							LoadingScreen.this.notify(null, "SYSTEM_EXIT");
							RalriNoSystem.game.notify(null, "SYSTEM_EXIT");
						}
						return super.keyDown(event, keycode);
					}
				});
				Gdx.input.setCatchBackKey(true);
				
				//initialize loading group
				ldgroup = new LoadingGroup(){
					public void notify(Object obj, String msg)
					{
						super.notify(obj, msg);
						// Sent when the group's fade-out ends; the next screen is created only if
						// missing, reinitialized and set, and this screen is disposed last.
						if(msg.equals("outcomplete"))
						{
							//Scenario
							if(SaveData.getInstance().getStageState(0, 0, 0) == 0)
							{
								StageData.getInstance().
									getStageData(0, SaveData.getInstance().getWorldIdx());
								
								if(RalriNoSystem.game.mainScr == null)
									RalriNoSystem.game.mainScr = new MainScreen();
								
								RalriNoSystem.game.mainScr.Reinit();
								RalriNoSystem.game.mainScr.FadeIn();
								RalriNoSystem.game.setScreen(RalriNoSystem.game.mainScr);
							}
							else
							{
								if(RalriNoSystem.game.mapScreen == null)
									RalriNoSystem.game.mapScreen = new MapScreen();
								RalriNoSystem.game.mapScreen.Reinit(0);
								RalriNoSystem.game.mapScreen.CheckBoostState();
								RalriNoSystem.game.mapScreen.SetLogin();
								RalriNoSystem.game.setScreen(RalriNoSystem.game.mapScreen);
							}
							LoadingScreen.this.dispose();
						}
					}
				};
				stage.addActor(ldgroup);
				
				//first load complete
				RalriNoSystem.game.notify(null, "firstloadcomplete");
			}
			else
			{
				//Loading Bar update
				float dis = (float)GameAssets.getInstance().assetManager.getProgress()
							* (float)steptx.getWidth();
				// Region width is progress times the bar texture width, so progress 0.25 on a
				// 400-pixel texture shows its left 100 pixels; the image size then follows the
				// region.
				stepregion.setRegion(0, 0, (int)dis, steptx.getHeight());
				step.setSize(stepregion.getRegionWidth(), stepregion.getRegionHeight());
				// Placed by its lower-left corner at the left edge of the centred background bar,
				// so it fills from left to right.
				step.setPosition(240 - steptx.getWidth()/2, 64 - steptx.getHeight()/2);
			}
		}
		//check flags
		else if(appearflag && cgflag)
		{
			//title loading effect done
			appearflag = false;
			//run Loading group
			ldgroup.FadeOut();
			// appearflag was cleared just above, so this fade-out runs on one frame only; bringing
			// the group to the front draws it over the title and bar.
			ldgroup.toFront();
		}
	}

	/**
	 * RalriNoScreen interface method
	 * 
	 * Input Processor setting and call show interface
	 */
	@Override
	public void show() {
		super.show();
		Gdx.input.setInputProcessor(stage);
	}
	
	public void dispose()
	{
		// Listeners and actors are removed before the title, CG and tweens are released.
		stage.getRoot().clearListeners();
		stage.clear();
		title.dispose();	
		if(cg != null){
			cg.dispose();
		}
		
		manager.killAll();
		System.gc();
		
		super.dispose();
		// Frees the music, bar textures and version font made in the constructor.
		bgm.stop();
		bgm.dispose();
		stepbacktx.dispose();
		steptx.dispose();
		versionFont.dispose();
	}

	@Override
	public void notify(Object obj, String msg) {
		
	}
}
