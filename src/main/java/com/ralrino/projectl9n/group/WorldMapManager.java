/*
 * Builds and drives a vertically scrolling world map as a scene2d Group. Every act() turns the
 * scroll offset worldy, which drags, flings and easing change, into positions for two tiled
 * background layers, a parallax layer, portal doors, ambient animations and two pools of recycled
 * stage points. Each StagePoint works out its stage number from its pool slot plus the current
 * 1600-pixel band, then styles itself from the state SaveData stores for that stage. setUnlock,
 * showStepPoint and setCUnlock play Universal Tween Engine timelines on the shared manager, which
 * advances only inside act(), and they write SaveData at fixed moments along those timelines. The
 * portal doors and the fade actor chain into ChangeWorld, which swaps textures and limits and then
 * recentres the map.
 */
package com.ralrino.projectl9n.group;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.spine.CowSpine;
import com.ralrino.projectl9n.spine.FliesLight;
import com.ralrino.projectl9n.spine.GuideHandSpine;
import com.ralrino.projectl9n.spine.LedSpine;
import com.ralrino.projectl9n.spine.SheepSpine;
import com.ralrino.projectl9n.spine.TPDoor;
import com.ralrino.projectl9n.spine.TreeSpine;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class WorldMapManager extends Group implements Disposable , IBsuEventListener{
	//baseinfo
	private float time;
	private Image bg = null;	
	private Image buffbg = null;
	private Image fbg = null;	
	private Image fbuffbg = null;
	private Texture  bgt1 = null;
	private Texture bgt2 = null;
	private Texture bgcover = null;
	//stageinfo
	private StagePoint[] stagepoint = new StagePoint[20];
	/**
	 * Pool of four special-stage points, reused for every 1600-pixel band like the twenty normal
	 * points, so slot i stands for special stages i, i+4, i+8 and so on.
	 */
	private StagePoint [] sspoint = new StagePoint[4];
	/**
	 * Shared by every StagePoint listener. It is set on an accepted touchDown and cleared on
	 * touchUp, on a drag outside the point, or on a fling, so only one point can be pressed at a
	 * time and a fling cancels a pending press.
	 */
	private boolean pressflag = false;
	/**
	 * Stage the map centres on; setMapStagePos sets it from the saved unlock number, and the
	 * unlock animations treat nowstagenum-1 as the stage just cleared.
	 */
	private int nowstagenum;
	/**
	 * These defaults feed only the constructor's maxheight; ChangeWorld replaces both from
	 * FuncTools for the chosen world.
	 */
	private int maxstage = 50;
	private int maxspstage = 5;
	private Skill test = new Skill();
	private Image [] showpoint = new Image[3];
	private Image [] showspoint =new Image[3];
	private Image [] showstar = new Image[3];
	private Image [] showstars = new Image [3];
	/**
	 * Every timeline in this class and in StagePoint starts on this manager, and act() is what
	 * updates it, so all animations stop while the group is not being acted.
	 */
	private TweenManager manager = new TweenManager();
	/**
	 * Holder for the shared particle effect. StagePoint.Refresh reparents it into whichever point
	 * shows the current stage, and act() hides it each frame before that Refresh can show it
	 * again.
	 */
	private Group ngroup = new Group ();
	private MAnimation manimation = new MAnimation();
	private GuideHandSpine hand = new GuideHandSpine();
	private GuideTextGroup guidetext = new GuideTextGroup();
	private float[] tppos = new float[0];
	/**
	 * This class never assigns it, so it stays 0 and scrolllistener only follows drags from
	 * pointer 0.
	 */
	private int draggingPointer;
	private int worldidx;
	public int getWorldIdx() {
		return worldidx;
	}
	public boolean getGuideFlag()
	{
		return guideflag;
	}
	public int getSSNowStageNum()
	{
		return nowsstagenum;
	}
	/**
	 * Centres the map on the saved unlock index and returns the centre of the point for
	 * StageData's current stage. The scroll target is the stage's point Y within its band, plus
	 * 1600 for each full band of 20, minus 400, clamped to [0, maxheight]. For example, index 25
	 * with getPointY(5)=300 gives 300+1600-400=1500. The returned position is the point's current
	 * actor position, which Refresh updates during act().
	 */
	public float[] setMapStagePos()
	{
		float [] pos = {0,0};
		int idx = SaveData.getInstance().getUnlockNum();
		// A negative unlock number is treated as index 0.
		if(idx < 0)
			idx = 0;
		if(idx != 0){
			float y =  FuncTools.getPointY(idx%20,worldidx) + (idx/20)*800 * 2 - 400;
			if(y < 0)
				worldy = 0;
			else if(y > maxheight)
				worldy = maxheight;
			else
				worldy = y;
			int i = (int)(worldy/(800*2));
			int t = idx%20;
			nowstagenum = idx;
			guideflag = false;
			for(int j = 0;j < 20 ;j ++)
			{
				if(j == StageData.getInstance().stagenum % 20)
				{
					pos[0] = stagepoint[j].getX(Align.center);
					pos[1] = stagepoint[j].getY(Align.center);
					break;
				}	
			}
			// Play mode 0 returns the normal point chosen by stagenum%20, mode 2 the special point
			// chosen by stagenum%4, and any other mode the fixed position (32, 596).
			if(StageData.getInstance().playmode == 0)
				for(int j = 0;j < 20 ;j ++)
				{
					if(j == StageData.getInstance().stagenum % 20)
					{
						pos[0] = stagepoint[j].getX(Align.center);
						pos[1] = stagepoint[j].getY(Align.center);
						return pos;
					}	
				}
			else if(StageData.getInstance().playmode == 2)
			{
				for(int j = 0;j < 4 ;j ++)
				{
					if(j == StageData.getInstance().stagenum % 4)
					{
						pos[0] = sspoint[j].getX(Align.center);
						pos[1] = sspoint[j].getY(Align.center);
						return pos;
					}	
				}
			}else{
				pos[0] = 32;
				pos[1] = 596;
			}
			return pos;
		}else{
			// Index 0 pins the map to its bottom; with worldy 0 the band is 0, so nowstagenum
			// becomes 0. guideflag is left unchanged on this path.
			worldy = 0;
			int i = (int)(worldy/(800*2));
			int stagenum = i * 20 + idx%20;
			nowstagenum = stagenum;
			if(StageData.getInstance().playmode == 0)
				for(int j = 0;j < 20 ;j ++)
				{
					if(j == StageData.getInstance().stagenum % 20)
					{
						pos[0] = stagepoint[j].getX(Align.center);
						pos[1] = stagepoint[j].getY(Align.center);
						return pos;
					}	
				}
			else if(StageData.getInstance().playmode == 2)
			{
				for(int j = 0;j < 4 ;j ++)
				{
					if(j == StageData.getInstance().stagenum % 4)
					{
						pos[0] = sspoint[j].getX(Align.center);
						pos[1] = sspoint[j].getY(Align.center);
						return pos;
					}	
				}
			}else{
				pos[0] = 32;
				pos[1] = 596;
			}
			return pos;
		}
	}
	/**
	 * Normalizes saved states before the map is shown. The current normal stage goes from state 2
	 * to 0, the previous normal stage from 3 to 1, and every special stage of this world in state
	 * 2 goes to 0. Note the argument order: setStageState takes (stage, state, type, world), while
	 * getStageState takes (stage, type, world).
	 */
	public void CheckBoostState()
	{
		System.out.println("now stage number" + nowstagenum) ;
		//检查普通关卡中是否有二星状态的
		if(SaveData.getInstance().getStageState(nowstagenum,0,worldidx) == 2)
		{
			SaveData.getInstance().setStageState(nowstagenum, 0, 0,worldidx);
		}
		if(nowstagenum -1 >= 0)
		{
			//检查上一关卡的特殊结果是否有保存状态3(**)
			if(SaveData.getInstance().getStageState(nowstagenum-1,0,worldidx) == 3)
				SaveData.getInstance().setStageState(nowstagenum-1, 1, 0,worldidx);
		}
		for(int i = 0;i<FuncTools.getWorldMaxSStageNum(worldidx);i ++)
		{
			if(SaveData.getInstance().getStageState(i,1,worldidx) == 2)
			{
				SaveData.getInstance().setStageState(i, 0, 1,worldidx);
			}
		}
	}
	/**
	 * Plays the reveal over the current stage's cap. StagePoint.setCUnlock places lockcapblank on
	 * that point's lockcap. After 0.1s a type 4 tween runs to 1 over 0.5s, the unlock is saved at
	 * that moment, the tween returns to 0 over 0.5s, and then the image hides and cunlockover is
	 * sent. The save lands about 0.6s in, so if act() stops earlier the stage stays locked.
	 */
	public void setCUnlock()
	{
		stagepoint[nowstagenum%20].setCUnlock();
		// notify on this class has an empty body, so cunlock and cunlockover take effect only
		// through a subclass that overrides it.
		notify(null, "cunlock");
		lockcapblank.setColor(1,1,1,0);
		lockcapblank.setVisible(true);
		Timeline.createSequence().pushPause(0.1f).push(Tween.to(lockcapblank, 4, 0.5f).target(1)).
			push(Tween.call(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					SaveData.getInstance().setStageCUnlock(nowstagenum, worldidx);
				}
			})).
			push(Tween.to(lockcapblank, 4, 0.5f).target(0)).
			push(Tween.call(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					lockcapblank.setVisible(false);
					WorldMapManager.this.notify(null, "cunlockover");
				}
			})).
			start(manager);
	}
	/**
	 * Starts the after-clear sequence. It places the three link dots along the path out of stage
	 * nowstagenum-1 and starts the next point's unlock. It then asks StageData whether clearing
	 * that stage opens a special stage, and plays showStepPoint in mode 1 if so, otherwise mode 0.
	 * With nowstagenum 0 the path index is -1, because Java's % keeps the sign.
	 */
	public void setUnlock()
	{
		//星星上浮
		for(int i = 0 ; i <3;i++)
		{
			// Same band wrapping as StagePoint.Refresh: subtract the offset inside the current
			// 1600 band, and if the dot falls below -800, move it up one band. For example, worldy
			// 3000 gives an offset of 1400, so a dot at 500 lands at -900 and wraps to 700.
			float x = FuncTools.getSPointX((nowstagenum-1)%20,i,worldidx);
			float y = FuncTools.getSPointY((nowstagenum-1)%20,i,worldidx);
			int iorderNum = (int)(worldy/(800*2));
			y = y - (worldy - iorderNum*(800*2));
			if(y < -800)
			{
				iorderNum++;
				y+=(800*2);
				showpoint[i].setPosition(x, y,Align.center);
			}else{
				showpoint[i].setPosition(x, y,Align.center);
			}
		}
		// Raises the star images to the top of whatever parent each currently has.
		showstar[0].toFront();
		showstar[1].toFront();
		showstar[2].toFront();
		//解锁下一关卡
		stagepoint[nowstagenum%20].setUnlock(nowstagenum);
		//检查是否解锁特殊关卡
		nowsstagenum =StageData.getSUnlockNum(nowstagenum - 1,worldidx);
		// The result is also stored in nowsstagenum, which the special-point callbacks and the
		// unlockover handler read later; a negative value selects mode 0.
		if(nowsstagenum >= 0)
		{
			showStepPoint(1);
		}else{
			showStepPoint(0);
		}
	}
	/**
	 * Schedules up to three timelines from the same start. The first writes states at 1.2s+time.
	 * The second runs the flying stars and link dots, unless the world's last stage was cleared in
	 * mode 0. In mode 1, the third unlocks the special point at 1.8s+time.
	 */
	public void showStepPoint(final int mode)
	{
		showstar[0].setScale(0);showstar[1].setScale(0);showstar[2].setScale(0);
		showstar[0].setOrigin(Align.center);showstar[1].setOrigin(Align.center);showstar[2].setOrigin(Align.center);
		showstar[0].setVisible(true);showstar[1].setVisible(true);showstar[2].setVisible(true);
		showpoint[0].setScale(0);showpoint[1].setScale(0);showpoint[2].setScale(0);
		showpoint[0].setOrigin(Align.center);showpoint[1].setOrigin(Align.center);showpoint[2].setOrigin(Align.center);
		showpoint[0].setVisible(true);showpoint[1].setVisible(true);showpoint[2].setVisible(true);
		// Each star's own delay depends on how many earned stars came before it, while time adds
		// i*0.2+0.1 per earned slot. For stars {true,false,true} the delays are 0.1 and 0.3, and
		// time is 0.1+0.5=0.6, so the state-write timeline waits 1.8s.
		boolean[] b = SaveData.getInstance().getStarState(nowstagenum-1,worldidx);
		float time = 0;
		int num = 0;
		for(int i = 0;i<3 ;i++)
		{
			if(b[i])
			{
				ShowStar(i,num*0.2f+0.1f);
				time += i * 0.2f + 0.1f;
				num ++;
			}
		}
		Timeline.createSequence().pushPause(1.2f+time).push(Tween.call(new TweenCallback() {
			
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				// Clearing the world's last stage marks the world clear, seeds stage 0 of the next
				// world with state 0, sets the forward door to mode 0 and sends worldclear. For
				// worlds below 3, stage 0 of the next world is also saved as cap-unlocked unless
				// StageData puts it in lock mode.
				if(nowstagenum >= FuncTools.getWorldMaxStageNum(worldidx))
				{
					SaveData.getInstance().setWorldClear(worldidx);
					SaveData.getInstance().setStageState(0, 0, 0,worldidx+1);
					tpdoor.setMoveMode(0);
					WorldMapManager.this.notify(null,"worldclear");
					if(worldidx < 3 && !StageData.getInstance().isStageLockMode(0, worldidx + 1))
					{
						SaveData.getInstance().setStageCUnlock(0, worldidx +1);
					}
				}
				// Runs on every path and moves the cleared stage to state 1, so Refresh switches
				// it from the state 3 display to its stars and link dots.
				SaveData.getInstance().setStageState(nowstagenum-1, 1, 0,worldidx);
			}
		})).
		start(manager);
		// Skipped only when the world's last stage was cleared in mode 0; Refresh also keeps link
		// dots hidden from maxstage-1 on.
		if(nowstagenum < FuncTools.getWorldMaxStageNum(worldidx) || mode != 0){
			Timeline.createSequence().pushPause(0.2f +time).push(Tween.call(new TweenCallback() {
			
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					GameAssets.getInstance().SoundPlay(true, true, "pointappear",1.0f);
					// Star states are read again when the callback fires, so the flight follows
					// SaveData as it stands at that time.
					boolean[] b = SaveData.getInstance().getStarState(nowstagenum-1,worldidx);
					float time = 0;
					int num = 0;
					for(int i = 0;i<3 ;i++)
					{
						if(b[i])
						{
							FlyStar(i,num*0.2f+0.1f);
							time += i * 0.2f + 0.1f;
							num ++;
						}else{
							showstars[i].setVisible(false);
						}
					}
				}
			})).push(Tween.to(showpoint[0], 5, 0.15f).target(1.1f)).push(Tween.to(showpoint[0], 5, 0.1f).target(1)).
			push(
				Tween.call(new TweenCallback() {
		
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						GameAssets.getInstance().SoundPlay(true, true, "pointappear",1.0f);
					}
				})).pushPause(0.2f).push(Tween.to(showpoint[1], 5, 0.15f).target(1.1f)).push(Tween.to(showpoint[1], 5, 0.1f).target(1)).
			push(
				Tween.call(new TweenCallback() {
		
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						GameAssets.getInstance().SoundPlay(true, true, "pointappear",1.0f);
					}
				})).pushPause(0.2f).push(Tween.to(showpoint[2], 5, 0.15f).target(1.1f)).push(Tween.to(showpoint[2], 5, 0.1f).target(1)).
			start(manager);
		}
		// Special path: at 1.8s+time the slot nowsstagenum%4 starts its unlock, and its three dots
		// are placed with the same band wrapping and then pop one after another with a sound.
		if(mode != 0 ){
			Timeline.createSequence().pushPause(1.8f + time).push(Tween.call(new TweenCallback() {
				
				@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {
					sspoint[nowsstagenum%4].setUnlock(nowsstagenum);
					for(int i = 0 ; i <3;i++)
					{
						float x = FuncTools.getSSPointX(nowsstagenum%4,i,worldidx);
						float y = FuncTools.getSSPointY(nowsstagenum%4,i,worldidx);
						int iorderNum = (int)(worldy/(800*2));
						y = y - (worldy - iorderNum*(800*2));
						if(y < -800)
						{
							iorderNum++;
							y+=(800*2);
							showspoint[i].setPosition(x, y,Align.center);
						}else{
							showspoint[i].setPosition(x, y,Align.center);
						}
					}
					showspoint[0].setScale(0);showspoint[1].setScale(0);showspoint[2].setScale(0);
					showspoint[0].setOrigin(Align.center);showspoint[1].setOrigin(Align.center);showspoint[2].setOrigin(Align.center);
					showspoint[0].setVisible(true);showspoint[1].setVisible(true);showspoint[2].setVisible(true);
					GameAssets.getInstance().SoundPlay(true, true, "pointappear",1.0f);
				}
			})).push(Tween.to(showspoint[0], 5, 0.15f).target(1.1f)).push(Tween.to(showspoint[0], 5, 0.1f).target(1)).
			push(
				Tween.call(new TweenCallback() {
		
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						GameAssets.getInstance().SoundPlay(true, true, "pointappear",1.0f);
					}
				})).pushPause(0.2f).push(Tween.to(showspoint[1], 5, 0.15f).target(1.1f)).push(Tween.to(showspoint[1], 5, 0.1f).target(1)).
			push(
				Tween.call(new TweenCallback() {
		
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						GameAssets.getInstance().SoundPlay(true, true, "pointappear",1.0f);
					}
				})).pushPause(0.2f).push(Tween.to(showspoint[2], 5, 0.15f).target(1.1f)).push(Tween.to(showspoint[2], 5, 0.1f).target(1)).
			start(manager);
		}
	}
	/**
	 * Pops one star image after the given delay, with a type 5 tween to 1.1 over 0.15s and back to
	 * 1 over 0.1s; the closing callback does nothing.
	 */
	public void ShowStar(int idx,float time)
	{
		showstar[idx].toFront();
		Timeline.createSequence().pushPause(time).push(Tween.to(showstar[idx], 5, 0.15f).target(1.1f)).
		push(Tween.to(showstar[idx], 5, 0.1f).target(1)).push(Tween.call(new TweenCallback() {
			
			@Override
			public void onEvent(int type, BaseTween<?> source) {

			}

		})).start(manager);
	}
	/**
	 * Starts the flying copy where the matching showstar sits, adding that star's parent offset
	 * because Refresh may have moved showstar into a StagePoint. Over 0.3s it tweens to this
	 * group's centre plus 24 while type 5 reaches 2. Over the next 1s it moves to (432, 736) while
	 * type 5 drops to 0, and then it sends getstar.
	 */
	public void FlyStar(int idx,float time)
	{
		showstars[idx].toFront();
		showstars[idx].setOrigin(Align.center);
		showstars[idx].setVisible(true);
		showstars[idx].setScale(1);
		showstars[idx].setPosition(showstar[idx].getX()+showstar[idx].getParent().getX(), showstar[idx].getY()+showstar[idx].getParent().getY());
		Timeline.createSequence().pushPause(time).beginParallel().push(Tween.to(showstars[idx], 5, 0.3f).target(2)).
		push(Tween.to(showstars[idx], 1, 0.3f).target(getX(Align.center),getY(Align.center)+24)).end()
		.beginParallel()
		.push(Tween.to(showstars[idx],1,1f).target(432,736))
		.push(Tween.to(showstars[idx], 5, 1f).target(0)).end()
		.push(Tween.call(new TweenCallback() {
			
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				WorldMapManager.this.notify(null, "getstar");
			}
		})).start(manager);
	}
	//specialstageinfo
	private Image comming;
	private Image cloudlock;
	
	private TextureRegion bgrg1;
	private TextureRegion bgrg2;
	private TextureRegion fbgrg1;
	private TextureRegion fbgrg2;
	/**
	 * Last local y seen by scrolllistener; each drag step moves worldy by the difference and then
	 * stores the new y.
	 */
	private float sty;
	private Image ucover;
	private Image dcover;
	/**
	 * Offset that pan() accumulates. act() drains it toward 0, by each inertia step's size while
	 * time runs and then at 1000 px per second, moving worldy with it in that second phase.
	 */
	private float movy;
	/**
	 * Negated vertical velocity of the last fling, applied by act() scaled by the remaining time.
	 */
	private float mounty;
	/**
	 * While a guide sets this, both scroll listeners ignore input; CleanGuide clears it, and so
	 * does setMapStagePos for a non-zero unlock index.
	 */
	private boolean guideflag;
	/**
	 * Cleared on touchDown and set on touchUp. act() runs inertia only while it is set, and
	 * StagePoint accepts a tap only while it is clear.
	 */
	private boolean panflag;
	/**
	 * Stage number of the last pressed point; it is -1 until a point is pressed or setSecNum is
	 * called.
	 */
	private int secstagenum;
	private int secstagetype;
	private Image lockcapblank;
	/**
	 * Accessor registration must come before any Tween on an Actor. The default maxstage of 50
	 * gives maxheight (50/5-2)*400+192 = 3392, and negative results are clamped to 0. Field
	 * initializers for tpdoor, tpdoor2, mf and both listeners run before this body, so those
	 * objects already exist when they are added below.
	 */
	public WorldMapManager()
	{
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		worldy = 0.0f;
		maxheight = (maxstage/5 - 2) * 400 + 192;
		if(maxheight < 0)
			maxheight = 0;
		// Created here and disposed in dispose(); the other textures come from GameAssets.
		bgcover = new Texture(Gdx.files.internal("stageicon/mapcover.png"));
		comming = new Image(GameAssets.getInstance().comming);
		cloudlock = new Image(GameAssets.getInstance().cloudlock);
		bgrg1 = new TextureRegion(GameAssets.getInstance().map0);
		bgrg2 = new TextureRegion(GameAssets.getInstance().map0);
		fbgrg1 = new TextureRegion(GameAssets.getInstance().map0b);
		fbgrg2 = new TextureRegion(GameAssets.getInstance().map0b);
		
		bg = new Image(bgrg1);
		buffbg = new Image(bgrg2);
		fbg = new Image(fbgrg1);
		fbuffbg = new Image(fbgrg2);
		ucover = new Image(bgcover);
		dcover = new Image(bgcover);
			
			// Each layer is two 480x800 tiles stacked; act() shifts them so the pair always covers
			// the 800-pixel view.
			bg.setSize(480, 800);
			buffbg.setSize(480, 800);
			bg.setPosition(0, 0);
			buffbg.setPosition(0, 800);
			fbg.setSize(480, 800);
			fbuffbg.setSize(480, 800);
			fbg.setPosition(0, 0);
			fbuffbg.setPosition(0, 800);
		setSize(480, 800);
		dcover.setSize(getWidth(), dcover.getHeight());
		ucover.setSize(getWidth(), ucover.getHeight());
		dcover.setPosition(0, 0);
		ucover.setPosition(0, 800-ucover.getHeight());
		// The bottom cover is the same image turned 180 degrees about its centre, and both covers
		// are half transparent; draw() paints them after the children.
		dcover.setOrigin(1);
		dcover.setRotation(180);
		dcover.setColor(1,1,1,0.5f);
		ucover.setColor(1,1,1,0.5f);
		addActor(bg);
		addActor(buffbg);
		addActor(fbg);
		addActor(fbuffbg);
		// Child order sets draw order: background tiles, ambient animation, link dots and stars,
		// stage points, then the doors and the fade added last.
		addActor(manimation);
		movy = mounty = 0;
		panflag = false;
		
		pressflag = false;
		secstagenum = -1;
		for(int i = 0 ; i <3;i++)
		{
			showpoint[i] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "stagelinkpoint"));
			showpoint[i].setVisible(false);
			addActor(showpoint[i]);
			showspoint[i] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "sstagelinkpoint"));
			showspoint[i].setVisible(false);
			addActor(showspoint[i]);
			showstar[i] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "stagestar"));
			showstar[i].setVisible(false);
			addActor(showstar[i]);
			showstars[i] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "stagestar"));
			showstars[i].setVisible(false);
			addActor(showstars[i]);
		}
		lockcapblank = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_stagecap2"));
		addActor(lockcapblank);
		lockcapblank.setVisible(false);
		// Each normal point's three link dots are children of this group rather than of the point,
		// so they use map coordinates and draw beneath the point added next.
		for (int i = 0; i < stagepoint.length; i++) {
			stagepoint[i] = new StagePoint(i,0){
				@Override
				public void notify(Object obj, String msg) {
					super.notify(obj, msg);
					// A press records the point's stage number and type before forwarding
					// secstage.
					if(msg.equals("stagepress"))
					{
						secstagenum = getStageNum(); 
						secstagetype = getStageType();
						WorldMapManager.this.notify(null,"secstage");
					}else if(msg.equals("unlockover"))
					{
						showpoint[0].setVisible(false);showpoint[1].setVisible(false);showpoint[2].setVisible(false);
						showstar[0].setVisible(false);showstar[1].setVisible(false);showstar[2].setVisible(false);
						if(nowstagenum < maxstage)
							SaveData.getInstance().setStageState(nowstagenum,0,0,worldidx);
						ngroup.setVisible(true);
						WorldMapManager.this.notify(null, "unlockover");
						if(nowsstagenum == -1)
							StageData.getInstance().stageclearflag = false;
					}
				}
			};
			addActor(stagepoint[i].openpoint[0]);
			addActor(stagepoint[i].openpoint[1]);
			addActor(stagepoint[i].openpoint[2]);
			
			addActor(stagepoint[i]);
		}
		for(int i = 0; i < sspoint.length;i++)
		{
			sspoint[i] = new StagePoint(i,1){
				@Override
				public void notify(Object obj, String msg) {
					super.notify(obj, msg);
					if(msg.equals("stagepress"))
					{
						// Only the number is recorded, so secstagetype keeps the value from the
						// last normal press.
						secstagenum = getStageNum(); 
						WorldMapManager.this.notify(null,"secspstage");
					}else if(msg.equals("sunlockover"))
					{
						showspoint[0].setVisible(false);showspoint[1].setVisible(false);showspoint[2].setVisible(false);
						SaveData.getInstance().setStageState(nowsstagenum,0,1,worldidx);
						WorldMapManager.this.notify(null, "sunlockover");
						if(nowsstagenum == 0 && SaveData.getInstance().getGuideStep() == 11)
							setSStageGuide();
						StageData.getInstance().stageclearflag = false;
					}
				}
			};
			addActor(sspoint[i].openpoint[0]);
			addActor(sspoint[i].openpoint[1]);
			addActor(sspoint[i].openpoint[2]);
			addActor(sspoint[i]);
		}
		// Reassigning the field here means the cap that setCUnlock animates is added after every
		// stage point and draws over them; the earlier instance stays a hidden child.
		lockcapblank = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_stagecap2"));
		addActor(lockcapblank);
		lockcapblank.setVisible(false);
		// The capture listener sees touches before the child stage points, so a drag scrolls the
		// map even when it starts on a point.
		this.addCaptureListener(scrolllistener);
		this.addListener(flickScrollListener);
		addActor(test);
		ngroup.setSize(8, 8);
		// The shared effect is placed into ngroup, which StagePoint.Refresh later moves into the
		// current stage's point.
		RalriNoSystem.game.ptm.stagepoint.playAllEffect(4, 4);
		RalriNoSystem.game.ptm.stagepoint.setVisible(true);
		ngroup.addActor(RalriNoSystem.game.ptm.stagepoint);
		addActor(cloudlock);
		addActor(tpdoor);
		addActor(tpdoor2);
		addActor(mf);
	}
	/**
	 * Scroll offset in pixels from the bottom of the map; every path that changes it clamps it to
	 * [0, maxheight].
	 */
	private float worldy;
	/**
	 * Largest scroll offset, (maxstage/5 - 2)*400 + 192 floored at 0; 30 stages give 1792, 10 give
	 * 192 and 5 give 0.
	 */
	private int maxheight;
	/**
	 * Gesture listener used for inertia; while a guide is active it neither forwards touchDown to
	 * the detector nor changes movy or the fling state.
	 */
	private ActorGestureListener flickScrollListener = new ActorGestureListener(){
		@Override
		public void touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			panflag = false;
			if(!guideflag)
				super.touchDown(event, x, y, pointer, button);
		};
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			super.touchUp(event, x, y, pointer, button);
			panflag = true;
		};
		@Override
		public void pan(InputEvent event, float x, float y, float deltaX,
				float deltaY) {			
			if(!guideflag)
			{
				if(!panflag)
					return;
				movy -= deltaY;
			}
		}
		@Override
		public void fling(InputEvent event, float x, float y, int button) {
			if(!guideflag){
				// Fling velocities are in pixels per second. Above 150 on either axis a one-second
				// inertia starts and any pending stage press is cancelled, but only a vertical
				// fling sets mounty.
				if(Math.abs(x)>150)
				{
					time = 1f;
					pressflag = false;
				}
				if(Math.abs(y)>150)
				{
					
					pressflag = false;
					time = 1f;	
					mounty = -y;
				}
			}
		}
		
		@Override
		public boolean handle(Event e) {
			return super.handle(e);
		}
	};
	private float nowstagex;
	private float nowstagey;
	/**
	 * Direct drag scroll; returning true from touchDown makes this listener receive the drags of
	 * that touch.
	 */
	private InputListener scrolllistener = new InputListener()
	{
		
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			if(guideflag) return false;
			sty = y;
			return true;
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			
		}
		@Override
		public void touchDragged(InputEvent event, float x, float y,
				int pointer) {
			if(pointer == draggingPointer)
			{
				if(guideflag) return;
				float dy = y - sty;
				worldy -= dy;
				if(worldy < 0)
					worldy = 0;
				else if(worldy > maxheight)
					worldy = maxheight;
				sty = y;
			}
		}
	};
	private int nowsstagenum;
	/**
	 * Switches the map to world idx and saves it. It then recomputes the limits, swaps the
	 * background textures, recentres with setMapStagePos, sets the door modes and swaps the
	 * ambient animation set. World 4 reuses world 0's textures, and every world uses map0b for the
	 * far layer. The regions' textures are swapped in place, so the Images built on them keep
	 * working without being rebuilt.
	 */
	public void ChangeWorld(int idx)
	{
		worldidx = idx;
		SaveData.getInstance().setWorldIdx(worldidx);
		maxstage = FuncTools.getWorldMaxStageNum(worldidx);
		maxspstage = FuncTools.getWorldMaxSStageNum(worldidx);
		maxheight = (maxstage/5 - 2) * 400 + 192;
		if(maxheight < 0)
			maxheight = 0;
		switch(worldidx)
		{
		case 0:
			bgrg1.setTexture(GameAssets.getInstance().map0);
			bgrg2.setTexture(GameAssets.getInstance().map0);
			fbgrg1.setTexture(GameAssets.getInstance().map0b);
			fbgrg2.setTexture(GameAssets.getInstance().map0b);
			break;
		case 1:
			bgrg1.setTexture(GameAssets.getInstance().map1);
			bgrg2.setTexture(GameAssets.getInstance().map1);
			fbgrg1.setTexture(GameAssets.getInstance().map0b);
			fbgrg2.setTexture(GameAssets.getInstance().map0b);
			break;
		case 2:
			bgrg1.setTexture(GameAssets.getInstance().map2);
			bgrg2.setTexture(GameAssets.getInstance().map2);
			fbgrg1.setTexture(GameAssets.getInstance().map0b);
			fbgrg2.setTexture(GameAssets.getInstance().map0b);
			break;
		case 3:
			bgrg1.setTexture(GameAssets.getInstance().map3);
			bgrg2.setTexture(GameAssets.getInstance().map3);
			fbgrg1.setTexture(GameAssets.getInstance().map0b);
			fbgrg2.setTexture(GameAssets.getInstance().map0b);
			break;
		case 4:
			bgrg1.setTexture(GameAssets.getInstance().map0);
			bgrg2.setTexture(GameAssets.getInstance().map0);
			fbgrg1.setTexture(GameAssets.getInstance().map0b);
			fbgrg2.setTexture(GameAssets.getInstance().map0b);
			break;
		}
		setMapStagePos();
		// The forward door's mode depends on whether the world is already clear; for a clear world
		// outside 0-3 the mode is left unchanged.
		if(SaveData.getInstance().isWorldClear(worldidx))
		{
			switch(worldidx)
			{
			case 0:
				tpdoor.setMoveMode(0);
				break;
			case 1:
				tpdoor.setMoveMode(3);
				break;
			case 2:
				tpdoor.setMoveMode(4);
				break;
			case 3:
				tpdoor.setMoveMode(4);
				break;
			}
		}else
			tpdoor.setMoveMode(2);
		switch(worldidx)
		{
		case 0:
			tpdoor2.setMoveMode(1);
			break;
		case 1:
			tpdoor2.setMoveMode(1);
			break;
		case 2:
			tpdoor2.setMoveMode(0);
			break;
		case 3:
			tpdoor2.setMoveMode(3);
			break;
		}
		manimation.ChgWorld(worldidx);
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		// Inertia runs only after touchUp, and only once SaveData reports a nonzero state for
		// stage 0 of world 0.
		if(panflag)
		{
			if(SaveData.getInstance().getStageState(0,0,0) != 0){
				if(time > 0)
				{
					// n falls from 1 to 0 over the one-second fling, so the speed eases out. For
					// example, mounty 600 at time 1 with delta 0.016 moves worldy by 9.6 px.
					float n = time/1f;
					worldy  += mounty * n* delta;
					time -= delta;
					float dy = mounty * n * delta;
					if(movy > 0)
					{
						movy -= Math.abs(dy);
						if(movy < 0) 
							movy = 0;
					}
					else if(movy < 0)
					{
						movy += Math.abs(dy);
						if(movy > 0)
							movy = 0;
					}
					if(time <= 0)
					{
						time = 0;
						if(movy == 0)
							panflag = false;
					}
				}else 	{
					// After the fling, leftover movy plays out at 1000 px per second, and any
					// overshoot past zero is taken back from worldy.
					if(movy > 0)
					{
						movy -=  delta *1000;
						worldy += delta * 1000;
						if(movy < 0)
						{
							worldy -= 0 - movy;
							movy = 0;
							panflag = false;
						}
					}else if(movy < 0){
						movy += delta * 1000;
						worldy -= delta * 1000;
						if(movy> 0)
						{
							worldy +=movy;
							movy= 0;
							panflag= false;
						}
					}
				}
				// Reaching either end stops all motion.
				if(worldy < 0)
				{
					worldy = 0;
					time = 0;
					movy = 0;
					panflag = false;
				}else if(worldy > maxheight)
				{
					worldy = maxheight;
					time = 0;
					movy = 0;
					panflag = false;
				}
			}
		}

		// y is worldy modulo 800, so the two tiles sit at -y and 800-y; worldy 1000 gives y 200
		// and tiles at -200 and 600. The far layer moves at half speed, so worldy 1000 gives fy
		// 500.
		float y =worldy- (int)(worldy/800)*800;
		bg.setPosition(0, -y);
		buffbg.setPosition(0, 800-y);	
		float fy = worldy/2 - (int)(worldy/1600)*800;
		fbg.setPosition(0,-fy);
		fbuffbg.setPosition(0,800-fy);
		// Sending the far layer to the back every frame keeps it behind the near tiles.
		fbg.toBack();
		fbuffbg.toBack();
		// Hidden every frame; a Refresh below shows it again only for the current stage's point in
		// a matching state.
		ngroup.setVisible(false);
		// Top-of-map items sit at maxheight+800 minus worldy, so they come on screen only near the
		// top of the scroll range, while tpdoor2 sits near the bottom.
		comming.setPosition(480-88, maxheight + 800-160-worldy,Align.center);
		cloudlock.setPosition(240, maxheight + 800 - cloudlock.getHeight()/2 -worldy,Align.center);
		tpdoor.setSpinePosition(240-24, maxheight+800-192-worldy);
		tpdoor.setPosition(240+16, maxheight+800-192-worldy,Align.center);
		tpdoor2.setSpinePosition(192, 800-704-worldy);
		tpdoor2.setPosition(192,800-704-worldy,Align.center);
		tpdoor.setVisible(true);
		tpdoor2.setVisible(true);
		// World 0 has no backward door and world 3 no forward door.
		if(worldidx == 0)
		{
			tpdoor2.setVisible(false);
		}
		if(worldidx == 3)
		{
			tpdoor.setVisible(false);
		}
		
		for(StagePoint sp : stagepoint)
		{
			if(sp != null)
			sp.Refresh(worldy);
		}
		for(StagePoint sp : sspoint)
		{
			if(sp != null)
			sp.Refresh(worldy);
		}
		manager.update(delta);
		// The animation layer gets the same within-tile offset as the near background, so its
		// pairs scroll with the tiles.
		manimation.Fresh(0, -y);
		tpdoor.toFront();
		mf.toFront();
	}
	/**
	 * Ambient animation layer. ChgWorld picks which actors are children for a world, and Fresh
	 * places each pair 800 apart, one per background tile, then sets visibility from the outer
	 * worldidx.
	 */
	public class MAnimation extends Group implements Disposable,IBsuEventListener
	{
		private CowSpine [] cow = new CowSpine[4];
		private TreeSpine [ ] tree = new TreeSpine [2];	
		private SheepSpine [] sheep = new SheepSpine[4];
		/**
		 * ls and fl are declared below, but their initializers run before this body, so both
		 * arrays already exist here.
		 */
		public MAnimation()
		{
			cow[0] = new CowSpine();
			cow[1] = new CowSpine();
			cow[2] = new CowSpine();
			cow[3] = new CowSpine();
			tree[0] = new TreeSpine();
			tree[1] = new TreeSpine();
			sheep[0] = new SheepSpine();
			sheep[1] = new SheepSpine();
			sheep[2] = new SheepSpine();
			sheep[3] = new SheepSpine();
			cow[0].setMoveMode(1);
			cow[1].setMoveMode(0);
			cow[2].setMoveMode(1);
			cow[3].setMoveMode(0);
			sheep[0].setMoveMode(1);
			sheep[1].setMoveMode(0);
			sheep[2].setMoveMode(1);
			sheep[3].setMoveMode(0);
			ls[0] = new LedSpine();
			ls[1] = new LedSpine();
			fl[0] = new FliesLight();
			fl[1] = new FliesLight();
			ls[0].setMoveMode(0);
			ls[1].setMoveMode(0);
			fl[0].setMoveMode(0);
			fl[1].setMoveMode(0);
			addActor(cow[0]);
			addActor(cow[1]);
			addActor(cow[2]);
			addActor(cow[3]);
			addActor(tree[0]);
			addActor(tree[1]);
			addActor(sheep[0]);
			addActor(sheep[1]);
			addActor(sheep[2]);
			addActor(sheep[3]);
			addActor(ls[0]);
			addActor(ls[1]);
			addActor(fl[0]);
			addActor(fl[1]);
		}
		private LedSpine [] ls= new LedSpine[2];
		private FliesLight [] fl = new FliesLight[2];
		/**
		 * clear() removes every child, so worlds 2 and 3 show no ambient actors whatever Fresh
		 * sets.
		 */
		public void ChgWorld(int world)
		{
			clear();
			
			if(world == 0)
			{
				addActor(cow[0]);
				addActor(cow[1]);
				addActor(cow[2]);
				addActor(cow[3]);
				addActor(tree[0]);
				addActor(tree[1]);
				addActor(sheep[0]);
				addActor(sheep[1]);
				addActor(sheep[2]);
				addActor(sheep[3]);
			}else if(world == 1)
			{
				addActor(ls[0]);
				addActor(ls[1]);
				addActor(fl[0]);
				addActor(fl[1]);
			}else if(world == 2)
			{
				
			}else if(world == 3)
			{
				
			}
		}
		
		private float posx;
		private float posy;
		public void Fresh(float offx,float offy)
		{
			cow[0].setSpinePosition(160+80+ offx, 256 + 256+offy);
			cow[1].setSpinePosition(160+80+48+ offx, 256+256 +24+offy);
			cow[2].setSpinePosition(160+80+ offx, 256 + 256+offy+800);
			cow[3].setSpinePosition(160+80+48+ offx, 256+256 +24+offy+800);
			sheep[0].setSpinePosition(160+80+offx, 192+offy);
			sheep[1].setSpinePosition(160+80+48+offx, 216+offy);
			sheep[2].setSpinePosition(160+80+offx, 192+offy+800);
			sheep[3].setSpinePosition(160+80+48+offx, 216+offy+800);
			tree[0].setSpinePosition(480-48+offx, 320+offy);
			tree[1].setSpinePosition(480-48+offx, 320+offy+800);
			ls[0].setSpinePosition(64+offx, 800-452+offy);
			ls[1].setSpinePosition(64+offx, 800-452+offy+800);
			fl[0].setSpinePosition(400-32+offx, 800-324+offy);
			fl[1].setSpinePosition(400-32+offx, 800-324+offy+800);
			if(worldidx ==0 )
			{
				cow[0].setVisible(true);
				cow[1].setVisible(true);
				cow[2].setVisible(true);
				cow[3].setVisible(true);
				sheep[0].setVisible(true);
				sheep[1].setVisible(true);
				sheep[2].setVisible(true);
				sheep[3].setVisible(true);
				tree[0].setVisible(true);
				tree[1].setVisible(true);
				ls[0].setVisible(false);
				ls[1].setVisible(false);
				fl[0].setVisible(false);
				fl[1].setVisible(false);
			}
			else if(worldidx == 1)
			{
				cow[0].setVisible(false);
				cow[1].setVisible(false);
				cow[2].setVisible(false);
				cow[3].setVisible(false);
				sheep[0].setVisible(false);
				sheep[1].setVisible(false);
				sheep[2].setVisible(false);
				sheep[3].setVisible(false);
				tree[0].setVisible(false);
				tree[1].setVisible(false);
				ls[0].setVisible(true);
				ls[1].setVisible(true);
				fl[0].setVisible(true);
				fl[1].setVisible(true);
			}
			else if(worldidx == 2)
			{
				
			}else if(worldidx == 3){
				
			}
		}
		@Override
		public void notify(Object obj, String arg1) {
			
		}

		@Override
		public void dispose() {
			
		}
		@Override
		public void act(float delta) {
			super.act(delta);
		}
	}
	/**
	 * One recyclable map marker; type 0 is a normal stage and any other type a special stage.
	 */
	public class StagePoint extends Group implements Disposable,IBsuEventListener
	{
		private Image [] star = new Image[3];
		public Image [] openpoint = new Image[3];
		private int type;
		private Image back;
		private Image head; 
		private Image starboard; 
		private Image lockcap;
		private Label num; 
		private Table tbl; 
		private Image finishflag;
		private int idx;
		/**
		 * lockcap's position is local to this point, so adding the point's own position gives the
		 * outer group's coordinates.
		 */
		public void setCUnlock()
		{
			lockcapblank.setPosition(lockcap.getX()+getX(), lockcap.getY() + getY());
		}
		/**
		 * Unlocks snum visually. A lock-mode stage below maxstage has its cap fade in after 2s and
		 * waits 0.5s longer; any other stage is saved as cap-unlocked at once. The head starts at
		 * (-4,16) and after 1.5s rises to (-4,32) with a sound, and then the point sends
		 * unlockover or sunlockover to the anonymous subclass.
		 */
		public void setUnlock(int snum)
		{
			float delaytime = 0;
			if(snum < maxstage && StageData.getInstance().isStageLockMode(snum,worldidx))
			{
				delaytime =0.5f;
				lockcap.setVisible(true);
				lockcap.setColor(1,1,1,0);
				Timeline.createSequence().pushPause(2f).push(Tween.to(lockcap, 4, 0.5f).target(1)).start(manager);
			}else{
				SaveData.getInstance().setStageCUnlock(snum, worldidx);
				lockcap.setVisible(false);
			}
			head.setPosition(-4, 16);
			ngroup.setVisible(false);
			Timeline.createSequence().pushPause(1.5f).push(Tween.call(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					GameAssets.getInstance().SoundPlay(true, true, "stageunlock",1.0f);
				}
			})).push(Tween.to(head, 0, 0.5f).target(-4,32)).pushPause(delaytime).
			push(Tween.call(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if(StagePoint.this.type == 0)
					StagePoint.this.notify(null, "unlockover");
					else
					StagePoint.this.notify(null, "sunlockover");
				}
			})).
			
			start(manager);
		}
		/**
		 * Parses the name Refresh gives the point, so it needs at least one Refresh first; the
		 * name is null before that.
		 */
		public int getStageNum()
		{
			return Integer.valueOf(getName().toString());
		}
		public int getStageType()
		{
			return type;
		}
		/**
		 * Places the point for scroll offset worldy, works out which stage it stands for, and
		 * styles it from that stage's saved state. iorderNum is the 1600-pixel band, and a point
		 * more than 800 below the view moves up one band. For example, worldy 2000 gives band 1,
		 * and normal slot 3 then stands for stage 23.
		 */
		public void Refresh(float worldy)
		{
			int iorderNum = (int)(worldy/(800*2));
			int stagenum = 0;
			float x =0,y = 0;
			if(type == 0){
				 x = FuncTools.getPointX(idx,worldidx);
				 y = FuncTools.getPointY(idx,worldidx);
				y = y-(worldy - iorderNum*(800 * 2));
			
				if(y < -800)
				{
					iorderNum++;
					y += 800*2;
					setPosition(x, y,Align.center);
				}else{
					setPosition(x, y,Align.center);
				}
				stagenum = iorderNum * 20 + idx;
			}else{
				x = FuncTools.getSpecialPointX(idx, worldidx);
				y = FuncTools.getSpecialPointY(idx, worldidx);
				y -= worldy - iorderNum * (800*2);
				if(y < -800)
				{
					iorderNum++;
					y+=800*2;
					setPosition(x, y,Align.center);
				}else{
					setPosition(x, y,Align.center);
				}
				stagenum = iorderNum * 4 + idx;
			}
			// By effect: -1 shows the lock icon and refuses presses, 0 and 2 show a cap, and 1 and
			// 3 show the star plate, with state 3 also borrowing the shared showstar images.
			int stagestate = SaveData.getInstance().getStageState(stagenum,type,worldidx);
			if(type != 0 )
			{
				// A special point shows its tip flag unless its state is -1 or 2, and the flag's
				// texture depends on isSStageFinish.
				if(stagestate == -1 || stagestate == 2)
					finishflag.setVisible(false);
				else{ 
					finishflag.setVisible(true);
					if(SaveData.getInstance().isSStageFinish(stagenum,worldidx))
					{
						finishflag.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "specialtip2")));
					}else
					{
						finishflag.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "specialtip1")));
					}
						
				}
			}
			// link points toward the next stage
			if((stagestate == 1 || stagestate == 3) && type == 0)
			{
				// A normal point in state 1 shows its three link dots unless its stage is
				// maxstage-1 or later; state 3 keeps them hidden.
				for(int i = 0 ; i <3;i++)
				{
					x = FuncTools.getSPointX(idx%20,i,worldidx);
					y = FuncTools.getSPointY(idx%20,i,worldidx);
					iorderNum = (int)(worldy/(800*2));
					y = y -(worldy - iorderNum*(800*2));
					if(y < -800)
					{
						iorderNum++;
						y+=(800*2);
						openpoint[i].setPosition(x, y,Align.center);
					}else{
						openpoint[i].setPosition(x, y,Align.center);
					}
				}
				if(stagestate == 3)
				{
					openpoint[0].setVisible(false);
					openpoint[1].setVisible(false);
					openpoint[2].setVisible(false);
				}else if(stagenum < maxstage - 1)
				{
					openpoint[0].setVisible(true);
					openpoint[1].setVisible(true);
					openpoint[2].setVisible(true);
				}else if(stagenum >= maxstage - 1)
				{
					openpoint[0].setVisible(false);
					openpoint[1].setVisible(false);
					openpoint[2].setVisible(false);
				}
				// The current stage hosts ngroup behind its other children.
				if(nowstagenum == stagenum && type ==0)
				{
					ngroup.setVisible(true);
					addActor(ngroup);
					ngroup.setPosition(getWidth()/2, getHeight()/2+40);
					ngroup.toBack();
				}
			}else if(type != 0 && stagestate != -1)
			{
				// Special points follow the same rule against maxspstage, with their dots hidden
				// in state 2.
				for(int i = 0 ; i <3;i++)
				{
					float x1 = FuncTools.getSSPointX(idx,i,worldidx);
					float y1 = FuncTools.getSSPointY(idx,i,worldidx);
					iorderNum = (int)(worldy/(800*2));
					x = x1 ;
					y = y1 -(worldy - iorderNum*(800*2));
					if(y < -800)
					{
						iorderNum++;
						y+=(800*2);
						openpoint[i].setPosition(x, y,Align.center);
					}else{
						openpoint[i].setPosition(x, y,Align.center);
					}
				}
				if(stagestate == 2)
				{
					openpoint[0].setVisible(false);
					openpoint[1].setVisible(false);
					openpoint[2].setVisible(false);
				}else if(stagenum < maxspstage)
				{
					openpoint[0].setVisible(true);
					openpoint[1].setVisible(true);
					openpoint[2].setVisible(true);
				}else if(stagenum >= maxspstage)
				{
					openpoint[0].setVisible(false);
					openpoint[1].setVisible(false);
					openpoint[2].setVisible(false);
				}
			}else
			{
				openpoint[0].setVisible(false);
				openpoint[1].setVisible(false);
				openpoint[2].setVisible(false);
			}
			if(stagestate == 1 || stagestate == 3 )
			{
				lockcap.setVisible(false);
				starboard.setVisible(true);
				// Special points read their stars from getSStarState; stars appear only in state
				// 1.
				boolean[] b = {false,false,false};
				if(type == 0 )
					b = SaveData.getInstance().getStarState(stagenum,worldidx);
				else if(type == 1)
					b = SaveData.getInstance().getSStarState(stagenum, worldidx);
				for(int i = 0 ; i <3;i++)
				{
					if(b[i] && stagestate == 1)
						star[i].setVisible(true);
					else
						star[i].setVisible(false);
					if(stagestate == 3){
						// addActor moves the shared showstar out of its previous parent into this
						// point, which is why FlyStar adds the parent's offset.
						addActor(showstar[i]);
						showstar[i].setPosition(star[i].getX(), star[i].getY());
					}
						
				}
				// Stages past index 4 that FuncTools marks as boss stages keep the boss art in
				// every state.
				if(stagenum > 4 && FuncTools.isBossStage(stagenum,worldidx) && type == 0)
				{
					back.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_bossbottom")));
					head.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_bosscap")));
					head.setVisible(true);
				}else{
					back.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_stagefinish")));
					head.setVisible(false);
				}
			}else if(stagestate == -1)
			{
				lockcap.setVisible(false);
				starboard.setVisible(false);
				for(int i = 0 ; i <3;i++)
				{
					star[i].setVisible(false);
					
				}
				if(stagenum > 4 && FuncTools.isBossStage(stagenum,worldidx) && type == 0)
				{
					back.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_bossbottom")));
					head.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_bosscap")));
					head.setVisible(true);
				}else{
					back.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_stagelock")));
					head.setVisible(false);
				}
			}else if(stagestate == 2)
			{
				// At guide step 2 for a normal point, or 11 for a special one, the point brings
				// itself to the front every frame, above children raised earlier such as the guide
				// cover.
				if(type == 0 && SaveData.getInstance().getGuideStep() == 2 || type == 1 && SaveData.getInstance().getGuideStep() == 11)
					toFront();
				if(type == 0)
				{
					// The cap stays visible until SaveData records the cap unlock that setCUnlock
					// or setUnlock saves.
					if(SaveData.getInstance().getStageCUnlock(stagenum,worldidx ))
						lockcap.setVisible(false);
					else
						lockcap.setVisible(true);
				}else
					lockcap.setVisible(false);
				ngroup.setVisible(false);
				starboard.setVisible(false);
				for(int i = 0 ; i <3;i++)
				{
					star[i].setVisible(false);
					
				}
				if(stagenum > 4 && FuncTools.isBossStage(stagenum,worldidx) && type == 0)
				{
					back.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_bossbottom")));
					head.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_bosscap")));
					head.setVisible(true);
				}else{
					back.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_normalstagebottom")));
					head.setVisible(true);
					if(type == 0)
					head.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_stageusecap")));
					else
					head.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_specialcap")));
				}
				if(nowstagenum == stagenum)
				{
					addActor(ngroup);
					ngroup.setPosition(getWidth()/2, getHeight()/2+40);
					ngroup.toBack();
				}
			}else if(stagestate == 0)
			{
				// Same raising rule as state 2, but special points use guide step 13.
				if(type == 0 && SaveData.getInstance().getGuideStep() == 2 || type == 1 && SaveData.getInstance().getGuideStep() == 13)
					toFront();
				if(type == 0)
				{
					if(SaveData.getInstance().getStageCUnlock(stagenum,worldidx ))
						lockcap.setVisible(false);
					else
						lockcap.setVisible(true);
				}else
					lockcap.setVisible(false);
				starboard.setVisible(false);
				for(int i = 0 ; i <3;i++)
				{
					star[i].setVisible(false);
					
				}
				if(stagenum > 4 && FuncTools.isBossStage(stagenum,worldidx) && type == 0)
				{
					back.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_bossbottom")));
					head.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_bosscap")));
					head.setVisible(true);
					// Places the head at (-4,32), where setUnlock's rise ends.
					head.setPosition(-4,32);
				}else{
					back.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_normalstagebottom")));
					head.setVisible(true);
					head.setPosition(-4,32);
					if(type == 0)
						head.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_stageusecap")));
					else
					head.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_specialcap")));
				}
				if(nowstagenum == stagenum && type ==0)
				{
					ngroup.setVisible(true);
					addActor(ngroup);
					ngroup.setPosition(getWidth()/2, getHeight()/2+40);
					ngroup.toBack();
				}
			}
			if(type == 0 )
			{
				// Name and label come from the band times 20 (or 4) plus the slot, and the label
				// is one-based. Band 1, slot 3 names the point 23 and shows 24; a special point in
				// band 1, slot 2 shows S-7.
				setName("" + (iorderNum*20+idx));
				num.setText("" + (iorderNum*20+idx+1));
			}else{
				setName ("" + (iorderNum*4+idx));
				num.setText("S-"+ (iorderNum*4+idx+1));
			}
			back.setOrigin(Align.center);
			// Points past the world's stage count are hidden rather than removed, so a later
			// Refresh at another offset or world can show them again.
			if(stagenum >= maxstage&& type == 0)
			{
				setVisible(false);
			}else if(type != 0 && stagenum >= maxspstage)
			{
				setVisible(false);
			}
			else
			setVisible(true);
		}
		/**
		 * Builds the marker from atlas regions and sizes it to the back image, which sets the
		 * bounds the listener checks. The link dots are created here but added by the outer group.
		 */
		public StagePoint(int iIdx,int itype)
		{
			
			type = itype;
			back = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_stagelock"));
			if(type ==0)
			head = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_stageusecap"));
			else
			head = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_specialcap"));
			starboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "stagestarplate"));
			lockcap = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_stagecap"));
			if(type == 1)
			{
				num =WidgetFactory.getLabel(GameAssets.getInstance().new_commongreen, "");
				num.setFontScale(0.8f);
			}else{
				num =WidgetFactory.getLabel(GameAssets.getInstance().map_stage, "");
				num.setFontScale(0.8f);
			}
			tbl = new Table();
			tbl.setSize(32, 32);
			this.setSize(back.getWidth(),back.getHeight());
			tbl.add(num);
			tbl.setPosition(this.getWidth()/2, this.getHeight()/2 - 12, Align.center);
			addActor(back);
			addActor(head);
			addActor(lockcap);
			addActor(tbl);
			addActor(starboard);
			if(type != 0)
			{
				finishflag = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "specialtip1"));
				addActor(finishflag);
				finishflag.setPosition(getWidth()/2, 112,Align.center);
			}
			starboard.setPosition(-4, 56);
			lockcap.setOrigin(Align.center);
			lockcap.setPosition(getWidth()/2, getHeight()/2 + 16,Align.center);
			for(int i = 0 ; i <3;i++)
			{
				star[i] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "stagestar"));
				addActor(star[i]);
				if(type ==0 )
				openpoint[i] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "stagelinkpoint"));
				else
				openpoint[i] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "sstagelinkpoint"));
				openpoint[i].setVisible(false);
			}
			star[0].setPosition(0,60);
			star[1].setPosition(24,68);
			star[2].setPosition(48,60);
			back.setPosition(0, 0);
			head.setPosition(-4, 16);
			idx = iIdx;
			
			// Press handling: touchDown claims the shared pressflag and shrinks the point to 0.9,
			// dragging outside its bounds cancels the press, and touchUp sends stagepress only
			// when released inside the point while panflag is clear.
			this.addListener(new InputListener()
			{
				@Override
				public void touchDragged(InputEvent event, float x, float y,
						int pointer) {
					super.touchDragged(event, x, y, pointer);
					if(x > 0 && x< event.getListenerActor().getWidth() && 
							y > 0 && y<  event.getListenerActor().getHeight())
					{
						
					}else
					{
						event.getListenerActor().setOrigin(Align.center);
						event.getListenerActor().setScale(1);
						pressflag = false;
					}
				}
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if( !pressflag){
						// State -1 refuses the press with a sound and returns false, so the point
						// does not claim the touch.
						if(SaveData.getInstance().getStageState(getStageNum(),type,worldidx) == -1)
						{
							GameAssets.getInstance().SoundPlay(true, true, "missionunusable",1.0f);
							return false;
						}else{
							GameAssets.getInstance().SoundPlay(true, true, "btnpress",1.0f);
							pressflag = true;
							event.getListenerActor().setOrigin(Align.center);
							event.getListenerActor().setScale(0.9f);
							return true;
						}
					}
					return false;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer,
						int button) {
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1);
					if(pressflag){
						super.touchUp(event, x, y, pointer, button);
						pressflag = false;
						if(x > 0 && x< event.getListenerActor().getWidth() && 
								y > 0 && y<  event.getListenerActor().getHeight() && 
								panflag == false)
						{
							StagePoint.this.notify(null,"stagepress");
							GameAssets.getInstance().SoundPlay(true, true, "btnclick",1.0f);
						}
					}
				}
				
			});
		}
		@Override
		public void notify(Object obj, String arg1) {
			
		}
		@Override
		public void dispose() {
			clear();
			clearListeners();
			back.clearListeners();
			back.clear();
			num.clear();
			tbl.clear();
		}
		@Override
		public void act(float delta) {
			super.act(delta);
			
		}
	}
	/**
	 * All three guides follow one pattern. GuideCover, the text and the hand are added to this
	 * group and raised, the cover is centred on the target, and guideflag blocks scrolling until
	 * CleanGuide. Here the target is the forward door.
	 */
	public void setTPGuide()
	{
		//设置新手引导显示
		GuideCover.getInstance().setType(0, new int[]{ 0, 0, 0, 0, 0, 0 });
		this.addActor(GuideCover.getInstance().getCover());
		this.addActor(guidetext);
		this.addActor(hand);
		GuideCover.getInstance().getCover().setVisible(true);
		GuideCover.getInstance().getCover().toFront();
		hand.setPointToTask();
		hand.setVisible(true);
		hand.toFront();
		hand.setSpinePosition(tpdoor.getX(Align.center) + 32, tpdoor.getY(Align.center) - 24);
		GuideCover.getInstance().getCover().setPosition(tpdoor.getX(Align.center),tpdoor.getY(Align.center), Align.center);
		guidetext.Show("Gotham world open! Click the portal and move to the world!");
		guidetext.setPosition(0,800 - 512);
		guidetext.toFront();
		
		guideflag = true;
	}
	/**
	 * Targets normal slot 1, wherever its current band places it.
	 */
	public void setNStageGuide()
	{
		//设置新手引导显示
		GuideCover.getInstance().setType(0, new int[]{ 0, 0, 0, 0, 0, 0 });
		this.addActor(GuideCover.getInstance().getCover());
		this.addActor(guidetext);
		this.addActor(hand);
		GuideCover.getInstance().getCover().setVisible(true);
		GuideCover.getInstance().getCover().toFront();
		hand.setPointToMove();
		hand.setVisible(true);
		hand.toFront();
		hand.setSpinePosition(stagepoint[1].getX(Align.center)+16 , stagepoint[1].getY(Align.center)+48);
		GuideCover.getInstance().getCover().setPosition(stagepoint[1].getX(Align.center),stagepoint[1].getY(Align.center), Align.center);
		guidetext.Show("Press stage2 icon to open menu.");
		guidetext.setPosition(0,800 - 400);
		guidetext.toFront();
		guideflag = true;
	}
	/**
	 * Targets special slot 0; sunlockover opens this guide for special stage 0 at guide step 11.
	 */
	public void setSStageGuide()
	{
		//设置新手引导显示
		GuideCover.getInstance().setType(0, new int[]{ 0, 0, 0, 0, 0, 0 });
		this.addActor(GuideCover.getInstance().getCover());
		this.addActor(guidetext);
		this.addActor(hand);
		GuideCover.getInstance().getCover().setVisible(true);
		GuideCover.getInstance().getCover().toFront();
		hand.setPointToItem();
		hand.setVisible(true);
		hand.toFront();
		hand.setSpinePosition(sspoint[0].getX(Align.center) - 16 , sspoint[0].getY(Align.center)+48);
		GuideCover.getInstance().getCover().setPosition(sspoint[0].getX(Align.center),sspoint[0].getY(Align.center), Align.center);
		guidetext.Show("You unlocked a special stage.You can get a lot of treasure here.");
		guidetext.setPosition(0,800 - 560);
		guidetext.toFront();
		guideflag = true;
	}
	/**
	 * Only hides the guide actors; they stay children of this group until the next guide call adds
	 * them again.
	 */
	public void CleanGuide()
	{
		hand.setVisible(false);
		guidetext.setVisible(false);
		GuideCover.getInstance().getCover().setVisible(false);
		guideflag = false;
	}
	/**
	 * Forward door: on next it starts a type 0 fade, and at guide step 16 it also advances the
	 * guide step and removes the guide.
	 */
	private TPDoor tpdoor = new TPDoor(0){
		@Override
		public void notify(Object obj, String msg) {
			super.notify(obj, msg);
			if(msg.equals("next"))
			{
				mf.setFadeType(0);
				mf.setMove();
				if(SaveData.getInstance().getGuideStep() == 16)
				{
					SaveData.getInstance().setGuideStep();
					CleanGuide();
				}
			}
		}
	};private TPDoor tpdoor2 = new TPDoor(1){
		@Override
		public void notify(Object obj, String msg) {
			super.notify(obj, msg);
			// Backward door starts a type 1 fade.
			if(msg.equals("before"))
			{
				mf.setFadeType(1);
				mf.setMove();
			}
		}
	};
	/**
	 * On the fade's change messages, the world index read back from SaveData moves down or up by
	 * one, staying within 0-3; then ChangeWorld runs and setMoveP is called on the fade.
	 */
	private MapFade mf = new MapFade(){
		public void notify(Object obj, String msg) {
			super.notify(obj, msg);
			if(msg.equals("chgmapbefore"))
			{
				int next = SaveData.getInstance().getWorldIdx()-1;
				if(next >= 0)
				{
					ChangeWorld(next);
					setMoveP();
				}
			}else if(msg.equals("chgmapnext"))
			{
				int next = SaveData.getInstance().getWorldIdx()+1;
				if(next<4)
				{
					ChangeWorld(next);
					setMoveP();
				}
			}
		}
	};
	/**
	 * The covers are drawn after all children with the parent alpha, so they overlay stage points
	 * and doors; they are not children and get no act().
	 */
	@Override
	public void draw(Batch b, float parentalpha) {
		super.draw(b, parentalpha);
		dcover.draw(b, parentalpha);
		ucover.draw(b, parentalpha);
	}
	@Override
	public void notify(Object obj, String msg) {
		
	}
	public int getNowstagenum() {
		return nowstagenum;
	}
	public float[] getNowStagePosition()
	{
		float [] f = {0,0};
		f[0] = nowstagex;
		f[1] = nowstagey;
		return f;
	}
	/**
	 * Disposes the owned cover texture, removes the listeners, cancels any gesture in progress and
	 * disposes every normal point. stagepoint is set to null afterwards, so act() must not run
	 * after this.
	 */
	@Override
	public void dispose() {
		if(bgt1 != null)
			bgt1.dispose();
		if(bgt2 != null)
			bgt2.dispose();
		bgcover.dispose();
		this.clearListeners();
		this.removeListener(flickScrollListener);
		this.removeCaptureListener(scrolllistener);
		this.clear();
		flickScrollListener.getGestureDetector().cancel();
		ucover.clear();
		buffbg.clear();
		bg.clear();
		this.clearListeners();
		dcover.clear();
		for(StagePoint sp : stagepoint)
		{
			sp.dispose();
		}
		stagepoint = null;
	}
	public void setSecNum(int inum)
	{
		secstagenum = inum;
	}
	public int getSecNum()
	{
		return secstagenum;
	}
	public int getSecType()
	{
		return secstagetype;
	}
}
