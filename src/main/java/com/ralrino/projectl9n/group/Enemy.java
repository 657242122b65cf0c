/*
 * Runs one enemy on the board: a 96 by 96 group that draws a health bar with a fading second
 * layer, counts down to its next attack and runs timed debuffs. Init reads hp, attack and cooldown
 * for the type from DataManager, scales the first two by StageData rates and places the group in
 * one of nine x slots. Each frame, act refreshes the bars through HpFresh, runs down the attack
 * countdown and calls setAttack at zero. setHurt and BuffHurtCheck lower hp and leave buffhp
 * behind, so the fading layer drains toward hp. The same instance is reused: ClearData disables
 * it, Init restarts it and DiePlay marks it dead.
 */
package com.ralrino.projectl9n.group;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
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
import com.ralrino.projectl9n.tweengroup.EnemyTween;

public class Enemy extends Group implements Disposable,IBsuEventListener{
	/**
	 * The animated body; its "hit" message is passed on as "attack" to this enemy's notify.
	 */
	private EnemyTween emt = null;
	
	private float maxhp;
	private float hp;//主血条
	private float buffhp;//副血条
	/**
	 * setHurt sets this to the last damage, so the fading bar closes the gap in about one second:
	 * a 30 point hit drains at 30 per second.
	 */
	private float hprdrate;//血条掉落速度
	private float atk;
	
	/**
	 * setDebuffType uses these codes to pick which timer to start; act reads the timers, not
	 * debufftype.
	 */
	public static final int DEBUFF_NULL = 0;
	public static final int DEBUFF_FROZEN = 1;
	public static final int DEBUFF_STUN = 2;
	public static final int DEBUFF_CUE = 3;
	public static final int DEBUFF_CHAOS = 4;
	public static final int DEBUFF_SLOW = 5;
	
	private int debufftype;
	
