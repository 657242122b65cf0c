/*
 * Runs one battle screen: it stacks background images, a ControlManager that plays the battle, and
 * three overlay windows (TotalStats, FailStats, OptionWindow). Each of these overrides notify, so
 * that string messages from the battle or a window come back here. Battle results ("gameover",
 * "battlewin") update StageData and SaveData, fill and show a result window, and notify the game
 * object. A window's "backtomap" hides it and switches to the map through BackToMap. One
 * TweenManager drives the camera shake and the step-in background animation, and it advances only
 * in render. Reinit kills those tweens, resets the ControlManager and picks background textures
 * from the scene and the world index.
 */
package com.ralrino.projectl9n.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.accessor.CameraAccessor;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.group.ControlManager;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.RalriNoScreen;
import com.ralrino.projectl9n.ui.FailStats;
import com.ralrino.projectl9n.ui.OptionWindow;
import com.ralrino.projectl9n.ui.TotalStats;

public class MainScreen extends RalriNoScreen {

	/**
	 * Shared by shake and setStepInMove and advanced only in render; killAll in Reinit and dispose
	 * drops unfinished tweens, including a pending nextWaveFresh callback.
	 */
	private TweenManager manager;
	private TotalStats ts;
	private FailStats fs;
	private OptionWindow ow;
	private Image backbg1,backbg;
	/**
	 * Loaded once and given linear filtering; Reinit only swaps which of these the images draw,
	 * and dispose frees every one.
	 */
	private Texture sc0,sc1,sc2,sc4,sc5,sc6,sc7,sc8,sc9,sc10,sc11,sc12,sc13,sc3;
	private Texture backtex1,backtex;
	private Image mainbg;
	public ControlManager ctrmanager;
	
