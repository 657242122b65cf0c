/*
 * Plays a skill's visual effect as a scene2d group and records the skill's attack, debuff, buff
 * and clear modes. Init runs first: it resets state, picks the modes and up to two frame
 * animations from the effect pack using a reordered attack type, and may end the skill at once.
 * Each act call then advances a shared timer, swaps the current frame into the images' regions and
 * places them at the target points until the main animation ends. Callers read the modes through
 * the getters, and completion and clear requests go out as "skillfinish" and "clearset" through
 * notify.
 */
package com.ralrino.projectl9n.group;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

public class Skill extends Group implements Disposable,IBsuEventListener {
	/**
	 * Two effect images: skill shows the main animation at aimpos[0..1], and skill1 shows the
	 * optional second animation at aimpos[2..3].
	 */
	private Image skill;
	private Image skill1;
    /**
     * Attack modes stored in atkmode; the constant groups reuse the same numbers (0x00 is ATK_SL,
     * CLR_RD and BUFF_ATKR), so a value only means something alongside the getter it came from.
     */
    public static final int ATK_SL=		0x00;
    public static final int ATK_SR=		0x01;
    public static final int ATK_SM=		0x02;

    public static final int ATK_D=		0x03;

    public static final int ATK_R=		0x04;
    public static final int ATK_A=		0x05;
    public static final int ATK_AR=		0x06;
    public static final int ATK_AH=		0x07;
    public static final int ATK_AHL=	0x08;
    public static final int ATK_AHR=	0x09;
    public static final int ATK_AHM=	0x0A;

    public static final int ATK_SK=		0x0B;

    /**
     * Clear modes stored in clearmode; Init raises "clearset" whenever one of these is chosen.
     */
    public static final int CLR_RD=		0x00;
    public static final int CLR_BD=		0x01;
    public static final int CLR_YD=		0x02;

    /**
     * Debuff modes stored in debuffmode.
     */
    public static final int DEBUFF_TSLOWRR=0x00;
    public static final int DEBUFF_TSLOWL=0x01;
    public static final int DEBUFF_TSLOWR=0x02;
    public static final int DEBUFF_TSLOWM=0x03;
    public static final int DEBUFF_TSLOWA=0x04;

    public static final int DEBUFF_HURTLA=0x05;
    public static final int DEBUFF_HURTLL=0x06;
    public static final int DEBUFF_HURTLR=0x07;
    public static final int DEBUFF_HURTLM=0x08;
    public static final int DEBUFF_HURTLRR=0x09;

    public static final int DEBUFF_STUNRR=0x0A;
    public static final int DEBUFF_STUNA=0x0B;
    public static final int DEBUFF_STUNL=0x0C;
    public static final int DEBUFF_STUNM=0x0D;
    public static final int DEBUFF_STUNR=0x0E;

    public static final int DEBUFF_ABACKA=0x0F;
    public static final int DEBUFF_ABACKRR=0x10;
    public static final int DEBUFF_ABACKL=0x11;
    public static final int DEBUFF_ABACKM=0x12;
    public static final int DEBUFF_ABACKR=0x13;

    public static final int DEBUFF_ATKDA=0x14;
    public static final int DEBUFF_ATKDRR=0x15;
    public static final int DEBUFF_ATKDL=0x16;
    public static final int DEBUFF_ATKDM=0x17;
    public static final int DEBUFF_ATKDR=0x18;

    public static final int DEBUFF_HURTUA=0x19;
    public static final int DEBUFF_HURTURR=0x1A;
    public static final int DEBUFF_HURTUL=0x1B;
    public static final int DEBUFF_HURTUM=0x1C;
    public static final int DEBUFF_HURTUR=0x1D;

    public static final int DEBUFF_HURTU=	0x1E;
    public static final int DEBUFF_RSLOWRR=		0x00;
    public static final int DEBUFF_RSLOWL=		0x01;
    public static final int DEBUFF_RSLOWR=		0x02;
    public static final int DEBUFF_RSLOWM=		0x03;
    public static final int DEBUFF_RSLOWA=		0x04;


    /**
     * Buff modes stored in buffmode.
     */
    public static final int BUFF_ATKR=		0x00;

    public static final int BUFF_SHIELD=		0x01;

    public static final int BUFF_RCV=		0x02;

    public static final int BUFF_CLEAN=		0x03;

