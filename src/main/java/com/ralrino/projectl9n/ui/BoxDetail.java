/*
 * Builds and runs the treasure-room panel: a normal chest opened with keys and a luxury chest
 * opened with golden keys, each with a restore countdown that jewels can skip. A touch on a ready
 * chest calls OpenBox, which flies a key icon to the chest on the shared TweenManager; the chest's
 * "boxopened" message then rolls rewards with getItemPlusPlus and raises the dim overlay. Later
 * touches on the group reveal one reward each through setItemMove, and a final touch closes the
 * chest, whose "boxclosed" message starts its countdown with setCD. Fresh and act keep labels and
 * countdowns in step with SaveData, while keymoveflag, getitemflag and getcharflag gate input
 * between these stages.
 */
package com.ralrino.projectl9n.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.DataManager;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.group.GuideCover;
import com.ralrino.projectl9n.group.GuideTextGroup;
import com.ralrino.projectl9n.spine.ChestSpine;
import com.ralrino.projectl9n.spine.GuideHandSpine;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class BoxDetail extends Group implements Disposable, IBsuEventListener{
	
	private GuideTextGroup guidetext = new GuideTextGroup();
	private GuideHandSpine hand = new GuideHandSpine();
	
	/**
	 * Character popup; when it reports "close", getcharflag is cleared so the group-wide touch
	 * listener resumes revealing rewards.
	 */
	private	NewCharMsgShow ncms = new NewCharMsgShow() {
		@Override
		public void notify(Object obj, String msg) {
			super.notify(obj, msg);
			if (msg.equals("close")) {
				getcharflag = false;
			}
		}
	};
	/**
	 * Dispatches on the board's message: "ncost" and "lcost" end the normal or luxury countdown,
	 * pass the negated getCostNum() to setJewelNum and redraw through Fresh; "nkeycost" and
	 * "lkeycost" only call setTouch on the matching chest.
	 */
	private ConfirmBoard cb = new ConfirmBoard(){
		@Override
		public void notify(Object obj, String msg) {
			super.notify(obj, msg);
			if (msg.equals("ncost")) {
				SaveData.getInstance().RemoveCD(0);
				SaveData.getInstance().setJewelNum(-getCostNum());
				BoxDetail.this.Fresh();
			}
			else if(msg.equals("lcost")){
				SaveData.getInstance().RemoveCD(1);
				SaveData.getInstance().setJewelNum(-getCostNum());
				BoxDetail.this.Fresh();
			}
			else if(msg.equals("nkeycost")){
				csn.setTouch();
			}
			else if(msg.equals("lkeycost")){
				csl.setTouch();
			}
		}
	};//当用钻石进行操作时提示是否消费的对话框
	/**
	 * Normal chest, checked against getKeyNum and opened with getitemmode 0.
	 */
	private ChestSpine csn = new ChestSpine(0){
		@Override
		public void notify(Object obj, String msg) {
			super.notify(obj, msg);
			// Closing returns the chest to normal mode, hides the light group and starts the
			// countdown through setCD, which locks the chest again until Fresh sees the countdown
			// end.
			if(msg.equals("boxclosed")){
				csn.setMoveMode("normal");
				ptlgp.setVisible(false);
				BoxDetail.this.setCD(0);
			}
			else if(msg.equals("boxopened")){
				GameAssets.getInstance().SoundPlay(true, true, "openchest", 1.0f);
				RalriNoSystem.game.notify(null, "NBox");
				SaveData.getInstance().setKeyNum(-1);
				RalriNoSystem.game.ptm.nboxlight.playAllEffect(96, 96);
				ptlgp.setOrigin(Align.center);
				// Re-adding the shared effect moves it back under ptlgp, because scene2d takes an
				// actor out of any previous parent when it is added elsewhere.
				ptlgp.addActor(RalriNoSystem.game.ptm.nboxlight);
				ptlgp.setVisible(true);
				blackback.setVisible(true);
				blackback.toFront();
				ptlgp.setPosition(120, 536, Align.center);
				ptlgp.toFront();
				csn.toFront();
				// Rewards are rolled here, so itemnum and maxitemnum are set before the first
				// reveal touch; the Fresh below then shows the lowered key count.
				BoxDetail.this.getItemPlusPlus();
				itemnumboard.setPosition(160, 608, Align.center);
				itemnumlb.setPosition(160, 612, Align.center);
				
				itemnumboard.setVisible(true);
				itemnumlb.setVisible(true);
				itemnumboard.toFront();
				itemnumlb.toFront();
				tiptext.setText("Press to get next");
				tiptext.setVisible(true);
				tiptext.toFront();
			
				BoxDetail.this.Fresh();
				
				SaveData.getInstance().setAchieveNum(5, 1);
				SaveData.getInstance().setAchieveNum(17, 1);
			}
		}
	};//普通宝箱节点 
	private ChestSpine csl = new ChestSpine(1){
		@Override
		public void notify(Object obj, String msg) {
			super.notify(obj, msg);
			// "getitem" only plays the chest sound; the other messages mirror the normal chest.
			if (msg.equals("getitem")) {
				GameAssets.getInstance().SoundPlay(true, true, "openchest", 1.0f);
			}
			else if(msg.equals("boxclosed")){
				csl.setMoveMode("normal");
				ptlgp.setVisible(false);
				BoxDetail.this.setCD(1);
			}
			else if(msg.equals("boxopened")){
				GameAssets.getInstance().SoundPlay(true, true, "openchest", 1.0f);
				RalriNoSystem.game.notify(null, "LBox");
				SaveData.getInstance().setGoldKeyNum(-1);
				RalriNoSystem.game.ptm.lboxlight.playAllEffect(96, 96);
				ptlgp.setOrigin(Align.center);
				ptlgp.addActor(RalriNoSystem.game.ptm.lboxlight);
				ptlgp.setVisible(true);
				blackback.setVisible(true);
				blackback.toFront();
				ptlgp.setPosition(372, 552, Align.center);
				ptlgp.toFront();
				csl.toFront();
				BoxDetail.this.getItemPlusPlus();
				itemnumboard.setPosition(320, 608, Align.center);
				itemnumlb.setPosition(320, 612, Align.center);
				itemnumboard.setVisible(true);
				itemnumlb.setVisible(true);
				itemnumboard.toFront();
				itemnumlb.toFront();
				tiptext.setText("Press to get next");
				tiptext.setVisible(true);
				tiptext.toFront();
			
				BoxDetail.this.Fresh();
				
				SaveData.getInstance().setAchieveNum(4, 1);
				SaveData.getInstance().setAchieveNum(17, 1);
			}
		}
	};//豪华宝箱节点 
	
	/**
	 * Drives every timeline started in this class; it advances only when act calls update, so
	 * tweens and their callbacks wait while the group isn't acting.
	 */
	private TweenManager manager = new TweenManager();
	
	/**
	 * Holds both chest light effects; it is moved over whichever chest opened and hidden again on
	 * "boxclosed".
	 */
	private Group ptlgp = new Group();
	private Image []itemimg = new Image [8];
	/**
	 * Drawn value per reward slot, filled only by getItem.
	 */
	private int []itemdata = new int[16];
	/**
	 * Reward actors for the current opening, filled from index 0 by the roll methods and revealed
	 * in index order; entries are reused across openings.
	 */
	private Item []item = new Item [8];
	private BoxGift bgift = new BoxGift();
	
	//background
	private Image blackback;
	private Image backboard;
	private Image backbtn;
	private Image title;
	private Image box1detailboard;
	private Image box2detailboard;
	private Image msgbox;
	private Image titleboard;
	private Image cdboard1;
	private Image cdboard2;
	private Image confirm;
	private Image flykey;//for getkey
	private Label itemnumlb;//栏位中道具个数
	private Label tiptext;//提示文本
	private Label ncdlb;
	private Label lcdlb;//宝箱时间倒计时
	
	private Image nkey;
	private Image lkey;
	private Image jewel;
	private Label nknum;
	private Label lknum;
	private Label jnum;
	private Label details;
	
	private Image nitem;
	private Image litem;
	private Image itemnumboard;
	//flag list
	private boolean ncdflag;
	/**
	 * Same as ncdflag, for the luxury chest.
	 */
	private boolean lcdflag;
	/**
	 * True from the reward roll until the last reward is dismissed; blocks chest touches and makes
	 * CancelBack swallow the back key.
	 */
	private boolean getitemflag;
	/**
	 * True while the key icon flies to the chest; blocks the back button and chest touches and
	 * makes act drag the key particles along.
	 */
	private boolean keymoveflag;
	/**
	 * True while the character popup is showing; the group listener ignores touches until ncms
	 * reports "close".
	 */
	private boolean getcharflag;
	private boolean showflag;
	private int openidx;
	/**
	 * Seconds since act last called Fresh.
	 */
	private float freshtime;
	/**
	 * Chest being opened, 0 normal and 1 luxury; set in OpenBox and read by the roll methods,
	 * tween callbacks and act.
	 */
	private int getitemmode;
	/**
	 * Number of rewards rolled; with itemnum it gives the next reveal index maxitemnum - itemnum.
	 */
	private int maxitemnum;
	private int itemnum;//还有多少道具
	/**
	 * Lays out a 480 by 800 panel and wires every listener; it reads RalriNoSystem.game.ptm and
	 * SaveData, so both must exist first. Actors are added in draw order with later ones on top,
	 * and the panel stays hidden until Show.
	 */
	public BoxDetail() {
		// Registers ActorAccessor so the Tween.to calls on Image and Item actors in this class can
		// animate them.
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		setBounds(0, 0, 480, 800);
		
		blackback = new Image(GameAssets.getInstance().blackback);
		blackback.setBounds(0, 0, 480, 800);
		blackback.setColor(1, 1, 1, 0.75f);
		blackback.setVisible(false);
		addActor(blackback);
		
		backboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uibg, "treasureboard"));
		backbtn = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_return"));
		title = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "text_treasureroom"));
		box1detailboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "treasureitemdetail"));
		box2detailboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "treasureitemdetail2"));
		msgbox = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "treasureruleboard"));
		titleboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "treasureupui"));
		
		cdboard1 = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "timeboard"));
		cdboard2 = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "timeboard"));
		
		confirm = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_ok"));

		flykey = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "icon_key"));
		// Added early so it sits under the boards until OpenBox brings it to the front.
		addActor(flykey);
		flykey.setVisible(false);
		backboard.setBounds(0, 0, 480, 800);
		backbtn.setOrigin(Align.center);
		backbtn.setPosition(384, 40, Align.center);
		title.setOrigin(Align.center);
		title.setPosition(240, 768, Align.center);
		box1detailboard.setOrigin(Align.center);
		box1detailboard.setPosition(120, 416, Align.center);
		box2detailboard.setOrigin(Align.center);
		box2detailboard.setPosition(360, 416, Align.center);
		msgbox.setOrigin(Align.center);
		msgbox.setPosition(240, 176, Align.center);
		titleboard.setOrigin(Align.center);
		titleboard.setPosition(240, 688, Align.center);
		cdboard1.setOrigin(Align.center);
		cdboard1.setPosition(120, 544, Align.center);
		cdboard2.setOrigin(Align.center);
		cdboard2.setPosition(360, 544, Align.center);
		addActor(backboard);
		
		addActor(titleboard);
		addActor(msgbox);
		addActor(box1detailboard);
		addActor(box2detailboard);
		addActor(backbtn);
		addActor(title);
		
		addActor(cdboard1);
		addActor(cdboard2);
		
		itemnumlb = WidgetFactory.getLabel(GameAssets.getInstance().box_itemleftnum, "");
		itemnumlb.setSize(32, 32);
		itemnumlb.setAlignment(Align.center);
		
		tiptext = WidgetFactory.getLabel(GameAssets.getInstance().box_ruletext, "");
		tiptext.setSize(384, 64);
		tiptext.setAlignment(Align.center);
		tiptext.setPosition(240, 400, Align.center);
		addActor(tiptext);
		addActor(itemnumlb);
		tiptext.setVisible(false);
		itemnumlb.setVisible(false);
		
		ncdlb = WidgetFactory.getLabel(GameAssets.getInstance().box_timeleft, "");
		lcdlb = WidgetFactory.getLabel(GameAssets.getInstance().box_timeleft, "");
		lcdlb.setFontScale(0.6f, 0.75f);
		ncdlb.setFontScale(0.6f, 0.75f);
		
		ncdlb.setSize(128, 48);
		ncdlb.setAlignment(Align.center);
		ncdlb.setPosition(120, 546, Align.center);
		lcdlb.setSize(128, 48);
		lcdlb.setAlignment(Align.center);
		lcdlb.setPosition(360, 546, Align.center);
		addActor(ncdlb);
		addActor(lcdlb);
		
		setVisible(false);
		
		addActor(csn);
		csn.setSpinePosition(120, 520);
		csn.setPosition(120, 520, Align.center);
		csn.setMoveMode("normal");

		addActor(csl);
		csl.setSpinePosition(360, 520);
		csl.setPosition(360, 520, Align.center);
		csl.setMoveMode("normal");

		nkey = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "icon_key"));
		lkey = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "icon_luxkey"));
		jewel = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "icon_jewel"));
		nknum = WidgetFactory.getLabel(GameAssets.getInstance().map_gold, "99");;
		lknum = WidgetFactory.getLabel(GameAssets.getInstance().map_gold, "99");;
		jnum = WidgetFactory.getLabel(GameAssets.getInstance().map_gold, "9999");;
		
		nknum.setFontScale(0.75f,0.75f );
		lknum.setFontScale(0.75f,0.75f );
		jnum.setFontScale(0.75f,0.75f );
		
		details = WidgetFactory.getLabel(GameAssets.getInstance().box_ruletext, "You need keys to open the chest above. You can get keys through stage battle. When one chest is opened, it will take a while to get restored. You can alse cost some jewels to restore it immediately.");
		details.setFontScale(0.5f,0.65f );
		nitem = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "putongwupin"));
		litem = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "haohuawupin"));
		ptlgp.setSize(192,192);
		// Both shared light effects start inside ptlgp; the "boxopened" handlers re-add whichever
		// one they play.
		ptlgp.addActor(RalriNoSystem.game.ptm.lboxlight);
		ptlgp.addActor(RalriNoSystem.game.ptm.nboxlight);
		addActor(ptlgp);
		ptlgp.setVisible(false);
		itemnumboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "chestitemnumpad"));
		addActor(itemnumboard);
		itemnumboard.setVisible(false);
		
		addActor(nkey);
		addActor(lkey);
		addActor(jewel);
		addActor(nknum);
		addActor(lknum);
		addActor(jnum);
		addActor(nitem);
		addActor(litem);
		addActor(details);
		
		nkey.setOrigin(Align.center);
		nkey.setScale(0.5f);
		nkey.setPosition(108, 700, Align.center);
		lkey.setOrigin(Align.center);
		lkey.setScale(0.5f);
		lkey.setPosition(216, 704, Align.center);
		jewel.setOrigin(Align.center);
		jewel.setScale(0.5f);
		jewel.setPosition(320, 704, Align.center);
		nitem.setOrigin(Align.center);
		nitem.setPosition(120, 416, Align.center);
		litem.setOrigin(Align.center);
		litem.setPosition(360, 416, Align.center);
		
		
		nknum.setSize(64, 24);
		nknum.setAlignment(Align.top | Align.left);
		nknum.setPosition(170, 708, Align.center);
		lknum.setSize(64, 24);
		lknum.setAlignment(Align.top | Align.left);
		lknum.setPosition(278, 708, Align.center);
		jnum.setSize(64, 24);
		jnum.setAlignment(Align.top | Align.left);
		jnum.setPosition(371, 708, Align.center);
		details.setSize(384, 128);
		details.setAlignment(Align.top | Align.left);
		details.setWrap(true);
		details.setPosition(240, 192, Align.center);
		
		// Returning true from touchDown is what makes scene2d route the later touchUp and
		// touchDragged here; during the key flight it returns false so the panel can't close
		// mid-animation.
		backbtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				if (keymoveflag) {
					return false;
				}	
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9f);
				GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1.0f);
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1.0f);
				// Hides only when the finger is released inside the button, so sliding off cancels
				// the press.
				if (x>0 && x< event.getListenerActor().getWidth()
						&& y>0 && y<event.getListenerActor().getHeight()) {
					Hide();
				}
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if (x>0 && x< event.getListenerActor().getWidth()
						&& y>0 && y<event.getListenerActor().getHeight()) {
					
				}
				else {
					// Sliding outside the button restores the unpressed scale.
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1.0f);
				}
			}
		});
		
		// Checks run in order: no keys opens the confirm board in mode 4, keys during a countdown
		// open it in mode 0 to offer a jewel restore, and only a ready chest in normal move mode
		// starts OpenBox. Touches during the key flight or reward reveal are ignored.
		csn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (getitemflag || keymoveflag) {
					return false;
				}
				if (SaveData.getInstance().getKeyNum()<=0) {
					csn.setMoveMode("locktouch");
					cb.Init(4);
					GameAssets.getInstance().SoundPlay(true, true, "chestlock", 1.0f);
				}
				else {
					if (!ncdflag) {
						csn.setMoveMode("cdlocktouch");
						cb.Init(0);
						GameAssets.getInstance().SoundPlay(true, true, "chestlock", 1.0f);
					}
					else {
						if (csn.isNormal()) {
							OpenBox(0);
							return super.touchDown(event, x, y, pointer, button);
						}
					}
				}
				return false;
			}
		});
		
		// Same checks as the normal chest, but against golden keys, lcdflag and confirm mode 1.
		csl.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (getitemflag || keymoveflag) {
					return false;
				}
				if (SaveData.getInstance().getGoldenKeyNum()<=0) {
					csl.setMoveMode("locktouch");
					cb.Init(4);
					GameAssets.getInstance().SoundPlay(true, true, "chestlock", 1.0f);
				}
				else {
					if (!lcdflag) {
						csl.setMoveMode("cdlocktouch");
						cb.Init(1);
						GameAssets.getInstance().SoundPlay(true, true, "chestlock", 1.0f);
					}
					else {
						if (csl.isNormal()) {
							OpenBox(1);
							return super.touchDown(event, x, y, pointer, button);
						}
					}
				}
				return false;
			}
		});
		
		// Each touch while rewards are pending reveals the next one through setItemMove, which
		// lowers itemnum; once itemnum reaches 0 the next touch closes the chest. Example with 3
		// rewards: touches one to three reveal slots 0, 1 and 2, the third switches the tip to go
		// back, and the fourth closes.
		addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (getitemflag) {
					// Waits while a character popup is open, so the touch that closes the popup
					// isn't also taken as a reveal.
					if (!getcharflag) {
						if (itemnum<=0) {
							getitemflag = false;
							if(getitemmode==0)
								csn.setMoveMode("close");
							else
								csl.setMoveMode("close");
							blackback.setVisible(false);
							itemnumlb.setVisible(false);
							itemnumboard.setVisible(false);
							tiptext.setVisible(false);
							RalriNoSystem.game.ptm.lboxlight.stopDraw();
							RalriNoSystem.game.ptm.nboxlight.stopDraw();
							// Hides each rolled reward; only the first maxitemnum slots belong to
							// this opening.
							for (int i = 0; i < maxitemnum; i++) {
								item[i].Hide();
							}
						}
						else if(itemnum>0){
							if(getitemmode==0){
								csn.setMoveMode("openpress");
								setItemMove(0);
							}
							else {
								csl.setMoveMode("openpress");
								setItemMove(1);
							}
							// setItemMove has already decremented itemnum, so 0 here means the
							// last reward was just shown.
							if(itemnum==0){
								tiptext.setText("Press to go back");
							}
							itemnumlb.setText("" + itemnum);
						}
						else{
							itemnum = -1;
						}
					}
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		// Tapping the countdown board while the chest is cooling offers the jewel restore with the
		// same confirm mode the chest uses.
		cdboard1.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (!ncdflag) {
					csn.setMoveMode("cdlocktouch");
					cb.Init(0);
					GameAssets.getInstance().SoundPlay(true, true, "chestlock", 1.0f);
				}
				else {
					return super.touchDown(event, x, y, pointer, button);
				}
				return false;
			}
		});
		
		// Same as the board above, for the label drawn over it.
		ncdlb.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (!ncdflag) {
					csn.setMoveMode("cdlocktouch");
					cb.Init(0);
					GameAssets.getInstance().SoundPlay(true, true, "chestlock", 1.0f);
				}
				else {
					return super.touchDown(event, x, y, pointer, button);
				}
				return false;
			}
		});
		
		// Luxury chest's countdown board, using confirm mode 1.
		cdboard2.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (!lcdflag) {
					csl.setMoveMode("cdlocktouch");
					cb.Init(1);
					GameAssets.getInstance().SoundPlay(true, true, "chestlock", 1.0f);
				}
				else {
					return super.touchDown(event, x, y, pointer, button);
				}
				return false;
			}
		});
		
		lcdlb.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (!lcdflag) {
					csl.setMoveMode("cdlocktouch");
					cb.Init(1);
					GameAssets.getInstance().SoundPlay(true, true, "chestlock", 1.0f);
				}
				else {
					return super.touchDown(event, x, y, pointer, button);
				}
				return false;
			}
		});
		getitemflag = false;
		keymoveflag = false;
		addActor(cb);
		// The reward-appear effect is added here and re-added in setItemMove before each play.
		addActor(RalriNoSystem.game.ptm.itemappear);
		addActor(ncms);
		addActor(bgift);
		// Gift board shown unless the box VIP purchase is saved; Init repeats this check.
		if (!SaveData.getInstance().getBuyBoxVIP()) {
			bgift.Show();
		}
	}

	/**
	 * Starts the key flight for chest mode 0 or 1: sets keymoveflag, places the key icon on its
	 * counter icon at (108,700) or (216,704), plays a particle trail and runs four tweens with
	 * ActorAccessor type codes, the third targeting (pmx, pmy) near the chest. The final callback
	 * calls setTouch on the chest; rewards are rolled later, on the chest's "boxopened" message.
	 */
	public void OpenBox(int mode){
		keymoveflag = true;
		flykey.toFront();
		float smx ;
		float smy ;
		float pmx;
		float pmy;
		TextureRegion rg;
		if (mode==0) {
			smx = 108;
			smy = 700;
			pmx = 136;
			pmy = 560;
			rg = FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "icon_key");
			addActor(RalriNoSystem.game.ptm.nkeyptl);
			RalriNoSystem.game.ptm.nkeyptl.playAllEffect(smx, smy);
			RalriNoSystem.game.ptm.nkeyptl.toFront();
			// Guide step 6 is the chest tutorial set up in Init; opening the normal chest advances
			// the step and removes the cover, hand and text.
			if(SaveData.getInstance().getGuideStep() == 6){
				SaveData.getInstance().setGuideStep();
				GuideCover.getInstance().getCover().setVisible(false);
				hand.setVisible(false);
				guidetext.Hide();
			}
		}
		else {
			smx = 216;
			smy = 704;
			pmx = 344;
			pmy = 560;
			rg = FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "icon_luxkey");
			addActor(RalriNoSystem.game.ptm.lkeyptl);
			RalriNoSystem.game.ptm.lkeyptl.playAllEffect(smx, smy);
			RalriNoSystem.game.ptm.lkeyptl.toFront();
		}
		// Stored before the timeline starts because the callback, act and the roll methods read
		// this field rather than the argument.
		getitemmode = mode;
		// Drawable and size are swapped for the chosen key every time, and scale 0 with full alpha
		// resets whatever the previous flight left.
		flykey.setDrawable(new TextureRegionDrawable(rg));
		flykey.setSize(rg.getRegionWidth(), rg.getRegionHeight());
		flykey.setOrigin(Align.center);
		flykey.setScale(0);
		flykey.setPosition(smx,smy, Align.center);
		flykey.setColor(1, 1, 1, 1);
		flykey.setVisible(true);
		GameAssets.getInstance().SoundPlay(true, true, "getkey", 1.0f);
		Timeline .createSequence()
		.push(Tween.to(flykey, 5, 0.1f).target(0.8f))
		.push(Tween.to(flykey, 5, 0.1f).target(0.7f))
		.push(Tween.to(flykey, 1, 1f).target(pmx, pmy))
		.push(Tween.to(flykey, 4, 0.5f).target(0))
		.push(Tween.call(new TweenCallback() {
			
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				if (getitemmode==0) {
					csn.setTouch();
				}
				else {
					csl.setTouch();
				}
			}
		}))
		.start(manager);
	}
	
	/**
	 * 
	 * @param mode 宝箱类型
	 */
	public void getItem(int mode){
		// One flag per drawable entry, in four groups of four at offsets 0, 4, 8 and 12 (rarec,
		// rareb, rarea, rares); 0 marks an entry already given.
		int []data = {1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1};
		getitemflag = true;
		keymoveflag = false;
		RalriNoSystem.game.ptm.nkeyptl.stopEffect();
		RalriNoSystem.game.ptm.lkeyptl.stopEffect();
		int num = 0;
		int dr = 0;
		// Normal chests give three rewards and luxury ones five; dr also becomes maxitemnum.
		if (mode==0)
			dr = 3;
		else 
			dr = 5;
		// Each group holds four values used as indices into an; a value already given is
		// overwritten with -1.
		int []rarec={0,3,6,9};
		int []rareb={1,4,7,10};
		int []rarea={2,5,8,11};
		int []rares={15,16,17,18};
		int an[]={0,4,8,1,5,9,2,6,10,3,7,11,0,8,0,12,13,14,15,8};
		// shuffle each rarity group by swapping a random entry with the first one
		do {
			// The loop body runs 17 times as num goes from 1 to 17; num is reused below for reward
			// counts.
			num++;
			// MathUtils.random(32) yields 0 to 32 inclusive, so %4 picks a slot from 0 to 3.
			int type = MathUtils.random(32)%4;
			int mid = rarec[0];
			rarec[0] = rarec[type];
			rarec[type] = mid;
			type = MathUtils.random(32)%4;
			mid = rareb[0];
			rareb[0] = rareb[type];
			rareb[type] = mid;
			type = MathUtils.random(32)%4;
			mid = rarea[0];
			rarea[0] = rarea[type];
			rarea[type] = mid;
			type = MathUtils.random(32)%4;
			mid = rares[0];
			rares[0] = rares[type];
			rares[type] = mid;
		} while (num <= 16);
		// Slot 0 is always itemdata 12 with a gold amount, slots 1 and 2 a character piece chosen
		// by a rarity roll, and slots 3 and 4, reached only by luxury chests, a piece from any
		// group still flagged.
		for (int i = 0; i < dr; i++) {
				item[i] = new Item();
				addActor(item[i]);
				// sc is 0 to 99, with 0 twice as likely because random(100) is inclusive.
				int sc=MathUtils.random(100)%100;
				switch (i) {
				case 0:
					itemdata[i] = 12;
					if (getitemmode == 0) {
						// Gold amount: 10 to 29 for the normal chest, 50 to 199 for the luxury
						// chest.
						num = MathUtils.random(32)%20+10;
					}
					else {
						num = MathUtils.random(256)%150+50;
					}
					SaveData.getInstance().setGoldNum(num);
					break;
				case 1:
					if (getitemmode == 0) { 
						// Normal chest: sc below 10 draws from rarea, below 40 from rareb,
						// otherwise the last branch assigns from rarec; the group's first unused
						// value is taken and its flag cleared.
						if(sc<10){
							for (int j = 0; j < 4; j++) {
								if(rarea[j]>=0){
									itemdata[i]=rarea[j];
									rarea[j]=-1;
									data[j+8]=0;
									break;
								}
							}
						}
						else if(sc<40){
							for (int j = 0; j < 4; j++) {
								if(rareb[j]>=0){
									itemdata[i]=rareb[j];
									rareb[j]=-1;
									data[j+4]=0;
									break;
								}
							}
						}
						else{
							for (int j = 0; j < 4; j++) {
								if(rarea[j]>=0){
									itemdata[i]=rarec[j];
									rarec[j]=-1;
									data[j+0]=0;
									break;
								}
							}
						}
						num = 1;
					}
					else {
						// Luxury thresholds: below 5 rares, below 20 rarea, below 50 rareb, else
						// rarec; the piece count is 6 to 10.
						if(sc < 5){
							for (int j = 0; j < 4; j++) {
								if(rares[j]>=0){
									itemdata[i]=rares[j];
									rares[j]=-1;
									data[j+12]=0;
									break;
								}
							}
						}
						else if(sc < 20){
							for (int j = 0; j < 4; j++) {
								if(rarea[j]>=0){
									itemdata[i]=rarea[j];
									rarea[j]=-1;
									data[j+8]=0;
									break;
								}
							}
						}
						else if(sc < 50){
							for (int j = 0; j < 4; j++) {
								if(rareb[j]>=0){
									itemdata[i]=rareb[j];
									rareb[j]=-1;
									data[j+4]=0;
									break;
								}
							}
						}
						else{
							for (int j = 0; j < 4; j++) {
								if(rarec[j]>=0){
									itemdata[i]=rarec[j];
									rarec[j]=-1;
									data[j+0]=0;
									break;
								}
							}
						}
						num =  MathUtils.random(32)%5+6;
					}
					// The drawn value indexes an, and that entry is passed with num to
					// setCharpiece.
					SaveData.getInstance().setCharpiece(an[itemdata[i]], num);
					break;
				case 2:
					if (getitemmode == 0) {
						// Normal chest: counts the flags still set among the first 12, picks one
						// at random to choose its group, then takes that group's first unused
						// value, which may differ from the counted flag. Example: with flag 1
						// cleared, left is 11 and a roll of 4 lands on flag 5, so rareb is used
						// with tr 4.
						int [] tem = {1,1,1,1};
						int left = 0;
						int tr = 0;
						for (int j = 0; j < 12; j++) {
							if(data[j]!=0){
								left++;
							}
						}
						// Case 1 cleared at most one flag, so left is 11 or 12 here; random(32)
						// spans 33 values, so low positions come up slightly more often.
						left=(MathUtils.random(32))%left;
						int tt=0;
						for (int j = 0; j < 12; j++) {
							if(data[j]!=0){
								if(tt==left){
									if(j<4){
										tem = rarec;
										tr=0;
									}
									else if(j<8){
										tr=4;
										tem = rareb;
									}
									else{
										tr=8;
										tem = rarea;
									}
									break;
								}
								tt++;
							}
						}
						for (int j = 0; j < 4; j++) {
							if(tem[j]>=0){
								itemdata[i]=tem[j];
								tem[j]=-1;
								data[tr+j]=0;
								break;
							}
						}
						num = 1;
					}
					else {
						if(sc < 5){
							for (int j = 0; j < 4; j++) {
								if(rares[j]>=0){
									itemdata[i]=rares[j];
									rares[j]=-1;
									break;
								}
							}
						}
						else if(sc < 20){
							for (int j = 0; j < 4; j++) {
								if(rarea[j]>=0){
									itemdata[i]=rarea[j];
									rarea[j]=-1;
									break;
								}
							}
						}
						else if(sc < 50){
							for (int j = 0; j < 4; j++) {
								if(rareb[j]>=0){
									itemdata[i]=rareb[j];
									rareb[j]=-1;
									break;
								}
							}
						}
						else{
							for (int j = 0; j < 4; j++) {
								if(rarec[j]>=0){
									itemdata[i]=rarec[j];
									rarec[j]=-1;
									break;
								}
							}
						}
						num = MathUtils.random(32)%5+6;
					}
					SaveData.getInstance().setCharpiece(an[itemdata[i]], num);
					break;
				case 3:
				case 4:
					// Luxury only, since dr is 5: the same pick as above but across all 16 flags,
					// so rares can come up; the piece count is 1 to 3.
					int []tem = {1,1,1,1};
					int left = 0;
					int tr = 0;
					for (int j = 0; j < 16; j++) {
						if(data[j]!=0){
							left++;
						}
					}
					left=(MathUtils.random(32))%left;
					int tt=0;
					for (int j = 0; j < 16; j++) {
						if(data[j]!=0){
							if(tt==left){
								if(j<4){
									tem = rarec;
									tr=0;
								}
								else if(j<8){
									tr=4;
									tem = rareb;
								}
								else if(j<12){
									tr=8;
									tem = rarea;
								}
								else{
									tr=12;
									tem = rares;
								}
								break;
							}
							tt++;
						}
					}
					for (int j = 0; j < 4; j++) {
						if(tem[j]>=0){
							itemdata[i]=tem[j];
							tem[j]=-1;
							data[tr+j]=0;
							break;
						}
					}
					num = MathUtils.random(32)%3+1;
					SaveData.getInstance().setCharpiece(an[itemdata[i]], num);
					break;
				default:
					itemdata[i] = 0;
					num = 1;
					break;
				}
				
				item[i].Init(itemdata[i], num);
		}
		
		maxitemnum=dr;
		itemnum = dr;
		itemnumlb.setText(""+itemnum);
	}
	
	/**
	 * Reveals reward index maxitemnum - itemnum, which walks 0, 1, 2 as itemnum drops. Rare
	 * rewards play the appear effect over the chest, characters open ncms after 0.6 s and set
	 * getcharflag, others play a sound. The item grows at (240,576) and then moves to a
	 * four-column grid at x = idx%4*120+60, y = 192 - idx/4*96, so index 5 lands at (180,96).
	 */
	public void setItemMove(int mode){
		if (itemnum>0 && item[maxitemnum - itemnum]!=null) {
			int posx;
			if (mode==0) {
				posx = 120;
			}
			else {
				posx = 360;
			}
			item[maxitemnum - itemnum].StartMove();
			item[maxitemnum - itemnum].setPosition(posx, 512, Align.center);
			item[maxitemnum - itemnum].setScale(0);
			item[maxitemnum - itemnum].toFront();
			if (item[maxitemnum - itemnum].getRareType()) {
				GameAssets.getInstance().SoundPlay(true, true, "itemappear", 1.0f);
				Timeline.createSequence()
				.push(Tween.call(new TweenCallback() {
					
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						addActor(RalriNoSystem.game.ptm.itemappear);
						if (getitemmode==0) {
							RalriNoSystem.game.ptm.itemappear.playAllEffect(108, 576);
						}
						else {
							RalriNoSystem.game.ptm.itemappear.playAllEffect(372, 576);
						}
						RalriNoSystem.game.ptm.itemappear.toFront();
					}
				}))
				.start(manager);
			}
			if (item[maxitemnum - itemnum].isChar()) {
				// The popup is initialised now but shown only after the pause, while the item is
				// already popping in.
				ncms.Init(item[maxitemnum - itemnum].getType(),0);
				Timeline.createSequence()
				.pushPause(0.6f)
				.push(Tween.call(new TweenCallback() {
					
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						ncms.Show();
						getcharflag = true;
					}
				}))
				.start(manager);
			}
			else {
				GameAssets.getInstance().SoundPlay(true, true, "chestitem", 1.0f);	
			}
			Timeline .createSequence()
			.beginParallel()
			.push(Tween.to(item[maxitemnum - itemnum], 1, 0.1f).target(240,576))
			.push(Tween.to(item[maxitemnum - itemnum], 5, 0.1f).target(1))
			.end()
			.push(Tween.call(new TweenCallback() {
		
				@Override
				public void onEvent(int type, BaseTween<?> source) {
				}
			}))
			.push(Tween.to(item[maxitemnum - itemnum], 5, 0.1f).target(1.5f))
			.push(Tween.to(item[maxitemnum - itemnum], 5, 0.1f).target(1))
			.push(Tween.to(item[maxitemnum - itemnum], 5, 0.1f).target(1.2f))
			.pushPause(0.2f)
			.beginParallel()
			.push(Tween.to(item[maxitemnum - itemnum], 5, 0.2f).target(1))
			.push(Tween.to(item[maxitemnum - itemnum], 1, 0.2f).target(((maxitemnum - itemnum))%4*120+60, 
					192 - (maxitemnum - itemnum)/4*96))
			.end()
			.start(manager);
			// Decremented only after the timelines are built: each item[maxitemnum - itemnum]
			// target is evaluated when its tween is pushed, so all of them point at this item.
			itemnum--;
		}
		else {
			itemnum = -1;
		}
	}
	
	/**
	 * Prepares the panel on opening: reads counts and countdown state from SaveData, locks cooling
	 * chests with their countdown boards on top, and sets up the tutorial on guide step 6.
	 * Resetting freshtime makes act's next Fresh come one second later.
	 */
	public void Init(){
		jnum.setText(""+SaveData.getInstance().getJewelNum());
		nknum.setText(""+SaveData.getInstance().getKeyNum());
		lknum.setText(""+SaveData.getInstance().getGoldenKeyNum());
		freshtime = 0;
		// One flag per chest, index 0 normal and 1 luxury; true means the countdown has ended.
		boolean b [] = SaveData.getInstance().isBoxCDOver();
		ncdflag = b[0];
		lcdflag = b[1];
		if (ncdflag) {
			cdboard1.setVisible(false);
			ncdlb.setVisible(false);
			csn.setMoveMode("normal");
		}
		else {
			cdboard1.setVisible(true);
			ncdlb.setVisible(true);		
			csn.setMoveMode("cdlock");
			cdboard1.toFront();
			ncdlb.toFront();
		}
		if (lcdflag) {
			cdboard2.setVisible(false);
			lcdlb.setVisible(false);
			csl.setMoveMode("normal");
		}
		else {
			cdboard2.setVisible(true);
			lcdlb.setVisible(true);
			csl.setMoveMode("cdlock");
			cdboard2.toFront();
			lcdlb.toFront();
		}
		Fresh();
		if (!SaveData.getInstance().getBuyBoxVIP()) {
			bgift.Show();
		}
		bgift.setPosition(240, 352, Align.center);
		// Tutorial: cover, hand and text are placed over the normal chest and the chest is raised
		// above the cover so it can still be tapped; OpenBox removes them.
		if(SaveData.getInstance().getGuideStep() == 6){
			addActor(GuideCover.getInstance().getCover());
			GuideCover.getInstance().setType(0, new int[]{0,0,0,0,0});
			GuideCover.getInstance().getCover().setPosition(120, 544, Align.center);
			GuideCover.getInstance().toFront();
			GuideCover.getInstance().getCover().setVisible(true);
			csn.toFront();
			hand.setPointToMove();
			hand.setSpinePosition(184,608);
			hand.setVisible(true);
			hand.toFront();
			addActor(hand);
			guidetext.Show("Click the chest and use key to open it");
			guidetext.setPosition(0, 352);
			guidetext.toFront();
			addActor(guidetext);
		}
		// Starts with no character popup pending, so the first reveal touch is accepted.
		getcharflag = false;
	}
	
	public void GetBoxGift(){
		bgift.Hide();
	}
	
	/**
	 * Runs every second from act and after purchases and countdown changes. A chest unlocks only
	 * on the call that first sees its countdown over; while it is cooling, the label shows the
	 * remaining time.
	 */
	public void Fresh(){
		boolean b[] = SaveData.getInstance().isBoxCDOver();
		int cdtime[] = SaveData.getInstance().getBoxCD();
		if (b[0]&&!ncdflag) {
			ncdflag = true;
			cdboard1.setVisible(false);
			ncdlb.setVisible(false);
			csn.setMoveMode("normal");
		}
		else if (!b[0]){
			// cdtime is split digit by digit into HH:MM:SS; for 3725 the parts are 0,1 : 0,2 :
			// 0,5, giving 01:02:05.
			ncdlb.setText(""+cdtime[0]/36000+cdtime[0]/3600%10+":"+
							cdtime[0]/60%60/10+cdtime[0]/60%10+":"+
							cdtime[0]%60/10+"" +cdtime[0]%10);
		}
		if (b[1]&&!lcdflag) {
			lcdflag = true;
			cdboard2.setVisible(false);
			lcdlb.setVisible(false);
			csl.setMoveMode("normal");
		}
		else if (!b[1]){
			lcdlb.setText(""+cdtime[1]/36000+cdtime[1]/3600%10+":"+
							cdtime[1]/60%60/10+cdtime[1]/60%10+":"+
							cdtime[1]%60/10+""+cdtime[1]%60%10);
		}
		
		// Counts are reread on every call, so key and jewel spending shows without a separate
		// update.
		nknum.setText(""+SaveData.getInstance().getKeyNum());
		lknum.setText(""+SaveData.getInstance().getGoldenKeyNum());
		jnum.setText(""+SaveData.getInstance().getJewelNum());
	}
	
	/**
	 * cd time settle
	 * @param type  0:normal
	 * 				1:lux
	 */
	public void setCD(int type){
		// Locks the chest with its countdown board on top and clears its ready flag before
		// SaveData starts the countdown; the final Fresh fills the label at once instead of
		// waiting for act's next tick.
		switch (type) {
		case 0:
			cdboard1.setVisible(true);
			cdboard1.toFront();
			ncdlb.setVisible(true);
			ncdlb.toFront();
			csn.setMoveMode("cdlock");
			ncdflag = false;
			SaveData.getInstance().setBoxCD(0);
			break;
		case 1:
			cdboard2.setVisible(true);
			cdboard2.toFront();
			lcdlb.setVisible(true);
			lcdlb.toFront();
			csl.setMoveMode("cdlock");
			lcdflag = false;
			SaveData.getInstance().setBoxCD(1);
			break;
		default:
			break;
		}
		Fresh();
	}
	
	@Override
	public void notify(Object obj, String msg) {
		
	}

	public void Show(){
		GameAssets.getInstance().SoundPlay(true, true, "boardappear", 1.0f);
		setVisible(true);
		toFront();
		// CancelBack reads this flag to decide whether the back key belongs to this panel.
		showflag = true;
	}
	
	public void Hide(){
		notify(null, "close");
		setVisible(false);
		showflag = false;
	}
	
	/**
	 * Returns true when it consumed the back key. The confirm board closes first; otherwise a
	 * shown panel hides unless rewards are still being collected, in which case the key is
	 * consumed with no effect. It returns false only when the board is hidden and the panel isn't
	 * shown.
	 */
	public boolean CancelBack(){
		if(cb.isVisible())
		{
			cb.Hide();
		}
		else if (showflag) {
			if (!getitemflag) {
				Hide();
			}
		}
		else {
			return false;
		}
		return true;
	}
	
	@Override
	public void dispose() {
		// clear() detaches every child first, shared effects included; owned parts are then
		// disposed, and killAll stops pending timelines so none of their callbacks runs
		// afterwards.
		clear();
		cb.dispose();
		csl.dispose();
		csn.dispose();
		guidetext.dispose();
		hand.dispose();
		for (Item i : item) {
			if (i !=null) {
				i.dispose();
			}
		}
		ptlgp.clear();
		manager.killAll();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		manager.update(delta);
		freshtime += delta;
		// Subtracting one second instead of resetting keeps the leftover, so refreshes stay close
		// to one per second with uneven frame times.
		if (freshtime>1.0f) {
			freshtime-=1.0f;
			Fresh();
		}
		// During the key flight the particle trail follows the centre of the flying key each
		// frame.
		if(keymoveflag){
			if (getitemmode==0) {
				RalriNoSystem.game.ptm.nkeyptl.moveEffect(flykey.getX(Align.center), flykey.getY(Align.center));
			}
			else {
				RalriNoSystem.game.ptm.lkeyptl.moveEffect(flykey.getX(Align.center), flykey.getY(Align.center));
			}
		}
		// Raised every frame because rewards and effects are brought to the front with toFront
		// after ncms was added.
		ncms.toFront();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
	
	/**
	 * Alternative roll based on owned characters: typedata lists, in ascending order, the indices
	 * 0 to 15 for which getCharState is true. itemdt keeps types in slots 0 to 7 and counts in 8
	 * to 15; slot 0 is type 16, slot 1 type 17 or 18, and later slots hold owned indices from
	 * limited ranges before duplicates merge.
	 */
	public void getItemPlus(){
		int []typedata = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
		int num = 0;
		int [] itemdt = {-1,-1,-1,-1,-1,-1,-1,-1,0,0,0,0,0,0,0,0};
		for (int i = 0; i < 16; i++) {
			if(SaveData.getInstance().getCharState(i)){
				typedata[num] = i;
				num++;
			}
		}
		int max = -1;
		int maxnum;
		getitemflag = true;
		keymoveflag = false;
		RalriNoSystem.game.ptm.nkeyptl.stopEffect();
		RalriNoSystem.game.ptm.lkeyptl.stopEffect();
		// About 40% of rolls set max to 1, which keeps slot 1 and adds a slot; with max 0 the next
		// assignment overwrites slot 1.
		if (getitemmode==0) {
			if(MathUtils.random(100)%100 < 40){
				max = 1;
				maxnum = 4;
			}
			else{
				max = 0;
				maxnum = 3;
			}
			itemdt[0] = 16;
			itemdt[8] = MathUtils.random(20)+10;
			if (MathUtils .random(32)%2==0) {
				itemdt[1] = 17;
				itemdt[9] = MathUtils.random(3)+2;
			}
			else {
				itemdt[1] = 18;
				itemdt[9] = 1;
			}
			int end = 0;
			// Because typedata is ascending, the last position holding a value below 8 ends a
			// prefix whose values are all below 8, and a random position in it picks one of them.
			// If none qualifies, end stays 0 and typedata[0] is used, which may be -1; a -1 slot
			// is skipped when items are built.
			for (int i = num - 1; i >= 0; i--) {
				if(typedata[i] <8 && typedata[i]>=0){
					end = i;
					break;
				}
			}
			int rate = MathUtils.random(32)%(end+1);
			itemdt[max+1] = typedata[rate];
			itemdt[max+1+8] = MathUtils.random(2)%2+2;
			
			end = 0;
			for (int i = num - 1; i >= 0; i--) {
				if(typedata[i] <12 && typedata[i]>=0){
					end = i;
					break;
				}
			}
			rate = MathUtils.random(32)%(end+1);
			itemdt[max+2] = typedata[rate];
			itemdt[max+2+8] = MathUtils.random(2)%2+2;
		}
		else {
			if(MathUtils.random(100)%100 < 40){
				max = 1;
				maxnum = 5;
			}
			else{
				max = 0;
				maxnum = 4;
			}
			itemdt[0] = 16;
			itemdt[8] = MathUtils.random(20)+10;
			if (MathUtils .random(32)%2==0) {
				itemdt[1] = 17;
				itemdt[9] = MathUtils.random(3)+2;
			}
			else {
				itemdt[1] = 18;
				itemdt[9] = 1;
			}
			
			int end = 0;
			for (int i = num - 1; i >= 0; i--) {
				if(typedata[i] <4 && typedata[i]>=0){
					end = i;
					break;
				}
			}
			int rate = MathUtils.random(32)%(end+1);
			itemdt[max+1] = typedata[rate];
			itemdt[max+1+8] = MathUtils.random(5)+10;
			
			end = 0;
			for (int i = num - 1; i >= 0; i--) {
				if(typedata[i] <4 && typedata[i]>=0){
					end = i;
					break;
				}
			}
			rate = MathUtils.random(32)%(end+1);
			itemdt[max+2] = typedata[rate];
			itemdt[max+2+8] = MathUtils.random(5)+5;
			
			end = 0;
			for (int i = num - 1; i >= 0; i--) {
				if(typedata[i] <8 && typedata[i]>=0){
					end = i;
					break;
				}
			}
			rate = MathUtils.random(32)%(end+1);
			itemdt[max+3] = typedata[rate];
			itemdt[max+3+8] = MathUtils.random(3)+2;
		}
		// merge duplicate item types into one slot
		for (int i = 0; i < maxnum; i++) {
			if (itemdt[i]==-1) {
				continue;
			}
			for (int j = i+1; j < maxnum; j++) {
				if(itemdt[j]==-1){
					continue;
				} 
				if (itemdt[i] == itemdt[j]) {
					itemdt[j] = -1;
					itemdt[i+8]+=itemdt[j+8];
				}
			}
		}
		
		num = 0;
		// Compacts the remaining types into item[] from index 0, reusing Item actors, so num ends
		// as the number of distinct rewards.
		for (int i = 0; i < 8; i++) {
			if (itemdt[i] >= 0) {
				if (item[num]==null) {
					item[num] = new Item();
				}
				addActor(item[num]);
				item[num].Init(itemdt[i], itemdt[i+8]);
				num++;
			}
			
		}
		maxitemnum = num;
		itemnum = num;
		itemnumlb.setText(""+itemnum);
	}

	/**
	 * Roll used when a chest opens: fills up to four slots in itemdt (types 0 to 7, counts 8 to
	 * 15), merges duplicates, builds item[] and records the opening in SaveData. Slot 0 is type 16
	 * with 25 to 50 for the normal chest or 100 to 500 for the luxury chest.
	 */
	public void getItemPlusPlus(){
		int []typedata = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
		int num = 0;
		int [] itemdt = {-1,-1,-1,-1,-1,-1,-1,-1,0,0,0,0,0,0,0,0};
		for (int i = 0; i < 16; i++) {
			if(SaveData.getInstance().getCharState(i)){
				typedata[num] = i;
				num++;
			}
		}
		// A negative result means no character slot this time; a non-negative one adds a slot,
		// which is filled only if that character isn't owned yet.
		int type = DataManager.getBoxOpenData(getitemmode);
		
		int max = -1;
		int maxnum;
		getitemflag = true;
		keymoveflag = false;
		RalriNoSystem.game.ptm.nkeyptl.stopEffect();
		RalriNoSystem.game.ptm.lkeyptl.stopEffect();
		if (getitemmode==0) {
			// Example: max 1 and an unowned type 5 give slots 0:16, 1:17 or 18, 2:20, 21 or 22 and
			// 3:5, with maxnum 4; with max 0 the third assignment overwrites slot 1 and the
			// character lands in slot 2.
			if(MathUtils.random(100)%100 < 40){
				max = 1;
				maxnum = 3;
			}
			else{
				max = 0;
				maxnum = 2;
			}
			if (type>=0) {
				maxnum++;
			}
			itemdt[0] = 16;
			itemdt[8] = MathUtils.random(25)+25;
			if (MathUtils .random(100)%100 <75) {
				itemdt[1] = 17;
				itemdt[9] = MathUtils.random(3)+2;
			}
			else {
				itemdt[1] = 18;
				itemdt[9] = 1;
			}
			// Normal chest: below 75 gives type 20 with 5 to 15, below 95 type 21 with 30 to 50,
			// otherwise type 22 with 150 to 250.
			int rate = MathUtils.random(100)%100;
			if (rate<75) {
				itemdt[max+1] = 20;
				itemdt[max+1+8] = MathUtils.random(10)+5;
			}
			else if(rate < 95){
				itemdt[max+1] = 21;
				itemdt[max+1+8] = MathUtils.random(20)+30;
			}
			else {
				itemdt[max+1] = 22;
				itemdt[max+1+8] = MathUtils.random(100)+150;
			}
			
			// If that character is already owned, slot max+2 stays -1 and is dropped when items
			// are built.
			if (type>=0 &&!SaveData.getInstance().getCharState(type)) {
				itemdt[max+2] = type;
				itemdt[max+2+8] = 1;
			}
		}
		else {
			if(MathUtils.random(100)%100 < 40){
				max = 1;
				maxnum = 3;
			}
			else{
				max = 0;
				maxnum = 2;
			}
			if (type>=0) {
				maxnum++;
			}
			itemdt[0] = 16;
			itemdt[8] = MathUtils.random(400)+100;
			// Luxury slot 1: below 50 gives type 17 with 50 to 100, below 85 type 18 with 5,
			// otherwise type 19 with 1; the next slot is type 22 with 150 to 250 about 80% of the
			// time, or type 23 with 1000.
			int rate = MathUtils.random(100)%100;
			if (rate<50) {
				itemdt[1] = 17;
				itemdt[9] = MathUtils.random(50)+50;
			}
			else if(rate < 85){
				itemdt[1] = 18;
				itemdt[9] = 5;
			}
			else {
				itemdt[1] = 19;
				itemdt[9] = 1;
			}
			if (MathUtils .random(100)%100 < 80) {
				itemdt[max+1] = 22;
				itemdt[max+1+8] = MathUtils.random(100)+150;
			}
			else {
				itemdt[max+1] = 23;
				itemdt[max+1+8] = 1000;
			}
			
			if (type>=0 &&!SaveData.getInstance().getCharState(type)) {
				itemdt[max+2] = type;
				itemdt[max+2+8] = 1;
			}
		}
		// merge duplicate item types into one slot
		for (int i = 0; i < maxnum; i++) {
			if (itemdt[i]==-1) {
				continue;
			}
			for (int j = i+1; j < maxnum; j++) {
				if(itemdt[j]==-1){
					continue;
				} 
				if (itemdt[i] == itemdt[j]) {
					itemdt[j] = -1;
					itemdt[i+8]+=itemdt[j+8];
				}
			}
		}
		
		num = 0;
		for (int i = 0; i < 8; i++) {
			if (itemdt[i] >= 0) {
				if (item[num]==null) {
					item[num] = new Item();
				}
				addActor(item[num]);
				item[num].Init(itemdt[i], itemdt[i+8]);
				num++;
			}					
		}
		if (num>2) {
			System.out.println("");
		}

		// Records one opening of this chest type in SaveData.
		if(getitemmode==0){
			SaveData.getInstance().setNBoxNum();
		}
		else{
			SaveData.getInstance().setLBoxNum();
		}
		maxitemnum = num;
		itemnum = num;
		itemnumlb.setText(""+itemnum);
	}
}
