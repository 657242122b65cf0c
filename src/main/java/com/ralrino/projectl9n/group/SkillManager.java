/*
 * Plays a skill cut-in and decides which enemy slots a skill hits. Inite reads the skill type and
 * the three enemy slots, fills aimdata with target slot indices and aimpos with screen points,
 * picks name art and a sound by type%4, and hands the targets to one of four pooled Skill actors.
 * setSkillIn then runs a name timeline on the TweenManager, which advances only inside act once
 * skillstep is non-negative. A pooled Skill reports skillfinish, which becomes skillover with
 * stype read back from the actor's name; callers then read targets, clear-line settings and buff
 * modes through the getters.
 */
package com.ralrino.projectl9n.group;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

public class SkillManager extends Group implements Disposable, IBsuEventListener{
    //更新用时间计算
    private float freshtime;
    //华丽可播放缓动
    private TweenManager manager = new TweenManager();
    //背后图
    private Animation<TextureRegion> back;
    /**
     * Banner image built from backregion; Inite and the first timeline callback set backregion to
     * frame 0 of the skillBanner1 animation, and that callback hides this image.
     */
    private Image skillback;

    private TextureRegion backregion = new TextureRegion();

    //资源集合
    private Image black;
    /**
     * Name art for the current skill; Inite replaces it and head with new Images on every call,
     * chosen by type%4.
     */
    private Image skillname;
    private Image head;
    /**
     * Target enemy slots (0 to 2) for the current skill, -1 for none; Inite writes only the first
     * three entries, and case 9 may make this field refer to its local aimtmp array instead.
     */
    private int[] aimdata = new int[9];
    /**
     * Target screen points as x,y pairs; one pair for most skills, two for the double-hit case,
     * and entries Inite does not write keep their values from the previous call.
     */
    private float[] aimpos = new float[4];
    //0-起始，1-显示开始，2-开始播放过场画面1，3-开始播放连击
    private int skillstep;
    //敌人攻击编号
    public static final int ENT_COLORCHGR = 1;
    public static final int ENT_COLORCHGB = 2;
    public static final int ENT_COLORCHGY = 3;
    public static final int ENT_COLORCHGW = 4;
    //玩家消除编号
    public static final  int PLT_LINECLEARR = 0;
    //debuff类型
    public static final int  DEBUFF_NULL = 0;
    public static final int  DEBUFF_SSTUN = 1;
    public static final int  DEBUFF_ASTUN = 2;
    public static final int  DEBUFF_SPOISON = 3;
    public static final int  DEBUFF_APOISON = 4;
    public static final int  DEBUFF_SATKDOWN = 5;
    public static final int  DEBUFF_AATKDOWN = 6;
    public static final int  DEBUFF_SSHUTUP = 7;
    public static final int  DEBUFF_ASHUTUP = 8;
    public static final int  DEBUFF_SSLOW = 9;
    public static final int  DEBUFF_ASLOW = 10;
    //buff类型
    public static final int BUFF_ATKUPR =  0;//红
    public static final int BUFF_ATKUPW =  1;//白
    public static final int BUFF_ATKUPB =  2;//蓝
    public static final int BUFF_ATKUPY =  3;//黄
    public static final int BUFF_CLEAN =  4;//清除所有buff debuff

    //回复类型
    public static final int RCV_HP = 0;
    public static final int RCV_POWER = 1;
    public static final int RCV_LSHP = 2;
    public static final int RCV_LSPOWER = 3;

    //技能类型
    public static final int SKILL_LDAMAGE = 0;//L型 攻击
    public static final int SKILL_ADAMAGE = 1;//全体 多中攻击
    public static final int SKILL_ARDAMAGE = 2;//全体 多中攻击带破防
    //待扩展
    public static final int SKILL_ALLDAMAGE = 3;//通用攻击
    public static final int SKILL_ALLRDAMAGE = 3;
    public static final int SKILL_DRDAMAGE = 3;
    public static final int SKILL_RECOVERY =3;//恢复类
    public static final int SKILL_PSHIELD = 4;//个人护盾
    public static final int SKILL_SSHIELD = 5;//队伍护盾
    public static final int SKILL_MDAMAGE = 1;//多体攻击
    public static final int SKILL_MLDAMAGE = 3;//L型 攻击且回复
    public static final int SKILL_SDAMAGE = 0;//单体 攻击
    public static final int SKILL_DSDAMAGE = 3;//单体 攻击且回复
    public static final int SKILL_RDAMAGE = 2;//单体 破防攻击
    public static final int SKILL_SRDAMAGE = 3;//单体 破防攻击
    public static final int SKILL_FLDAMAGE = 3;//L型 攻击且回复
    public static final int SKILL_LDDAMAGE = 3;//L型 攻击且补充
    public static final int SKILL_TDDAMAGE = 3;//多体顺序攻击

