/*
 * Builds a 480 by 800 panel for raising one character's level: it lays out boards, labels and two
 * buttons, fills them from DataManager and SaveData for a chosen type, and spends gold and pieces
 * when the upgrade button is released. Init loads a type and sets what the panel shows and whether
 * upgrading is allowed. Show makes the panel visible and, at guide step 4, lays the tutorial
 * cover, text and hand over the button. act drives the panel's own TweenManager, pulses the button
 * every 1.5 seconds while upgrading is allowed, and counts the shown stats up to their new values
 * after an upgrade.
 */
package com.ralrino.projectl9n.ui;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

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
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.group.GuideCover;
import com.ralrino.projectl9n.group.GuideTextGroup;
import com.ralrino.projectl9n.spine.ElementLvUp;
import com.ralrino.projectl9n.spine.GuideHandSpine;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;
import com.ralrino.projectl9n.tweengroup.ElementTween;

/**
 * The constructor builds and positions every child once; later calls only change texts,
 * visibility, colour and scale.
 */
public class UpGrade extends Group implements Disposable,IBsuEventListener{
	/**
	 * Every Timeline here is started on this manager, so those tweens only advance through the
	 * update call in act and stop in dispose.
	 */
	private TweenManager manager=new TweenManager();
	/**
	 * Wraps the upgrade button and its gold cost label so that both scale, fade and take touches
	 * together.
	 */
	private Group upg=new Group();
	private ElementTween head;
	private ElementLvUp elu=new ElementLvUp();
	/**
	 * type is the element index passed to Init; charlv is the level stored in SaveData, which is
	 * shown as charlv+1.
	 */
	private int type,charlv;
	/**
	 * uflag gates the upgrade button's touches and the pulse; showflag records whether the panel
	 * is open, for CancelBack.
	 */
	private boolean showflag,uflag;
	/**
	 * Costs of one upgrade for the current type, read in Init and spent on release of the upgrade
	 * button.
	 */
	private int gcost,ccost;
	private GuideTextGroup guidetext=new GuideTextGroup();
	private GuideHandSpine hand=new GuideHandSpine();
	
