/*
 * Runs one battle screen as a scene2d Group that owns the element rings, three enemy slots, the
 * character panel, bullets, skills, wave banners and the bomb, wall and timer side modes. Each of
 * these parts is an anonymous subclass whose notify override reacts to string messages, so control
 * passes between them by message name. A round of play starts with a touch on the rings: setDegree
 * on touch-down, checkSecIdx while dragging, setDegree again on release, then DegreeCorrection
 * snaps the rings over later frames in act. ElementManager's outmoveover message then turns
 * cleared lines into bullets, whose hit messages damage enemies or the bomb-mode targets. Enemy
 * deaths, wall clears and bomb-mode endings advance wavenum through WaveTween and WaveTaskInit.
 * The shared flags clearflag, deadflag, dialogflag and stepinflag gate input and make the win and
 * loss paths run once.
 */
package com.ralrino.projectl9n.group;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.data.DataManager;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.spine.GuideArrow;
import com.ralrino.projectl9n.spine.GuideHandSpine;
import com.ralrino.projectl9n.spine.PowerSpine;
import com.ralrino.projectl9n.spine.ThrowBomb;
import com.ralrino.projectl9n.spine.TouchScrSpine;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.ParticlePoolHelper;
import com.ralrino.projectl9n.tweengroup.WaveTween;
import com.ralrino.projectl9n.ui.DialogShow;

/**
 * Each collaborator field below is an anonymous subclass that calls super.notify first and then
 * branches on the message string. Handlers forward scrshock, pause, setstepin, battlewin and
 * gameover to this group's own notify.
 */
public class ControlManager extends Group implements Disposable,IBsuEventListener{
	/**
	 * Assigned in the constructor rather than here, which is why setDegree, checkSecIdx and
	 * DegreeCorrection test it for null before using it.
	 */
	public ElementManager elementmanager;
	private BulletManager bm;
	
	/**
	 * Marks which radius slots turn with the current drag, indexed by secIdx. The release loop and
	 * the drag loop both start at 1, so slot 0 is never rotated. setDegree can replace the whole
	 * array with the one ElementManager.setSecFlag returns.
	 */
	private boolean[] bsecFlag = new boolean[5];
	/**
	 * Touch angles in degrees, from atan2 around the group origin. fstdegree is taken at
	 * touch-down, and fmvdegree is the drag offset from it, reset to 0 at both touch-down and
	 * release.
	 */
	private float fmvdegree,fstdegree;
	/**
	 * Resting angle of each ring, indexed from 1 like bsecFlag. It is wrapped into 0..360 on
	 * release and then stepped to a multiple of 45 by DegreeCorrection.
	 */
	private float [] flsdegree = new float[5];
	/**
	 * True while a ring is still stepping toward its 45 degree slot. RecorrectCmp ends the
	 * snapping only when every entry is false.
	 */
	private boolean [] brecorrect = new boolean[5];
	/**
	 * Raised on release so that act's call to DegreeCorrection starts snapping. It is lowered once
	 * RecorrectCmp succeeds, and Init resets it.
	 */
	private boolean bcorrection;
	/**
	 * Created lazily by setComboPtl, one per combo type 0..3, and disposed in dispose.
	 */
	private ParticlePoolHelper[] comboptl = new ParticlePoolHelper[5];
	
	private Image blackback = new Image(GameAssets.getInstance().blackback);
	private boolean pauseflag;
	/**
	 * clearflag and deadflag latch when a win or a loss begins, so repeated clear, death and
	 * timeout messages do not restart it. Any of the four flags makes touchDown ignore touches.
	 * stepinflag is raised between waves and dropped when the next wave's task is set up or the
	 * wall reports ready.
	 */
	private boolean clearflag,deadflag,dialogflag,stepinflag;
	private int enemynum;
	/**
	 * Twelve slots in two halves. Slots 0..2 and 6..8 hold item kinds with -1 for none, and the
	 * slot three places later holds the matching count. getItemDrop writes per enemy index. The
	 * challenge drop methods add to fixed slots, so counts build up across a wave.
	 */
	private int[] itemdropdata = new int[12];
	private int[] atkup = new int[4];
	private int expval=0,goldval=0;
	/**
	 * Radius slot pressed at touch-down, from 0 up to the ring count. A value of 255 means no ring
	 * is held.
	 */
	private int secIdx; 
	private PowerSpine psg;
	
	private boolean[] blineclear = new boolean[8];
	private GuideTextGroup guidetext = new GuideTextGroup();
	private GuideHandSpine hand = new GuideHandSpine();
	private GuideArrow arrow = new GuideArrow();
	/**
	 * Particle files for combo feedback. They are indexed through the remapping table in
	 * setComboPtl, not directly by combo type.
	 */
	private String[] comboptlname = {"particle/newptl/cool.p", "particle/newptl/excellent.p", "particle/newptl/wondelful.p", "particle/newptl/good.p"};
	private Image guidering = new Image(GameAssets.getInstance().guidering);
	
	public boolean skillflag = false;
	public static final int EXMODE_NULL = 0;
	public static final int EXMODE_TIMER = 1;
	public static final int EXMODE_HPLIMIT = 2;
	/**
	 * Shadows the local exmode read in WaveTaskInit. The timer checks elsewhere read
	 * StageData.exmode instead.
	 */
	private int exmode;
	private boolean guideflag ,secelementflag;
	/**
	 * Six-slot queue used in challenge mode. EnemyReinit shifts it left each wave, may refill the
	 * last slot every sixth wave and reads slot 0 on waves where wavenum % 6 is 5. Init seeds it
	 * as 0,0,0,0,0,1.
	 */
	private int[] chdata = {0,0,0,0,0,0};
	
	public boolean[] getStarData(){
		return charmanager.getStarData();
	}
	
	public boolean getStepInFlag(){
		return stepinflag;
	}
	/**
	 * Reacts to character panel events. These events start skills, fire power volleys, award
	 * mission stars, end the battle on gameover and run the skill tutorial.
	 */
	private CharManager charmanager = new CharManager(){
		@Override public void notify(Object obj, String msg) {
			super.notify(obj, msg);
			if(msg.equals("getskill")){
				// Keeps each living enemy in its own slot and marks dead slots -1. This differs
				// from the packed target list built for firing below.
				int[] a = {-1,-1,-1};
				for(int i=0;i<3;i++){
					if(enemy[i].isAlive()){
						a[i] = i;
					}
				}
				// The skill index adds the saved element level times 4 to the base skill index.
				// For example, skill 2 with element level 1 gives 6.
				sm.Inite(getSkillIdx()+(SaveData.getInstance().getElementData(getSkillIdx())*4), StageData.getInstance().enemyrow,0,a,getSkillIdx());
				sm.toFront();
			}else if(msg.equals("pressskill")){
				
			}else if(msg.equals("powerstart")){
				// While the power animation plays, the combo timer is paused and the enemies are
				// raised above other actors.
				psg.setMoveMode("appear");	
				for(int i=0;i<3;i++){
					enemy[i].toFront();
				}
				combo.Pause();
			}else if(msg.equals("powerend")){
				// Skipped once the battle has been won or lost, so a power end after the last kill
				// fires nothing.
				if(!clearflag&&!deadflag){
					combo.Resume();
					psg.setMoveMode("disappear");
					// n packs the indices of living enemies to the front and aimnum counts them.
					// With enemies 0 and 2 alive, n is {0,2,-1} and aimnum is 2, so a roll of 7
					// gives 7 % 2 = 1 and targets enemy 2.
					int aimnum = 0;
					int[] n = {-1,-1,-1};
					for(int i=0;i<3;i++){
						if(enemy[i].isAlive()){
							n[aimnum] = i;
							aimnum++;
						}
					}
					// Fires one bullet from each of the eight ring directions, each at a random
					// living target with a tenth of max attack. With no enemy alive, the inner
					// check skips all eight.
					for(int i=0;i<8;i++){
						if(aimnum!=0){
							int aimidx = n[MathUtils.random(32)%aimnum];
							bm.setFire(i, aimidx, StageData.getInstance().enemyrow, this.getPowerLv(), this.getMaxAtk()*0.1f);
						}
					}
				}
			}else if(msg.equals("setfire")){
				if(!clearflag&&!deadflag){
					int aimnum = 0;
					int[] n = {-1,-1,-1};
					for(int i=0;i<3;i++){
						if(enemy[i].isAlive()){
							n[aimnum] = i;
							aimnum++;
						}
					}
					if(aimnum!=0){
						int aimidx = n[MathUtils.random(32)%aimnum];
						// A single bullet from a random direction 0..7 at a fifth of max attack.
						// random(32) % 8 yields values 0..7.
						bm.setFire(MathUtils.random(32)%8, aimidx, StageData.getInstance().enemyrow, this.getPowerLv(), this.getMaxAtk()*0.2f);
					}
					
				}
			}else if(msg.equals("getstar1")){
				// Each star is created on first use. Its flyover message hands the star index back
				// to the character panel, and later awards reuse the same object.
				if(starget[0]==null){
					starget[0] = new MissionStar(0){
						@Override public void notify(Object obj, String msg) {
							super.notify(obj, msg);
							if(msg.equals("flyover")){
								charmanager.getStar(this.getStarIdx());
							}
						}
					};
				}
				starget[0].setGetStar(0);
			}else if(msg.equals("getstar2")){
				if(starget[1]==null){
					starget[1] = new MissionStar(1){
						@Override public void notify(Object obj, String msg) {
							super.notify(obj, msg);
							if(msg.equals("flyover")){
								charmanager.getStar(this.getStarIdx());
							}
						}
					};
				}
				starget[1].setGetStar(1);			
			}else if(msg.equals("getstar3")){
				if(starget[2]==null){
					starget[2] = new MissionStar(2){
						@Override public void notify(Object obj, String msg) {
							super.notify(obj, msg);
							if(msg.equals("flyover")){
								charmanager.getStar(this.getStarIdx());
							}
						}
					};
				}
				starget[2].setGetStar(2);			
			}else if(msg.equals("showstarget")){
			
			}else if(msg.equals("gameover")){
				if(!deadflag){
					// Setting deadflag first makes later gameover or timeup messages no-ops.
					// Turning on the element clear flag and storing the reached wave happen before
					// the loss banner mode 3 is started.
					deadflag = true;
					elementmanager.SetClearFlag(true);
					StageData.getInstance().wavenum = ControlManager.this.wavenum;
					wt.Fresh(3, 0);
					bmg.Pause();
					for(int i=0;i<3;i++){
						if(enemy[i].isAlive()){
							enemy[i].setPause(true);
						}
					}
				}
				
			}else if(msg.equals("pause")){
				// Forwards the pause to the outer notify and then sets pauseflag, which makes act
				// skip all updates, including those of child actors.
				ControlManager.this.notify(null,"pause");
				ControlManager.this.setPause(true);
			}else if(msg.equals("skillguide")){
				// Freezes living enemies while the skill hint is shown. skillguideover unfreezes
				// them and hides the text.
				for(int i=0;i<3;i++){
					if(enemy[i].isAlive()){
						enemy[i].setPause(true);
					}
				}
				ControlManager.this.addActor(guidetext);
				guidetext.Show("Energy is full.Click to use skill");
				guidetext.setPosition(0, 352);
			}else if(msg.equals("skillguideover")){
				for(int i=0;i<3;i++){
					if(enemy[i].isAlive()){
						enemy[i].setPause(false);
					}
				}
				guidetext.Hide();
			}
			
		}
		
	};
	/**
	 * Three fixed slots made in the constructor. The slot index is the target index that bullets,
	 * skills and item drops use.
	 */
	private Enemy[] enemy = new Enemy[3];
	private MissionStar[] starget = new MissionStar[3];
	
	private SkillManager sm = new SkillManager(){
		@Override public void notify(Object obj, String msg) {
			super.notify(obj, msg);
			if(msg.equals("skillover")){
				// Applies the finished skill's effect using the type and target slots the skill
				// manager reports.
				setSkillOver(this.getSkillType(),this.getAimData());
			}else if(msg.equals("skillshow")){
				ControlManager.this.notify(null,"scrshock");
				this.toFront();
			}else if(msg.equals("clearline")){
				
			}
		}
		
	}; 
	
	private ComboGroup combo = new ComboGroup(){
		@Override public void notify(Object obj, String msg) {
			super.notify(obj, msg);
			// The TAp flag from the character panel decides which messages count. When it is off,
			// a combo clear empties the center power. When it is on, good, cool and excellent play
			// combo feedback types 0 to 2.
			if(!charmanager.getTApFlag()){
				if(msg.equals("comboclear")){
					GameAssets.getInstance().SoundPlay(true, true, "clearpower", 1f);
					cgp.clearPower();
				}
			}else{
				if(msg.equals("good")){
					setComboPtl(0);
				}else if(msg.equals("cool")){
					setComboPtl(1);
				}else if(msg.equals("excellent")){
					setComboPtl(2);
				}
			}
		}
		
	};
	
