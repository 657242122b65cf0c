/*
 * Plays a full-screen cutscene as a scene2d group: a black backdrop and four pictures from a
 * texture atlas, hidden until Show is called. Show resets every piece to its start state, swaps
 * the game music for a looping cutscene track and starts a tween timeline on the group's own
 * TweenManager. That manager advances only from act, so the cutscene moves only while this group
 * is on a stage that acts. The timeline's last step calls Hide, which hides the group and resumes
 * game music; dispose frees the atlas and the music.
 */
package com.ralrino.projectl9n.animation;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

import java.util.Iterator;

public class ChangeMapCG extends Group implements Disposable,IBsuEventListener {
	private Image blackback;
	private Image[] img=new Image[4];
	
	/**
	 * Centre y of each picture, top to bottom; x is always 240, the middle of the 480-wide group.
	 */
	private int[] pos={684,504,288,114};
	
	private TextureAtlas wcg1;
	
	private TweenManager manager= new TweenManager();
	private Music cgbgm;
	public ChangeMapCG(){
        // Needed before any Tween.to below, which all target Actor subclasses (the images and this
        // group).
        Tween.registerAccessor(Actor.class, new ActorAccessor());
		setBounds(0,0,480,800);
		
		blackback =new Image(GameAssets.getInstance().blackback);
		blackback.setBounds(0,0,480,800);
		addActor(blackback);
		
		wcg1=new TextureAtlas(Gdx.files.internal("cgres/world1/cg2.txt"));
		
		Iterator<Texture> ti=wcg1.getTextures().iterator();
		while(ti.hasNext()){
			Texture t=ti.next();
			t.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
		}
		
		for(int i=0;i<4;i++){
			img[i]=new Image(FuncTools.getTextureRegion(wcg1, (i+1)+""));
			addActor(img[i]);
			img[i].setPosition(240,pos[i] , Align.center);
		}
		
		cgbgm=Gdx.audio.newMusic(Gdx.files.internal("cgres/sound/cgbgm.mp3"));
		
		setVisible(false);
	}
	
	public void Show(){
		toFront();
		// Resets start values so every Show replays from the same state, even after an earlier
		// run.
		blackback.setColor(1, 1, 1, 0);
		for(int i=0;i<4;i++){
			img[i].setColor(1, 1, 1, 0);
		}
		setColor(1, 1, 1, 1);
		
		setVisible(true);
		GameAssets.getInstance().stopBGM();
		cgbgm.play();
		cgbgm.setLooping(true);
		// Volume follows the saved music setting; when it is off the track still plays, at volume
		// 0.
		if(SaveData.getInstance().getBgmFlag()){
			cgbgm.setVolume(1f);
		}else{
			cgbgm.setVolume(0f);
		}
		// show the pictures one after another, then fade everything out and hide
		Timeline.createSequence()
		.push(Tween.to(blackback, 4, 3.0f).target(1))
        .pushPause(0.5f)
        .push(Tween.to(img[0], 4,1.0f).target(1))
        .pushPause(2.0f)
        .push(Tween.to(img[1], 4,1.0f).target(1))
        .pushPause(2.0f)
        .push(Tween.to(img[2], 4,1.0f).target(1))
        .pushPause(2.0f)
        .push(Tween.to(img[3], 4,1.0f).target(1))
        .pushPause(2.0f)
		.beginParallel()
        .push(Tween.to(img[0], 4,3.0f).target(0))
        .push(Tween.to(img[1], 4,3.0f).target(0))
        .push(Tween.to(img[2], 4,3.0f).target(0))
        .push(Tween.to(img[3], 4,3.0f).target(0))
		.end()
		.push(Tween.to(this, 4, 1.0f).target(0))
        .push(Tween.call(new TweenCallback(){
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				// Fires about 19.5 s after Show: 3 + 0.5 + 4 × (1 + 2) + 3 + 1.
				Hide();
			}
		}))
        .start(manager);
	}
	
	public void Hide(){
		setVisible(false);
		cgbgm.stop();
		GameAssets.getInstance().SoundPlay(true, true, "cjbgm", 1.0f);
		
		notify(null, "cgover");
	}
	
	@Override
	public void notify(Object obj, String msg) {
		
	}
	
	@Override
	public void dispose() {
		if(wcg1!=null)wcg1.dispose();
		if(cgbgm!=null)cgbgm.dispose();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// Advances the Show timeline by this frame's delta.
		manager.update(delta);
	}
}
