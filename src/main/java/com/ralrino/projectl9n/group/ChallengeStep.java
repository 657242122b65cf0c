/*
 * Shows challenge waves as markers sliding along a bar toward a finish point at x 8. Six marker
 * images form a ring indexed by wavenum % 6. newWave moves the current marker to the middle,
 * shifts the next three into the queue at the right end and recycles the slot behind them.
 * clearOneWave sends a marker to the finish, and Init places and resets every marker.
 */
package com.ralrino.projectl9n.group;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

public class ChallengeStep extends Group implements Disposable, IBsuEventListener {
	private TweenManager manager;
	private Image backline, endpt;
	private Image[] point;
	private int[] stpos, idxdata, ndata;
	private int nowpos, endpos;
	public ChallengeStep() {
		manager = new TweenManager();
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		point = new Image[6];
		stpos = new int[6];
		idxdata = new int[6];
		ndata = new int[6];
		backline = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "challengebar"));
		endpt = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "challengefinish"));
		this.addActor(backline);
		this.addActor(endpt);
		for (int i = 0; i < 6; ++i) {
			point[i] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "challengewait"));
			this.addActor(point[i]);
		}
		// The size must be set first, because the queue and middle positions below are derived
		// from the bar width.
		this.setSize(backline.getWidth(), backline.getHeight());
		endpos = 8;
		nowpos = (int) getWidth() / 2;
		// Only the first two queue positions differ. Slots 2 to 5 all sit 8 pixels from the right
		// end, stacked.
		stpos[0] = (int) getWidth() - 32;
		stpos[1] = (int) getWidth() - 16;
		stpos[2] = (int) getWidth() - 8;
		stpos[3] = (int) getWidth() - 8;
		stpos[4] = (int) getWidth() - 8;
		stpos[5] = (int) getWidth() - 8;
	}
	public void Init() {
		endpt.setPosition(8, getHeight() / 2 + 2, Align.center);
		for (int i = 0; i < 6; ++i){
			idxdata[i] = i;
			if (i< 4)
				point[i].setVisible(true);
			else 
				point[i].setVisible(false);
			// Markers, then the finish point, then the bar are sent to the back, which leaves the
			// bar lowest and the markers on top.
			point[i].toBack();
			if (i == 5) {
				TextureRegion rg = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "challengechest");
				point[5].setDrawable(new TextureRegionDrawable(rg));
				point[5].setSize(rg.getRegionWidth(), rg.getRegionHeight());
			} else {
				TextureRegion rg = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "challengewait");
				point[i].setDrawable(new TextureRegionDrawable(rg));
				point[i].setSize(rg.getRegionWidth(), rg.getRegionHeight());
			}
			point[i].setColor(1, 1, 1, 1);
			point[i].setPosition(stpos[i], getHeight() / 2 + 2, Align.center);
		}
		endpt.toBack();
		backline.toBack();
	}
	public void ClearData() {
		manager.killAll();
	}
	public void clearOneWave(int wavenum) {
		// Runs the accessor's type 4 to 0 after the 1.5 s move. newWave resets the colour and
		// drawable when the slot is recycled.
		Timeline.createSequence()
			.push(Tween.to(point[wavenum % 6], 1, 1.5f).target(endpos, getHeight() / 2 + 2))
			.push(Tween.to(point[wavenum % 6], 4, 0.5f).target(0))
			.start(manager);
	}
	public void newWave(int wavenum, int[] data) {
		TextureRegion rg;
		// data needs at least six entries, and a non-zero data[5] gives the new marker the chest
		// image.
		if (data[5] != 0)
			rg = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "challengechest");
		else 
			rg = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "challengewait");
		point[(wavenum + 5) % 6].setDrawable(new TextureRegionDrawable(rg));
		point[(wavenum + 5) % 6].setSize(rg.getRegionWidth(), rg.getRegionHeight());
		point[(wavenum + 5) % 6].setPosition(stpos[5], getHeight() / 2 + 2, Align.center);
		point[(wavenum + 5) % 6].toBack();
		point[(wavenum + 5) % 6].setColor(1, 1, 1, 1);
		endpt.toBack();
		backline.toBack();
		
		// The tweens in a sequence run one after another, so the queue shifts only after the 1.5 s
		// move, taking 3 s in all.
		Timeline.createSequence()
			.push(Tween.to(point[wavenum % 6], 1, 1.5f).target(nowpos, getHeight() / 2 + 2))
			.push(Tween.to(point[(wavenum + 1) % 6], 1, 0.5f).target(stpos[0], getHeight() / 2 + 2))
			.push(Tween.to(point[(wavenum + 2) % 6], 1, 0.5f).target(stpos[1], getHeight() / 2 + 2))
			.push(Tween.to(point[(wavenum + 3) % 6], 1, 0.5f).target(stpos[2], getHeight() / 2 + 2))
			.start(manager);
		// Only the four slots from wavenum % 6 on stay visible. For wavenum 7, slots 1 to 4 show
		// and slots 5 and 0 hide, so the marker just recycled into slot 0 starts hidden.
		for (int i = 0; i < 6; ++i){
			if (i< 4)
				point[(wavenum % 6 + i) % 6].setVisible(true);
			else 
				point[(wavenum % 6 + i) % 6].setVisible(false);
		}
	}
	@Override
	public void notify(Object obj, String msg) {
	}
	@Override
	public void dispose() {
		manager.killAll();
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		manager.update(delta);
	}
}
