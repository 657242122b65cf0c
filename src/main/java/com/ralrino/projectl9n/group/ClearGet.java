/*
 * Runs a batch of particle fire actors, each of which flies from a start point to an end point and
 * then removes itself. addFire adds each Fire as a child and raises the live count ilength.
 * startFire launches every queued Fire, or raises "fireover" at once when none are queued. Each
 * Fire's tween timeline ends by sending "end", which the wrapper built in addFire turns into an
 * optional "getpower" notice followed by removal and disposal. clearFire and dispose tear down any
 * fires still present.
 */
package com.ralrino.projectl9n.group;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

/**
 * 批量火焰群组
 */
public class ClearGet extends Group implements Disposable, IBsuEventListener
{
	/*** 火焰数组*/
	private Array<Fire> firea;
	/*** 数组长度*/
	private int ilength;

	/**
	 * <p>
	 * 构造函数 ClearGet. 初始化
	 * </p>
	 * 
	 */
	public ClearGet()
	{
		firea = new Array<Fire>();
		// The group covers a fixed 640 by 960 area anchored at 0,0, and the fire coordinates are
		// given in that space.
		this.setBounds(0, 0, 640, 960);
		ilength = 0;
	}

	/**
	 * <p>
	 * 函数名: addFire.
	 * </p>
	 * <p>
	 * 函数功能: 添加火焰.
	 * </p>
	 * 
	 * @param color_type
	 *            颜色类型
	 * @param x
	 *            x y 开始坐标
	 * @param y
	 * @param ax
	 *            ax ay 终点坐标
	 * @param ay
	 * @param delay
	 *            delay 延迟
	 * @param power
	 *            power 能量会恢复
	 */
	public void addFire(int color_type, float x, float y, float ax, float ay,
			float delay, boolean power)
	{
		// Each Fire is an anonymous subclass so that its "end" event reaches this group: it raises
		// "getpower" if flagged, lowers ilength without going below zero, drops the fire from both
		// firea and the actor tree, and then disposes it.
		firea.add(new Fire(color_type, x, y, ax, ay, delay, power)
		{

			@Override
			public void notify(Object object, String event)
			{
				super.notify(object, event);
				if (event.equals("end"))
				{
					if (powerflag)
						ClearGet.this.notify(null, "getpower");
					ClearGet.this.ilength--;
					if (ClearGet.this.ilength <= 0)
						ClearGet.this.ilength = 0;
					firea.removeValue(this, true);
					ClearGet.this.removeActor(this);
					dispose();
				}
			}
		});
		// The fire just appended is the last element, so it becomes a child here and is counted in
		// ilength.
		addActor(firea.get(firea.size - 1));
		ilength++;
	}

	/**
	 * <p>
	 * 函数名: startFire.
	 * </p>
	 * <p>
	 * 函数功能: 启动火焰.
	 * </p>
	 */
	public void startFire()
	{
		toFront();
		// With no fires queued, "fireover" is raised immediately and no timeline is started.
		if (ilength == 0)
			notify(null, "fireover");
		else
		{
			// Fires are started in insertion order, and each waits out its own delay before it
			// appears.
			for (int i = 0; i < ilength; i++)
				firea.get(i).startFire();
		}
	}

	/**
	 * <p>
	 * 函数名: clearFire.
	 * </p>
	 * <p>
	 * 函数功能: 清除所有火焰.
	 * </p>
	 */
	public void clearFire()
	{
		// Removes each fire from the actor tree and disposes it, which kills its tweens, then
		// empties the array and resets the count.
		if (ilength > 0)
		{
			for (int i = 0; i < firea.size; i++)
			{
				removeActor(firea.get(i));
				firea.get(i).dispose();
			}
			firea.removeRange(0, firea.size - 1);
			ilength = 0;
		}
	}

	@Override
	public void notify(Object object, String event)
	{
	}

	@Override
	public void dispose()
	{
		// Drops children and listeners first, then disposes each fire so that its particle effect
		// is allowed to finish and its tweens are killed.
		this.clear();
		this.clearListeners();
		for (int i = 0; i < firea.size; i++)
		{
			if (firea.get(i) != null)
				firea.get(i).dispose();
		}
		firea.clear();
	}

	/**
	 * <p>
	 * ClassName:Fire
	 * </p>
	 * <p>
	 * Description:火焰类
	 * </p>
	 */
	public class Fire extends Group implements Disposable, IBsuEventListener
	{

