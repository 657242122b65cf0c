/*
 * Fires and animates player shots. Twelve pooled Bullet actors are made up front, and each setFire
 * overload takes the first idle one or adds an overflow bullet that removes itself after
 * exploding. Straight shots from the first two overloads wait out a per-slot stagger, then fly
 * with a projection that pulls them toward the centre column. The third overload's arc shots
 * follow a tween path instead. On explosion a bullet copies its damage, power level and aim index
 * into this group before notifying it with "hit", so the three getters describe the latest hit.
 */
package com.ralrino.projectl9n.group;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

public class BulletManager extends Group implements Disposable, IBsuEventListener {
	/**
	 * Inner class, so the projection can read the outer bh, ph, pslength and pwh. eflag means in
	 * flight or exploding, and mode decides how act drives the bullet: mode 0 is moved by fresh,
	 * mode 1 by tweens.
	 */
	public class Bullet extends Group implements Disposable, IBsuEventListener {
		private TweenManager manager = new TweenManager();
		private float stx, sty, ax, ay;
		private int mode;
		private float degree, length, speed;
		private boolean eflag;
		private int idx, powerlv, aidx;
		private boolean explodeflag;
		private float explodetime;
		private Animation<com.badlogic.gdx.graphics.g2d.TextureRegion> explode;
		private float dmg;
		private boolean readyflag;
		private float readytime, delaytime;
		