	private HurtMsg hm = new HurtMsg();
	private TouchScrSpine tss = new TouchScrSpine();
	private WaveTween wt = new WaveTween() {
		@Override public void notify(Object obj, String msg) {
			super.notify(obj, msg);
			if(msg.equals("shownumover")){
				// On the first wave the rings are rebuilt for the stage's ring mode before the
				// wave's task is set up. The stagestart branch below does the same.
				if(wavenum==0){
					elementmanager.ReInit(StageData.getInstance().ringmode);
				}
				WaveTaskInit();
			}else if(msg.equals("showclearover")){	
				ControlManager.this.notify(null, "setstepin");
			}else if(msg.equals("showstageover")){
				// Stars are saved to the normal or the special table depending on playmode, and
				// only then is battlewin raised.
				if(StageData.getInstance().playmode==0){
					SaveData.getInstance().setStarState(StageData.getInstance().stagenum, charmanager.getStarData(),SaveData.getInstance().getWorldIdx());
				}else{
					SaveData.getInstance().setSStarState(StageData.getInstance().stagenum, charmanager.getStarData(), SaveData.getInstance().getWorldIdx());	
				}
				ControlManager.this.notify(null, "battlewin");
				RalriNoSystem.game.ptm.firework.stopEffect();
			}else if(msg.equals("showgameover")){
				ControlManager.this.notify(null, "gameover");
			}else if(msg.equals("stagestart")){
				if(wavenum==0){
					elementmanager.ReInit(StageData.getInstance().ringmode);
				}
				WaveTaskInit();
			}else if(msg.equals("clearplt")){
				elementmanager.SetClearFlag(true);
				elementmanager.ClearAll();
				ControlManager.this.addActor(RalriNoSystem.game.ptm.firework);
				RalriNoSystem.game.ptm.firework.playAllEffect(240, 640);
				RalriNoSystem.game.ptm.firework.toFront();
				ControlManager.this.addActor(RalriNoSystem.game.ptm.clight);
				for(int i=0;i<8;i++){
					// Eight lights on a circle of radius 120 around the ring center at 45 degree
					// steps. For i = 3 the angle is 135, the position is about (155, 349) and the
					// variant is (3+2) % 4 = 1.
					RalriNoSystem.game.ptm.clight.playEffect(MathUtils.cosDeg(i*45)*120+240, MathUtils.sinDeg(i*45)*120+264, (i+2)%4);
					RalriNoSystem.game.ptm.clight.toFront();
				}	
				GameAssets.getInstance().SoundPlay(true, true, "firework", 1f);
			}
		}
	};
	/**
	 * Number of waves started so far. WaveTaskInit increments it after setting a wave up, so the
	 * running wave's task is tasktype[wavenum-1].
	 */
	private int wavenum = 0;
	private CenterGroup cgp = new CenterGroup(){
		@Override public void notify(Object obj, String msg) {
			super.notify(obj, msg);
			if(msg.equals("powerfull")){
				// When the center power is full, one random ring direction 0..7 is recolored, and
				// a light plays at that direction, 120 pixels from the center.
				int idx = MathUtils.random(32)%8;
				elementmanager.DirectColorChg(idx);
				GameAssets.getInstance().SoundPlay(true, true, "changeelement", 1f);
				RalriNoSystem.game.ptm.clight.playEffect(240+MathUtils.cosDeg(idx*45)*120, 264+MathUtils.sinDeg(idx*45)*120, (idx+2)%4);
				RalriNoSystem.game.ptm.clight.toFront();							
				ControlManager.this.addActor(RalriNoSystem.game.ptm.clight);	
			}
		}
	};
	
	private WallGroup wg = new WallGroup(){
		@Override public void notify(Object obj, String msg) {
			super.notify(obj, msg);
			if(msg.equals("clear")){		
				// A cleared wall wave either shows the next-wave banner or, on the last wave,
				// starts victory once. This mirrors the enemy death and bomb-mode paths.
				if(wavenum<StageData.getInstance().maxwavenum){
					wt.Fresh(1, wavenum-1);
					stepinflag = true;
				}else{
					if(!clearflag){
						clearflag = true;
						elementmanager.setVictoryMode();
						StageData.getInstance().wavenum = wavenum;						
						wt.Fresh(2, 0);				
					}
				}
			}else if(msg.equals("ready")){
				// The wall reporting ready ends the between-wave state, so touches are accepted
				// again.
				stepinflag = false;
			}
		}
	};
	
	private TimeCounter tc = new TimeCounter(){
		@Override public void notify(Object obj, String msg) {
			super.notify(obj, msg);
			if(msg.equals("timeup")){
				// Same loss sequence as gameover, guarded so that it cannot run after a win or a
				// previous loss.
				if(!clearflag&&!deadflag){
					deadflag = true;
					StageData.getInstance().wavenum = wavenum;
					elementmanager.SetClearFlag(true);
					wt.Fresh(3, 0);
					for(int i=0;i<3;i++){
						if(enemy[i].isAlive()){
							enemy[i].setPause(true);
						}
					}
					bmg.Pause();									
				}					
			}
		}
	};
	