	public MainScreen()
	{
		manager = new TweenManager();
		// super.notify runs first; "backtomap" hides the window and returns to the map in mode 0,
		// and "shock" shakes the camera.
		ts = new TotalStats(){
			@Override
			public void notify(Object obj, String msg) {
				super.notify(obj, msg);
				if( msg.equals("backtomap") )
				{
					Hide();
					BackToMap(0);
				}
				else if( msg.equals("shock") )
				{
					shake();
				}
			}			
		};
		// "backtomap" uses mode 1, so the map is reinitialised with 1 and gifttime is reset.
		// "backtomapup" returns in mode 0 and then calls MapUpgrade, which works because BackToMap
		// has just made sure mapScreen exists.
		fs = new FailStats(){
			@Override
			public void notify(Object obj, String msg) {
				super.notify(obj, msg);
				if( msg.equals("backtomap") )
				{
					Hide();
					BackToMap(1);
				}else if( msg.equals("backtomapup") )
				{
					Hide();
					BackToMap(0);
					MapUpgrade();
				}
				else if( msg.equals("shock") )
				{
					shake();
				}
			}	
		};
		// "resume" clears the pause set by ShowPause or CancelBack; "backtomap" leaves the battle
		// directly.
		ow = new OptionWindow(){
			@Override
			public void notify(Object obj, String msg) {
				super.notify(obj, msg);
				if( msg.equals("resume") )
				{
					ctrmanager.setPause(false);
				}else if( msg.equals("backtomap") )
				{
					Hide();
					BackToMap(0);
				}
			}	
		};
		// Both registrations use CameraAccessor, so the numeric tween types in shake (camera) and
		// setStepInMove (image) are read by that accessor.
		Tween.registerAccessor(Camera.class, new CameraAccessor());
		Tween.registerAccessor(Actor.class, new CameraAccessor());
		// bg/2.png is loaded into three separate Texture objects (backtex1, backtex, sc1), and
		// each is disposed on its own.
		backtex1 = new Texture(Gdx.files.internal("bg/2.png"));
		backbg1 = new Image(backtex1);
		backbg1.setPosition(0,544);
		backtex = new Texture(Gdx.files.internal("bg/2.png"));
		backbg = new Image(backtex);
		backbg.setPosition(0,544);
		
		
		sc0 = new Texture(Gdx.files.internal("bg/1.png"));
		sc1 = new Texture(Gdx.files.internal("bg/2.png"));
		sc2 = new Texture(Gdx.files.internal("bg/3.png"));
		sc4 = new Texture(Gdx.files.internal("bg/4.png"));
		sc5 =  new Texture(Gdx.files.internal("bg/type2_bg.png"));
		sc6 = new Texture(Gdx.files.internal("bg/5.png"));
		sc7 = new Texture(Gdx.files.internal("bg/s3enemybtl.png"));
		sc8 = new Texture(Gdx.files.internal("bg/s3boss.png"));
		sc9 = new Texture(Gdx.files.internal("bg/s3ring.png"));
		sc10 = new Texture(Gdx.files.internal("bg/s4enemybtl.png"));
		sc11 = new Texture(Gdx.files.internal("bg/s4boss.png"));
		sc12 = new Texture(Gdx.files.internal("bg/s3bg.png"));
		sc13 = new Texture(Gdx.files.internal("bg/bombbg.png"));
		sc3 =  new Texture(Gdx.files.internal("bg/type1_bg.png"));
		sc0.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		sc1.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		sc2.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		sc3.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		sc4.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		sc5.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		sc6.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		sc7.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		sc8.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		sc9.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		sc10.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		sc11.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		sc12.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		sc13.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mainbg = new Image(sc0);			
		mainbg.setPosition(0, 0);
		
		ctrmanager = new ControlManager(){
			
			@Override
			public void notify( Object obj, String msg)
			{
				super.notify(obj, msg);
				if( msg.equals("scrshock") )
				{
					shake();
				}else if( msg.equals("gameover") )
				{
					// Any play mode other than 1 counts a game over as a failure. Mode 0 credits
					// the items gathered in battle and shows them, while other modes show the
					// fixed itemdata array, which contains no earned items.
					if(StageData.getInstance().playmode!=1)
					{
						int itemdata[] = {-1,-1,-1,0,0,0,-1,-1,-1,0,0,0};
						if( StageData.getInstance().playmode==0 )
						{
							SaveData.getInstance().getItem(getItemData());
							fs.Init(getItemData(),getScore(), getExpVal(), getGoldVal());
						}else 
						{
							fs.Init(itemdata,getScore(), getExpVal(), getGoldVal());
						}
						StageData.getInstance().setItemData(getItemData());
						fs.Show();	
						RalriNoSystem.game.notify(null,"stagefail");
					}else
					{
						// In play mode 1 a game over ends as a completion: items are credited,
						// TotalStats is shown with stars, and achievement 18 is set, plus 20 in
						// mode 2 or 19 otherwise.
						int itemdata[] = {-1,-1,-1,0,0,0,-1,-1,-1,0,0,0};
						SaveData.getInstance().getItem(getItemData());
						ts.Init(getItemData(),getScore(), getExpVal(), getGoldVal(),getStarData());
						StageData.getInstance().setItemData(getItemData());						
						ts.Show();
						
						//对应挑战成就
						SaveData.getInstance().setAchieveNum(18, 1);
						if(StageData.getInstance().playmode==2)
							SaveData.getInstance().setAchieveNum(20, 1);
						else
							SaveData.getInstance().setAchieveNum(19, 1);
					}
				}else if( msg.equals("battlewin") )
				{
					// mode becomes 1 only in play mode 2, which also records the special-stage
					// finish. It then selects the special row of stage state in the getStageState
					// and setStageState calls.
					int itemdata[] = {-1,-1,-1,0,0,0,-1,-1,-1,0,0,0};
					int mode =0;
					if( StageData.getInstance().playmode==2)
					{
						mode = 1;
						SaveData.getInstance().setSStageFinish(StageData.getInstance().stagenum,SaveData.getInstance().getWorldIdx());
					}
					//第一次通过
					if(StageData.getInstance().playmode!=1&&SaveData.getInstance().getStageState(StageData.getInstance().stagenum, mode, SaveData.getInstance().getWorldIdx())==0)
					{
						// First clear: the stage state was 0 and the play mode is not 1. The
						// reward is the preset StageData.itemdata, not the items picked up.
						itemdata = StageData.getInstance().itemdata;
						if( mode==0 )
						{
							StageData.getInstance().stageclearflag = true;
							// A normal first clear sets state 3 and unlocks the next stage only if
							// one exists. For example, with a world maximum of 15 and stagenum 14,
							// 14 < 14 fails and nothing opens. A non-negative unlocksstagenum also
							// opens that special stage.
							SaveData.getInstance().setStageState(StageData.getInstance().stagenum, 3, mode, SaveData.getInstance().getWorldIdx());
							
							//开启下一关						
							if( StageData.getInstance().stagenum<FuncTools.getWorldMaxStageNum(SaveData.getInstance().getWorldIdx())-1)
									SaveData.getInstance().setStageState(StageData.getInstance().stagenum+1,2, 0, SaveData.getInstance().getWorldIdx());
							
							//特殊关卡开启
							if( StageData.getInstance().unlocksstagenum>=0 )
									SaveData.getInstance().setStageState(StageData.getInstance().unlocksstagenum, 2, 1, SaveData.getInstance().getWorldIdx());
							
							//成就
							SaveData.getInstance().setAchieveNum(1, 1);
							SaveData.getInstance().setAchieveNum(19, 1);
						}else
						{
							// A special first clear sets state 1 in row 1 instead.
							SaveData.getInstance().setStageState(StageData.getInstance().stagenum, 1, mode, SaveData.getInstance().getWorldIdx());
							SaveData.getInstance().setAchieveNum(13, 1);
							SaveData.getInstance().setAchieveNum(20, 1);
						}
					}else
					{
						// Repeat clears: special mode gives the preset items again, and any other
						// mode gives the items actually collected.
						if( mode==1 )
						{
							itemdata = StageData.getInstance().itemdata;
							SaveData.getInstance().setAchieveNum(20, 1);
						}
						else
						{
							if(StageData.getInstance().playmode==0)
								SaveData.getInstance().setAchieveNum(19, 1);
							itemdata = getItemData();
						}
					}
					// Whichever array was chosen is credited to the save, shown in TotalStats and
					// stored back into StageData.
					SaveData.getInstance().getItem(itemdata);
					ts.Init(itemdata,getScore(), getExpVal(), getGoldVal(),getStarData());
					StageData.getInstance().setItemData(itemdata);
					ts.Show();
					if( StageData.getInstance().playmode==0 )
					{
						// The else-if chain advances the guide by at most one step per win, and
						// only on the matching pair. For example, guide step 3 advances only on
						// winning stage 1.
						if( SaveData.getInstance().getGuideStep()==0 && StageData.getInstance().stagenum==0  )
						{
							SaveData.getInstance().setGuideStep();
						}else if( SaveData.getInstance().getGuideStep()==3 && StageData.getInstance().stagenum==1 )
						{
							SaveData.getInstance().setGuideStep();
						}else if( SaveData.getInstance().getGuideStep()==5 && StageData.getInstance().stagenum==2 )
						{
							SaveData.getInstance().setGuideStep();
						}else if( SaveData.getInstance().getGuideStep()==7 && StageData.getInstance().stagenum==4 )
						{
							SaveData.getInstance().setGuideStep();
						}else if( SaveData.getInstance().getGuideStep()==12 && StageData.getInstance().stagenum==11 )
						{
							SaveData.getInstance().setGuideStep();
						}else if( SaveData.getInstance().getGuideStep()==10 && StageData.getInstance().stagenum==8 )
						{
							SaveData.getInstance().setGuideStep();
						}else if( SaveData.getInstance().getGuideStep()==14 && StageData.getInstance().stagenum==14 )
						{
							SaveData.getInstance().setGuideStep();
						}
					}
					RalriNoSystem.game.notify( null, "stagefinish");
				}else if( msg.equals("pause") )
				{
					// Opens the option window with argument 1, the same call ShowPause makes.
					ow.Show(1);
				}else if( msg.equals("setstepin"))
				{
					setStepInMove();
				}
			}	
		};
		// The order of adding sets the draw order: both background copies, then mainbg, then the
		// battle, then the windows; toFront keeps each window above everything added before it.
		stage.addActor(backbg1);
		stage.addActor(backbg);
		stage.addActor(mainbg);
		stage.addActor(ctrmanager);	
		GameAssets.getInstance().SoundPlay(true, true, "", 1);
		stage.addActor(ts);
		ts.toFront();
		stage.addActor(fs);
		fs.toFront();
		stage.addActor(ow);
		ow.toFront();
	}
	
