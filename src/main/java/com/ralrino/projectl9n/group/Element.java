/*
 * Models one colored piece on a rotating ring as a scene2d group with its own TweenManager, which
 * act advances each frame. It holds an ElementTween child for the look and an ice image for
 * freezing. Callers place it with Init, then call StartMove repeatedly; each finished step copies
 * toidx into stidx and bumps toidx, so the ring index walks forward until the piece passes
 * ringmode and disappears. Debuffs run beside this: frozen counts down seconds in act, while stone
 * counts touches in DebuffTouch. Events go through notify, whose body is empty here, so they take
 * effect only where a subclass overrides it.
 */
package com.ralrino.projectl9n.group;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tweengroup.ElementTween;

public class Element extends Group implements Disposable,IBsuEventListener{

	/**
	 * Skin names in groups of five per color, in the same order as the CHAR constants, so
	 * CHAR_RED_CB (1) lines up with "red1".
	 */
	public final static String[] carSkin = {
		"red5", "red1", "red2", "red3", "red4",
		"white5", "white1", "white2", "white3", "white4", 
		"green5","green1","green2","green3","green4",
		"blue5","blue1","blue2","blue3","blue4",
		"purple5","purple1","purple2","purple3","purple4",
		"yellow5","yellow1","yellow2","yellow3","yellow4"
	};
	public final static int CHAR_RED_NULL = 0;
	public final static int CHAR_RED_CB = 1;
	public final static int CHAR_RED_FD = 2;
	public final static int CHAR_RED_AOE = 3;
	public final static int CHAR_RED_DS = 4;
	public final static int CHAR_WHITE_NULL = 5;
	public final static int CHAR_WHITE_STUN = 6;
	public final static int CHAR_WHITE_SLOW = 7;
	public final static int CHAR_WHITE_RCV = 8;
	public final static int CHAR_WHITE_GUARD = 9;
	public final static int CHAR_GREEN_NULL = 10;
	public final static int CHAR_GREEN_RCV = 11;
	public final static int CHAR_GREEN_AOE = 12;
	public final static int CHAR_GREEN_CB = 13;
	public final static int CHAR_GREEN_DUB = 14;
	public final static int CHAR_BLUE_NULL = 15;
	public final static int CHAR_BLUE_SLOW = 16;
	public final static int CHAR_BLUE_STUN = 17;
	public final static int CHAR_BLUE_FD = 18;
	public final static int CHAR_BLUE_RCD = 19;
	public final static int CHAR_PURPLE_NULL = 20;
	public final static int CHAR_PURPLE_FD = 21;
	public final static int CHAR_PURPLE_RCV = 22;
	public final static int CHAR_PURPLE_STUN = 23;
	public final static int CHAR_PURPLE_DSHOCK = 24;
	public final static int CHAR_YELLOW_NULL = 25;
	public final static int CHAR_YELLOW_AOE = 26;
	public final static int CHAR_YELLOW_CB = 27;
	public final static int CHAR_YELLOW_SLOW = 28;
	public final static int CHAR_YELLOW_GOLD = 29;
	

	/**
	 * Act modes passed on to the ElementTween through setActMode.
	 */
	public final static int ACT_NORMAL = 0;
	public final static int ACT_MOVE = 1;
	public final static int ACT_SELECT = 2;
	public final static int ACT_CUE = 3;
	public final static int ACT_WIN = 4;
	public final static int ACT_STONE = 5;
	public final static int ACT_WEAK = 6;

	public final static int DEBUFF_NULL = 0;
	public final static int DEBUFF_FROZEN = 1;
	public final static int DEBUFF_CHGSTONE = 2;
	public final static int DEBUFF_WEAK = 3;
	public final static int DEBUFF_WATER = 4;
	public final static int DEBUFF_SHOCK = 5;
	public final static int DEBUFF_SMOKE = 6;
	
