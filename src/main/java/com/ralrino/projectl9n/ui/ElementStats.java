/*
 * Runs a 480×800 partner-selection panel with sixteen character heads in a four-by-four grid
 * (index = row*4 + column), one equipped slot per column, and total HP and attack for the equipped
 * set. Tapping an unlocked head calls setSec, which highlights it and previews the swap against
 * that column's current occupant. It then calls secElement, which writes the choice to SaveData
 * and rebuilds every widget through FreshData. Show resets the heads, recomputes totals and clears
 * the selection before the panel appears; Hide and CancelBack close it. All animation runs on a
 * private TweenManager that act advances, and moveflag blocks further taps until a selection's
 * one-second follow-up ends.
 */
package com.ralrino.projectl9n.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.DataManager;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.group.GuideCover;
import com.ralrino.projectl9n.group.GuideTextGroup;
import com.ralrino.projectl9n.spine.GuideHandSpine;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;
import com.ralrino.projectl9n.tweengroup.ElementTween;

public class ElementStats extends Group implements Disposable, IBsuEventListener{
	/**
	 * Four glow images over the slot row; entries 2 and 3 use horizontally mirrored copies of the
	 * regions used by 0 and 1.
	 */
	private Image[] light;
	/**
	 * Grid heads indexed row*4 + column; each actor's name holds its index as text, which the
	 * touch listener parses back.
	 */
	private ElementTween[] head;
	private TextureRegion[] region;
	/**
	 * One slot per column showing the equipped head; FreshData sets its name to the equipped
	 * head's index.
	 */
	private ElementTween[] mainhead;
	private TweenManager manager;
	/**
	 * The first four entries are column x values and the last four are row y values stored
	 * bottom-up, so row r reads posdata[3-r+4]. Row 0 gets 412 (top) and row 3 gets 104; head 6 is
	 * column 2, row 1, so it sits at (264, 300).
	 */
	float[] posdata;
	
	/**
	 * Set when a head or eq tap starts a selection; while it is true those listeners and the slot
	 * listener return false. It is cleared by secElement's delayed callback or by clearSec.
	 */
	private boolean moveflag;
	private Label[] lv;
	private Image[] rare;
	private Image[] eq;
	private Image[] upable;
	private Label totalhp;
	private Label totalatk;
	/**
	 * Totals for the equipped set, rebuilt by FreshData; setSec builds its swap preview from them.
	 */
	private int tatk;
	private int thp;
	
	private Label[] mainlv;
	
	/**
	 * Selected head index, or -1 for none; setSec, clearSec and the slot listener all depend on
	 * it.
	 */
	private int pressidx;
	private GuideTextGroup guidetext;
	private GuideHandSpine hand;
	private Image backboard;
	private Image elementbox;
	private Image elementboard;
	private Image hpimg;
	private Image powerimg;
	private Image title;
	private Image titleboard;
	
	private Image secbtn;
	private Image viewbtn;
	private Image backbtn;
	private Image closebtn;
	private Image lvuptips;
	
	private Image detailback;
	
	private boolean pressflag;
	private boolean showflag;//界面显示标记
	
