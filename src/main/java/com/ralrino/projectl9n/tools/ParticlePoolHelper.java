/*
 * Loads one particle effect and plays pooled copies of it. Each running copy sits in effects from
 * obtain until it is freed: act updates every copy and returns finished ones to the pool, while
 * stopDraw frees all of them at once. stopEffect lets the copies run out on their own, and dispose
 * frees them before clearing the pool and the effect.
 */
package com.ralrino.projectl9n.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * One particle effect file played as pooled copies; draws every copy that is running.
 */
public class ParticlePoolHelper extends Actor implements Disposable {
	private ParticleEffect effect;
	private ParticleEffectPool pool;
	private Array<PooledEffect> effects = new Array<PooledEffect>();

	public ParticlePoolHelper(String effectFile, String imagesDir) {
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal(effectFile), Gdx.files.internal(imagesDir));
		// obtain makes a new copy whenever none is free, so the number of running copies is
		// unbounded. Only 16 freed copies are kept; any beyond that are dropped.
		pool = new ParticleEffectPool(effect, 1, 16);
	}

	public PooledEffect playAllEffect(float x, float y) {
		PooledEffect pe = pool.obtain();
		pe.setPosition(x, y);
		pe.start();
		effects.add(pe);
		return pe;
	}

	/** Plays emitter n alone. */
	public void playEffect(float x, float y, int n) {
		// Every other emitter may finish its current cycle but does not restart. An n outside
		// 0..size-1 lets all of them run out.
		PooledEffect pe = playAllEffect(x, y);
		for (int i = 0; i < pe.getEmitters().size; i++)
			if (i != n) pe.getEmitters().get(i).allowCompletion();
	}

	/**
	 * Every running copy is moved to the same point.
	 */
	public void moveEffect(float x, float y) {
		for (PooledEffect pe : effects)
			pe.setPosition(x, y);
	}

	public void stopEffect() {
		for (PooledEffect pe : effects)
			pe.allowCompletion();
	}

	public void stopDraw() {
		// Each through free(), which resets it; Pool.freeAll would skip that.
		for (PooledEffect pe : effects)
			pe.free();
		effects.clear();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Walking backwards keeps removeIndex from shifting the next unvisited copy into i.
		for (int i = effects.size - 1; i >= 0; i--) {
			PooledEffect pe = effects.get(i);
			pe.update(delta);
			if (pe.isComplete()) {
				// The copy leaves the list before going back to the pool, so the list never holds
				// a copy that obtain can hand out again.
				effects.removeIndex(i);
				pe.free();
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		for (PooledEffect pe : effects)
			pe.draw(batch);
	}

	@Override
	public void dispose() {
		stopDraw();
		pool.clear();
		effect.dispose();
	}
}
