/*
 * Shows a tappable map door whose tap reports a direction through notify: "next" when built with
 * type 0, "before" with type 1, and nothing for other types. setMoveMode(int) stores the mode and
 * picks a looping clip for modes 0 to 6. The touch listener reads that mode and refuses taps in
 * mode 2. act advances the animation and poses the skeleton each frame, and draw renders it after
 * any children. The completion listener is empty, so the clip changes only through setMoveMode
 * calls.
 */
package com.ralrino.projectl9n.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.ralrino.projectl9n.tools.IBsuEventListener;

public class TPDoor extends Group implements Disposable,IBsuEventListener{

	private SkeletonRenderer renderer;
	private TextureAtlas tAtlas;
	private Skeleton skeleton;
	private AnimationStateData aStateData;
	private AnimationState aState;
	private boolean appear = false;
	private float freshtime;
	private int mode;
	private boolean touchflag;
	/**
	 * Fixed at construction; selects which direction a tap reports.
	 */
	private int ttype;

	public TPDoor(int type){
		// These 96x128 bounds are the touch area, centred on the skeleton root by
		// setSpinePosition.
		setSize(96, 128);
		renderer = new SkeletonRenderer();
		tAtlas = new TextureAtlas("testres/mapspine/mapdoor.atlas");
		SkeletonJson json =new SkeletonJson(tAtlas);
		SkeletonData skeletonData=json.readSkeletonData(Gdx.files.internal("testres/mapspine/mapdoor.json"));
		skeleton=new Skeleton(skeletonData);
		skeleton.setPosition(320, 568);
		aStateData=new AnimationStateData(skeletonData);
		aState = new AnimationState(aStateData);
		aState.setTimeScale(1);
		aState.addListener(new AnimationState.AnimationStateListener() {
			@Override
			public void start(int trackIndex) {
			}
			@Override
			public void event(int trackIndex, Event event) {
			}
			@Override
			public void end(int trackIndex) {				
			}
			@Override
			public void complete(int trackIndex, int loopCount) {
			}
		});
		setVisible(true);
		freshtime = 5+MathUtils.random(5);
		// A centred origin makes any scale or rotation of the group pivot around the door's
		// middle.
		setOrigin(Align.center);
		ttype = type;
		addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// In mode 2 the press is refused by returning false, so this listener takes no
				// touch focus for it.
				if(mode!=2){
					if(ttype==0){
						TPDoor.this.notify(null,"next");
					}else if(ttype==1){
						TPDoor.this.notify(null,"before");
					}
				}else{
					return false;
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}

	public void setSpinePosition(float x, float y) {
		// The origin is recomputed from the current size before the group is positioned.
		setOrigin(Align.center);
		setPosition(x, y, Align.center);
		skeleton.setPosition(x, y);
	}

	public void setMoveRate(float rate) {
		aState.setTimeScale(rate);		
	}

	public void setType(String skin) {
		skeleton.setSkin(skin);		
	}
	
	public void setMoveMode(String str){
		aState.setAnimation(0, str, true);
	}
	public void setMoveMode(int mode){
		this.mode = mode;
		// Modes 2, 5 and 6 share "animation3"; values outside 0 to 6 keep the current clip but are
		// still stored in mode.
		switch(mode){
		case 0:
			aState.setAnimation(0,"animation",true);
			break;
		case 1://未开启
			aState.setAnimation(0,"animation2",true);
			break;
		case 2://正在开启
			aState.setAnimation(0,"animation3",true);
			break;
		case 3:
			aState.setAnimation(0,"animation4",true);
			break;
		case 4:
			aState.setAnimation(0,"animation5",true);
			break;
		case 5:
			aState.setAnimation(0,"animation3",true);
			break;
		case 6:
			aState.setAnimation(0,"animation3",true);
			break;
		}
		// A whole number of seconds from 5 to 10, since MathUtils.random with an int returns 0 to
		// 5.
		freshtime = 5+MathUtils.random(5);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		renderer.draw(batch, skeleton);
	}



	@Override
	public void act(float delta) {
		super.act(delta);
		aState.update(delta);
		aState.apply(skeleton);
		skeleton.updateWorldTransform();
	}


	@Override
	public void dispose() {
		clearListeners();
		clear();
		// The atlas is created in the constructor, so it is disposed here.
		tAtlas.dispose();
	}

	@Override
	public void notify(Object obj, String str) {
		
	}
}
