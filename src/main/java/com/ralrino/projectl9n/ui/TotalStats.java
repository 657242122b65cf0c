/*
 * Builds and animates a 480x800 result panel of board images, labels, three star slots and up to
 * six reward icons, and counts up its score and gold figures. Call Init before Show. Init saves
 * the stage score, applies the gained exp and any level-ups to SaveData, and lays out either the
 * normal variant or the playmode 1 variant. Show drops the panel in and runs one Tween Engine
 * timeline that reveals the stars, starts the score count, plays the win effects and finally
 * enables the confirm button. act drives the private TweenManager every frame, and pressing the
 * confirm button calls Hide.
 */
package com.ralrino.projectl9n.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.DataManager;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

/**
 * Scene2d group that owns every result widget and its own TweenManager, so all animations started
 * here advance only while this group's act runs.
 */
public class TotalStats extends Group implements Disposable, IBsuEventListener {
	private Image blackback;
	private Image backboard;
	private Image itemboard;
	private Image chmainback;
	private Image starback;
	private Image starconboard;
	private Image expboard;
	private Image scoreboard;
	private Image confirm;
	/**
	 * The filled stars sit over starboard at the same positions and stay hidden until StarShow
	 * reveals them, one per earned star.
	 */
	private Image[] star = new Image[3];
	private Image[] starboard = new Image[3];
	private Image[] light = new Image[3];
	/**
	 * Six shadows back the six reward slots: slots 0-2 form the upper row and slots 3-5 the lower
	 * row used by playmode 1.
	 */
	private Image[] shadow = new Image[6];
	private Image win;
	private Image winback;
	/**
	 * True between Show and Hide; gates the half-transparent backdrop in act and draw and is
	 * returned by CancelBack.
	 */
	private boolean showflag;
	/**
	 * Every timeline in this class is started on this manager, which act updates and dispose
	 * kills.
	 */
	private TweenManager manager = new TweenManager();

	private Image itemimg[] = new Image[6];
	private Label itemnum[] = new Label[6];
	/**
	 * Stays false until the last callback of Show's timeline, so the confirm button ignores
	 * presses while the panel is still animating.
	 */
	private boolean confirmflag = false;
	/**
	 * Lookup table indexed by the item ids in itemdata; indices 6 to 21 are the ids that Init
	 * treats as a new character.
	 */
	private String[] itemname = { "icon_key", "icon_luxkey", "icon_goldpack",
			"icon_jewelpack", "icon_ticket", "icon_stamina", "0_0_a1", "1_0_a1",
			"2_0_a1", "3_0_a1", "0_1_a1", "1_1_a1", "2_1_a1", "3_1_a1",
			"0_2_a1", "1_2_a1", "2_2_a1", "3_2_a1", "0_3_a1", "1_3_a1",
			"2_3_a1", "3_3_a1", "crystal1", };
	/**
	 * Layout set by Init: entries 0-2 hold item ids and 3-5 their counts; in playmode 1, entries
	 * 6-8 hold more ids and 9-11 their counts. A negative id or a count of zero leaves that slot
	 * out.
	 */
	private int[] itemdata = new int[6];
	private int scorenum;
	private int expnum;
	private int goldnum;
	private int starnum;
	/**
	 * One flag per star slot, replaced by Init and read by Show to decide which stars to animate.
	 */
	private boolean[] stardata = { false, false, false };
	/**
	 * Message panel added as the last child, so it draws above the result board when Show opens
	 * it.
	 */
	private NewCharMsgShow ncms = new NewCharMsgShow() {
	};
	/**
	 * Set for the first reward whose id is in 6..21; newchartype then holds that id minus 6, in
	 * 0..15.
	 */
	private boolean newcharflag = false;
	private int newchartype;
	private TextureRegion expregion;
	private float expwidth;
	private float expheight;
	private Image expstep;
	private Label starcon;
	private Label lv;
	private Label exp;
	private Label score;
	/**
	 * Score and gold counting speeds in units per second, set to half the final value, so each
	 * count takes about two seconds.
	 */
	private float srate;
	private float grate;
	private Label gold;

	private Label lvup;

	/**
	 * Seconds since the confirm button last pulsed; act wraps it every 1.5 seconds.
	 */
	private float nfreshtime;

	/**
	 * sflag runs the score count; when the score finishes, act raises gflag, so gold counts only
	 * after score.
	 */
	private boolean sflag;

	/**
	 * Running display value of the score count, truncated to int for the label each frame.
	 */
	private float snum;

	/**
	 * Running display value of the gold count, clamped to goldnum when it finishes.
	 */
	private float gnum;

	private boolean gflag;

	private Label maxwave;

	private Label killnum;

	private Label playtime;

