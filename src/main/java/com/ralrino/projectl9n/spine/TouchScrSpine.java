/*
 * Loads a Spine skeleton and its texture atlas from internal files and shows them as a scene2d
 * group that starts hidden, with no animation set. Each act call advances the animation state,
 * poses the skeleton and computes its world transform. Draw then renders the skeleton on top of
 * any child actors. Callers pick the skin, the speed, the position and the looping track-0
 * animation through the setters.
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
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

public class TouchScrSpine extends Group implements Disposable, IBsuEventListener{
	
	private boolean appear = false;
	private SkeletonRenderer renderer;
	private TextureAtlas tAtlas;
	private Skeleton skeleton;
	private AnimationStateData aStateData;
	private AnimationState aState;
	
	public TouchScrSpine(){
		renderer = new SkeletonRenderer();
		tAtlas = new TextureAtlas("testres/powerspine/pressAnimation.atlas");
		SkeletonJson json = new SkeletonJson(tAtlas);
		SkeletonData sData = json.readSkeletonData(Gdx.files.internal("testres/powerspine/pressAnimation.json"));
		skeleton = new Skeleton(sData);
		skeleton.setPosition(320, 568);
		aStateData = new AnimationStateData(sData);
		aState = new AnimationState(aStateData);
		aState.setTimeScale(1);
		// complete fires each time a looping animation finishes a cycle. While appear is set, it
		// picks a looping animation by the GameAssets language and clears the flag, so the switch
		// happens once.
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
				if(appear){
					TouchScrSpine.this.notify(null, "appear");				
					if(GameAssets.getInstance().lver.equals("zh")){
						setMoveMode("Cycle");
					}else if(GameAssets.getInstance().lver.equals("zhtw")){
						setMoveMode("CycleTw");
					}else{
						setMoveMode("CycleEn");
					}
					appear = false;
				}
			}
		});
		this.setVisible(false);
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
		// Replaces whatever runs on track 0, and true makes the new animation loop. The name must
		// match an animation in the loaded skeleton data.
		aState.setAnimation(0, mode, true);
	}
	
	public void draw(Batch batch, float parentAlpha){
		super.draw(batch, parentAlpha);
		renderer.draw(batch, skeleton);
	};
	
	public void act(float delta){
		super.act(delta);
		// The order matters: update advances time by delta times the time scale, and apply poses
		// the bones from it. updateWorldTransform must come last so that draw sees the new pose.
		aState.update(delta);
		aState.apply(skeleton);
		skeleton.updateWorldTransform();
	}

	@Override
	public void dispose() {
		// Removes actor listeners and children, then frees the atlas textures that the skeleton
		// attachments draw from, so the actor must not be drawn afterwards.
		clearListeners();
		clear();
		tAtlas.dispose();
	}

	@Override
	public void notify(Object obj, String msg) {
	}
}