	/**
	 * Seconds since the last button pulse, reset by Init.
	 */
	private float nfreshtime;
	/**
	 * Index into ndata that is being counted up: -1 means idle, 0 to 7 is the running slot, and 8
	 * means the run is finished.
	 */
	private int upmode;
	/**
	 * Slots 0 to 7 are targets (level, hp, atk, sp, then the same four for the next level); slots
	 * 8 to 15 are the values shown, each eight above its target.
	 */
	private float ndata[]={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	
	private float fnatk=0,ftnatk=0,fnhp=0,ftnhp=0,fnpower=0,ftnpower=0,fnatko=0,ftnatko=0,fnhpo=0,ftnhpo=0,fnpowero=0,ftnpowero=0;
	/**
	 * The two level labels sit inside groups so that act can scale them around their centres
	 * without touching the label layout.
	 */
	private Group lvgp[]=new Group[2];
	private Image background=new Image(FuncTools.getTextureRegion(
			GameAssets.getInstance().pck_uibg, "partnerdetailboard"));
	private Image elementboard=new Image(FuncTools.getTextureRegion(
			GameAssets.getInstance().pck_uires, "partnereveloveplatform"));
	private Image titleboard=new Image(FuncTools.getTextureRegion(
			GameAssets.getInstance().pck_uires, "partnerupui"));	
	private Image light=new Image(FuncTools.getTextureRegion(
			GameAssets.getInstance().pck_uires, "light"));	
	private Image skillboard=new Image(FuncTools.getTextureRegion(
			GameAssets.getInstance().pck_uires, "partnerskillboard"));	
	private Image upgradebtn=new Image(FuncTools.getTextureRegion(
			GameAssets.getInstance().pck_uires, "btn_evolve"));
	private Image detailboard=new Image(FuncTools.getTextureRegion(
			GameAssets.getInstance().pck_uires, "partnerevolveboard"));
	private Image backbtn=new Image(FuncTools.getTextureRegion(
			GameAssets.getInstance().pck_uires, "btn_return"));
	private Image chgbtn=new Image(FuncTools.getTextureRegion(
			GameAssets.getInstance().pck_uires, "btn_sacrifice"));
	
	private Image rare;
	private Label name,goldnum,goldcost,
		piecenum,piececost,mana,lv,hp,atk,sp,nlv,nhp,natk,nsp,dhp,datk,dsp,skilldetails;
	
	public UpGrade(){
		setBounds(0,0,480,800);
		background.setBounds(0,0,480,800);
		
		elementboard.setOrigin(Align.center);
		elementboard.setPosition(240, 584, Align.center);
		
		titleboard.setOrigin(Align.center);
		titleboard.setPosition(240,736,Align.center);
		
		light.setOrigin(Align.center);
		light.setPosition(240, 656, Align.center);
		
		skillboard.setOrigin(Align.center);
		skillboard.setPosition(240,208,Align.center);
		
		upgradebtn.setOrigin(Align.center);
		upgradebtn.setPosition(0,0);
		
		// The group takes the button's size so that its centre origin, placement and hit area
		// match the button image.
		upg.setSize(upgradebtn.getWidth(), upgradebtn.getHeight());
		upg.addActor(upgradebtn);
		upg.setOrigin(Align.center);
		upg.setPosition(352, 312, Align.center);
		
		detailboard.setOrigin(Align.center);
		detailboard.setPosition(240,400,Align.center);
		
		backbtn.setOrigin(Align.center);
		backbtn.setPosition(384, 36,Align.center);
		
		chgbtn.setOrigin(Align.center);
		chgbtn.setPosition(384, 36,Align.center);
		
		addActor(background);
		addActor(titleboard);		
		addActor(skillboard);
		addActor(elementboard);
		addActor(detailboard);
		addActor(light);
		addActor(upg);
		addActor(backbtn);
		lvgp[0]=new Group();
		lvgp[1]=new Group();
		head=new ElementTween(2);
		head.Init(0, 0, 0);
		
		rare=new Image(FuncTools.getTextureRegion(
				GameAssets.getInstance().pck_gameres, "rarec"));
		name=WidgetFactory.getLabel(GameAssets.getInstance().detail_charname, "Text");
		name.setFontScale(0.75f,0.75f);
		goldnum=WidgetFactory.getLabel(GameAssets.getInstance().detail_playergold, "9999");
		goldnum.setFontScale(0.75f,0.75f);
		goldcost=WidgetFactory.getLabel(GameAssets.getInstance().detail_upgradeprice, "9999");
		goldcost.setFontScale(0.6f,0.7f);
		piecenum=WidgetFactory.getLabel(GameAssets.getInstance().detail_chipsnum, "x9999");
		piecenum.setFontScale(0.75f,0.75f);
		piececost=WidgetFactory.getLabel(GameAssets.getInstance().detail_chipscost, "99");
		piececost.setFontScale(0.6f,0.7f);
		mana=WidgetFactory.getLabel(GameAssets.getInstance().detail_chipsnum, "Mana:100");
		mana.setFontScale(0.6f, 0.7f);
		lv=WidgetFactory.getLabel(GameAssets.getInstance().detail_charlevel, "Lv:  1");
		lv.setFontScale(0.75f,0.75f);
		hp=WidgetFactory.getLabel(GameAssets.getInstance().detail_charstatus, "HP:  100");
		hp.setFontScale(0.75f,0.75f);
		atk=WidgetFactory.getLabel(GameAssets.getInstance().detail_charstatus, "ATK: 100");
		atk.setFontScale(0.75f,0.75f);
		sp=WidgetFactory.getLabel(GameAssets.getInstance().detail_charstatus, "SP:  100");
		sp.setFontScale(0.75f,0.75f);
		nlv=WidgetFactory.getLabel(GameAssets.getInstance().detail_charlevel, "Lv:  2");
		nlv.setFontScale(0.75f,0.75f);
		nhp=WidgetFactory.getLabel(GameAssets.getInstance().detail_charstatus, "HP:  101");
		nhp.setFontScale(0.75f,0.75f);
		natk=WidgetFactory.getLabel(GameAssets.getInstance().detail_charstatus, "ATK: 101");
		natk.setFontScale(0.75f,0.75f);
		nsp=WidgetFactory.getLabel(GameAssets.getInstance().detail_charstatus, "SP:  101");
		nsp.setFontScale(0.75f,0.75f);
		dhp=WidgetFactory.getLabel(GameAssets.getInstance().detail_changestatus, " +1");
		dhp.setFontScale(0.75f,0.75f);
		datk=WidgetFactory.getLabel(GameAssets.getInstance().detail_changestatus, " +1");
		datk.setFontScale(0.75f,0.75f);
		dsp=WidgetFactory.getLabel(GameAssets.getInstance().detail_changestatus, " +1");
		dsp.setFontScale(0.75f,0.75f);
		skilldetails=WidgetFactory.getLabel(GameAssets.getInstance().detail_charstatus, "hit and run!");
		skilldetails.setFontScale(0.5f,0.65f);
		
		addActor(head);
		addActor(rare);
		addActor(name);
		addActor(goldnum);
		// The cost label goes inside upg, so its position uses upg-local coordinates and it
		// follows the button's scale and alpha.
		upg.addActor(goldcost);
		addActor(piecenum);
		addActor(piececost);
		addActor(mana);		
		addActor(hp);
		addActor(atk);
		addActor(sp);
		addActor(nhp);
		addActor(natk);
		addActor(nsp);
		addActor(dhp);
		addActor(datk);
		addActor(dsp);
		lvgp[0].addActor(lv);
		lvgp[1].addActor(nlv);
		addActor(lvgp[0]);
		addActor(lvgp[1]);
		addActor(skilldetails);
		
		head.setPosition(240, 624,Align.center);
		rare.setPosition(32, 774,Align.center);
		name.setSize(160, 32);
		name.setAlignment(Align.center);
		name.setPosition(240, 779,Align.center);
		goldnum.setSize(128, 24);
		goldnum.setAlignment(Align.center);
		goldnum.setPosition(400, 726, Align.center);
		goldcost.setSize(128, 24);
		goldcost.setAlignment(Align.center);
		// Centred 12 units right of and 2 units above the button's own centre.
		goldcost.setPosition(upgradebtn.getWidth()/2+12, upgradebtn.getHeight()/2+2, Align.center);
		piecenum.setSize(128, 24);
		piecenum.setAlignment(Align.center);
		piecenum.setPosition(96, 726, Align.center);
		piececost.setSize(128, 24);
		piececost.setAlignment(Align.center);
		piececost.setPosition(150, 316, Align.center);
		mana.setSize(128, 24);
		mana.setAlignment(Align.center);
		mana.setPosition(92, 576, Align.center);
		
		lvgp[0].setSize(96, 24);
		lv.setSize(96, 24);
		lv.setAlignment(Align.left);
		lvgp[0].setPosition(128, 440, Align.center);
		
		hp.setSize(96, 24);
		hp.setAlignment(Align.left);
		hp.setPosition(160, 412, Align.center);
		
		atk.setSize(96, 24);
		atk.setAlignment(Align.left);
		atk.setPosition(160, 384, Align.center);
		
		sp.setSize(96, 24);
		sp.setAlignment(Align.left);
		sp.setPosition(160, 356, Align.center);
				
		lvgp[1].setSize(96, 24);
		nlv.setSize(96, 24);
		nlv.setAlignment(Align.left);
		lvgp[1].setPosition(344, 440, Align.center);
		
		nhp.setSize(96, 24);
		nhp.setAlignment(Align.left);
		nhp.setPosition(376, 412, Align.center);
		
		natk.setSize(96, 24);
		natk.setAlignment(Align.left);
		natk.setPosition(376, 384, Align.center);
		
		nsp.setSize(96, 24);
		nsp.setAlignment(Align.left);
		nsp.setPosition(376, 356, Align.center);
		
		dhp.setSize(48, 24);
		dhp.setAlignment(Align.left);
		dhp.setPosition(412, 412, Align.center);
		
		datk.setSize(48, 24);
		datk.setAlignment(Align.left);
		datk.setPosition(412, 384, Align.center);
		
		
		dsp.setSize(48, 24);
		dsp.setAlignment(Align.left);
		dsp.setPosition(412, 356, Align.center);
		
		skilldetails.setSize(444,80);
		skilldetails.setAlignment(Align.topLeft);
		skilldetails.setWrap(true);
		skilldetails.setPosition(245,140,Align.center);
		
		addActor(elu);
		
		// The back button shrinks to 0.9 while pressed and closes the panel only if the touch is
		// released inside its bounds.
		backbtn.addListener(new InputListener(){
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
				if (x > 0 && x < event.getListenerActor().getWidth() && y > 0
				&& y < event.getListenerActor().getHeight()) {
						Hide();
				}
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				// Dragging off the button restores its scale, so a release outside neither leaves
				// it shrunk nor closes the panel.
				if(!(x > 0 && x < event.getListenerActor().getWidth() 
						&& y > 0	&& y < event.getListenerActor().getHeight())){					
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1f);
				}
			}	
		});	
		upg.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning false while upgrading is not allowed leaves this listener out of the
				// rest of the touch, so touchUp never charges anything.
				if(!uflag){
					return false;
				}else{
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9f);
				GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1f);
				return true;
				}
			}			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1f);
				if (x > 0 && x < event.getListenerActor().getWidth() && y > 0
				&& y < event.getListenerActor().getHeight()) {
					GameAssets.getInstance().SoundPlay(true, true, "charlvup", 1f);
					// The new level is written before Init runs, so Init reloads charlv with it
					// and starts counting the shown values up from the old ones.
					SaveData.getInstance().setCharLv(type, charlv+1);
					// Pieces are charged both per character and in the shared upgrade-piece count,
					// each by passing the negated cost.
					SaveData.getInstance().setCharpiece(type, -ccost);
					SaveData.getInstance().setUpgradePiecesNum(-ccost);
					SaveData.getInstance().setGoldNum(-gcost);
					Init(type,1);				
					// By now charlv holds the new stored level, so charlv+1 is the newly shown
					// level: a stored 4 becomes 5 and 6 is checked against achievement 9.
					if(charlv+1>=SaveData.getInstance().getAchieveNum(9)){
						SaveData.getInstance().makeAchieveNum(9, charlv+1);
					}
					SaveData.getInstance().setAchieveNum(6, 1);
					// addActor moves the shared level-up effect under this panel, and toFront
					// keeps it above the other children.
					addActor(RalriNoSystem.game.ptm.levelup);
					RalriNoSystem.game.ptm.levelup.playAllEffect(240,400);				
					RalriNoSystem.game.ptm.levelup.toFront();
					
					// Finishing the upgrade during guide step 4 clears the tutorial overlay that
					// Show added and moves the guide to its next step.
					if(SaveData.getInstance().getGuideStep()==4){						
						hand.setVisible(false);
						guidetext.Hide();
						GuideCover.getInstance().getCover().setVisible(false);
						SaveData.getInstance().setGuideStep();
					}	
					RalriNoSystem.game.notify(gcost,"upgradegcost");
					RalriNoSystem.game.notify(ccost,"upgradeccost");
					RalriNoSystem.game.notify(type,"upgradechar");
				}
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(!(x > 0 && x < event.getListenerActor().getWidth() 
						&& y > 0	&& y < event.getListenerActor().getHeight())){					
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1f);
				}
			}	
		});	
		
		// The panel starts hidden with showflag false until Show is called.
		Hide();
	}	
	
	/**
	 * Loads type t into the panel. With ilv 0 the stat labels are set directly and upmode is -1,
	 * so nothing animates. With any other ilv the stat labels are left as they were and act counts
	 * them up from their shown values.
	 */
	public void Init(int t, int ilv){
		int gnum=SaveData.getInstance().getGoldNum();
		int cnum=SaveData.getInstance().getUpgradePiecesNum();
		int mnum=Integer.valueOf(DataManager.getElementAttr(t, 7));
		type=t;		
		// The type is split by 4 into remainder and quotient, so type 6 gives (2, 1).
		head.Init(type%4, type/4, 0);
		head.setActMode(3);
		name.setText(DataManager.getElementAttr(t, 0));
		rare.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(
				GameAssets.getInstance().pck_gameres, "rare"+DataManager.getElementAttr(t, 1))));		
		goldnum.setText(""+gnum);
		piecenum.setText(""+cnum);
		mana.setText("Mana:"+mnum);
		
		ccost=DataManager.getCharUpgradeCCost(type);
		gcost=DataManager.getCharUpgradeGCost(type);
		piececost.setText(""+ccost);
		goldcost.setText(""+gcost);
		
		int d[]={0,0,0,0,0,0};
		
		// Column 0 of each level attribute fills the current-level labels and column 1 fills the
		// next-level labels, and the row order maps 5, 4, 3 to hp, atk and sp.
		d[0]=Integer.valueOf(DataManager.getElementLVAttr(type, 5, 0));
		d[1]=Integer.valueOf(DataManager.getElementLVAttr(type, 4, 0));
		d[2]=Integer.valueOf(DataManager.getElementLVAttr(type, 3, 0));		
		d[3]=Integer.valueOf(DataManager.getElementLVAttr(type, 5, 1));
		d[4]=Integer.valueOf(DataManager.getElementLVAttr(type, 4, 1));
		d[5]=Integer.valueOf(DataManager.getElementLVAttr(type, 3, 1));
		
		
		if(ilv==0){
			upmode=-1;
		}else{
			upmode=0;
		}
		// Targets are always refreshed; the shown slots are copied only when ilv is 0, which makes
		// the shown values equal the targets and leaves nothing to count.
		for(int i=0;i<3;i++){
			ndata[i+1]=d[i];
			ndata[i+5]=d[i+3];
			if(ilv==0){
				ndata[i+9]=d[i];
				ndata[i+13]=d[i+3];
			}
		}
		
		charlv=SaveData.getInstance().getCharLv(type);
		int level=charlv+1;
		ndata[0]=level;
		// The next level is capped at 30, so at level 30 both columns show 30.
		ndata[4]=(level>=30)?30:(level+1);
		if(ilv==0){
			ndata[8]=level;
			ndata[12]=(level>=30)?30:(level+1);
		}		
		
		lvgp[0].setScale(1f);
		lvgp[1].setScale(1f);
		if(ilv==0){
			hp.setText(""+d[0]);
			atk.setText(""+d[1]);
			sp.setText(""+d[2]);
			nhp.setText(""+d[3]);
			natk.setText(""+d[4]);
			nsp.setText(""+d[5]);
			dhp.setVisible(true);
			datk.setVisible(true);
			dsp.setVisible(true);
			lv.setText("Lv."+level);
			nlv.setText("Lv."+((level>=30)?30:(level+1)));
		}else{
			// On an upgrade the increase labels stay hidden until act has counted up the matching
			// next-level stat.
			dhp.setVisible(false);
			datk.setVisible(false);
			dsp.setVisible(false);
		}		
		// Differences are next minus current, so hp 120 and next hp 150 gives +30.
		dhp.setText("+"+(d[3]-d[0]));
		datk.setText("+"+(d[4]-d[1]));
		dsp.setText("+"+(d[5]-d[2]));
		skilldetails.setText(DataManager.getCharSkillDis(type));
		// addActor moves the shared star effect actor under this panel each time Init runs.
		addActor(RalriNoSystem.game.ptm.starappear);
		
		// Upgrading is allowed only when both costs fit the current gold and upgrade pieces and
		// the shown level is below 30; otherwise the button is drawn at half alpha and ignores
		// touches.
		if(gcost<=gnum&&ccost<=cnum&&level<30){
			uflag=true;
			upg.setColor(1,1,1,1);
		}else{
			uflag=false;
			upg.setColor(1,1,1,0.5f);
		}
		
		nfreshtime=0;
	}
	public void Show(){
		RalriNoSystem.game.notify(null, "gotoupgrade");
		GameAssets.getInstance().SoundPlay(true, true, "boardappear", 1f);
		setVisible(true);
		toFront();
		showflag=true;		
		// Guide step 4 puts a cover over the panel, stretched and centred on the upgrade button.
		// upg is then brought to front so the button stays above the cover, and the hand is placed
		// just below and left of the button centre.
		if(SaveData.getInstance().getGuideStep()==4){
			GuideCover.getInstance().setType(1,new int[]{0,0,0,0,0,0});
			addActor(GuideCover.getInstance().getCover());
			GuideCover.getInstance().getCover().setVisible(true);
			GuideCover.getInstance().getCover().toFront();
			GuideCover.getInstance().getCover().setPosition(upg.getX(1)-2,upg.getY(1)-4,Align.center);
			GuideCover.getInstance().getCover().setScale(3f,1.5f);
			upg.toFront();
			guidetext.Show("Cost gold and upgrade your caractor");
			guidetext.toFront();
			guidetext.setPosition(0, 480);
			addActor(guidetext);
			hand.setPointStart();
			hand.setVisible(true);			
			hand.setSpinePosition(upg.getX(1)-12,upg.getY(1)-12);
			addActor(hand);
			hand.toFront();
		}		
	}
	public void Hide(){
		setVisible(false);
		showflag=false;		
		// This goes to this class's own notify method, whose body is empty.
		notify(null,"closed");
	}
	
	public void setButtonMove(){
		// Pulses the upgrade button through three two-value tweens ending at (1, 1), only while
		// upgrading is allowed.
		if(uflag){
			Timeline.createSequence().
			push(Tween.to(upg, 2, 0.15f).target(0.9f,1.1f)).
			push(Tween.to(upg, 2, 0.1f).target(1.05f,0.95f)).
			push(Tween.to(upg, 2, 0.15f).target(1,1)).
			start(manager);
		}
	}

	/**
	 * Closes the panel if it is open and reports whether it did, so a caller can tell if the panel
	 * took the cancel.
	 */
	public boolean CancelBack(){
		if(showflag){
			Hide();
			return true;
		}else return false;
	}
	
	@Override
	public void notify(Object msg, String attr) {
		
	}

	@Override
	public void dispose() {
		// Children are detached first, then the owned spines and groups are disposed and any
		// running tweens are killed.
		this.clear();
		elu.dispose();
		manager.killAll();
		upg.clear();
		guidetext.dispose();
		hand.dispose();
		head.dispose();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		manager.update( delta );
		
		nfreshtime+=delta;
		// Subtracting 1.5 instead of zeroing keeps the leftover time, so pulses stay 1.5 seconds
		// apart however frames fall.
		if(nfreshtime>1.5f){
			nfreshtime-=1.5f;
			this.setButtonMove();
		}
		
		// count the displayed values up towards their targets, one after another
		for(int i=0;i<8;i++){			
			// Only the slot named by upmode moves. Because upmode is raised inside this loop, the
			// next slot starts in the same frame once one finishes.
			if(upmode==i){
				if(ndata[i+8]<ndata[i]){
					// The count rises 100 units per second, so hp from 120 to 150 takes 0.3
					// seconds, while a level step of 1 finishes in one 0.016-second frame (5
					// becomes 6.6 and is clamped to 6).
					ndata[i+8]+=100f*delta;
				}
				// The value is clamped to its exact target; a target below the shown value is
				// reached at once, because the count only ever rises.
				if(ndata[i+8]>=ndata[i]){
					ndata[i+8]=ndata[i];
					upmode++;
					
					// Finishing a level slot pops its group up to 2.5 and back to 1 over 0.3
					// seconds; finishing the next-level hp, atk or sp slot reveals the matching
					// increase label.
					if(i==0){
						lvgp[0].setOrigin(Align.center);
						Timeline.createSequence().
						push(Tween.to(lvgp[0], 5, 0.1f).target(2.5f)).
						push(Tween.to(lvgp[0], 5, 0.2f).target(1f)).
						start(manager);
					}else if(i==4){
						lvgp[1].setOrigin(Align.center);
						Timeline.createSequence().
						push(Tween.to(lvgp[1], 5, 0.1f).target(2.5f)).
						push(Tween.to(lvgp[1], 5, 0.2f).target(1f)).
						start(manager);
					}else if(i==5){
						dhp.setVisible(true);
					}else if(i==6){
						datk.setVisible(true);
					}else if(i==7){
						dsp.setVisible(true);
					}
				}
				// The shown value is truncated to an int each frame, so the label steps through
				// whole numbers as it counts.
				switch(i){
				case 0:lv.setText("Lv."+(int)ndata[i+8]);break;
				case 1:hp.setText(""+(int)ndata[i+8]);break;
				case 2:atk.setText(""+(int)ndata[i+8]);break;
				case 3:sp.setText(""+(int)ndata[i+8]);break;
				case 4:nlv.setText("Lv."+(int)ndata[i+8]);break;
				case 5:nhp.setText(""+(int)ndata[i+8]);break;
				case 6:natk.setText(""+(int)ndata[i+8]);break;
				case 7:nsp.setText(""+(int)ndata[i+8]);break;						
				}
			}
		}	
	}	
}
