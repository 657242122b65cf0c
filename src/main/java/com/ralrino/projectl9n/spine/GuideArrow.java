/*
 * Draws a looping tutorial arrow from the guideArrow Spine data. It stays hidden until one of the
 * setPointStart methods shows it and puts a clip on track 0. The skeleton starts at (240, 400),
 * and setSpinePosition moves only the skeleton, not the group bounds. act advances the animation
 * each frame, draw renders it after any children, and dispose clears the tracks and frees the
 * atlas.
 */
package com.ralrino.projectl9n.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.ralrino.projectl9n.tools.IBsuEventListener;

public class GuideArrow extends Group implements Disposable, IBsuEventListener{
	private SkeletonRenderer renderer;
	private TextureAtlas tAtlas;
	private Skeleton skeleton;
	private AnimationStateData aStateData;
	private AnimationState aState;
	public GuideArrow(){
		renderer = new SkeletonRenderer();
		tAtlas = new TextureAtlas(Gdx.files.internal("testres/guide/guideArrow.atlas"));
		SkeletonJson json = new SkeletonJson(tAtlas);
		SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal("testres/guide/guideArrow.json"));
		skeleton = new Skeleton(skeletonData);
		skeleton.setPosition(240,400);
		aStateData = new AnimationStateData(skeletonData);
		aState = new AnimationState(aStateData);
		aState.setTimeScale(1.0f);
		setVisible(false);
	}
	public void setPointStart(){
		setVisible(true);
		aState.setAnimation(0, "animation",true);
	}
	public void setPointStartPlus(){
		setVisible(true);
		aState.setAnimation(0, "animation2",true);
	}
	public void setPointStartPlusPlus(){
		setVisible(true);
		aState.setAnimation(0, "animation3",true);
	}
	/**
	 * Indexes 1 to 3 all play animation2 and index 4 plays animation4; any other index only makes
	 * the arrow visible and keeps the current clip.
	 */
	public void setPointStartPlus(int idx) {
		setVisible(true);
		switch(idx){
		case 1: aState.setAnimation(0, "animation2",true);break;
		case 2: aState.setAnimation(0, "animation2",true);break;
		case 3: aState.setAnimation(0, "animation2",true);break;
		case 4: aState.setAnimation(0, "animation4",true);break;
		}
		
	}
	public void setSpinePosition(float x,float y){
		skeleton.setPosition(x,y);
	}
	@Override
	public void draw (Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The skeleton is rendered on top of the group's children.
		renderer.draw(batch, skeleton);
	}
	@Override
	public void act(float delta){
		super.act(delta);
		// Update, then apply, then world transform, so the drawn pose matches this frame's time.
		aState.update(delta);
		aState.apply(skeleton);
		skeleton.updateWorldTransform();
	}
	
	@Override
	public void dispose(){
		this.clearListeners();
		this.clear();
		aState.clearTracks();
		// Frees the arrow's textures; the instance must not be drawn afterwards.
		tAtlas.dispose();
	}

	@Override
	public void notify(Object who, String what) {
		
	}
}