	/**
	 * Creates every widget once and fixes its position. The panel starts hidden with the confirm
	 * button disabled, and Init and Show must run before it is useful.
	 */
	public TotalStats() {
		// Tween.registerAccessor is a static registration for the whole engine, so each
		// construction registers ActorAccessor again; the tweens on this group and on its Images
		// rely on it.
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		// The design space is 480x800; the widget coordinates below are local to this group, so
		// the panel's centre is (240,400).
		setBounds(0, 0, 480, 800);
		// <editor-fold defaultstate="collapsed" desc="定义控件以及数据初始化">
		blackback = new Image(com.ralrino.projectl9n.tools.GameAssets
				.getInstance().blackback);
		backboard = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"winboard"));
		itemboard = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"itemplate"));
		chmainback = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"challengefinishmain"));
		starback = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"starback"));
		starconboard = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"missionboard"));
		expboard = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"expbanner"));
		scoreboard = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"scoregoldbanner"));
		confirm = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"btn_ok"));
		win = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"text_win"));
		winback = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"text_win"));

		// Wrapping the bar in its own TextureRegion records its full pixel size in expwidth and
		// expheight before anything changes it.
		expregion = new TextureRegion();
		expregion.setRegion(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"expbar"));
		expwidth = expregion.getRegionWidth();
		expheight = expregion.getRegionHeight();
		expstep = new Image(expregion);

		lv = WidgetFactory.getLabel(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().stats_playerlevel,
				"LV.99");
		lv.setFontScale(.5f, .65f);
		exp = WidgetFactory.getLabel(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().stats_playerexp,
				"9999/9999");
		exp.setFontScale(.5f, .65f);
		score = WidgetFactory.getLabel(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().stats_finalnum,
				"Score 999999");
		score.setFontScale(.75f, .75f);
		gold = WidgetFactory.getLabel(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().stats_finalnum,
				"Gold 9999");
		gold.setFontScale(.5f, .65f);

		lvup = WidgetFactory.getLabel(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().detail_changestatus,
				"Level Up ▲");
		lvup.setFontScale(.5f, .65f);

		itemimg[0] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_gameres,
				"icon_stamina"));
		itemimg[1] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_gameres,
				"icon_stamina"));
		itemimg[2] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_gameres,
				"icon_stamina"));
		itemnum[0] = WidgetFactory.getLabel(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().stats_itemnum,
				"x99");
		itemnum[1] = WidgetFactory.getLabel(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().stats_itemnum,
				"x99");
		itemnum[2] = WidgetFactory.getLabel(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().stats_itemnum,
				"x99");
		itemnum[0].setFontScale(.5f, .65f);
		itemnum[1].setFontScale(.5f, .65f);
		itemnum[2].setFontScale(.5f, .65f);
		itemimg[3] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_gameres,
				"icon_stamina"));
		itemimg[4] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_gameres,
				"icon_stamina"));
		itemimg[5] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_gameres,
				"icon_stamina"));
		itemnum[3] = WidgetFactory.getLabel(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().stats_itemnum,
				"x99");
		itemnum[4] = WidgetFactory.getLabel(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().stats_itemnum,
				"x99");
		itemnum[5] = WidgetFactory.getLabel(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().stats_itemnum,
				"x99");
		itemnum[3].setFontScale(.5f, .65f);
		itemnum[4].setFontScale(.5f, .65f);
		itemnum[5].setFontScale(.5f, .65f);

		maxwave = WidgetFactory.getLabel(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().new_commongreen,
				"");
		maxwave.setFontScale(.6f, .75f);
		killnum = WidgetFactory.getLabel(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().new_commongreen,
				"");
		killnum.setFontScale(.6f, .75f);
		playtime = WidgetFactory.getLabel(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().new_commongreen,
				"");
		playtime.setFontScale(.6f, .75f);

		// The backdrop fills the whole panel at half alpha. It is never added as a child, and act
		// and draw handle it by hand.
		blackback.setBounds(0, 0, 480, 800);
		blackback.setColor(1, 1, 1, 0.5f);

		backboard.setOrigin(Align.center);
		backboard.setPosition(240, 384, Align.center);
		itemboard.setOrigin(Align.center);
		itemboard.setPosition(240, 320, Align.center);
		chmainback.setOrigin(Align.center);
		chmainback.setPosition(240, 400, Align.center);
		starback.setOrigin(Align.center);
		starback.setPosition(240, 528, Align.center);
		starconboard.setOrigin(Align.center);
		starconboard.setPosition(240, 480, Align.center);
		expboard.setOrigin(Align.center);
		expboard.setPosition(240, 396, Align.center);
		scoreboard.setOrigin(Align.center);
		scoreboard.setPosition(240, 388, Align.center);

		starboard[0] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"starempty2"));
		starboard[1] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"starempty1"));
		starboard[2] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"starempty2"));
		star[0] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"starfull2"));
		star[1] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"starfull1"));
		star[2] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"starfull2"));
		light[0] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"itemlight"));
		light[1] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"itemlight"));
		light[2] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"itemlight"));
		shadow[0] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"itemshadow"));
		shadow[1] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"itemshadow"));
		shadow[2] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"itemshadow"));
		shadow[3] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"itemshadow"));
		shadow[4] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"itemshadow"));
		shadow[5] = new Image(FuncTools.getTextureRegion(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
				"itemshadow"));
		starcon = WidgetFactory.getLabel(
				com.ralrino.projectl9n.tools.GameAssets.getInstance().stup_detail,
				"Press star for more message");
		starcon.setFontScale(.4f, .5f);
		starcon.setSize(208, 24);
		starcon.setAlignment(Align.topLeft);
		starcon.setPosition(248, 481, Align.center);

		starboard[0].setOrigin(Align.center);
		// Subtracting half the width centres each slot on x = 128, 240 or 352, with its bottom
		// edge at y = 496.
		starboard[0].setPosition(128 - starboard[0].getWidth() / 2, 496);
		starboard[1].setOrigin(Align.center);
		starboard[1].setPosition(240 - starboard[1].getWidth() / 2, 496);
		starboard[2].setOrigin(Align.center);
		starboard[2].setPosition(352 - starboard[2].getWidth() / 2, 496);

		star[0].setOrigin(Align.center);
		// Stars use the starboard widths in the same formula so each filled star lands exactly on
		// its empty slot.
		star[0].setPosition(128 - starboard[0].getWidth() / 2, 496);
		star[1].setOrigin(Align.center);
		star[1].setPosition(240 - starboard[1].getWidth() / 2, 496);
		star[2].setOrigin(Align.center);
		star[2].setPosition(352 - starboard[2].getWidth() / 2, 496);
		star[0].setVisible(false);
		star[1].setVisible(false);
		star[2].setVisible(false);

		light[0].setOrigin(Align.center);
		// Lights and shadows are centred on the three reward columns x = 154, 240 and 324.
		light[0].setPosition(154 - light[0].getWidth() / 2, 228);
		light[1].setOrigin(Align.center);
		light[1].setPosition(240 - light[1].getWidth() / 2, 228);
		light[2].setOrigin(Align.center);
		light[2].setPosition(324 - light[2].getWidth() / 2, 228);
		shadow[0].setOrigin(Align.center);
		shadow[0].setPosition(154 - shadow[0].getWidth() / 2, 216);
		shadow[1].setOrigin(Align.center);
		shadow[1].setPosition(240 - shadow[1].getWidth() / 2, 216);
		shadow[2].setOrigin(Align.center);
		shadow[2].setPosition(324 - shadow[2].getWidth() / 2, 216);
		shadow[3].setOrigin(Align.center);
		shadow[3].setPosition(154 - shadow[0].getWidth() / 2, 216);
		shadow[4].setOrigin(Align.center);
		shadow[4].setPosition(240 - shadow[1].getWidth() / 2, 216);
		shadow[5].setOrigin(Align.center);
		shadow[5].setPosition(324 - shadow[2].getWidth() / 2, 216);

		confirm.setOrigin(Align.center);
		confirm.setPosition(240, 144, Align.center);
		win.setOrigin(Align.center);
		win.setPosition(240, 720, Align.center);
		winback.setOrigin(Align.center);
		winback.setPosition(240, 720, Align.center);
		win.setVisible(false);
		winback.setVisible(false);

		// Children draw in the order they are added, so the boards go first and the labels, stars,
		// icons and particle effects lie above them.
		addActor(backboard);
		addActor(chmainback);
		addActor(itemboard);
		addActor(starback);
		addActor(starconboard);
		addActor(scoreboard);
		addActor(confirm);
		addActor(win);
		addActor(winback);

		addActor(maxwave);
		addActor(killnum);
		addActor(playtime);

		maxwave.setAlignment(Align.center);
		maxwave.setOrigin(Align.center);
		maxwave.setSize(192, 24);
		killnum.setAlignment(Align.center);
		killnum.setOrigin(Align.center);
		killnum.setSize(192, 24);
		playtime.setAlignment(Align.center);
		playtime.setOrigin(Align.center);
		playtime.setSize(192, 24);

		maxwave.setPosition(304, 536, Align.center);
		killnum.setPosition(304, 508, Align.center);
		playtime.setPosition(304, 480, Align.center);

		addActor(starboard[0]);
		addActor(starboard[1]);
		addActor(starboard[2]);
		addActor(star[0]);
		addActor(star[1]);
		addActor(star[2]);
		addActor(light[0]);
		addActor(light[1]);
		addActor(light[2]);
		addActor(shadow[0]);
		addActor(shadow[1]);
		addActor(shadow[2]);
		addActor(shadow[3]);
		addActor(shadow[4]);
		addActor(shadow[5]);
		lv.setSize(64, 24);
		lv.setAlignment(Align.center);
		lv.setPosition(104, 400, Align.center);
		exp.setSize(128, 24);
		exp.setAlignment(Align.center);
		exp.setPosition(352, 404, Align.center);
		score.setSize(64, 24);
		score.setAlignment(Align.center);
		score.setPosition(240, 391, Align.center);
		gold.setSize(64, 24);
		gold.setAlignment(Align.center);
		gold.setPosition(332, 360, Align.center);
		lvup.setSize(64, 24);
		lvup.setAlignment(Align.center);
		lvup.setPosition(288, 404, Align.center);

		expstep.setPosition(158, 392);

		itemimg[0].setPosition(154, 256, Align.center);
		itemimg[1].setPosition(240, 256, Align.center);
		itemimg[2].setPosition(324, 256, Align.center);
		itemnum[0].setSize(32, 24);
		itemnum[0].setAlignment(Align.center);
		itemnum[0].setPosition(168, 224, Align.center);
		itemnum[1].setSize(32, 24);
		itemnum[1].setAlignment(Align.center);
		itemnum[1].setPosition(252, 224, Align.center);
		itemnum[2].setSize(32, 24);
		itemnum[2].setAlignment(Align.center);
		itemnum[2].setPosition(336, 224, Align.center);

		addActor(score);
		addActor(itemimg[0]);
		addActor(itemimg[1]);
		addActor(itemimg[2]);
		addActor(itemnum[0]);
		addActor(itemnum[1]);
		addActor(itemnum[2]);

		addActor(itemimg[3]);
		addActor(itemimg[4]);
		addActor(itemimg[5]);
		addActor(itemnum[3]);
		addActor(itemnum[4]);
		addActor(itemnum[5]);

		addActor(starcon);

		// </editor-fold>
		addActor(com.ralrino.projectl9n.RalriNoSystem.game.ptm.starappear);
		// Hidden here. While showflag is true, draw paints it regardless of this flag because it
		// bypasses the child list.
		blackback.setVisible(false);

		// Confirm button: it shrinks while pressed, restores its scale on release, and only a
		// release inside its bounds closes the panel.
		confirm.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning false from touchDown tells scene2d that this listener does not want
				// the press, so touchUp and touchDragged never arrive for it.
				if (!confirmflag) {
					return false;
				} else {
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(0.9f);
					com.ralrino.projectl9n.tools.GameAssets.getInstance()
							.SoundPlay(true, true, "btnpress", 1);
				}
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// x and y are local to the button, so (0,0)-(width,height) is its area; a release
				// outside that area only restores the scale.
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1f);
				if (x > 0 && x < event.getListenerActor().getWidth() && y > 0
						&& y < event.getListenerActor().getHeight()) {
					Hide();
					TotalStats.this.notify(null, "backtomap");
				}
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				// Dragging off the button restores its normal scale, and dragging back on does not
				// shrink it again.
				if (x > 0 && x < event.getListenerActor().getWidth() && y > 0
						&& y < event.getListenerActor().getHeight()) {

				} else {
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1f);
				}
			}

		});

		// Each star and empty slot stores its index as its actor name, so one listener shape can
		// recover which of the three was touched.
		for (int i = 0; i < 3; i++) {
			star[i].setName("" + i);

			star[i].addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Parses the name written below; renaming these actors would make
					// Integer.valueOf throw.
					int idx = Integer.valueOf(event.getListenerActor()
							.getName());
					starcon.setText(DataManager.getStarCondition(idx));
					StarTouch(idx);
					// InputListener.touchDown returns false by default, so these listeners react
					// only to the press and receive no touchUp.
					return super.touchDown(event, x, y, pointer, button);
				}
			});

			starboard[i].setName("" + i);

			starboard[i].addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					int idx = Integer.valueOf(event.getListenerActor()
							.getName());
					starcon.setText(DataManager.getStarCondition(idx));
					StarTouch(idx);
					return super.touchDown(event, x, y, pointer, button);
				}
			});

		}
		// The panel stays hidden and inactive until Show is called.
		setVisible(false);
		showflag = false;
		addActor(ncms);
	}

	/**
	 * Prepares one result. It copies the values, persists the stage score, applies exp and
	 * level-ups to SaveData, fills the reward slots and lays out the chosen variant. It must run
	 * before Show, and itemdat needs 6 entries, or 12 in playmode 1.
	 */
	public void Init(int[] itemdat, int score, int exp, int gold,
			boolean[] stardata) {
		this.scorenum = score;
		this.expnum = exp;
		this.goldnum = gold;
		// The caller's array is kept by reference, not copied.
		this.itemdata = itemdat;

		this.newcharflag = false;
		this.confirmflag = false;
		// The labels start at zero because act counts them up once Show sets sflag.
		this.score.setText("Score: " + 0);
		this.gold.setText("Bonus " + 0 + " G");
		// Total exp is the saved exp plus this stage's gain. The level-up loop below reduces it.
		int nowexp = SaveData.getInstance().getMainExp() + exp;
		// Writes the score for the current stage and world into SaveData as soon as Init runs,
		// before anything is shown.
		SaveData.getInstance().setStageScore(
				StageData.getInstance().stagenum, score,
				SaveData.getInstance().getWorldIdx());
		this.exp.setText("" + nowexp);
		// num is the next free slot. Rewards are packed left to right, so skipped entries leave no
		// gaps.
		int num = 0;
		// Clears every slot first so nothing from a previous result carries over.
		light[0].setVisible(false);
		light[1].setVisible(false);
		light[2].setVisible(false);
		shadow[0].setVisible(false);
		shadow[1].setVisible(false);
		shadow[2].setVisible(false);
		shadow[3].setVisible(false);
		shadow[4].setVisible(false);
		shadow[5].setVisible(false);
		itemimg[0].setVisible(false);
		itemimg[1].setVisible(false);
		itemimg[2].setVisible(false);
		itemnum[0].setText("");
		itemnum[1].setText("");
		itemnum[2].setText("");
		itemimg[3].setVisible(false);
		itemimg[4].setVisible(false);
		itemimg[5].setVisible(false);
		itemnum[3].setText("");
		itemnum[4].setText("");
		itemnum[5].setText("");
		star[0].setVisible(false);
		star[1].setVisible(false);
		star[2].setVisible(false);
		for (int i = 0; i < 3; i++) {
			// For example, itemdat {7,-1,2, 1,0,3} fills slot 0 with id 7 ("x1") and slot 1 with
			// id 2 ("x3"); entry 1 is skipped, and id 7 marks a new character of type 1.
			if (itemdata[i] >= 0 && itemdata[i + 3] > 0) {
				light[num].setVisible(true);
				shadow[num].setVisible(true);
				itemimg[num].setVisible(true);
				itemnum[num].setText("x" + itemdata[i + 3]);
				TextureRegion region = FuncTools.getTextureRegion(
						com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_gameres,
						itemname[itemdata[i]]);
				itemimg[num].setDrawable(new TextureRegionDrawable(region));
				itemimg[num].setSize(region.getRegionWidth(),
						region.getRegionHeight());
				itemimg[num].setOrigin(Align.center);
				// 新角色
				num++;
				// Only the first new-character reward is recorded, because newcharflag blocks
				// later ones.
				if (itemdata[i] > 5 && itemdata[i] < 22 && !newcharflag) {
					newcharflag = true;
					newchartype = itemdata[i] - 6;
				}
			}
		}
		// Playmode 1 reads the second group of rewards into the slots after the first group, so
		// num can reach 5, the last slot index.
		if (StageData.getInstance().playmode == 1) {
			for (int i = 0; i < 3; i++) {
				if (itemdata[i + 6] >= 0 && itemdata[i + 9] > 0) {
					// This group gets a shadow but no light, and the playmode 1 branch below hides
					// all lights anyway.
					shadow[num].setVisible(true);
					itemimg[num].setVisible(true);
					itemnum[num].setText("x" + itemdata[i + 9]);
					TextureRegion region = FuncTools.getTextureRegion(
							com.ralrino.projectl9n.tools.GameAssets
									.getInstance().pck_gameres,
							itemname[itemdata[i + 6]]);
					itemimg[num].setDrawable(new TextureRegionDrawable(region));
					itemimg[num].setSize(region.getRegionWidth(),
							region.getRegionHeight());
					itemimg[num].setOrigin(Align.center);
					// 新角色
					num++;
					if (itemdata[i + 6] > 5 && itemdata[i + 6] < 22
							&& !newcharflag) {
						newcharflag = true;
						newchartype = itemdata[i + 6] - 6;
					}
				}
			}
		}
		// Resets the upper row to its normal height; the playmode 1 branch later moves it up.
		itemimg[0].setPosition(154, 256, Align.center);
		itemimg[1].setPosition(240, 256, Align.center);
		itemimg[2].setPosition(324, 256, Align.center);
		starcon.setText("Press star for more message");
		// The new star flags are read later by Show's callback, not here.
		this.stardata = stardata;
		// Re-adding an existing child moves it to the end of the child list, so the star particle
		// effect draws above the widgets.
		addActor(com.ralrino.projectl9n.RalriNoSystem.game.ptm.starappear);

		// Applies level-ups. While the total covers the requirement for the current level, it
		// subtracts that requirement and raises the level. For example, saved 80 + gained 50 = 130
		// against a requirement of 100 gives one level-up and leaves 30; if the next requirement
		// is above 30, the loop stops.
		int lv = SaveData.getInstance().getMainLv();
		while (true) {
			int nexp = DataManager.getMainExp(lv);
			if (nowexp < nexp) {
				break;
			}
			nowexp -= nexp;
			SaveData.getInstance().setMainLvUp();
			lv++;
		}
		// Only the leftover exp below the next requirement is saved.
		SaveData.getInstance().setMainExp(nowexp);
		starnum = 0;
		this.exp.setText("-/-");
		// The stored level is shown plus one, so a stored level of 0 reads "Lv.1".
		this.lv.setText("Lv."
				+ (SaveData.getInstance().getMainLv() + 1));
		TextureRegion rg;
		// Picks the variant. Normal modes show the win text, stars, score and gold. Playmode 1
		// shows the finish text and a stats board, and uses two rows of rewards.
		if (StageData.getInstance().playmode != 1) {
			rg = FuncTools.getTextureRegion(
					com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
					"text_win");
			starcon.setVisible(true);
			starconboard.setVisible(true);
			chmainback.setVisible(false);
			itemboard.setVisible(true);
			this.lv.setVisible(true);
			starback.setVisible(true);
			starboard[0].setVisible(true);
			starboard[1].setVisible(true);
			starboard[2].setVisible(true);
			starcon.setVisible(true);
			starconboard.setVisible(true);
			expboard.setVisible(true);
			expstep.setVisible(true);
			this.gold.setVisible(true);
			this.score.setVisible(true);
			scoreboard.setVisible(true);
			itemimg[0].setPosition(154, 256, Align.center);
			itemimg[1].setPosition(240, 256, Align.center);
			itemimg[2].setPosition(324, 256, Align.center);
			itemnum[0].setPosition(168, 224, Align.center);
			itemnum[1].setPosition(252, 224, Align.center);
			itemnum[2].setPosition(336, 224, Align.center);
			shadow[0].setPosition(154 - shadow[0].getWidth() / 2,
					216);
			shadow[1].setPosition(240 - shadow[1].getWidth() / 2,
					216);
			shadow[2].setPosition(324 - shadow[2].getWidth() / 2,
					216);

			maxwave.setVisible(false);
			killnum.setVisible(false);
			playtime.setVisible(false);
		} else {
			rg = FuncTools.getTextureRegion(
					com.ralrino.projectl9n.tools.GameAssets.getInstance().pck_uires,
					"text_finish");
			starcon.setVisible(false);
			starconboard.setVisible(false);
			chmainback.setVisible(true);
			itemboard.setVisible(false);
			light[0].setVisible(false);
			light[1].setVisible(false);
			light[2].setVisible(false);
			this.lv.setVisible(false);
			starback.setVisible(false);
			starboard[0].setVisible(false);
			starboard[1].setVisible(false);
			starboard[2].setVisible(false);
			starcon.setVisible(false);
			starconboard.setVisible(false);
			expboard.setVisible(false);
			expstep.setVisible(false);
			this.gold.setVisible(false);
			this.score.setVisible(false);
			scoreboard.setVisible(false);
			itemimg[0].setPosition(154, 352, Align.center);
			itemimg[1].setPosition(240, 352, Align.center);
			itemimg[2].setPosition(324, 352, Align.center);
			itemnum[0].setPosition(168, 320, Align.center);
			itemnum[1].setPosition(252, 320, Align.center);
			itemnum[2].setPosition(336, 320, Align.center);
			itemimg[3].setPosition(154, 256, Align.center);
			itemimg[4].setPosition(240, 256, Align.center);
			itemimg[5].setPosition(324, 256, Align.center);
			itemnum[3].setPosition(168, 224, Align.center);
			itemnum[4].setPosition(252, 224, Align.center);
			itemnum[5].setPosition(336, 224, Align.center);
			shadow[0].setPosition(154 - shadow[0].getWidth() / 2,
					312);
			shadow[1].setPosition(240 - shadow[1].getWidth() / 2,
					312);
			shadow[2].setPosition(324 - shadow[2].getWidth() / 2,
					312);
			shadow[3].setPosition(154 - shadow[3].getWidth() / 2,
					216);
			shadow[4].setPosition(240 - shadow[4].getWidth() / 2,
					216);
			shadow[5].setPosition(324 - shadow[5].getWidth() / 2,
					216);

			maxwave.setVisible(true);
			killnum.setVisible(true);
			playtime.setVisible(true);
			// Shows wavenum minus one as the wave count.
			maxwave.setText("" + (StageData.getInstance().wavenum - 1));
			killnum.setText("" + StageData.getInstance().killnum);
			// Converts the play time to whole seconds and formats it as HH:MM:SS digit by digit.
			// For example, 3725 s gives 0,1 : 0,2 : 0,5, which reads "01:02:05". Hours above 99
			// keep only the last two digits.
			int a = (int) StageData.getInstance().time;
			playtime.setText("" + a / 36000 % 10 + a / 3600 % 10 + ":" + a
					/ 60 % 60 / 10 + a / 60 % 10 + ":" + a % 60 / 10 + a % 10);
		}
		// win and winback share the chosen title image, and its region size sets their size.
		win.setDrawable(new TextureRegionDrawable(rg));
		win.setSize(rg.getRegionWidth(), rg.getRegionHeight());
		winback.setDrawable(new TextureRegionDrawable(rg));
		winback.setSize(rg.getRegionWidth(), rg.getRegionHeight());
		// Resets the counters that act uses. Counting starts only when Show's timeline sets sflag.
		nfreshtime = 0.0f;
		gnum = 0.0f;
		snum = 0.0f;
		// Halving the totals gives a two-second count. For example, a score of 1000 rises at 500
		// per second.
		grate = goldnum / 2.0f;
		srate = scorenum / 2.0f;
		gflag = false;
		sflag = false;
	}

	/**
	 * Pops one filled star into its slot after a delay, then plays that slot's particle effect and
	 * sound. The effect's timing comes from idx (0.1, 0.4 or 0.7 s), not from delay.
	 */
	public void StarShow(final int idx, float delay) {
		// The star starts at scale 0 and becomes visible so the timeline can grow it.
		star[idx].setScale(0);
		star[idx].setVisible(true);
		// The target coordinates are read when the timeline is built: a rise of 16 up from the
		// star's centre, then a return to it.
		Timeline
				.createSequence()
				.pushPause(delay)
				.beginParallel()
				.push(Tween.to(star[idx], 5, 0.1f).target(1f))
				.push(
						Tween.to(star[idx], 1, 0.1f).target(
								star[idx].getX(Align.center),
								star[idx].getY(Align.center) + 16))
				.end()
				.push(
						Tween.to(star[idx], 1, 0.1f).target(
								star[idx].getX(Align.center),
								star[idx].getY(Align.center)))
				.push(Tween.to(star[idx], 2, 0.1f).target(1.1f, 0.9f))
				.push(Tween.to(star[idx], 2, 0.1f).target(0.95f, 1.05f))
				.push(Tween.to(star[idx], 5, 0.1f).target(1.0f)).start(manager);
		// Each slot has its own effect position and sound name, so the three branches differ only
		// in those values.
		if (idx == 0) {
			Timeline.createSequence().pushPause(idx * 0.3f + 0.1f)
					.push(Tween.call(new TweenCallback() {
						@Override
						public void onEvent(int i, BaseTween<?> btwn) {
							com.ralrino.projectl9n.RalriNoSystem.game.ptm.starappear
									.playAllEffect(128, 544);
							com.ralrino.projectl9n.RalriNoSystem.game.ptm.starappear
									.toFront();
							com.ralrino.projectl9n.tools.GameAssets.getInstance()
							.SoundPlay(true, true, "star1", 1);
						}
					})).start(manager);
		} else if (idx == 1) {
			Timeline.createSequence().pushPause(idx * 0.3f + 0.1f)
					.push(Tween.call(new TweenCallback() {
						@Override
						public void onEvent(int i, BaseTween<?> btwn) {
							com.ralrino.projectl9n.RalriNoSystem.game.ptm.starappear
									.playAllEffect(240, 560);
							com.ralrino.projectl9n.RalriNoSystem.game.ptm.starappear
									.toFront();
							com.ralrino.projectl9n.tools.GameAssets.getInstance()
							.SoundPlay(true, true, "star2", 1);
						}
					})).start(manager);
		} else if (idx == 2) {
			Timeline.createSequence().pushPause(idx * 0.3f + 0.1f)
					.push(Tween.call(new TweenCallback() {
						@Override
						public void onEvent(int i, BaseTween<?> btwn) {
							com.ralrino.projectl9n.RalriNoSystem.game.ptm.starappear
									.playAllEffect(352, 544);
							com.ralrino.projectl9n.RalriNoSystem.game.ptm.starappear
									.toFront();
							com.ralrino.projectl9n.tools.GameAssets.getInstance()
							.SoundPlay(true, true, "star3", 1);
						}
					})).start(manager);
		}
	}

	/**
	 * Opens the panel and runs one sequence: drop-in, squash, star and reward reveal with the
	 * score count, the title effects, and finally enabling the confirm button. Init must have run
	 * first.
	 */
	public void Show() {
		win.setColor(1, 1, 1, 0);
		winback.setColor(1, 1, 1, 0);
		winback.setScale(2.5f);
		winback.setScale(1f);
		win.setVisible(true);
		winback.setVisible(true);
		GameAssets.getInstance().SoundPlay(true, true, "boardappear", 1);
		setVisible(true);
		toFront();
		setScale(1);
		blackback.setVisible(true);
		showflag = true;
		setOrigin(Align.center);
		// Starts centred at y = 1280, well above the 800-high screen, and the first tween brings
		// it to the centre (240,400).
		setPosition(240, 1280, Align.center);
		// All steps run in order on manager, so the whole sequence depends on act being called
		// each frame.
		Timeline
				.createSequence()
				.push(
						Tween.to(this, 1, 0.2f).target(240, 400)
								.ease(Linear.INOUT))
				.push(Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int i, BaseTween<?> btwn) {
						// Moves the origin low on the panel before the squash tweens, so they
						// deform the board from that point and not its centre.
						setOrigin(240, 128);
					}
				}))
				.push(Tween.to(this, 2, 0.1f).target(1.2f, 0.8f).ease(Linear.INOUT))
				.push(Tween.to(this, 2, 0.1f).target(0.9f, 1.1f).ease(Linear.INOUT))
				.push(Tween.to(this, 2, 0.1f).target(1.0f, 1.0f).ease(Linear.INOUT))
				.push(Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> btwn) {
						TotalStats.this.notify(null, "shock");
						// Only normal modes reveal stars, so in playmode 1 starnum keeps the 0 set
						// by Init.
						if (StageData.getInstance().playmode != 1) {
							int num = 0;
							for (int i = 0; i < 3; i++) {
								if (stardata[i]) {
									// Delays count earned stars, not slot indices. For example,
									// stardata {false,true,true} shows star 1 at 0.1 s and star 2
									// at 0.4 s.
									StarShow(i, 0.3f * num + 0.1f);
									num++;
								}
							}
							// starnum is kept for the later callback, which adds the extra win1
							// effect only with three stars.
							starnum = num;
						}
						ItemShow();
						// Starts the score count in act, and gold follows once the score finishes.
						sflag = true;
					}
				}))
				.pushPause(1)
				.push(Tween.call(new TweenCallback() {

					@Override
					public void onEvent(int i, BaseTween<?> btwn) {
						GameAssets.getInstance().SoundPlay(true, true, "win", 1);
					}
				}))
				.beginParallel()
				.push(
						Tween.to(win, 5, 0.3f).target(2)
								.ease(Linear.INOUT))
				.push(
						Tween.to(win, 4, 0.3f).target(1)
								.ease(Linear.INOUT)).end()
				.push(Tween.to(win, 5, 0.1f).target(1).ease(Linear.INOUT))
				.push(Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int i, BaseTween<?> btwn) {
						// Makes the backing copy of the title semi-opaque before its tween.
						winback.setColor(1, 1, 1, 0.75f);
						com.ralrino.projectl9n.RalriNoSystem.game.ptm.win2
								.playAllEffect(240, 400);
						// Adding the effect as a child and bringing it to front draws it above
						// every result widget.
						addActor(com.ralrino.projectl9n.RalriNoSystem.game.ptm.win2);
						com.ralrino.projectl9n.RalriNoSystem.game.ptm.win2
								.toFront();
						// Three earned stars add the second celebration effect on top of the
						// first.
						if (starnum >= 3) {
							com.ralrino.projectl9n.RalriNoSystem.game.ptm.win1
									.playAllEffect(240, 400);
							addActor(com.ralrino.projectl9n.RalriNoSystem.game.ptm.win1);
							com.ralrino.projectl9n.RalriNoSystem.game.ptm.win1
									.toFront();
						}
					}
				})).beginParallel().push(Tween.to(winback, 5, 0.2f)
						.target(3f).ease(Linear.INOUT))
				.push(Tween.to(winback, 4, 0.2f).target(0f).ease(Linear.INOUT))
				.end()

				.push(Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int i, BaseTween<?> btwn) {
						// This is the last step, so the new-character message opens over the
						// finished board and the confirm button works only from here on.
						if (newcharflag) {
							ncms.Init(newchartype, 0);
							ncms.Show();
						}
						winback.setVisible(false);
						confirmflag = true;
					}
				})).start(manager);
	}

	public void ItemShow() {
		;
	}

	/**
	 * Plays a 0.4-second, three-step tween on the confirm button; act calls it every 1.5 seconds.
	 */
	public void setButtonMove() {
		Timeline.createSequence()
				.push(Tween.to(confirm, 2, 0.15f).target(0.9f, 1.1f))
				.push(Tween.to(confirm, 2, 0.1f).target(1.05f, 0.95f))
				.push(Tween.to(confirm, 2, 0.15f).target(1f, 1f)).start(manager);
	}

	/**
	 * Feedback for touching a star or its slot: a sound, then the same three-step bounce on both
	 * images, so they stay aligned even when the filled star is hidden.
	 */
	public void StarTouch(int idx) {
		GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1);
		Timeline.createSequence()
				.push(Tween.to(star[idx], 2, 0.1f).target(1.2f, 0.8f))
				.push(Tween.to(star[idx], 2, 0.1f).target(0.9f, 1.1f))
				.push(Tween.to(star[idx], 5, 0.1f).target(1f)).start(manager);
		Timeline.createSequence()
				.push(Tween.to(starboard[idx], 2, 0.1f).target(1.2f, 0.8f))
				.push(Tween.to(starboard[idx], 2, 0.1f).target(0.9f, 1.1f))
				.push(Tween.to(starboard[idx], 5, 0.1f).target(1f)).start(manager);
	}

	/**
	 * Stops the four shared particle effects so they no longer draw, clears showflag so the
	 * backdrop goes away, and hides the group. Init and Show must run again to reopen the panel.
	 */
	public void Hide() {
		com.ralrino.projectl9n.RalriNoSystem.game.ptm.mainlvup.stopDraw();
		com.ralrino.projectl9n.RalriNoSystem.game.ptm.starappear.stopDraw();
		com.ralrino.projectl9n.RalriNoSystem.game.ptm.win1.stopDraw();
		com.ralrino.projectl9n.RalriNoSystem.game.ptm.win2.stopDraw();
		showflag = false;
		setVisible(false);
	}

	@Override
	public void notify(Object obj, String msg) {

	}

	/**
	 * clear removes the children and actions from this group, and killAll drops any tweens still
	 * running on manager.
	 */
	@Override
	public void dispose() {
		clear();
		manager.killAll();
	}

	/**
	 * Per frame: updates the backdrop, the children and the tweens, pulses the confirm button, and
	 * advances the score and gold counts.
	 */
	@Override
	public void act(float delta) {
		// The backdrop is not a child, so super.act would never reach it.
		if (showflag) {
			blackback.act(delta);
		}
		// Children update before manager.update, so tween values set this frame stay in place
		// until next frame's child actions run.
		super.act(delta);
		manager.update(delta);
		nfreshtime += delta;
		// Subtracting 1.5 instead of resetting to zero keeps the pulse period steady when a frame
		// overshoots.
		if (nfreshtime > 1.5f) {
			nfreshtime -= 1.5f;
			setButtonMove();
		}
		if (sflag) {
			snum += srate * delta;
			// Once the score reaches its total, it is clamped and gold counting starts. A score of
			// 0 finishes on the first frame.
			if (snum >= scorenum) {
				gflag = true;
				sflag = false;
				snum = scorenum;
			}
		}
		// Gold uses a strict comparison, so it stops only after passing goldnum and is then
		// clamped to it.
		if (gflag) {
			gnum += grate * delta;
			if (gnum > goldnum) {
				gflag = false;
				gnum = goldnum;
			}
		}
		// The labels are rewritten every frame, including before Show and after the counts finish.
		score.setText("Score: " + (int) snum);
		gold.setText("Bonus " + (int) gnum + " G");
	}

	/**
	 * Reports whether the panel is open, that is, between Show and Hide.
	 */
	public boolean CancelBack() {
		return showflag;
	}

	/**
	 * Paints the backdrop under every child because it is drawn before super.draw.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (showflag) {
			blackback.draw(batch, parentAlpha);
		}
		super.draw(batch, parentAlpha);
	}
}