    public static final int BUFF_CLNSHD=		0x04;
    private TextureRegion skillregion;
    private TextureRegion skillregion1;
    private Animation<TextureRegion> skillanimation;
    /**
     * 0 while an animation is playing and -1 when idle or finished; act and draw branch on this
     * value.
     */
    private int skillstep;
    private Animation<TextureRegion> skillanimation1;
    /**
     * Seconds elapsed since the animation started, used as the state time for getKeyFrame;
     * ClearData resets it to 0.
     */
    private float freshtime;
    /**
     * Each mode holds -1 after ClearData until Init assigns a constant.
     */
    private int atkmode;
    private int debuffmode;
    private int buffmode;
    private int clearmode;
    private int[] aimdata=new int[9];
    private float[] aimpos=new float[4];
	@Override
	public void notify(Object p, String eventName) {
		
	}
	public Skill(){
		super();
		// Image wraps each region in a drawable that keeps a reference to it, so calling setRegion
		// on these regions in act changes what the images draw without creating new images.
		skillregion=new TextureRegion();
		skillregion1=new TextureRegion();
		skillregion.setRegion(FuncTools.getTextureRegion(GameAssets.getInstance().pck_effectres,"hurthit"));
		skillregion1.setRegion(FuncTools.getTextureRegion(GameAssets.getInstance().pck_effectres,"hurthit"));
		
		skill=new Image(skillregion);
		skill1=new Image(skillregion1);
		
		addActor(skill);
		addActor(skill1);
		skill.setVisible(false);
		skill1.setVisible(false);
		
	}
	/**
	 * Sets up one skill; for the cases that check skillnum, a value of 0 records the modes but
	 * ends the skill at once with no animation.
	 */
	public void Init(int atktyp, int[] aimData0, float[] aimPos_Num2, int skillnum) {
		ClearData();
		// Stores the caller's array itself, not a copy; it needs at least two entries, and four
		// for the case that plays a second animation.
		aimpos=aimPos_Num2;
		skillstep=0;
        // For atktyp 0 to 15 this swaps the two base-4 digits, e.g. 7 gives 3*4+1=13 and 1 gives
        // 4, so each case number is the transposed type, not atktyp itself.
        switch(atktyp%4*4+atktyp/4){
            case 7:
                atkmode=Skill.ATK_A;

                debuffmode=Skill.DEBUFF_STUNA;
                skillanimation=new Animation(0.1f,FuncTools.getTextureRegions(GameAssets.getInstance().pck_effectres,"skill9"));
                break;
            case 3:
                atkmode=Skill.ATK_SL;
                buffmode=Skill.BUFF_ATKR;
                if (skillnum!=0) {
					skillanimation=new Animation(0.1f,FuncTools.getTextureRegions(GameAssets.getInstance().pck_effectres,"skill2"));
				}else{
					// Setting skillstep to -1 keeps act idle, because no animation was loaded.
					skillstep=-1;
					notify(null, "skillfinish");
				}
                break;
            case 9:
                atkmode=Skill.ATK_AHM;
                skillanimation=new Animation(0.1f,FuncTools.getTextureRegions(GameAssets.getInstance().pck_effectres,"skill3"));
                break;
            case 12:
                atkmode=Skill.ATK_SR;
                skillanimation=new Animation(0.1f,FuncTools.getTextureRegions(GameAssets.getInstance().pck_effectres,"skill7"));
                break;
            case 15:
                atkmode=Skill.ATK_SR;

                debuffmode=Skill.DEBUFF_RSLOWA;
                clearmode=Skill.CLR_BD;
                if (skillnum!=0) {
                	skillanimation=new Animation(0.1f,FuncTools.getTextureRegions(GameAssets.getInstance().pck_effectres,"skill6"));
				}else{
					skillstep=-1;
					notify(null, "skillfinish");
				}
                break;
            // Cases 5, 13 and 4 carry no animation: they only set modes and finish immediately.
            case 5:
                buffmode=Skill.BUFF_CLNSHD;
                skillstep=-1;
                notify(null, "skillfinish");
                break;
            case 10:
                atkmode=Skill.ATK_A;

                debuffmode=Skill.DEBUFF_ABACKA;

                skillanimation=new Animation(0.1f,FuncTools.getTextureRegions(GameAssets.getInstance().pck_effectres,"skill3"));
                break;
            case 13:
            	debuffmode=Skill.DEBUFF_RSLOWRR;
                skillstep=-1;
                notify(null, "skillfinish");
                break;
            case 11:
                atkmode=Skill.ATK_A;

                clearmode=Skill.CLR_YD;
                debuffmode=Skill.DEBUFF_HURTLA;
                if (skillnum!=0) {
					skillanimation=new Animation(0.1f,FuncTools.getTextureRegions(GameAssets.getInstance().pck_effectres,"dabaozha"));
				}else{
					skillstep=-1;
					notify(null, "skillfinish");
				}
                break;
            case 6:
                atkmode=Skill.ATK_SL;
                buffmode=Skill.BUFF_RCV;
                skillanimation=new Animation(0.1f,FuncTools.getTextureRegions(GameAssets.getInstance().pck_effectres,"skill8"));
                break;
            case 2:

                atkmode=Skill.ATK_SK;
                skillanimation=new Animation(0.1f,FuncTools.getTextureRegions(GameAssets.getInstance().pck_effectres,"skill4"));
                break;
            case 8:
            	atkmode=Skill.ATK_AR;
                skillanimation=new Animation(0.1f,FuncTools.getTextureRegions(GameAssets.getInstance().pck_effectres,"dabaozha"));
                break;
            case 14:
            	atkmode=Skill.ATK_R;

                debuffmode=Skill.DEBUFF_STUNRR;
                skillanimation=new Animation(0.1f,FuncTools.getTextureRegions(GameAssets.getInstance().pck_effectres,"skill5"));
                break;
            case 4:
            	buffmode=Skill.BUFF_RCV;
                skillstep=-1;
                notify(null, "skillfinish");
                break;
            // This is the only case that loads a second animation; both use the same frames, so
            // they end on the same frame.
            case 1:		
            	atkmode=Skill.ATK_D;
                skillanimation=new Animation(0.1f,FuncTools.getTextureRegions(GameAssets.getInstance().pck_effectres,"skill1"));
                skillanimation1=new Animation(0.1f,FuncTools.getTextureRegions(GameAssets.getInstance().pck_effectres,"skill1"));
                break;
            case 0:
            	atkmode=Skill.ATK_SL;
            	skillanimation=new Animation(0.1f,FuncTools.getTextureRegions(GameAssets.getInstance().pck_effectres,"skill2"));
                break;
            default:
                break;

        }
        if (skillanimation!=null) {
			
		}
        if (skillanimation1!=null) {
		}
        // Only cases 15 and 11 set clearmode, so only those skills raise "clearset".
        if (clearmode!=-1) {
            notify(null,"clearset");
        }
        
    }