	/**
	 * Also the fallback of CancelBack when no window consumes the back press.
	 */
	public void ShowPause()
	{
		ow.Show(1);
		ctrmanager.setPause(true);
	}
	
	/**
	 * Resets origin, scale and colour so that every call starts from the same state. It then
	 * centres backbg at x 240 with its bottom edge at 544; a height of 256 gives a centre y of
	 * 672.
	 */
	public void setStepInMove()
	{
		float tx = 240;
		float ty = 544+backbg.getHeight()/2;
		
		backbg.setOrigin(Align.center);
		backbg.setScale(1);
		backbg.setColor(1,1,1,1);
		backbg.setPosition(tx, ty,Align.center);
		
		// Tween types 5, 1 and 4 are handled by the CameraAccessor registered for Actor
		Timeline.createSequence().beginParallel()
			.push( Tween.to(backbg, 5, 3.6f).target(1.5f).ease(Linear.INOUT)) 
			.push( Tween.to(backbg, 1, 0.3f).target(tx, ty-12).repeatYoyo(12, 0) )
			.beginSequence().pushPause(3).push( Tween.to(backbg, 4, 0.6f).target(0))
			.end()
			.end()
			.push( Tween.call(new TweenCallback(){
				@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {
					// Resumes the battle flow once the step-in animation ends; it never fires if
					// killAll runs first.
					ctrmanager.nextWaveFresh();
				}
			}) )
			.start(manager);
	}
	