	public ElementStats(){
		light=new Image[4];
		head=new ElementTween[16];
		
		region=new TextureRegion[4];
		
		mainhead=new ElementTween[4];
		
		manager=new TweenManager();
		posdata=new float[]{64,164,264,364,104,196,300,412};
		
		lv=new Label[16];
		rare=new Image[16];
		
		eq=new Image[4];
		upable=new Image[16];
		mainlv=new Label[4];
		guidetext=new GuideTextGroup();
		hand=new GuideHandSpine();
		
		// Registers ActorAccessor for Actor.class in the tween engine's global registry, so the
		// tween types 0 and 5 used below resolve for this group and its heads.
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		
		this.setBounds(0, 0, 480, 800);
		backboard=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uibg, "partnerboard"));
		elementbox=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "partnerbox"));
		elementboard=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "partnerplate"));
		hpimg=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "text_hp"));
		powerimg=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "text_power"));
		title=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "text_partner"));
		titleboard=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "informationboard"));
		lvuptips=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "upgradetips"));
		// Each region is wrapped in a new TextureRegion so that flipping entries 2 and 3 below
		// does not mirror the shared atlas region.
		region[0]=new TextureRegion(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "light1"));
		region[1]=new TextureRegion(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "light2"));
		region[2]=new TextureRegion(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "light2"));
		region[3]=new TextureRegion(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "light1"));
		region[2].flip(true, false);//左右翻转
		region[3].flip(true, false);
		totalhp=WidgetFactory.getLabel(GameAssets.getInstance().ptr_hp, "800");
		totalatk=WidgetFactory.getLabel(GameAssets.getInstance().ptr_hp, "800");
		totalhp.setFontScale(0.8f, 0.8f);
		totalatk.setFontScale(0.8f, 0.8f);
		totalhp.setColor(Color.ORANGE);
		totalatk.setColor(Color.GREEN);
		for(int i=0;i<4;i++){
			light[i]=new Image(region[i]);
		}
		backbtn=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_return"));
		secbtn=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_okay"));
		viewbtn=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_detail"));
		closebtn=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_close2"));
		detailback=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "chardetailback"));
		// Add order sets draw order, with later actors on top. The heads, markers and labels added
		// in the loops below therefore draw over the boards and lights.
		this.addActor(backboard);
		this.addActor(elementbox);
		this.addActor(elementboard);
		this.addActor(titleboard);
		this.addActor(title);
		this.addActor(backbtn);
		this.addActor(light[0]);
		this.addActor(light[1]);
		this.addActor(light[2]);
		this.addActor(light[3]);
		this.addActor(totalhp);
		this.addActor(totalatk);
		this.addActor(lvuptips);
		backboard.setBounds(0, 0, 480, 800);
		elementbox.setOrigin(Align.center);
		elementbox.setPosition(240, 288,Align.center);
		elementboard.setOrigin(Align.center);
		elementboard.setPosition(240, 576,Align.center);
		titleboard.setOrigin(Align.center);
		titleboard.setPosition(240, 708, Align.center);
		title.setOrigin(Align.center);
		title.setPosition(240, 768, Align.center);
		hpimg.setOrigin(Align.center);
		hpimg.setPosition(96, 696, Align.center);
		powerimg.setOrigin(Align.center);
		powerimg.setPosition(288, 696, Align.center);
		backbtn.setOrigin(Align.center);
		backbtn.setPosition(384, 32,Align.center);
		secbtn.setOrigin(Align.center);
		secbtn.setPosition(288, 32,Align.center);
		// secbtn and viewbtn stay hidden until setSec places them beside the selected head.
		secbtn.setVisible(false);
		viewbtn.setOrigin(Align.center);
		viewbtn.setPosition(384, 32,Align.center);
		viewbtn.setVisible(false);
		closebtn.setOrigin(Align.center);
		closebtn.setPosition(416, 576, Align.center);
		light[0].setOrigin(Align.center);
		light[0].setPosition(110, 608,Align.center);
		light[1].setOrigin(Align.center);
		light[1].setPosition(192, 608,Align.center);
		light[2].setOrigin(Align.center);
		light[2].setPosition(288, 608,Align.center);
		light[3].setOrigin(Align.center);
		light[3].setPosition(370, 608,Align.center);
		totalhp.setAlignment(Align.left);
		totalhp.setSize(96, 32);
		totalhp.setPosition(192, 699, Align.center);
		totalatk.setAlignment(Align.left);
		totalatk.setSize(96,32);
		totalatk.setPosition(360, 699, Align.center);
		lvuptips.setPosition(240, 320, Align.center);
		detailback.setVisible(false);
		// On press the button shrinks to 0.9 and plays a sound; returning true makes this listener
		// receive touchUp and touchDragged for that pointer.
		backbtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9f);
				GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1.0f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1.0f);
				// Acts only if the finger lifts inside the button's local bounds, so sliding off
				// before release cancels the tap.
				if(x>0&&x<event.getListenerActor().getWidth()&&
						y>0&&y<event.getListenerActor().getHeight()){
					ElementStats.this.notify(null, "backtomap");
					Hide();
				}
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				// Restores full scale once the finger drags outside, so the button looks released;
				// touchUp still decides whether the tap counts.
				super.touchDragged(event, x, y, pointer);
				if(x>0&&x<event.getListenerActor().getWidth()&&
						y>0&&y<event.getListenerActor().getHeight()){
					
				}else{
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1.0f);
				}
			}
		});
		secbtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9f);
				GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1.0f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1.0f);
				if(x>0&&x<event.getListenerActor().getWidth()&&
						y>0&&y<event.getListenerActor().getHeight()){
					// Re-runs secElement for the current pressidx, which setSec has already set
					// because the button is only visible after it.
					secElement();
				}
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(x>0&&x<event.getListenerActor().getWidth()&&
						y>0&&y<event.getListenerActor().getHeight()){
					
				}else{
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1.0f);
				}
			}
		});
		
		viewbtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9f);
				GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1.0f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1.0f);
				if(x>0&&x<event.getListenerActor().getWidth()&&
						y>0&&y<event.getListenerActor().getHeight()){
					// At guide step 4 the cover, guide text and hand are removed before details
					// are requested, which ends the tutorial overlay.
					if(SaveData.getInstance().getGuideStep()==4){
						guidetext.Hide();
						GuideCover.getInstance().getCover().setVisible(false);
						hand.setVisible(false);
					}
					ElementStats.this.notify(null, "showdetails");
				}
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(x>0&&x<event.getListenerActor().getWidth()&&
						y>0&&y<event.getListenerActor().getHeight()){
					
				}else{
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1.0f);
				}
			}
		});
		// Each column gets one eq marker that FreshData places over the head equipped in that
		// column. The marker's name is that head's index, so tapping it re-selects and re-equips
		// the same head.
		for(int i=0;i<4;i++){
			eq[i]=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "userequip"));
			this.addActor(eq[i]);
			eq[i].addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					
					if(moveflag)return false;
					moveflag=true;
					ElementStats.this.notify(null, "headpress");
					int idx=Integer.valueOf(event.getListenerActor().getName());
					// setSec must run before secElement: setSec reads the column's old occupant
					// from SaveData to price the swap, and secElement then overwrites that entry.
					setSec(idx);
					secElement();//一键装
					GameAssets.getInstance().SoundPlay(true, true, "selectpartner", 1.0f);
					return super.touchDown(event, x, y, pointer, button);
				}
			});
		}
		// Head i sits at column i%4, row i/4. setPosition without an Align puts its lower-left
		// corner on the posdata point, while rare, lv and upable are centred at offsets from that
		// point.
		for(int i=0;i<16;i++){
			head[i]=new ElementTween(2);
			head[i].Init(i%4, i/4, 0);
			this.addActor(head[i]);
			head[i].setOrigin(Align.center);
			head[i].setPosition(posdata[i%4], posdata[3-i/4+4]);
			head[i].setName(""+i);
			head[i].addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if(moveflag)return false;
					int idx=Integer.valueOf(event.getListenerActor().getName());
					// A locked character refuses the touch, and returning false lets the event
					// pass to other listeners.
					if(!SaveData.getInstance().getCharState(idx))return false;
					ElementStats.this.notify(null, "headpress");
					moveflag=true;
					setSec(idx);
					secElement();//一键装
					GameAssets.getInstance().SoundPlay(true, true, "selectpartner", 1.0f);
					return super.touchDown(event, x, y, pointer, button);
				}
			});
			// The rarity badge region is chosen by element attribute 1, so a value of 3 selects
			// region "rare3".
			rare[i]=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "rare"+DataManager.getElementAttr(i, 1)));
			lv[i]=WidgetFactory.getLabel(GameAssets.getInstance().ptr_lv, "Lv."+(SaveData.getInstance().getCharLv(i)+1));
			this.addActor(lv[i]);
			
			rare[i].setPosition(posdata[i%4]-8, posdata[3-i/4+4]+48, Align.center);
			
			lv[i].setAlignment(Align.left);
			lv[i].setFontScale(0.50f, 0.65f);
			lv[i].setSize(48,24);
			lv[i].setPosition(posdata[i%4]+52, posdata[3-i/4+4]+4, Align.center);
			upable[i]=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "upgradeable"));
			upable[i].setPosition(posdata[i%4]-8, posdata[3-i/4+4]+56, Align.center);
			upable[i].setVisible(false);
			this.addActor(upable[i]);
		}
		pressflag=false;
		// A negative saved row means the column is empty. n falls back to row 0 so Init and the
		// level lookup still get a valid index; FreshData later hides empty slots.
		for(int i=0;i<4;i++){
			int val=SaveData.getInstance().getElementData(i);
			int n=val;
			if(val<0)n=0;
			mainhead[i]=new ElementTween(2);
			this.addActor(mainhead[i]);
			// Slot centres run 68, 166, 264 and 362 along y 560, with each level label 24 px to
			// the right.
			mainhead[i].setPosition(i*98+68, 560, Align.center);
			mainhead[i].Init(i, n, 0);
			mainlv[i]=WidgetFactory.getLabel(GameAssets.getInstance().ptr_lv, "Lv."+(SaveData.getInstance().getCharLv(n*4+i)+1));
			this.addActor(mainlv[i]);
			mainlv[i].setAlignment(Align.center);
			mainlv[i].setFontScale(0.65f, 0.8f);
			mainlv[i].setSize(48,24);
			mainlv[i].setPosition(i*98+68+24, 560, Align.center);
			mainhead[i].addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if(moveflag)return false;
					pressidx=Integer.valueOf(event.getListenerActor().getName());
					ElementStats.this.notify(null, "showdetails");
					return super.touchDown(event, x, y, pointer, button);
				}
			});
		}
		showflag=false;
		
		lvuptips.setVisible(false);
		// Any touch on the panel hides the upgrade tip; it returns super's result, false, so the
		// touch is not captured here.
		this.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				lvuptips.setVisible(false);
				return super.touchDown(event, x, y, pointer, button);
			};
		});
		lvuptips.setVisible(false);
	}
	public void secElement(){
		// Records column pressidx%4 as holding row pressidx/4; for example, pressidx 9 stores row
		// 2 in column 1.
		SaveData.getInstance().setElementData(pressidx%4, pressidx/4);
		// After a one-second pause, the callback clears the step-4 guide, sends showdetails and
		// clears moveflag so taps work again. It runs on manager, so it only advances while act is
		// called.
		Timeline.createSequence().pushPause(1.0f).push(Tween.call(new TweenCallback(){
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				if(SaveData.getInstance().getGuideStep()==4){
					guidetext.Hide();
					GuideCover.getInstance().getCover().setVisible(false);
					hand.setVisible(false);
				}
				ElementStats.this.notify(null, "showdetails");
				moveflag=false;
			}})).start(manager);
		// The slot switches to the new head right away, without waiting for the timeline above.
		mainhead[pressidx%4].Init(pressidx%4, pressidx/4, 0);
		mainhead[pressidx%4].setActMode(3);
		mainlv[pressidx%4].setText("Lv."+(SaveData.getInstance().getCharLv(pressidx)+1));
		// FreshData rebuilds the totals from the updated SaveData and rewrites the labels that
		// setSec filled in; the colours are then reset to white.
		FreshData();
		totalhp.setColor(Color.WHITE);
		totalatk.setColor(Color.WHITE);
		GameAssets.getInstance().SoundPlay(true, true, "setpartner", 1.0f);
		// Plays the carchg effect 16 px above the slot centre, then adds it to this group and
		// raises it so it draws over the heads.
		RalriNoSystem.game.ptm.carchg.playAllEffect(mainhead[pressidx%4].getX(Align.center),mainhead[pressidx%4].getY(Align.center)+16);
		addActor(RalriNoSystem.game.ptm.carchg);
		RalriNoSystem.game.ptm.carchg.toFront();
	}
	public void setSec(int idx){
		// Before applying the new highlight, the previous selection's head and slot go back to
		// their idle modes (0 and 11).
		if(pressidx!=-1){
			head[pressidx].setActMode(0);
			mainhead[pressidx%4].setActMode(11);
		}
		pressflag=true;
		mainhead[idx%4].setActMode(3);
		head[idx].setActMode(10);
		pressidx=idx;
		detailback.setVisible(true);
		detailback.setOrigin(Align.center);
		detailback.setPosition(posdata[idx%4]+24, posdata[3-idx/4+4]-12, Align.center);
		detailback.toFront();
		secbtn.setVisible(true);
		viewbtn.setVisible(true);
		secbtn.setPosition(posdata[idx%4]-8, posdata[3-idx/4+4]-12, Align.center);
		viewbtn.setPosition(posdata[idx%4]+60, posdata[3-idx/4+4]-12, Align.center);
		secbtn.toFront();
		viewbtn.toFront();
		//计算数据增加减少情况
		int hp=Integer.valueOf(DataManager.getElementLVAttr(pressidx, 5, 0));//4攻击力 5血
		int atk=Integer.valueOf(DataManager.getElementLVAttr(pressidx, 4, 0));
		int val=SaveData.getInstance().getElementData(pressidx%4);
		// A negative val means the column is empty, so nothing is subtracted for the old occupant.
		int nhp=val<0?0:Integer.valueOf(DataManager.getElementLVAttr(pressidx%4+val*4, 5, 0));
		int natk=val<0?0:Integer.valueOf(DataManager.getElementLVAttr(pressidx%4+val*4, 4, 0));
		int dhp=hp-nhp;
		int datk=atk-natk;
		// Preview totals swap the old occupant for the new one. With thp 500, old HP 120 and new
		// HP 150: dhp = 30, so the HP label turns green and reads 530.
		int dthp=thp-nhp+hp;
		int dtatk=tatk-natk+atk;
		if(dhp<0)totalhp.setColor(Color.RED);
		else if(dhp>0)totalhp.setColor(Color.GREEN);
		else totalhp.setColor(Color.WHITE);
		if(datk<0)totalatk.setColor(Color.RED);
		else if(datk>0)totalatk.setColor(Color.GREEN);
		else totalatk.setColor(Color.WHITE);
		totalhp.setText(""+dthp);
		totalatk.setText(""+dtatk);
	}
	public void clearSec(){
		if(pressidx!=-1){
			head[pressidx].setActMode(0);
			// In parallel over 0.3 s, moves the head back to its grid corner (tween type 0 toward
			// the posdata point) and runs tween type 5 back to 1.0.
			Timeline.createSequence()
			.beginParallel()
			.push(Tween.to(head[pressidx], 0, 0.3f)
					.target(posdata[pressidx%4], posdata[3-pressidx/4+4]))
			.push(Tween.to(head[pressidx], 5, 0.3f)
					.target(1.0f))
			.end()
			.start(manager);
			mainhead[pressidx%4].setActMode(11);
			// Clearing the index and moveflag makes heads tappable again at once; the return tween
			// keeps running on manager.
			pressidx=-1;
			moveflag=false;
		}
		pressflag=false;
		detailback.setVisible(false);
		secbtn.setVisible(false);
		viewbtn.setVisible(false);
		// Restores the label text to the stored totals, dropping any swap preview.
		totalhp.setText(""+thp);
		totalatk.setText(""+tatk);
		totalhp.setColor(Color.WHITE);
		totalatk.setColor(Color.WHITE);
	}
	public void Init(int[] data){
		// Sets the selection to none, which setSec and clearSec recognise as -1.
		pressidx=-1;
	}
	public void FreshData(){
		//先处理16个头像
		thp=20;
		tatk=100;
		for(int i=0;i<16;i++){
			int ccost=DataManager.getCharUpgradeCCost(i);
			int cnum=SaveData.getInstance().getUpgradePiecesNum();
			int gcostnum=DataManager.getCharUpgradeGCost(i);
			int gnum=SaveData.getInstance().getGoldNum();
			if(SaveData.getInstance().getCharState(i)){//激活状态
				head[i].setVisible(true);
				lv[i].setVisible(true);
				head[i].setColor(1.0f,1.0f,1.0f,1.0f);
				head[i].setTotalColor(1.0f,1.0f,1.0f,1.0f);
				// The upgrade marker shows only when both pieces and gold meet the costs; 5 pieces
				// against a cost of 6 hides it whatever the gold.
				if(cnum>=ccost&&gnum>=gcostnum){
					upable[i].setVisible(true);
				}else{
					upable[i].setVisible(false);
				}
			}else{
				// Locked heads stay visible but are tinted black at 65% alpha, with their level
				// label and upgrade marker hidden.
				head[i].setVisible(true);
				lv[i].setVisible(false);
				head[i].setTotalColor(0.0f,0.0f,0.0f,0.65f);//全黑半透明
				upable[i].setVisible(false);
			}
			// Saved levels are zero-based, so a stored 0 displays as "Lv.1".
			lv[i].setText("Lv."+(SaveData.getInstance().getCharLv(i)+1));
		}
		for(int i=0;i<4;i++){
			int val=SaveData.getInstance().getElementData(i);
			int n=val;
			if(val<0)n=0;
			mainhead[i].Init(i, n, 0);
			if(val>=0){
				mainlv[i].setText("Lv."+(SaveData.getInstance().getCharLv(n*4+i)+1));
				thp+=Integer.valueOf(DataManager.getElementLVAttr(n*4+i, 5, 0));//4攻击力 5血
				tatk+=Integer.valueOf(DataManager.getElementLVAttr(n*4+i, 4, 0));
				mainhead[i].setVisible(true);
				mainhead[i].setActMode(11);
				// The eq marker goes 12 px left of the equipped head's corner: x from column i, y
				// from row n through posdata[3-n+4].
				eq[i].setPosition(posdata[i]-12, posdata[3-n+4]);
				eq[i].toFront();
				// These names are what the eq and slot listeners parse as the head index, so they
				// must match n*4+i.
				eq[i].setName(""+(n*4+i));
				mainhead[i].setName(""+(n*4+i));
				eq[i].setVisible(true);
				// Halves the alpha of the equipped head in the grid, after the loop above has
				// given it full colour.
				head[n*4+i].setTotalColor(1.0f,1.0f,1.0f,0.5f);
			}
			else{
				// For an empty column the marker is named with index i (row 0 of that column) and
				// hidden along with the slot.
				eq[i].setName(""+i);
				mainhead[i].setVisible(false);
				eq[i].setVisible(false);
			}
		}
		totalhp.setText(""+thp);
		totalatk.setText(""+tatk);
	}
	public int getPressIdx(){
		return pressidx;
	}
	/**
	 * Opens the panel. A non-zero mode also shows the upgrade tip, which stays until the next
	 * touch on the panel.
	 */
	public void Show(int mode){
		thp=0;
		tatk=0;
		RalriNoSystem.game.notify(null, "gotopartnerwindow");
		SaveData.getInstance().setNewCharFlag(false);
		// Re-initialises every head at its grid corner and scale 1, undoing any move or scale left
		// from an earlier selection.
		for(int i=0;i<16;i++){
			head[i].Init(i%4, i/4, 0);
			head[i].setOrigin(Align.center);
			head[i].setPosition(posdata[i%4], posdata[3-i/4+4]);
			head[i].setScale(1.0f);
		}
		totalhp.setColor(Color.WHITE);
		totalatk.setColor(Color.WHITE);
		FreshData();
		pressidx=-1;
		GameAssets.getInstance().SoundPlay(true, true, "boardappear", 1.0f);
		// Starts at scale 0, then tween type 5 runs to 1.0 over 0.2 s; the guide callback fires
		// after that tween finishes.
		setScale(0.0f);
		this.setVisible(true);
		this.toFront();
		Timeline.createSequence()
		.push(Tween.to(this, 5, 0.2f)
				.target(1.0f))
		.push(Tween.call(new TweenCallback(){
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				if(SaveData.getInstance().getGuideStep()==4){
					//在界面上指引一下
					GuideCover.getInstance().setType(0, new int[]{0,0,0,0,0,0});
					addActor(GuideCover.getInstance().getCover());
					GuideCover.getInstance().getCover().setVisible(true);
					GuideCover.getInstance().getCover().toFront();
					// The cover is centred on head 0's x and head 1's y plus 16. Head 1 is in the
					// same row as head 0, so this is head 0's row, and the cover is then enlarged
					// 3.5 times.
					GuideCover.getInstance().getCover().setPosition(head[0].getX(Align.center), head[1].getY(Align.center)+16, Align.center);
					GuideCover.getInstance().getCover().setScale(3.5f);
					
					// Raises head 0 and its marker, badge and level above the cover so the guided
					// target stays visible and tappable.
					head[0].toFront();
					eq[0].toFront();
					upable[0].toFront();
					lv[0].toFront();
					
					guidetext.Show("Select caractor to battle or upgrade");
					guidetext.toFront();
					guidetext.setPosition(0f, 240f);
					addActor(guidetext);
					hand.setPointToMove();
					hand.setVisible(true);
					hand.setSpinePosition(head[0].getX(Align.center)+24, head[0].getY(Align.center)+24);
					addActor(hand);
					hand.toFront();
				}
			}
		}))
		.start(manager);
		showflag=true;
		if(mode!=0){
			lvuptips.setVisible(true);
			lvuptips.toFront();
		}
	}
	public void Hide(){
		// Runs tween type 5 to 0 over 0.2 s; the selection, buttons and showflag are reset only in
		// the callback after it finishes.
		Timeline.createSequence()
		.push(Tween.to(this, 5, 0.2f)
				.target(0.0f))
		.push(Tween.call(new TweenCallback(){
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setVisible(false);
				pressidx=-1;
				pressflag=false;
				detailback.setVisible(false);
				secbtn.setVisible(false);
				viewbtn.setVisible(false);
				showflag=false;
			}
		}))
		.start(manager);
	}
	/**
	 * For a back action: returns true if the panel was showing and has now started closing, and
	 * false otherwise.
	 */
	public boolean CancelBack(){
		if(showflag){
			Hide();
			return true;
		}
		return false;
	}
	
	@Override
	public void dispose() {
		// Removes all children first, then kills pending tweens so no callback touches disposed
		// actors.
		this.clear();
		manager.killAll();
		guidetext.dispose();
		hand.dispose();
		for(ElementTween h:head){
			if(h!=null)h.dispose();
		}
		for(ElementTween h:mainhead){
			if(h!=null)h.dispose();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Advances every timeline started on manager by the frame delta; without this none of the
		// panel's animations or delayed callbacks would progress.
		manager.update(delta);
	}

	@Override
	public void notify(Object obj, String msg) {
	}
	/**
	 * A non-static inner group holding one pooled particle effect reference, which the constructor
	 * sets to null.
	 */
	public class EType extends Group implements Disposable, IBsuEventListener{
		private ParticleEffectPool.PooledEffect pe;
		public EType(){
			pe=null;
		}
		@Override
		public void notify(Object obj, String msg) {
			
		}
		@Override
		public void dispose() {
			
		}
		
	}
}