    //状态类型
    private int debufftype;
    /**
     * Number of lines to clear; Inite sets it to 4 for the line-clearing cases (dy 3, 11 and 15)
     * and to 0 otherwise.
     */
    private int clearlinenum;
    /**
     * Clear type that goes with clearlinenum (0, 2 or 3 by case); Inite does not reset it, so it
     * keeps its old value when clearlineflag is false.
     */
    private int clearbufftype;
    //0-无消除效果 1-有
    private boolean clearlineflag;
    //0-无buff，n-数量buff
    private int clearbuffnum;
    //实际技能类型
    private int stype;

    /**
     * Set by Inite once it finds a target or a skill that needs none; it stays false when the
     * chosen case finds no live enemy.
     */
    private boolean skillflag;

    /**
     * Starts hidden with skillstep -1, so act skips tween updates until Inite runs.
     */
    public SkillManager(){
        // Registers ActorAccessor for Image in the tween engine's global table so the Image tweens
        // in setSkillIn resolve their type codes through it; each new SkillManager registers
        // again.
        Tween.registerAccessor(Image.class, new ActorAccessor());

        // black covers 480x800 at half alpha but is not added as a child here; callers get it
        // through getBlackBack.
        black = new Image(GameAssets.getInstance().blackback);
        setSize(480,800);
        black.setSize(480,800);
        black.setPosition(0, 0);
        black.setColor(1,1,1, 0.5f);
        skillstep = -1;
        setVisible(false);

        skillback = new Image(backregion);
        addActor(skillback);

        // Four pooled Skill actors, named 0 to 3 at first; Inite chooses one by idx, which must be
        // 0 to 3.
        for( int i=0; i<4; i++) {
            sgp[i] = new Skill() {
                @Override
                public void notify(Object reason, String eventCode) {
                    super.notify(reason, eventCode);
                    if (eventCode.equals("skillfinish")) {
                        // stype is parsed back from the actor's name, which Inite sets to the
                        // skill type; skillover is then raised and the whole manager hidden.
                        SkillManager.this.stype = Integer.valueOf(getName());
                        SkillManager.this.notify(null,"skillover");
                        SkillManager.this.setVisible(false);
                    }
                }
            };

            addActor(sgp[i]);
            sgp[i].setName(""+i);
        }
    }
    /**
     * Declared after the constructor but filled in before its body runs, since Java runs field
     * initialisers first, so sgp is non-null inside the loop.
     */
    private Skill[]  sgp = new Skill[4];

