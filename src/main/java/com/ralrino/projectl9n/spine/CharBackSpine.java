/*
 * A Spine effect actor that plays one looping animation from the getchareffect skeleton. The
 * setPointStart variants choose which animation loops and make the actor visible. act advances the
 * pose each frame. draw renders the same pose twice, the second time at low batch alpha.
 */
package com.ralrino.projectl9n.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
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

public class CharBackSpine extends Group implements Disposable  ,IBsuEventListener
{
	private SkeletonRenderer renderer;
	private TextureAtlas tAtlas;
	private Skeleton skeleton;
	private AnimationStateData aStateData;
	private AnimationState aState;
	public CharBackSpine()
	{
		renderer=new SkeletonRenderer();
		tAtlas=new TextureAtlas(Gdx.files.internal("testres/getcharspine/getchareffect.atlas"));
		SkeletonJson json = new SkeletonJson(tAtlas);
		SkeletonData skeletonData=json.readSkeletonData(Gdx.files.internal("testres/getcharspine/getchareffect.json"));

		skeleton=new Skeleton(skeletonData);
		skeleton.setPosition(240,336);

		aStateData=new AnimationStateData(skeletonData);
		aState=new AnimationState(aStateData);

		// The loop starts at construction, so the effect plays as soon as the actor is on stage.
		aState.setAnimation(0,"animation", true);
		aState.setTimeScale(1);

		setVisible(true);

	}

	public void setPointStart()
	{
		setVisible(true);
		aState.setAnimation(0,"animation", true);
	}

	public void setPointStartPlus()
	{
		setVisible(true);
		aState.setAnimation(0,"animation2", true);
	}

	/**
	 * idx 1 to 3 all select animation2 and idx 4 selects animation4. Any other value leaves the
	 * current animation playing but still shows the actor.
	 */
	public void setPointStartPlus(int idx)
	{
		setVisible(true);
		switch(idx)
		{
		case 1:
			aState.setAnimation(0,"animation2", true);
			break;
		case 2:
			aState.setAnimation(0,"animation2", true);
			break;
		case 3:
			aState.setAnimation(0,"animation2", true);
			break;
		case 4:
			aState.setAnimation(0,"animation4", true);
			break;
		}
	}

	public void setSpinePosition(float x,float y)
	{
		skeleton.setPosition(x, y);
	}

	public void draw(Batch batch,float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		renderer.draw(batch, skeleton);
		// The second pass of the same pose is drawn with the batch colour at alpha 0.1. White is
		// restored afterwards so that actors drawn later are not tinted.
		batch.setColor(1,1,1,0.1f);
		renderer.draw(batch, skeleton);
		batch.setColor(Color.WHITE);
	}


	public void act(float delta)
	{
		super.act(delta);
		aState.update(delta);
		aState.apply(skeleton);

		skeleton.updateWorldTransform();
	}
	public void dispose()
	{
		clearListeners();
		clear();
		// Tracks are cleared before the atlas is disposed.
		aState.clearTracks();
		tAtlas.dispose();
	}
	@Override
	public void notify(Object sender, String event)
	{


	}

}
