/*
 * Plays a vertical map-change sweep. A flipped edge image, an 800-high black panel and an
 * unflipped edge image are stacked in one column above the 480x800 view. setMove slides the column
 * down for 1 s until the black panel covers the view, then reports "chgmapbefore" or "chgmapnext"
 * according to fadetype. setMoveP slides the column on out of the bottom and hides the group.
 * notify is empty here, so only an overriding subclass reacts.
 */
package com.ralrino.projectl9n.group;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

/** 地图切换效果 */
public class MapFade extends Group implements Disposable,IBsuEventListener
{
	public static final int TYPE_NEXT=0;
	public static final int TYPE_BEFORE=1;
	
	private Image bottom;//下方
	private Image top;//上方
	private Image mid;
	
	/**
	 * Set through setFadeType before setMove; any value other than TYPE_NEXT or TYPE_BEFORE sends
	 * no message.
	 */
	private int fadetype;
	
	private TweenManager manager = new TweenManager();
	
	public MapFade()
	{
		TextureRegion fr1=new TextureRegion(GameAssets.getInstance().fadeside);
		TextureRegion fr2=new TextureRegion(GameAssets.getInstance().fadeside);
		fr2.flip(false, true);//翻转一下
		bottom=new Image(fr2);//翻转
		bottom.setSize(480,fr1.getRegionHeight());
		//3张图偏移
		top=new Image(fr1);
		top.setSize(480,fr1.getRegionHeight());
		
		mid=new Image(GameAssets.getInstance().blackback);
		mid.setSize(480,800);
		
		this.setBounds(0,0,480,800);
		this.addActor(bottom);
		this.addActor(top);
		this.addActor(mid);
		
		this.setVisible(false);
	}
	
	public void setFadeType(int type)
	{
		fadetype=type;
	}
	
	public void setMove()
	{
		// The images are stacked without gaps: with edge height h, bottom spans 800 to 800+h, mid
		// 800+h to 1600+h, and top sits directly above mid.
		bottom.setPosition(0,800);//底下
		mid.setPosition(0, 800+bottom.getHeight()); //中间
		top.setPosition(0, 800*2+bottom.getHeight());
		
		this.setVisible(true);
		this.toFront();
		GameAssets.getInstance().SoundPlay(true, true, "mapfade", 1.0f);
		// All three move down by 800+h in 1 s with linear easing, so the column stays joined. With
		// h of 100, bottom, mid and top end at -100, 0 and 800.
		Timeline.createSequence()
		.beginParallel()
		.push(Tween.to(bottom, 0, 1).target(0, -bottom.getHeight()).ease(Linear.INOUT))
		.push(Tween.to(mid, 0, 1).target(0, 0).ease(Linear.INOUT))
		.push(Tween.to(top, 0, 1).target(0, 800).ease(Linear.INOUT))
		.end().push(Tween.call(new TweenCallback(){

			@Override
			public void onEvent(int type, BaseTween<?> source)
			{
				if(fadetype==TYPE_BEFORE)
					MapFade.this.notify(null,"chgmapbefore");//换上一个地图
				else if(fadetype==TYPE_NEXT)
					MapFade.this.notify(null,"chgmapnext");//换下一个地图
				
			}
			
		})).start(manager);
	}
	
	
	public void setMoveP()
	{
		// Continues from where setMove left the column without resetting positions, so setMove
		// must run first; mid ends at -800-h, entirely below the view.
		Timeline.createSequence()
		.beginParallel()
		.push(Tween.to(bottom, 0, 1).target(0, -800-top.getHeight()-bottom.getHeight()).ease(Linear.INOUT))
		.push(Tween.to(mid, 0, 1).target(0, -800-top.getHeight()).ease(Linear.INOUT))
		.push(Tween.to(top, 0, 1).target(0, -top.getHeight()).ease(Linear.INOUT))
		.end().push(Tween.call(new TweenCallback(){
			@Override
			public void onEvent(int type, BaseTween<?> source)
			{
				MapFade.this.setVisible(false);
			}
		})).start(manager);
	}
	
	
	
	

	@Override
	public void notify(Object obj, String msg)
	{
		
		
	}

	@Override
	public void dispose()
	{
	}
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		manager.update(delta);
	}


}
