/*
 * Animates a gauge shown through tcd. ncdtime is the displayed value and cdtime its target, and
 * act moves the display toward the target each frame. Draining to 0 sends "powerfull" and refills
 * the gauge.
 */
package com.ralrino.projectl9n.group;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

public class CenterGroup extends Group implements Disposable, IBsuEventListener {
	private Image back;
	private TestColdDown tcd;
	private boolean clearflag;
	private float ncdtime;
	private float cdtime;
	private float rate;

	public CenterGroup() {
		back = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "centercover"));
		tcd = new TestColdDown(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "centerback"));
		
		tcd.setInit();
		tcd.setPercentage(90f);
		this.setSize(back.getWidth(), back.getHeight());
		this.addActor(back);
		this.addActor(tcd);
		back.setPosition(0, 0);
		tcd.setPosition(0, 0);
	}
	public void Init() {
		cdtime = 99.9f;
		ncdtime = 99.9f;
		tcd.setPercentage(99.9f);
		clearflag = false;
	}
	
	public void getPower(int frate) {
		// Each unit of frate drains 12.5, so eight units empty a full gauge. rate makes the
		// display reach the target in 0.5 s: from 99.9 with frate 2, the target is 74.9 and rate
		// is 50 per second.
		cdtime -= 12.5f * frate;
		if (cdtime <= 0) cdtime = 0;
		rate = (ncdtime - cdtime) / 0.5f;
		clearflag = false;
	}
	public void clearPower() {
		// Refills at 99.9 per second, about 1 s from empty.
		clearflag = true;
		rate = 99.9f;
		cdtime = ncdtime;
	}
	@Override
	public void notify(Object obj, String msg) {
	}
	@Override
	public void dispose() {
		this.clear();
		tcd.dispose();
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		if (clearflag) {
			ncdtime += rate * delta;
			cdtime += rate * delta;
			if (ncdtime >= 99.9f){
				ncdtime = 99.9f;
				cdtime = 99.9f;
			}
			tcd.setPercentage(ncdtime);
		} else {
			if (ncdtime > cdtime) {
				ncdtime -= rate * delta;
				if (ncdtime < cdtime) ncdtime = cdtime;
				if (ncdtime <= 0) {
					ncdtime = 0;
					notify(null, "powerfull");
					Init();
				}
				tcd.setPercentage(ncdtime);
			}
		}
	}

}
