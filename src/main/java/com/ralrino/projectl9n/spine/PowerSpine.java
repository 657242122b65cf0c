/*
 * Plays a full-stage power animation in three phases driven by the state field.
 * setMoveMode("appear") plays the entry clip once. Its completion switches to the looping stay
 * clip and signals "powerstart". setMoveMode("disappear") plays the exit clip, and its completion
 * hides the group and signals "powerend". act advances the Spine animation each frame and copies
 * the actor colour onto the skeleton, while draw sets that colour from fpcolor, so tint changes
 * reach the skeleton through the actor colour.
 */
package com.ralrino.projectl9n.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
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

public class PowerSpine extends Group implements Disposable,IBsuEventListener{

	/**
	 * Tint for drawing; draw copies it into the actor colour, and the next act copies that onto
	 * the skeleton.
	 */
	private Color fpcolor=new Color();
	private int step = 0;
	private boolean colormode = false;
	private ParticleEffectPool.PooledEffect ptl = null;
	private float winktime= 0.0f;
	private SkeletonRenderer renderer;
	private TextureAtlas tAtlas;
	private Skeleton skeleton;
	private AnimationStateData aStateData;
	private AnimationState aState;
	/**
	 * 0 while the entry clip plays, 1 while staying, -1 while exiting; the completion listener
	 * reads it to choose the next step.
	 */
	private int state;

	public PowerSpine(){
		renderer = new SkeletonRenderer();
		tAtlas=GameAssets.getInstance().powerspine;
		SkeletonJson json =new SkeletonJson(tAtlas);
		SkeletonData skeletonData=json.readSkeletonData(Gdx.files.internal("testres/powerspine/dazhao.json"));
		skeleton=new Skeleton(skeletonData);
		skeleton.setPosition(320, 480);
		aStateData=new AnimationStateData(skeletonData);
		aState = new AnimationState(aStateData);
		aState.setTimeScale(1);
		setSpineBlending(1);
		setVisible(false);
		colormode = false;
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
				// Looping clips fire complete on every loop, so this branch also runs when state
				// is 0 while "animation2" loops; setMoveMode("stay") then sets state to 1, so it
				// fires once.
				if(state==0){
					setMoveMode("stay");
					PowerSpine.this.notify(null, "powerstart");
				}else if(state==-1){
					setVisible(false);
					PowerSpine.this.notify(null,"powerend");
				}
			}
		});
		state=0;
		// The first wink countdown is 5 to 15 seconds; the ones set in act are 5 to 10.
		winktime = 5.0f+MathUtils.random(10.0f);
		setSize(640, 768);
		// Construction ends with state -1, so a completion before any setMoveMode call takes the
		// hide branch.
		state=-1;
	}

	public void setLockFlag(boolean flag) {
	}
	
	
	public void setSpinePosition(float x, float y) {
		skeleton.setPosition(x, y);
	}

	public void setMoveRate(float rate) {
		aState.setTimeScale(rate);		
	}

	public void setType(String skin) {
		skeleton.setSkin(skin);		
	}
	
	/**
	 * Only "appear", "stay" and "disappear" change the clip; any other name, such as "stone",
	 * "hurt" or "wink", falls through and only moves the skeleton to (240, 424) and brings the
	 * group to front.
	 */
	public void setMoveMode(String mode){
		if(mode.equals("appear")){
			state=0;
			aState.setAnimation(0, "animation", false);
			setVisible(true);
		}else if(mode.equals("stay")){
			state =1;
			aState.setAnimation(0, "animation2", true);
		}else if(mode.equals("disappear")){
			state =-1;
			aState.setAnimation(0, "animation3", false);
		}
		setSpinePosition(240f, 424f);
		toFront();
	}
	
	public void setFireFlag(boolean flag){
		// While the entry clip plays (state 0), this jumps straight to the stay loop.
		if(state == 0) setNormalState();
	}
	
	public void setSpineBlending(float alpha) {
		fpcolor.set(1, 1, 1, alpha);
	}
	
	public void setStoneState(){
		setMoveMode("stone");
		state = 1;
	}
	
	public void setWeakState(){
		setMoveMode("hurt");
		state = 1;
	}
	
	public void setFrozenState(){
		state = 1;
	}

	/**
	 * state is set to 0 after setMoveMode set it to 1, so the next loop completion goes back
	 * through the listener's state-0 branch and signals "powerstart".
	 */
	public void setNormalState(){
		fpcolor.set(1, 1, 1, 1);
		setMoveMode("stay");
		state = 0;
	}
	
	public void setWinkState(){
		setMoveMode("wink");
	}
	
	public void setColorMode(boolean flag){
		colormode = flag;
		// Passing true keeps whatever tint fpcolor already holds.
		if(!colormode) fpcolor.set(Color.WHITE);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Children are drawn first, so the skeleton lies above them; its position is not offset by
		// this group's x and y.
		super.draw(batch, parentAlpha);
		setColor(fpcolor);
		batch.setColor(fpcolor);
		renderer.draw(batch, skeleton);
		// Resets the batch tint so actors drawn later are not tinted.
		batch.setColor(Color.WHITE);
	}


	@Override
	public void act(float delta) {
		super.act(delta);
		aState.update(delta);
		aState.apply(skeleton);
		skeleton.updateWorldTransform();
		skeleton.setColor(getColor());
		// Cycles 0 to 359, one step per act call whatever the delta.
		step = (step + 1) % 360;
		
		// Keeps the particle effect on the group's centre.
		if(ptl!=null) ptl.setPosition(getX(Align.center), getY(Align.center));
		
		if(winktime>0){
			winktime-=delta;
			if(winktime<=0){
				winktime= MathUtils.random(5.0f)+5;
				if(state == 0) setWinkState();
			}
		}
	}

	/**
	 * allowCompletion lets the pooled effect finish its live particles instead of cutting them off
	 * before the reference is dropped.
	 */
	public void ClearData() {
		setVisible(false);
		if (ptl != null) {
			ptl.allowCompletion();
			ptl = null;
		}
	}

	@Override
	public void dispose() {
		clearListeners();
		clear();
		aState.clearTracks();
		if (ptl != null) {
			ptl.allowCompletion();
			ptl = null;
		}
	}

	@Override
	public void notify(Object obj, String str) {
	}

}
