/*
 * Runs a bomb-throwing encounter inside one 480 by 800 scene2d group. An enemy image enters
 * carrying an animated bomb and throws it at a BombCar. The enemy and the car each have a health
 * bar with a fading trailing layer. One TweenManager drives every enemy and bomb motion, and it
 * advances only while the group is unpaused. Init must run before play: it resets the car, picks a
 * random enemy type and unpauses. A 30-second countdown in act then keeps spawning new enemies
 * until the car's health reaches zero.
 */
package com.ralrino.projectl9n.group;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.DataManager;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.spine.BombCar;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

/**
 * Every timeline in this group goes into manager, so killAll in ClearData, EnemyStart or FadeBomb
 * cancels any motion still running, including the endless bobbing loops.
 */
public class BombModeGroup extends Group implements Disposable, IBsuEventListener{
	
	public static final int STEP_MOVEIN = 0;
	public static final int STEP_MOVEOUT = 1;
	public static final int STEP_THROW = 2;
	public static final int STEP_WAIT = 3;
	public static final int ENEMYSTATE_NORMAL = 0;
	public static final int ENEMYSTATE_DEAD = 1;
	public static final int ENEMYSTATE_OUT = 2;
	private TweenManager manager = new TweenManager();
	
	private Image blackback;
	
	private float maxhp;
	/**
	 * hp is the enemy's real health, and buffhp is the trailing value drawn behind it at half
	 * alpha. buffhp is never below hp once HpFresh has run.
	 */
	private float hp;
	private float buffhp;
	/**
	 * Drain speed for buffhp in health per second, set to the size of the last non-lethal hit so
	 * the trailing bar catches up in about one second.
	 */
	private float hprdrate;
	private Image hpboard;
	private TextureRegion region;
	private Image hpstep;
	private TextureRegion bregion;
	private Image bhpstep;
	
	private float cmaxhp;
	private float chp;
	private float cbuffhp;
	private float chprdrate;
	private Image chpboard;
	private TextureRegion cregion;
	private Image chpstep;
	private TextureRegion cbregion;
	private Image cbhpstep;
	
	/**
	 * Total elapsed time, used as the state time of the looping bomb animation.
	 */
	private float freshtime;
	
	/**
	 * A copy of the first bomb frame that nbomb displays; act re-points it at the current key
	 * frame so the image animates without being rebuilt.
	 */
	private TextureRegion rg;
	private Animation<TextureRegion> bomb;
	private Image enemy;
	
	private Image nbomb;
	
	private BombCar bc;
	private float maxCDtime;
	/**
	 * Seconds until the next EnemyInit. When it is zero or below, act spawns nothing more, which
	 * is how ClearData stops the cycle.
	 */
	private float cdtime;
	
	private boolean pauseFlag;
	private boolean guideflag;
	
	private int enemytype;
	private int[] etype= new int[10];
	private int etypenum;
	
	/**
	 * NORMAL while an enemy approaches or throws, OUT once GoAway starts, DEAD after it is killed
	 * or before the first enemy.
	 */
	private int enemystate;
	
	private float dmg;

	private int vnum;
	private int state;
	
