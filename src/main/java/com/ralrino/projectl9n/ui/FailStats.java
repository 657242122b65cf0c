/*
 * Builds a full-screen result panel for a lost stage: it lays out boards, item slots and two
 * buttons, adds the earned experience to the save data, then slides in and counts the score and
 * gold bonus up on screen. Init must run before Show, because Init fills the item slots, applies
 * level-ups and sets the count rates. Show plays a tween timeline whose last callback sets sflag.
 * From then on act counts the score, hands over to the gold count, and bounces the upgrade button
 * every 1.5 s. All tweens run on the panel's own TweenManager, which act advances each frame, and
 * either button sends its message through notify and hides the panel.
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
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class FailStats extends Group implements Disposable,IBsuEventListener{
	//背景
	private Image blackback;//遮罩用
	private Image backboard;//背景板
	private Image itemboard;//收得道具板背景
	private Image starback;//星星背景
	private Image expboard;//经验槽
	private Image scoreboard;//分数奖励背景
	//动画
	private Image confirm;
	private Image upgrade;
	private Image win;
	/**
	 * Pixel size of the expbar region, read once in the constructor.
	 */
	private float expwidth;
	private float expheight;
	private Image expstep;
	//标签
	private Label lv;
	private Label exp;
	private Label score;
	private Label gold;
	private Label lvup;
	//获得道具
	private Image[] light=new Image[3];
	private Image[] shadow=new Image[3];
	/**
	 * Drives every tween started by Show and setButtonMove; it only advances when act calls
	 * update, and dispose kills whatever is still queued on it.
	 */
	private TweenManager manager=new TweenManager();
	//道具显示
	private Image[] itemimg=new Image[3];
	private TextureRegion expregion=new TextureRegion();
	private Label[] itemnum=new Label[3];
	/**
	 * Indexed by the first three entries of itemdata, since Init looks up itemname[itemdata[i]],
	 * so those values must lie between 0 and 22.
	 */
	private String[] itemname={ "icon_key", "icon_luxkey", "icon_goldpack", "icon_jewelpack",
			"icon_ticket", "icon_stamina" ,
			"0_0_a1","1_0_a1","2_0_a1","3_0_a1",
			"0_1_a1","1_1_a1","2_1_a1","3_1_a1",
			"0_2_a1","1_2_a1","2_2_a1","3_2_a1",
			"0_3_a1","1_3_a1","2_3_a1","3_3_a1",
			"crystal1"};
	private int[] itemdata=new int[6];//0,1,2圖片,3,4,5數量
	//数据
	private int scorenum;
	private int expnum;
	private int goldnum;
	/**
	 * Seconds since the last upgrade-button bounce; act subtracts 1.5 rather than zeroing it, so
	 * leftover time carries into the next period.
	 */
	private float nfreshtime;//刷新时间
	/**
	 * Score counting runs while sflag is set; when it finishes act sets gflag, so gold counts only
	 * after the score has reached its total.
	 */
	private boolean sflag;
	private boolean gflag;
	private float snum;//分数
	private float gnum;//金钱
	/**
	 * Units per second for the count-up, set by Init to half of each total so each count takes
	 * about two seconds.
	 */
	private float srate;
	private float grate;
	//基础动画
	private boolean showflag;
	public FailStats() {
		// Registers the tween accessor for every Actor, which the Tween.to calls in Show and
		// setButtonMove need for their numbered tween types.
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		// Every position below is in this 480 by 800 space.
		this.setBounds(0, 0, 480, 800);
		blackback=new Image(GameAssets.getInstance().blackback);
		backboard=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"loseboard"));
		itemboard=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"itemplate"));
		starback=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"loseback"));
		expboard=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"expbanner"));
		scoreboard=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"scoregoldbanner"));
		confirm=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"btn_ok"));
		upgrade=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"btn_failupgrade"));
		win=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"text_lose"));
		expregion.setRegion(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"expbar"));
		expwidth=expregion.getRegionWidth();
		expheight=expregion.getRegionHeight();
		expstep=new Image(expregion);
		lv=WidgetFactory.getLabel(GameAssets.getInstance().stats_playerlevel, "LV.99");
		lv.setFontScale(0.5f,0.65f);
		exp=WidgetFactory.getLabel(GameAssets.getInstance().stats_playerexp, "9999/9999");
		exp.setFontScale(0.5f,0.65f);
		score=WidgetFactory.getLabel(GameAssets.getInstance().stats_finalnum, "Score 999999");
		score.setFontScale(0.75f,0.75f);
		gold=WidgetFactory.getLabel(GameAssets.getInstance().stats_finalnum, "Gold 9999");
		gold.setFontScale(0.5f,0.65f);
		lvup=WidgetFactory.getLabel(GameAssets.getInstance().detail_changestatus, "Level Up ▲");
		lvup.setFontScale(0.5f,0.65f);
		itemimg[0]=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres,"icon_stamina"));
		itemimg[1]=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres,"icon_stamina"));
		itemimg[2]=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres,"icon_stamina"));
		itemnum[0]=WidgetFactory.getLabel(GameAssets.getInstance().stats_itemnum,"x99");
		itemnum[1]=WidgetFactory.getLabel(GameAssets.getInstance().stats_itemnum,"x99");
		itemnum[2]=WidgetFactory.getLabel(GameAssets.getInstance().stats_itemnum,"x99");
		itemnum[0].setFontScale(0.5f,0.65f);
		itemnum[1].setFontScale(0.5f,0.65f);
		itemnum[2].setFontScale(0.5f,0.65f);
		blackback.setBounds(0, 0, 480, 800);
		// Half alpha lets the screen behind show through the backdrop.
		blackback.setColor(1,1,1,0.5f);
		backboard.setOrigin(Align.center);
		backboard.setPosition(240,384, Align.center);
		itemboard.setOrigin(Align.center);
		itemboard.setPosition(240,320, Align.center);
		starback.setOrigin(Align.center);
		starback.setPosition(240,528, Align.center);
		expboard.setOrigin(Align.center);
		expboard.setPosition(240,396, Align.center);
		scoreboard.setOrigin(Align.center);
		scoreboard.setPosition(240,388, Align.center);
		light[0]=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"itemlight"));
		light[1]=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"itemlight"));
		light[2]=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"itemlight"));
		shadow[0]=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"itemshadow"));
		shadow[1]=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"itemshadow"));
		shadow[2]=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"itemshadow"));
		light[0].setOrigin(Align.center);
		// Each light and shadow is centred on x 154, 240 or 324, the same columns used for
		// itemimg.
		light[0].setPosition(154-light[0].getWidth()/2, 228);
		light[1].setOrigin(Align.center);
		light[1].setPosition(240-light[1].getWidth()/2, 228);
		light[2].setOrigin(Align.center);
		light[2].setPosition(324-light[2].getWidth()/2, 228);
		shadow[0].setOrigin(Align.center);
		shadow[0].setPosition(154-shadow[0].getWidth()/2, 216);
		shadow[1].setOrigin(Align.center);
		shadow[1].setPosition(240-shadow[1].getWidth()/2, 216);
		shadow[2].setOrigin(Align.center);
		shadow[2].setPosition(324-shadow[2].getWidth()/2, 216);
		// Buttons are drawn at three quarters of their region size; the origin is set after
		// resizing so the press scale pivots on the new centre.
		confirm.setSize(confirm.getWidth()*3/4, confirm.getHeight()*3/4);
		upgrade.setSize(upgrade.getWidth()*3/4, upgrade.getHeight()*3/4);
		confirm.setOrigin(Align.center);
		confirm.setPosition(160,144,Align.center);
		upgrade.setOrigin(Align.center);
		upgrade.setPosition(320,144,Align.center);
		win.setOrigin(Align.center);
		win.setPosition(240, 720, Align.center);
		// The title stays hidden until Show fades and shrinks it in.
		win.setVisible(false);
		// Add order sets draw order: boards first, then buttons, title, lights and shadows, while
		// score, item icons and counts are added later and draw on top of all of these.
		this.addActor(backboard);
		this.addActor(itemboard);
		this.addActor(starback);
		this.addActor(scoreboard);
		this.addActor(confirm);
		this.addActor(upgrade);
		this.addActor(win);
		this.addActor(light[0]);
		this.addActor(light[1]);
		this.addActor(light[2]);
		this.addActor(shadow[0]);
		this.addActor(shadow[1]);
		this.addActor(shadow[2]);
		lv.setSize(64, 24);
		lv.setAlignment(Align.center);
		lv.setPosition(104, 400, Align.center);
		exp.setSize(128, 24);
		exp.setAlignment(Align.center);
		exp.setPosition(352, 404, Align.center);
		score.setSize(64, 24);
		score.setAlignment(Align.center);
		score.setPosition(240, 389, Align.center);
		gold.setSize(64, 24);
		gold.setAlignment(Align.center);
		gold.setPosition(332, 360, Align.center);
		lvup.setSize(64, 24);
		lvup.setAlignment(Align.center);
		lvup.setPosition(288, 404, Align.center);
		expstep.setPosition(158, 392);
		itemimg[0].setPosition(154,256,Align.center);
		itemimg[1].setPosition(240,256,Align.center);
		itemimg[2].setPosition(324,256,Align.center);
		itemnum[0].setSize(32, 24);
		itemnum[0].setAlignment(Align.center);
		itemnum[0].setPosition(168, 224, Align.center);
		itemnum[1].setSize(32, 24);
		itemnum[1].setAlignment(Align.center);
		itemnum[1].setPosition(252, 224, Align.center);
		itemnum[2].setSize(32, 24);
		itemnum[2].setAlignment(Align.center);
		itemnum[2].setPosition(336, 224, Align.center);
		this.addActor(score);
		this.addActor(itemimg[0]);
		this.addActor(itemimg[1]);
		this.addActor(itemimg[2]);
		this.addActor(itemnum[0]);
		this.addActor(itemnum[1]);
		this.addActor(itemnum[2]);
		blackback.setVisible(false);
		confirm.addListener(new InputListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				// Shrinks the button to 90% while pressed; returning true makes scene2d deliver
				// the matching touchUp and touchDragged to this listener.
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9f);
				GameAssets.getInstance().SoundPlay(true,true,"btnpress",1);
				return true;
			}
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1);
				// x and y are local to the button, so the action fires only when the release lands
				// inside its bounds; a release outside just restores the scale.
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight()){
					//返回地图
					FailStats.this.notify(null, "backtomap");
					Hide();
				}
			}
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				// Dragging off the button restores its full size to show the press is cancelled;
				// dragging back in does not shrink it again.
				if(!(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight())){
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1);
				}
			}
		});
		upgrade.addListener(new InputListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9f);
				GameAssets.getInstance().SoundPlay(true,true,"btnpress",1);
				return true;
			}
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1);
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight()){
					//返回地图进入角色培养
					FailStats.this.notify(null, "backtomapup");
					Hide();
				}
			}
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(!(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight())){
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1);
				}
			}
		});
		this.setVisible(false);
		showflag=false;
	}
	/**
	 * Fills the panel for one result and writes the experience into the save data; itemdat needs
	 * at least six entries, with item indices in 0..2 (negative for an empty slot) and counts in
	 * 3..5.
	 */
	public void Init(int[] itemdat,int score,int exp,int gold){//参数：道具数据，分数，经验，金币
		//数据 根据传入数据存档
		scorenum=score;
		expnum=exp;
		goldnum=gold;
		// The caller's array is kept as it is, not copied.
		itemdata=itemdat;
		this.score.setText("Score 0");
		this.gold.setText("Bonus 0 G");
		//经验，自动升级
		int nowexp=SaveData.getInstance().getMainExp()+exp;
		int lv=SaveData.getInstance().getMainLv();
		int nexp=0;
		int num=0;
		light[0].setVisible(false);
		light[1].setVisible(false);
		light[2].setVisible(false);
		shadow[0].setVisible(false);
		shadow[1].setVisible(false);
		shadow[2].setVisible(false);
		itemimg[0].setVisible(false);
		itemimg[1].setVisible(false);
		itemimg[2].setVisible(false);
		itemnum[0].setText("");
		itemnum[1].setText("");
		itemnum[2].setText("");
		// Filled slots are packed from the left: with itemdat {4, -1, 22, 2, 0, 1}, slot 0 shows
		// icon_ticket x2, slot 1 shows crystal1 x1, and slot 2 stays hidden.
		for(int i=0;i<3;i++){
			if(itemdata[i]>=0){
				light[num].setVisible(true);
				shadow[num].setVisible(true);
				itemimg[num].setVisible(true);
				itemnum[num].setText("x"+itemdata[i+3]);
				TextureRegion region=FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, itemname[itemdata[i]]);
				itemimg[num].setDrawable(new TextureRegionDrawable(region));
				itemimg[num].setSize(region.getRegionWidth(), region.getRegionHeight());
				itemimg[num].setOrigin(Align.center);
				num++;
			}
		}
		// setSize changed each icon's size, so the icons are centred on their columns again;
		// without this a larger icon would be off-centre.
		itemimg[0].setPosition(154,256,Align.center);
		itemimg[1].setPosition(240,256,Align.center);
		itemimg[2].setPosition(324,256,Align.center);
		// Each pass pays the current level's requirement and raises the level by one, so several
		// levels can be gained at once; the test is strict, so experience equal to the requirement
		// does not level up. Example: saved 80 plus 50 gives 130; if the level needs 100, one
		// level-up leaves 30, which is then saved.
		while(nowexp>(nexp=DataManager.getMainExp(lv))){
			nowexp-=nexp;
			SaveData.getInstance().setMainLvUp();
			lv++;
		}
		SaveData.getInstance().setMainExp(nowexp);
		this.exp.setText("-/-");
		// The label shows the saved level plus one.
		this.lv.setText("Lv."+(SaveData.getInstance().getMainLv()+1));
		nfreshtime=0;
		gnum=0;
		snum=0;
		// Half the total per second: a score of 1000 counts at 500 per second and reaches its
		// total after about 2 s.
		grate=goldnum/2f;
		srate=scorenum/2f;
		gflag=false;
		sflag=false;
	}
	public void Show(){
		win.setColor(1,1,1,0);
		win.setScale(2.5f);
		win.setVisible(true);
		GameAssets.getInstance().SoundPlay(true,true,"boardappear",1);
		setVisible(true);
		toFront();
		setScale(1);
		blackback.setVisible(true);
		showflag=true;
		setOrigin(Align.center);
		setPosition(240,1280,Align.center);
		// Starting from y 1280, the panel is tweened toward (240, 400) over 0.2 s, then runs three
		// 0.1 s type-2 steps through (1.2, 0.8), (0.9, 1.1) and (1, 1), then two title tweens in
		// parallel for 1 s, then the score-start callback, then one last 0.1 s title tween.
		Timeline.createSequence()
		.push(Tween.to(this, 1, 0.2f).target(240, 400).ease(Linear.INOUT))
		.push(Tween.call(new TweenCallback(){
			public void onEvent(int type, BaseTween<?> source) {
				// The origin moves to (240, 128) before the three type-2 steps, so they pivot
				// there instead of at the panel's centre.
				setOrigin(240, 128);
				GameAssets.getInstance().SoundPlay(true,true,"win",1);
			}
		}))
		.push(Tween.to(this, 2, 0.1f).target(1.2f, 0.8f).ease(Linear.INOUT))
		.push(Tween.to(this, 2, 0.1f).target(0.9f, 1.1f).ease(Linear.INOUT))
		.push(Tween.to(this, 2, 0.1f).target(1, 1).ease(Linear.INOUT))
		.beginParallel().push(Tween.to(win, 5, 1).target(1.5f).ease(Linear.INOUT)).push(Tween.to(win, 4, 1).target(1).ease(Linear.INOUT)).end()
		.push(Tween.call(new TweenCallback(){
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				// The message goes through this class's own notify.
				FailStats.this.notify(null, "shock");
				// Because the count starts here, the score stays at 0 until the title tweens end.
				sflag=true;
			}
		}))
		.push(Tween.to(win, 5, 0.1f).target(1).ease(Linear.INOUT)).start(manager);
	}
	/**
	 * Three tweens on the upgrade button, 0.4 s in all; act starts a new run only every 1.5 s, so
	 * runs do not overlap.
	 */
	public void setButtonMove(){
		//升级按钮弹跳动画
		Timeline.createSequence()
		.push(Tween.to(upgrade, 2, 0.15f).target(0.9f, 1.1f))
		.push(Tween.to(upgrade, 2, 0.1f).target(1.05f, 0.95f))
		.push(Tween.to(upgrade, 2, 0.15f).target(1, 1)).start(manager);
	}
	public void ItemShow(){
	}
	public void Hide(){
		this.setVisible(false);
		// Clearing showflag stops the backdrop from drawing and makes CancelBack return false.
		showflag=false;
	}
	@Override
	public void notify(Object obj, String msg) {
	}
	@Override
	public void dispose() {
		// clear removes the children and listeners; killAll then drops any tween still queued on
		// the manager.
		clear();
		manager.killAll();
	}
	@Override
	public void act(float delta) {
		// The backdrop is not a child, so super.act would not reach it.
		if(showflag){
			blackback.act(delta);
		}
		super.act(delta);
		manager.update(delta);
		nfreshtime+=delta;
		// For example, an accumulated 1.6 s triggers a bounce and leaves 0.1, so the next bounce
		// comes 1.4 s later.
		if(nfreshtime>1.5f){
			nfreshtime-=1.5f;
			setButtonMove();
		}
		if(sflag){
			// Once snum reaches scorenum it is clamped there and the gold count takes over; a
			// score of 0 hands over on the first frame.
			snum+=(srate)*delta;
			if(snum>=scorenum){
				gflag=true;
				sflag=false;
				snum=scorenum;
				score.setText("Score: "+snum);
			}
		}
		if(gflag){
			gnum+=(grate)*delta;
			// Gold is clamped to goldnum in the same way, and then counting stops.
			if(gnum>goldnum){
				gflag=false;
				gnum=goldnum;
			}
		}
		// Both labels are rewritten every frame with the counts truncated to whole numbers.
		score.setText("Score "+(int)snum);
		gold.setText("Bonus "+(int)gnum+" G");
	}
	/**
	 * Lets the caller ask whether the panel is open, which is true between Show and Hide.
	 */
	public boolean CancelBack(){
		return showflag;
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(showflag){
			// Drawn before super.draw applies the group's transform, so the backdrop stays a full
			// 480 by 800 under the panel while the panel slides and squashes.
			blackback.draw(batch, parentAlpha);
		}
		super.draw(batch, parentAlpha);
	}
}
