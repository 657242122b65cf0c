/*
 * Builds and animates the pop-up that appears before a level starts, in three layouts: normal
 * stage, daily challenge and special adventure stage. The constructor creates and places every
 * widget once and hides the group. Init loads the level data for the chosen mode, and setImgShow
 * turns on only that layout's widgets. Show then scales the group in and, for normal stages,
 * reveals earned stars, the enemy and any tutorial hints. The close, start and go buttons end in
 * Hide or in notify messages, and every tween runs on one private TweenManager that act advances
 * each frame.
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
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.group.GuideCover;
import com.ralrino.projectl9n.group.GuideTextGroup;
import com.ralrino.projectl9n.spine.GuideHandSpine;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;
import com.ralrino.projectl9n.tweengroup.EnemyTween;

/**
* 描述：关卡开始信息弹出
*/
public class StartUp extends Group implements Disposable,IBsuEventListener {

	/**
	 * Filled star images sit exactly over the empty frames in starboard, and each index maps to
	 * the same slot (0 left, 1 middle, 2 right); they are hidden until StarShow reveals earned
	 * ones.
	 */
	private Image[] star = new Image[3]; //星星
	private Image[] starboard = new Image[3]; //星星框
	/**
	 * Every timeline this pop-up starts runs on this manager, so act must update it each frame,
	 * and Hide's killAll stops any pending star or button animation.
	 */
	private TweenManager manager = new TweenManager();
	private Group ngroup = new Group();
	private Group tscoregroup = new Group();
	private EnemyTween et = new EnemyTween();
	private GuideTextGroup guidetext = new GuideTextGroup(); //用于指导新人提示的UI
	private GuideHandSpine hand = new GuideHandSpine(); //用于指导新人点击的手
	
	//Challenge的数据
	private Image ctitle,ticket,go,cmidboard,cruletitle;
	private Label ticketnum,crulelb;
	
	private Image ssmainboard;//普通剧情图
	private Image backboard,closebtn,scoreboard,starconboard,starback,enemyback,startbtn,stage,blackback,mainback;//通用图标
	private Image sstageboard;//小关卡主面板
	private Image sstitle,attention;//小关卡标题与提示
	private Label sstagenum;//小关卡编号
	/**
	 * item, ishadow and itemnum are parallel arrays indexed by reward slot 0 to 2, used only by
	 * the special-stage layout.
	 */
	private Image shadow,item[] = new Image[3];
	private Image[] ishadow = new Image[3];
	private Label starcon,topscore;//满足星星的条件描述;最高分
	private Label enemylv; //敌人等级
	private Label stagenumlb; //显示当前关卡的数量
	private Label[] itemnum = new Label[3]; //道具的数量
	/**
	 * Indexed by the value of StageData.itemdata[0..2], so every non-negative item id must be
	 * below this array's length of 23.
	 */
	private String[] itemname = {"icon_key","icon_luxkey","icon_goldpack","icon_jewelpack","icon_ticket","icon_stamina",
			  "0_0_a1","1_0_a1","2_0_a1","3_0_a1","0_1_a1","1_1_a1","2_1_a1","3_1_a1","0_2_a1","1_2_a1","2_2_a1","3_2_a1",
			  "0_3_a1","1_3_a1","2_3_a1","3_3_a1","crystal3"}; //道具的名字
	/**
	 * mode is the internal layout code, not the argument given to Init: Init maps its argument -1
	 * to 1, 1 to 2 and anything else to 0.
	 */
	private int mode,stagenum; //0为普通冒险,1为挑战模式,2为特殊关卡
	/**
	 * True from the start of Show until Hide's closing callback; it gates the manual drawing of
	 * blackback and lets CancelBack report whether the pop-up was open.
	 */
	private boolean showflag; //显示标识
	private float nfreshtime; //按钮动画计时,每1.5秒播放一次
	/**
	 * Three x-centres per item count: entries 0-2 for one item, 3-5 for two, 6-8 for three, read
	 * as data[(count-1)*3+slot].
	 */
	private int[] data = {240,240,240,176,304,304,144,240,336}; //道具位置数据
	