	public BombModeGroup bmg = new BombModeGroup(){
		@Override public void notify(Object obj, String msg) {
			super.notify(obj, msg);
			if(msg.equals("attack")){
				tb.setMoveMode("attack",false);
				GameAssets.getInstance().SoundPlay(true, true, "bombcaratk", 1f);
			}else if(msg.equals("over")){
				// Victory needs the last wave and a playmode other than challenge mode 1. In
				// challenge mode a finished bomb wave always advances to another wave.
				if(wavenum>=StageData.getInstance().maxwavenum&&StageData.getInstance().playmode!=1){
					if(!clearflag){
						clearflag = true;
						elementmanager.setVictoryMode();
						StageData.getInstance().wavenum = wavenum;
						wt.Fresh(2, 0);
					}
				}else{
					wt.Fresh(1, wavenum-1);
					charmanager.setCHStepOver(wavenum-1);
					stepinflag = true;
				}
			}else if(msg.equals("enemyguide")){
				elementmanager.setNextStep();
			}
		}
	};
	public ThrowBomb tb = new ThrowBomb(){
		@Override public void notify(Object obj, String msg) {
			super.notify(obj, msg);
			if(msg.equals("attack")){						
				GameAssets.getInstance().SoundPlay(true, true, "bombexplode", 1f);
				// The bomb takes three twentieths of max HP, passed as a negative value. For
				// example, max HP 400 gives a loss of 60, shown at a slightly random spot near the
				// center.
				charmanager.setCharHurt(-charmanager.getMaxHp()*3/20);
				hm.addMsg("-"+(charmanager.getMaxHp()*3/20), MathUtils.random(32)+224, MathUtils.random(32)+288, 0);
				ControlManager.this.notify(null,"scrshock");
				ControlManager.this.addActor(RalriNoSystem.game.ptm.bombexplode);
				RalriNoSystem.game.ptm.bombexplode.playAllEffect(240, 264);
				RalriNoSystem.game.ptm.bombexplode.toFront();
				RalriNoSystem.game.ptm.bombexplode.toFront();
							
			}
		}
	};
	private float touchcdtime;
	public ControlManager(){
		// The origin (240, 264) is the ring center. setDegree and checkSecIdx measure touch angles
		// and distances from getOriginX and getOriginY, so the origin and the rings must agree.
		setSize(480,800);
		setOrigin(240,264);
		
		guidering.setVisible(false);
		
		addActor(wg);
		wg.setPosition(240, 680, Align.center);
		touchcdtime = 0f;
		// The cannon field is declared at the end of the class but built here, before the actors
		// that use its position.
		cannon = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "gunhead"));
		elementmanager = new ElementManager(){
			@Override public void notify(Object obj, String msg) {
				super.notify(obj, msg);
				if(msg.equals("outmoveover")){
					ControlManager.this.addActor(RalriNoSystem.game.ptm.clight);		
					int flag = 0;
					// Eight entries, one per ring direction. 0 means no cleared line; otherwise
					// the value is the element index plus 1.
					int[] a = this.getBulletData();
					// Score uses the combo rate from before this clear adds its combos.
					charmanager.getScore((int)(getScore()*combo.getComboRate()));
					int powerlv = 0;
					for(int i=0;i<8;i++){
						if(a[i]!=0){
							powerlv++;
						}
					}
					// Maps the number of cleared directions to a bullet power level: one line
					// gives 19, two give 29, three give 39, four or more give 49. No line at all
					// also gives 19.
					if(powerlv<=1){
						powerlv = 19;
					}else if(powerlv<=2){
						powerlv = 29;
					}else if(powerlv<=3){
						powerlv = 39;
					}else{
						powerlv = 49;
					}
					
					int aimidx = -1;
					int pupnum = 0;
					float pwrate = 1f;
					for(int i=0;i<8;i++){
						// 连击能量圈
						if(a[i]!=0){
							pwrate = 1f;
							combo.addComboNum(1);				
							// From the third combo on, each cleared line also fills the center
							// power, but not while the TAp flag is on.
							if(combo.getComboNum()>=3&&!charmanager.getTApFlag()){
								cgp.getPower(this.getAutoCombo()+1);
							}
							// Normal shots target the lowest-numbered living enemy.
							for(int j=0;j<3;j++){
								if(enemy[j].isAlive()){
									aimidx = j;
									break;
								}
							}														
							// In ring modes 3 and 4, a line whose element matches that direction's
							// directflag is boosted by 1.25; the two -1 terms cancel. Only mode 3
							// adds the effect actor to this group.
							if(StageData.getInstance().ringmode==3&&(StageData.getInstance().directflag[i]-1==a[i]-1)){
								pwrate = 1.25f;
								pupnum++;
								RalriNoSystem.game.ptm.poweratk.playAllEffect(240+192*MathUtils.cosDeg(i*45), 264+192*MathUtils.sinDeg(i*45));
								RalriNoSystem.game.ptm.poweratk.toFront();
								ControlManager.this.addActor(RalriNoSystem.game.ptm.poweratk);								
								GameAssets.getInstance().SoundPlay(true, true, "directclear", 1f);
							}else if(StageData.getInstance().ringmode==4&&(StageData.getInstance().directflag[i]-1==a[i]-1)){
								pwrate = 1.25f;
								pupnum++;
								RalriNoSystem.game.ptm.poweratk.playAllEffect(240+192*MathUtils.cosDeg(i*45), 264+192*MathUtils.sinDeg(i*45));
								RalriNoSystem.game.ptm.poweratk.toFront();
								GameAssets.getInstance().SoundPlay(true, true, "directclear", 1f);
							}
							if(StageData.getInstance().ringmode==4){
								pwrate = pwrate*1.25f;
							}
							// Fires when some enemy is alive, or when the current wave outside
							// challenge mode is a bomb task (type 7), which aims at the bomb-mode
							// target instead.
							if((aimidx>=0&&aimidx<3)||(StageData.getInstance().playmode!=1&&StageData.getInstance().tasktype[wavenum-1]==7)){
								float atk = charmanager.getMaxAtk();
								if(StageData.getInstance().playmode!=1&&StageData.getInstance().tasktype[wavenum-1]==7&&wavenum>0){
									// Element 4 fires with the panel's max attack. Elements 0..3
									// use that element's own attack and mark the matching
									// character's bullet. Higher values fire nothing.
									if((a[i]-1)==4){
										bm.setFire(0, bmg.getEnemyPos()[0], bmg.getEnemyPos()[1], bmg.getAidx(), a[i]-1, StageData.getInstance().enemyrow, powerlv, atk*pwrate);
									}else if((a[i]-1)<4){
										bm.setFire(0, bmg.getEnemyPos()[0], bmg.getEnemyPos()[1], bmg.getAidx(), a[i]-1, StageData.getInstance().enemyrow, powerlv, charmanager.getATK(a[i]-1)*pwrate);
										charmanager.setCharBullet(a[i]-1);
									}						
								}else{
									if((a[i]-1)==4){
										bm.setFire(0, aimidx, a[i]-1, StageData.getInstance().enemyrow, powerlv, atk*pwrate);									
									}else if((a[i]-1)<4){
										bm.setFire(0, aimidx, a[i]-1, StageData.getInstance().enemyrow, powerlv, charmanager.getATK(a[i]-1)*pwrate);
										charmanager.setCharBullet(a[i]-1);
									}									
								}
								// Every line that fired also gives that element energy scaled by
								// the direction's energy count.
								charmanager.getAp(a[i]-1,this.getEngNum(i));
								flag++;
							}		
							// Wall waves (task 6) count each element 0..3 line toward the wall's
							// goal and add 20 score.
							if(StageData.getInstance().playmode!=1&&(a[i]-1)<4){
								if(wavenum>0&&StageData.getInstance().tasktype[wavenum-1]==6){
									wg.setChkNum(a[i]-1, this.getRingMode());
									charmanager.getScore(20);
									
								}
							}	
						}
					}
					GameAssets.getInstance().SoundPlay(true, true, "elementclear", 1f);							
				}else if(msg.equals("getcolor")){
					// Only stages with a nonzero powerflag send collected colors toward (44, 124).
					if(StageData.getInstance().powerflag!=0){
						setGetColor(-1,this.getCIdx(),44,124);
					}
				}else if(msg.equals("elementclear")){
					// The wall returns -1 when no wall slot wants this color, and then nothing
					// flies.
					int[]apos = wg.getAimPos(getCType());
					if(apos[0]!=-1){
						setGetColor(getCType(),getCIdx(),apos[0],apos[1]);	
					}												
				}else if(msg.equals("auto0")){
					setComboPtl(0);
				}else if(msg.equals("auto1")){
					setComboPtl(1);
				}else if(msg.equals("auto2")){
					setComboPtl(2);
				}else if(msg.equals("auto3")){
					setComboPtl(3);
				}else if(msg.equals("getpower")){
					// The panel gains power scaled by the stage's powerstep, 0.3 per step.
					charmanager.getTAp(0.3f*StageData.getInstance().powerstep);
				}else if(msg.equals("getskillpower")){

				}else if(msg.equals("hide")){
					// Leaves the hint in place while a power fire is in progress.
					if(!charmanager.getFiresSState()){
						guidetext.Hide();
					}
				}else if(msg.equals("startclear")){
					arrow.setVisible(false);
					hand.setVisible(false);
					guidering.setVisible(false);
					RalriNoSystem.game.ptm.point.stopEffect();
				}else if(msg.equals("thrshow")){
					// The three thrshow variants differ in ring highlight scale (1, 1.5, 0.6),
					// arrow start pose and pointer position. Each dims the screen, points at the
					// element chosen by secIdxPos and shows the drag hint.
					guideflag = true;
					GuideCover.getInstance().setType(0, null);
					elementmanager.addActor(GuideCover.getInstance().getCover());
					GuideCover.getInstance().getCover().setVisible(true);
					GuideCover.getInstance().getCover().setPosition(240, 400, Align.center);	
					GuideCover.getInstance().getCover().toFront();
					elementmanager.addActor(guidering);
					guidering.setOrigin(Align.center);
					guidering.setPosition(240, 264, Align.center);
					guidering.toFront();
					guidering.setScale(1f);
					hand.setPointToMove();
					hand.setVisible(true);
					ControlManager.this.addActor(hand);
					ControlManager.this.addActor(arrow);
					arrow.setPointStart();
					arrow.toFront();
					arrow.setVisible(true);
					ControlManager.this.addActor(guidetext);
					guidetext.Show("Drag elements and make same color in a line to fire");
					guidetext.setPosition(0, 480);	
					elementmanager.secIdxPos();
					RalriNoSystem.game.ptm.point.playAllEffect(120, 264);
					RalriNoSystem.game.ptm.point.toFront();
					ControlManager.this.addActor(RalriNoSystem.game.ptm.point);
				}else if(msg.equals("thrshow2")){
					guideflag = true;
					GuideCover.getInstance().setType(0, null);
					elementmanager.addActor(GuideCover.getInstance().getCover());
					GuideCover.getInstance().getCover().setVisible(true);
					GuideCover.getInstance().getCover().setPosition(240, 400, Align.center);	
					GuideCover.getInstance().getCover().toFront();
					elementmanager.addActor(guidering);
					guidering.setOrigin(Align.center);
					guidering.setPosition(240, 264, Align.center);
					guidering.toFront();
					guidering.setScale(1.5f);
					hand.setPointToMove();
					hand.setVisible(true);
					ControlManager.this.addActor(hand);
					ControlManager.this.addActor(arrow);
					arrow.setPointStartPlus();
					arrow.toFront();
					arrow.setVisible(true);
					ControlManager.this.addActor(guidetext);
					guidetext.Show("Drag elements and make same color in a line to fire");
					guidetext.setPosition(0, 480);	
					elementmanager.secIdxPos();
					RalriNoSystem.game.ptm.point.playAllEffect(240, 440);
					RalriNoSystem.game.ptm.point.toFront();
					ControlManager.this.addActor(RalriNoSystem.game.ptm.point);
				}else if(msg.equals("thrshow3")){
					guideflag = true;
					GuideCover.getInstance().setType(0, null);
					elementmanager.addActor(GuideCover.getInstance().getCover());
					GuideCover.getInstance().getCover().setVisible(true);
					GuideCover.getInstance().getCover().setPosition(240, 400, Align.center);	
					GuideCover.getInstance().getCover().toFront();
					elementmanager.addActor(guidering);
					guidering.setOrigin(Align.center);
					guidering.setPosition(240, 264, Align.center);
					guidering.toFront();
					guidering.setScale(0.6f);
					hand.setPointToMove();
					hand.setVisible(true);
					ControlManager.this.addActor(hand);
					ControlManager.this.addActor(arrow);
					arrow.setPointStartPlusPlus();
					arrow.toFront();
					arrow.setVisible(true);
					ControlManager.this.addActor(guidetext);
					guidetext.Show("Drag elements and make same color in a line to fire");
					guidetext.setPosition(0, 480);	
					elementmanager.secIdxPos();
					RalriNoSystem.game.ptm.point.playAllEffect(240, 324);
					RalriNoSystem.game.ptm.point.toFront();
					ControlManager.this.addActor(RalriNoSystem.game.ptm.point);
				}else if(msg.equals("showspelement")){
					// Freezes enemies and bomb mode, then centers the cover on the powered element
					// that ElementManager reports. The hand is offset by 24 on both axes.
					guideflag = true;
					for(int i=0;i<3;i++){
						if(enemy[i].isAlive()){
							enemy[i].setPause(true);
						}
					}
					bmg.Pause();
					float[]a = elementmanager.getPColorElement();
					GuideCover.getInstance().setType(0, null);
					ControlManager.this.addActor(GuideCover.getInstance().getCover());
					GuideCover.getInstance().getCover().setVisible(true);
					GuideCover.getInstance().getCover().setPosition(a[0], a[1], Align.center);	
					GuideCover.getInstance().getCover().toFront();
					GuideCover.getInstance().getCover().setScale(1.5f);
					hand.setPointToMove();
					ControlManager.this.addActor(hand);
					ControlManager.this.addActor(guidetext);
					hand.setSpinePosition(a[0]+24, a[1]+24);
					hand.setVisible(true);
					hand.toFront();
					guidetext.Show("Link powered elements will add ultra skill`s energy");
					guidetext.setPosition(0, 512);
				}else if(msg.equals("showpower")){
					guideflag = true;
					// Cover type 1 is stretched unevenly (10 by 1.8) to frame a wide bar near the
					// bottom edge.
					GuideCover.getInstance().setType(1, null);
					ControlManager.this.addActor(GuideCover.getInstance().getCover());
					GuideCover.getInstance().getCover().setVisible(true);
					GuideCover.getInstance().getCover().setPosition(256, 24, Align.center);	
					GuideCover.getInstance().getCover().toFront();
					GuideCover.getInstance().getCover().setScale(10, 1.8f);
					hand.setPointToMove();
					hand.setSpinePosition(176, 64);
					hand.setVisible(true);
					hand.toFront();
					ControlManager.this.addActor(hand);
					ControlManager.this.addActor(guidetext);
					guidetext.Show("When energy is filled.The ultra skill will automatic boot up！");
					guidetext.setPosition(0, 512);
				}else if(msg.equals("showcenter")){
					guideflag = true;
					GuideCover.getInstance().setType(0, null);
					ControlManager.this.addActor(GuideCover.getInstance().getCover());
					GuideCover.getInstance().getCover().setVisible(true);
					GuideCover.getInstance().getCover().setPosition(240, 264, Align.center);	
					GuideCover.getInstance().getCover().toFront();
					GuideCover.getInstance().getCover().setScale(1.8f);
					hand.setPointToMove();
					hand.setSpinePosition(240+32, 264+32);
					ControlManager.this.addActor(hand);
					hand.setVisible(true);
					hand.toFront();
					ControlManager.this.addActor(guidetext);
					guidetext.Show("Combo will make middle disk colorful and create enegy element");
					guidetext.setPosition(0, 512);

				}else if(msg.equals("showenemyguide")){
					guideflag = true;
					GuideCover.getInstance().setType(0, null);
					ControlManager.this.addActor(GuideCover.getInstance().getCover());
					GuideCover.getInstance().getCover().setVisible(true);
					GuideCover.getInstance().getCover().setPosition(416, 608, Align.center);	
					GuideCover.getInstance().getCover().toFront();
					GuideCover.getInstance().getCover().setScale(2.8f);
					hand.setPointToItem();
					hand.setSpinePosition(384, 640);
					ControlManager.this.addActor(hand);
					hand.setVisible(true);
					hand.toFront();
					ControlManager.this.addActor(guidetext);
					guidetext.Show("Enemies will transport shells to the artillery, you can kill to prevent them.");
					guidetext.setPosition(0, 256);
					bmg.Pause();
					
				}else if(msg.equals("bombcarshow")){
					// Setting touchcdtime makes the tutorial tap path wait one second before the
					// next step can be taken.
					touchcdtime = 1f;
					bmg.Pause();
					guideflag = true;
					GuideCover.getInstance().setType(0, null);
					ControlManager.this.addActor(GuideCover.getInstance().getCover());
					GuideCover.getInstance().getCover().setVisible(true);
					GuideCover.getInstance().getCover().setPosition(144, 640, Align.center);	
					GuideCover.getInstance().getCover().toFront();
					GuideCover.getInstance().getCover().setScale(3.8f);
					hand.setPointToMove();
					hand.setSpinePosition(176, 704);
					ControlManager.this.addActor(hand);
					hand.setVisible(true);
					hand.toFront();
					ControlManager.this.addActor(guidetext);
					guidetext.Show("The enemy will use artillery attack you. You have to destroy it to clear stage.");
					guidetext.setPosition(0, 256);
				}else if(msg.equals("showcharskill")){
					for(int i=0;i<3;i++){
						if(enemy[i].isAlive()){
							enemy[i].setPause(true);
						}
					}
					touchcdtime = 1f;
					guideflag = true;
					GuideCover.getInstance().setType(0, null);
					ControlManager.this.addActor(GuideCover.getInstance().getCover());
					GuideCover.getInstance().getCover().setVisible(true);
					GuideCover.getInstance().getCover().setPosition(64, 544, Align.center);	
					GuideCover.getInstance().getCover().toFront();
					GuideCover.getInstance().getCover().setScale(2.5f);
					hand.setPointToMove();
					hand.setSpinePosition(96, 576);
					ControlManager.this.addActor(hand);
					hand.setVisible(true);
					hand.toFront();
					ControlManager.this.addActor(guidetext);
					guidetext.Show("Elements energy will fill candy`s mana. When mana is full candy will use its skill automaticly");
					guidetext.setPosition(0, 224);
				}else if(msg.equals("showenemy")){
					touchcdtime = 1f;
					guideflag = true;
					GuideCover.getInstance().setType(0, null);
					ControlManager.this.addActor(GuideCover.getInstance().getCover());
					GuideCover.getInstance().getCover().setVisible(true);
					GuideCover.getInstance().getCover().setPosition(240, 672, Align.center);	
					GuideCover.getInstance().getCover().toFront();
					GuideCover.getInstance().getCover().setScale(2.2f);
					hand.setPointToMove();
					hand.setSpinePosition(272, 704);
					ControlManager.this.addActor(hand);
					hand.setVisible(true);
					hand.toFront();
					ControlManager.this.addActor(guidetext);
					guidetext.Show("Enemys will apear above and attack you every few minutes. You have to kill them before they defeat you.");
					guidetext.setPosition(0, 128);
				}else if(msg.equals("showdirect1")){
					guideflag = true;
					for(int i=0;i<3;i++){
						if(enemy[i].isAlive()){
							enemy[i].setPause(true);
						}
					}
					bmg.Pause();
					GuideCover.getInstance().setType(1, null);
					ControlManager.this.addActor(GuideCover.getInstance().getCover());
					GuideCover.getInstance().getCover().setVisible(true);
					GuideCover.getInstance().getCover().setPosition(360, 264, Align.center);	
					GuideCover.getInstance().getCover().toFront();
					GuideCover.getInstance().getCover().setScale(6, 2.0f);
					hand.setPointToMove();
					ControlManager.this.addActor(hand);
					ControlManager.this.addActor(guidetext);
					hand.setSpinePosition(360, 288);
					hand.setVisible(true);
					hand.toFront();
					guidetext.Show("Line power upgrade function unlocked.");
					guidetext.setPosition(0, 512);
				}else if(msg.equals("showdirect2")){
					guideflag = true;
					bmg.Pause();
					GuideCover.getInstance().setType(1, null);
					ControlManager.this.addActor(GuideCover.getInstance().getCover());
					GuideCover.getInstance().getCover().setVisible(true);
					GuideCover.getInstance().getCover().setPosition(360, 264, Align.center);	
					GuideCover.getInstance().getCover().toFront();
					GuideCover.getInstance().getCover().setScale(6, 2.0f);
					hand.setPointToMove();
					ControlManager.this.addActor(hand);
					ControlManager.this.addActor(guidetext);
					hand.setSpinePosition(360, 288);
					hand.setVisible(true);
					hand.toFront();
					guidetext.Show("You can match the elements color to the line for a more powerful attack.");
					guidetext.setPosition(0, 512);
				}else if(msg.equals("showringlock1")){
					guideflag = true;
					for(int i=0;i<3;i++){
						if(enemy[i].isAlive()){
							enemy[i].setPause(true);
						}
					}
					bmg.Pause();
					GuideCover.getInstance().setType(0, null);
					ControlManager.this.addActor(GuideCover.getInstance().getCover());
					GuideCover.getInstance().getCover().setVisible(true);
					GuideCover.getInstance().getCover().setPosition(240, 264, Align.center);	
					GuideCover.getInstance().getCover().toFront();
					GuideCover.getInstance().getCover().setScale(4.0f);
					hand.setPointToMove();
					ControlManager.this.addActor(hand);
					ControlManager.this.addActor(guidetext);
					hand.setSpinePosition(296, 320);
					hand.setVisible(true);
					hand.toFront();
					guidetext.Show("The inside plate was frozen by the boss.");
					guidetext.setPosition(0, 512);
				}else if(msg.equals("showringlock2")){
					guideflag = true;
					bmg.Pause();
					GuideCover.getInstance().setType(0, null);
					ControlManager.this.addActor(GuideCover.getInstance().getCover());
					GuideCover.getInstance().getCover().setVisible(true);
					GuideCover.getInstance().getCover().setPosition(240, 264, Align.center);	
					GuideCover.getInstance().getCover().toFront();
					GuideCover.getInstance().getCover().setScale(4.0f);
					hand.setPointToMove();
					ControlManager.this.addActor(hand);
					ControlManager.this.addActor(guidetext);
					hand.setSpinePosition(296, 320);
					hand.setVisible(true);
					hand.toFront();
					guidetext.Show("You can`t rotate it in this stage.");
					guidetext.setPosition(0, 512);
				}else if(msg.equals("clearall")){
					// Ends the guided part: enemies and bomb mode resume, pointers are hidden and
					// the free play hint is shown.
					guideflag = false;
					for(int i=0;i<3;i++){
						if(enemy[i].isAlive()){
							enemy[i].setPause(false);
						}
					}
					bmg.Resume();
					ControlManager.this.addActor(guidetext);
					guidetext.Show("Now try to kill the enemy");
					guidetext.setPosition(0, 480);
					arrow.setVisible(false);
					guidering.setVisible(false);
				}else if(msg.equals("gamebegin")){
					// Resumes play after a dialog. For the listed tutorial stages it advances the
					// step once. Clearing dialogflag lets touchDown accept touches again.
					for(int i=0;i<3;i++){
						if(enemy[i].isAlive()){
							enemy[i].setPause(false);
						}
					}
					bmg.Resume();				
					if(StageData.getInstance().exmode==1){
						tc.setPause(false);
					}
					if(StageData.getInstance().stagenum==0&&StageData.getInstance().playmode==0){
						this.setNextStep();
					}else if((StageData.getInstance().stagenum==3||StageData.getInstance().stagenum==2)&&StageData.getInstance().playmode==0&&SaveData.getInstance().getWorldIdx()==0){
						this.setNextStep();
					}
					dialogflag = false;
				}else if(msg.equals("setdialog")){
					for(int i=0;i<3;i++){
						if(enemy[i].isAlive()){
							enemy[i].setPause(true);
						}
					}
					bmg.Pause();
					// A dialog freezes enemies, bomb mode and, in timer stages, the countdown.
					// dialogflag blocks touch input until gamebegin.
					dialogflag = true;
					if(StageData.getInstance().exmode==1){
						tc.setPause(true);
					}
				}else if(msg.equals("spelementshow")){
					if(StageData.getInstance().exmode==1){
						tc.setPause(true);
					}
					guideflag = true;
					GuideCover.getInstance().setType(0, null);
					ControlManager.this.addActor(GuideCover.getInstance().getCover());
					GuideCover.getInstance().getCover().setVisible(true);
					GuideCover.getInstance().getCover().setPosition(164, 688, Align.center);	
					GuideCover.getInstance().getCover().toFront();
					GuideCover.getInstance().getCover().setScale(1.8f);
					hand.setPointToTask();
					hand.setSpinePosition(164, 672);
					hand.setVisible(true);
					ControlManager.this.addActor(hand);
					ControlManager.this.addActor(guidetext);
					guidetext.Show("Observe the color and number on the wall.");
					guidetext.setPosition(0, 400);
				}else if(msg.equals("timeshow")){
					guideflag = true;
					GuideCover.getInstance().setType(0, null);
					ControlManager.this.addActor(GuideCover.getInstance().getCover());
					GuideCover.getInstance().getCover().setVisible(true);
					GuideCover.getInstance().getCover().setPosition(240, 264, Align.center);	
					GuideCover.getInstance().getCover().toFront();
					GuideCover.getInstance().getCover().setScale(1.8f);
					hand.setPointToMove();
					hand.setSpinePosition(272, 296);
					hand.setVisible(true);
					ControlManager.this.addActor(hand);
					ControlManager.this.addActor(guidetext);
					guidetext.Show("In the middle of the plate is left time.");
					guidetext.setPosition(0, 480);
				}else if(msg.equals("spgoalshow")){
					// Ends the wall tutorial and resumes the countdown in timer stages.
					guideflag = false;
					for(int i=0;i<3;i++){
						if(enemy[i].isAlive()){
							enemy[i].setPause(false);
						}
					}
					ControlManager.this.addActor(guidetext);
					guidetext.Show("Slove the puzzle as quick as you can！");
					guidetext.setPosition(0, 480);
					arrow.setVisible(false);
					guidering.setVisible(false);
					hand.setVisible(false);
					if(StageData.getInstance().exmode==1){
						tc.setPause(false);
					}
				}
			}
		};
		addActor(elementmanager);
		
		int[] a = {0,5,10,15,0,0};
		StageData.getInstance().setElementType(a,4);
		for(int i=0;i<3;i++){
			// Enemy attack damage is at least 1, so an attack of 0.4 still costs 1 HP. Damage and
			// its floating number are skipped while the TAp flag is on, and the number also needs
			// isShiledOver.
			enemy[i] = new Enemy(){
				@Override public void notify(Object obj, String msg) {
					super.notify(obj, msg);
					if(msg.equals("attack")){
						float atk = getAtk();
						if(atk<1){
							atk = 1f;
						}
						if(charmanager.isShiledOver()&&!charmanager.getTApFlag()){
							hm.addMsg("-"+(int)atk, MathUtils.random(32)+224, MathUtils.random(32)+288, 0);
						}
						if(!charmanager.getTApFlag()){
							charmanager.setCharHurt(-atk);
						}
						// A thorned enemy takes half of its own attack back, shown above its
						// center.
						if(isThron()){
							setHurt(atk*0.5f);
							hm.addMsg("-"+(int)(atk*0.5f), this.getX(Align.center), this.getY(Align.center)+32, 0);
						}
						ControlManager.this.notify(null,"scrshock");
					}else if(msg.equals("enemydie")){
						StageData.getInstance().killnum++;
						if((StageData.getInstance().playmode!=1)){
							// Outside challenge mode the die animation gets 4 when getItemDrop
							// rolled an item and 5 when it did not. In challenge mode the item
							// kind and count come from the challenge tables.
							if(getItemDrop(this.getIdx())<0){
								GameAssets.getInstance().SoundPlay(true, true, "enemydie", 1f);
								DiePlay(5);							
							}else{
								GameAssets.getInstance().SoundPlay(true, true, "itemdrop", 1f);
								DiePlay(4);
								
							}
						}else{
							int[] is ={5,0};
							if(this.getType()==36){
								is = getChallengeSPItem();
							}else{
								is = getChallengeItem();
							}					
							DiePlay(is[0]);
							this.setItemNum(is[1]);
						}
						
						// Every kill adds 2 gold. When the last enemy of the wave dies, the same
						// win or next-wave logic runs as for wall and bomb waves.
						enemynum--;
						goldval = goldval+2;
						if(enemynum<=0){
							if(wavenum>=StageData.getInstance().maxwavenum&&StageData.getInstance().playmode!=1){
								if(!clearflag){
									clearflag = true;
									elementmanager.setVictoryMode();
									StageData.getInstance().wavenum = wavenum;
									wt.Fresh(2, 0);
								}
							}else{
								wt.Fresh(1, wavenum-1);
								charmanager.setCHStepOver(wavenum-1);
								stepinflag = true;
							}
						}
					}else if(msg.equals("showfrozen")){
						RalriNoSystem.game.ptm.frozen.playAllEffect(this.getX(Align.center),this.getY(Align.center));
						RalriNoSystem.game.ptm.frozen.toFront();
					}else if(msg.equals("showslow")){
						RalriNoSystem.game.ptm.slow.playAllEffect(this.getX(Align.center),this.getY(Align.center));
						RalriNoSystem.game.ptm.slow.toFront();
					}else if(msg.equals("showstun")){
						RalriNoSystem.game.ptm.stun.playAllEffect(this.getX(Align.center),this.getY(Align.center));
						RalriNoSystem.game.ptm.stun.toFront();
					}else if(msg.equals("showcue")){
						RalriNoSystem.game.ptm.burning.playAllEffect(this.getX(Align.center),this.getY(Align.center));
						RalriNoSystem.game.ptm.burning.toFront();
						// Burn damage comes from element attribute data parsed with
						// Integer.valueOf, which throws NumberFormatException on text that is not
						// an integer.
						int atk = Integer.valueOf(DataManager.getElementLVAttr(14, 4, 0));
						this.setHurt(atk);
						hm.addMsg("-"+atk, this.getX(Align.center),this.getY(Align.center), 0);
					}else if(msg.equals("showchaos")){
						RalriNoSystem.game.ptm.thorn.playAllEffect(this.getX(Align.center),this.getY(Align.center));
						RalriNoSystem.game.ptm.thorn.toFront();
					}
				}
			};
			addActor(enemy[i]);
			enemy[i].setVisible(false);
		}
		
		addActor(charmanager);
		// In scene2d only a listener whose touchDown returns true receives the matching touchUp
		// and touchDragged. Returning false in the tutorial branches therefore stops a ring drag
		// from starting.
		addListener(new InputListener(){
			@Override public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// No touch is handled after a win or loss, during a dialog, between waves or
				// during a power fire.
				if(!clearflag&&!deadflag&&!dialogflag&&!stepinflag){
					if(!charmanager.getFiresSState()){
						// Tutorial stages turn a tap into the next step, at most once per second
						// through touchcdtime. The stage number, step range, playmode and world
						// index select the case.
						if(StageData.getInstance().stagenum==0&&elementmanager.getStep()==1&&StageData.getInstance().playmode==0){
							if(!(touchcdtime>0)){
								touchcdtime = 1f;
								elementmanager.setNextStep();
							}
							return false;	
						}else if(StageData.getInstance().stagenum==2&&elementmanager.getStep()==1&&StageData.getInstance().playmode==0){
							System.out.println("+++++++++++++++++++"+elementmanager.getStep());
							if(!(touchcdtime>0)){
								touchcdtime = 1f;
								elementmanager.setNextStep();
							}						
							return false;
						}else if(StageData.getInstance().stagenum==4&&elementmanager.getStep()<4&&StageData.getInstance().playmode==0){
							if(!(touchcdtime>0)){
								touchcdtime = 1f;
								elementmanager.setNextStep();
							}						
							return false;
						}else if(StageData.getInstance().stagenum==8&&elementmanager.getStep()<3&&StageData.getInstance().playmode==0){
							if(!(touchcdtime>0)){
								touchcdtime = 1f;
								elementmanager.setNextStep();
							}						
							return false;
						}else if(StageData.getInstance().stagenum==14&&elementmanager.getStep()<3&&StageData.getInstance().playmode==0){
							if(!(touchcdtime>0)){
								touchcdtime = 1f;
								elementmanager.setNextStep();
							}						
							return false;
						}else if(StageData.getInstance().stagenum==0&&elementmanager.getStep()<4&&StageData.getInstance().playmode==2&&SaveData.getInstance().getWorldIdx()==1){
							if(!(touchcdtime>0)){
								touchcdtime = 1f;
								elementmanager.setNextStep();
							}						
							return false;
						}else if(StageData.getInstance().stagenum==3&&elementmanager.getStep()==1&&StageData.getInstance().playmode==0&&SaveData.getInstance().getWorldIdx()==0){
							if(!(touchcdtime>0)){
								touchcdtime = 1f;
								elementmanager.setNextStep();
								bmg.Resume();
							}						
							return false;
						}else if(StageData.getInstance().stagenum==3&&elementmanager.getStep()>2&&elementmanager.getStep()<5&&StageData.getInstance().playmode==0&&SaveData.getInstance().getWorldIdx()==0){
							System.out.print("now step:"+elementmanager.getStep());
							if(!(touchcdtime>0)){
								touchcdtime = 1f;
								elementmanager.setNextStep();
								if(elementmanager.getStep()==5){
									guideflag = false;
									bmg.Resume();
									bmg.ClearGuide();
								}
							}						
							return false;
						}else{
							// Outside the scripted steps, a tap first dismisses a character guide,
							// or otherwise hides the hint when no guide is running.
							if(charmanager.isGuide()){
								charmanager.guideClear();
							}else{
								if(!guideflag){
									guidetext.Hide();
								}	
							}		
							
							// A successful power fire adds 50 score and a press effect. While the
							// TAp flag is on without a power fire, the touch is refused.
							if(charmanager.setPowerFire()){
								GameAssets.getInstance().SoundPlay(true, true, "powertap", 1f);
								RalriNoSystem.game.ptm.press.playAllEffect(x,y);
								RalriNoSystem.game.ptm.press.toFront();
								charmanager.getScore(50);
							}else if(charmanager.getTApFlag()){
								return false;
							}
							// Records the touch-down ring and angle; returning true keeps the
							// following drag and release events coming to this listener.
							setDegree(x,y,0);						
							return true;						
						}
					}
				}
				return false;
			}
			@Override public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				// On release the drag offset is committed and the tutorial ring highlight is
				// hidden.
				setDegree(x,y,1);
				guidering.setVisible(false);
				
			}
			@Override public void touchDragged(InputEvent event, float x,
					float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				checkSecIdx(x,y);
				
			}
		});
		
		bm = new BulletManager(){
			@Override public void notify(Object obj, String msg) {
				super.notify(obj, msg);
				// Damage multiplier by bullet power 0..4. A bullet with damage 20 and power 2
				// deals 60.
				float[] lvdmg = {1f,2f,3f,4f,5f};
				if(msg.equals("hit")){
					// During a bomb wave, hit index 0 damages the bomb-mode enemy and any other
					// index damages the car, shown at (128, 672).
					if(StageData.getInstance().ntasktype==7){
						if(this.getHitIdx()==0){
							bmg.setEnemyHurt(this.getDmg()*lvdmg[this.getPower()]);
							hm.addMsg("-"+(int)(this.getDmg()*lvdmg[this.getPower()]), bmg.getEnemyDmgPos()[0], bmg.getEnemyDmgPos()[1]+32, 0);											
						}else{
							bmg.setCarHurt(this.getDmg()*lvdmg[this.getPower()]);
							hm.addMsg("-"+(int)(this.getDmg()*lvdmg[this.getPower()]), 128, 672, 0);
						}
					}else{
						enemy[this.getHitIdx()].setHurt(this.getDmg()*lvdmg[this.getPower()]);
						// Normal hits also record the current combo count in the stage data and
						// recheck star goals before showing the damage number.
						StageData.getInstance().setStageData(1, combo.getComboNum());
						charmanager.CheckStar(1);
						hm.addMsg("-"+(int)(this.getDmg()*lvdmg[this.getPower()]), enemy[this.getHitIdx()].getX(Align.center), enemy[this.getHitIdx()].getY(Align.center)+32, 0);										
						if(this.getPower()==4){
							ControlManager.this.notify(null, "scrshock");
						}
					}
				}				
			}
		};
		addActor(sm);
		psg = new PowerSpine(){
			@Override public void notify(Object obj, String msg) {
				super.notify(obj, msg);
				if(msg.equals("powerstart")){
					
					// The power start adds 500 score and shows the touch animation at the ring
					// center until the power end.
					charmanager.setPowerStart();
					charmanager.getScore(500);
					tss.setMoveMode("animation");
					tss.setVisible(true);
					tss.toFront();
					tss.setSpinePosition(240, 264);
				}else if(msg.equals("powerend")){
					charmanager.setPowerEnd();
					tss.setVisible(false);
				}
			}
		};
		psg.setPosition(0, 0);
		addActor(psg);
		addActor(RalriNoSystem.game.ptm.press);
		addActor(combo);
		combo.ClearData();
		addActor(tss);
		tss.setVisible(false);

		blackback.setSize(480, 800);;
		blackback.setPosition(0, 0);
		blackback.setColor(1, 1, 1, 0.5f);
		addActor(blackback);
		blackback.setVisible(false);
		addActor(RalriNoSystem.game.ptm.enemydie);

		pauseflag = false;
		enemynum = 3;
		// Actors added later draw over earlier ones. act also raises several of these to the front
		// every frame, so their final order is set there.
		addActor(wt);
		addActor(RalriNoSystem.game.ptm.whiteclear);
		addActor(RalriNoSystem.game.ptm.redclear);
		addActor(RalriNoSystem.game.ptm.yellowclear);
		addActor(RalriNoSystem.game.ptm.blueclear);
		addActor(RalriNoSystem.game.ptm.powerptl);
		cgp.Init();
		cgp.setOrigin(Align.center);
		cgp.setPosition(240, 264, Align.center);
		addActor(cgp);
		addActor(RalriNoSystem.game.ptm.bottleptl);
		addActor(bmg);
		addActor(tb);
		charmanager.toFront();
		addActor(cannon);
		wg.Hide();
		// Centers the cannon horizontally on the 480 wide group.
		cannon.setPosition(240-cannon.getWidth()/2, 536);
		addActor(tc);
		tc.setPosition(240, 264, Align.center);
	}
	
	public void Init(){	
		// Resets every part for a new battle: ClearData first, then the character panel, rings,
		// bullets, combo and bomb mode. WaveTaskInit runs later from WaveTween's shownumover or
		// stagestart message, not from here.
		guideflag = false;
		ClearData();
		charmanager.Init();
		bcorrection = false;		
		elementmanager.DataClear();
		elementmanager.SetClearFlag(false);
		bm.ClearData();
		combo.ClearData();
		bmg.ClearData();
		for(int i=0;i<4;i++){
			atkup[i] = 0;
		}
		wavenum = 0;
		pauseflag = false;
		expval = 0;
		goldval = 0;
		wt.Fresh(0, wavenum+1);
		elementmanager.InitRing(StageData.getInstance().ringmode);		
		clearflag = false;
		deadflag = false;
		stepinflag = false;
		// A one second touch cooldown at start stops an early tap from skipping a tutorial step.
		touchcdtime = 1f;
		RalriNoSystem.game.ptm.bottleptl.playAllEffect(40, 92);
		addActor(RalriNoSystem.game.ptm.bottleptl);
		addActor(DialogShow.getInstance());
		if(StageData.getInstance().exmode==1){
			tc.Init(StageData.getInstance().exval);
		}
		if(StageData.getInstance().playmode==1){
			// Challenge mode seeds the enemy-row queue with a 1 in the last slot.
			for(int i=0;i<6;i++){
				if(i<5){
					chdata[i] = 0;
				}else{
					chdata[i] = 1;
				}
			}
		}
	}
	public void WaveTaskInit(){
		// Challenge mode has no task table: each wave respawns enemies, clears the task type and
		// records the best wave reached in achievement 14.
		if(StageData.getInstance().playmode==1){
			EnemyReinit();
			stepinflag = false;
			StageData.getInstance().ntasktype = 0;
			wavenum++;
			if(wavenum>SaveData.getInstance().getAchieveNum(14)){
				SaveData.getInstance().makeAchieveNum(14, wavenum);
			}
		}else{
			// Story waves read eleven ints per wave from taskdata starting at wavenum × 11, so
			// wave 2 starts at 22. Once wavenum reaches maxwavenum nothing more is set up.
			if(wavenum<StageData.getInstance().maxwavenum){
				switch(StageData.getInstance().tasktype[wavenum]){
				case 0:
					EnemyReinit();	
					stepinflag = false;
					break;
				case 6:
					int[]gnum = {-1,-1,-1,-1};
					int[]gtype = {-1,-1,-1,-1};
					// Wall task layout: slot 0 is the goal count (up to 4), slots 1..4 the colors,
					// 5..8 the targets, 9 a timer flag and 10 the timer value.
					int gtnum = StageData.getInstance().taskdata[wavenum*11+0];
					for(int i=0;i<gtnum;i++){
						gtype[i] = StageData.getInstance().taskdata[wavenum*11+1+i];
						gnum[i] = StageData.getInstance().taskdata[wavenum*11+5+i];
					}
					wg.Init(0, gnum, gtype, gtnum);
					int exmode = StageData.getInstance().taskdata[wavenum*11+9];
					if(exmode==1){
						tc.Init(StageData.getInstance().taskdata[wavenum*11+10]);
					}
					stepinflag = false;
					break;
				case 7:
					// Bomb task layout: slot 0 is passed on its own and slots 1..10 as the data
					// array, whose eleventh entry stays 0.
					int[]a = {0,0,0,0,0,0,0,0,0,0,0};
					for(int i=0;i<10;i++){
						a[i] = StageData.getInstance().taskdata[wavenum*11+1+i];
					}
					bmg.Init(a,StageData.getInstance().taskdata[wavenum*11]);
					stepinflag = false;
					break;
				}
				
				// Task types other than 0, 6 and 7 leave stepinflag unchanged, but the task type
				// is still recorded and the wave counted.
				StageData.getInstance().ntasktype = StageData.getInstance().tasktype[wavenum];
				wavenum++;
			}							
		}					
	}
	
	public void ClearData(){
		// Clears per-battle visuals and state but leaves wavenum, the flags and item data; Init
		// handles those.
		for(int i=0;i<3;i++){
			enemy[i].ClearData();
			if(starget[i]!=null){
				starget[i].ClearData();
			}
		}
		RalriNoSystem.game.ptm.clearParticle();
		pauseflag = false;
		combo.ClearData();
		sm.setVisible(false);
		psg.setVisible(false);
		tss.setVisible(false);
		charmanager.setPowerEnd();
		cgp.Init();
		blackback.setVisible(false);
		hand.setVisible(false);
		arrow.setVisible(false);
		guidetext.Hide();
		guidering.setVisible(false);
		GuideCover.getInstance().getCover().setVisible(false);
		DialogShow.getInstance().Hide();
		skillflag = false;
		dialogflag = false;
		wg.setVisible(false);
		tc.Clear();

	}
	
	public int getItemDrop(int idx){
		// MathUtils.random(100) returns 0..100, and % 100 folds 100 into 0. Above 65, a stage
		// whose saved state is 1 drops nothing; state is read in mode 1 for playmode 2 and mode 0
		// otherwise.
		int r = MathUtils.random(100)%100;
		int mode;
		if(StageData.getInstance().playmode==2){
			mode = 1;
		}else{
			mode = 0;
		}
		if(r>65&&SaveData.getInstance().getStageState(StageData.getInstance().stagenum, mode,SaveData.getInstance().getWorldIdx())==1){
			itemdropdata[idx] = -1;
			itemdropdata[idx+3] = -1;
			return -1;
		}else{
			// Second roll on a 0..99 scale: under 4 gives kind 1, under 10 kind 5, under 30 kind 3
			// with 2..5 of it, under 60 kind 0, and otherwise kind 2 with 20..35 of it.
			r = MathUtils.random(100)%100;
			if(r<4){
				r = 1;
				itemdropdata[idx] = r;
				itemdropdata[idx+3] = 1;
			}else if(r<10){
				r = 5;
				itemdropdata[idx] = r;
				itemdropdata[idx+3] = 1;
			}else if(r<30){
				r = 3;
				itemdropdata[idx] = r;
				itemdropdata[idx+3]= MathUtils.random(3)+2;
			}else if(r<60){
				r = 0;
				itemdropdata[idx] = r;
				itemdropdata[idx+3] = 1;
			}else{
				r = 2;
				itemdropdata[idx] = r;
				itemdropdata[idx+3] = MathUtils.random(15)+20;
			}
			return r;
		}				
	}
	public int[] getChallengeItem(){
		// Above 50 the result is kind 5 with count 0 and nothing is added to itemdropdata.
		// Otherwise a second roll picks one of the three other kinds.
		int r = MathUtils.random(100)%100;
		int[]d = {0,0};
		
		if(r>50){
			d[0] = 5;//金币
			GameAssets.getInstance().SoundPlay(true, true, "enemydie", 1);
		}else{
			r = MathUtils.random(100)%100;
			
			if(r<10){
				d[0] = 9;//经验
				// Scales with wave: at wavenum 12, 12 / 5 = 2, so the count is random(8) + 3, a
				// value from 3 to 11.
				d[1] = MathUtils.random(wavenum/5*3+2)+wavenum/5*1+1;
				itemdropdata[2] = 22;
				itemdropdata[5] = itemdropdata[5]+d[1];
			}else if(r<35){
				d[0] = 7;//原素护甲
				d[1] = 1+MathUtils.random(32)%3;
				itemdropdata[1] = 3;
				itemdropdata[4] = itemdropdata[4]+d[1];
				
			}else{
				d[0] = 6;//hp
				// At wavenum 25, 25 / 10 = 2, so the amount is random(40) + 20, a value from 20 to
				// 60.
				d[1] = MathUtils.random(wavenum/10*20)+10+wavenum/10*5;
				itemdropdata[0] = 2;
				itemdropdata[3] = itemdropdata[3]+d[1];
			}
			GameAssets.getInstance().SoundPlay(true, true, "itemdrop", 1);		
		}
		return d;
	}
	public int[] getChallengeSPItem(){
		int[]d = {0,0};
		// Table for enemy type 36: under 3 is kind 8, under 8 kind 10, under 20 kind 11, under 30
		// kind 7 with 8..12, under 60 kind 9 with 50..100, and otherwise kind 6 with 80..120.
		int r = MathUtils.random(100)%100;
		if(r<3){
			d[0] = 8;
			d[1] = 1;
			itemdropdata[8] = 5;
			itemdropdata[11] = itemdropdata[11]+d[1];
		}else if(r<8){
			d[0] = 10;//暴击率
			d[1] = 1;
			itemdropdata[7] = 1;
			itemdropdata[10] = itemdropdata[10]+d[1];
		}else if(r<20){
			d[0] = 11;//原素力量
			d[1] = 1;
			itemdropdata[6] = 0;
			itemdropdata[9] = itemdropdata[9]+d[1];
		}else if(r<30){
			d[0] = 7;//原素护甲
			d[1] = 8+MathUtils.random(32)%5;
			itemdropdata[1] = 3;
			itemdropdata[4] = itemdropdata[4]+d[1];
			
		}else if(r<60){
			d[0] = 9;
			d[1] = 50+(MathUtils.random(32))%51;
			itemdropdata[2] = 22;
			itemdropdata[5] = itemdropdata[5]+d[1];
		}else{
			d[0] = 6;//hp
			d[1] = 80+MathUtils.random(40);
			itemdropdata[0] = 2;
			itemdropdata[3] = itemdropdata[3]+d[1];
		}
		GameAssets.getInstance().SoundPlay(true, true, "itemdrop", 1);
		return d;
	}
	
	public void setPause(boolean flag){
		// Read by act, which skips every update, including the children's, while this is set.
		this.pauseflag = flag;
	}
	public int[] getItemData(){
		return itemdropdata;
	}
	
	public void setItemData(int[] itemdata){
		// Keeps the passed array itself, so later drops write into the caller's array.
		itemdropdata = itemdata;
	}
	
	public int getExpVal(){
		return expval;
	}
	
	public int getGoldVal(){
		return goldval;
	}
	
	public int getScore(){
		return charmanager.getScore();
	}
	
	/**
	 * aimdata comes from SkillManager.getAimData(): the targets' slots from index 0, -1 after
	 * them. In the bomb task (ntasktype 7) damage goes to the car, whose number shows at (128,672).
	 */
	public void setSkillOver(int skilltype,int[] aimdata){
		// Every skill adds 200 score. In each case the strength sp is parsed from element
		// attribute data for the skill, and damage is a base plus sp times a factor.
		blackback.setVisible(false);
		charmanager.getScore(200);
		int idx;
		float dmg,rec;
		int sp;
		// Single target skills hit the first living enemy in aimdata.
		int aimfirst = -1;
		for(int i=0;i<3;i++){
			if(aimdata[i]!=-1){
				aimfirst = aimdata[i];
				break;
			}
		}
		// Reorders the sixteen skill indices as a 4 by 4 grid. Skill 6 gives 6/4 + (6%4)×4 = 1 + 8
		// = 9, and skill 9 gives 2 + 4 = 6.
		switch(skilltype/4+skilltype%4*4){
		case 0:
			if(StageData.getInstance().ntasktype==7){
				sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));
				int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(0, 4, 0));
				// For example, sp 5 gives 60 + 30 = 90 damage to the bomb car.
				dmg = 60+sp*6;
				bmg.setCarHurt(dmg);
				hm.addMsg("-"+(int)dmg, 128,672, 0);
			}else{
				idx = aimfirst;
				if(idx!=-1){
					sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));								
					int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(0, 4, 0));
					dmg = 60+sp*6;
					enemy[idx].setHurt(dmg);
					hm.addMsg("-"+(int)dmg, enemy[idx].getX(Align.center), enemy[idx].getY(Align.center), 0);
				}
			}
			
			break;
		case 1:
			if(StageData.getInstance().ntasktype==7){
				sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
				int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(1, 4, 0));
				dmg = 20+sp*5;
				bmg.setCarHurt(dmg);
				hm.addMsg("-"+(int)dmg, 128,672, 0);
			}else{
				// Hits the first target if it is alive, then aimdata[1]. If that slot is -1,
				// aimdata[0] is hit again with its number offset by 8 pixels.
				idx = aimfirst;
				if(idx!=-1&&enemy[idx].isAlive()){
					sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
					int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(1, 4, 0));
					dmg = 20+sp*5;
					enemy[idx].setHurt(dmg);
					hm.addMsg("-"+(int)dmg, enemy[idx].getX(Align.center), enemy[idx].getY(Align.center), 0);
				}
				idx = aimdata[1];
				if(idx!=-1){
					sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
					int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(1, 4, 0));
					dmg = 20+sp*5;
					enemy[idx].setHurt(dmg);
					hm.addMsg("-"+(int)dmg, enemy[idx].getX(Align.center), enemy[idx].getY(Align.center), 0);
				}else if(aimdata[0]!=-1){
					idx = aimdata[0];
					sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
					int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(1, 4, 0));
					dmg = 20+sp*5;
					enemy[idx].setHurt(dmg);
					hm.addMsg("-"+(int)dmg, enemy[idx].getX(Align.center)+8, enemy[idx].getY(Align.center)+8, 0);
				}
			}		
			break;
		case 2:
			if(StageData.getInstance().ntasktype==7){
				sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
				int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(2, 4, 0));
				dmg = 100+sp*8;
				bmg.setCarHurt(dmg);
				hm.addMsg("-"+(int)dmg, 128,672, 0);
			}else{
				idx = aimfirst;
				if(idx!=-1){
					sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
					int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(2, 4, 0));
					dmg = 100+sp*8;
					enemy[idx].setHurt(dmg);
					hm.addMsg("-"+(int)dmg, enemy[idx].getX(Align.center), enemy[idx].getY(Align.center), 0);
				}
			}			
			break;
		case 3:
			if(StageData.getInstance().ntasktype==7){
				sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
				int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(3, 4, 0));
				dmg = 100+sp*10;
				bmg.setCarHurt(dmg);
				hm.addMsg("-"+(int)dmg, 128,672, 0);
			}else{
				idx = aimfirst;
				if(idx!=-1){
				sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
				int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(3, 4, 0));
				dmg = 100+sp*10;
				enemy[idx].setHurt(dmg);
				hm.addMsg("-"+(int)dmg, enemy[idx].getX(Align.center), enemy[idx].getY(Align.center), 0);
				}
				RalriNoSystem.game.ptm.atkup.playAllEffect(96, 564);
				this.addActor(RalriNoSystem.game.ptm.atkup);
				RalriNoSystem.game.ptm.atkup.toFront();
			}		
			break;
		case 4:
			if(StageData.getInstance().ntasktype==7){
				
			}else{
				sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
				int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(4, 4, 0));
				// Healing goes through the same call as damage with a positive amount. sp 5
				// restores 80.
				rec = 50+sp*6;
				charmanager.setCharHurt(rec);
				hm.addMsg("+"+(int)rec, 240, 288, 1);
				RalriNoSystem.game.ptm.gethp.playAllEffect(240, 264);
				this.addActor(RalriNoSystem.game.ptm.gethp);
				RalriNoSystem.game.ptm.gethp.toFront();
			}
			
			break;
		case 5:
			if(StageData.getInstance().ntasktype==7){
				
			}else{
				sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
				int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(4, 4, 0));
				// Grants a shield of 100 + sp × 5 instead of healing.
				charmanager.setPShieldVal(100+sp*5);
				RalriNoSystem.game.ptm.clean.playAllEffect(240, 576);
				this.addActor(RalriNoSystem.game.ptm.clean);
				RalriNoSystem.game.ptm.clean.toFront();
		
			}			
			break;
		case 6:
			if(StageData.getInstance().ntasktype==7){
				sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
				int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(6, 4, 0));
				dmg = 80+sp*8;
				bmg.setCarHurt(dmg);
				hm.addMsg("-"+(int)dmg, 128,672, 0);
			}else{
				idx = aimfirst;
				if(idx!=-1){
					sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
					int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(6, 4, 0));
					dmg = 80+sp*8;
					enemy[idx].setHurt(dmg);
					hm.addMsg("-"+(int)dmg, enemy[idx].getX(Align.center), enemy[idx].getY(Align.center), 0);
					rec = 60+sp*10;
					charmanager.setCharHurt(rec);
					hm.addMsg("+"+(int)rec, 240, 288, 1);
					RalriNoSystem.game.ptm.gethp.playAllEffect(240, 264);
					this.addActor(RalriNoSystem.game.ptm.gethp);
					RalriNoSystem.game.ptm.gethp.toFront();
				}
			}			
			break;
		case 7:
			if(StageData.getInstance().ntasktype==7){
				sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
				int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(7, 4, 0));
				dmg = 80+sp*8;
				bmg.setCarHurt(dmg);
				hm.addMsg("-"+(int)dmg, 128,672, 0);
			}else{
				// Hits every living enemy, plays the stun effect on each and sets debuff type 2.
				for(int i=0;i<3;i++){
					if(enemy[i].isAlive()){
						sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
						int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(7, 4, 0));
						dmg = 80+sp*8;
						enemy[i].setHurt(dmg);
						hm.addMsg("-"+(int)dmg, enemy[i].getX(Align.center), enemy[i].getY(Align.center), 0);
						RalriNoSystem.game.ptm.stun.playAllEffect(enemy[i].getX(Align.center), enemy[i].getY(Align.center));
						enemy[i].setDebuffType(2);
					}
					
				}
				this.addActor(RalriNoSystem.game.ptm.stun);
				RalriNoSystem.game.ptm.stun.toFront();
			}
			break;
		case 8:
			if(StageData.getInstance().ntasktype==7){
				sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
				int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(8, 4, 0));
				dmg = 30+sp*6;
				bmg.setCarHurt(dmg);
				hm.addMsg("-"+(int)dmg, 128,672, 0);
			}else{
				for(int i=0;i<3;i++){
					if(enemy[i].isAlive()){
						sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
						int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(8, 4, 0));
						dmg = 30+sp*6;
						enemy[i].setHurt(dmg);
						hm.addMsg("-"+(int)dmg, enemy[i].getX(Align.center), enemy[i].getY(Align.center), 0);
					}
						
					
				}
			}			
			break;
		case 9:
			if(StageData.getInstance().ntasktype==7){
				sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
				int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(9, 4, 0));
				dmg = sp*8;
				bmg.setCarHurt(dmg);
				hm.addMsg("-"+(int)dmg, 128,672, 0);
			}else{
				// Hits every listed target for sp × 4. Unlike the other cases, there is no isAlive
				// check.
				for(int i=0;i<3;i++){
					if(aimdata[i]>=0){
						if(i==0){
							sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
							int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(9, 4, 0));
							dmg = sp*4;
							enemy[aimdata[i]].setHurt(dmg);
							hm.addMsg("-"+(int)dmg, enemy[aimdata[i]].getX(Align.center), enemy[aimdata[i]].getY(Align.center), 0);
						}else{
							sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
							int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(9, 4, 0));
							dmg = sp*4;
							enemy[aimdata[i]].setHurt(dmg);
							hm.addMsg("-"+(int)dmg, enemy[aimdata[i]].getX(Align.center), enemy[aimdata[i]].getY(Align.center), 0);
						}					
						
					}				
				}
			}
			
			break;
		case 10:
			if(StageData.getInstance().ntasktype==7){
				sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
				int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(10, 4, 0));
				dmg = 60+sp*8;
				bmg.setCarHurt(dmg);
				hm.addMsg("-"+(int)dmg, 128,672, 0);
			}else{
				for(int i=0;i<3;i++){
					if(enemy[i].isAlive()){
						sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
						int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(10, 4, 0));
						dmg = 60+sp*8;
						enemy[i].setHurt(dmg);
						hm.addMsg("-"+(int)dmg, enemy[i].getX(Align.center), enemy[i].getY(Align.center), 0);
						RalriNoSystem.game.ptm.thorn.playAllEffect(enemy[i].getX(Align.center), enemy[i].getY(Align.center));
						enemy[i].setDebuffType(4);
					}
					
				}
				this.addActor(RalriNoSystem.game.ptm.thorn);
				RalriNoSystem.game.ptm.thorn.toFront();
			}			
			break;
		case 11:
			if(StageData.getInstance().ntasktype==7){
				sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
				int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(11, 4, 0));
				dmg = sp*2;
				bmg.setCarHurt(dmg);
				hm.addMsg("-"+(int)dmg, 128,672, 0);
			}else{
				for(int i=0;i<3;i++){
					if(enemy[i].isAlive()){
						sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
						int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(11, 4, 0));
						dmg = sp*2;
						enemy[i].setHurt(dmg);
						hm.addMsg("-"+(int)dmg, enemy[i].getX(Align.center), enemy[i].getY(Align.center), 0);
						RalriNoSystem.game.ptm.burning.playAllEffect(enemy[i].getX(Align.center), enemy[i].getY(Align.center));
						enemy[i].setDebuffType(3);
					}
					
				}
				this.addActor(RalriNoSystem.game.ptm.burning);
				RalriNoSystem.game.ptm.burning.toFront();
			}
			break;
		case 12:
			if(StageData.getInstance().ntasktype==7){
				sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
				int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(12, 4, 0));
				dmg = 60+sp*7;
				bmg.setCarHurt(dmg);
				hm.addMsg("-"+(int)dmg, 128,672, 0);
			}else{
				idx = aimfirst;
				if(idx!=-1){
					sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
					int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(12, 4, 0));
					dmg = 60+sp*7;
					enemy[idx].setHurt(dmg);
					hm.addMsg("-"+(int)dmg, enemy[idx].getX(Align.center), enemy[idx].getY(Align.center), 0);
				}
			}
			break;
		case 13:
			if(StageData.getInstance().ntasktype==7){
				
			}else{
				idx = aimfirst;
				if(idx!=-1){
					// Applies debuff type 5 to the first target without dealing damage.
					RalriNoSystem.game.ptm.slow.playAllEffect(enemy[idx].getX(Align.center), enemy[idx].getY(Align.center));
					this.addActor(RalriNoSystem.game.ptm.slow);
					RalriNoSystem.game.ptm.slow.toFront();
					enemy[idx].setDebuffType(5);
				}
			}
			break;
		case 14:
			if(StageData.getInstance().ntasktype==7){
				sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
				int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(14, 4, 0));
				dmg = 80+sp*8;
				bmg.setCarHurt(dmg);
				hm.addMsg("-"+(int)dmg, 128,672, 0);
			}else{
				idx = aimfirst;
				if(idx!=-1){
					sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
					int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(14, 4, 0));
					dmg = 80+sp*8;
					enemy[idx].setHurt(dmg);
					hm.addMsg("-"+(int)dmg, enemy[idx].getX(Align.center), enemy[idx].getY(Align.center), 0);
					RalriNoSystem.game.ptm.frozen.playAllEffect(enemy[idx].getX(Align.center), enemy[idx].getY(Align.center));
					this.addActor(RalriNoSystem.game.ptm.frozen);
					RalriNoSystem.game.ptm.frozen.toFront();
					enemy[idx].setDebuffType(1);
				}
			}			
			break;
		case 15:
			if(StageData.getInstance().ntasktype==7){
				sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
				int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(15, 4, 0));
				dmg = 60+sp*10;
				bmg.setCarHurt(dmg);
				hm.addMsg("-"+(int)dmg, 128,672, 0);
			}else{
				idx = aimfirst;
				if(idx!=-1){
					sp = Integer.valueOf(DataManager.getElementLVAttr(skilltype, 3, 0));				
					int skillatkrate = Integer.valueOf(DataManager.getElementLVAttr(15, 4, 0));
					dmg = 60+sp*10;
					enemy[idx].setHurt(dmg);
					hm.addMsg("-"+(int)dmg, enemy[idx].getX(Align.center), enemy[idx].getY(Align.center), 0);
				}
				// After damaging the first target, every living enemy receives debuff type 5.
				for(int i=0;i<3;i++){
					if(enemy[i].isAlive()){
						RalriNoSystem.game.ptm.slow.playAllEffect(enemy[i].getX(Align.center), enemy[i].getY(Align.center));
						enemy[i].setDebuffType(5);
					}
					
				}
				this.addActor(RalriNoSystem.game.ptm.slow);
				RalriNoSystem.game.ptm.slow.toFront();
			}
			
			break;
		
		}
	}
	
	public void setSkillCmp(int skilltype,int val){
		switch(skilltype){
		case 0:
		
			break;
		case 1:
		
			break;
		case 2:
		
			break;
		case 3:
		
			break;
		case 4:
		
			break;
		case 5:
		
			break;
		case 6:
		
			break;
		case 7:
			break;
		case 8:
		
			break;
		case 9:
		
			break;
		case 10:
		
			break;
		case 11:
		
			break;
		case 12:
		
			break;
		case 13:
		
			break;
		case 14:
		
			break;
		case 15:
		
			break;
		}
	}
	
	public void EnemyReinit(){
		// Twenty challenge enemy types in four rows of five. Row wavenum / 5 % 4 is used, so wave
		// 13 draws from entries 10..14.
		int[] data={3,4,9,12,13,5,6,8,14,15,0,1,2,10,11,16,17,18,19,7};
		int[] ndata = {0,1,2,3,4};
		int irandom,trate;
		if(StageData.getInstance().playmode==0){
			// Story mode reads the enemy row count and up to three enemy data indices from the
			// wave's taskdata block. For example, a row value of 1 spawns two enemies.
			StageData.getInstance().enemyrow = StageData.getInstance().taskdata[wavenum*11+1];
			enemynum = StageData.getInstance().enemyrow+1;
			for(int i=0;i<3;i++){
				if(i<enemynum){
					enemy[i].Init(StageData.getInstance().enemydata[StageData.getInstance().taskdata[wavenum*11+2+i]],i,enemynum-1);
				}else{
					enemy[i].setVisible(false);
				}
				// Clears this wave's drop slots so results only reflect the current wave.
				itemdropdata[i] = -1;
				itemdropdata[i+3]=0;
				itemdropdata[i+6]=-1;
				itemdropdata[i+9]=0;
			}
		}else{
			for(int i=0;i<5;i++){
				// On waves where wavenum % 6 is 5, every entry is type 36, which uses the special
				// drop table.
				irandom = MathUtils.random(32)%5;
				if(wavenum%6==5){
					ndata[i] = 36;
				}else{
					ndata[i] = data[(wavenum/5%4)*5+irandom];
				}
				
			}
			StageData.getInstance().enemyrow = 2;
			// Enemy attack grows by 0.05 each wave, and HP grows by 0.15 on every sixth wave after
			// the first.
			StageData.getInstance().enemyatkrate = StageData.getInstance().enemyatkrate+0.05f;
			if(wavenum%6==0&&wavenum>0){
				StageData.getInstance().enemyhprate = StageData.getInstance().enemyhprate+0.15f;
			}else if(wavenum%12==0&&wavenum>0){
				StageData.getInstance().enemyhprate = StageData.getInstance().enemyhprate+0.3f;
			}
			// Wave 10 of every twelve always has three enemies; otherwise one or two extra beyond
			// the first are picked at random.
			if(wavenum%12==10){
				StageData.getInstance().enemyrow = 2;
			}else{
				StageData.getInstance().enemyrow = MathUtils.random(32)%2+1;
			}
			// On waves where wavenum % 6 is 5, the queued chdata value 1, 2 or 3 forces a row
			// count of 0, 1 or 2.
			if(wavenum%6==5){
				if(chdata[0]==1){
					StageData.getInstance().enemyrow = 0;
				}else if(chdata[0]==2){
					StageData.getInstance().enemyrow = 1;
				}else if(chdata[0]==3){
					StageData.getInstance().enemyrow = 2;
				}
			}
			// With three enemies, the third copies the first enemy's type.
			if(StageData.getInstance().enemyrow==2){
				ndata[2] = ndata[0];
			}
			if(wavenum>0){
				// Shifts the queue one slot each wave. On every sixth wave the new last slot is 1
				// or 2 (70/30) at wavenum % 12 == 6, and 2 or 3 (70/30) otherwise.
				for(int i=0;i<5;i++){
					chdata[i] = chdata[(i+1)];
				}
				chdata[5] = 0;
				if(wavenum%6==0){
					trate = MathUtils.random(32)%10;
					if(wavenum%12==6){
						if(trate<7){
							chdata[5] = 1;
						}else{
							chdata[5] = 2;
						}
					}else{
						if(trate<7){
							chdata[5] = 2;
						}else{
							chdata[5] = 3;
						}
					}
				}
			}
			enemynum = StageData.getInstance().enemyrow+1;
			for(int i=0;i<3;i++){
				if(i<enemynum){
					// On wave 10 of every twelve, one enemy uses types 100..102 (the first when
					// alone, the middle of three) and the others are random types 0..19.
					if(wavenum%12==10){
						if(enemynum==1&&i==0){
							enemy[i].Init(100+MathUtils.random(32)%3,i,enemynum-1);
						}else if(enemynum==3&&i==1){
							enemy[i].Init(100+MathUtils.random(32)%3,i,enemynum-1);
						}else{
							enemy[i].Init(MathUtils.random(32)%20,i,enemynum-1);
						}
					}else{
						enemy[i].Init(ndata[i],i,enemynum-1);
					}					
					enemy[i].setVisible(true);
				}else{
					enemy[i].setVisible(false);
				}
			}
			charmanager.setCHStepIn(wavenum, chdata);
		}	
	}
	
	public void nextWaveFresh(){
		// Passes the current wave to the character panel and starts WaveTween mode 0 with the next
		// wave number.
		charmanager.setWaveNum(wavenum);
		wt.Fresh(0, wavenum+1);
	}

	// Steps each released ring toward the nearest 45 degree slot, at most 5 degrees per call
	public void DegreeCorrection(){
		int idegree;
		float fdegree;
		// Runs each frame from act, but only after a release has raised bcorrection and while the
		// rings report ready.
		if(elementmanager!=null&&elementmanager.isReady()&&bcorrection){
			for(int i=1;i<elementmanager.getRingMode()+1;i++){
				// The int cast truncates to the slot below. For 100, the slot is 90 and the
				// remainder 10 steps down by 5 per frame: 95, 90, then done. For 130, the
				// remainder 40 is within 5 of 45, so it lands on 135 at once.
				idegree = (int)flsdegree[i]/45*45;
				fdegree = flsdegree[i]-(idegree);
				if(fdegree>22.5f){
					if(fdegree+5.0>=45){
						flsdegree[i] = flsdegree[i]+(45-fdegree);
						elementmanager.setDegreePos(i-1,45-fdegree,1);
						brecorrect[i] = false;
						flsdegree[i] = MathUtils.round(flsdegree[i]);						
						elementmanager.setRingRotate(i-1, flsdegree[i]);
					}else{
						flsdegree[i] = flsdegree[i]+5;
						elementmanager.setDegreePos(i-1,5,1);
						elementmanager.setRingRotate(i-1, flsdegree[i]);
						brecorrect[i] = true;
					}
					
				}else{
					if(fdegree-5<0){
						flsdegree[i] = flsdegree[i]-(fdegree);
						elementmanager.setDegreePos(i-1,-fdegree,1);
						brecorrect[i] = false;
						flsdegree[i] = MathUtils.round(flsdegree[i]);
						elementmanager.setRingRotate(i-1,flsdegree[i]);
					}else{
						flsdegree[i] = flsdegree[i]-5;
						elementmanager.setDegreePos(i-1,-5,1);
						brecorrect[i] = true;
						elementmanager.setRingRotate(i-1,flsdegree[i]);
					}				
				}
			}
			// When no ring is still moving, the final angles are applied once more and the element
			// positions are rechecked against the new rotation.
			if(RecorrectCmp()){
				bcorrection = false;
				for(int i=1;i<elementmanager.getRingMode()+1;i++){
					elementmanager.setRingRotate(i-1, flsdegree[i]);
				}
				elementmanager.reCheckID();
				elementmanager.ClearDegreeTypeCmp();
			}
		}	
	}
	
	public void setComboPtl(int type){
		// Maps combo type to file index: 0 uses entry 3, 1 uses 0, 2 uses 1 and 3 uses 2. type
		// must be 0..3 or this table is indexed out of range.
		int[]a = {3,0,1,2};
		if(comboptl[type]==null){
			comboptl[type] = new ParticlePoolHelper(comboptlname[a[type]],"particle/newptl/");
			addActor(comboptl[type]);
		}
		switch(type){
		case 0:		
			GameAssets.getInstance().SoundPlay(true, true, "good", 1f);
			break;
		case 1:		
			GameAssets.getInstance().SoundPlay(true, true, "great", 1f);
			break;
		case 2:	
			GameAssets.getInstance().SoundPlay(true, true, "excellent", 1f);
			break;
		case 3:	
			GameAssets.getInstance().SoundPlay(true, true, "amazing", 1f);
			break;
		}
		// Type 2 plays near the upper right at (384, 576); the others play above the ring center.
		if(type==2){
			comboptl[type].playAllEffect(384, 576);
		}else{
			comboptl[type].playAllEffect(240, 416);
		}
		
		comboptl[type].toFront();
		// Every combo feedback also sends a screen shake message to the outer notify.
		notify(null,"scrshock");
	}
	public boolean RecorrectCmp(){
		// Checks all five entries, including slot 0, which DegreeCorrection never sets.
		boolean bflag = true;
		for(int i=0;i<5;i++){
			if(brecorrect[i]){
				bflag = false;
				break;
			}
		}
		return bflag;
	}
	public void setDegree(float x,float y,int imode){
		float basew,width,dis,nx,ny,dfstdegree;
		float[] length = {0,0,0,0,0,0};
		boolean besecflag;
		
		
		if(elementmanager!=null&&elementmanager.isReady()){
			// Ring mode 3 uses wider bands.
			if(elementmanager.getRingMode()!=3){
				basew = 32;
				width = 48;
			}else{
				basew = 36;
				width = 54;
			}
		
			if(imode==0){
				for(int i=0;i<5;i++){
					// Squared band radii, so the distance check needs no square root. With basew
					// 32 and width 48, the radii are 32, 80, 128, 176 and 224; a touch 100 pixels
					// out gets slot 2.
					length[i] = (i*width+basew)*(i*width+basew);
				}
				nx = (x-this.getOriginX())*(x-this.getOriginX());
				ny = (y-this.getOriginY())*(y-this.getOriginY());
				dis = nx+ny;
				// Only as many bands as the ring mode has rings plus one are tested. A touch
				// beyond them leaves secIdx at its previous value.
				for(int i=0;i<(elementmanager.getRingMode()+1);i++){
					if(dis<length[i]){
						secIdx = i;
						break;
					}
				}
				// atan2 gives radians in -π..π, and multiplying by 180 / π turns them into degrees
				// from -180 to 180.
				dfstdegree = MathUtils.atan2(y-this.getOriginY(), x-getOriginX())*180f/3.1415927f;
				besecflag = elementmanager.isSecElement(secIdx-1, getTouchDegreeType(dfstdegree),x,y);
				// In the first tutorial stage, before step 5, only the highlighted element can be
				// grabbed. Any other touch becomes 255 and grabs nothing.
				if(StageData.getInstance().stagenum==0&&elementmanager.getStep()<5&&StageData.getInstance().playmode==0){
					if(!besecflag){
						secIdx = 255;
					}else{
						guidering.setVisible(true);
					}
				}
				// A ring lock makes the two innermost slots untouchable.
				if(secIdx<2&&StageData.getInstance().ringlock){
					secIdx = 255;
					besecflag = false;
				}
				System.out.println("press ring idx "+secIdx);
				if(secIdx!=255){
					bsecFlag[secIdx] = true;
				}
				fstdegree = ((MathUtils.atan2(y-this.getOriginY(), x-getOriginX())*180f/3.1415927f));
				// For a touch on an element, ElementManager decides which slots move and returns
				// its own flag array, replacing bsecFlag.
				if(besecflag){
					bsecFlag = elementmanager.setSecFlag(secIdx,getTouchDegreeType(fstdegree));
				}
				if(!secelementflag&&besecflag){
					elementmanager.setSecTypeShow();
				}
				fmvdegree = 0;
			}else{
				// Release clears the pressed slot, so the next touch-down must find a ring again.
				secIdx = 255;
				
				for(int i=1;i<5;i++){
					if(bsecFlag[i]){
						// Adds the drag to the resting angle and wraps it once. A ring at 20
						// dragged by -50 ends at -30 and is stored as 330.
						flsdegree[i] = flsdegree[i]+fmvdegree;
						if(flsdegree[i]<0){
							flsdegree[i] = flsdegree[i]+360;
						}else if(flsdegree[i]>360){
							flsdegree[i] = flsdegree[i]-360;
						}
						bsecFlag[i] = false;
						elementmanager.setDegreePos(i-1, fmvdegree, 1);
					
					}
				}
				// Hands the new angles to DegreeCorrection, which snaps them over the next frames
				// in act.
				bcorrection = true;				
				fmvdegree = 0;	
				elementmanager.clearSecMode();
				elementmanager.setSecTypeClean();
			}
		}
	}
	
	public void checkSecIdx(float x,float y){	
		float degree;
		if(elementmanager!=null&&elementmanager.isReady()){
			// fmvdegree is the raw difference from the touch-down angle and is not wrapped, so it
			// can lie between -360 and 360. The wrapping happens only in setDegree on release.
			degree = (MathUtils.atan2(y-this.getOriginY(), x-getOriginX())*180f/3.1415927f);				
			fmvdegree = degree-fstdegree;
			
			for(int i=1;i<5;i++){
				if(bsecFlag[i]){
					elementmanager.setDegreePos(i-1, fmvdegree, 0);
				}
			}	
			// ElementManager also receives the current offset.
			elementmanager.offsetDegreeCmp(fmvdegree);
		}	
		
	}
	public int getTouchDegreeType(float degree){
		int itype;	
		float mid;
		float dmid;	
		// Normalizes to 0..360 and rounds to the nearest 45 degree direction, with % 8 turning 8
		// back into 0. For -100: 260 gives sector 5, the remainder 35 is over 22.5, so the result
		// is 6.
		mid =  degree+360;
		if(mid>=360){
			mid = mid-360;
		}
		itype = (int)mid/45;
		dmid = mid-((int)mid/45*45);
		if(dmid>22.5){
			itype++;
		}
		return itype%8;
	}
	
	
	@Override
	public void act(float delta) {
		// When paused, neither the children nor the manual updates below run, so timers, bullets
		// and snapping all stop.
		if(!pauseflag){
			super.act(delta);
			// Counts down the tutorial tap cooldown; it may end slightly below 0.
			if(touchcdtime>0){
				touchcdtime = touchcdtime-delta;
			}
			// Play time accumulates only while the battle is undecided.
			if(!clearflag&&!deadflag){
				StageData.getInstance().time = StageData.getInstance().time+delta;
			}
			DegreeCorrection();
			// The bullet manager, hit messages and mission stars are never added as children, so
			// act and draw update and draw them by hand.
			bm.act(delta);	
			hm.act(delta);
			tc.toFront();
			for(int i=0;i<3;i++){
				if(starget[i]!=null&&starget[i].getFreshState()){
					starget[i].act(delta);
				}			
			}
	
			// Re-raises particles, the cannon, the dialog and combo effects every frame so that
			// actors added later during play do not hide them.
			RalriNoSystem.game.ptm.whiteclear.toFront();
			RalriNoSystem.game.ptm.redclear.toFront();
			RalriNoSystem.game.ptm.yellowclear.toFront();
			RalriNoSystem.game.ptm.blueclear.toFront();
			RalriNoSystem.game.ptm.powerptl.toFront();
			cannon.toFront();
			DialogShow.getInstance().toFront();
			for(int i=0;i<4;i++){
				if(comboptl[i]!=null){
					comboptl[i].toFront();
				}
			}
			// Tutorial layering per stage. In the first stage's drag steps, the cover and hand
			// follow the highlighted element every frame; in all other cases the cover, hand and
			// arrow are hidden.
			if(elementmanager.getStep()==1&&StageData.getInstance().stagenum==0&&StageData.getInstance().playmode==0){
		
			}else if(elementmanager.getStep()>1&&elementmanager.getStep()<6&&StageData.getInstance().stagenum==0&&StageData.getInstance().playmode==0){
				GuideCover.getInstance().getCover().toFront();
				guidering.toFront();
				int[] a = elementmanager.secIdxPos();
				hand.setSpinePosition(a[0], a[1]+32);
				RalriNoSystem.game.ptm.point.toFront();
				GuideCover.getInstance().getCover().setScale(2.0f);
				arrow.toFront();
				hand.toFront();
				GuideCover.getInstance().getCover().setPosition(a[0], a[1], Align.center);
				// The cover is shown only while the highlighted element lies within 0..640 on both
				// axes.
				if(a[0]>0&&a[0]<640&&a[1]>0&&a[1]<640){
					GuideCover.getInstance().getCover().setVisible(true);
				}else{
					GuideCover.getInstance().getCover().setVisible(false);
				}
				elementmanager.setGuideElementIdxFront();
				guidetext.toFront();
			}else if(StageData.getInstance().stagenum==4&&elementmanager.getStep()<4){
				GuideCover.getInstance().getCover().toFront();
				guidetext.toFront();
				hand.toFront();
			}else if(StageData.getInstance().stagenum==2&&elementmanager.getStep()<2){
				GuideCover.getInstance().getCover().toFront();
				guidetext.toFront();
				hand.toFront();
			}else if(StageData.getInstance().stagenum==0&&StageData.getInstance().playmode==2&&(elementmanager.getStep()<4)&&SaveData.getInstance().getWorldIdx()==1){
				GuideCover.getInstance().getCover().toFront();
				guidetext.toFront();
				hand.toFront();
			}else if(StageData.getInstance().stagenum==3&&StageData.getInstance().playmode==0&&(elementmanager.getStep()<5)&&(elementmanager.getStep()!=2)&&SaveData.getInstance().getWorldIdx()==0){
				GuideCover.getInstance().getCover().toFront();
				guidetext.toFront();	
				hand.toFront();
			}else if(StageData.getInstance().stagenum==8&&(elementmanager.getStep()<3)){
				GuideCover.getInstance().getCover().toFront();
				guidetext.toFront();	
				hand.toFront();
			}else if(StageData.getInstance().stagenum==14&&(elementmanager.getStep()<3)){
				GuideCover.getInstance().getCover().toFront();
				guidetext.toFront();	
				hand.toFront();
			}else{
				GuideCover.getInstance().getCover().setVisible(false);
				hand.setVisible(false);
				arrow.setVisible(false);
				guidetext.toFront();
			}
		}
		
		
	}

	@Override
	public void notify(Object obj, String msg) {
		
		
	}
	@Override
	public void dispose() {
		// Children are removed first, then each part that holds resources is disposed.
		clear();
		cgp.clear();
		combo.dispose();
		for(ParticlePoolHelper p:comboptl){
			if(p!=null){
				p.dispose();
			}
		}
		for(Enemy e:enemy){
			if(e != null){
				e.dispose();
			}
		}
		arrow.dispose();
		guidetext.dispose();
		hand.dispose();
		hm.dispose();
		psg.dispose();
		tss.dispose();
		wt.dispose();
		elementmanager.dispose();
		bm.dispose();
		charmanager.dispose();
	}
	private Image cannon;

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Drawn after the children, so bullets, damage numbers and flying stars appear on top of
		// them.
		super.draw(batch, parentAlpha);
		bm.draw(batch, parentAlpha);
		hm.draw(batch, parentAlpha);
		for(int i=0;i<3;i++){
			if(starget[i]!=null&&starget[i].getFreshState()){
				starget[i].draw(batch, parentAlpha);
			}			
		}
	}
}
