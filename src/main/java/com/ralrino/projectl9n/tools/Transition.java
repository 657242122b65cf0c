/*
 * Base for switching from one screen to another through two off-screen frame buffers. transition
 * makes this the game screen. render then draws the outgoing screen into one buffer and the
 * incoming screen into the other, and then advances the tween timeline that subclasses build in
 * doTransition. With no outgoing screen, the incoming screen is shown at once. dispose releases
 * the outgoing screen and the buffers, while the incoming screen stays in use.
 */
package com.ralrino.projectl9n.tools;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.accessor.SpriteAccessor;

public abstract class Transition implements Screen{

	protected Timeline tl_transation;
	protected FrameBuffer currFBO;
	protected FrameBuffer nextFBO;
	protected Sprite currFBOSprite;
	protected Sprite nextFBOSprite;
	protected Screen s_out = null;
	protected RalriNoScreen s_in = null;
	protected boolean transiting = false;
	protected TweenManager manager;
	protected SpriteBatch batch;
	
	public Transition(){
		manager = new TweenManager();
		batch = new SpriteBatch();
	}
	
	public void transition(Screen s1, RalriNoScreen s2){
		Tween.registerAccessor(Sprite.class, new SpriteAccessor());
		s_in = s2;
		s_out = s1;
		// Both buffers match the current window size and have no depth buffer. They are created on
		// every call and released in dispose.
		currFBO = new FrameBuffer(Pixmap.Format.RGB888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
		nextFBO = new FrameBuffer(Pixmap.Format.RGB888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
		currFBOSprite = new Sprite(currFBO.getColorBufferTexture());
		// The flip is needed because frame buffer textures are stored upside down relative to
		// sprite coordinates.
		currFBOSprite.setScale(1, -1);
		nextFBOSprite = new Sprite(nextFBO.getColorBufferTexture());
		nextFBOSprite.setScale(1, -1);
		transiting = true;
		// Clearing the input processor keeps either screen from receiving input while the
		// transition runs.
		Gdx.input.setInputProcessor(null);
		// With nothing to blend from, the incoming screen is shown directly and transiting drops
		// back to false.
		if(s_out == null){
			RalriNoSystem.game.setScreen(s_in);
			s_in.show();
			transiting = false;
		}else{
			// Making this the game screen routes render calls here, so the timeline built by
			// doTransition advances.
			RalriNoSystem.game.setScreen(this);
			doTransition();
		}
	}
	
	public boolean isTransiting() {
		return transiting;
	}

	public void setTransiting(boolean transiting) {
		this.transiting = transiting;
	}
	
	public void reset(){
		setTransiting(false);
	}

	@Override
	public void render(float delta) {
		if(s_out != null){
			// Each screen renders into its own buffer so that subclasses can compose the two
			// images. The tweens advance only after both captures.
			currFBO.begin();
			s_out.render(delta);
			currFBO.end();
		}
		if(s_in != null){
			nextFBO.begin();
			s_in.render(delta);
			nextFBO.end();
		}
		if(manager != null){
			manager.update(delta);
		}
	}

	protected abstract void doTransition();
	
	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// Disposes the outgoing screen, both buffers and the batch. s_in is kept because it
		// becomes the active screen.
		manager.killAll();
		if(s_out != null){
			s_out.dispose();
		}
		s_out = null;
		currFBO.dispose();
		nextFBO.dispose();
		currFBO = null;
		nextFBO = null;
		batch.dispose();
		currFBOSprite = null;
		nextFBOSprite = null;
	}
}
