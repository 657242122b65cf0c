/*
 * Shows a looping Spine effect from the world2element2 data in a 96x96 group that is visible as
 * soon as it is built. The caller picks a clip by name or by mode number through setMoveMode, and
 * places it with setSpinePosition, which moves both the group and the skeleton. act advances the
 * animation every frame, and draw renders the group's children first and then the skeleton on top.
 * The animation listener does nothing, and dispose releases the atlas textures.
 */
package com.ralrino.projectl9n.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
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

public class FliesLight extends Group implements Disposable, IBsuEventListener{
	private boolean appear=false;
	private SkeletonRenderer renderer;
	private TextureAtlas tAtlas;
	private Skeleton skeleton;
	private AnimationStateData aStateData;
	private AnimationState aState;
	private int mode;
	private float freshtime;
	private boolean touchflag;
	public FliesLight(){
		this.setSize(96, 96);
		renderer = new SkeletonRenderer();
		// TextureAtlas's String constructor opens an internal file, the same kind of file handle
		// used for the JSON below.
		tAtlas = new TextureAtlas("testres/mapspine/world2element2.atlas");
		SkeletonJson json = new SkeletonJson(tAtlas);
		SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal("testres/mapspine/world2element2.json"));
		skeleton = new Skeleton(skeletonData);
		// Default skeleton position, used until setSpinePosition is called.
		skeleton.setPosition(320, 568);
		aStateData = new AnimationStateData(skeletonData);
		aState = new AnimationState(aStateData);
		aState.setTimeScale(1.0f);
		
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
			}});
		setVisible(true);
		// MathUtils.random(5) returns an int from 0 to 5, so the delay is a whole number of
		// seconds from 5 to 10.
		freshtime = 5f+MathUtils.random(5);
	}
	/**
	 * 设置人物图像位置
	 * @param x
	 * @param y
	 */
	public void setSpinePosition(float x,float y){
		// Centers the group on (x, y) and puts the skeleton root at the same point, so the 96x96
		// bounds surround the skeleton origin.
		this.setOrigin(Align.center);
		this.setPosition(x, y, Align.center);
		skeleton.setPosition(x,y);
	}
	/**
	 * 设置动画播放速度
	 * @param rate
	 */
	public void setMoveRate(float rate){
		aState.setTimeScale(rate);
	}
	/**
	 * 动画分类
	 * @param type
	 */
	public void setType(String type){
		skeleton.setSkin(type);
	}
	/**
	 * 设置人物动画状态
	 * @param name 动画名称
	 */
	public void setMoveMode(String name) {
		// Replaces whatever is on track 0 with the named clip, looping; the name must exist in the
		// skeleton data.
		aState.setAnimation(0, name,true);
	}
	/**
	 * Modes 0, 1 and 2 map to animation, animation2 and animation3. Mode 9 and any other number
	 * keep the current track. Every call still records the mode and draws a new 5 to 10 second
	 * delay.
	 */
	public void setMoveMode(int mode) {
		this.mode = mode;
		switch (mode) {
		case 0:
			aState.setAnimation(0, "animation",true);
			break;
		case 1:
			aState.setAnimation(0, "animation2",true);
			break;
		case 2:
			aState.setAnimation(0, "animation3",true);
			break;
		case 9:
			break;
		}
		freshtime = 5f+MathUtils.random(5);
	}
	@Override
	public void draw (Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The skeleton is drawn after the children, so it appears on top of them.
		renderer.draw(batch, skeleton);
	}
	@Override
	public void act(float delta){
		super.act(delta);
		// The timeline is advanced, the pose applied, and then world transforms recomputed so draw
		// uses this frame's bones.
		aState.update(delta);
		aState.apply(skeleton);
		skeleton.updateWorldTransform();
	}
	
	@Override
	public void dispose(){
		this.clearListeners();
		this.clear();
		// Releases the atlas textures; the animation track is left as it is.
		tAtlas.dispose();
	}

	@Override
	public void notify(Object who, String what) {
		
	}
}