	/**
	 * Six jumps and six returns of 0.02s each, about 0.24s in all. MathUtils.random(32) gives 0 to
	 * 32 inclusive, so each target is 224 to 256 on x and 384 to 416 on y, within 16 units of the
	 * rest point (240,400). Random targets are drawn once, when the timeline is built.
	 */
	public void shake()
	{
		Timeline.createSequence()
		.push( Tween.to(stage.getCamera(), 2, 0.02f).target(256-MathUtils.random(32),416-MathUtils.random(32)))
		.push( Tween.to(stage.getCamera(), 2, 0.02f).target(240,400))
		.push( Tween.to(stage.getCamera(), 2, 0.02f).target(256-MathUtils.random(32),416-MathUtils.random(32)))
		.push( Tween.to(stage.getCamera(), 2, 0.02f).target(240,400))
		.push( Tween.to(stage.getCamera(), 2, 0.02f).target(256-MathUtils.random(32),416-MathUtils.random(32)))
		.push( Tween.to(stage.getCamera(), 2, 0.02f).target(240,400))
		.push( Tween.to(stage.getCamera(), 2, 0.02f).target(256-MathUtils.random(32),416-MathUtils.random(32)))
		.push( Tween.to(stage.getCamera(), 2, 0.02f).target(240,400))
		.push( Tween.to(stage.getCamera(), 2, 0.02f).target(256-MathUtils.random(32),416-MathUtils.random(32)))
		.push( Tween.to(stage.getCamera(), 2, 0.02f).target(240,400))
		.push( Tween.to(stage.getCamera(), 2, 0.02f).target(256-MathUtils.random(32),416-MathUtils.random(32)))
		.push( Tween.to(stage.getCamera(), 2, 0.02f).target(240,400))
		.start(manager);
	}

	
	/**
	 * Creates the MapScreen lazily and keeps it on the game object for reuse. A nonzero mode
	 * always reinitialises it with 1 and zeroes gifttime. Mode 0 does the same only when gifttime
	 * exceeds 300 and world 0 is cleared; for example, 301 with world 0 cleared gives Reinit(1),
	 * and 300 gives Reinit(0).
	 */
	public void BackToMap( int mode )
	{
		if( RalriNoSystem.game.mapScreen==null )
			RalriNoSystem.game.mapScreen = new MapScreen();
		RalriNoSystem.game.setScreen(RalriNoSystem.game.mapScreen);
		RalriNoSystem.game.mapScreen.show();
		if( mode!=0 )
		{
			RalriNoSystem.game.mapScreen.Reinit(1);
			RalriNoSystem.game.gifttime = 0;
		}else 
		{
			if( RalriNoSystem.game.gifttime> 300&&SaveData.getInstance().isWorldClear(0))
			{
				RalriNoSystem.game.gifttime = 0;
				RalriNoSystem.game.mapScreen.Reinit(1);
			}else
				RalriNoSystem.game.mapScreen.Reinit(0);
		}
		RalriNoSystem.game.mapScreen.setStageUnlock();
		//序章
		if( SaveData.getInstance().getGuideStep()==1 )
		{
			
			RalriNoSystem.game.mapScreen.SetLogin();
		}
		RalriNoSystem.game.mapScreen.FadeIn();
	}
	
