/*
 * A Spine-animated vehicle drawn inside a scene2d Group, loaded from one atlas and one skeleton
 * JSON. setMoveState chooses between a looping wait, a one-shot attack and a looping ready
 * animation on track 0. When the attack animation completes, the listener returns the actor to
 * wait. act has to advance and apply the animation before draw, so the skeleton's pose is current
 * when it is drawn.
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

public class BombCar extends Group implements Disposable ,IBsuEventListener
{
	public static final int STATE_WAIT=0;
	public static final int STATE_ATTACK=1;
	public static final int STATE_READY=2;
	private boolean appear=false;
	private SkeletonRenderer renderer;
	private TextureAtlas tAtlas;
	private Skeleton skeleton;
	private AnimationStateData aStateData;
	private AnimationState aState;
	/**
	 * This holds the last value given to setMoveState. The completion listener reads it to decide
	 * what happens next.
	 */
	private int state;
	public BombCar()
	{
		renderer=new SkeletonRenderer();
		tAtlas=new TextureAtlas("testres/powerspine/zhanche.atlas");
		SkeletonJson json=new SkeletonJson(tAtlas);
		SkeletonData skeletonData=json.readSkeletonData(Gdx.files.internal("testres/powerspine/zhanche.json"));

		skeleton=new Skeleton(skeletonData);
		// The default position is the centre of a 480x800 screen, and it is independent of the
		// Group's own position.
		skeleton.setPosition(240,400);
		aStateData=new AnimationStateData(skeletonData);
		aState=new AnimationState(aStateData);

		aState.setTimeScale(1);

		aState.addListener(new AnimationState.AnimationStateListener()
		{
			public void start(int trackIndex)
			{

			}
			// Animation events are matched by name. Only a "fire" event is forwarded to notify, as
			// "attack".
			public void event(int trackIndex, Event e)
			{
				if(e.getData().getName().equals("fire"))
					BombCar.this.notify(null,"attack");
			}
			public void end (int trackIndex)
			{
			}
			// Completion also fires at the end of each pass of a looping animation, but only
			// attack reacts to it.
			public void complete(int trackIndex, int loopCount)
			{
				switch(state)
				{
				case STATE_WAIT:
					break;
				case STATE_ATTACK:

					setMoveState(STATE_WAIT);
					break;
				case STATE_READY:
					break;
				}

			}
		});
	}

	public void setSpinePosition(float x,float y)
	{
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

	public void setMoveMode(String animation,boolean loop)
	{
		// Using track 0 replaces whatever animation was playing, so only one runs at a time.
		aState.setAnimation(0,animation, loop);
	}
	public void setMoveState(int state)
	{
		this.state=state;
		switch(state)
		{
			case STATE_WAIT:
				setMoveMode("wait",true);
				break;
			case STATE_ATTACK:

				setMoveMode("attack",false);

				break;
			case STATE_READY:
				setMoveMode("ready",true);
				break;
		}
	}
	public void draw(Batch batch,float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		// The skeleton is drawn after the Group's children, so it appears on top of them.
		renderer.draw(batch, skeleton);
	}
	public void act(float delta)
	{
		super.act(delta);
		aState.update(delta);
		// The order is update, then apply, then updateWorldTransform. Bone world transforms must
		// be computed from the newly applied pose.
		aState.apply(skeleton);

		skeleton.updateWorldTransform();
	}
	public void dispose()
	{
		clearListeners();
		clear();
		// The atlas owns the textures, so the skeleton cannot be drawn after this.
		tAtlas.dispose();
	}
	@Override
	public void notify(Object sender, String event)
	{


	}
}