	/**
	 * Called by Init so that no mode, animation or timer carries over from the previous skill; it
	 * also hides both images until act shows them again.
	 */
	public void ClearData() {
		debuffmode=-1;
        buffmode=-1;

        atkmode=-1;
        
        clearmode=-1;
        
        skillanimation=null;
        skillanimation1=null;
        freshtime=0;
        skillstep=-1;
        for (int i = 0; i < 3; i++) {
			aimdata[i]=-1;
		}
        skill.setVisible(false);
        skill1.setVisible(false);
	}
	/**
	 * Each getter returns -1 when the current skill did not set that mode.
	 */
	public int getAtkMode() {
        return atkmode;
    }

	public int getDebuffMode() {
        return debuffmode;
    }
	
	public int getBuffMode() {
        return buffmode;
    }
	
	public int getClearMode() {
        return clearmode;
    }

	@Override
	public void dispose() {
		// Group.clear removes both images and any actions from this group.
		clear();
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		// Idle or finished: nothing to advance.
		if(skillstep==-1){
			
		}else if (skillstep==0) {
			// Frames last 0.1 s, and in the default NORMAL play mode getKeyFrame holds the last
			// frame; with 8 frames, isAnimationFinished becomes true once freshtime passes 0.8.
			freshtime+=delta;	
			if(skillanimation!=null){
				skillregion.setRegion(skillanimation.getKeyFrame(freshtime));
				// The image is resized to each frame, because frames in one animation can differ
				// in size.
				skill.setSize(skillanimation.getKeyFrame(freshtime).getRegionWidth(),skillanimation.getKeyFrame(freshtime).getRegionHeight());
				// Centres the image horizontally on the target, with its bottom edge at the target
				// y; a 120-wide frame with aimpos[0]=300 is placed at x=240.
				skill.setPosition(aimpos[0]-skill.getWidth()/2, aimpos[1]);
				skill.setVisible(true);
				if (skillanimation.isAnimationFinished(freshtime)) {
					// Only the main animation raises "skillfinish"; because the step check has
					// already passed, the second animation's block below still runs in this same
					// call.
					notify(null, "skillfinish");
					skillstep=-1;
					skill.setVisible(false);
				}
			}
			if(skillanimation1!=null){
				skillregion1.setRegion(skillanimation1.getKeyFrame(freshtime));
				skill1.setSize(skillanimation1.getKeyFrame(freshtime).getRegionWidth(),skillanimation1.getKeyFrame(freshtime).getRegionHeight());
				skill1.setPosition(aimpos[2]-skill1.getWidth()/2, aimpos[3]);
				skill1.setVisible(true);
				if (skillanimation1.isAnimationFinished(freshtime)) {
					// Ends the step without raising an event, since the main animation already
					// signals completion.
					skillstep=-1;
					skill1.setVisible(false);
				}
			}
		}
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// super.draw renders both child images, so what appears depends on the visibility that act
		// sets.
		super.draw(batch, parentAlpha);
		if(skillstep==-1){}
		else if (skillstep==0) {
			if(skillanimation!=null){
				
			}
		}
	}
}
