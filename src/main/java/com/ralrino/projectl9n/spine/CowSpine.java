/*
 * A tappable cow on the map. Each of its two modes loops an idle animation, animation2 or
 * animation4. A random 5 to 10 second timer interrupts that loop with a one-shot, animation or
 * animation3. When the one-shot completes with the timer at zero, the listener resumes the idle
 * loop and rearms the timer. A tap clears the timer, plays a sound and switches to a tapped loop,
 * so the next completion returns the cow to idle.
 */
package com.ralrino.projectl9n.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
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

public class CowSpine extends Group implements Disposable  ,IBsuEventListener
{
	private boolean appear=false;
	private SkeletonRenderer renderer;
	private TextureAtlas tAtlas;
	private Skeleton skeleton;
	private AnimationStateData aStateData;
	private AnimationState aState;
	private float freshtime;
	private int mode;
	private boolean touchflag;
	public CowSpine()
	{

		// This sets the 32x32 hit area that setSpinePosition centres on the skeleton.
		setSize(32,32);
		renderer=new SkeletonRenderer();
		tAtlas=new TextureAtlas("testres/mapspine/cow.atlas");
		SkeletonJson json=new SkeletonJson(tAtlas);
		SkeletonData skeletonData=json.readSkeletonData(Gdx.files.internal("testres/mapspine/cow.json"));

		skeleton=new Skeleton(skeletonData);
		skeleton.setPosition(320,568);

		aStateData=new AnimationStateData(skeletonData);
		aState=new AnimationState(aStateData);

		aState.setTimeScale(1);
		aState.addListener(new AnimationState.AnimationStateListener()
		{
			public void start(int trackIndex)
			{

			}
			public void event(int trackIndex, Event e)
			{

			}
			public void end (int trackIndex)
			{
			}
			public void complete(int trackIndex, int loopCount)
			{
				// Completions are ignored while the timer runs, so passes of the idle loop do not
				// restart anything.
				if(freshtime>0.0f){
					return;
				}
				if(mode==0)
				{
					aState.setAnimation(0,"animation2", true);

					// MathUtils.random(5) returns an int from 0 to 5 inclusive, so the delay is 5
					// to 10 whole seconds.
					freshtime=MathUtils.random(5)+5;
				}

				else
				{
					aState.setAnimation(0,"animation4", true);

					freshtime=MathUtils.random(5)+5;
				}

			}
		});

		setVisible(true);

		freshtime=MathUtils.random(5)+5;

		addListener(new InputListener(){
			public boolean touchDown(InputEvent event, float x,float y,int pointer, int button)
			{
				if(freshtime>0){
					freshtime=0.0f;
				}
				GameAssets.getInstance().SoundPlay(true,true,"cow",1.0f);
				// A mode other than 0 or 1 keeps its current animation.
				switch(mode)
				{
				case 0:
					aState.setAnimation(0,"animation5", true);
					break;
				case 1:
					aState.setAnimation(0,"animation6", true);
					break;
				}
				// This returns the base InputListener result, which is false, so no touchUp is
				// tracked.
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}

	public void setSpinePosition(float x,float y)
	{
		// The actor is centred on the same point as the skeleton, so the hit box follows the cow.
		setOrigin(Align.center);
		setPosition(x,y,Align.center);
		skeleton.setPosition(x, y);
	}

	public void setMoveRate(float rate)
	{
		aState.setTimeScale(rate);
	}

	public void setType(String skin)
	{
		skeleton.setSkin(skin);
	}

	public void setMoveMode(String animation)
	{
		aState.setAnimation(0,animation, true);
	}
	/**
	 * Any mode other than 0 gets the mode-1 animations in the listener and in act.
	 */
	public void setMoveMode(int mode)
	{
		this.mode=mode;
		switch(mode)
		{
		case 0:
			aState.setAnimation(0,"animation2", true);
			break;
		case 1:
			aState.setAnimation(0,"animation4", true);
			break;
		}
		freshtime=MathUtils.random(5)+5;
	}

	public void draw(Batch batch,float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		renderer.draw(batch, skeleton);

	}

	public void act(float delta)
	{
		super.act(delta);
		aState.update(delta);
		aState.apply(skeleton);  //进度处理
		skeleton.updateWorldTransform();

		if(freshtime>0)
		{
			freshtime-=delta;
			if(freshtime<=0)
			{
				// The one-shot starts here. Its completion then finds freshtime at 0 and goes back
				// to the idle loop.
				freshtime=0.0f;
				if(mode==0)
					aState.setAnimation(0,"animation", false);
				else aState.setAnimation(0,"animation3", false);
			}
		}
	}
	public void dispose()
	{
		clearListeners();
		clear();
		tAtlas.dispose();
	}
	@Override
	public void notify(Object sender, String event) {

	}
}
