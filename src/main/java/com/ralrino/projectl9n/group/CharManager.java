/*
 * Builds and runs the in-battle HUD: four hero heads with vertical skill gauges, the player HP bar
 * with a fading damage trail, a six-unit power bar, score, stars, wave and stage labels, a pause
 * button and a shield overlay. Game code changes target values (ap, tap, hp) through getAp, getTAp
 * and setCharHurt, and act() moves the displayed values (nap, ntap, bhp) toward them at rates
 * computed when the targets change; freshAp then crops texture regions to match. Init resets
 * per-stage state from StageData and SaveData and must run before a stage; the constructor calls
 * it after every widget exists. Animations run on a private TweenManager that act() updates.
 * Events such as "gameover", "getskill" and "powerstart" go out through notify(null, msg), whose
 * body in this class is empty.
 */
package com.ralrino.projectl9n.group;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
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
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.spine.GuideHandSpine;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;
import com.ralrino.projectl9n.tweengroup.ElementTween;

public class CharManager extends Group implements Disposable,IBsuEventListener{
	
	//目前的英雄头像
	private ElementTween[] charhead=new ElementTween[4];
	//英雄类型-1表示该位置没有英雄
	private int[] chartype=new int[4];
	
	/**
	 * Target skill gauge per hero slot, changed by getAp and setAp.
	 */
	private float[] ap=new float[4];
	/**
	 * Displayed skill gauge; act() raises it toward ap, and freshAp draws from it.
	 */
	private float[]	nap=new float[4];
	/**
	 * Per-second rate for nap, set in getAp so that nap reaches ap in 0.5 s. Example: ap 40 and
	 * nap 20 give 40/s, so a 0.1 s frame adds 4.
	 */
	private float[] naprate=new float[4];
	
	
	/**
	 * True once a slot's displayed gauge reaches maxcpower. act() sets it, and setAp with val<=0
	 * or Init clears it. The heads' "hurtover" handler and draw() read it.
	 */
	private boolean apflag[]=new boolean[4];
	
	//绝招锁定标志
	private boolean[] lockflag=new boolean[4];
	
	private Image[] charcover=new Image[4];
	
	/**
	 * Gauge fill images; each draws through region[i], which freshAp crops every frame.
	 */
	private Image[] charpower=new Image[4];
	private TextureRegion[] region=new TextureRegion[4];
	private TextureRegion  hpregion=new TextureRegion();
	
	/**
	 * Skill-ready particle handle per slot. It is released with allowCompletion before it is
	 * replaced or cleared, so a slot never keeps an old effect reference.
	 */
	private ParticleEffectPool.PooledEffect[] sready=new ParticleEffectPool.PooledEffect[4];
	
	//远程和近战的角色位置
	private int[] pos={59,152,331,425};
	/**
	 * Same x centers as pos; freshAp uses these to place the gauge fill images.
	 */
	private int[] coverpos={59,152,331,425};
	/**
	 * Drives the setSkill and score timelines. act() updates it, and Init and dispose kill all of
	 * its tweens.
	 */
	private TweenManager manager=new TweenManager();
	
	/**
	 * Holds the shared energy particle effect, so that moving this group in freshAp keeps the
	 * effect on the tip of the power bar.
	 */
	private Group egroup=new Group();
	//三颗星
	private Image[] star=new Image[3];
	
	
	/**
	 * resetPowerMode clears all 16 entries.
	 */
	private boolean[] powerfireflag=new boolean[16];
	
	/**
	 * One entry per star; 1 means earned. getStarData turns these into booleans.
	 */
	private int stardata[]={0,0,0};
	
	//英雄的角色能量表
	private float[] maxcpower={0,0,0,0};
	
	/**
	 * Not added as a child; act() and draw() call it directly, and only while it is enabled.
	 */
	private Shield shield=new Shield();
	
	private GuideHandSpine hand=new GuideHandSpine();
	
	//挑战模式的波数显示
	private ChallengeStep cs=new ChallengeStep();
	
	/**
	 * Four tinted glow images that are not added as children. draw() paints one only while its
	 * slot's apflag is set.
	 */
	private Image[] skillptl=new Image[4];
	