		/**
		 * This per-fire tween manager is advanced only from this actor's act.
		 */
		private TweenManager manager;
		/**
		 * The pooled particle effect follows the actor's centre and is set to null once it has
		 * been told to finish, so it is released only once.
		 */
		private ParticleEffectPool.PooledEffect fire;
		/**
		 * Holds the start point, end point and start delay that startFire uses.
		 */
		private float x, y, ax, ay, delay;
		/**
		 * When true, the end of this fire raises "getpower" on the enclosing group.
		 */
		public boolean powerflag;

		/**
		 * <p>
		 * 构造函数 Fire.
		 * </p>
		 * 
		 * @param color_type
		 *            颜色类型
		 * @param x
		 *            x y 开始坐标
		 * @param y
		 * @param ax
		 *            终点坐标
		 * @param ay
		 * @param delay
		 *            延迟
		 * @param power
		 *            能量恢复
		 */
		public Fire(int color_type, float x, float y, float ax, float ay,
				float delay, boolean power)
		{
			manager = new TweenManager();
			fire = null;
			// Registers ActorAccessor for this fire's runtime class, which for fires made in
			// addFire is the anonymous subclass, so the Tween calls in startFire can target it.
			Tween.registerAccessor(this.getClass(), new ActorAccessor());
			// Creates a 32 by 32 box centred on the start point, which stays hidden until the
			// timeline's delay has passed.
			this.setBounds(0, 0, 32, 32);
			this.setOrigin(Align.center);
			this.setPosition(x, y, Align.center);
			this.x = x;
			this.y = y;
			this.ax = ax;
			this.ay = ay;
			this.delay = delay;
			this.setVisible(false);
			powerflag = power;
			// Colour types 0 to 3 pick a coloured clear effect and any other value falls back to
			// the power effect, each started at the actor's centre.
			if (color_type == 0)
				fire = RalriNoSystem.game.ptm.redclear.playAllEffect(
						getX(Align.center), getY(Align.center));
			else if (color_type == 1)
				fire = RalriNoSystem.game.ptm.whiteclear.playAllEffect(
						getX(Align.center), getY(Align.center));
			else if (color_type == 2)
				fire = RalriNoSystem.game.ptm.yellowclear.playAllEffect(
						getX(Align.center), getY(Align.center));
			else if (color_type == 3)
				fire = RalriNoSystem.game.ptm.blueclear.playAllEffect(
						getX(Align.center), getY(Align.center));
			else
				fire = RalriNoSystem.game.ptm.powerptl.playAllEffect(
						getX(Align.center), getY(Align.center));

		}

		public void act(float delta)
		{
			super.act(delta);
			// Tweens move the actor, so the effect is moved to the actor's centre after each
			// update to follow it.
			manager.update(delta);
			if (fire != null)
				fire.setPosition(getX(Align.center), getY(Align.center));
		}

		public void draw(Batch batch,
				float parentAlpha)
		{
			super.draw(batch, parentAlpha);
		}

		/**
		 * <p>
		 * 函数名: startFire.
		 * </p>
		 * <p>
		 * 函数功能: 开始修复火焰.
		 * </p>
		 */
		public void startFire()
		{

			toFront();
			// The sequence waits for delay, shows the actor, snaps it to (x, y), moves it linearly
			// to (ax, ay) in 0.5 s, plays the sound and lets the effect finish, waits 0.4 s, then
			// sends "end", hides the actor and disposes it. For example, a delay of 0.2 gives 1.1
			// s in all.
			Timeline.createSequence().pushPause(delay)
					.push(Tween.call(new TweenCallback()
					{
						public void onEvent(int type, BaseTween<?> source)
						{
							setVisible(true);
						}
					})).push(Tween.set(this, 1).target(x, y))
					.push(Tween.to(this, 1, 0.5f).target(ax, ay).ease(Linear.INOUT))
					.push(Tween.call(new TweenCallback()
					{
						public void onEvent(int type, BaseTween<?> source)
						{
							GameAssets.getInstance().SoundPlay(true, true,
									"getpower", 1);
							if (fire != null)
							{
								fire.allowCompletion();
								fire = null;
							}
						}
					}))
					.pushPause(0.4f)
					.push(Tween.call(new TweenCallback()
					{
						public void onEvent(int type, BaseTween<?> source)
						{

							// "end" is sent before the local dispose; for fires made by addFire,
							// this removes the fire from its group.
							Fire.this.notify(null, "end");
							setVisible(false);
							dispose();
						}
					})).start(manager);
		}

		@Override
		public void notify(Object object, String event)
		{

		}

		@Override
		public void dispose()
		{

			this.clear();
			// The null check stops allowCompletion from being called again when the timeline has
			// already released the effect.
			if (fire != null)
			{
				fire.allowCompletion();
				fire = null;
			}
			manager.killAll();
			this.clearListeners();
		}

	}
}