	/**
	 * Assumes mapScreen is already set; the only caller here runs it right after BackToMap.
	 */
	public void MapUpgrade()
	{
		RalriNoSystem.game.mapScreen.MapUpgrade();
	}
	
	/**
	 * Hides both result windows, drops every running tween and resets the battle before any
	 * backgrounds change, then tells the game whether a normal stage or a challenge is starting.
	 */
	public void Reinit() {
		GameAssets.getInstance().SoundPlay(true, true, "mainbgm", 1);
		fs.setVisible(false);
		ts.setVisible(false);
		manager.killAll();
		ctrmanager.Init();
		if( StageData.getInstance().playmode==0 )
		{
			RalriNoSystem.game.notify( null, "stagestart");
		}else 
			RalriNoSystem.game.notify( null, "ChallengeTimes");
		
		// Both background images always get the same texture. For a world index outside 0 to 3,
		// scenes 1 and 0 leave the previous drawable unchanged, and so does mainbg.
		if( StageData.getInstance().scene==1 )
		{
			//如果是boss关
			if( SaveData.getInstance().getWorldIdx()==0)
			{
				backbg.setDrawable(new TextureRegionDrawable(new TextureRegion(sc2)));
				backbg1.setDrawable(new TextureRegionDrawable(new TextureRegion(sc2)));
			}else if( SaveData.getInstance().getWorldIdx()==1 )
			{
				backbg.setDrawable(new TextureRegionDrawable(new TextureRegion(sc4)));
				backbg1.setDrawable(new TextureRegionDrawable(new TextureRegion(sc4)));
			}else if( SaveData.getInstance().getWorldIdx()==2 )
			{
				backbg.setDrawable(new TextureRegionDrawable(new TextureRegion(sc8)));
				backbg1.setDrawable(new TextureRegionDrawable(new TextureRegion(sc8)));
			}else if( SaveData.getInstance().getWorldIdx()==3 )
			{
				backbg.setDrawable(new TextureRegionDrawable(new TextureRegion(sc11)));
				backbg1.setDrawable(new TextureRegionDrawable(new TextureRegion(sc11)));
			}
			
		}else if( StageData.getInstance().scene ==2 )
		{
			backbg.setDrawable(new TextureRegionDrawable(new TextureRegion(sc3)));
			backbg1.setDrawable(new TextureRegionDrawable(new TextureRegion(sc3)));
		}else if( StageData.getInstance().scene ==3 )
		{
			backbg.setDrawable(new TextureRegionDrawable(new TextureRegion(sc13)));
			backbg1.setDrawable(new TextureRegionDrawable(new TextureRegion(sc13)));
		}else 
		{
			if( SaveData.getInstance().getWorldIdx()==0)
			{
				backbg.setDrawable(new TextureRegionDrawable(new TextureRegion(sc1)));
				backbg1.setDrawable(new TextureRegionDrawable(new TextureRegion(sc1)));
			}else if( SaveData.getInstance().getWorldIdx()==1 )
			{
				backbg.setDrawable(new TextureRegionDrawable(new TextureRegion(sc6)));
				backbg1.setDrawable(new TextureRegionDrawable(new TextureRegion(sc6)));
			}else if( SaveData.getInstance().getWorldIdx()==2 )
			{
				backbg.setDrawable(new TextureRegionDrawable(new TextureRegion(sc7)));
				backbg1.setDrawable(new TextureRegionDrawable(new TextureRegion(sc7)));
			}else if( SaveData.getInstance().getWorldIdx()==3 )
			{
				backbg.setDrawable(new TextureRegionDrawable(new TextureRegion(sc10)));
				backbg1.setDrawable(new TextureRegionDrawable(new TextureRegion(sc10)));
			}
		}
		
		if( SaveData.getInstance().getWorldIdx()==0 )
			mainbg.setDrawable(new TextureRegionDrawable(new TextureRegion(sc0)));
		else 
		if( SaveData.getInstance().getWorldIdx()==1 )	
			mainbg.setDrawable(new TextureRegionDrawable(new TextureRegion(sc5)));
		else 
		if( SaveData.getInstance().getWorldIdx()==2 )	
			mainbg.setDrawable(new TextureRegionDrawable(new TextureRegion(sc9)));	
		else if( SaveData.getInstance().getWorldIdx()==3 )	
			mainbg.setDrawable(new TextureRegionDrawable(new TextureRegion(sc12)));	
	}

