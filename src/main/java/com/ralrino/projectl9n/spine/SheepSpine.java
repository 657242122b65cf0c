/*
 * Shows a small tappable sheep that idles on a loop and, after a random wait, plays a one-shot
 * clip before going back to idle. freshtime drives the cycle. act counts it down and, when it
 * reaches zero, starts the one-shot clip and leaves the value at zero, which is what the
 * completion listener waits for before it restarts the idle loop and a new wait. mode (0 or 1)
 * picks which set of idle, one-shot and tap clips is used. A tap zeroes the wait, plays a sound
 * and loops a reaction clip, which the next completion turns back into idle.
 */
package com.ralrino.projectl9n.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

public class SheepSpine extends Group implements Disposable,IBsuEventListener{

	private SkeletonRenderer renderer;
	private TextureAtlas tAtlas;
	private Skeleton skeleton;
	private AnimationStateData aStateData;
	private AnimationState aState;
	private boolean appear = false;
	/**
	 * Seconds left before the one-shot clip; 0 means a one-shot or tap clip is playing and the
	 * next completion returns to idle.
	 */
	private float freshtime;
	private int mode;
	public SheepSpine(){
		setSize(32, 32);
		renderer = new SkeletonRenderer();
		tAtlas = new TextureAtlas("testres/mapspine/sheep.atlas");
		SkeletonJson json =new SkeletonJson(tAtlas);
		SkeletonData skeletonData=json.readSkeletonData(Gdx.files.internal("testres/mapspine/sheep.json"));
		skeleton=new Skeleton(skeletonData);
		skeleton.setPosition(320, 568);
		aStateData=new AnimationStateData(skeletonData);
		aState = new AnimationState(aStateData);
		aState.setTimeScale(1);
		aState.addListener(new AnimationState.AnimationStateListener() {
			@Override
			public void start(int trackIndex) {
			}
			@Override
			public void event(int trackIndex, Event event) {
			}
			@Override
			public void end(int trackIndex) {				
			}
			@Override
			public void complete(int trackIndex, int loopCount) {
				// Idle loops fire complete on every loop, so they are ignored while the wait is
				// still running.
				if(freshtime>0)return;
				// Any mode other than 0 uses the mode-1 clips here.
				if(mode==0){
					aState.setAnimation(0, "animation2", true);
					// MathUtils.random with an int argument gives 0 to 5 inclusive, so the wait is
					// a whole number of seconds from 5 to 10.
					freshtime = 5+MathUtils.random(5);
				}else{
					aState.setAnimation(0, "animation4", true);
					freshtime = 5+MathUtils.random(5);
				}
			}
		});
		setVisible(true);
		freshtime = 5+MathUtils.random(5);
		addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// With the wait at 0, act skips its countdown and the reaction clip's first loop
				// completion returns to idle.
				if(freshtime>0) freshtime=0;
				GameAssets.getInstance().SoundPlay(true, true, "sheep", 1);
				switch (mode) {
				case 0:
					aState.setAnimation(0,"animation5",true);
					break;
				case 1:
					aState.setAnimation(0,"animation6",true);
					break;
				}
				// InputListener's default touchDown returns false, so this listener gets no later
				// events from the same press.
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}

	public void setSpinePosition(float x, float y) {
		// Centres the 32x32 touch bounds on the same point as the skeleton root.
		setPosition(x, y, Align.center);
		skeleton.setPosition(x, y);
	}

	public void setMoveRate(float rate) {
		aState.setTimeScale(rate);		
	}

	public void setType(String skin) {
		skeleton.setSkin(skin);		
	}
	
	public void setMoveMode(String str){
		// Changes only the clip; mode and the wait are left as they are.
		aState.setAnimation(0, str, true);
	}
	public void setMoveMode(int mode){
		this.mode = mode;
		// Modes other than 0 and 1 keep the current clip but still restart the wait.
		switch(mode){
		case 0:
			aState.setAnimation(0,"animation2",true);
			break;
		case 1:
			aState.setAnimation(0,"animation4",true);
			break;
		}
		freshtime = 5+MathUtils.random(5);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		renderer.draw(batch, skeleton);
	}



	@Override
	public void act(float delta) {
		super.act(delta);
		aState.update(delta);
		aState.apply(skeleton);
		skeleton.updateWorldTransform();
		if(freshtime>0){
			freshtime-=delta;
			if(freshtime<=0){
				// Clamped to 0 because a frame's delta overshoots below zero, and 0 is the value
				// the listener checks.
				freshtime =0;
				if(mode==0){
					aState.setAnimation(0,"animation",false);
				}else{
					aState.setAnimation(0,"animation3",false);
				}
			}
		}
	}


	@Override
	public void dispose() {
		clearListeners();
		clear();
		// The atlas is created in the constructor, so it is disposed here.
		tAtlas.dispose();
	}

	@Override
	public void notify(Object obj, String str) {
	}

}
