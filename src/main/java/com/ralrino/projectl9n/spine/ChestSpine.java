/*
 * A treasure chest actor built from either a normal or a luxury skeleton. setMoveMode maps mode
 * strings to an integer state and an animation on track 0. The completion listener chains one-shot
 * animations into follow-up modes, for example press to opened, locktouch to lock, and cdlocktouch
 * to cdlock. setTouch reacts to a tap according to the current state. act counts down freshtime,
 * so a chest left in normal plays the "tips" glance after five seconds and then returns to normal.
 */
package com.ralrino.projectl9n.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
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

public class ChestSpine extends Group implements Disposable  ,IBsuEventListener
{
	private float freshtime;
	private int step;
	private Color fpcolor=new Color();
	private boolean colormode=false;
	private float winktime=0;

	private SkeletonRenderer renderer;
	private TextureAtlas tAtlas;
	private Skeleton skeleton;
	private AnimationStateData aStateData;
	private AnimationState aState;
	/**
	 * The state values are 0 normal, 1 lock, 2 locktouch, 3 press, 4 opened, 5 close, 6 tips, 7
	 * cdlock, 8 cdlocktouch and 9 openpress. It is -1 from construction until the first
	 * setMoveMode.
	 */
	private int state;
	public ChestSpine(int ctype)
	{
		SkeletonData skeletonData;
		step=0;

		renderer=new SkeletonRenderer();
		SkeletonJson json;
		// ctype 0 loads the normal chest, and any other value loads the luxury chest.
		if(ctype==0)
		{
			tAtlas=new TextureAtlas(Gdx.files.internal("spine/chest/normalbox.atlas"));   //加载所有的小图
			json = new SkeletonJson(tAtlas);   						//tAtlas 所有图集
			skeletonData=json.readSkeletonData(Gdx.files.internal("spine/chest/normalbox.json"));  //加载动画等属性
			skeleton=new Skeleton(skeletonData);					//加载小图信息
		}
		else
		{
			tAtlas=new TextureAtlas(Gdx.files.internal("spine/chest/luxbox.atlas"));
			json = new SkeletonJson(tAtlas);
			skeletonData=json.readSkeletonData(Gdx.files.internal("spine/chest/luxbox.json"));
			skeleton=new Skeleton(skeletonData);
		}
		aStateData=new AnimationStateData(skeletonData);
		aState=new AnimationState(aStateData);
		aState.setTimeScale(1);
		setSpineBlending(1);

		setVisible(false);
		colormode=false;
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
			// One-shot states chain onward here. For example, state 3 (press) finishing switches
			// to opened, which is state 4 and loops.
			public void complete(int trackIndex, int loopCount)
			{
				switch(state)
				{
				case 0:                   //正常
					break;
				case 1:
					break;
				case 2:			        //疯狂摆头
					setMoveMode("lock");
					ChestSpine.this.notify(null,"lockedtouch");
					break;
				case 3:                 //点击
					setMoveMode("opened");
					break;
				case 4:

					break;
				case 5:                   //盖盖子
					// The close animation reports boxclosed and stays in state 5.
					ChestSpine.this.notify(null,"boxclosed");
					break;
				case 6:
					// When the tips glance ends, the chest goes back to normal, which rearms the
					// 5-second timer and repeats the cycle.
					setMoveMode("normal");
					break;
				case 7:
					break;
				case 8:
					setMoveMode("cdlock");
					break;
				case 9:
					setMoveMode("opened");
					break;
				}
			}
		});

		state=0;

		setSize(192,192);

		// State -1 makes setTouch and isNormal ignore the chest, and the listener's switch matches
		// nothing, until a mode is set.
		state=-1;
	}

	public void setTouch()
	{


		// Taps in state 0 or 6 open the chest, state 1 shakes it, and state 4 reports getitem.
		// Other states ignore the tap.
		switch(state)
		{
		case 0:case 6:
			setMoveMode("press");
			notify(null,"boxopened");
			break;
		case 1:
			setMoveMode("locktouch");
			break;
		case 4:
			notify(null,"getitem");
			break;
		}
	}

	public boolean isNormal()
	{
		return state==0||state==6;
	}

	public void setLockFlag(boolean f)
	{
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

	public void setMoveMode(String mode)
	{

		// Every mode clears the timer, and only normal rearms it, at 5 s.
		freshtime=0.0f;
		if(mode.equals("normal"))
		{
			state=0;
			freshtime=5.0f;
			aState.setAnimation(0,"animation", true);
		}
		else if(mode.equals("lock")) 				//锁定（摇摆）
		{
			state=1;
			aState.setAnimation(0,"animation", true);
		}
		else if(mode.equals("locktouch"))		       //疯狂摇摆
		{
			state=2;
			aState.setAnimation(0,"animation2", false);
		}
		else if(mode.equals("press"))
		{
			state=3;
			aState.setAnimation(0,"animation3", false);
		}
		else if(mode.equals("opened"))        //打开
		{
			state=4;
			aState.setAnimation(0,"animation4", true);
		}
		else if(mode.equals("close"))		       //盖上盖
		{
			state=5;
			aState.setAnimation(0,"animation6", false);
		}
		else if(mode.equals("tips"))		       //瞟一眼
		{
			state=6;
			aState.setAnimation(0,"animation5", false);
		}
		else if(mode.equals("cdlock"))		       //CD摇摆
		{
			state=7;
			aState.setAnimation(0,"animation7", true);
		}
		else if(mode.equals("cdlocktouch"))		       //CD疯摇摆
		{
			state=8;
			aState.setAnimation(0,"animation8", false);
		}
		else if(mode.equals("openpress"))		       //点击开（直接打开）
		{
			state=9;
			aState.setAnimation(0,"animation3", false);
		}



		// A string that matches no branch still clears freshtime and shows the actor, leaving
		// state and animation unchanged.
		setVisible(true);
	}

	public void setFireFlag(boolean fire)
	{
		if(state==0) setNormalState();
	}

	public void setSpineBlending(float alpha)
	{
		fpcolor.set(1,1,1,alpha);
	}

	public void setStoneState()
	{
		setMoveMode("stone");
		state=1;
	}

	public void setWeakState()
	{
		setMoveMode("hurt");
		state=1;
	}

	public void setFrozenState()
	{
		state=1;
	}

	public void setNormalState()
	{
		fpcolor.set(1,1,1,1);
		setMoveMode("stay");
		state=0;
	}

	public void setWinkState()
	{
		setMoveMode("wink");
	}

	public void setColorMode(boolean cmode)
	{
		colormode=cmode;
		if(!colormode)
			fpcolor.set(Color.WHITE);
	}
	public void draw(Batch batch,float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		// The actor colour is set to fpcolor here, and act copies it into the skeleton on the next
		// frame.
		setColor(fpcolor);
		batch.setColor(fpcolor);
		renderer.draw(batch, skeleton);
		batch.setColor(Color.WHITE);   //恢复颜色
	}
	public void act(float delta)
	{
		super.act(delta);
		aState.update(delta);
		aState.apply(skeleton);

		skeleton.updateWorldTransform();
		skeleton.setColor(getColor());   //设置skeleton的颜色和本Actor一致

		step=(step+1)%360;
		// The glance fires only if the chest is still in state 0 when the timer runs out. For
		// example, set normal at 0 s and it glances at 5 s.
		if(freshtime>0)
		{
			freshtime-=delta;
			if(freshtime<=0)
			{
				freshtime=0.0f;
				if(state==0)
					setMoveMode("tips");
			}
		}
		if(winktime>0)
		{
			winktime-=delta;
			if(winktime<=0)
			{
				// The timer is rearmed to a random 5 to 10 seconds.
				winktime=MathUtils.random(5.0f)+5.0f;
				if(state==0)
					setWinkState();
			}

		}

	}
	public void dispose()
	{
		clearListeners();
		clear();
		aState.clearTracks();
		tAtlas.dispose();
	}
	@Override
	public void notify(Object sender, String event)
	{

	}
}