	/**
	 * The order matters: every widget that Init positions or toggles is created before the Init()
	 * call near the end.
	 */
	public CharManager() {
		Tween.registerAccessor(Group.class, new ActorAccessor());
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		for (int i = 0; i < 4; i++) {
			// Each head overrides notify so that after a hurt animation it goes back to mode 3 if
			// its slot's gauge is full, or to mode 0 otherwise.
			charhead[i]=new ElementTween(1){
				@Override
				public void notify(Object obj, String msg) {
					super.notify(obj, msg);
					if(msg.equals("hurtover")){
						if(CharManager.this.apflag[getCharIdx()]){
							setActMode(3);
						}else{
							setActMode(0);
						}
					}
				}
			};
			// setName(""+i) lets the tween callbacks in setSkill recover the slot index by parsing
			// the name.
			charhead[i].setCharIdx(i);
			charhead[i].Init(i, 0,0);
			charhead[i].setOrigin(Align.center);
			charhead[i].setActMode(0);
			addActor(charhead[i]);
			// -1 sends the first Init through the branch that sets chartype[i]=i and lockflag
			// false. Every later Init takes the other branch and sets lockflag true.
			chartype[i]=-1;
			ap[i]=0;
			apflag[i]=false;
			charcover[i]=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "charcover"));
			charcover[i].setOrigin(Align.center);
			region[i]=FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "0");
			charpower[i]=new Image(region[i]);
			addActor(charpower[i]);
			charhead[i].setName(""+i);
		}
		// Placeholder gauge and HP values; Init overwrites them from tmaxhp.
		tap=0;
		ntap=0;
		hp=100;
		bhp=100;
		
		hpback=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "hpback"));
		hpregion=FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "hpstep");
		hpstep=new Image(hpregion);
		bhpregion=FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "hpstep");
		bhpstep=new Image(bhpregion);
		// The half-transparent trail is added before hpstep, so it is drawn underneath and shows
		// only where bhp is above hp.
		bhpstep.setColor(1F, 1F, 1F, 0.5F);
		powerback=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "powerback"));
		powerregion=FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "power");
		powerstep=new Image(powerregion);
		addActor(hpback);
		addActor(bhpstep);
		addActor(hpstep);
		addActor(powerback);
		addActor(powerstep);
		
		hpback.setPosition(240,264,Align.center);
		hpstep.setPosition(240,496,Align.center);
		bhpstep.setPosition(240,496,Align.center);
		powerback.setPosition(240, 96,Align.center);
		powerstep.setPosition(240,42,Align.center);
		setSize(480,800);
		//skill ready
		addActor(RalriNoSystem.game.ptm.skillready);
		// Full-screen half-transparent overlay. act() shows it and sends it to the back when the
		// power bar fills; setPowerEnd hides it.
		black=new Image(GameAssets.getInstance().blackback);
		black.setSize(480, 800);
		black.setPosition(0,0);
		black.setColor(1, 1, 1, 0.5F);
		black.setVisible(false);
		addActor(black);
		addActor(RalriNoSystem.game.ptm.round);
		touchflag=false;
		addActor(RalriNoSystem.game.ptm.skilltouch);
		ownhphurt=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "ownhphurt"));
		powerframe=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "powerframe"));
		addActor(ownhphurt);
		addActor(powerframe);
		ownhphurt.setVisible(false);
		powerframe.setVisible(false);
		ownhphurt.setPosition(240,502,Align.center);
		powerframe.setPosition(240,28,Align.center);
		// Parenting the energy effect to egroup lets freshAp move it by repositioning egroup.
		egroup.addActor(RalriNoSystem.game.ptm.energy);
		egroup.setSize(48, 48);
		egroup.setVisible(true);
		addActor(egroup);
		hplb=WidgetFactory.getLabel(GameAssets.getInstance().game_playerhp,"");
		hplb.setFontScale(0.5F, 0.65F);
		hplb.setAlignment(Align.center);
		hplb.setSize(72, 24);
		addActor(hplb);
		hplb.setPosition(240,264,Align.center);
		hplb.toFront();
		/**ui的东西**/
		uiboard=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"uiboard"));
		pause=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"pause"));
		scoreboard=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"scoreboard"));
		wave=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"text_wave"));
		addActor(uiboard);
		addActor(pause);
		addActor(scoreboard);
		addActor(wave);
		addActor(cs);
		cs.setPosition(272,768,Align.center);
		cs.Init();
		wave.setOrigin(Align.center);
		wave.setPosition(42,774,Align.center);
		starboard=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"starboard"));
		// Touching the board or any star sends "showstarget".
		starboard.addListener(new InputListener(){
			public boolean touchDown(InputEvent event,float x,float y,int pointer,int button) {
				CharManager.this.notify(null, "showstarget");
	           return super.touchDown(event,x,y,pointer,button);
			};
		});
		starboard.setPosition(0,740);
		addActor(starboard);
		for (int i=0;i<3;i++) {
			star[i]=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"star"));
			addActor(star[i]);
			star[i].setVisible(false);
			star[i].setPosition(26+i*30,775,Align.center);
			star[i].addListener(new InputListener(){
				public boolean touchDown(InputEvent event,float x,float y,int pointer,int button) {
					CharManager.this.notify(null, "showstarget");
		           return super.touchDown(event,x,y,pointer,button);
				};
			});
		}
		
		// Layout assumes the 480x800 HUD size: the board sits flush with the top, and pause sits
		// in the top-right corner with a 4 px margin.
		uiboard.setWidth(480);
		uiboard.setPosition(0,800-uiboard.getHeight());
		pause.setPosition(480-pause.getWidth()-4,800-pause.getHeight()-4);
		
		scoreboard.setPosition(272,776,Align.center);
		score=WidgetFactory.getLabel(GameAssets.getInstance().score,"");
		score.setFontScale(0.5F,0.6F);
		score.setSize(192,32);
		score.setAlignment(Align.center);
		// The score label sits inside its own group with a centered origin, so the pulse in
		// getScore scales around the middle.
		scoretbl=new Group();
		scoretbl.setSize(scoreboard.getWidth(),scoreboard.getHeight());
		scoretbl.addActor(score);
		score.setPosition(scoretbl.getWidth()/2, scoretbl.getHeight()/2,Align.center);
		scoretbl.setPosition(292,775,Align.center);
		scoretbl.setOrigin(Align.center);
		scoreval=0;
		setScore(0);
		addActor(scoretbl);
		
		resetPowerMode(8);

		//拿到的需要护盾的时间
		sshieldtime=0;
		//拿到的需要护盾的值
		pshieldval=0;
		//最后设置的技能
		skillidx=-1;
		/**add 第几波的数字*/
		wavenum=WidgetFactory.getLabel(GameAssets.getInstance().map_gold,"");
		wavenum.setFontScale(0.65F,0.75F);
		wavenum.setSize(32, 24);
		wavenum.setAlignment(Align.center);
		wavenum.setPosition(88,776,Align.center);
		addActor(wavenum);
		/**add 第几个stage*/
		stagenum=WidgetFactory.getLabel(GameAssets.getInstance().new_commonwhite,"");
		stagenum.setFontScale(0.45F,0.5F);
		stagenum.setSize(96, 24);
		stagenum.setAlignment(Align.center);
		stagenum.setPosition(56,740,Align.center);
		addActor(stagenum);
		// One glow per slot, tinted by index: 0 red, 1 white, 2 yellow, 3 blue.
		for (int i = 0; i < 4; i++) {
			skillptl[i]=new Image(GameAssets.getInstance().skillptl);
		}
		skillptl[0].setColor(Color.RED);
		skillptl[1].setColor(Color.WHITE);
		skillptl[2].setColor(Color.YELLOW);
		skillptl[3].setColor(Color.BLUE);
		// Must follow the creation of skillptl, score, wavenum, stagenum and starboard, because
		// Init touches all of them.
		Init();
		// touchDown returns true so that this listener receives touchUp. "pause" fires only when
		// the release is strictly inside the button's bounds.
		pause.addListener(new InputListener(){
			/**
			 * 游戏内暂停按钮
			 * */
			public boolean touchDown(InputEvent event,float x,float y,int pointer,int button) {
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9F);
				GameAssets.getInstance().SoundPlay(true,true, "btnpress",1);
	           return true;
			};
			public void touchUp(InputEvent event,float x,float y,int pointer,int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1F);
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight()){
					CharManager.this.notify(null, "pause");
				}
			};
			public void touchDragged(InputEvent event,float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				// Dragging off the button restores full scale early; dragging back on does not
				// shrink it again.
				if(!(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight())){
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1F);
				}
			};
		});
		shield.setPosition(240, 576,Align.center);
	}
	
	/**
	 * 用技能 
	 * @param idx 英雄ID
	 * */
	public void setSkill(int idx) {
		charhead[idx].setActMode(9);
		StageData.getInstance().setStageData(2, 1);
		CheckStar(2);
		Tween tcallbackchar=Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				((ElementTween)source.getUserData()).setActMode(0);
			}
		});
		tcallbackchar.setUserData(charhead[idx]);
		Tween tcallbackskill=Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				// Slot index comes from the head's name, which the constructor set to the index as
				// a string.
				setAp(Integer.valueOf(((ElementTween)source.getUserData()).getName()), 0);
				skillidx=Integer.valueOf(((ElementTween)source.getUserData()).getName());
				CharManager.this.notify(null, "getskill");
			}
		});
		tcallbackskill.setUserData(charhead[idx]);
		Tween tcallbackptl=Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				RalriNoSystem.game.ptm.skilltouch.playAllEffect(pos[Integer.valueOf(((ElementTween)source.getUserData()).getName())], 624F);
				RalriNoSystem.game.ptm.skilltouch.toFront();
			}
		});
		tcallbackptl.setUserData(charhead[idx]);
		System.out.println("skill----------------------------------------");
		notify(null,"pressskill");
		toFront();
		// Forwards the use to the game object only for indexes 0 to 15.
		if(idx>=0&&idx<16){
			RalriNoSystem.game.notify(Integer.valueOf(idx), "skilluse");
		}
		skillptl[idx].setVisible(false);
		GameAssets.getInstance().SoundPlay(true, true, "presschar",1);
		Timeline.createSequence()
		.beginParallel()
		.push(Tween.to(charhead[idx], 5, 0.1F).target(3F))
		.push(Tween.to(charhead[idx], 1, 0.1F).target(pos[idx], 624F))
		.end()
		.push(Tween.to(charhead[idx], 5, 0.1F).target(1.8F))
		.push(Tween.to(charhead[idx], 5, 0.1F).target(2.5F))
		.push(Tween.to(charhead[idx], 5, 0.1F).target(2F))
		.push(Tween.to(charhead[idx], 2, 0.15F).target(3F,1.2F))
		.push(tcallbackptl)
		.push(Tween.to(charhead[idx], 2, 0.05F).target(1.2F, 3F))
		.push(Tween.to(charhead[idx], 2, 0.1F).target(2F,2F))
		.push(tcallbackskill)
		.beginParallel()
		.push(Tween.to(charhead[idx], 5, 0.1F).target(1F))
		.push(Tween.to(charhead[idx], 1, 0.1F).target(pos[idx], 548F))
		.end()
		.push(tcallbackchar)
		.start(manager)
		;
	}
	
	public int getScore(){
		return scoreval;
	}
	
	/**
	 * Wave progress on cs is updated only in challenge mode (playmode 1).
	 */
	public void setCHStepIn(int wavenum,int[] data){
		if(StageData.getInstance().playmode==1)
		     cs.newWave(wavenum,data);
	}
	
	public void setCHStepOver(int wavenum){
		if(StageData.getInstance().playmode==1)
		    cs.clearOneWave(wavenum);
	}
	
	/**
	 * 设置绝招气满后，子弹效果 
	 * */
	public void setCharBullet(int idx){
		// The bullet mode is applied only while the slot's gauge is not full, so the ready pose is
		// not replaced.
		if(!apflag[idx]){
			charhead[idx].setActMode(12);
		}
	}

	public boolean[] getStarData(){
		boolean[] data={false,false,false};
		for(int i=0;i<3;i++){
			if(stardata[i]==1){
				data[i]=true;
			}
		}
		return data;
	}
	
	public int getSkillIdx(){
		return skillidx;
	}
	
	public void setSShieldTime(float value){
		sshieldtime=value;
	}
	
	/**
	 * Starts the shield with this value. pshieldval itself is not changed here, and isShiledOver
	 * reads the fields, not the Shield.
	 */
	public void setPShieldVal(float value){
		shield.Init(value);
	}
	
	public boolean isShiledOver(){
		return (sshieldtime==0&&pshieldval==0);
	}
	
	public void resetPowerMode(int powermode){
		for(int i=0;i<16;i++){
			powerfireflag[i]=false;
		}
	}
	
	
	/**
	 * 除大招外 任何伤害都走这里，
	 * 扣hp点数
	 * @param val	负数，伤害为 正数是回复
	 * */
	public void setCharHurt(float val){
		if(val>=0){
			hp=hp+val;
			if(hp>tmaxhp*0.3F){
				warningtime=0;
				hpback.setVisible(false);
			}
			// bhp follows hp after the clamp on a heal. freshAp only moves bhp while it is above
			// hp.
			if(hp>tmaxhp){
				hp=tmaxhp;
			}
			bhp=hp;
		}else{
			//有护盾就优先扣护盾
			if(shield.getIsAble()&&val<0&&shield.getVal()>0){
				shield.setVal(-val);
				return;
			}
			// Only slots that are not in lock state 2 and have element data get the hurt pose.
			// Full slots keep their ready pose. Mode 0 is set first so that mode 8 starts fresh.
			for(int i=0;i<4;i++){
				if(StageData.getInstance().elementLockData[i]!=2&&SaveData.getInstance().getElementData(i)>=0){
					if(!apflag[i]){
						charhead[i].setActMode(0);
						charhead[i].setActMode(8);
					}
				}
			}
			GameAssets.getInstance().SoundPlay(true,true, "ownhurt",1);
			// The trail starts at the old hp, and hprdrate keeps the negative damage value, so
			// freshAp lowers bhp by the damage amount per second. Example: hp 100 hit by -20 gives
			// hp 80, and the trail falls from 100 to 80 over 1 s.
			bhp=hp;
			hp=hp+val;
			hprdrate=val/1F;
			if(!hpback.isVisible()&&hp<=tmaxhp*0.3F){
				hpback.setVisible(true);
			}
			// The cast truncates, so any hp below 1 counts as dead; for example 0.5 becomes 0 and
			// sends "gameover".
			if((int)hp<=0){
				hp=0;
				notify(null, "gameover");
			}
		}
	}
	
	/**
	 * Adds points, stores the total in StageData slot 0 for mission checks, and pulses the score
	 * to 1.3x and back over 0.25 s.
	 */
	public void getScore(int val){
		scoreval+=val;
		score.setText(""+scoreval);
		StageData.getInstance().setStageData(0, scoreval);
		CheckStar(0);
		Timeline.createSequence()
		.push(Tween.to(scoretbl, 5, 0.05F).target(1.3F))
		.push(Tween.to(scoretbl, 5, 0.2F).target(1F))
		.start(manager)
		;
	}
	/**
	 * 检查三颗星的任务是否达成
	 * @param itype 任务类型
	 * */
	public void CheckStar(int itype){
		int[] missions=StageData.getInstance().checkMissionState(itype);
		if(missions[0]>0){
			notify(null,"getstar1");
			StageData.getInstance().setMissionClear(0);
		}
		if(missions[1]>0){
			notify(null,"getstar2");
			StageData.getInstance().setMissionClear(1);
		}
		if(missions[2]>0){
			notify(null,"getstar3");
			StageData.getInstance().setMissionClear(2);
		}
	}
	
	/**
	 * Challenge mode records nothing. Playmode 0 shows the star image, and other modes record the
	 * star without showing it.
	 */
	public void getStar(int idx){
		if(StageData.getInstance().playmode!=1){
			if(StageData.getInstance().playmode==0){
				star[idx].setVisible(true);
			}
			stardata[idx]=1;
		}
	}
	
	/**
	 * Unlike getScore(int), this neither updates StageData nor checks stars.
	 */
	public void setScore(int val){
		scoreval=val;
		score.setText(""+scoreval);
	}
	
	/**
	 * Raised by 2 for each setPowerFire call during power mode and held at 48. It is reset to 0 by
	 * Init and when the power bar fills.
	 */
	private int powerlv;
	
	private float powerpresscd=0;
	/**
	 * 爆气
	 * */
	public boolean setPowerFire(){
		if(tapflag){
			if(powerlv<48){
				powerlv+=2;
			}
			notify(null,"setfire");
			return true;
		}
		return false;
	}
	
	public int getPowerLv(){
		return powerlv;
	}
	
	private int touchidx;
	
	public int getTouchIdx(){
		return touchidx;
	}
	
	//第一次绝招开始
	private boolean firstskillflag;
	
	/**
	 * Hides the guide hand and the shared guide cover, ends the first-skill guide, and sends
	 * "skillguideover".
	 */
	public void guideClear(){
		hand.setVisible(false);
		guideflag=false;
		GuideCover.getInstance().getCover().setVisible(false);
		if(firstskillflag){
			firstskillflag=false;
		}
		notify(null, "skillguideover");
	}
	
	public boolean isGuide(){
		return guideflag;
	}
	
	private int guididx;
	
	private float warningtime=0;
	
	/**
	 * 游戏开始初始化
	 * */
	public void Init(){
		tmaxatk=20;
		tmaxhp=100;
		warningtime=0;
		hand.setVisible(false);
		hpback.setVisible(false);
		guideflag=false;
		skillptltime=0;
		int type;
		for(int i=0;i<4;i++){
			skillptl[i].setVisible(false);
			// Only alpha is reset, so the per-slot tint from the constructor is kept.
			skillptl[i].setColor(skillptl[i].getColor().r, skillptl[i].getColor().g, skillptl[i].getColor().b, 1);
			skillptl[i].setPosition(pos[i], 496,Align.center);
			charhead[i].setPosition(pos[i], 548F,Align.center);
			charcover[i].setPosition(pos[i]+24, 548F,Align.center);
			charpower[i].setPosition(pos[i]+24, 548F,Align.center);
			if(chartype[i]<0){
					chartype[i]=i;
					lockflag[i]=false;
					charhead[i].setColor(Color.WHITE);
			}else{
					lockflag[i]=true;
					charhead[i].setColor(Color.WHITE);
			}
			type=SaveData.getInstance().getElementData(i);
			if(type>=0&&StageData.getInstance().elementLockData[i]==1){
					charhead[i].Init(i,type,0);
					// Column 5 of the level attributes adds to max HP, and column 4 adds to
					// attack. Column 7 of the element attributes is the gauge cap.
					tmaxhp+=Integer.valueOf(DataManager.getElementLVAttr((type*4+i), 5, 0));
					tmaxatk+=Integer.valueOf(DataManager.getElementLVAttr((type*4+i), 4, 0));
					maxcpower[i]=Integer.valueOf(DataManager.getElementAttr((type*4+i),7));
			}else{
					charhead[i].Init(i,0,0);
					maxcpower[i]=Integer.valueOf(DataManager.getElementAttr((i),7));
			}
			charhead[i].setActMode(0);
			if(sready[i]!=null){
				sready[i].allowCompletion();
				sready[i]=null;
			}
			apflag[i]=false;
			ap[i]=0;
			nap[i]=0;
			naprate[i]=0;
		}
		for (int i = 0; i < 3; i++) {
			star[i].setVisible(false);
			stardata[i]=0;
		}
		tap=0;
		ntap=0;
		tapflag=false;
		powerlv=0;
		// Stops any running skill or score timeline, so its callbacks cannot fire after the reset.
		manager.killAll();
		scoreval=0;
		// Each stage starts at full HP with no trail.
		hp=tmaxhp;
		bhp=hp;
		score.setText(""+scoreval);
		black.setVisible(false);
		RalriNoSystem.game.ptm.energy.playAllEffect(32, 32);
		RalriNoSystem.game.ptm.energy.toFront();
		egroup.addActor(RalriNoSystem.game.ptm.energy);
		TextureRegion rg;
		// Story mode uses the star board; other modes use the wave board and show the wave labels,
		// starting at wave "1". The board is resized to the chosen region.
		if(StageData.getInstance().playmode==0){
			rg=FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"starboard");
			wave.setVisible(false);
			wavenum.setVisible(false);
		}else{
			rg=FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"challengewaveboard");
			wave.setVisible(true);
			wave.toFront();
			wavenum.setVisible(true);
			wavenum.toFront();
			wavenum.setText("1");
		}
		starboard.setDrawable(new TextureRegionDrawable(rg));
		starboard.setSize(rg.getRegionWidth(),rg.getRegionHeight());
		shield.ClearData();
		// Guide stages in world 0 story mode map stage 2, 5, 7 and 12 to guide index 0 to 3. Stage
		// 2 also presets slot 0's gauge to half its cap; a cap of 100 gives 50.
		if((StageData.getInstance().stagenum==2||StageData.getInstance().stagenum==5
				||StageData.getInstance().stagenum==7||StageData.getInstance().stagenum==12)
				&&StageData.getInstance().playmode==0&&SaveData.getInstance().getWorldIdx()==0){
				switch (StageData.getInstance().stagenum) {
				case 2:
					guididx=0;
					break;
				case 5:
					guididx=1;
					break;
				case 7:
					guididx=2;
					break;
				case 12:
					guididx=3;
					break;
				default:
					guididx=0;
					break;
				}
			firstskillflag=true;
			if(StageData.getInstance().stagenum==2){
				ap[0]=maxcpower[0]*2/4;
				nap[0]=maxcpower[0]*2/4;
			}
		}else if(StageData.getInstance().stagenum==4&&StageData.getInstance().playmode==0){
			firstskillflag=false;
			tap=2;
			ntap=2;
		}
		else {
			firstskillflag=false;
		}
		fflag=false;
		// The pause button stays hidden while the saved guide step is 0.
		if(SaveData.getInstance().getGuideStep()==0){
			pause.setVisible(false);
		}else{
			pause.setVisible(true);
		}
		// Stage label: playmode 0 shows "STAGE n+1", 1 shows "CHALLENGE", 2 shows "S-n+1".
		if(StageData.getInstance().playmode==0)
		stagenum.setText("STAGE "+(StageData.getInstance().stagenum+1));
		else if(StageData.getInstance().playmode==1)
			stagenum.setText("CHALLENGE");
		else if(StageData.getInstance().playmode==2)
			stagenum.setText("S-"+(StageData.getInstance().stagenum+1));
		cs.ClearData();
		if(StageData.getInstance().playmode==1){
			cs.Init();
			cs.setVisible(true);
			scoreboard.setVisible(false);
			score.setVisible(false);
		}else{
			cs.setVisible(false);
			scoreboard.setVisible(true);
			score.setVisible(true);
		}
	}
	/**
	 * 获得第一次绝招的标示
	 * */
	public boolean getFirstSFlag(){
		return firstskillflag;
	}
	
	/**
	 * 是否正在使用火状态
	 * */
	public boolean getFiresSState(){
		if(StageData.getInstance().playmode!=0){
			return false;
		}
		return fflag;
	}
	
	
	public int getMaxHp(){
		return (int)tmaxhp;
	}
	
	public int getMaxAtk(){
		return (int)tmaxatk;
	}
	
	/**
	 * 根据idx返回攻击力
	 * */
	public int getATK(int idx){
		int atk=0;
		int type=SaveData.getInstance().getElementData(idx);
		if(type>=0&&StageData.getInstance().elementLockData[idx]==1){
			atk=Integer.valueOf(DataManager.getElementLVAttr((type*4+idx), 4, 0));
		}
		return atk;
	}
	
	/**
	 * The shown wave number is one-based.
	 */
	public void setWaveNum(int num){
		wavenum.setText((num+1)+"");
	}
	
	
	/**
	 * 获得ap
	 * @param idx 第几个角色
	 * @param val 增值
	 * */
	public void getAp(int idx,float val){
		if(StageData.getInstance().elementLockData[idx]!=2){
			if(StageData.getInstance().skillflag>0){
				if(idx<=3){
					if(ap[idx]<maxcpower[idx]){
						ap[idx]+=val;
						if(ap[idx]>=maxcpower[idx]){
							ap[idx]=maxcpower[idx];
						}
						naprate[idx]=(ap[idx]-nap[idx])/0.5F;
					}
				}
			}
		}
	}
	
	/**
	 * 获得tap
	 * @param val 增值
	 * */
	public void getTAp(float val){
		if(StageData.getInstance().powerflag>0){
			if(tap<6&&!tapflag){
				tap+=val;
				if(tap>=6){
					tap=6;
				}
				trate=(tap-ntap)/0.5F;
			}
		}
	}
	
	public boolean getTApFlag(){
		return tapflag;
	}
	
	
	//进入爆气态
	public void setPowerStart(){
		tapflag=true;
		powerpresscd=0;
		RalriNoSystem.game.ptm.round.playAllEffect(240, 264);
		RalriNoSystem.game.ptm.round.toFront();
		egroup.setVisible(true);
		egroup.toFront();
		RalriNoSystem.game.ptm.energy.playAllEffect(32, 32);
		RalriNoSystem.game.ptm.energy.toFront();
		StageData.getInstance().setStageData(4, 1);
		CheckStar(4);
		SaveData.getInstance().setAchieveNum(11, 1);
	}
	
	//退出爆气
	public void setPowerEnd(){
		black.setVisible(false);
	}
	
	
	public void ClearSkillData(){
	}
	
	/**
	 * 手动设置ap
	 * @param idx 第几个角色
	 * @param val 值
	 * */
	public void setAp(int idx,float val){
		ap[idx]=val;
		nap[idx]=val;
		if(val<=0){
			apflag[idx]=false;
			if(sready[idx]!=null){
				sready[idx].allowCompletion();
				sready[idx]=null;
				charhead[idx].setActMode(0);
			}
		}
	}
	
	
	public void setTAp(float val){
	}
	
	
	/**
	 * Fills each bar by cropping its region. Skill gauges and HP crop from the top, keeping the
	 * bottom part; for example, nap 25 of cap 100 on an 80 px texture keeps 20 px, offset 60 px
	 * down. The power bar crops width from the left, so ntap 3 of 6 shows half.
	 */
	public void freshAp(float delta){
		float width=FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"0").getRegionWidth();
		float height=FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"0").getRegionHeight();
		TextureRegion rg=FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"0");
		float rate;
		float length;
		
		for (int i = 0; i < 4; i++) {
			rate=nap[i]/maxcpower[i];
			length=rate*height;
			region[i].setRegion(rg.getRegionX(),rg.getRegionY()+(int)(height-length),(int)width, (int)length);
			charpower[i].setSize(width,length);
			// Each gauge is centered on its slot x with its bottom at y 485.
			charpower[i].setPosition(coverpos[i]-width/2, 485);
			charpower[i].toFront();
			if(StageData.getInstance().elementLockData[i]==2){
				charpower[i].setVisible(false);
				charcover[i].setVisible(false);
			}else{
				charpower[i].setVisible(true);
				charcover[i].setVisible(true);
			}
		}
		width=FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"power").getRegionWidth();
		height=FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"power").getRegionHeight();
		rate=ntap/6F;
		length=rate*width;
		powerregion.setRegion(powerregion.getRegionX(), powerregion.getRegionY(),(int)length, (int)height);
		powerstep.setSize(length,height);
		powerstep.setPosition(240-width/2, 28-height/2);
		// cposx is the right end of the filled power bar, and getCPosxX returns it; cposy is fixed
		// at 46.
		cposx=powerstep.getX()+length;
		cposy=46;

		// The energy effect is hidden when the bar is empty and otherwise sits 32 px left of the
		// bar tip.
		if(length<=0){
			egroup.setVisible(false);
		}else{
			egroup.setVisible(true);
		}
		egroup.toFront();
		egroup.setPosition(powerstep.getX()+length-32, -4);
		egroup.toFront();
		RalriNoSystem.game.ptm.energy.toFront();
		RalriNoSystem.game.ptm.energy.setVisible(true);

		width=FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"hpstep").getRegionWidth();
		height=FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"hpstep").getRegionHeight();
		rg=FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"hpstep");
		
		length=hp/tmaxhp*height;
		hpregion.setRegion(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"hpstep"));
		hpregion.setRegion(rg.getRegionX(),rg.getRegionY()+(int)(height-length), (int)width, (int)length);
		hpstep.setSize(width,length);
		hpstep.setPosition(240-width/2, 264-height/2);
		
		// The trail only ever falls: hprdrate is negative after damage, and the trail is clamped
		// so it never drops below hp.
		if(bhp>hp){
			bhp+=(hprdrate)*delta;
			bhp=bhp<hp?hp:bhp;
		}
		
		length=bhp/tmaxhp*height;
		
		bhpregion.setRegion(rg.getRegionX(),rg.getRegionY()+(int)(height-length), (int)width, (int)length);
		bhpstep.setSize(width,length);
		bhpstep.setPosition(240-width/2, 264-height/2);
		hplb.setText(""+(int)hp);
		hplb.toFront();
		
		// The warning alpha pulses as 0.5+0.5*sin(10t), a period of about 0.63 s. It is updated
		// even while hpback is hidden.
		warningtime+=10F*delta;
		float rt=0.5F+0.5f*MathUtils.sin(warningtime);
		hpback.setColor(1, 1, 1, rt);
	}
	
	/**
	 * 当前攻击角的x位置
	 * */
	public float getCPosxX(){
		return cposx;
	}
	
	/**
	 * 当前攻击角的Y位置
	 * */
	public float getCPosxY(){
		return cposy;
	}
	
	
	/**当前攻击角的x位置*/
	private float cposx;
	/**当前攻击角的Y位置*/
	private float cposy;

	private boolean guideflag;
	
	private boolean tapflag;
	private boolean fflag;
	
	
	private float  tmaxatk;
	
	@Override
	public void notify(Object obj, String msg) {
	}
	
	/**
	 * The shield holds a remaining absorb value. act() pulses its alpha between 0.6 and 1.0 while
	 * it is enabled.
	 */
	public class Shield extends Group implements Disposable,IBsuEventListener{
		
		private float freshtime;
		
		private float val;
		
		private boolean flag=false;
		
		private Image shield=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_effectres,"white32"));
		
		public Shield() {
			setSize(shield.getWidth(),shield.getHeight());
			addActor(shield);
			shield.setPosition(0,0);
			shield.setVisible(false);
		}
		
		/**
		 * Enables the shield with a new value and restarts the pulse phase.
		 */
		public void Init(float val){
			flag=true;
			shield.setVisible(true);
			shield.setColor(1, 1, 1, 1);
			freshtime=0;
			this.val=val;
		}
		
		public void ClearData(){
			flag=false;
			shield.setVisible(false);
			shield.setColor(1, 1, 1, 1);
			freshtime=0;
			val=0;
		}
		
		/**
		 * Subtracts the damage. At zero or below it hides the shield, disables it and clamps the
		 * value to 0. It does nothing when the value is already 0.
		 */
		public void setVal(float dmg){
			if(val>0){
				val-=dmg;
				if(val<=0){
					shield.setVisible(false);
					flag=false;
					val=0;
				}
			}
		}
		
		public float getVal(){
			return val;
		}
		
		public boolean getIsAble(){
			return flag;
		}
		
		@Override
		public void notify(Object obj, String msg) {
		}

		@Override
		public void dispose() {}
		
		@Override
		public void act(float delta) {
			super.act(delta);
			if(flag){
				freshtime+=delta;
				float alpha=MathUtils.cos(freshtime)*0.2F+0.8F;
				shield.setColor(1, 1, 1, alpha);
			}
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
		}
	}

	/**
	 * clear() also detaches the shared particle effects parented to this group, before the heads,
	 * the guide hand and the shield are disposed and the tweens are killed.
	 */
	@Override
	public void dispose() {
		clear();
		for(int i=0;i<4;i++){
			charhead[i].dispose();
		}
		egroup.clear();
		hand.dispose();
		manager.killAll();
		shield.dispose();
	}
	
	private Image black;
	private boolean touchflag;
	private Image ownhphurt;
	private Image powerframe;
	//血量显示
	private Label hplb;
	
	private Image uiboard;
	private Image pause;
	private Image scoreboard;
	private Image wave;
	private Image starboard;
	
	private Label score;
	private Group scoretbl;
	private int scoreval;

	private float sshieldtime;
	private float pshieldval;
	private int skillidx;
	
	//游戏进行中的波数
	private Label wavenum;
	
	private Label stagenum;
	private float skillptltime;
	
	private Image hpback;
	private Image hpstep;
	private TextureRegion bhpregion;
	private Image bhpstep;
	private Image powerback;
	private TextureRegion powerregion;
	private Image powerstep;

	private float tap;

	private float ntap;
	

	private float trate;

	private float hp;

	private float bhp;

	private float hprdrate;

	private float tmaxhp;
	
	/**
	 * Per frame: tweens, the power bar, the skill gauges, then freshAp, so the bars draw this
	 * frame's values, then the shield and glows.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		manager.update(delta);
		if(powerpresscd>0){
			powerpresscd-=delta;
			powerpresscd=powerpresscd>0?powerpresscd:0;
		}
		
		// During power mode tap drains 1 per second, so a full bar lasts 6 s. The frame and bar
		// alpha pulse once per second between 0.6 and 1.0. At zero the mode ends with "powerend".
		if(tapflag){
			if(tap>0){
				tap-=delta;
				ntap=tap;
				powerframe.setColor(1, 1, 1, 0.8F+0.2F*MathUtils.sinDeg(tap*360));
				powerstep.setColor(1, 1, 1, 0.8F+0.2F*MathUtils.sinDeg(tap*360));
				if(tap<=0){
					powerframe.setVisible(false);
					powerstep.setColor(1, 1, 1, 1);
					tap=0;
					tapflag=false;
					RalriNoSystem.game.ptm.round.stopEffect();
					notify(null,"powerend");
				}
			}
		}else if(ntap<tap){
			if(tap-ntap<0.1f){
				ntap=tap;
			}else{
				ntap+=trate*delta;
			}
			if(ntap>=tap){
				ntap=tap;
			}
			// Runs once per fill, because after ntap equals tap the branch condition is false. It
			// shows the overlay behind the bars, sends "powerstart", and resets powerlv.
			if(ntap>=6){
				ntap=6;
				black.setVisible(true);
				black.toBack();
				powerback.toFront();
				powerstep.toFront();
				hpback.toFront();
				hpstep.toFront();
				notify(null,"powerstart");
				powerframe.setVisible(true);
				powerframe.setColor(1, 1, 1, 1);
				powerframe.toFront();
				GameAssets.getInstance().SoundPlay(true,true, "powerstart",1);
				powerlv=0;
			}
		}
		for(int i=0;i<4;i++){
			if(nap[i]<ap[i]){
				nap[i]+=naprate[i]*delta;
				if(nap[i]>=ap[i]){
					nap[i]=ap[i];
				}
				// Triggered by the displayed value, not the target. The slot enters the ready
				// pose, gets a fresh ready effect, and setSkill(i) runs right away. That skill's
				// timeline zeroes the gauge about 0.7 s later.
				if(nap[i]>=maxcpower[i]){
					charhead[i].setActMode(0);
					charhead[i].setActMode(3);
					ap[i]=maxcpower[i];
					skillptl[i].setVisible(true);
					apflag[i]=true;
					if(sready[i]!=null){
						sready[i].allowCompletion();
						sready[i]=null;
					}
					sready[i]=RalriNoSystem.game.ptm.skillready.playAllEffect(pos[i], 580F);
					setSkill(i);
					RalriNoSystem.game.ptm.skillready.toFront();
					skillptl[i].toFront();
				}
			}
		}
		freshAp(delta);
		
		if(shield.getIsAble()){
			shield.act(delta);
		}
		// Glow alpha is 0.7+0.3*cos(240 degrees per second), a 1.5 s cycle between 0.4 and 1.0.
		skillptltime+=delta;
		for(int i=0;i<4;i++){
			skillptl[i].setColor(skillptl[i].getColor().r, skillptl[i].getColor().g, skillptl[i].getColor().b, 0.7F+0.3F*MathUtils.cosDeg(skillptltime*240));
			if(apflag[i])
			skillptl[i].act(delta);
		}
	}

	/**
	 * The shield and the glows are drawn after all children, so they appear on top of the whole
	 * HUD.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if(shield.getIsAble()){
			shield.draw(batch, parentAlpha);
		}
		for(int i=0;i<4;i++){
			if(apflag[i]){
				skillptl[i].draw(batch, parentAlpha);
			}
		}
	}
}
