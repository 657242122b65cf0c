/*
 * Plays a star-collect animation, with up to three lazily created groups, one per index, each
 * holding three star images and its own TweenManager. setGetStar resets the images and starts a
 * timeline on that manager. The timeline advances only when act calls manager.update, so the group
 * must be acted on a stage for the animation to run. freshflag marks a running animation and
 * blocks further setGetStar calls until the timeline's last callback or ClearData clears it.
 */
package com.ralrino.projectl9n.group;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

public class MissionStar extends Group implements Disposable,IBsuEventListener {
	/**
	 * One slot per index 0 to 2, filled lazily by getInstance; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static MissionStar[] instance = new MissionStar[3];
	private TweenManager manager = new TweenManager();
	private Image star1;
	private Image star2;
	private Image star3;
	private boolean freshflag;
	/**
	 * Index given at construction, equal to the instance slot when built through getInstance; only
	 * getStarIdx reads it, and the animation uses setGetStar's own idx instead.
	 */
	private int staridx;
	
	public MissionStar(int idx){
		// Runs on every construction and registers ActorAccessor for Actor.class, which the
		// Tween.to calls on the images in setGetStar rely on.
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		star1 = new Image(GameAssets.getInstance().missionstar);
		star2 = new Image(GameAssets.getInstance().missionstar);
		star3 = new Image(GameAssets.getInstance().missionstar);
		addActor(star1);
		addActor(star2);
		addActor(star3);
		star1.setAlign(Align.center);
		star1.setOrigin(Align.center);
		star2.setAlign(Align.center);
		star2.setOrigin(Align.center);
		star3.setOrigin(Align.center);
		star3.setOrigin(Align.center);
		setSize(480, 800);
		freshflag = false;
		staridx = idx;
	}
	
	public static MissionStar getInstance(int idx){
		if(instance[idx] == null)
			instance[idx] = new MissionStar(idx);
		return instance[idx];
	}
	
	/**
	 * Killing the tweens means the timeline's last callback never runs, so the flag has to be
	 * reset here instead.
	 */
	public void ClearData(){
		freshflag = false;
		manager.killAll();
	}
	
	public boolean getFreshState(){
		return freshflag;
	}
	
	public int getStarIdx(){
		return staridx;
	}
	
	public void setGetStar(final int idx){
		// Playmode 1 skips the animation entirely, and a run already in progress blocks a new one.
		if(!freshflag && StageData.getInstance().playmode != 1){
			freshflag = true;
			// All three images start at (240, 320) in the 480 by 800 group, and star2 stays hidden
			// until the callback after the first parallel phase.
			star1.setPosition(240, 320,Align.center);
			star2.setPosition(240, 320,Align.center);
			star3.setPosition(240, 320,Align.center);
			star1.setVisible(true);star2.setVisible(false);star3.setVisible(true);
			star1.setRotation(0);star1.setScale(0);star2.setScale(1);star3.setScale(5);
			star1.setColor(1, 1, 1, 1);star2.setColor(1,1,1,0.5f);star3.setColor(1,1,1,0);
			// The phases last 0.5, 0.1, 0.5, 0.5 and 0.2 seconds, so one run takes 1.8 seconds of
			// update time; star1 flies to x = 26 + 30*idx, y = 775, so idx 2 gives (86, 775).
			Timeline.createSequence()
				.beginParallel()
				.push(Tween.to(star1, 5, 0.5f).target(0.8f))
				.push(Tween.to(star1, 3, 0.5f).target(360))
				.push(Tween.to(star3, 5, 0.5f).target(0.8f))
				.push(Tween.to(star3, 4, 0.5f).target(0.5f))
				.end()
				.pushPause(0.1f)
				.push(Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int arg0, BaseTween<?> arg1) {
						star2.setVisible(true);
					}
				}))
				.beginParallel()
				.push(Tween.to(star3, 4, 0.5f).target(0))
				.push(Tween.to(star2, 5, 0.5f).target(3))
				.push(Tween.to(star2, 4, 0.5f).target(0))
				.end()
				.beginParallel()
				.push(Tween.to(star1, 1, 0.5f).target(26+ 30*idx, 775))
				.push(Tween.to(star1, 3, 0.5f).target(1080))
				.push(Tween.to(star1, 5, 0.5f).target(0.1f))
				.end()
				.push(Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int arg0, BaseTween<?> arg1) {
						MissionStar.this.notify(null, "flyover");
					}
				}))
				.push(Tween.to(star1, 4, 0.2f).target(0))
				.push(Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int arg0, BaseTween<?> arg1) {
						// On a normal run, only this final step clears freshflag, which allows the
						// next setGetStar to start.
						freshflag = false;
						star1.setVisible(false);star2.setVisible(false);star3.setVisible(false);
					}
				}))
				.start(manager);
		}
	}

	@Override
	public void notify(Object obj, String msg) {
	}

	@Override
	public void dispose() {
		clear();
		manager.killAll();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		toFront();		//保持显示在最前端
		// The timeline advances only here, so it pauses whenever the group is not being acted.
		manager.update(delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
}
