/*
 * Plays the title-screen Spine animation in the language that GameAssets' lver selects: "zh" uses
 * the base clip names, "zhtw" the Tw suffix, and any other value the En suffix. The group is built
 * hidden with the intro clip looping. setMoveMode("appear") restarts the intro once, shows the
 * group and raises the appear flag. When that intro completes, the listener signals "appear"
 * through notify, switches to the matching looping Cycle clip and clears the flag. draw renders
 * the skeleton through its own PolygonSpriteBatch while the stage batch is paused.
 */
package com.ralrino.projectl9n.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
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

public class TitleSpine extends Group implements Disposable,IBsuEventListener{

	private SkeletonRenderer renderer;
	private PolygonSpriteBatch psBatch;
	private TextureAtlas tAtlas;
	private Skeleton skeleton;
	private AnimationStateData aStateData;
	private AnimationState aState;
	
	/**
	 * True only between setMoveMode("appear") and the completion of that intro.
	 */
	private boolean appear =false;
	
	
	public TitleSpine(){
		psBatch = new PolygonSpriteBatch();
		renderer = new SkeletonRenderer();
		tAtlas = new TextureAtlas("spine/title/XiaoChuFengMian.atlas");
		SkeletonJson json =new SkeletonJson(tAtlas);
		SkeletonData skeletonData=json.readSkeletonData(Gdx.files.internal("spine/title/XiaoChuFengMian.json"));
		skeleton=new Skeleton(skeletonData);
		skeleton.setPosition(240, 400);
		aStateData=new AnimationStateData(skeletonData);
		aState = new AnimationState(aStateData);
		// This loop runs while the group is hidden; its loop completions find appear false and do
		// nothing.
		if(GameAssets.getInstance().lver.equals("zh")){
			aState.setAnimation(0, "Initial",true);
		}else if(GameAssets.getInstance().lver.equals("zhtw")){
			aState.setAnimation(0, "InitialTw",true);
		}else {
			aState.setAnimation(0, "InitialEn",true);
		}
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
				// Without this flag, every loop completion of the Cycle clip would signal "appear"
				// again.
				if(appear){
					TitleSpine.this.notify(null,"appear");
					if(GameAssets.getInstance().lver.equals("zh")){
						setMoveMode("Cycle");
					}else if(GameAssets.getInstance().lver.equals("zhtw")){
						setMoveMode("CycleTw");
					}else {
						setMoveMode("CycleEn");
					}
					// Cleared after the switch; setMoveMode with a Cycle name does not touch the
					// flag.
					appear = false;
				}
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
	
	public void setMoveMode(String str){
		if(str.equals("appear")){
			if(GameAssets.getInstance().lver.equals("zh")){
				aState.setAnimation(0, "Initial", false);
			}else if(GameAssets.getInstance().lver.equals("zhtw")){
				aState.setAnimation(0, "InitialTw", false);
			}else {
				aState.setAnimation(0, "InitialEn", false);
			}
			appear = true;
			setVisible(true);
		}else
			aState.setAnimation(0, str, true);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// the skeleton is rendered with its own polygon batch using the stage's projection
		psBatch.getProjectionMatrix().set(batch.getProjectionMatrix());
		// The stage batch is ended first, which flushes its pending sprites, so that only one
		// batch draws at a time and earlier actors stay underneath.
		batch.end();
		psBatch.begin();
		renderer.draw(psBatch, skeleton);
		psBatch.end();
		// Restarts the stage batch so later actors and the stage's own end call find it drawing.
		batch.begin();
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
		tAtlas.dispose();
		// Both the atlas and the polygon batch are created in the constructor, so both are
		// disposed here.
		psBatch.dispose();
	}

	@Override
	public void notify(Object obj, String str) {
		
	}
}