	/**
	 * Lifecycle values for istate; isAlive and isUnused test them.
	 */
	public final static int STATE_DISABLE = 0;
	public final static int STATE_APPEAR = 1;
	public final static int STATE_NORMAL = 2;
	public final static int STATE_DISAPPEAR = 3;
	private boolean clearflag;
	
	/**
	 * Drives every timeline this piece starts; it advances only in act, and ClearData and dispose
	 * kill all its tweens.
	 */
	private TweenManager manager = new TweenManager();
	private Image ice = null;

	/**
	 * Starts as 0xff until Init or setType assigns a real type.
	 */
	private int itype;
	private int istate;
	/**
	 * degreetype is fdegree in 45 degree steps; offdegreetype is the step nearest to a trial
	 * offset from getToPos and may differ from it until mode 1 commits the angle.
	 */
	private int degreetype;
	private int offdegreetype;
	private int ringmode;
	private float fdegree;
	/**
	 * stidx is the ring index the piece last reached and toidx the one it heads to next.
	 */
	private int stidx;
	private int toidx;
	private boolean lockflag;
	private ElementTween et = new ElementTween(0);
	private boolean colorflag = false;
	private ParticleEffectPool.PooledEffect frozene = null;
	private boolean bfire;
	private ParticleEffectPool.PooledEffect fire = null;
	private int actmode;
	private int debuffmode;
	/**
	 * debufftime counts seconds of freezing down in DebuffCheck; debufftimes counts the touches
	 * left to break stone.
	 */
	private float debufftime;
	private int debufftimes;
	/**
	 * spflag marks a powered piece, set by chance in Init or by setPColorChg; colorflag is the
	 * separate tip highlight from setColorMode.
	 */
	private boolean spflag;

