/*
 * Base for game screens, holding a stage stretched over a 480 by 800 virtual area and a tween
 * manager. render advances the tweens, optionally throttles the frame, clears the screen, then
 * acts and draws the stage. FadeIn and FadeOut tween the stage root and report "fadeinover" or
 * "fadeoutover" through notify, which subclasses override. The back key is caught and turned into
 * setInterrupt(true), a "SYSTEM_EXIT" message to the game, and a CancelBack hook.
 */
package com.ralrino.projectl9n.tools;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.accessor.ActorAccessor;

public abstract class RalriNoScreen implements Screen, IBsuEventListener {

	protected Stage stage = null;
	protected boolean fadeinflag;
	protected boolean fadeoutflag;
	private float fps = 30;
	private boolean enableFps = false;
	protected TweenManager manager = new TweenManager();;
	
	public RalriNoScreen() {
		// Registration is global for Actor, so the tweens that FadeIn and FadeOut run on the stage
		// root resolve through ActorAccessor.
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		// The stage uses a 480 by 800 virtual space stretched to fill the window, ignoring the
		// aspect ratio.
		stage = new Stage(new StretchViewport(480, 800));
		stage.addListener(new InputListener(){
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Returning true claims the touch, which lets scene2d deliver the later touchUp
				// and touchDragged events to this listener.
				return true;
			}
			
	        @Override
	        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
	            super.touchUp(event, x, y, pointer, button);
	        }

	        @Override
	        public void touchDragged(InputEvent event, float x, float y, int pointer) {
	            super.touchDragged(event, x, y, pointer);
	        }
	        
	        @Override
	        public boolean keyDown(InputEvent event, int keycode) {
	        	// Android back key
	        	if(keycode == 4){
	        		RalriNoScreen.this.setInterrupt(true);
	        		RalriNoSystem.game.notify(null, "SYSTEM_EXIT");
	        		CancelBack();
	        	}
	        	return super.keyDown(event, keycode);
	        }
		});
		// Makes the back key reach the stage's keyDown handler instead of the system default.
		Gdx.input.setCatchBackKey(true);
	}
	
	public void CancelBack(){
		
	}

	public void render(float delta) {
		manager.update(delta);
		if(enableFps){
			// Example: with fps 30 and a 0.02 s frame, 0.02 is less than 0.0333, so the thread
			// sleeps a whole 33 ms period, not just the remainder.
			if (Gdx.graphics.getDeltaTime() < 1f / fps) {
				try {
					Thread.sleep((long) (1000f / fps));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (stage != null) {
			stage.act();
			stage.draw();
		}
	}
	
	public void FadeIn(){
		// Tweens advance only through manager.update in render, so the fadeinover callback arrives
		// after 0.5 s of rendered frames.
		Timeline.createSequence()
		.push(Tween.to(stage.getRoot(), 4, 0.5f)
				.target(1))
		.push(Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				RalriNoScreen.this.notify(null, "fadeinover");
			}
		}))
		.start(manager);
	}

	public void FadeOut(){
		Timeline.createSequence()
		.push(Tween.to(stage.getRoot(), 4, 0.5f)
				.target(0))
		.push(Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				RalriNoScreen.this.notify(null, "fadeoutover");
			}
		}))
		.start(manager);
	}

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
		// Pausing the manager freezes running fades until resume.
		manager.pause();
	}

	@Override
	public void resume() {
		manager.resume();
	}

	@Override
	public void dispose() {
		// Killing the tweens first drops any pending fade callbacks before the stage is freed.
		manager.killAll();
		if (stage != null) {
			stage.dispose();
		}
	}
	
	public Stage getStage() {
		return stage;
	}
	
	public void setInterrupt(boolean i){
		
	}
	
	@Override
	public void notify(Object obj, String msg){
		
	}
	
	public void showFPS(){
		
	}
	
	public void hideFPS(){
		
	}
	
	public void setFPS(float f){
		fps = f;
	}
	
	public void setEnableFps(boolean enableFps) {
		this.enableFps = enableFps;
	}
}