	/**
	 * The group starts hidden, paused and with no live enemy, so nothing moves until Init is
	 * called.
	 */
	public BombModeGroup() {
		
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		
		hpboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "enemyhpboard"));
		region = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "enemyhpstep");
		hpstep = new Image(region);
		bregion = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "enemyhpstep");
		bhpstep = new Image(bregion);
		
		chpboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "enemyhpboard"));
		cregion = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "enemyhpstep");
		chpstep = new Image(cregion);
		cbregion = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "enemyhpstep");
		cbhpstep = new Image(cbregion);
		
		bomb = new Animation(0.1f, FuncTools.getAnimationFrames(GameAssets.getInstance().pck_gameres, "zhadan"));
		bomb.setPlayMode(Animation.PlayMode.LOOP);
		enemy = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "enemy" + 0));
		
		rg = new TextureRegion(bomb.getKeyFrames()[0]);
		nbomb = new Image(rg);
		
		setBounds(0, 0, 480, 800);
		
		addActor(enemy);
		enemy.setPosition(240, 512);
		enemy.setScale(0.75f);
		
		// Relays every notification from the car to this group's notify with a null object, so car
		// events and this group's own events arrive at the same place.
		bc = new BombCar(){

			@Override
			public void notify(Object obj, String msg) {

				super.notify(obj, msg);
				BombModeGroup.this.notify(null, msg);
			}
		};
		addActor(bc);
		addActor(nbomb);
		bc.setSpinePosition(240, 400);
		bc.setMoveState(0);

		bc.toFront();
		
		maxCDtime = 30;
		cdtime = 0;
		
		addActor(hpboard);
		addActor(hpstep);
		addActor(bhpstep);
		
		addActor(chpboard);
		addActor(chpstep);
		addActor(cbhpstep);
		addActor(RalriNoSystem.game.ptm.bombexplode);
		enemy.setVisible(false);
		nbomb.setVisible(false);
		
		enemystate = ENEMYSTATE_DEAD;
		
		
		pauseFlag = true;

		setVisible(false);
	}
	
	public void ClearData()
	{
		cdtime = 0;

		manager.killAll();

		enemy.setVisible(false);
		nbomb.setVisible(false);
		

		setVisible(false);
	}
	
	/**
	 * Expects type to hold at least num entries and num to be at least 1, because the random pick
	 * takes a remainder by num. With an enemyhprate of 1.2, the car gets 1500 × 1.2 = 1800 health.
	 */
	public void Init(int[] type, int num)
	{
		ClearData();
		
		cmaxhp = 1500 * StageData.getInstance().enemyhprate;
		dmg = 200 * StageData.getInstance().enemyatkrate;
		chp = cmaxhp;
		cbuffhp = chp;
		
		etype = type;
		etypenum = num;
		
		bc.setVisible(true);
		bc.setMoveState(0);
		
		// MathUtils.random(32) returns 0 to 32 inclusive, so with num 3 a roll of 31 picks index
		// 1. Small roll ranges make some indices slightly more likely.
		EnemyInit(etype[MathUtils.random(32)%etypenum]);
		
		// Init only ever sets guideflag; clearing it takes ClearGuide.
		if(StageData.getInstance().stagenum == 3 && SaveData.getInstance().getWorldIdx() == 0)
		{
			guideflag = true;
		}
		
		setVisible(true);
		pauseFlag = false;
	}
	
	public float getDmg()
	{
		return dmg;
	}
	
	public void Pause()
	{
		pauseFlag = true;
	}
	
	public void Resume()
	{
		pauseFlag = false;
	}
	
	public void ClearGuide()
	{
		guideflag = false;
	}
	
	/**
	 * Replaces whatever enemy is on screen, even one that is still alive, and restarts the
	 * 30-second spawn timer. Health comes from the enemy attribute at index 3, parsed as a float
	 * and scaled by the stage hp rate.
	 */
	public void EnemyInit(int type)
	{
		enemytype = type;
		enemy.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "enemy" + enemytype)));
		
		maxhp = Float.valueOf(DataManager.getEnemyAttr(enemytype, 3)) * StageData.getInstance().enemyhprate;
		cdtime = 30;
		
		hp = maxhp;
		buffhp = hp;
		
		enemystate = ENEMYSTATE_NORMAL;
		EnemyStart();
	}
	
	public float[] getEnemyPos()
	{
		float[] pos = {0,0};
		
		if(getAidx() == 0)
		{
			pos[0] = enemy.getX(Align.center);
			pos[1] = enemy.getY(Align.center);
		}
		else
		{
			pos[0] = 128;
			pos[1] = 608;
		}
		
		//bomb模式的全体攻击形式
		pos[0] = ((pos[0] - 240) / 240) * 960 + 240;
		
		return pos;
	}
	
	/**
	 * Same choice as getEnemyPos but without stretching x, so the point stays on screen.
	 */
	public float[] getEnemyDmgPos()
	{
		float[] pos = {0,0};
		
		if(getAidx() == 0)
		{
			pos[0] = enemy.getX(Align.center);
			pos[1] = enemy.getY(Align.center);
		}
		else
		{
			pos[0] = 128;
			pos[1] = 608;
		}

		return pos;
	}
	
	/**
	 * Only hits that leave health above zero update hprdrate. A killing hit sets both bars to zero
	 * at once, so nothing drains.
	 */
	public void setEnemyHurt(float dmg)
	{
		hp -= dmg;
		// A result of 0 or below counts as death. A hit that lands exactly on 0 also kills the
		// enemy.
		if(hp <= 0)
		{
			hp = 0;
			buffhp = 0;
			
			setDead();
		}
		else
			hprdrate = dmg;
	}
	
	/**
	 * Works like setEnemyHurt. A lethal hit ends the whole mode through setOver.
	 */
	public void setCarHurt(float dmg)
	{
		chp -= dmg;
		if(chp <= 0)
		{
			chp = 0;
			cbuffhp = 0;
			
			setOver();
		}
		else
			chprdrate = dmg;
	}
	
	/**
	 * Each bar's width is width × health / max health. For example, a 100-pixel region at 600 of
	 * 1500 health crops to 40 pixels. The region is reshaped in place, so the Image shows only
	 * that left part.
	 */
	public void HpFresh(float delta)
	{
		if(buffhp > hp)
		{
			buffhp -= hprdrate * delta;
			if(buffhp < hp)
				buffhp = hp;
		}
		
		// Reads the full size from a fresh lookup each call, because region has been cropped and
		// can no longer give the full width.
		float width = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "enemyhpstep").getRegionWidth();
		float height = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "enemyhpstep").getRegionHeight();
		float rate = hp/maxhp;
		float fwidth = width*rate;
		
		region.setRegion(region.getRegionX(), region.getRegionY(), (int)fwidth, (int)height);
		hpstep.setSize(fwidth, height);
		
		// Enemy types 100 and above get a larger vertical offset for their bar.
		if(enemytype >= 100)
		{
			hpstep.setPosition(enemy.getX(Align.center) - width/2, enemy.getY() + height + 22 + enemy.getHeight());
		}
		else
		{
			hpstep.setPosition(enemy.getX(Align.center) - width/2, enemy.getY() + height/2 + 2 + enemy.getHeight());
		}
		
		rate = buffhp/maxhp;
		fwidth = width*rate;
		
		bregion.setRegion(bregion.getRegionX(), bregion.getRegionY(), (int)fwidth, (int)height);
		bhpstep.setSize(fwidth, height);
		bhpstep.setColor(1, 1, 1, 0.5f);
		
		if(enemytype >= 100)
		{
			bhpstep.setPosition(enemy.getX(Align.center) - width/2, 0 + height + 22 + enemy.getY() + enemy.getHeight());
		}
		else
		{
			bhpstep.setPosition(enemy.getX(Align.center) - width/2, 0 + height/2 + 2 + enemy.getY() + enemy.getHeight());
		}
		// Stacking order puts the board at the bottom, the half-transparent trailing bar above it,
		// and the real bar on top.
		hpboard.toFront();
		bhpstep.toFront();
		hpstep.toFront();
		
		//cHP
		if(cbuffhp > chp)
		{
			cbuffhp -= chprdrate * delta;
			if(cbuffhp < chp)
				cbuffhp = chp;
		}
		
		width = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "enemyhpstep").getRegionWidth();
		height = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "enemyhpstep").getRegionHeight();
		rate = chp/cmaxhp;
		fwidth = width*rate;
		cregion.setRegion(cregion.getRegionX(), cregion.getRegionY(), (int)fwidth, (int)height);
		chpstep.setSize(fwidth, height);
		// The car bar stays at a fixed screen spot rather than following the car.
		chpstep.setPosition(176 - width/2 -32, 672 + height/2 + 16);
		
		rate = cbuffhp/cmaxhp;
		fwidth = width*rate;
		cbregion.setRegion(cbregion.getRegionX(), cbregion.getRegionY(), (int)fwidth, (int)height);
		cbhpstep.setSize(fwidth, height);
		cbhpstep.setColor(1, 1, 1, 0.5f);
		cbhpstep.setPosition(176 - width/2 -32, 672 + height/2 + 16);
		
		chpboard.toFront();
		cbhpstep.toFront();
		chpstep.toFront();
	}
	
	/**
	 * HpFresh and the bomb frame update run even while paused, but tweens and the spawn timer
	 * freeze.
	 */
	@Override
	public void act(float delta) {

		super.act(delta);
		
		// The guide pauses the group and sends "enemyguide" once the enemy's centre passes x 416.
		// ClearGuide has to come before Resume, or the next act pauses again right away.
		if(enemy.getX(Align.center) < 416 && guideflag && !pauseFlag && enemystate == ENEMYSTATE_NORMAL)
		{
			Pause();
			notify(null, "enemyguide");
		}
		
		freshtime += delta;
		HpFresh(delta);
		rg.setRegion(bomb.getKeyFrame(freshtime));
		if(!pauseFlag)
		{
			manager.update(delta);
			
			// Respawning depends only on this timer, not on whether the last enemy died or left.
			if(cdtime > 0)
			{
				cdtime -= delta;
				if(cdtime <= 0)
				{
					EnemyInit(etype[MathUtils.random(32)%etypenum]);
				}
			}
		}
	}
	
	/**
	 * Any earlier motion is cancelled first, so calling this again restarts the approach from 544,
	 * 560.
	 */
	public void EnemyStart()
	{
		manager.killAll();
		enemy.setOrigin(Align.center);
		enemy.setPosition(544, 560);
		nbomb.setPosition(512, 576);
		enemy.setVisible(true);
		nbomb.setVisible(true);
		nbomb.setOrigin(Align.center);
		nbomb.setScale(0.6f);
		
		enemy.toFront();
		nbomb.toFront();
		
		// Bobbing loop that repeats forever with no delay. It runs until the next killAll.
		Timeline.createSequence()
		.beginParallel()
			.beginSequence()
				.push(Tween.to(enemy, 2, 0.5f).target(0.72f, 0.78f))
				.push(Tween.to(enemy, 2, 0.5f).target(0.78f, 0.72f))
			.end()
			.beginSequence()
				.push(Tween.to(enemy, 7, 0.5f).target(565))
				.push(Tween.to(enemy, 7, 0.5f).target(560))
			.end()
			.beginSequence()
				.push(Tween.to(nbomb, 7, 0.5f).target(581))
				.push(Tween.to(nbomb, 7, 0.5f).target(576))
			.end()
		.end()
		.repeat(-1, 0)
		.start(manager);
				
		
		// After the 20-second tweens and a 0.2-second pause, the callback moves on to FadeBomb,
		// which cancels the bobbing loop above.
		Timeline.createSequence()
			.beginParallel()
				.push(Tween.to(enemy, 6, 20f).target(64).ease(Linear.INOUT))
				.push(Tween.to(nbomb, 6, 20f).target(32).ease(Linear.INOUT))
			.end()
			.pushPause(0.2f)
			.push(Tween.call(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					
					FadeBomb();
				}
			}))
			.start(manager);
	}
	
	/**
	 * Lines the bomb up with the enemy, then runs a wind-up, ThrowBomb, a settle and GoAway, in
	 * that order and all on one timeline.
	 */
	public void FadeBomb()
	{
		manager.killAll();
		
		nbomb.setOrigin(Align.center);
		
		Timeline.createSequence()
			.push(Tween.to(enemy, 2, 0.1f).target(0.75f, 0.75f))
				.pushPause(0.2f)
				.push(Tween.to(nbomb, 1, 0.2f).target(enemy.getX(Align.center) + 16, enemy.getY(Align.center) + 72))
				.pushPause(1f)
				.beginParallel()
					.push(Tween.to(enemy, 2, 0.2f).target(0.72f, 0.78f))
					.push(Tween.to(enemy, 7, 0.2f).target(600))
				.end()
				.push(Tween.call(new TweenCallback() {
					
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						
						ThrowBomb();
					}
				}))
				.beginParallel()
					.push(Tween.to(enemy, 2, 0.2f).target(0.75f, 0.75f))
					.push(Tween.to(enemy, 7, 0.2f).target(560))
				.end()
				.pushPause(0.2f)
				.push(Tween.call(new TweenCallback() {
					
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						
						GoAway();
					}
				}))
			.start(manager);
	}
	
	public void ThrowBomb()
	{
		if(enemystate == ENEMYSTATE_NORMAL)
		{
		GameAssets.getInstance().SoundPlay(true, true, "ethrowbomb" + 1, 1);
			// Runs alongside the FadeBomb timeline, which goes on to GoAway while the bomb is
			// still in flight.
			Timeline.createSequence()
			.beginParallel()
			.push(Tween.to(nbomb, 1, 0.5f).target(100, 720).ease(Linear.INOUT))
			.push(Tween.to(nbomb, 5, 0.5f).target(.45f))
			.push(Tween.call(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					
					// A zero-length call inside a parallel block fires when the block starts, so
					// the car changes state as the throw begins, not when it lands.
					bc.setMoveState(2);
				}
			}))
			.end()
			.push(Tween.to(nbomb, 1, 0.2f).target(100, 720-12))
			.push(Tween.to(nbomb, 1, 0.2f).target(100, 720+4))
			.push(Tween.to(nbomb, 1, 0.2f).target(100, 720-12))
			.push(Tween.to(nbomb, 1, 0.2f).target(100, 720+4))
			.push(Tween.call(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					// Fires after four 0.2-second bounces at the landing point, about 1.3 seconds
					// after the throw starts.
					nbomb.setVisible(false);
					bc.setMoveState(1);
				}
			}))
			.start(manager);
		}
	}
	
	/**
	 * Does not kill earlier tweens. The new faster bobbing loop and the 2-second exit tween run
	 * alongside whatever is still in manager.
	 */
	public void GoAway()
	{
		enemystate = ENEMYSTATE_OUT;
		
		Timeline.createSequence()
		.beginParallel()
			.beginSequence()
				.push(Tween.to(enemy, 2, 0.1f).target(0.72f, 0.78f))
				.push(Tween.to(enemy, 2, 0.1f).target(0.78f, 0.72f))
			.end()
			.beginSequence()
				.push(Tween.to(enemy, 7, 0.1f).target(565))
				.push(Tween.to(enemy, 7, 0.1f).target(560))
			.end()
		.end()
		.repeat(-1, 0)
		.start(manager);		
		Timeline.createSequence()
		.push(Tween.to(enemy, 6, 2f).target( -128).ease(Linear.INOUT))
		.start(manager);
	}
	
	/**
	 * Returns 0 only for a live enemy whose centre is left of x 472. An enemy that is dead,
	 * leaving, or still entering from 544 gives 1.
	 */
	public int getAidx()
	{
		if(enemystate == ENEMYSTATE_NORMAL && enemy.getX(Align.center) < 472)
		{
			return 0;
		}
		
		return 1;
	}
	
	/**
	 * Only hides the enemy and plays effects. The spawn timer keeps running, so the next enemy
	 * still appears on schedule.
	 */
	public void setDead()
	{
		enemy.setVisible(false);
		enemystate = ENEMYSTATE_DEAD;
		nbomb.setVisible(false);
		RalriNoSystem.game.ptm.enemydie.playAllEffect(enemy.getX(Align.center), enemy.getY(Align.center));
		RalriNoSystem.game.ptm.enemydie.toFront();
		
		GameAssets.getInstance().SoundPlay(true, true, "enemydie", 1);
	}
	
	/**
	 * ClearData hides the group, kills all tweens and zeroes cdtime, so no further enemy spawns
	 * until Init runs again.
	 */
	public void setOver()
	{
		setDead();
		bc.setVisible(false);
		
		RalriNoSystem.game.ptm.enemydie.playAllEffect(144, 576);
		RalriNoSystem.game.ptm.enemydie.toFront();
		
		ClearData();
		notify(null, "over");
		GameAssets.getInstance().SoundPlay(true, true, "bombcardie", 1);
	}
	
	
	/**
	 * Empty here; events such as "over", "enemyguide" and those relayed from the car reach a
	 * listener only through an override.
	 */
	@Override
	public void notify(Object obj, String msg) {
		
	}

	@Override
	public void dispose() {
		
	}
}
