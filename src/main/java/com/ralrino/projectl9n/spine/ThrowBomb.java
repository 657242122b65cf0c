/*
 * setMoveState maps the three STATE_ constants to named clips: "ready" and "wait" loop and
 * "attack" plays once. Each goes through setMoveMode, which also shows the group and brings it to
 * front. act advances the animation and poses the skeleton each frame. The completion listener
 * reads the loop flag of the current track entry to tell the one-shot clip from the looping ones.
 * For the one-shot clip it signals "attack" through notify before hiding.
 */
package com.ralrino.projectl9n.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.ralrino.projectl9n.tools.IBsuEventListener;

/**
 * Bomb throw effect. It is hidden until a state is set and hides itself again when a non-looping
 * animation completes.
 */
public class ThrowBomb extends Group implements Disposable,IBsuEventListener{

	/**
	 * Values for setMoveState; any other value is stored in state but starts no clip.
	 */
	public static final int STATE_WAIT=0;
	public static final int STATE_ATTACK=1;
	public static final int STATE_READY=2;
	
	private SkeletonRenderer renderer;
	private TextureAtlas tAtlas;
	private Skeleton skeleton;
	private AnimationStateData aStateData;
	private AnimationState aState;
	private boolean appear = false;
	private int state;
	
	public ThrowBomb(){
		renderer = new SkeletonRenderer();
		tAtlas = new TextureAtlas("testres/powerspine/zhadan.atlas");
		SkeletonJson json =new SkeletonJson(tAtlas);
		SkeletonData skeletonData=json.readSkeletonData(Gdx.files.internal("testres/powerspine/zhadan.json"));
		skeleton=new Skeleton(skeletonData);
		// Default root position until setSpinePosition moves it.
		skeleton.setPosition(240, 400);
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
				// Looping clips fire complete at the end of every loop, so checking the current
				// entry's loop flag keeps them from hiding the group.
				AnimationState.TrackEntry entry = aState.getCurrent(trackIndex);
				if (entry != null && entry.getLoop()) return;
				// Any clip started through setMoveMode with loop false, not only "attack", ends
				// here.
				ThrowBomb.this.notify(null, "attack");
				setVisible(false);
			}
		});
		setVisible(false);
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
	
	public void setMoveMode(String str,boolean loop){
		// No mix durations are set in aStateData, so the new clip replaces the old one on track 0
		// at once.
		aState.setAnimation(0, str, loop);
		setVisible(true);
		// Raises the group above its siblings so the effect draws on top.
		toFront();
	}
	
	public void setMoveState(int state){
		this.state = state;
		switch(state){
		case STATE_ATTACK:
			setMoveMode("attack",false);
			break;
		case STATE_READY:
			setMoveMode("ready",true);
			break;
		case STATE_WAIT:
			setMoveMode("wait",true);
			break;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Skeleton drawn after children, so it covers them.
		super.draw(batch, parentAlpha);
		renderer.draw(batch, skeleton);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		aState.update(delta);
		aState.apply(skeleton);
		skeleton.updateWorldTransform();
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
