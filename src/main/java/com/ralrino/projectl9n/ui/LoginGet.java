/*
 * Shows a full-screen 480x800 popup for one login reward and animates it from the old item to the
 * new one. Callers run Init with the before and after item types and counts; Init either shows the
 * final state at once or writes the old count to SaveData and waits for the confirm button.
 * Releasing confirm runs getItem, whose timeline swaps the icon to the new item halfway through;
 * releasing isee, or CancelBack, runs Hide. All tweens live in the private TweenManager, which
 * only advances in act, so the group must be on a stage that is acting.
 */
package com.ralrino.projectl9n.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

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
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.DataManager;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class LoginGet extends Group implements Disposable, IBsuEventListener{
	/**
	 * Owns every timeline this popup starts; act advances it each frame and dispose kills it, so
	 * pending callbacks stop with the popup.
	 */
	private TweenManager manager = new TweenManager();
	
	/**
	 * Texture region names indexed by item type, 22 entries, so any item type passed to Init must
	 * be 0 to 21. Types below 16 also get a rarity badge.
	 */
	private String[] itemdata = new String[]{
			"0_0_a1","1_0_a1","2_0_a1","3_0_a1",
			"0_1_a1","1_1_a1","2_1_a1","3_1_a1",
			"0_2_a1","1_2_a1","2_2_a1","3_2_a1",
			"0_3_a1","1_3_a1","2_3_a1","3_3_a1",
			"icon_key","icon_luxkey","icon_goldpack","icon_jewelpack","icon_ticket","crystal1"
			};
	
	/**
	 * item is the type before the update and nitem the type after it; getItem's callback reads
	 * nitem to draw the second icon.
	 */
	private int item,nitem;
	/**
	 * nowchar is set only in getItem's default branch, so getNowChar returns the last type below
	 * 16 that was claimed.
	 */
	private int itemnum,nitemnum,nowchar;
	
	/**
	 * Set once confirm has been pressed, so confirm ignores further touches until the next Init.
	 */
	private boolean getflag;
	/**背影*/
	private Image blackback;
	/**信板*/
	private Image backboard;
	/**领取按钮*/
	private Image confirm,rare,rareboard,light;
	/**知道了按钮**/
	private Image isee,dailytext1,dailytext2; 
	/**道具图标*/
	private Image itemimg;
	/**道具数量标签*/
	private Label itemnumlb;
	/**显示状态标记*/
	private boolean showflag;
	/**关闭动画进行中标记*/
	private boolean hiding;
	
	private Label time;
	
	private Image shadow;
	
	public LoginGet() {
		// Registering the accessor for Actor lets tween types 1 (position) and 5 (scale) drive
		// both itemimg and this group.
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		
		// blackback is never added as a child; draw and act handle it by hand so it covers the
		// screen only while showflag is true.
		blackback = new Image(GameAssets.getInstance().blackback);
		blackback.setBounds(0, 0, 480, 800);
		blackback.setColor(1, 1, 1, 0.75f);
		backboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "dailymainboard"));
		confirm = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_ok"));
		rare = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "rarec"));
		rareboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "rareback"));
		isee = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_isee"));
		dailytext1 = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "dailytext1"));
		dailytext2 = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "dailytext2"));
		itemimg = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, itemdata[0]));
		light = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "dailyrewardlight"));
		itemnumlb = WidgetFactory.getLabel(GameAssets.getInstance().detail_chipsnum, "");
		itemnumlb.setFontScale(0.65f, 0.75f);
		itemnum = 0;
		backboard.setPosition(240,400,Align.center);
		
		rareboard.setPosition(360, 352,Align.center);
		rare.setPosition(386,344,Align.center);
		isee.setPosition(240,232,Align.center);
		confirm.setPosition(240,232,Align.center);
		dailytext1.setPosition(240,520,Align.center);
		dailytext2.setPosition(240,520,Align.center);
		itemimg.setPosition(240,352,Align.center);
		light.setPosition(240,368,Align.center);
		itemnumlb.setSize(80, 32);
		itemnumlb.setAlignment(Align.center);
		itemnumlb.setPosition(288, 328,Align.center);
			
		addActor(backboard);
		addActor(confirm);
		addActor(rareboard);
		addActor(rare);
		addActor(isee);
		addActor(dailytext1);
		addActor(dailytext2);
		addActor(light);
		addActor(itemimg);
		addActor(itemnumlb);
		
		// The size matches the screen so that the center origin set in Show is (240,400) and the
		// popup grows from the screen center.
		setSize(480, 800);
	
		confirm.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning false here means touchUp is never sent to this listener, so getItem
				// cannot run a second time.
				if(getflag){
					return false;
				}else{
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(0.9f);
					GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1f);
				}
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1f);
				// getItem runs only when the touch is released inside the button; a release
				// outside just restores the scale.
				if(!(x > 0 && x < event.getListenerActor().getWidth() && y > 0 &&
					y < event.getListenerActor().getHeight())){
					
				}else{
					getItem();
				}
				
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				// Dragging off the button restores its size early, so the button does not stay
				// shrunk while the finger is outside it.
				if(!(x > 0 && x < event.getListenerActor().getWidth() && y > 0 &&
						y < event.getListenerActor().getHeight())){
						event.getListenerActor().setOrigin(Align.center);
						event.getListenerActor().setScale(1f);
				}
			}
		});
		isee.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9f);
				GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1f);
				if(!(x > 0 && x < event.getListenerActor().getWidth() && y > 0 &&
					y < event.getListenerActor().getHeight())){
					
				}else{
					Hide();
				}
				
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(!(x > 0 && x < event.getListenerActor().getWidth() && y > 0 &&
						y < event.getListenerActor().getHeight())){
						event.getListenerActor().setOrigin(Align.center);
						event.getListenerActor().setScale(1f);
				}
			}
		});
		
		setVisible(false);
		showflag = false;
	}
	/**
	 * 信件开始时动画效果
	 */
	public void getItem(){
		float ax,ay;
		// Picks where the old icon flies to. For example, item 18 shrinks toward (16,752) and item
		// 20 toward (4,640). Any type not listed, meaning 0 to 15, goes to (384,100) and is also
		// recorded as nowchar.
		switch(item){
		case 16:
			ax = 288;
			ay = 4;
			break;
		case 17:
			ax = 288;
			ay = 4;
			break;
		
		case 18:
			ax = 16;
			ay = 752;
			break;
		case 19:
			ax = 344;
			ay = 752;
			break;
		case 20:
			ax = 4;
			ay = 640;
			break;
		case 21:
			ax = 192;
			ay = 752;
			break;
		default:
			ax = 384;
			ay = 100;
			nowchar = item;
			notify(null, "getnewchar");
			break;
		}	
		
		itemnumlb.setVisible(false);
		getflag = true;
		// 1: position tween, 5: scale tween
		Timeline.createSequence()
				.push(Tween.to(itemimg, 1, 0.2f).target(240, 384))
				.push(Tween.to(itemimg, 5, 0.15f).target(1.2f))
				.push(Tween.to(itemimg, 5, 0.1f).target(1))
				.pushPause(0.2f)
				.beginParallel()
					.push(Tween.to(itemimg, 5, 0.3f).target(0))
					.push(Tween.to(itemimg, 1, 0.3f).target(ax, ay))
				.end()
				.pushPause(0.2f)
				.push(Tween.call(new TweenCallback(){
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// Runs while the icon has scale 0, so the swap to the nitem texture, the
						// count and the buttons happen unseen. It re-centres at (240,352) before
						// the final pulse.
						TextureRegion nregion = FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, itemdata[nitem]);
						itemimg.setDrawable(new TextureRegionDrawable(nregion));
						itemimg.setSize(nregion.getRegionWidth(), nregion.getRegionHeight());
						confirm.setVisible(false);
						isee.setVisible(true);
						itemnumlb.setText("x"+nitemnum);
						itemnumlb.setVisible(true);
						dailytext1.setVisible(false);
						dailytext2.setVisible(true);
						itemimg.setPosition(240,352,Align.center);
						itemimg.setScale(0);
						if(nitem<16){
							rare.setVisible(true);
							rareboard.setVisible(true);
							rare.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "rare"+DataManager.getElementAttr(nitem, 1))));
						}else{
							rare.setVisible(false);
							rareboard.setVisible(false);
						}
					}
				}))
				.push(Tween.to(itemimg, 5, 0.15f).target(1.2f))
				.push(Tween.to(itemimg, 5, 0.1f).target(1))
				.start(manager);
	}
	
	public int getNowChar(){
		return nowchar;
	}
	/**
	 * 信件初始化
	 * @param item 更新前道具类型
	 * @param ntype 更新后道具类型
	 * @param itemnum 更新前道具数量
	 * @param nitemnum 更新后道具数量
	 */
	public void Init(int item,int ntype,int itemnum,int nitemnum){
		this.item = item;
		this.nitem = ntype;
		TextureRegion iregion = FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, itemdata[this.item]);
		TextureRegion nregion = FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, itemdata[this.nitem]);
		getflag = false;
		this.nitemnum = nitemnum;
		this.itemnum = itemnum;		
		// When isLogin is true, the popup skips the claim step: it shows nitem and nitemnum with
		// the isee button, and SaveData is not written here.
		if(SaveData.getInstance().isLogin()){
			itemimg.setDrawable(new TextureRegionDrawable(nregion));
			itemimg.setSize(nregion.getRegionWidth(), nregion.getRegionHeight());
			itemimg.setPosition(240,352,Align.center);
			confirm.setVisible(false);
			isee.setVisible(true);
			dailytext1.setVisible(false);
			dailytext2.setVisible(true);
			if(nitem<16){
				rare.setVisible(true);
				rareboard.setVisible(true);
				rare.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "rare"+DataManager.getElementAttr(nitem, 1))));
			}else{
				rare.setVisible(false);
				rareboard.setVisible(false);
			}
			itemnumlb.setText("x"+this.nitemnum);
		}else{
			itemimg.setDrawable(new TextureRegionDrawable(iregion));
			itemimg.setSize(iregion.getRegionWidth(), iregion.getRegionHeight());
			itemimg.setPosition(240,352,Align.center);
			confirm.setVisible(true);
			isee.setVisible(false);
			dailytext1.setVisible(true);
			dailytext2.setVisible(false);
			// Types below 16 store itemnum through setCharpiece. Types 16 to 21 each go to their
			// own SaveData counter and play a sound, so the saved value is the "before" count
			// passed in, not nitemnum.
			if(this.item<16){
				rare.setVisible(true);
				rareboard.setVisible(true);
				rare.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "rare"+DataManager.getElementAttr(this.item, 1))));
				SaveData.getInstance().setCharpiece(this.item, itemnum);
			}else{
				switch(this.item){
				case 16:
					SaveData.getInstance().setKeyNum(itemnum);
					GameAssets.getInstance().SoundPlay(true, true,"getkey", 1f);
					break;
				case 17:
					SaveData.getInstance().setGoldKeyNum(itemnum);
					GameAssets.getInstance().SoundPlay(true, true,"getkey", 1f);
					break;
				case 18:
					SaveData.getInstance().setGoldNum(itemnum);
					GameAssets.getInstance().SoundPlay(true, true,"getgold", 1f);
					
					break;
				case 19:
					SaveData.getInstance().setJewelNum(itemnum);
					GameAssets.getInstance().SoundPlay(true, true,"getjewel", 1f);
					break;
				case 20:
					SaveData.getInstance().setTicketNum(itemnum);
					GameAssets.getInstance().SoundPlay(true, true,"getticket", 1f);
					break;
				case 21:
					SaveData.getInstance().setUpgradePiecesNum(itemnum);
					GameAssets.getInstance().SoundPlay(true, true,"getticket", 1f);
					break;
			}	
				rare.setVisible(false);
				rareboard.setVisible(false);
			}
			itemnumlb.setText("x"+this.itemnum);
		}
		Show();
	}
	/**信件显示函数**/
	public void Show(){
		this.setVisible(true);
		showflag = true;
		// Starts at scale 0 and tweens to 1 over 0.3s, pivoting on the center origin set just
		// after.
		this.setScale(0);
		this.setOrigin(Align.center);
		GameAssets.getInstance().SoundPlay(true, true,"boardappear", 1f);
		RalriNoSystem.game.ptm.loginptl.playAllEffect(240, 400);
		// The shared particle effect is added to this group and brought to the front on each Show,
		// so it draws above the board and icon.
		addActor(RalriNoSystem.game.ptm.loginptl);
		RalriNoSystem.game.ptm.loginptl.toFront();
		Timeline.createSequence().push(Tween.to(this, 5, 0.3f).target(1)).start(manager);
	}
	public void Hide(){
		// The effect stops at once, but showflag, visibility and the "close" notice change only
		// after the 0.3s shrink finishes. Until then CancelBack still sees showflag true, but
		// hiding keeps another Hide from starting.
		if(hiding){
			return;
		}
		hiding = true;
		// The particles stop at once, while the group shrinks to scale 0 over 0.3s before the
		// callback clears showflag and hides it.
		RalriNoSystem.game.ptm.loginptl.stopDraw();
		Timeline.createSequence().push(Tween.to(this, 5, 0.3f).target(0))
				.push(Tween.call(new TweenCallback(){
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						showflag = false;
						hiding = false;
						LoginGet.this.notify(null, "close");
						setVisible(false);
					}
				}))
				.start(manager);
		
	}
	public boolean getShowFlag(){
		return showflag;
	}
	
	@Override
	public void notify(Object obj, String msg) {
		
	}
	@Override
	public void dispose() {
		this.clear();
		manager.killAll();
	}
	/**
	 * Returns true whenever the popup is showing, including during an unfinished Hide, so the back
	 * action is consumed and not passed further.
	 */
	public boolean CancelBack() {
		if(showflag){
			this.Hide();
			return true;
		}else{
			return false;
		}
	}
	@Override
	public void act(float delta) {
		if(showflag){
			blackback.act(delta);
		}
		super.act(delta);
		// The tweens update after the children act, so this frame's tween values are drawn in the
		// next draw call.
		manager.update(delta);
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {		
		// The dim background is drawn before super.draw so that all children appear on top of it.
		if(showflag){
			blackback.draw(batch, parentAlpha);
		}
		super.draw(batch, parentAlpha);
	}
}
