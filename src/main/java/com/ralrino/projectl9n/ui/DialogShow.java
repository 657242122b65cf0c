/*
 * Plays per-stage story dialogue as a scene2d overlay. setDigMode picks the scene kind and reads
 * its line count from the world's JSON dialogue file. DigShow loads the current line's text,
 * speaker portrait and board side, and act types that text out while blinking the skip icon and
 * continue tip. Taps first complete a partly typed line, then advance digstep and call DigShow
 * again. After the last line, or a skip, the overlay hides and notifies "gamebegin" if the scene
 * was the start mode. setDigMode must run, and return true, before DigShow, since DigShow relies
 * on the digmode, digstep and digmaxstep it sets; one shared instance lives in a static field
 * until dispose.
 */
package com.ralrino.projectl9n.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.data.DataManager;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogShow extends Group implements Disposable, IBsuEventListener {
	/**
	 * Values for digmode; getDialogText and getDialogStepNum map 0 to 3 onto the JSON keys start,
	 * finish, fail and mid, while the touch handler compares digmode with the literals 0 and 3.
	 */
	public static final int MODE_START = 0;
	public static final int MODE_FINISH = 1;
	public static final int MODE_FAIL = 2;
	public static final int MODE_MID = 3;

	public static DialogShow instance = null;

	private Image blackback;
	private Image head;
	private Image digboard;
	private Image tipsimg;
	private Image skip;
	private Label name;
	private Label text;

	private TextureRegion digregionl;
	private TextureRegion digregionr;

	private int digmode;
	private int digidx;
	private int digstep;
	private int digmaxstep;

	/**
	 * Speaker code from the current JSON line: 0 is the hero portrait, a positive n is element
	 * n-1, a negative n is enemy -n-1.
	 */
	private int digheadtype;

	/**
	 * 0 puts the board in the lower half with digregionl; any other value puts it in the upper
	 * half with digregionr.
	 */
	private int pos;

	private String ntxt;// 当前剧情
	private int txtlength;
	private boolean txtfullflag;

	/**
	 * act types and blinks only while this is true; DigShow sets it last and setDigMode and Hide
	 * clear it, so act never reads ntxt before DigShow has filled it.
	 */
	private boolean initflag;
	private float freshtime;

	public DialogShow() {
		setBounds(0, 0, 480, 800);
		blackback = new Image(GameAssets.getInstance().blackback);
		blackback.setBounds(0, 0, 480, 800);
		blackback.setColor(1, 1, 1, 0.5f);

		head = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "0_0_a1"));
		digregionl = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "dialogboard");
		digregionr = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "dialogboard");

		digregionr.flip(true, false);

		digboard = new Image(digregionl);

		tipsimg = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "dialogtip"));

		skip = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "skip"));
		skip.setPosition(432, 24, Align.center);

		name = WidgetFactory.getLabel(GameAssets.getInstance().detail_charname, "");
		text = WidgetFactory.getLabel(GameAssets.getInstance().detail_challengerule, "");

		name.setFontScale(0.6f, 0.6f);
		text.setFontScale(0.5f, 0.65f);

		addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Taps in the 96x64 bottom-right corner around the skip icon at (432,24) end the
				// whole scene at once; mid-mode dialogue ignores this area and falls to the else
				// branch.
				if (x > 384 && y < 64 && digmode != 3) {// 跳过剧情
					switch (digmode) {
					case 0:
						RalriNoSystem.game.mainScr.ctrmanager.elementmanager.notify(null, "gamebegin");
						break;
					}
					Hide();
				} else {
					if (!txtfullflag) {// show the whole line at once
						txtfullflag = true;
						text.setText(ntxt);
						tipsimg.setVisible(true);
					} else {
						// Mid mode shows a single randomly chosen line, so a tap after it is fully
						// shown closes the overlay.
						if (digmode == 3) {
							Hide();
						} else {
							if (digstep < digmaxstep - 1) {
								digstep++;
								DigShow();
							} else {
								digstep = 0;
								switch (digmode) {
								case 0:
									RalriNoSystem.game.mainScr.ctrmanager.elementmanager.notify(null, "gamebegin");
									break;
								}
								Hide();
							}
							return super.touchDown(event, x, y, pointer, button);
						}
					}
				}
				return false;
			}

		});

		addActor(blackback);
		addActor(head);
		addActor(digboard);
		addActor(name);
		addActor(text);
		addActor(tipsimg);
		addActor(skip);

		digboard.setPosition(240, 160, Align.center);

		name.setText("name");
		name.setAlignment(Align.center);
		name.setOrigin(Align.center);
		name.setSize(128, 24);
		name.setPosition(160, 216);

		text.setText("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX.");
		text.setAlignment(Align.topLeft);
		text.setSize(288, 120);
		text.setWrap(true);
		text.setPosition(256, 120, Align.center);

		txtfullflag = false;

		initflag = false;
		this.setVisible(false);
	}

	public static DialogShow getInstance() {
		if (instance == null) {
			instance = new DialogShow();
		}
		return instance;
	}

	/**
	 * Returns false without touching state in playmode 1, or when getDialogStepNum gives -1;
	 * otherwise it returns true and leaves digstep ready for DigShow.
	 */
	public boolean setDigMode(int mode) {
		boolean bret = false;
		if (StageData.getInstance().playmode != 1) {// 特殊层无剧情
			initflag = false;
			this.digmode = mode;
			this.digstep = 0;
			this.digmaxstep = getDialogStepNum();
		} else {
			return bret;
		}
		if (this.digmaxstep != -1) {
			if (digmode == 3) {
				digstep = MathUtils.random(32) % digmaxstep;
			}
			bret = true;
		}
		return bret;
	}

	/**
	 * getDialogText must run first because it also sets digheadtype and pos, which choose the
	 * portrait and the layout below.
	 */
	public void DigShow() {

		ntxt = getDialogText();
		txtlength = 0;
		txtfullflag = false;

		text.setText("");
		tipsimg.setVisible(false);

		TextureRegion digregion;
		if (digheadtype == 0) {// 主角
			digregion = FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "0_0_a1");
			name.setText("name");
		} else if (digheadtype > 0) {// 副将
			// Example: digheadtype 6 gives element 5 and region "1_1_a1", since 5%4 is 1 and 5/4
			// is 1.
			int elmid=digheadtype-1;
			digregion = FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, elmid%4+"_"+elmid/4+"_a1");
			name.setText(DataManager.getElementAttr(elmid, 0));

		} else {// 敌人

			// Example: digheadtype -3 gives enemy 2 and region "enemy2".
			int tnum = -digheadtype - 1;
			digregion = FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "enemy" + tnum);
			name.setText(DataManager.getEnemyAttr(tnum, 5));
		}

		head.setDrawable(new TextureRegionDrawable(digregion));
		head.setSize(digregion.getRegionWidth(), digregion.getRegionHeight());

		if (pos == 0) {
			digboard.setDrawable(new TextureRegionDrawable(digregionl));
			head.setPosition(160, 240, Align.center);
			digboard.setPosition(240, 128, Align.center);
			name.setPosition(216, 198, Align.center);
			text.setPosition(256, 88, Align.center);
			tipsimg.setPosition(376, 66, Align.center);

		} else {
			digboard.setDrawable(new TextureRegionDrawable(digregionr));
			head.setPosition(320, 560, Align.center);
			digboard.setPosition(240, 448, Align.center);
			name.setPosition(264, 518, Align.center);
			text.setPosition(232, 408, Align.center);
			tipsimg.setPosition(376, 386, Align.center);

		}

		this.setVisible(true);
		initflag = true;

	}

	/**
	 * Re-reads and parses the whole world file on every call. If a lookup throws JSONException, it
	 * prints the trace and returns an empty string. In that case digheadtype and pos keep any
	 * values set before the failing lookup.
	 */
	public String getDialogText() {
		String str = "";
		if (digmaxstep >= 0) {
			FileHandle fd;
			// Playmode 0 reads the normal dialogue file and any other playmode reads the
			// special-floor file for the same world index.
			if (StageData.getInstance().playmode == 0) {
				fd = Gdx.files.internal("gamedata/dialogtext" + SaveData.getInstance().getWorldIdx() + ".json");
			} else {// 特殊层
				fd = Gdx.files.internal("gamedata/spdialogtext" + SaveData.getInstance().getWorldIdx() + ".json");
			}

			String st = fd.readString();
			st = DataManager.convertStandardJSONString(st);
			String modestr = "";
			try {
				JSONObject dataJson = new JSONObject(st);
				switch (digmode) {
				case 0:
					modestr = "start";
					break;
				case 1:
					modestr = "finish";
					break;
				case 2:
					modestr = "fail";
					break;
				case 3:
					modestr = "mid";
					break;
				}
				if (!modestr.equals("")) {
					str = dataJson.getJSONObject("data").getJSONObject("stage" + StageData.getInstance().stagenum)
							.getJSONObject(modestr).getJSONArray("textdata").getJSONObject(digstep).getString("text");
					digheadtype = dataJson.getJSONObject("data").getJSONObject("stage" + StageData.getInstance().stagenum)
							.getJSONObject(modestr).getJSONArray("textdata").getJSONObject(digstep).getInt("headtype");

					pos = dataJson.getJSONObject("data").getJSONObject("stage" + StageData.getInstance().stagenum)
							.getJSONObject(modestr).getJSONArray("textdata").getJSONObject(digstep).getInt("pos");

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return str;
	}

	/**
	 * Returns -1 when the stage's digflag is 0, when digmode is outside 0 to 3, or when any lookup
	 * fails; otherwise it returns the mode's maxnum. It reads digmode, which is why setDigMode
	 * assigns digmode before calling it.
	 */
	public int getDialogStepNum() {
		int stepnum = -1;
		FileHandle fd;
		if (StageData.getInstance().playmode == 0) {
			fd = Gdx.files.internal("gamedata/dialogtext" + SaveData.getInstance().getWorldIdx() + ".json");
		} else {// 特殊层
			fd = Gdx.files.internal("gamedata/spdialogtext" + SaveData.getInstance().getWorldIdx() + ".json");
		}

		String st = fd.readString();
		st = DataManager.convertStandardJSONString(st);
		String modestr = "";
		try {
			JSONObject dataJson = new JSONObject(st);
			boolean bool = dataJson.getJSONObject("data").getJSONObject("stage" + StageData.getInstance().stagenum)
					.getInt("digflag") != 0;

			if (bool) {
				switch (digmode) {
				case 0:
					modestr = "start";
					break;
				case 1:
					modestr = "finish";
					break;
				case 2:
					modestr = "fail";
					break;
				case 3:
					modestr = "mid";
					break;
				}
				if (!modestr.equals("")) {
					stepnum = dataJson.getJSONObject("data").getJSONObject("stage" + StageData.getInstance().stagenum)
							.getJSONObject(modestr).getInt("maxnum");

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return stepnum;

	}

	public void Show() {
		this.setVisible(true);
		this.toFront();
	}

	public void Hide() {
		this.setVisible(false);
		initflag = false;
	}

	@Override
	public void notify(Object what, String obj) {

	}

	@Override
	public void dispose() {
		// clear removes the children and listeners, and resetting instance makes getInstance build
		// a fresh overlay on the next call.
		clear();
		instance = null;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (initflag) {
			// One character is revealed per act call, so typing speed follows the frame rate; a
			// tap can finish the line early by setting text directly.
			if (txtlength < ntxt.length()) {
				txtlength++;
				text.setText(ntxt.substring(0, txtlength));
				if (txtlength >= ntxt.length()) {
					txtfullflag = true;
					tipsimg.setVisible(true);
				}
			}
			freshtime += delta;
			// r counts half-second intervals: at freshtime 1.2, r is 2 and the skip icon and tip
			// show; at 0.7, r is 1 and both are hidden. freshtime keeps growing across dialogues.
			int r = (int) (freshtime / 0.5f);
			if (r % 2 == 0) {
				skip.setVisible(true);
				tipsimg.setColor(1, 1, 1, 1);
			} else {
				skip.setVisible(false);
				tipsimg.setColor(1, 1, 1, 0);
			}
		}

	}
}