	public void InCmp()
	{
		
	}
	
	public void OutCmp()
	{
		
	}
	
	/**
	 * Tweens advance after the stage update with the same delta, so shake and step-in run in frame
	 * time.
	 */
	@Override
	public void render(float delta) {
		super.render(delta);
		manager.update(delta);
	}
	
	@Override
	public void show() {
		// Sends input to the stage so that the battle and the windows receive touches.
		super.show();
		Gdx.input.setInputProcessor(stage);
	}
	
	
	@Override
	public void dispose() {
		// Stops tweens before the objects they animate or call back into are disposed.
		super.dispose();
		manager.killAll();
		ctrmanager.dispose();
		ow.dispose();
		sc1.dispose();
		sc2.dispose();
		sc3.dispose();
		sc0.dispose();
		sc4.dispose();
		sc5.dispose();
		sc6.dispose();
		sc7.dispose();
		sc8.dispose();
		sc9.dispose();
		sc10.dispose();
		sc11.dispose();
		sc12.dispose();
		sc13.dispose();
		backtex1.dispose();
		backtex.dispose();
	}
	
	
	@Override
	public void CancelBack()
	{
		// The back key goes to the fail window, the results window and the option window in turn;
		// the first one whose CancelBack returns true consumes it. Closing the option window this
		// way also unpauses, and if nothing consumes the key the pause window opens.
		super.CancelBack();
		if( fs!=null )
			if( fs.CancelBack() ) return;
		if( ts!=null )
			if( ts.CancelBack() ) return;
		if( ow!=null )
			if( ow.CancelBack() ){ ctrmanager.setPause(false); return;}
		ShowPause();
	}

}