	/**
	 * cdtime counts down in seconds from maxcdtime; on reset it is multiplied by cdtimerate, which
	 * Init sets to 1.
	 */
	private float maxcdtime,cdtime,cdtimerate;
	private int idx;
	private int enemytype;
	/**
	 * Debuff timers in seconds, each counted down on its own in act, so several can run at once.
	 */
	private float frozentime,stuntime,cuetime,chaostime,slowtime;
	private TextureRegion region = new TextureRegion();
	private TextureRegion bregion = new TextureRegion();
	private Image hpboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"enemyhpboard"));
	private Image hpstep,bhpstep;
	private Label cdtimelb;
	private Image cdboard;
	private Image shadow;
	private float ntime;
	private float buffhurt;
	private float rltime;
	/**
	 * Shown only for type 103; act pulses its alpha between 0.4 and 1.
	 */
	private Image rl = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "enemy103shadow"));

	private boolean pauseflag;
	
	private static final int MODE_NORMAL = 0;
	private static final int MODE_BOMB = 1;
	private int enemymode;
	
	/**
	 * Only STATE_NORMAL lets act run timers; the group starts disabled until Init.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_DISABLE = 1;
	public static final int STATE_DIE = 2;
	private int state;

	/**
	 * The order of addActor sets the first draw order, from the shadow at the back to the
	 * countdown label at the front.
	 */
	public Enemy(){
		region = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "enemyhpstep");
		hpstep = new Image(region);
		
		bregion = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "enemyhpstep");
		bhpstep = new Image(bregion);

		cdtimelb = WidgetFactory.getLabel(GameAssets.getInstance().enemycd, "");
		cdtimelb.setFontScale(0.75f);
		cdboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "next"));
		shadow = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "itemshadow"));
		
		this.addActor(shadow);
		this.addActor(rl);
		this.addActor(hpboard);
		this.addActor(bhpstep);
		this.addActor(hpstep);
		this.addActor(cdboard);
		this.addActor(cdtimelb);
		
		this.setSize(96f,96f);
		this.setOrigin(Align.center);

		rl.setAlign(Align.center);
		rl.setPosition(47f,0f,Align.center);
		hpboard.setAlign(Align.center);
		hpboard.setPosition(47f,-2f,Align.center);
		hpstep.setAlign(Align.center);
		hpstep.setPosition(48f,-4f,Align.center);
		bhpstep.setAlign(Align.center);
		bhpstep.setPosition(48f,-2f,Align.center);
		shadow.setAlign(Align.center);
		shadow.setPosition(48f,0f,Align.center);
		
		emt = new EnemyTween(){
			@Override
			public void notify(Object obj,String msg){
				super.notify(obj, msg);
				if (msg.equals("hit")){
					Enemy.this.notify(null, "attack");
				}
			}
		};
		ntime = 0f;
		state = STATE_DISABLE;
	}
	
	/**
	 * The slot index is eqtype*3+pos, so both must be 0 to 2: eqtype 2 with pos 0 gives index 6
	 * and x 120, while eqtype 0 puts all three at x 240.
	 */
	public void Init(int type,int pos,int eqtype){
		this.addActor(emt);
		emt.Init(type);
		enemytype = type;
		// Both coordinates use originX, which equals originY because the group is 96 by 96 with a
		// centred origin.
		emt.setPosition(this.getOriginX(),this.getOriginX(),Align.center);
		int[] xpos = {240,240,240,180,300,300,120,240,360};
		this.setPosition(xpos[eqtype*3+pos],672f,Align.center);
		// Attribute columns 1 to 3 hold cooldown, attack and hp as text; Float.valueOf throws on
		// text that is not a number.
		maxhp = Float.valueOf(DataManager.getEnemyAttr(type, 3)) * StageData.getInstance().enemyhprate;
		atk = Float.valueOf(DataManager.getEnemyAttr(type, 2)) * StageData.getInstance().enemyatkrate;
		maxcdtime = Float.valueOf(DataManager.getEnemyAttr(type, 1));
		hp = maxhp;
		buffhp = maxhp;
		this.cdboard.setOrigin(Align.center);
		this.cdboard.setAlign(Align.center);
		this.cdtimelb.setAlignment(Align.center);
		
		// Types of 100 and above have the bar and countdown 20 pixels lower; HpFresh uses the same
		// test.
		if (type >= 100){
			this.cdboard.setPosition(88f,-22f,Align.center);
			this.cdtimelb.setPosition(88f,-21f,Align.center);
			this.hpboard.setPosition(47f,-22f,Align.center);
		}else{
			this.cdboard.setPosition(88f,2f,Align.center);
			this.cdtimelb.setPosition(88f,3f,Align.center);
			this.hpboard.setPosition(47f,-2f,Align.center);
		}
		if (type==103){
			this.rl.setVisible(true);
		}else{
			this.rl.setVisible(false);
		}
		cdtime = maxcdtime;
		this.cdtimelb.setVisible(false);
		this.cdboard.setVisible(false);
		ntime = 0f;
		state = STATE_NORMAL;
		this.setVisible(true);
		this.bhpstep.setVisible(true);
		this.hpstep.setVisible(true);
		this.hpboard.setVisible(true);
		this.cdboard.setVisible(false);
		this.cdtimelb.setVisible(false);
		debufftype = DEBUFF_NULL;
		cdtimerate = 1f;
		this.idx = pos;
		// Spawning plays the same particle effect that DiePlay uses.
		RalriNoSystem.game.ptm.enemydie.playAllEffect(this.getX(Align.center), this.getY(Align.center));
		RalriNoSystem.game.ptm.enemydie.toFront();
		
		// The instance is reused, so debuff timers from a prior life are cleared here.
		frozentime = 0f;
		stuntime = 0f;
		cuetime = 0f;
		chaostime = 0f;
		slowtime = 0f;
		shadow.setVisible(false);
		
		pauseflag = false;
		
		GameAssets.getInstance().SoundPlay(true,true, "enemyappear", 1f);
		rltime = 0f;
		buffhurt = 0f;
	}
	
	/**
	 * While paused, setHurt is ignored and act skips its timers, but super.act still runs child
	 * actions.
	 */
	public void setPause(boolean flag){
		pauseflag = flag;
	}

	public int getIdx() {
		return idx;
	}

	public float getAtk() {
		return atk;
	}

	public int getType() {
		return enemytype;
	}

	/**
	 * A known code sets its timer to 10 seconds, so applying it again restarts the timer and does
	 * not add to it.
	 */
	public void setDebuffType(int type){
		debufftype = type;
		switch(debufftype){
		case DEBUFF_CHAOS://混乱
			chaostime = 10f;
			break;
		case DEBUFF_CUE://悬凝
			cuetime = 10f;
			break;
		case DEBUFF_FROZEN://冰冻
			frozentime = 10f;
			break;
		case DEBUFF_SLOW://迟缓
			slowtime = 10f;
			break;
		case DEBUFF_STUN://眩晕
			stuntime = 10f;
			break;
		default:
			break;
		}
	}
	
	public void setAttack(){
		emt.setActMode(1);
		GameAssets.getInstance().SoundPlay(true,true, "enemyattack", 1f);
	}
	
	public void setTotalPos(float x,float y){
		this.setOrigin(Align.center);
		this.setPosition(x, y, Align.center);
	}
	
	@Override
	public void notify(Object obj, String msg) {
		
	}
	
	public boolean isThron(){
		return cuetime>0f;
	}
	
	/**
	 * buffhp is set to the pre-hit hp first, so the fading bar starts from the value before the
	 * hit: hp 100 and val 30 give hp 70, buffhp 100 and a drain of 30 per second. Reaching 0 does
	 * not change state; DiePlay does that.
	 */
	public void setHurt(float val){
		if (pauseflag) return;
		if (hp<=0f) return;
		buffhp = hp;
		hp-=val;
		hprdrate = val;
		GameAssets.getInstance().SoundPlay(true,true, "enemyhurt", 1f);
		ntime = 0f;
		if (hp<=0f){
			hp = 0f;
			buffhp = hp;
			notify(null,"enemydie");
		}else{
			emt.setFaceFresh(0);
			emt.setActMode(2);
		}
	}
	
	public void setBuffHurt(float val){
		buffhurt += val;
	}
	
	public boolean isAlive(){
		return state==STATE_NORMAL;
	}
	
	@Override
	public void dispose() {
		this.clear();
		emt.dispose();
	}
	
	/**
	 * Applies all damage collected by setBuffHurt at once; unlike setHurt it ignores pauseflag and
	 * leaves buffhp and hprdrate as they were, and it plays the hurt sound even when the sum is 0.
	 */
	public void BuffHurtCheck(){
		if (hp<=0f) return;
		hp -= buffhurt;
		buffhurt = 0f;
		GameAssets.getInstance().SoundPlay(true,true, "enemyhurt", 1f);
		ntime = 0f;
		if (hp<=0f){
			hp = 0f;
			buffhp = hp;
			notify(null,"enemydie");
		}else{
			emt.setFaceFresh(0);
			emt.setActMode(2);
		}
	}
	
	@Override
	public void act(float delta) {
		// super.act runs before the checks, so child actions such as a death animation keep
		// playing after death or during a pause.
		super.act(delta);
		if (!isAlive()) return;
		if (pauseflag) return;
		this.HpFresh(delta);
		
		rltime += delta;
		float brate = 0.7f+0.3f*MathUtils.cos(rltime);
		rl.setColor(1f,1f,1f,brate);
		float rate = 1f;
		// No countdown runs while both the stage number and the world index are 0. Slow is checked
		// first, so slow with stun gives rate 0.5, not 0.
		if ((cdtime > 0)&&((StageData.getInstance().stagenum!=0)||(SaveData.getInstance().getWorldIdx()!=0))){
			if (slowtime>0){
				rate=0.5f;
			}else if ((stuntime>0f)||(frozentime>0f)){
				rate = 0f;
			}
			cdtime -= delta*rate;
			// The board and label appear only in the last 5 seconds.
			if (cdtime<=5f){
				this.cdboard.setVisible(true);
				this.cdtimelb.setVisible(true);
			}
			if (cdtime <= 0f){
				// Time past zero in the frame is dropped.
				cdtime = maxcdtime * cdtimerate;
				this.setAttack();
				this.cdboard.setVisible(false);
				this.cdtimelb.setVisible(false);
			}
			
		}
		// The check fires once each time a whole second is crossed: 3.02 minus 0.05 gives 2.97,
		// and (int) changes from 3 to 2. Going from 0.02 to -0.03 both truncate to 0, so no
		// message is sent at the end.
		if (slowtime > 0f){
			slowtime -= delta;
			if ((int)slowtime != (int)(slowtime+delta)){
				notify(null,"showslow");
			}
			if (slowtime <= 0){
				slowtime = 0f;
			}
		}
		if (frozentime > 0f){
			frozentime -= delta;
			if ((int)frozentime != (int)(frozentime+delta)){
				notify(null,"showfrozen");
			}
			if (frozentime <= 0){
				frozentime = 0f;
			}
		}
		if (stuntime > 0f){
			stuntime -= delta;
			if ((int)stuntime != (int)(stuntime+delta)){
				notify(null,"showstun");
			}
			if (stuntime <= 0){
				stuntime = 0f;
			}
		}
		if (chaostime > 0f){
			chaostime -= delta;
			if ((int)chaostime != (int)(chaostime+delta)){
				notify(null,"showchaos");
			}
			if (chaostime <= 0){
				chaostime = 0f;
			}
		}
		if (cuetime > 0f){
			cuetime -= delta;
			if ((int)cuetime != (int)(cuetime+delta)){
				notify(null,"showcue");
			}
			if (cuetime <= 0){
				cuetime = 0f;
			}
		}
		
		// ntime is reset by every hit, so this needs 10 seconds without damage; random(32) yields
		// 33 values, 17 of which leave a remainder below 4 after %8.
		ntime += delta;
		if (ntime > 10f){
			if ((MathUtils.random(32)%8)<4){
				emt.setFaceFresh(2);
			}
			ntime = 0f;
		}
		// Truncates, so 4.7 seconds shows "4".
		this.cdtimelb.setText(""+(int)cdtime);
	}

	public void setItemNum(int inum){
		emt.setItemNum(inum);
	}
	
	/**
	 * Bar width scales with the hp fraction: a region 80 wide at 35 of 100 hp gives 28 pixels.
	 * buffhp drains by hprdrate per second and stops at hp.
	 */
	public void HpFresh(float delta) {
		if (buffhp > hp){
			buffhp -= hprdrate*delta;
			if (buffhp < hp){
				buffhp = hp;
			}
		}
		float width =  FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "enemyhpstep").getRegionWidth();
		float height =  FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "enemyhpstep").getRegionHeight();
		
		float rate = hp/maxhp;
		float length = width*rate;
		region.setRegion(region.getRegionX(), region.getRegionY(), (int)length, (int)height);
		hpstep.setSize(length,height);
		
		if (enemytype >= 100){
			hpstep.setPosition(47f-width/2f, 0f-height/2f-22f);	
		}else{
			hpstep.setPosition(47f-width/2f, 0f-height/2f-2f);	
		}
		
		rate = buffhp/maxhp;
		length = width*rate;
		bregion.setRegion(bregion.getRegionX(), bregion.getRegionY(), (int)length, (int)height);
		bhpstep.setSize(length,height);
		
		bhpstep.setColor(1f, 1f, 1f, 0.5f);
		if (enemytype >= 100){
			bhpstep.setPosition(47f-width/2f, 0f-height/2f-22f);		
		}else{
			bhpstep.setPosition(47f-width/2f, 0f-height/2f-2f);		
		}

		
		// emt is added in Init after these actors, so without this it would be drawn over the bar.
		hpboard.toFront();
		bhpstep.toFront();
		hpstep.toFront();
		cdboard.toFront();
		cdtimelb.toFront();
	}
	
	/**
	 * Hides the group and stops act; Init must be called before it is used again.
	 */
	public void ClearData(){
		state = STATE_DISABLE;
		this.setVisible(false);
		emt.ClearData();
	}
	
	/**
	 * Adds 1 to achievement counter 0 for types below 100 and to counter 3 for the rest; mode is
	 * passed to emt as its action mode.
	 */
	public void DiePlay(int mode){
		RalriNoSystem.game.ptm.enemydie.playAllEffect(this.getX(Align.center), this.getY(Align.center));
		RalriNoSystem.game.ptm.enemydie.toFront();
		if (enemytype<100){
			SaveData.getInstance().setAchieveNum(0, 1);
		}else{
			SaveData.getInstance().setAchieveNum(3, 1);
		}
		
		state = STATE_DIE;
		bhpstep.setVisible(false);
		hpstep.setVisible(false);
		hpboard.setVisible(false);
		cdboard.setVisible(false);
		cdtimelb.setVisible(false);
		emt.setActMode(mode);
		debufftype = DEBUFF_NULL;
		shadow.setVisible(false);
	}
}
