/*
 * Covers the 640x1136 screen with a black image whose visibility follows this group's colour.
 * FadeOut and FadeIn bring the group to the front and run a tween on its own TweenManager,
 * advanced in act. They then report "outcomplete" or "incomplete" through notify, which is empty
 * here, so only an overriding subclass reacts. freshBlack shows the cover fully opaque at once.
 */
package com.ralrino.projectl9n.group;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

public class LoadingGroup extends Group implements Disposable,IBsuEventListener
{
	private Image back = null;
	
	private TweenManager manager = new TweenManager();
	
	public LoadingGroup()
	{
		Tween.registerAccessor(this.getClass(), new ActorAccessor());
		
		back = new Image(GameAssets.getInstance().blackback);
		back.setSize(640, 1136);
		back.setPosition(0, 0);
		addActor(back);
		// Starts transparent and hidden until a fade or freshBlack shows it.
		this.setColor(1,1,1,0);
		this.setVisible(false);
	}
	
	public void FadeOut()//消失
	{
		this.setColor(1,1,1,0);
		this.toFront();
		this.setVisible(true);
		// Accessor type 4 is set to 0, then tweened to 1 over 0.3 s before the callback.
		Timeline.createSequence()
		.push(Tween.set(this, 4).target(0))
		.push(Tween.to(this, 4, 0.3f).target(1))
		.push(Tween.call(new TweenCallback(){

			@Override
			public void onEvent(int type, BaseTween<?> source)
			{
				LoadingGroup.this.notify(null,"outcomplete");
			}
			
		})).start(manager);
	}
	
	public void FadeIn()//淡出
	{
		this.toFront();
		this.setColor(1,1,1,1);
		this.setVisible(true);
		// Type 4 goes from 1 to 0 over 0.5 s, and the callback then hides the group and resets
		// alpha to 0, the state the constructor leaves.
		Timeline.createSequence()
		.push(Tween.set(this, 4).target(1))
		.push(Tween.to(this, 4, 0.5f).target(0))
		.push(Tween.call(new TweenCallback(){

			@Override
			public void onEvent(int type, BaseTween<?> source)
			{
				LoadingGroup.this.notify(null,"incomplete");
				LoadingGroup.this.setVisible(false);
				LoadingGroup.this.setColor(1,1,1,0);
			}
			
		})).start(manager);
	}
	
	//黑色设置
	public void freshBlack()
	{
		this.setVisible(true);
		this.setColor(1,1,1,1);
		this.toFront();
	}
	
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		manager.update(delta);
	}

	@Override
	public void notify(Object obj, String msg)
	{
		
	}

	@Override
	public void dispose()
	{
		this.clearListeners();
		this.clear();
		back.clear();
		// killAll also drops pending callbacks, so no completion message arrives after dispose.
		manager.killAll();
	}

}
