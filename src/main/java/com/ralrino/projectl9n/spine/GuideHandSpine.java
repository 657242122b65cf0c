/*
 * Shows a tutorial hand from the guidehand Spine data, starting hidden at (320, 480). Each
 * setPoint method replaces track 0 with one looping clip but does not change visibility, so
 * something else must show the group before the hand can be seen. setSpinePosition and
 * getSpinePosition move and read only the skeleton root. act advances the animation, draw renders
 * it after the children, and dispose clears the tracks and frees the atlas.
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

public class GuideHandSpine extends Group implements Disposable, IBsuEventListener{
	private SkeletonRenderer renderer;
	private TextureAtlas tAtlas;
	private Skeleton skeleton;
	private AnimationStateData aStateData;
	private AnimationState aState;
	public GuideHandSpine(){
		renderer = new SkeletonRenderer();
		tAtlas = new TextureAtlas(Gdx.files.internal("testres/guide/guidehand.atlas"));
		SkeletonJson json = new SkeletonJson(tAtlas);
		SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal("testres/guide/guidehand.json"));
		skeleton = new Skeleton(skeletonData);
		skeleton.setPosition(320, 480);
		aStateData = new AnimationStateData(skeletonData);
		aState = new AnimationState(aStateData);
		aState.setTimeScale(1.0f);
		setVisible(false);
	}
	public void setPointStart(){
		aState.setAnimation(0, "animation",true);
	}
	public void setPointToTask(){
		aState.setAnimation(0, "animation3",true);
	}
	public void setPointToMove(){
		aState.setAnimation(0, "animation2",true);
	}
	public void setPointArrow(){
		aState.setAnimation(0, "animation6",true);
	}
	public void setPointToItem(){
		aState.setAnimation(0, "animation4",true);
	}
	public void setPointToDrag() {
		aState.setAnimation(0, "animation5",true);
	}
	public void setSpinePosition(float x,float y){
		skeleton.setPosition(x,y);
	}
	public float[] getSpinePosition(){
		// Builds a new two-element array {x, y} on each call, so changing it does not move the
		// skeleton.
		return new float[]{skeleton.getX(),skeleton.getY()};
	}
	@Override
	public void draw (Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		renderer.draw(batch, skeleton);
	}
	@Override
	public void act(float delta){
		super.act(delta);
		aState.update(delta);
		// The pose is applied before world transforms are recomputed, so draw uses the current
		// bone positions.
		aState.apply(skeleton);
		skeleton.updateWorldTransform();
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