	public StartUp(){	
		ngroup.setSize(480, 800);
		// Registers the accessor for all Actor tweens, which the integer tween types used
		// throughout this class rely on.
		Tween.registerAccessor( Actor.class, new ActorAccessor());
		// The group covers a 480x800 area, and every setPosition(..., 1) below places an actor's
		// centre in that space.
		setBounds(0, 0, 480, 800);
		stagenumlb = WidgetFactory.getLabel(GameAssets.getInstance().stup_stagenum,"");
		topscore = WidgetFactory.getLabel(GameAssets.getInstance().stup_score, "");
		topscore.setFontScale(0.6f, 0.8f);
		ssmainboard = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"winboard"));
		backboard = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"mainboard"));
		closebtn = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"btn_close"));
		scoreboard = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"jifenkuang"));
		starconboard = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"missionboard"));
		enemyback = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"platform"));
		starback = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"starback"));
		startbtn = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"enniu"));
		stage = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"text_stage"));
		// blackback is never added as a child; act and draw handle it by hand so it renders behind
		// all children while showflag is set.
		blackback = new Image(GameAssets.getInstance().blackback);
		starboard[0] = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"starempty2"));
		starboard[1] = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"starempty1"));
		starboard[2] = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"starempty2"));
		star[0] = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"starfull2"));
		star[1] = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"starfull1"));
		star[2] = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"starfull2"));
		shadow = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"itemshadow"));
		//进行初始数据部署
		starcon = WidgetFactory.getLabel(GameAssets.getInstance().stup_detail,
				"Press star for more message");
		starcon.setFontScale(0.4f, 0.5f);
		starcon.setSize(192, 26);
		starcon.setAlignment(1);
		starcon.setPosition(240, 458, 1);
		enemylv = WidgetFactory.getLabel(GameAssets.getInstance().ptr_lv,"Lv.1");
		enemylv.setFontScale(0.5f, 0.6f);
		enemylv.setSize(48, 24);
		enemylv.setAlignment(1);
		enemylv.setPosition(272, 296, 1);
		//部件的添加
		addActor(ssmainboard);
		addActor(backboard);
		addActor(starback);
		addActor(enemyback);
		addActor(scoreboard);
		addActor(closebtn);
		addActor(starconboard);
		addActor(startbtn);
		addActor(stagenumlb);
		addActor(starboard[0]);
		addActor(starboard[1]);
		addActor(starboard[2]);
		addActor(star[0]);
		addActor(star[1]);
		addActor(star[2]);
		blackback.setBounds(0, 0, 480, 800);
		blackback.setColor(1,1,1,0.5f);
		blackback.setOrigin(1);
		backboard.setOrigin(1);
		backboard.setPosition(240, 384, 1);
		enemyback.setOrigin(1);
		enemyback.setPosition(240, 320, 1);
		starback.setOrigin(1);
		starback.setPosition(240, 496, 1);
		starconboard.setOrigin(1);
		starconboard.setPosition(240, 448, 1);
		stage.setOrigin(1);
		stage.setPosition(192, 672, 1);
		scoreboard.setOrigin(1);
		scoreboard.setPosition(112, 608, 1);
		startbtn.setOrigin(1);
		startbtn.setPosition(240, 192, 1);
		closebtn.setOrigin(1);
		closebtn.setPosition(416, 608, 1);
		//设置星星位置
		starboard[0].setOrigin(1);
		// The frames are placed by their left edge, width/2 left of centres 128, 240 and 352, so
		// star and frame of the same index line up.
		starboard[0].setPosition(128-starboard[0].getWidth()/2, 464);
		starboard[1].setOrigin(1);
		starboard[1].setPosition(240-starboard[1].getWidth()/2, 464);
		starboard[2].setOrigin(1);
		starboard[2].setPosition(352-starboard[2].getWidth()/2, 464);
		star[0].setOrigin(1);
		// Stars use their frame's width for the offset, which keeps each star centred on its frame
		// only if both regions are the same width.
		star[0].setPosition(128-starboard[0].getWidth()/2, 464);
		star[1].setOrigin(1);
		star[1].setPosition(240-starboard[1].getWidth()/2, 464);
		star[2].setOrigin(1);
		star[2].setPosition(352-starboard[2].getWidth()/2, 464);
		stagenumlb.setAlignment(1);
		stagenumlb.setSize(384, 48);
		stagenumlb.setPosition(240, 676, 1);
		topscore.setAlignment(1);
		topscore.setSize(80, 32);
		topscore.setPosition(40, 16, 1);
		tscoregroup.setSize(80, 32);
		tscoregroup.setOrigin(1);
		// The best-score label lives in this small group so it can be tilted 5 degrees about its
		// centre without rotating the label's own layout.
		tscoregroup.setRotation(5);
		tscoregroup.setPosition(104, 616, 1);
		addActor(stagenumlb);
		addActor(tscoregroup);
		addActor(starcon);
		tscoregroup.addActor(topscore);
		// The pop-up starts hidden; it becomes visible only through Init, which ends by calling
		// Show.
		setVisible(false);
		showflag = false;
		et.setVisible(false);
		shadow.setVisible(false);
		//初始化challenge的数据
		ctitle = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"text_dailychallenge"));
		ticket = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_gameres,"icon_ticket"));
		go = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"btn_go"));
		cmidboard = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"challengemain"));
		cruletitle = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"text_challengerule"));
		ticketnum = WidgetFactory.getLabel(GameAssets.getInstance().stats_itemnum,"");
		crulelb = WidgetFactory.getLabel(GameAssets.getInstance().detail_challengerule,
				"Infinite enemies! Challenge and obtain gold by score! Free 2 chances everyday!");
		crulelb.setFontScale(0.5f, 0.6f);
		addActor(cmidboard);
		addActor(ctitle);
		addActor(ticket);
		addActor(ticketnum);
		addActor(go);
		addActor(cruletitle);
		addActor(crulelb);
		ctitle.setOrigin(1);
		ctitle.setPosition(240, 672, 1);
		ticket.setOrigin(1);
		ticket.setPosition(240, 460, 1);
		ticketnum.setOrigin(1);
		ticketnum.setSize(48, 24);
		ticketnum.setAlignment(1);
		ticketnum.setPosition(272, 432, 1);
		go.setOrigin(1);
		go.setPosition(240, 176, 1);
		cmidboard.setOrigin(1);
		cmidboard.setPosition(240, 400, 1);
		cruletitle.setOrigin(1);
		cruletitle.setPosition(240, 340, 1);
		crulelb.setSize(256, 80);
		crulelb.setWrap(true);//自动换行
		// With wrap on, the text flows inside the 256x80 box and starts at its top-left corner.
		crulelb.setAlignment(Align.topLeft); //设置对齐
		crulelb.setPosition(240, 288, 1);
		backboard.setScale(1f,1.1f);
		// The shared star-burst effect actor is added here and re-added in Init, because addActor
		// on an actor that already has a parent moves it to this group.
		addActor(RalriNoSystem.game.ptm.starappear);
		addActor(enemylv);
		enemylv.toFront();
		enemylv.setVisible(false);
		//初始化sstage的数据
		sstageboard = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"adventuremain"));
		mainback = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"adventuretype1"));
		sstitle = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"text_adventurestage"));
		attention = new Image(FuncTools.getTextureRegion
				(GameAssets.getInstance().pck_uires,"text_attention"));
		sstagenum = WidgetFactory.getLabel(GameAssets.getInstance().new_commonyellow, "233");
		sstagenum.setFontScale(0.8f);
		addActor(mainback);
		addActor(sstageboard);
		addActor(sstagenum);
		addActor(sstitle);
		addActor(attention);
		// Items start in fixed slots 96 px apart (x = 144, 240, 336); Init moves them to centred
		// positions from data once it knows how many are shown.
		for(int i=0;i<3;i++){
			item[i] = new Image(FuncTools.getTextureRegion
					(GameAssets.getInstance().pck_gameres,"icon_key"));
			ishadow[i] = new Image(FuncTools.getTextureRegion
					(GameAssets.getInstance().pck_uires,"adventureitemshadow"));
			item[i].setOrigin(1);
			item[i].setPosition(i*96+144, 496, 1);
			ishadow[i].setOrigin(1);
			ishadow[i].setPosition(i*96+144, 464, 1);
			addActor(ishadow[i]);
			addActor(item[i]);
			itemnum[i] = WidgetFactory.getLabel(GameAssets.getInstance().new_commonwhite, "233");
			itemnum[i].setFontScale(0.5f, 0.65f);
			addActor(itemnum[i]);
		}
		sstageboard.setOrigin(1);
		sstageboard.setPosition(240, 448, 1);
		mainback.setOrigin(1);
		mainback.setPosition(240, 544, 1);
		sstagenum.setOrigin(1);
		sstagenum.setSize(64, 32);
		sstagenum.setAlignment(1);
		sstagenum.setPosition(136, 612,1);
		ssmainboard.setOrigin(1);
		ssmainboard.setPosition(240, 400, 1);
		attention.setOrigin(1);
		attention.setPosition(240, 396, 1);
		sstitle.setOrigin(1);
		sstitle.setPosition(240, 720, 1);
		//closebtn录入
		closebtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1f);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9f);
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1f);
				if((x>0&&x<event.getListenerActor().getWidth())&&
						(y>0&&y<event.getListenerActor().getHeight())){
					Hide();
				}
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);				
				// Dragging out of bounds only restores the scale; the touch is not cancelled, but
				// a release outside still does nothing.
				if(!((x>0&&x<event.getListenerActor().getWidth())&&
						(y>0&&y<event.getListenerActor().getHeight()))){
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1f);
				}	
			}
		});
		//startbtn录入
		startbtn.addListener(new InputListener(){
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
				if((x>0&&x<event.getListenerActor().getWidth())&&
						(y>0&&y<event.getListenerActor().getHeight())){
					// The start needs at least one unit of vit; otherwise the "novit" message is
					// sent and nothing is spent.
					if(SaveData.getInstance().getVit()>0){
						StartUp.this.notify(null, "gamestart");
						SaveData.getInstance().VitCost();//开始关卡将少一格体力值
						RalriNoSystem.game.ptm.starappear.stopDraw();
						// Guide steps 2 and 13 are the tutorial points where the fight button is
						// highlighted; pressing it removes the text, hand and cover, and advances
						// the step.
						if(SaveData.getInstance().getGuideStep()==2
								||SaveData.getInstance().getGuideStep()==13){
							//点击以后即会清除UI上的所有提示
							guidetext.Hide();
							hand.setVisible(false);
							GuideCover.getInstance().getCover().setVisible(false);
							SaveData.getInstance().setGuideStep();
						}
					}else {
						StartUp.this.notify(null, "novit");
					}
				}
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);				
				if(!((x>0&&x<event.getListenerActor().getWidth())&&
						(y>0&&y<event.getListenerActor().getHeight()))){
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1f);
				}	
			}
		});
		//挑战模式的录入
		go.addListener(new InputListener(){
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
				if((x>0&&x<event.getListenerActor().getWidth())&&
						(y>0&&y<event.getListenerActor().getHeight())){
					// A chance count of zero or less sends "nochance"; otherwise "challengestart"
					// is sent before setChallengeChance updates the saved count.
					if(SaveData.getInstance().getChallengeChance()<=0){
						StartUp.this.notify(null, "nochance");
					}else {
						StartUp.this.notify(null, "challengestart");
						RalriNoSystem.game.ptm.starappear.stopDraw();
						SaveData.getInstance().setChallengeChance();
					}
				}
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);				
				if(!((x>0&&x<event.getListenerActor().getWidth())&&
						(y>0&&y<event.getListenerActor().getHeight()))){
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1f);
				}	
			}
		});
		for(int i=0;i<3;i++){
			// The index is stored as the actor's name so one listener body can recover which slot
			// was touched with Integer.valueOf.
			star[i].setName(""+i);
			star[i].addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					int idx = Integer.valueOf(event.getListenerActor().getName());
					//显示星星条件
					starcon.setText(DataManager.getStarCondition(idx));
					StarTouch(idx);
					// super.touchDown from InputListener returns false, so these listeners take no
					// later touchUp or drag events for this touch.
					return super.touchDown(event, x, y, pointer, button);
				}
			});
			starboard[i].setName(""+i);
			starboard[i].addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					int idx = Integer.valueOf(event.getListenerActor().getName());
					//显示星星条件
					starcon.setText(DataManager.getStarCondition(idx));
					StarTouch(idx);
					return super.touchDown(event, x, y, pointer, button);
				}
			});
		}		
	}
	
	//关卡显示样式与主动画设置
	public void Init(int num,int mode){
		// Argument -1 selects the challenge layout and 1 the special stage; for example Init(4, 1)
		// loads special stage 4 of the current world and shows "S-5".
		if(mode == -1){
			this.mode = 1;
			enemyback.setVisible(false);
			StageData.getInstance().getChallengeData();
			crulelb.setText("Infinite enemies! Challenge and obtain gold by score! Free 2 chances everyday!");
			crulelb.setPosition(240, 288, 1);
		}else if(mode == 1){
			StageData.getInstance().getSStageData(num, SaveData.getInstance().getWorldIdx());
			this.mode = 2;
			sstagenum.setText("S-"+(num+1));
			crulelb.setText(StageData.getInstance().stagedetail);
			crulelb.setPosition(240, 336, 1);
		}else {
			StageData.getInstance().getStageData(num, SaveData.getInstance().getWorldIdx());
			this.mode = 0;
		}
		// setImgShow must run after this.mode is assigned and after StageData is filled, because
		// the special layout reads tasktype[0].
		setImgShow();
		SaveData.getInstance().getStarState(num, SaveData.getInstance().getWorldIdx());
		stagenumlb.setText("STAGE " + (num+1));
		topscore.setText(""+SaveData.getInstance().getStageScore(num, SaveData.getInstance().getWorldIdx()));
		// The enemy preview is rebuilt from the stage's main enemy and re-added each time; it is
		// then hidden so that Show's callback (EnemyShow) can reveal it, overriding setImgShow's
		// visibility.
		et.Init(StageData.getInstance().mainenemy);
		shadow.setPosition(236, 278, 1);
		addActor(et);
		et.setActMode(0);
		et.setPosition(240, 324, 1);
		et.toFront();
		et.setVisible(false);
		shadow.setVisible(false);
		starcon.setText("Press star for more message");
		// All stars start hidden here, and only the ones earned are revealed by StarShow after the
		// open animation.
		star[0].setVisible(false);
		star[1].setVisible(false);
		star[2].setVisible(false);
		closebtn.toFront();
		addActor(RalriNoSystem.game.ptm.starappear);
		// Resetting the timer delays the first button pulse by a full 1.5 s after opening.
		nfreshtime = 0;//刷新时间设置为0
		//道具的显示判断,先判断总数,再全部显示
		if(this.mode == 2){
			// First count the items present (itemdata entry 0 or more); the count picks the row of
			// centre positions in data.
			int inum = 0;
			for(int i=0;i<3;i++){
				if(StageData.getInstance().itemdata[i]>=0){
					inum+=1;
				}
			}
			for(int i=0;i<3;i++){
				if(StageData.getInstance().itemdata[i]>=0){
					//有该道具,进行显示
					TextureRegion region = FuncTools.getTextureRegion
							(GameAssets.getInstance().pck_gameres, itemname[StageData.getInstance().itemdata[i]]);
					item[i].setDrawable(new TextureRegionDrawable(region));
					item[i].setSize(region.getRegionWidth(), region.getRegionHeight());
					item[i].setVisible(true);
					ishadow[i].setVisible(true);
					// Example: if only slots 0 and 2 hold items, the count is 2, so slot 0 goes to
					// data[3]=176 and slot 2 to data[5]=304.
					item[i].setPosition(data[(inum-1)*3+i], 496, 1);
					ishadow[i].setPosition(data[(inum-1)*3+i], 464, 1);
					itemnum[i].setAlignment(1);
					// The count label sits 20 px right of and 24 px below the item's centre;
					// itemdata[i+3] holds the amount for slot i.
					itemnum[i].setPosition(item[i].getX(1)+20, item[i].getY(1)-24,1);
					itemnum[i].setVisible(true);
					itemnum[i].setText(""+StageData.getInstance().itemdata[i+3]);
				}else {
					item[i].setVisible(false);
					ishadow[i].setVisible(false);
					itemnum[i].setVisible(false);
				}
			}
		}
		Show();
	}
	
	public void setImgShow(){
		// Each branch sets the visibility of every widget of all three layouts, so switching modes
		// never leaves another layout's pieces on screen.
		if(mode == 0){
			backboard.setVisible(true);
			ssmainboard.setVisible(false);
			star[0].setVisible(true);
			star[1].setVisible(true);
			star[2].setVisible(true);
			starboard[0].setVisible(true);
			starboard[1].setVisible(true);
			starboard[2].setVisible(true);
			stage.setVisible(true);
			startbtn.setVisible(true);
			scoreboard.setVisible(true);
			starconboard.setVisible(true);
			starconboard.toFront();
			starback.setVisible(true);
			enemyback.setVisible(true);
			blackback.setVisible(true);
			stagenumlb.setVisible(true);
			tscoregroup.setVisible(true);
			et.setVisible(false);
			ctitle.setVisible(false);
			ticket.setVisible(false);
			ticketnum.setVisible(false);
			go.setVisible(false);
			cmidboard.setVisible(false);
			cruletitle.setVisible(false);
			crulelb.setVisible(false);
			closebtn.toFront();
			starconboard.setOrigin(1);
			starconboard.setPosition(240, 448, 1);
			starcon.setPosition(240, 452, 1);
			starcon.setVisible(true);
			starcon.toFront();
			shadow.setVisible(false);
			enemylv.setVisible(false);
			closebtn.setVisible(true);
			sstitle.setVisible(false);
			sstageboard.setVisible(false);
			sstagenum.setVisible(false);
			mainback.setVisible(false);
			item[0].setVisible(false);
			item[1].setVisible(false);
			item[2].setVisible(false);
			itemnum[0].setVisible(false);
			itemnum[1].setVisible(false);
			itemnum[2].setVisible(false);
			ishadow[0].setVisible(false);
			ishadow[1].setVisible(false);
			ishadow[2].setVisible(false);
			attention.setVisible(false);
		}else if(mode == 1){
			backboard.setVisible(true);
			ssmainboard.setVisible(false);
			star[0].setVisible(false);
			star[1].setVisible(false);
			star[2].setVisible(false);
			starboard[0].setVisible(false);
			starboard[1].setVisible(false);
			starboard[2].setVisible(false);
			stage.setVisible(false);
			startbtn.setVisible(false);
			scoreboard.setVisible(false);
			starconboard.setVisible(false);
			starconboard.toFront();
			starback.setVisible(false);
			enemyback.setVisible(false);
			blackback.setVisible(false);
			stagenumlb.setVisible(false);
			tscoregroup.setVisible(false);
			// The enemy preview is made visible here, but Init hides it again right after this
			// method returns.
			et.setVisible(true);
			ctitle.setVisible(true);
			ticket.setVisible(false);
			ticketnum.setVisible(false);
			ticketnum.setText("x"+SaveData.getInstance().getTicketNum());
			go.setVisible(true);
			cmidboard.setVisible(true);
			cruletitle.setVisible(true);
			crulelb.setVisible(true);
			crulelb.toFront();
			closebtn.toFront();
			starconboard.setOrigin(1);
			starconboard.setPosition(240, 612, 1);
			starcon.setPosition(240, 612, 1);
			starcon.setVisible(false);
			starcon.toFront();
			shadow.setVisible(false);
			enemylv.setVisible(false);
			closebtn.setVisible(true);
			sstitle.setVisible(false);
			sstageboard.setVisible(false);
			sstagenum.setVisible(false);
			mainback.setVisible(false);
			item[0].setVisible(false);
			item[1].setVisible(false);
			item[2].setVisible(false);
			itemnum[0].setVisible(false);
			itemnum[1].setVisible(false);
			itemnum[2].setVisible(false);
			ishadow[0].setVisible(false);
			ishadow[1].setVisible(false);
			ishadow[2].setVisible(false);
			attention.setVisible(false);
		}else {
			backboard.setVisible(false);
			ssmainboard.setVisible(true);
			star[0].setVisible(false);
			star[1].setVisible(false);
			star[2].setVisible(false);
			starboard[0].setVisible(false);
			starboard[1].setVisible(false);
			starboard[2].setVisible(false);
			stage.setVisible(false);
			startbtn.setVisible(true);
			scoreboard.setVisible(false);
			starconboard.setVisible(false);
			starconboard.toFront();
			starback.setVisible(false);
			enemyback.setVisible(false);
			blackback.setVisible(false);
			stagenumlb.setVisible(false);
			tscoregroup.setVisible(false);
			et.setVisible(false);
			ctitle.setVisible(false);
			ticket.setVisible(false);
			ticketnum.setVisible(false);
			ticketnum.setText("x"+SaveData.getInstance().getTicketNum());
			go.setVisible(false);
			cmidboard.setVisible(false);
			cruletitle.setVisible(false);
			crulelb.setVisible(true);
			crulelb.toFront();
			closebtn.toFront();
			starconboard.setOrigin(1);
			starconboard.setPosition(240, 612, 1);
			starcon.setPosition(240, 612, 1);
			starcon.setVisible(false);
			starcon.toFront();
			shadow.setVisible(false);
			enemylv.setVisible(false);
			closebtn.setVisible(true);
			sstitle.setVisible(true);
			sstageboard.setVisible(true);
			mainback.setVisible(true);
			sstagenum.setVisible(true);
			item[0].setVisible(true);
			item[1].setVisible(true);
			item[2].setVisible(true);
			ishadow[0].setVisible(true);
			ishadow[1].setVisible(true);
			ishadow[2].setVisible(true);
			attention.setVisible(true);
			//按任务类型切换背景图
			if(StageData.getInstance().tasktype[0]==7){
				mainback.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion
						(GameAssets.getInstance().pck_uires,"adventuretype2")));
			}else if(StageData.getInstance().tasktype[0]==6){
				mainback.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion
						(GameAssets.getInstance().pck_uires,"adventuretype1")));
			}
		}
	}
	
	//显示弹出
	public void Show(){
		GameAssets.getInstance().SoundPlay(true, true, "boardappear", 1f);
		setVisible(true);
		toFront();
		// The group is set to scale 0 first, then a 0.2 s tween of accessor type 5 toward 1 runs
		// before the callback below.
		setScale(0);
		blackback.setVisible(true);
		showflag = true;
		Timeline.createSequence()
		.push(Tween.to(this, 5, 0.2f).target(1f))
		.push(Tween.call(new TweenCallback() {		
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				if(mode == 0){
					// Star state is read again for the stage StageData currently holds, and each
					// earned star gets a delay from its order among earned stars.
					boolean[] flag = SaveData.getInstance().getStarState(StageData.getInstance().stagenum,
							SaveData.getInstance().getWorldIdx());
					int num = 0;
					for(int i=0;i<3;i++){
						if(flag[i]){
							// Example: with stars 0 and 2 earned, star 0 starts at 0.1 s and star
							// 2 at 0.4 s.
							StarShow(i,0.3f*num+0.1f);
							num+=1;
						}
					}
					EnemyShow();
					if(SaveData.getInstance().getGuideStep()==2){
						// The cover is moved into this group, centred on the fight button and
						// stretched 3x1.5; startbtn and the hand are brought to the front after it
						// so they stay above the cover.
						GuideCover.getInstance().setType(1, new int[]{0,0,0,0,0,0});
						StartUp.this.addActor(GuideCover.getInstance().getCover());
						GuideCover.getInstance().getCover().setVisible(true);
						GuideCover.getInstance().getCover().toFront();
						GuideCover.getInstance().getCover().setPosition(startbtn.getX(Align.center), startbtn.getY(Align.center)
								, Align.center);
						GuideCover.getInstance().getCover().setScale(3, 1.5f);
						guidetext.Show("Press Fight to start");
						guidetext.toFront();
						guidetext.setPosition(0, 480);
						StartUp.this.addActor(guidetext);
						hand.setPointToMove();
						hand.setVisible(true);
						// The hand is offset 24 px right and 32 px up from the button centre.
						hand.setSpinePosition(startbtn.getX(Align.center)+24, startbtn.getY(Align.center)+32);
						StartUp.this.addActor(hand);
						startbtn.toFront();
						hand.toFront();
					}
				}
			}
		}))
		.start(manager);
	}
	
	public void StarShow(final int idx,float delay){
		// Positions are reset before the tweens read getX/getY, so each run starts from the
		// resting spot even if an earlier animation was cut off.
		star[0].setOrigin(1);
		star[0].setPosition(128-starboard[0].getWidth()/2, 464);
		star[1].setOrigin(1);
		star[1].setPosition(240-starboard[1].getWidth()/2, 464);
		star[2].setOrigin(1);
		star[2].setPosition(352-starboard[2].getWidth()/2, 464);
		// The star starts at scale 0 and the timeline waits for delay, then grows and rises 16 px,
		// drops back, and squashes 1.1x0.9 then 0.95x1.05 before settling at 1.
		star[idx].setScale(0);
		star[idx].setVisible(true);
		Timeline.createSequence()
		.pushPause(delay)
		.beginParallel()
		.push(Tween.to(star[idx], 5, 0.1f).target(1f))
		.push(Tween.to(star[idx], 1, 0.1f).target(star[idx].getX(Align.center)
				, star[idx].getY(Align.center)+16))
		.end()
		.push(Tween.to(star[idx], 1, 0.1f).target(star[idx].getX(Align.center)
				,star[idx].getY(Align.center)))
		.push(Tween.to(star[idx], 2, 0.1f).target(1.1f, 0.9f))
		.push(Tween.to(star[idx], 2, 0.1f).target(0.95f,1.05f))
		.push(Tween.to(star[idx], 5, 0.1f).target(1f))
		.start(manager);
		// The burst effect and sound are timed from the slot index (0.1, 0.4 or 0.7 s) rather than
		// from delay, and each slot has its own effect point and sound name.
		if(idx == 0){
			Timeline.createSequence()
			.pushPause(idx*0.3f+0.1f)
			.push(Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					RalriNoSystem.game.ptm.starappear.playAllEffect
						(128, 512);
					RalriNoSystem.game.ptm.starappear.toFront();
					GameAssets.getInstance().SoundPlay(true, true, "star1", 1f);
				}
			}))
			.start(manager);
		}else if(idx == 1){
			Timeline.createSequence()
			.pushPause(idx*0.3f+0.1f)
			.push(Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					RalriNoSystem.game.ptm.starappear.playAllEffect
						(240, 528);
					RalriNoSystem.game.ptm.starappear.toFront();
					GameAssets.getInstance().SoundPlay(true, true, "star2", 1f);
				}
			}))
			.start(manager);
		}else if(idx == 2){
			Timeline.createSequence()
			.pushPause(idx*0.3f+0.1f)
			.push(Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					RalriNoSystem.game.ptm.starappear.playAllEffect
						(352, 512);
					RalriNoSystem.game.ptm.starappear.toFront();
					GameAssets.getInstance().SoundPlay(true, true, "star3", 1f);
				}
			}))
			.start(manager);		
		}
	}
	
	/**
	 * One touch plays two matching squash timelines, one for the star and one for its frame, so
	 * both wobble together whether or not the star is shown.
	 */
	public void StarTouch(int idx){
		GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1f);
		Timeline.createSequence()
		.push(Tween.to(star[idx], 2, 0.1f).target(1.2f, 0.8f))
		.push(Tween.to(star[idx], 2, 0.1f).target(0.9f, 1.1f))
		.push(Tween.to(star[idx], 5, 0.1f).target(1.0f))
		.start(manager);
		Timeline.createSequence()
		.push(Tween.to(starboard[idx], 2, 0.1f).target(1.2f, 0.8f))
		.push(Tween.to(starboard[idx], 2, 0.1f).target(0.9f, 1.1f))
		.push(Tween.to(starboard[idx], 5, 0.1f).target(1.0f))
		.start(manager);
	}
	
	/**
	 * Resets the enemy preview's colour to fully opaque white and shows its level, stored
	 * zero-based so that 0 shows as "Lv.1".
	 */
	public void EnemyShow(){
		et.setVisible(true);
		et.setColor(1, 1, 1, 1);
		et.setTotalColor(1, 1, 1, 1);
		enemylv.setVisible(true);
		enemylv.setText("Lv."+(StageData.getInstance().enemylv+1));
		shadow.setVisible(true);
		et.toFront();
		enemylv.toFront();
	}
	
	public void Hide(){
		// Killing all tweens first stops pending star reveals and button pulses, so their
		// callbacks cannot fire after the pop-up closes.
		manager.killAll();
		RalriNoSystem.game.ptm.starappear.stopDraw();
		Timeline.createSequence()
		.push(Tween.to(this, 5, 0.2f).target(0f))
		.push(Tween.call(new TweenCallback() {			
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				// The reset runs only when the 0.2 s closing tween ends; until then showflag stays
				// true and the dimmed background is still drawn.
				StartUp.this.setVisible(false);
				star[0].setVisible(false);
				star[1].setVisible(false);
				star[2].setVisible(false);
				et.setVisible(false);
				blackback.setVisible(false);
				showflag = false;	
				RalriNoSystem.game.ptm.starappear.stopDraw();
			}
		}))
		.start(manager);
	}
	
	//按钮的提示动画:非普通模式时为go,否则为startbtn
	public void setButtonMove(){
		// The choice uses StageData.playmode instead of this.mode, so any non-zero play mode
		// pulses the go button and mode 0 pulses the fight button.
		if(StageData.getInstance().playmode != 0){
			Timeline.createSequence()
			.push(Tween.to(go, 2, 0.15f).target(0.9f, 1.1f))
			.push(Tween.to(go, 2, 0.1f).target(1.05f,0.95f))
			.push(Tween.to(go, 2, 0.15f).target(1f, 1f))
			.start(manager);
		}else {
			Timeline.createSequence()
			.push(Tween.to(startbtn, 2, 0.15f).target(0.9f, 1.1f))
			.push(Tween.to(startbtn, 2, 0.1f).target(1.05f,0.95f))
			.push(Tween.to(startbtn, 2, 0.15f).target(1f, 1f))
			.start(manager);
		}
	}
	
	@Override
	public void notify(Object obj, String msg) {
	}

	@Override
	public void dispose() {
		// clear removes every child; et, guidetext and hand are disposed explicitly because they
		// own their own resources.
		clear();
		et.dispose();
		guidetext.dispose();
		hand.dispose();
		ngroup.clear();
		tscoregroup.clear();
	}
	
	/**
	 * Lets a back action close the pop-up: returns true when it was open and Hide has started,
	 * false when there was nothing to close.
	 */
	public boolean CancelBack(){
		if(showflag){
			Hide();
			return true;
		}
		return false;
	}

	@Override
	public void act(float delta) {
		if(showflag){
			// blackback is not a child, so it is advanced here by hand and only while the pop-up
			// is shown.
			blackback.act(delta);
		}
		super.act(delta);
		// The tween manager is updated after the children act, so tween values set this frame are
		// the ones drawn.
		manager.update(delta);	
		nfreshtime+=delta;
		// Subtracting 1.5 instead of zeroing keeps any overshoot, so pulses stay on a steady 1.5 s
		// beat; for example 1.52 s leaves 0.02 s toward the next one.
		if(nfreshtime>1.5f){
			nfreshtime-=1.5f;
			setButtonMove();
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(showflag){
			// Drawn before super.draw so the dimmed full-screen backdrop sits under every child.
			blackback.draw(batch, parentAlpha);		
		}
		super.draw(batch, parentAlpha);
	}

	
	
}
