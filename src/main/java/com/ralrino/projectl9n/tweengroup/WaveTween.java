/*
 * Shows a centred banner for a wave number, wave clear, stage clear or game over: Fresh sets the
 * text, fades the group in, holds, fades it out and then sends a mode specific event through
 * notify. The chosen mode is kept in a field because the timeline callbacks read it when they
 * fire, and act advances manager every frame.
 */
package com.ralrino.projectl9n.tweengroup;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class WaveTween extends Group implements Disposable, IBsuEventListener {
	private Label text;
	private TweenManager manager = new TweenManager();
	/**
	 * Indexed by the TYPE_ constants below, so Fresh accepts only modes 0 to 3.
	 */
	private String[] dis = { "WAVE ", "WAVE CLEAR", "STAGE CLEAR", "GAME OVER" };
	public static final int TYPE_WAVENUM = 0;
	public static final int TYPE_WAVECLEAR = 1;
	public static final int TYPE_STAGECLEAR = 2;
	public static final int TYPE_GAMEOVER = 3;
	private int mode;

	public WaveTween() {
		Tween.registerAccessor(getClass(), new ActorAccessor());
		setSize(192, 48);
		text = WidgetFactory.getLabel(GameAssets.getInstance().other_wave, "");
		text.setSize(192, 48);
		text.setAlignment(Align.center);
		text.setPosition(0, 0);
		addActor(text);
		setVisible(false);
	}

	/**
	 * Fresh(0, 3) shows "WAVE 3"; val is ignored for other modes.
	 */
	public void Fresh(int mode, int val) {
		if (mode == TYPE_WAVENUM)
			text.setText(dis[mode] + val);
		else
			text.setText(dis[mode]);
		float delaytime;
		if (mode == TYPE_STAGECLEAR) {
			delaytime = 2.0f;
		} else {
			delaytime = 0.0f;
		}
		// Kills any running banner so its end callback cannot fire with the new mode.
		manager.killAll();
		setVisible(true);
		setPosition(240, 672, Align.center);
		setColor(1.0f, 1.0f, 1.0f, 0.0f);
		toFront();
		this.mode = mode;
		// tween type 4 = alpha
		Timeline.createSequence()
				.push(Tween.to(this, 4, 0.2f).target(1.0f))
				.pushPause(delaytime)
				.push(Tween.call(new TweenCallback() {
					public void onEvent(int arg0, BaseTween<?> arg1) {
						// For stage clear, "clearplt" is sent while the banner is still fully
						// shown, before the fade out.
						if (WaveTween.this.mode == TYPE_STAGECLEAR) {
							WaveTween.this.notify(null, "clearplt");
						}
					}
				})).pushPause(1.0f)
				.push(Tween.to(this, 4, 0.5f).target(0.0f))
				.pushPause(0.5f)
				.push(Tween.call(new TweenCallback() {
					public void onEvent(int arg0, BaseTween<?> arg1) {
						setVisible(false);
						if (WaveTween.this.mode == TYPE_WAVENUM) {
							// Playmode 0 starts the stage straight away; other play modes report
							// "shownumover" instead.
							if (StageData.getInstance().playmode == 0)
								WaveTween.this.notify(null, "stagestart");
							else
								WaveTween.this.notify(null, "shownumover");
						} else if (WaveTween.this.mode == TYPE_WAVECLEAR) {
							WaveTween.this.notify(null, "showclearover");
						} else if (WaveTween.this.mode == TYPE_STAGECLEAR) {
							WaveTween.this.notify(null, "showstageover");
						} else if (WaveTween.this.mode == TYPE_GAMEOVER) {
							WaveTween.this.notify(null, "showgameover");
						}
					}
				})).start(manager);
	}

	public void notify(Object obj, String value) {
	}

	public void dispose() {
		clear();
		manager.killAll();
	}

	public void act(float delta) {
		super.act(delta);
		manager.update(delta);
	}
}
