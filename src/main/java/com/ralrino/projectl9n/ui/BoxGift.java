/*
 * A clickable 128x128 key-pack icon sits over a back light that turns and pulses every frame;
 * touching it sends "boxgift" to the game.
 */
package com.ralrino.projectl9n.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

public class BoxGift extends Group implements Disposable,IBsuEventListener{
	private Image stlight;
	private Image icon;
	private float degree;
	public BoxGift(){
		stlight=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gametyperes, "keybacklight"));
		icon=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gametyperes, "keypack"));
		
		stlight.setOrigin(Align.center);
		icon.setOrigin(Align.center);
		// The touch is reported on press. The super call returns InputListener's default of false,
		// so this listener gets no touchUp or drag afterwards.
		addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				RalriNoSystem.game.notify(null, "boxgift");
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		setSize(128,128);
		addActor(stlight);
		addActor(icon);
		stlight.setPosition(64, 64,Align.center);
		icon.setPosition(64, 64,Align.center);
		setVisible(false);
	}
	
	public void Show(){
		setVisible(true);
		toFront();
	}
	
	public void Hide(){
		setVisible(false);
	}

	@Override
	public void notify(Object msg, String id) {
		
	}

	@Override
	public void dispose() {
		
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// slowly rotate the back light and pulse its alpha
		degree+=(10f*delta);
		// Alpha swings 0.7±0.3, from 0.4 to 1.0. At 10 degrees per second, one pulse and one full
		// turn each take 36 seconds.
		stlight.setColor(1, 1, 1, 0.7f+0.3f*MathUtils.sinDeg(degree));
		stlight.setRotation(degree);
	}
}