	public Element() {
		// The accessor is registered for the runtime class and for Image, because tweens target
		// both this group and the ice image.
		Tween.registerAccessor(getClass(), new ActorAccessor());
		Tween.registerAccessor(Image.class, new ActorAccessor());
		setBounds(0, 0, 44, 44);
		itype = 0xff;
		istate = STATE_DISABLE;
		stidx = 0;
		toidx = 0;
		setOrigin(Align.center);
		fdegree = 0;
		// Hidden and STATE_DISABLE until Init makes the piece live.
		setVisible(false);

		ice = new Image(FuncTools.getTextureRegion(
				GameAssets.getInstance().pck_uires, "0"));
		addActor(ice);
		ice.setVisible(false);
		
		addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// The listener returns true so it keeps the touch sequence after touchDown.
				Element.this.notify(null, "touched");	
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
			}
			
		});
		
		addActor(et);
		et.setPosition(getOriginX(), getOriginY(), Align.center);
		et.setTipMode(false);
	}
	
	public void Init(int ty, int dtype, int sidx ,int idx, int width, int height){
		itype = ty;
		if(StageData.getInstance().playmode != 0){
		}
		// MathUtils.random(100) returns 0 to 100 inclusive, so a powerappearrate of 30 gives 30
		// chances in 101, and only for types below 4 while powerflag is set.
		if(MathUtils.random(100) < StageData.getInstance().powerappearrate && (StageData.getInstance().powerflag!=0 && ty<4)){
			spflag = true;
		}else{
			spflag = false;
		}
		et.setColorFlag(spflag);

		// A lock value of 2 shows the piece in stone mode from the start.
		if(StageData.getInstance().elementLockData[ty] == 2){
			et.Init(ty,0,3);	
			et.setActMode(Element.ACT_STONE);
			et.setPosition(getOriginX(), getOriginY(), Align.center);
		}else{
			et.Init(ty,0,3);	
			et.setPosition(getOriginX(), getOriginY(), Align.center);
		}
		et.setVisible(true);
		
		setOrigin(getWidth()/2, getHeight()/2);
		bfire = false;
		setVisible(true);
		// Alpha starts at 0; act copies alpha into the ElementTween blend, so the child fades in
		// as well.
		setColor(1,1,1,0);
		setScale(1);
		degreetype = dtype;
		offdegreetype = degreetype;
		// Each degree type is 45 degrees, so dtype 3 puts the piece at 135 degrees.
		fdegree = degreetype*45;
		stidx = sidx;
		toidx = idx;
		istate = STATE_NORMAL;
		actmode = ACT_MOVE;
		debuffmode = DEBUFF_NULL;
		// Ends any leftover frozen particle effect from earlier use of this piece.
		if(frozene != null){
			frozene.allowCompletion();
			frozene = null;
		}
		ice.setVisible(false);
		lockflag = false;
		colorflag = false;
		clearflag = false;
	}
	
	public void setDegreeType(int value){
		degreetype = value;
		fdegree = degreetype*45;
		offdegreetype = degreetype;
	}
	
	public boolean getColorFlag(){
		return spflag;
	}
	
	public void setRingMode(int value){
		ringmode = value; 
	}
	
	public void setClearFlag(boolean value){
		clearflag = value;
	}
	
	/**
	 * The ice tween (type 4 toward 0 over 2 seconds) runs first; only then does the callback hide
	 * the image and end the frozen effect.
	 */
	public void MeltFresh(){
		Timeline.createSequence()
		.push(Tween.to(ice,4,2).target(0))
		.push(Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				ice.setVisible(false);
				if(frozene!=null){
					frozene.allowCompletion();
					frozene = null;
				}
			}
		})).start(this.manager);
	}
	
	/**
	 * Its only branch is default, so any debuff mode gets the same full reset as setClearDebuff,
	 * after a "debuffclean" event.
	 */
	public void setClean(){
		notify(null, "debuffclean");
		switch(debuffmode){
		case DEBUFF_NULL:
		default:
			et.setActMode(0);
			et.setBlend(1);
			debuffmode = DEBUFF_NULL;
			debufftime = 0;
			debufftimes = 0;
			ice.setVisible(false);
			if(frozene != null){
				frozene.allowCompletion();
				frozene = null;
			}
			break;
		}
		
		
	}
	
	public void setClearDebuff(){
		et.setActMode(0);
		et.setBlend(1);
		debuffmode = DEBUFF_NULL;
		debufftime = 0;
		debufftimes = 0;
		ice.setVisible(false);
		if(frozene != null){
			frozene.allowCompletion();
			frozene = null;
		}
	}
	
	/**
	 * Returns false without changing the mode whenever a debuff is already active. In that case
	 * only water acts: it clears fire and, on a frozen piece, adds 5 seconds to the countdown.
	 */
	public boolean setDebuffMode(int mode){
		boolean flag = true;

		if(debuffmode != DEBUFF_NULL){
			switch(mode){
			case DEBUFF_WATER:
			{
				clearFireMode();
				if(debuffmode == DEBUFF_FROZEN){
					debufftime += 5;
				}
			}
			break;
			}
			
			return false;
		}
		
		// From here debuffmode is DEBUFF_NULL, so water just clears fire, its frozen check cannot
		// pass, and water, shock and smoke all leave the mode unchanged while still returning
		// true.
		switch(mode){
		case DEBUFF_NULL:
			et.setActMode(0);
			et.setBlend(1);
			debuffmode = mode;
			break;
		case DEBUFF_FROZEN:
		{
			debufftime = 5;
			debuffmode = mode;
			// Killing pending tweens on ice stops a running melt from hiding the fresh ice partway
			// through.
			manager.killTarget(ice);
			ice.setPosition(getWidth()/2, getHeight()/2,Align.center);
			ice.setVisible(true);
			ice.toFront();
			ice.setColor(1,1,1,1);
			notify(null, "setdebuff");
		}
			break;
		case DEBUFF_CHGSTONE:
			// Stone lasts for five touches, counted by DebuffTouch, not by the timer.
			debufftimes = 5;
			et.setActMode(ACT_STONE);
			debuffmode = mode;
			notify(null, "setdebuff");
			
			break;
		case DEBUFF_WEAK:
			debuffmode = mode;
			notify(null, "setdebuff");
			break;
		case DEBUFF_WATER:
		{
			clearFireMode();
			if(debuffmode == DEBUFF_FROZEN){
				debufftime += 5;
			}
		}
			break;
		case DEBUFF_SHOCK:
			break;
		case DEBUFF_SMOKE:
			break;
		}
		return flag;
	}	
	
	/**
	 * Returns true for every touch on a stone piece, including the one that breaks it. Five
	 * touches take debufftimes from 5 to 0, and the fifth clears the stone.
	 */
	public boolean DebuffTouch(){
		boolean ret = false;
		switch(debuffmode){
		case DEBUFF_CHGSTONE:
			debufftimes--;
			if(debufftimes<=0){
				et.setActMode(0);
				et.setBlend(1);
				debuffmode = DEBUFF_NULL;
				debufftime = 0;
				debufftimes = 0;
				notify(null, "clearstonestate");
			}
			GameAssets.getInstance().SoundPlay(true, true, "stonebreak", 1.0f);
			ret = true;
			break;
		case DEBUFF_NULL:

			break;
		case DEBUFF_SHOCK:
			break;
		case DEBUFF_SMOKE:
			break;
		}
		return ret;
	}
	
	public boolean isCanMoved(){
		// Weak pieces may still move; frozen and stone pieces may not.
		if(debuffmode==DEBUFF_NULL||debuffmode==DEBUFF_WEAK)return true;
		return false;
	}
	
	public boolean isWeak(){
		if(debuffmode==DEBUFF_WEAK)return true;
		return false;
	}
	
	public void setFireMode(){
		if(bfire==false){
			bfire = true;
		}
	}
	
	public void clearFireMode(){
		bfire = false;
		if(fire != null){
			fire.allowCompletion();
			fire = null;
		}
	}
	
	/**
	 * The timeline has zero pause, so the callback runs on the next manager update. The
	 * "disappear" or "moveover" event depends on clearflag, which is reset so the next cycle
	 * starts with it off.
	 */
	public void Disappear(float x, float y){
		istate = STATE_DISAPPEAR;
		Timeline.createSequence()
		.pushPause(0)
		.push(Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setColor(1,1,1,0);
				ClearData();
				if(clearflag)
					Element.this.notify(null, "disappear");
				else
					Element.this.notify(null, "moveover");
				
				clearflag = false;
				et.setBlend(0);
				et.setTipMode(false);
				GameAssets.getInstance().SoundPlay(true, true, "clear", 1.0f);
			}
		})).start(this.manager);
	}
	
	/**
	 * Alpha is set to 0 first, then held for delaytime, then raised to 1 over 0.2 seconds; only
	 * afterwards do the indices advance.
	 */
	public void Appear(float delaytime){
		setColor(1,1,1,0);
		if(StageData.getInstance().elementLockData[itype] == 2){
		}
		Timeline.createSequence()
		.push(Tween.set(this, 4).target(0))
		.pushPause(delaytime)
		.push(Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				GameAssets.getInstance().SoundPlay(true, true, "elementappear", 1.0f);
			}
		}))
		.push(Tween.to(this, 4, 0.2f).target(1))
		.push(Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				stidx = toidx;
				toidx++;
				Element.this.notify(null, "moveover");
				if(isNormalMode()){
					setActMode(ACT_NORMAL);
				}
			}
		})).start(this.manager);
	}
	
	public void Move(float x, float y, float delaytime){
		// Duration is 0.2 seconds per ring step, so stidx 2 to toidx 4 takes 0.4 seconds.
		float time = (toidx-stidx)*0.2f;
		if(stidx > 0){
			Timeline.createSequence()
			.pushPause(delaytime+0.2f)
			.push(Tween.to(this, 1, time).target(x,y).ease(Linear.INOUT))
			.push(Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {
					stidx = toidx;
					toidx++;
					Element.this.notify(null, "moveover");
					if(isNormalMode()){
						setActMode(ACT_NORMAL);
					}
				}
			})).start(this.manager);
		}else{
			setColor(1,1,1,0);
			Timeline.createSequence()
			.push(Tween.set(this, 4).target(0))
			.pushPause(delaytime+0.2f)
			.push(Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {
					GameAssets.getInstance().SoundPlay(true, true, "elementappear", 1.0f);
				}
			}))
			.push(Tween.to(this, 4, 0.2f).target(1))
			.push(Tween.to(this, 1, time-0.2f).target(x,y).ease(Linear.INOUT))
			.push(Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {
					stidx = toidx;
					toidx++;
					Element.this.notify(null, "moveover");
					if(isNormalMode()){
						setActMode(ACT_NORMAL);
					}
				}
			})).start(this.manager);
		}
	}
	
	/**
	 * Indices below 2 fade in, indices past ringmode leave the ring, and all others slide to (x,
	 * y).
	 */
	public void StartMove(float x, float y, float delaytime){
		// Act mode changes only while no debuff is active, so a stone look set by a debuff is
		// kept.
		if(isNormalMode()){
			setActMode(ACT_MOVE);
		}
		if(toidx < 2){
			Appear(0.2f + delaytime);
		}else if(toidx > ringmode){
			Disappear(x, y);
		}else{
			Move(x,y, delaytime);
		}
	}
	
	public void setActMode(int i){
		actmode = i;
		if(i == ACT_NORMAL){
			if(StageData.getInstance().elementType[getType()]%5 == 0){
			}
		}
		et.setActMode(i);
	}
	
	public boolean isNormalMode(){
		return debuffmode==DEBUFF_NULL;
	}
	
	public int getToIdx(){
		return toidx;
	}
	
	public int getStIdx(){
		return stidx;
	}
	
	public int getType(){
		return itype;
	}
	
	/**
	 * Changes the type in place, keeping position and ring indices.
	 */
	public void setType(int ty){
		setOrigin(getWidth()/2, getHeight()/2);
		itype = ty;
		if(StageData.getInstance().elementLockData[ty] == 2){
			et.Init(ty,0,3);	
			et.setActMode(Element.ACT_STONE);
		}else{
			et.Init(ty,0,3);	
		}
		setActMode(ACT_NORMAL);
	}
	
	public void setToIdx(int idx){
		toidx = idx;
	}
	

	/**
	 * Casting to int drops the fraction, so rlength 44 at 45 degrees gives (31, 31).
	 */
	public float[] getToPos(float rlength){
		float[] xy = {0,0};
		xy[0] = (int)(MathUtils.cosDeg(fdegree) * rlength);
		xy[1] = (int)(MathUtils.sinDeg(fdegree) * rlength);
		return xy;
	}
	
	public float[] getToPos(float rlength, float offset, int mode){
		float[] xy = {0, 0};
		float degree = fdegree + offset;
		// Wraps by a single full turn only.
		if(degree >= 360){
			degree -= 360;
		}else if(degree < 0){
			degree += 360;
		}
		xy[0] = (int)(MathUtils.cosDeg(degree) * rlength);
		xy[1] = (int)(MathUtils.sinDeg(degree) * rlength);
		// Mode 1 commits the new angle: fdegree 90 with offset 300 gives 30 and degreetype 0.
		// Other modes only preview it, adding 22.5 to round to the nearest step, so 90 + 300 +
		// 22.5 wraps to 52.5 and offdegreetype becomes 1.
		if(mode == 1){
			fdegree = (MathUtils.round(degree));
			degreetype = (int)fdegree/45%8;
			offdegreetype = degreetype;
		}else{
			float span = fdegree + offset + 22.5f;
			if(span >= 360){
				span -= 360;
			}else if(span < 0){
				span += 360;
			}
			offdegreetype = (int)span / 45 % 8;
		}
		return xy;
	}
	
	public float getDegree(){
		return fdegree;
	}
	
	public int getOffDegreeType(){
		return offdegreetype;
	}
	
	/**
	 * Returns actmode, not istate.
	 */
	public int getState(){
		return actmode;
	}
	
	public boolean isLocked(){
		return lockflag;
	}
	
	public void setBlend(float val){
		et.setBlend(val);
		setColor(1,1,1,val);
	}
	
	public void clearBlend(){
		et.setBlend(1);
		setColor(1,1,1,1);
	}
	
	public int getDegreeType(){
		return degreetype;
	}
	
	public int getDebuffmode(){
		return debuffmode;
	}
	
	public boolean isAlive(){
		return istate == STATE_NORMAL;
	}
	
	public boolean isUnused(){
		return istate == STATE_DISABLE;
	}
	
	/**
	 * Sets the piece back to STATE_DISABLE and kills every tween on the manager, so pending move
	 * or appear callbacks never fire.
	 */
	public void ClearData(){
		et.ClearData();
		bfire = false;
		if(fire != null){
			fire.allowCompletion();
			fire = null;
		}
		if(frozene != null){
			frozene.allowCompletion();
			frozene = null;
		}
		istate = STATE_DISABLE;
		debuffmode = DEBUFF_NULL;
		lockflag = false;
		colorflag = false;
		ice.setVisible(false);
		manager.killAll();
	}
	
	public void setLock(){
		lockflag = true;
	}
	
	public void unLock(){
		lockflag = false;
	}
	
	public boolean getFireFlag(){
		return bfire;
	}
	
	/**
	 * Only types 0 to 3 can be powered, matching the type check in Init.
	 */
	public void setPColorChg(){
		if(itype>3)return;
		spflag = true;
		et.setColorFlag(true);
		et.setActMode(0);
	}
	
	public void setColorMode(){
		colorflag = true;
		et.setTipMode(true);
		notify(null, "recheck");
	}
	
	public void clearColorMode(){
		colorflag = false;
		et.setTipMode(false);
	}
	
	public boolean getColorMode(){
		return colorflag;
	}
	
	/**
	 * When the countdown ends on a frozen piece, MeltFresh starts the melt tween before
	 * setClearDebuff hides the ice; the ice is then shown again so the fade is visible, and the
	 * melt callback hides it. Stone uses debufftimes, so this timer never ends it.
	 */
	public void DebuffCheck(float delta){
		if(debufftime>0){
			debufftime-=delta;
			if(debufftime<=0){
				boolean melt = debuffmode==DEBUFF_FROZEN;
				if(melt){
					MeltFresh();	
					notify(null, "clearfrozenstate");
				}
				setClearDebuff();
				if(melt){
					ice.setVisible(true);
				}
				notify(null, "checkdegree");		
			}
		}
	}
	
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// While the tip highlight is on, the ElementTween blend is not tied to the group's alpha.
		if(colorflag == false){
			et.setBlend(getColor().a);
		}
		manager.update(delta);
		DebuffCheck(delta);
		// Particle effects are moved to the piece's center each frame because they are not
		// children of this group.
		if(fire != null){
			fire.setPosition(getX(Align.center), getY(Align.center));
		}
		
		if(frozene != null){
			frozene.setPosition(getX(Align.center), getY(Align.center));
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public void notify(Object ref, String arg) {
		
	}
	
	/**
	 * Ends particle effects with allowCompletion so they finish their current run rather than
	 * stopping at once, then stops all tweens.
	 */
	@Override
	public void dispose(){
		clearListeners();
		clear();
		et.dispose();
		if(fire != null){
			fire.allowCompletion();
			fire = null;
		}
		if(frozene != null){
			frozene.allowCompletion();
			frozene = null;
		}
		manager.killAll();
		ice.clear();
	}
}
