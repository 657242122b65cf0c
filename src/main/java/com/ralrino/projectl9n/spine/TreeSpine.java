/*
 * Loads the tree skeleton and atlas and shows it at once as a visible scene2d group looping the
 * "animation" track. Each act call advances and poses the skeleton, and draw renders it after any
 * children. The setters change the position, the skin, the speed or the looping track-0 animation.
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

public class TreeSpine extends Group implements Disposable, IBsuEventListener{
	
	private boolean appear = false;
	private SkeletonRenderer renderer;
	private TextureAtlas tAtlas;
	private Skeleton skeleton;
	private AnimationStateData aStateData;
	private AnimationState aState;
	
	public TreeSpine(){
		renderer = new SkeletonRenderer();
		tAtlas = new TextureAtlas("testres/mapspine/tree.atlas");
		SkeletonJson json = new SkeletonJson(tAtlas);
		SkeletonData sData = json.readSkeletonData(Gdx.files.internal("testres/mapspine/tree.json"));
		skeleton = new Skeleton(sData);
		skeleton.setPosition(320, 568);
		aStateData = new AnimationStateData(sData);
		aState = new AnimationState(aStateData);
		aState.setTimeScale(1);
		// The animation starts in the constructor, so the tree moves as soon as its stage calls
		// act. setMoveMode can replace it later on the same track.
		aState.setAnimation(0, "animation", true);
		aState.addListener(new AnimationState.AnimationStateListener() {
			
			@Override
			public void start(int arg0) {
			}
			
			@Override
			public void event(int arg0, Event arg1) {
			}
			
			@Override
			public void end(int arg0) {
			}
			
			@Override
			public void complete(int arg0, int arg1) {
			}
		});
		// Unlike a hidden overlay, the group is visible from construction, so both draw and act
		// run as soon as it is added to a stage.
		this.setVisible(true);
	}
	
	public void setSpinePosition(float x, float y){
		skeleton.setPosition(x, y);
	}
	
	public void setMoveRate(float rate){
		aState.setTimeScale(rate);
	}
	
	public void setType(String type){
		skeleton.setSkin(type);
	}
	
	public void setMoveMode(String mode){
		aState.setAnimation(0, mode, true);
	}
	
	public void draw(Batch batch, float parentAlpha){
		super.draw(batch, parentAlpha);
		renderer.draw(batch, skeleton);
	};
	
	public void act(float delta){
		super.act(delta);
		// Time advances first, then the pose is applied, then world transforms are computed.
		// Skipping the last step would leave draw using stale bone positions.
		aState.update(delta);
		aState.apply(skeleton);
		skeleton.updateWorldTransform();
	}

	@Override
	public void dispose() {
		clearListeners();
		clear();
		// Frees the atlas textures after detaching listeners and children, so the skeleton must
		// not be drawn again.
		tAtlas.dispose();
	}

	@Override
	public void notify(Object obj, String msg) {
	}
}
