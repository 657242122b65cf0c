/*
 * Animates a bonus chest with the "free" skin, using a Spine skeleton and a small state field.
 * setMoveMode("appear") plays the opening clip in state 0. When a loop of that clip completes, the
 * listener switches to the looping "last" clip, which sets state 1, and passes "opened" to notify.
 * act counts down the freshtime and winktime timers; when one expires while state is 0, it calls
 * setMoveMode with "tips" or calls setWinkState. draw renders the children first and then the
 * skeleton tinted with fpcolor, and dispose clears the tracks and frees the atlas.
 */
package com.ralrino.projectl9n.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.AnimationStateListener;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.ralrino.projectl9n.tools.IBsuEventListener;

public class FressChestGet extends Group implements Disposable, IBsuEventListener{
	private Color fpcolor = new Color();
	private int step=0;
	private boolean colormode = false;
	private SkeletonRenderer renderer;
	private TextureAtlas tAtlas;
	private Skeleton skeleton;
	private AnimationStateData aStateData;
	private AnimationState aState;
	private float freshtime;
	private float winktime=0;
	/**
	 * 状态 0为普通状态 1 为后续状态
	 */
	private int state;
	public FressChestGet(){
		renderer = new SkeletonRenderer();

		tAtlas = new TextureAtlas(Gdx.files.internal("spine/chest/bonusbox.atlas"));
		SkeletonJson json = new SkeletonJson(tAtlas);
		SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal("spine/chest/bonusbox.json"));
		skeleton = new Skeleton(skeletonData);
		aStateData = new AnimationStateData(skeletonData);
		aState = new AnimationState(aStateData);
		aState.setTimeScale(1.0f);
		setSpineBlending(1.0f);
		setVisible(false);
		// Picks the skin before the first draw; "free" is the default look of the chest.
		setSkin("free");
		colormode = false;
		
		aState.addListener(new AnimationStateListener(){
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
				// Only state 0 reacts here: finishing the appear clip starts the last clip in
				// state 1, so later completions fall into the empty branches.
				switch(state){
				case 0:
					setMoveMode("last");
					// Calls this class's own notify method, not a listener held by another object.
					FressChestGet.this.notify(null,"opened");
					break;
				case 1:
					break;
				case 2:
					break;
				}
			}});
		this.state = 0;
		setSize(192, 192);
		// State -1 means no clip has been chosen yet, so isNormal stays false until "appear" sets
		// state 0.
		this.state = -1;
	}
	public boolean isNormal(){
		return (this.state==0||this.state==6);
	}
	
	public void setLockFlag(boolean flag){
	}
	public void setSpinePosition(float x,float y){
		skeleton.setPosition(x,y);
	}
	
	public void setMoveRate(float rate){
		aState.setTimeScale(rate);
	}
	public void setType(String type){
		skeleton.setSkin(type);
	}
	public void setSkin(String name){
		skeleton.setSkin(name);
	}
	/**
	 * Only "appear" and "last" change the track and the state; other names such as "stay", "tips",
	 * "wink" or "stone" just reset freshtime and show the group. Setting freshtime to 0 stops any
	 * tips countdown that is still pending.
	 */
	public void setMoveMode(String name) {
		this.freshtime = 0;
		if(name.equals("appear")){
			this.state = 0;
			aState.setAnimation(0, "animation",true);
		}else if(name.equals("last")){
			this.state = 1;
			aState.setAnimation(0, "animation2",true);
		}
		setVisible(true);
	}
	public void setFireFlag(boolean flag){
		// Acts only in state 0, that is, after appear and before the chest switches to the last
		// clip.
		if(state==0 ){
			this.setNormalState();
		}
	}
	public void setSpineBlending(float alpha){
		fpcolor.set(1.0f, 1.0f, 1.0f, alpha);
	}
	public void setStoneState(){
		setMoveMode("stone");
		this.state = 1;
	}
	public void setWeakState(){
		setMoveMode("hurt");
		this.state = 1;
	}
	public void setFrozenState(){
		this.state = 1;
	}
	public void setNormalState(){
		// Restores full opacity before the state returns to 0.
		fpcolor.set(1.0f, 1.0f, 1.0f, 1.0f);
		setMoveMode("stay");
		this.state = 0;
	}
	public void setWinkState(){
		setMoveMode("wink");
	}
	public void setColorMode(boolean flag){
		this.colormode  = flag;
		if(!colormode){
			fpcolor.set(Color.WHITE);
		}
	}
	@Override
	public void draw (Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The tint is applied only to the skeleton pass, after the children are drawn; the batch
		// is reset to white afterwards.
		this.setColor(fpcolor);
		batch.setColor(fpcolor);
		renderer.draw(batch, skeleton);
		batch.setColor(Color.WHITE);
	}
	@Override
	public void act(float delta){
		super.act(delta);
		aState.update(delta);
		aState.apply(skeleton);
		skeleton.updateWorldTransform();
		skeleton.setColor(getColor());
		step = (step+1)%360;
		// Counts down by frame time; on reaching zero it is clamped to 0, so it fires once and
		// then waits to be set again.
		if(freshtime > 0){
			freshtime-= delta;
			if(freshtime <= 0){
				freshtime = 0;
				//触发
				if(state==0){
					setMoveMode("tips");
				}
			}
		}
		if(winktime > 0){
			winktime-= delta;
			if(winktime <= 0){
				// Reloads the wink delay with a float from 5 to 10 before the state is checked, so
				// once running the timer keeps repeating even outside state 0.
				winktime = 5f+MathUtils.random(5f);
				//触发
				if(state==0){
					setWinkState();
				}
			}
		}
	}
	
	@Override
	public void dispose(){
		this.clearListeners();
		this.clear();
		aState.clearTracks();
		tAtlas.dispose();
	}

	@Override
	public void notify(Object who, String what) {
		
	}
}