		private ParticleEffectPool.PooledEffect pe;
		public Bullet(int id, int mode) {
			Tween.registerAccessor(getClass(), new ActorAccessor());
			this.mode = mode;
			length = 0; 
			setSize(32, 32);
			setOrigin(Align.center);
			speed = 1024;
			eflag = false;
			setVisible(false);
			idx = id;
			explode = new Animation(0.1f, FuncTools.getTextureRegions(GameAssets.getInstance().bulletexplode));
		}
		/**
		 * Sets up a straight shot. The bullet stays hidden until fresh's countdown ends, while the
		 * ready effect plays at the start point at once.
		 */
		public void Init(float stX, float stY, float aX, float aY,
				int itype, int aimidx, float dtime, int mode, int aidx, float power, float dmg) {
			this.mode = mode;
			this.stx = stX;
			this.sty = stY;
			this.ax = aX;
			this.ay = aY;
			if (ax != stx)
				this.degree = MathUtils.atan2(ay - 0, ax - stx) * 180 / MathUtils.PI;
			else
				this.degree = 90;
			// The cast binds to power before dividing, so 37.5 gives 37 / 10 = 3. The level
			// indexes ptm.bullet.
			powerlv = (int) power / 10;
			
			setPosition(stx, sty, Align.center);
			length = 0;
			eflag = true;
			// The extra 0.01 s makes even a zero stagger pass through fresh's countdown, which is
			// the step that shows the bullet.
			delaytime = 0.01f + dtime;
			readyflag = false;
			explodeflag = false;
			readytime = 0;
			explodetime = 0;
			RalriNoSystem.game.ptm.bulletready.playAllEffect(stx, sty);
			this.aidx = aidx;
			this.dmg = dmg;
		}
		/**
		 * Sets up an arc shot. Mode 1 keeps fresh out of act, so only the timeline moves it: to
		 * (tx1, ty1) in 1 s, then a jump to x = midIdx * 64 + 64 at y 960, then to (tx2, ty2) in
		 * 0.5 s, then the explosion.
		 */
		public void Init(float tx1, float ty1, float tx2, float ty2,
				int midIdx, float startX, float startY, float power, int aidx, float dmg) {
			mode = 1;
			setPosition(startX, startY, Align.center);
			length = 0;
			eflag = true;
			readyflag = false;
			explodeflag = false;
			readytime = 0;
			explodetime = 0;
			// Kills any timeline left over from this pooled bullet's previous use.
			manager.killAll();
			setVisible(true);
			powerlv = (int) power / 10;
			pe = RalriNoSystem.game.ptm.bullet[powerlv].playAllEffect(getX(Align.center), getY(Align.center));
			if (powerlv < 4)
				GameAssets.getInstance().SoundPlay(true, true, "normalbullet", 1);
			else
				GameAssets.getInstance().SoundPlay(true, true, "finalbullet", 1);
			Timeline.createSequence()
				.push(Tween.to(this, 1, 1).target(tx1, ty1).ease(Linear.INOUT))
				.push(Tween.set(this, 1).target(midIdx * 64 + 64, 960))
				.push(Tween.to(this, 1, 0.5f).target(tx2, ty2).ease(Linear.INOUT))
				.push(Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if (pe != null) {
							pe.allowCompletion();
							pe = null;
						}
						explodeflag = true;
						Bullet.this.notify(null, "hit");
						// The sound is the level plus one, capped at 4: level 2 plays bullet3, and
						// levels 3 and up play bullet4.
						int n = 1;
						if (powerlv > 3)
							n = 4;
						else
							n = powerlv + 1;
						GameAssets.getInstance().SoundPlay(true, true, "bullet" + n, 1);
					}
				})).start(manager);	
			this.aidx = aidx;
			this.dmg = dmg;
		}
		public float getDamager() {
			return dmg;
		}
		public int getAIdx() {
			return aidx;
		}
		public int getPowerLv() {
			// Straight shots always report level 0.
			return mode == 0?0:powerlv;
		}
		public boolean isEnable() {
			// Pool bullets have idx 0 to 11. Overflow bullets get 12, so they are never reused.
			return !eflag && idx < 12;
		}
		/**
		 * 25D .getY
		 */
		public float get25DY() {
			// The rise approaches ph - bh = 144 as length grows. At degree 90 and length 96,
			// tlength is 192 and sh is 96 * 144 / 192 = 72.
			float tdh = ph - bh;
			float tlength = pslength + length * Math.abs(MathUtils.sinDeg(degree));
			float sh = Math.abs(length * MathUtils.sinDeg(degree)) * tdh / tlength;
			
			if (StageData.getInstance().ntasktype == 7)
				sh = sh / 2;
			return sty + sh;
		}
		/**
		 * 25D .getX
		 */
		public float get25DX() {
			float tdh;
			// x is pulled toward the centre column pwh = 240 in proportion to its distance from
			// it. For example, stx 425 at degree 90 and length 96 gives tdh 185, sh 92.5 and x
			// 332.5, while a shot from 240 straight up stays at 240.
			if (stx >= pwh) {
				tdh = stx + length * MathUtils.cosDeg(degree) - pwh;
			} else {
				tdh = pwh - (stx + length * MathUtils.cosDeg(degree));
			}
			float tlength = pslength + length * MathUtils.sinDeg(degree);
			float sh = (length * tdh) * MathUtils.sinDeg(degree) / tlength;
			return (stx >= pwh)? stx - sh + (length * MathUtils.cosDeg(degree)) : stx + sh + (length * MathUtils.cosDeg(degree));
		}
		
		@Override
		public void notify(Object obj, String msg) {
		}
		@Override
		public void dispose() {
			clear();
			if (pe != null) {
				pe.allowCompletion();
				pe = null;
			}
			manager.killAll();
		}
		/**
		 * Drives a mode 0 shot in three phases. It counts down delaytime, returning until it ends;
		 * waits 0.1 s in the ready phase, then starts the flight effect and sound; then advances
		 * length at 1024 per second and re-projects.
		 */
		public void fresh(float delta) {
			if (delaytime <= 0) {
			} else {
				delaytime -= delta;
				if (delaytime <= 0) {
					readyflag = true;
					setVisible(true);
				} else {
					return;
				}
			}
			if (readyflag) {
				readytime += delta;
				if (readytime > 0.1f) {
					readyflag = false;
					pe = RalriNoSystem.game.ptm.bullet[powerlv].playAllEffect(getX(Align.center), getY(Align.center));
					if (powerlv < 4)
						GameAssets.getInstance().SoundPlay(true, true, "normalbullet", 1);
					else
						GameAssets.getInstance().SoundPlay(true, true, "finalbullet", 1);
				}

			} else if (Math.abs(length * MathUtils.sinDeg(degree)) > 288) {
				// Flight ends when vertical travel passes 288, which takes about 0.28 s at degree
				// 90. The notify call here reaches the override the manager installs.
				if (pe != null) {
					pe.allowCompletion();
					pe = null;
				}
				explodeflag = true;
				int n = 1;
				if (powerlv > 3)
					n = 4;
				else
					n = powerlv + 1;
				notify(null, "hit");
				// Here levels 0 to 2 play bullet1 and higher levels play bullet4.
				if (n < 4)
					GameAssets.getInstance().SoundPlay(true, true, "bullet1", 1);
				else
					GameAssets.getInstance().SoundPlay(true, true, "bullet4", 1);
			} else {
				length += speed * delta;
				setPosition(get25DX(), get25DY(), Align.center);
			}

		}
		@Override
		public void act(float delta) {
			if (eflag) {
				super.act(delta);
				manager.update(delta);
				if (explodeflag) {
					explodetime += delta;
					// Once the explosion has played, the bullet goes idle and sends "over", which
					// overflow bullets use to remove themselves.
					if (explode.isAnimationFinished(explodetime)) {
						eflag =false;
						explodeflag = false;
						setVisible(false);
						notify(null, "over");
					}
				} else {
					if (mode == 0)
						fresh(delta);
					if (pe != null)
						pe.setPosition(getX(Align.center), getY(Align.center));
				}
			}
		}
		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			if (explodeflag)
				batch.draw(explode.getKeyFrame(explodetime), getX(Align.center) - 48, getY(Align.center) - 48, 48, 48, 96, 96, 1, 1, 0);
		}
	}
	/**
	 * delaytime holds one stagger per launch slot sidx, so sidx must be below 8.
	 */
	private Array<Bullet> bt = new Array<Bullet>();
	private float[] delaytime = new float[8];
	private float bh = 0, ph = 144, pslength = 96, pwh = 240;
	private float dmg;
	private int power, hitidx;
	public BulletManager() {
		this.addActor(RalriNoSystem.game.ptm.bullet[0]);
		this.addActor(RalriNoSystem.game.ptm.bullet[1]);
		this.addActor(RalriNoSystem.game.ptm.bullet[2]);
		this.addActor(RalriNoSystem.game.ptm.bullet[3]);
		this.addActor(RalriNoSystem.game.ptm.bullet[4]);
		this.addActor(RalriNoSystem.game.ptm.bulletready);
		setSize(480, 800);
		int i;
		for (i = 0; i < 12; ++i){
			// Pool bullets forward only "hit" and ignore "over", so they stay in bt for reuse.
			Bullet bte = new Bullet(i, 0){
				@Override
				public void notify(Object obj, String msg) {
					super.notify(obj, msg);
					if (msg.equals("hit")){
						BulletManager.this.dmg = getDamager();
						BulletManager.this.power = getPowerLv();
						BulletManager.this.hitidx = getAIdx();
						BulletManager.this.notify(null, "hit");
					}
				}
			};
			this.addActor(bte);
			bt.add(bte);
		}
		for (i = 0; i < 8; ++i)
			delaytime[i] = 0;
	}
	public int getHitIdx() {
		return hitidx;
	}
	public int getPower() {
		return power;
	}
	public float getDmg() {
		return dmg;
	}
	/**
	 * Afterwards bt holds no pool bullets, so all later shots use overflow bullets.
	 */
	public void ClearData() {
		// walk backwards so removing entries does not skip any bullet
		for (int i = bt.size - 1; i >= 0; --i) {
			Bullet b = bt.get(i);
			if (b != null) {
				this.removeActor(b);
				b.dispose();
				bt.removeIndex(i);
			}
		}
	}
	public void setFire(int type, float ax, float ay, int aidx, int sidx, int eqtype, float power, float dmg) {
		// Launch x for slots 0 to 3. Higher slots start at the centre, x 240.
		float[] pos = {59, 59 + 93, 59 + 93 + 93 + 86, 425};
		Bullet bx = null;
		boolean flag = false;
		for (Bullet b : bt) {
			if (b.isEnable()) {
				flag = true;
				bx = b;
				break;
			}
		}
		if (!flag) {
			flag = true;
			bx = new Bullet(12, 0) {
				@Override
				public void notify(Object obj, String msg) {
					super.notify(obj, msg);
					if (msg.equals("over")){
						BulletManager.this.removeActor(this);	
						bt.removeValue(this, true);
					} else if (msg.equals("hit")){
						BulletManager.this.dmg = getDamager();
						BulletManager.this.power = getPowerLv();
						BulletManager.this.hitidx = getAIdx();
						BulletManager.this.notify(null, "hit");
					}
				}
			};
			BulletManager.this.addActor(bx);
			bt.add(bx);
		}
		if (sidx > 3) {
			bx.Init(240, 600 - 24, ax, 360 + 24, type, aidx, delaytime[sidx], 0, aidx, power, dmg);
		} else {
			bx.Init(pos[sidx], 600 - 32, ax, 360 + 24, type, aidx, delaytime[sidx], 0, aidx, power, dmg);
		}
		// Each shot pushes the slot's next shot back 0.3 s. Three calls on slot 1 in one frame
		// wait 0, 0.3 and 0.6 s, plus Init's 0.01.
		delaytime[sidx] += 0.3f;
	}
	public void setFire(int type, int aidx, int sidx, int eqtype, float power, float dmg) {
		float[] pos = {59, 59 + 93, 59 + 93 + 93 + 86, 425}; 	
		// Indexed by eqtype * 3 + aidx, so both must lie in 0 to 2. For example, eqtype 1 with
		// aidx 2 reads index 5, which is 360.
		float[] epos = {240, 240, 240, 0, 480, 360, -360, 240, 840};
		Bullet bx = null;
		boolean flag = false;
		for (Bullet b : bt) {
			if (b.isEnable()) {
				flag = true;
				bx = b;
				break;
			}
		}
		if (!flag) {
			flag = true;
			bx = new Bullet(12, 0) {
				@Override
				public void notify(Object obj, String msg) {
					super.notify(obj, msg);
					if (msg.equals("over")){
						BulletManager.this.removeActor(this);	
						bt.removeValue(this, true);
					} else if (msg.equals("hit")){
						BulletManager.this.dmg = getDamager();
						BulletManager.this.power = getPowerLv();
						BulletManager.this.hitidx = getAIdx();
						BulletManager.this.notify(null, "hit");
					}
				}
			};
			BulletManager.this.addActor(bx);
			bt.add(bx);
		}
		if (sidx > 3) {
			bx.Init(240, 600 - 24, epos[eqtype * 3 + aidx], 360 + 24, type, aidx, delaytime[sidx], 0, aidx, power, dmg);
		} else {
			bx.Init(pos[sidx], 600 - 32, epos[eqtype * 3 + aidx], 360 + 24, type, aidx, delaytime[sidx], 0, aidx, power, dmg);
		}
		delaytime[sidx] += 0.3f;
	}
	/**
	 * 放箭
	 * @param degreetype	direction index, in 45 degree steps
	 * @param aidx			射箭位置
	 */
	public void setFire(int degreetype, int aidx, int eqtype, float power, float dmg) {
		float[] epos = {240, 240, 240, 180, 300, 300, 120, 240, 360};
		// Holds an x, y first waypoint for each 45 degree direction. epos gives the final target
		// x, reached at y 708.
		float[] endpos = {864, 264, 720, 744, 240, 888, -240, 744, -384, 264, -240, -216, 240, -360, 720, -216};
		Bullet bx = null;
		boolean flag = false;
		for (Bullet b : bt) {
			if (b.isEnable()) {
				flag = true;
				bx = b;
				break;
			}
		}
		if (!flag) {
			flag = true;
			bx = new Bullet(12, 0) {
				@Override
				public void notify(Object obj, String msg) {
					super.notify(obj, msg);
					if (msg.equals("over")){
						BulletManager.this.removeActor(this);	
						bt.removeValue(this, true);
					} else if (msg.equals("hit")){
						BulletManager.this.dmg = getDamager();
						BulletManager.this.power = getPowerLv();
						BulletManager.this.hitidx = getAIdx();
						BulletManager.this.notify(null, "hit");
					}
				}
			};
			BulletManager.this.addActor(bx);
			bt.add(bx);
		}
		// The start lies on a circle of radius 144 around (240, 264) in the direction degreetype *
		// 45, and random(32) % 7 picks a mid column from 0 to 6. Degreetype 0 starts at (384, 264)
		// and heads first to (864, 264). No slot stagger applies to these shots.
		bx.Init(endpos[degreetype * 2 + 0], endpos[degreetype * 2 + 1], epos[eqtype * 3 + aidx], 720 - 12, MathUtils.random(32) % 7, 240 + 144 * MathUtils.cosDeg(degreetype * 45), 264 + 144 * MathUtils.sinDeg(degreetype * 45), power, aidx, dmg);
	}
	@Override
	public void notify(Object obj, String msg) {
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		// Counts each slot's stagger down to zero, so a quiet slot fires without delay.
		for (int i = 0; i < 8; ++i)
			if (delaytime[i] > 0){
				delaytime[i] -= delta;
				if (delaytime[i] <= 0){
					delaytime[i] = 0;
				}
			}
	}
	@Override
	public void dispose() {
		this.clear();
		for (Bullet b : bt){
			if (b != null)
				b.dispose();
		}
	}
	
	
}
