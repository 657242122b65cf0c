/*
 * Plays a level-up Spine animation over a 480x800 area, with a centered level label drawn on top.
 * The constructor loads the lvup skeleton, hides the group and attaches an animation listener.
 * setMoveMode("appear", level) then starts the looping clip, shows the group and fills in the
 * label text. Spine events named level1 and level2 show and hide the label, and each completed
 * loop hides the whole group again. act advances the animation every frame, draw renders the
 * skeleton tinted by fpcolor before the label, and dispose frees the atlas.
 */
package com.ralrino.projectl9n.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.AnimationStateListener;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class ElementLvUp extends Group implements Disposable, IBsuEventListener{
	/**
	 * Tint applied to both the actor and the batch while the skeleton is drawn; setSpineBlending
	 * sets its alpha and keeps RGB at white.
	 */
	private Color fpcolor = new Color();
	private int step=0;
	private boolean colormode = false;
	/**
	 * Level text placed above the animation; it starts hidden and Spine events switch it on and
	 * off.
	 */
	private Label lv= WidgetFactory.getLabel(GameAssets.getInstance().detail_uplv, "");
	private SkeletonRenderer renderer;
	private TextureAtlas tAtlas;
	private Skeleton skeleton;
	private AnimationStateData aStateData;
	private AnimationState aState;
	private int state;
	public ElementLvUp(){
		renderer = new SkeletonRenderer();
		tAtlas = new TextureAtlas(Gdx.files.internal("spine/lvup/levelup.atlas"));
		SkeletonJson json = new SkeletonJson(tAtlas);
		SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal("spine/lvup/levelup.json"));
		skeleton = new Skeleton(skeletonData);
		aStateData = new AnimationStateData(skeletonData);
		aState = new AnimationState(aStateData);
		aState.setTimeScale(1.0f);
		setSpineBlending(1.0f);
		setVisible(false);
		setBounds(0, 0, 480, 800);
		colormode = false;
		
		aState.addListener(new AnimationStateListener(){
			@Override
			public void start(int trackIndex) {
			}
			@Override
			public void event(int trackIndex, Event event) {
				// The event names come from the Spine data: level1 shows the label, level2 hides
				// it, and any other event leaves it as it is.
				if(event.getData().getName().equals("level1")){
					lv.setVisible(true);
				}else if(event.getData().getName().equals("level2")){
					lv.setVisible(false);
				}
			}
			@Override
			public void end(int trackIndex) {

			}
			@Override
			public void complete(int trackIndex, int loopCount) {
				// Runs at the end of each loop of the looping track, so the group hides after one
				// full play.
				setVisible(false);
				switch(state){

				}
			}});
		this.state = 0;
		this.state = -1;
		lv.setSize(128, 32);
		// Centers the label on x = 240 (half of the 480 width) and y = 456 (360 + 96).
		lv.setPosition(480/2, 360+96, Align.center);
		lv.setAlignment(Align.center);
		addActor(lv);
	}
	public boolean isNormal(){
		return (this.state==0||this.state==6);
	}
	
	public void setSpinePosition(float x,float y){
		skeleton.setPosition(x,y);
	}
	
	public void setMoveRate(float rate){
		aState.setTimeScale(rate);
	}
	public void setType(String type){
		skeleton.setSkin(type);
	}
	public void setSkin(String name){
		skeleton.setSkin(name);
	}
	/**
	 * Only "appear" restarts the track and sets state 0; any other name still shows the group and
	 * updates the text. For level 5 the text becomes "Lv.5", and it stays hidden until a level1
	 * event arrives.
	 */
	public void setMoveMode(String name,int level) {
		if(name.equals("appear")){
			this.state = 0;
			aState.setAnimation(0, "animation",true);
		}
		setVisible(true);
		lv.setText("Lv."+level);
		lv.setVisible(false);
	}
	public void setSpineBlending(float alpha){
		fpcolor.set(1.0f, 1.0f, 1.0f, alpha);
	}
	public void setFrozenState(){
		this.state = 1;
	}
	public void setColorMode(boolean flag){
		this.colormode  = flag;
		if(!colormode){
			fpcolor.set(Color.WHITE);
		}
	}
	@Override
	public void draw (Batch batch, float parentAlpha) {
		// The tint is set before the skeleton is rendered, and the batch is reset to white
		// afterwards so the label and later actors draw untinted.
		this.setColor(fpcolor);
		batch.setColor(fpcolor);
		renderer.draw(batch, skeleton);
		batch.setColor(Color.WHITE);
		super.draw(batch, parentAlpha);
	}
	@Override
	public void act(float delta){
		super.act(delta);
		// The timeline is advanced first, then the skeleton is posed, and then world transforms
		// are computed so the next draw matches this frame.
		aState.update(delta);
		aState.apply(skeleton);
		skeleton.updateWorldTransform();
		// Copies the actor color, which draw sets to fpcolor, onto the skeleton.
		skeleton.setColor(getColor());
		step = (step+1)%360;
	}
	
	@Override
	public void dispose(){
		this.clearListeners();
		this.clear();
		aState.clearTracks();
		// Frees the atlas textures loaded in the constructor, so the instance must not be drawn
		// after this.
		tAtlas.dispose();
	}

	@Override
	public void notify(Object who, String what) {
		
	}
}
