/*
 * Cross-fades from the outgoing screen to the incoming one by drawing both captured buffers across
 * the whole window with tweened alpha. The timeline fades the old image out over 0.5 s, then the
 * new one in over 0.5 s, and waits 0.2 s. It then hands the game to the incoming screen and
 * disposes this transition.
 */
package com.ralrino.projectl9n.tools;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.ralrino.projectl9n.RalriNoSystem;

public class TransitionScreenFade extends Transition{

	@Override
	protected void doTransition() {
		// The incoming screen is hidden while it is only rendered into a buffer. show is called
		// once the fade has finished.
		s_in.hide();
		currFBOSprite.setColor(currFBOSprite.getColor().r, currFBOSprite.getColor().g, currFBOSprite.getColor().b, 1);
		currFBOSprite.setScale(1, -1);
		nextFBOSprite.setColor(nextFBOSprite.getColor().r, nextFBOSprite.getColor().g, nextFBOSprite.getColor().b, 0);
		nextFBOSprite.setScale(1, -1);
		// tween type 5 drives the sprite alpha
		tl_transation = Timeline.createSequence()
				.push(Tween.to(currFBOSprite, 5 , 0.5f).target(0))
				.push(Tween.to(nextFBOSprite, 5 , 0.5f).target(1))
				.pushPause(0.2f)
				.push(Tween.call(new TweenCallback() {
					
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// This runs inside manager.update during super.render, and dispose nulls
						// both sprites there, so render checks them for null before drawing.
						s_out.hide();
						s_in.show();
						RalriNoSystem.game.setScreen(s_in);
						reset();
						TransitionScreenFade.this.hide();
						TransitionScreenFade.this.dispose();
					}
				}));
		tl_transation.start(manager);
	}
	
	public void render(float delta) {
		super.render(delta);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if(currFBOSprite != null){
			batch.begin();
			batch.setColor(currFBOSprite.getColor().r, currFBOSprite.getColor().g, currFBOSprite.getColor().b, currFBOSprite.getColor().a);
			// Stretches the texture over the whole window, and flipY true makes the buffer image
			// appear upright.
			batch.draw(currFBOSprite.getTexture(), 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false, true);
			batch.end();
		}
		if(nextFBOSprite != null){
			batch.begin();
			batch.setColor(nextFBOSprite.getColor().r, nextFBOSprite.getColor().g, nextFBOSprite.getColor().b, nextFBOSprite.getColor().a);
			batch.draw(nextFBOSprite.getTexture(), 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false, true);
			batch.end();
		}
	}

	public void dispose() {
		super.dispose();
	}
}