    //技能开始显示效果
    public void Inite(int type,int eqtype,int chartype,int[] enemydata,int idx){
        // X positions of the three enemy slots for each of three layouts, looked up as
        // eposn[eqtype*3+slot]; eqtype 2, slot 0 gives 120, while eqtype 0 puts every slot at 240.
        // eqtype must be 0 to 2.
        float[] eposn = {240, 240, 240, 180, 300, 300, 120, 240, 360};
        stype = type;
        // Resets targets to none; a case that finds no live enemy leaves them at -1 and skillflag
        // false.
        aimdata[0] = -1; aimdata[1] = -1; aimdata[2] = -1;
        int tnum = 0;
        clearlinenum = 0;
        clearlineflag = false;
        clearbuffnum = 0;
        int buffnum = 0;
        int[] aimtmp = {-1,-1,-1};
        skillflag = false;
        // In task type 7 no enemy is targeted: aimdata stays -1 and only the screen point depends
        // on the effect index.
        if(StageData.getInstance().ntasktype == 7){
            int dy;
            // Effect index swaps the two base-4 digits of type: type 6 gives 6/4=1 plus (6%4)*4=8,
            // so dy 9; types 0 to 15 map onto 0 to 15.
            dy = type/4;
            dy += (type%4)*4;
            // dy 7 to 11 aim at the centre point 240,592; all others aim at 128,576.
            if(dy>6&&dy<12){
                aimpos[0] = 240;
                aimpos[1] = 592;
            }else{
                aimpos[0] = 128;
                aimpos[1] = 576;
            }
            skillflag = true;
        }else {
            //效果选择
            int dy = type / 4;
            dy += (type % 4) * 4;
            //技能分类
            switch (dy) {
                // Single hit on the first live slot, scanning 0 to 2; a slot counts as live when
                // its enemydata value is non-negative.
                case 0:
                    for (int i = 0; i < 3; i++) {
                        if (enemydata[i] >= 0) {
                            aimdata[tnum] = i;
                            tnum++;
                            break;
                        }
                    }
                    if (tnum != 0) {
                        aimpos[0] = eposn[eqtype * 3 + aimdata[0]];
                        aimpos[1] = 608;
                        skillflag = true;
                    }
                    break;
                // Hits up to two live slots in scan order; the loop stops once tnum reaches 2, and
                // each target gets its own x,y pair in aimpos.
                case 1:
                    for (int i = 0; i < 3; i++) {
                        if (enemydata[i] >= 0) {
                            aimdata[tnum] = i;
                            tnum++;
                            if (tnum > 1) break;
                        }
                    }
                    if (tnum != 0) {
                        for (int i = 0; i < tnum; i++) {
                            aimpos[i * 2 + 0] = eposn[eqtype * 3 + aimdata[i]];
                            aimpos[1 + i * 2] = 608;
                        }
                        skillflag = true;
                    }
                    break;
                case 2:
                {
                    // Slots with values above 100 are treated as boss slots and the others are
                    // gathered into aimtmp; only the last boss seen is kept in bossidx.
                    int bossidx = -1;
                    //内层循环共用计数器，外层只执行一次
                    for( int i=0; i<3; i++) {
                        for (i = 0; i < 3; i++) {
                            if(enemydata[i]>=0) {
                                if(enemydata[i]>100){
                                    bossidx = i;
                                }else {
                                    aimtmp[buffnum] = i;
                                    buffnum++;
                                }
                            }
                        }
                    }
                    // The boss goes after the ordinary targets, so it becomes aimtmp[0] only when
                    // there is no ordinary target; with ordinary targets present the random pick
                    // below never reaches it.
                    if(bossidx >= 0) aimtmp[buffnum] = bossidx;
                   // No ordinary target: hit the boss if there is one, otherwise leave skillflag
                   // false.
                   if(buffnum == 0){
                       if(aimtmp[0]>=0) {
                           aimdata[0] = aimtmp[0];
                           skillflag = true;
                           aimpos[0] = eposn[eqtype * 3 + aimdata[0]];
                           aimpos[1] = 608;
                           break;
                       }else{
                           break;
                       }
                   }
                    // MathUtils.random(32) returns 0 to 32 inclusive, so the modulo gives an index
                    // from 0 to buffnum-1; with two candidates, 17 of the 33 values pick the
                    // first.
                    int nidx = MathUtils.random(32) % buffnum;
                    aimdata[0] = aimtmp[nidx];
                    skillflag = true;
                    aimpos[0] = eposn[eqtype * 3 + aimdata[0]];
                    aimpos[1] = 608;
                }
                    break;
                // Hits every live slot at the fixed centre point; with all three alive the order
                // becomes middle, left, right (1, 0, 2).
                case 9:
                    for( int i=0; i<3; i++) {
                        if (enemydata[i] >= 0) {
                            aimtmp[buffnum]=i;
                            buffnum ++;
                        }
                    }
                    if(buffnum == 0) break;
                    if(buffnum == 3){
                        aimdata[0] = aimtmp[1];
                        aimdata[1] = aimtmp[0];
                        aimdata[2] = aimtmp[2];
                    }else{
                        // Fewer than three: aimdata now refers to the aimtmp array, whose unused
                        // entries hold -1.
                        aimdata = aimtmp;
                    }
                    skillflag = true;
                    aimpos[0] = 240;
                    aimpos[1] = 592;
                    break;
                case 6:
                    for( int i=0; i<3; i++) {
                        if (enemydata[i] >= 0) {
                            aimdata[tnum] = i;
                            tnum++;
                            break;
                        }
                    }
                    if (tnum != 0) {
                        aimpos[0] = eposn[eqtype * 3 + aimdata[0]];
                        aimpos[1] = 608;
                        skillflag = true;
                    }
                    break;
                // Cases 4 and 5 pick no target and leave aimpos as the previous call left it.
                case 4:
                    skillflag = true;
                    break;
                case 5:
                   skillflag = true;
                    break;
                // Fixed point 240,512 with no target slot.
                case 7:
                    aimpos[0] = 240;
                    aimpos[1] = 512;
                    skillflag = true;
                    break;
                // Hits the last live slot, scanning from 2 down to 0, at the fixed centre point
                // rather than at the slot's x.
                case 8:
                    for( int i=2; i>=0; i--) {
                        if (enemydata[i] >= 0) {
                            aimdata[0] = i;
                            tnum ++;
                            break;
                        }
                    }
                    if(tnum != 0) {
                        skillflag = true;
                        aimpos[0] = 240;
                        aimpos[1] = 592;
                    }
                    break;
                // Cases 13 and 14 pick one live slot at random with the same random(32) modulo as
                // case 2.
                case 13:
                    for( int i=0; i<3; i++) {
                        if (enemydata[i] >= 0) {
                            aimtmp[tnum] = i;
                            tnum++;
                        }
                    }
                    if (tnum != 0) {
                        aimdata[0] = aimtmp[ MathUtils.random(32) % tnum];
                        skillflag = true;
                        aimpos[0] = eposn[ eqtype*3 + aimdata[0] ];
                        aimpos[1] = 608;
                    }
                    break;
                case 14:
                    for( int i=0; i<3; i++) {
                        if (enemydata[i] >= 0) {
                            aimtmp[tnum] = i;
                            tnum++;
                        }
                    }
                    if (tnum != 0) {
                        aimdata[0] = aimtmp[ MathUtils.random(32) % tnum];
                        skillflag = true;
                        aimpos[0] = eposn[ eqtype*3 + aimdata[0] ];
                        aimpos[1] = 608;
                    }
                    break;
                // Last live slot, aimed higher at y 640, plus a 4-line clear with clear type 3.
                case 15:
                    for( int i=2; i>=0; i--) {
                        if (enemydata[i] >= 0) {
                            aimdata[tnum] = i;
                            tnum++;
                            break;
                        }
                    }
                    if (tnum != 0) {
                        aimpos[0] = eposn[ eqtype*3 + aimdata[0] ];
                        aimpos[1] = 640;
                        skillflag = true;
                        clearlineflag =  true;
                        clearlinenum = 4;
                        clearbufftype = 3;
                    }
                    break;
                // First live slot plus a 4-line clear with clear type 0.
                case 3:
                    for( int i=0; i<3; i++) {
                        if (enemydata[i] >= 0) {
                            aimdata[tnum] = i;
                            tnum++;
                            break;
                        }
                    }
                    if (tnum != 0) {
                        aimpos[0] = eposn[ eqtype*3 + aimdata[0] ];
                        aimpos[1] = 608;
                        skillflag = true;
                        clearlineflag = true;
                        clearlinenum = 4;
                        clearbufftype = 0;
                    }
                    break;
                // No target slot; case 11 does the same and also sets a 4-line clear with clear
                // type 2.
                case 10:
                    skillflag = true;
                    aimpos[0] = 240;
                    aimpos[1] = 592;
                    break;
                case 11:
                    skillflag = true;
                    clearlineflag = true;
                    clearlinenum = 4;
                    clearbufftype = 2;
                    aimpos[0] = 240;
                    aimpos[1] = 592;
                    break;
                // Last live slot as in case 8, but aimed at that slot's own x position.
                case 12:
                    for( int i=2; i>=0; i--) {
                        if (enemydata[i] >= 0) {
                            aimdata[0] = i;
                            tnum ++;
                            break;
                        }
                    }
                    if(tnum != 0) {
                        skillflag = true;
                        aimpos[0] = eposn[ eqtype*3 + aimdata[0] ];
                        aimpos[1] = 608;
                    }
                    break;
                default:
                    break;
            }
        }
        //技能名称显示
        debufftype = 0;
        // type%4 picks one of four head and name art pairs and the matching skillheadN sound; the
        // default branch is reached only for a negative type.
        switch (type%4){
            case 0:
                head = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_effectres,"hong"));
                skillname = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_effectres,"hong1"));
                GameAssets.getInstance().SoundPlay(true,true,"skillhead1",1f);
                break;
            case 1:
                head = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_effectres,"bai"));
                skillname = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_effectres,"bai1"));
                GameAssets.getInstance().SoundPlay(true,true,"skillhead2",1f);
                break;
            case 2:
                head = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_effectres,"huang"));
                skillname = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_effectres,"huang1"));
                GameAssets.getInstance().SoundPlay(true,true,"skillhead3",1f);
                break;
            case 3:
                head = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_effectres,"lan"));
                skillname = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_effectres,"lan1"));
                GameAssets.getInstance().SoundPlay(true,true,"skillhead4",1f);
                break;
            default:
                head = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_effectres,"hong"));
                skillname = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_effectres,"hong1"));
                GameAssets.getInstance().SoundPlay(true,true,"skillhead1",1f);
                break;
        }
        // Banner animation at 0.1 s per frame, looped; only its first frame is copied into
        // backregion, here and in the timeline.
        back = new Animation(0.1f, FuncTools.getTextureRegions(GameAssets.getInstance().pck_effectres,"skillBanner1"));
        backregion.setRegion(back.getKeyFrame(0));
        back.setPlayMode(Animation.PlayMode.LOOP);
        freshtime = 0;
        setVisible(true);
        // Step 2 lets act advance the tween manager; the callbacks in setSkillIn then move it to 3
        // and 4.
        skillstep = 2;
        notify(null,"skillshow");

        // The pooled actor gets the same aimdata and aimpos arrays; renaming it to type is what
        // lets its skillfinish handler set stype back.
        sgp[idx].Init(type,aimdata,aimpos,1);
        sgp[idx].setName(""+type);
    }
    //刷新消除数量
    public void  setClearNum(int inum){
        // Stored as given and returned by getClearBuffNum; nothing else in this class reads it.
        clearbuffnum = inum;
    }
    public Image getBlackBack(){
        return black;
    }
    //获取debuff类型
    public int getDebuffType(){
        return debufftype;
    }
    //获取目标编号
    public int[] getAimData(){
        // Returns the field itself, so a caller sees, and can change, the live target array.
        return aimdata;
    }
    //技能名称显示入场
    public void setSkillIn(){
        // Raises the group above its siblings, then plays head in and name in (0.2 s each), holds
        // 1 s, hides the art, waits 0.2 s and starts the skill; tween type codes 1 and 4 are
        // interpreted by ActorAccessor, and the sequence advances only through manager.update in
        // act.
        toFront();
        //名字显示
        Timeline.createSequence().push(Tween.to(head, 1, 0.2f).target(120,664))
                .push(Tween.to(skillname, 4, 0.2f).target(1))
                .pushPause(1)
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        // Hides the name art and banner and moves skillstep from 2 to 3 when the
                        // sequence was started after Inite.
                        head.setVisible(false);
                        skillname.setVisible(false);
                        skillback.setVisible(false);
                        skillstep ++;
                        freshtime = 0;
                        backregion.setRegion(back.getKeyFrame(0));
                    }
                }))
                .pushPause(0.2f)
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        // Moves skillstep to 4, plays the sound named skill plus stype and raises
                        // skillshow a second time.
                        skillstep ++;
                        freshtime = 0;
                        GameAssets.getInstance().SoundPlay(true,true,"skill"+stype,1f);
                        System.out.println("skill"+stype);
                        SkillManager.this.notify(null,"skillshow");
                        if(skillflag){
                        }
                    }
                }))
                .start(manager);
    }
    //获取消除数量
    public int getClearLineNum(){return clearlinenum;}
    //获取消除类型
    public int getClearLineType(){return clearbufftype;}
    //获取清除buff数量
    public int getClearBuffNum(){ return clearbuffnum; }
    //获取技能的debuff、buff与攻击模式
    public int getDebuff(int idx){return sgp[idx].getDebuffMode();}
    public int getBuff(int idx){return sgp[idx].getBuffMode();}
    public int getAtkMode(int idx){return sgp[idx].getAtkMode();}
    /**
     * Returns false and changes nothing while debufftype is 0, the value Inite sets; otherwise it
     * jumps to step 3 and restarts freshtime.
     */
    public boolean setDebuffFresh(){
        if(debufftype == 0) return false;
        skillstep = 3;
        freshtime = 0;
        return true;
    }
    //获取技能编号
    public int getSkillType(){return stype;}
    @Override
    public void act(float delta) {
        super.act(delta);
        // Nothing runs, tweens included, until Inite sets skillstep; the constructor's -1 keeps
        // the timeline frozen.
        if(skillstep<0) return;
        // freshtime counts seconds since the last step change; none of the steps below does any
        // per-frame work.
        freshtime += delta;
        //游戏渲染
        manager.update(delta);
        switch (skillstep){
            case 0:
                break;
            case  2:
                break;
            case 3:
                break;
        }


    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public void ClearDatea(){
        // Stops every tween and removes all children, including the banner and the four pooled
        // Skill actors, so this group no longer draws or updates the sgp entries afterwards.
        manager.killAll();
        this.clear();
    }
    /**
     * Does nothing here; the pooled Skill actors call it to raise skillshow and skillover, so
     * receiving them needs a subclass override.
     */
    public void notify(Object reason, String eventCode){
    }
    @Override
    public void dispose() {
        ClearDatea();
    }
}
