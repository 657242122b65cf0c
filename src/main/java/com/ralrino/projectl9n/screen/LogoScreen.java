/*
 * Shows the first logo image, then after a one-second pause starts font preloading and animates
 * the logo through the tween manager. render advances the tweens and, once the callback has set
 * nxflag, polls the asset manager each frame; when it reports done, the fonts are loaded, a fade
 * transition to a new LoadingScreen starts and the game is told the first load is complete.
 * finishflag keeps that hand-off to a single frame.
 */
package com.ralrino.projectl9n.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.TransitionScreenFade;
import com.ralrino.projectl9n.tools.RalriNoScreen;

/**
 * 로고 화면만을 출력
 */
public class LogoScreen extends RalriNoScreen{
	private TweenManager manager = new TweenManager();
	
	//Logo Background
	private Texture bg;		//shown background
	private Texture bg1;	//second logo texture
	private Image background;
	
	//check State
	private boolean finishflag;
	private boolean nxflag;
	
	/**
	 * 생성자 loading all resource in this level 
	 */
	public LogoScreen()
	{
		// Lets the tween engine animate Image actors; the tween on background below depends on it.
		Tween.registerAccessor(Image.class, new ActorAccessor());
	
		//set background texture
		bg = new Texture(Gdx.files.internal("bg/logo0.png"));
		bg1 = new Texture(Gdx.files.internal("bg/logo.png"));
		bg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		bg1.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		background = new Image(bg);

		stage.addActor(background);
		background.setOrigin(Align.center);
		background.setPosition(240, 400, Align.center);
		
		GameAssets.getInstance().setLver();
		
		finishflag = false;
		nxflag = false;
		
		//set timeline
		Timeline.createSequence()
				.pushPause(1.0f)
				.push(Tween.call(new TweenCallback(){

					@Override
					public void onEvent(int type, BaseTween<?> source) {
						//start preloading the font assets
						GameAssets.getInstance().preLoadFnt();
						// render polls the asset manager only after this, so loading starts after
						// the one-second pause.
						nxflag = true;						
					}})
				)
				.push(Tween.to(background, 4, 0.5f).target(1.0f))
		 .start(manager);
	}
	
	
	/***
	 * 화면 렌더링
	 */
	@Override
    public void render(float delta) {       
		super.render(delta);
		
		manager.update(delta);		
		
		//Asset Manager loading
		if(nxflag)
		{
			if(!finishflag)
			{
				if(GameAssets.getInstance().assetManager.update())
				{
					finishflag = true;
					
					GameAssets.getInstance().LoadFntAssets();
					
					//call TransitionScreen Effect
					TransitionScreenFade trsScr = new TransitionScreenFade();
					// Fades from whatever screen the game currently shows to a newly built
					// LoadingScreen.
					trsScr.transition(RalriNoSystem.game.getScreen(),
							new LoadingScreen());
					
					RalriNoSystem.game.notify(null, "firstloadcomplete");
				}
			}
		}
	}
	
	/***
	 * 입력 활성화
	 */
	@Override
	public void show() {
		super.show();
		Gdx.input.setInputProcessor(stage);
	}
	
	/**
	 * Object 해체
	 */
	public void dispose()
	{
		stage.getRoot().clearListeners();
		stage.clear();
		
		// Both logo textures made in the constructor are freed here.
		bg.dispose();
		bg1.dispose();
		
		System.gc();
		
		super.dispose();
	}
	
	/**
	 * 외부통신을 하지 않음
	 */
	@Override
	public void notify(Object obj, String msg) {
		
	}
}
