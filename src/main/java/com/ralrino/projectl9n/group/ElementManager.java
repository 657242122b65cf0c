/*
 * Keeps up to four concentric rings of eight slots of Element actors around a board centre at
 * (240,264). It finds runs of three or more matching types along each of the eight radial lines,
 * sends those actors away, pushes the survivors outward, refills the gaps and rescans for chain
 * combos. A position index is ring*8+slot, and elementstate maps each position to an index in
 * element, with 255 for an empty position. Element callbacks drive the cycle: exits counted in
 * disnum lead to outMove, moves counted in movenum lead to InitNew, and a settled refill returns
 * state to 0 and rescans. ReInit must run before play, since it sets the ring count, radii and
 * guide step and then calls InitAll. Results leave through notify messages and getters such as
 * getScore and getBulletData.
 */
package com.ralrino.projectl9n.group;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.ParticlePoolHelper;
import com.ralrino.projectl9n.ui.DialogShow;

public class ElementManager extends Group implements Disposable, IBsuEventListener {
    /**
     * Values held in state. The Element callbacks test 1, 2, 3 and 5, the scans and the idle timer
     * need 0, ClearAll sets 6, and the constructor starts at 4, which leaves the board idle until
     * ReInit sets 1.
     */
    public static final int STATE_APPEAR = 1;
    public static final int STATE_CLEARALL = 6;
    public static final int STATE_DISAPPEAR = 2;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_NULL = 4;
    public static final int STATE_RETRY = 3;
    public static final int STATE_SHOCK = 5;

    /**
     * Pool of 32 actors, enough for four rings of eight. Which actor sits at which position is
     * tracked by elementstate, not by the order of this array, because refills reuse whichever
     * actors are unused.
     */
    private Element[] element = new Element[32];
    /**
     * Maps a position ring*8+slot to an index into element, or to 255 when the position is empty.
     * For example, elementstate[13] names the actor at ring 1, slot 5. Most lookups below test for
     * 255 before dereferencing.
     */
    private int elementstate[] = new int[32];
    /**
     * Filled by ReInit as basew + width/2 + width*i. Three rings give 63, 117, 171, 225 and 279;
     * four rings give 56, 104, 152, 200 and 248. Index 0 is the spawn radius for new actors, and
     * index ringmode is the exit radius outside the last ring used.
     */
    private float flength[] = new float[5];//中心距离

    public int clearstep = 0;
    /**
     * One flag per ring and type: typedata[ring*8+type] is 1 when that ring holds a type whose
     * elementLockData entry is 1. setNewType rebuilds it, and InitNew patches it when it places a
     * guaranteed type.
     */
    public int typedata[] = new int[32];
    /**
     * Pending moves that will report "moveover". InitAll, InitNew, ClearAll, shockMove and outMove
     * add to it, and each callback subtracts one. The phase advances only when it reaches 0.
     */
    public int movenum;
    public int outmovenum;
    /**
     * Actors sent to the exit radius by setClearMove or clearDirect. Each "disappear" callback
     * lowers it, and reaching 0 starts outMove.
     */
    public int disnum;
    public int state;
    /**
     * Three blocks of eight entries, one entry per slot. Entries 0..7 hold the run length found by
     * ClearDegreeTypeCmp, 8..15 mark slots being cleared, and 16..23 keep a second copy of the run
     * length for clearnum and samedata.
     */
    private int cleardata[] = new int[24];
    /**
     * Set per slot by setFireGet to 1 when a fire-flagged actor in that slot was handled during
     * the current pass.
     */
    private int firestate[] = new int[8];
    /**
     * Per-slot results of setClearMove, handed out by getBulletData. Entries 0..7 hold the outer
     * actor's type plus one (or 9), 8..15 hold a code of 1, 2 or 3, and 16..23 are only zeroed.
     */
    private int samedata[] = new int[24];
    private int stonenum;
    private int frozennum;
    private int step;
    /**
     * Seconds spent idle since the last scan. act shows a hint when this value crosses 3, so
     * setting it to 5.1 elsewhere suppresses that hint until the next scan resets it.
     */
    private float touchtime;
    public int maxtype;
    /**
     * Type count used for the random starting types in InitAll. ReInit copies it from maxtype.
     */
    private int startnum;
    /**
     * Set through SetClearFlag. While true, a settled refill skips the chain scan and guide and
     * sends "taskclear" with setVictoryMode instead, and act shows no idle hints.
     */
    private boolean clearflag;
    /**
     * Position of the selected actor, set by isSecElement, or 255 when nothing is selected.
     * setSecTypeShow and offsetDegreeCmp compare types against it.
     */
    private int secIdx;
    /**
     * True while a scan follows a refill, so a match found then counts as a chain combo.
     * ClearDegreeTypeCmp resets it to false when nothing matches.
     */
    private boolean autoflag;
    /**
     * Lets getFirstDebuffIdx send its first-stone or first-frozen message once per ReInit.
     */
    private boolean firstdebuffflag;
    /**
     * Lets the first settled board after ReInit, with the guide off, open the dialog once.
     */
    private boolean firstflag;
    private boolean colorflag;
    /**
     * Slot whose cleared actors finished arriving last, recorded in "moveover" and read through
     * getFireDegreeType.
     */
    private int firedegreetype;
    private int debuffnum;
    private int score;
    private int powernum;
    private ParticlePoolHelper newptl[] = new ParticlePoolHelper[4];
    /**
     * Per slot, the cleared actors still to arrive. It is copied from run lengths of three or more
     * in ClearDegreeTypeCmp and counted down in "moveover".
     */
    private int clearnum[] = new int[8];
    /**
     * Chain counter. ReInit starts it at 1, and each chained match selects a message from "auto0"
     * to "auto3" and then raises the counter.
     */
    private int autocombo;
    /**
     * ctype and cidx hold the type and position of the last actor reported by "getcolor" or
     * "elementclear". A listener reads them back through getCType and getCIdx.
     */
    private int ctype;
    private int cidx;
    /**
     * Base rotation per ring, stored by setRingRotate and added by setDegreePos while the ring is
     * dragged.
     */
    private float ringdegree[] = new float[4];
    /**
     * While true, act skips super.act, so the child actors do not advance.
     */
    private boolean pauseflag;
    /**
     * Ring images built from ringpath in the constructor. ring[5] replaces ring[0] on screen when
     * the stage sets ringlock.
     */
    private Image ring[] = new Image[7];
    /**
     * Effect files for the particle pools in newptl, with matching indices. setComboPtl remaps
     * combo types onto them, and index 2 also serves the all-slots clear.
     */
    private String ptlname[] = new String[]{"particle/newptl/nice.p", "particle/newptl/excellent.p",
            "particle/newptl/wondelful.p", "particle/newptl/good.p"};
    /**
     * Fixed starting types, one per position, for stage 0 of play mode 0 in world 0, applied by
     * InitAll. InitNew reads later entries of this array, chosen by the guide step, as refill
     * types for ring 0.
     */
    private int firstdata[] = new int[]{1, 1, 4, 3, 4, 1, 1, 1, 2, 2, 2, 4, 2, 2, 2, 2,
            1, 1, 1, 1, 4, 1, 1, 1, 2, 2, 4, 3, 1, 2, 2, 2, 2, 2, 1, 3, 1, 2, 4, 2};
    /**
     * Fixed starting types, one per position, for stage 2 of play mode 0 in world 0, applied by
     * InitAll.
     */
    private int powerdata[] = new int[]{1, 1, 0, 3, 0, 1, 1, 1, 2, 2, 2, 0, 2, 2, 2, 2,
            1, 1, 1, 1, 0, 1, 1, 1, 2, 2, 0, 3, 1, 2, 2, 2, 2, 2, 1, 3, 1, 2, 4, 2};
    /**
     * Refill types for rings 1 and 2 during the stage 0 guide, read in InitNew as
     * ndata[(nstep-1)*2 + ring - 1].
     */
    private int ndata[] = new int[]{3, 4, 4, 4, 1, 2, 3, 1, 4, 1, 3, 3};
    /**
     * Loaded in order into ring[0..5] by the constructor.
     */
    private String ringpath[] = new String[]{"ringboard/1.png",
            "ringboard/2.png", "ringboard/3.png", "ringboard/4.png",
            "ringboard/shadowm.png", "ringboard/lock.png"};
    /**
     * After the inherited handling, the "getpower" message is passed on to this manager's notify.
     */
    private ClearGet cg = new ClearGet() {
        @Override
        public void notify(Object obj, String msg) {
            super.notify(obj, msg);
            if (msg.equals("getpower"))
                ElementManager.this.notify(null, msg);
        }
    };
    /**
     * One arrow image per slot direction. ReInit and InitRing show an arrow when the stage's
     * directflag for that slot is above zero and swap in the matching region.
     */
    private Image directimg[] = new Image[8];
    private TextureRegion directregion[] = new TextureRegion[8];

    private int ringmode;

    /**
     * Builds the visuals and the 32 actors but not a board, so state stays 4 until ReInit. The
     * rings are centred on (240,264), the same point that becomes the group's origin, so actor
     * positions computed as offsets plus getOriginX and getOriginY land on the rings.
     */
    public ElementManager() {
        // Six ring textures are loaded with linear filtering. setOrigin(1) is Align.center, so a
        // rotation from setRingRotate turns each ring about its own centre.
        for (int i = 0; i < 6; i++) {
            Texture tx = new Texture(Gdx.files.internal(ringpath[i]));
            tx.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            ring[i] = new Image(tx);
            ring[i].setOrigin(1);
            ring[i].setPosition(240, 264, Align.center);
        }
        maxtype = 5;

        // Children draw in the order they are added. ring[0] therefore sits above the other rings,
        // and the arrows, effect and actors added later draw above all of them; act raises ring[5]
        // again each idle frame.
        addActor(ring[4]);
        addActor(ring[3]);
        addActor(ring[2]);
        addActor(ring[1]);
        addActor(ring[5]);
        addActor(ring[0]);

        ring[4].setPosition(252, 228, Align.center);

        startnum = maxtype;

        // The arrows start as hidden placeholders on region 0 of ringdirect until ReInit or
        // InitRing picks the proper region for the stage.
        for (int i = 0; i < 8; i++) {
            directregion[i] = new TextureRegion(GameAssets.getInstance().ringdirect[0]);
            directimg[i] = new Image(directregion[i]);
            addActor(directimg[i]);
            directimg[i].setVisible(false);
        }

        addActor(RalriNoSystem.game.ptm.clearelement);

        autoflag = false;
        // The group spans 480 by 800, while its origin sits at the ring centre (240,264). The
        // position code below adds that origin back to every offset from getToPos.
        setBounds(0, 0, 480, 800);
        setOrigin(240, 264);

        clearflag = false;
        frozennum = 0;
        stonenum = 0;

        for (int i = 0; i < 32; i++) {
            // Each actor is an anonymous Element whose notify turns its events into this manager's
            // phase changes. getDegreeType gives the actor's slot, which indexes clearnum and
            // cleardata.
            element[i] = new Element() {
                @Override
                public void notify(Object obj, String msg) {
                    super.notify(obj, msg);
                    // "moveover" means an actor finished a StartMove. The per-slot clearnum
                    // countdown runs first for slots with a run of three or more, and the last
                    // arrival of a slot is recorded in firedegreetype.
                    if (msg.equals("moveover")) {
                        if (ElementManager.this.clearnum[getDegreeType()] > 0) {
                            if (ElementManager.this.cleardata[getDegreeType()] >= 3) {
                                ElementManager.this.clearnum[getDegreeType()]--;

                                if (ElementManager.this.samedata[getDegreeType() + 8] < 9) {
                                    if (ElementManager.this.samedata[getDegreeType() + 8] != 2) {
                                        if (ElementManager.this.samedata[getDegreeType() + 8] == 4) {
                                        }
                                    }
                                }
                                if (ElementManager.this.clearnum[getDegreeType()] <= 0) {
                                    ElementManager.this.firedegreetype = getDegreeType();
                                }
                            }
                        }
                        // Earlier arrivals only decrement movenum. The phase advances on the final
                        // pending move, and clamping at 0 keeps extra callbacks from driving the
                        // count negative.
                        if (ElementManager.this.movenum > 0)
                            ElementManager.this.movenum--;
                        if (ElementManager.this.movenum <= 0) {
                            ElementManager.this.movenum = 0;
                            // After exits (state 2) or an outward shift (state 5), the gaps are
                            // refilled. InitNew starts new moves that report back here with state
                            // 1.
                            if (ElementManager.this.state == 2 || ElementManager.this.state == 5) {
                                ElementManager.this.InitNew();
                                ElementManager.this.state = 1;
                            } else if (ElementManager.this.state == 1) {
                                // Once a refill settles, the position map is rebuilt from where
                                // the actors ended, "moverecheck" is sent, and state returns to 0
                                // so the scan below is accepted.
                                ElementManager.this.reCheckID();
                                ElementManager.this.notify(null, "moverecheck");
                                ElementManager.this.state = 0;
                                if (!ElementManager.this.clearflag) {
                                    // autoflag is set before the scan so that a match found now
                                    // counts as a chain. ClearDegreeTypeCmp resets it to false
                                    // when nothing matches.
                                    ElementManager.this.autoflag = true;
                                    ElementManager.this.ClearDegreeTypeCmp();
                                    // && binds tighter than ||, so the guide code runs when the
                                    // scan found nothing, or when step is past 6 outside stage 4.
                                    if (!ElementManager.this.autoflag || ElementManager.this.step > 6
                                            && StageData.getInstance().stagenum != 4) {
                                        // Stage 1 hint at step 6: the first hinted ring-1 actor is
                                        // put into fire mode, and touchtime is pushed past 3 so
                                        // act does not hint again.
                                        if (StageData.getInstance().stagenum == 1 && ElementManager.this.step == 6) {
                                            int idx = ElementManager.this.setTipsMode();
                                            if (idx != -1 && idx != 255) {
                                                ElementManager.this.element[ElementManager.this.elementstate[idx]]
                                                        .setFireMode();
                                                ElementManager.this.touchtime = 5.1f;
                                            }
                                        }
                                        // A step below 255 means a guide is running. Step 0 opens
                                        // the dialog when one is available; otherwise it advances
                                        // to step 1 and sends that step's guide message.
                                        if (ElementManager.this.step < 255) {
                                            if (ElementManager.this.step == 0) {
                                                if (DialogShow.getInstance().setDigMode(0)) {
                                                    DialogShow.getInstance().DigShow();
                                                    ElementManager.this.notify(null, "setdialog");
                                                } else {
                                                    ElementManager.this.step++;
                                                    ElementManager.this.setGuideStep(0);
                                                }
                                            } else {
                                                // In stage 0 of play mode 0 in world 0, the guide
                                                // jumps from step 2 to 4. In stage 3 of play mode 2
                                                // in world 0, steps 1 and 2 are held here rather
                                                // than advanced.
                                                if (StageData.getInstance().stagenum == 0) {
                                                    if (StageData.getInstance().playmode == 0
                                                            && SaveData.getInstance().getWorldIdx() == 0) {
                                                        if (ElementManager.this.step == 2)
                                                            ElementManager.this.step = 4;
                                                        else
                                                            ElementManager.this.step++;
                                                    } else
                                                        ElementManager.this.step++;
                                                } else if (StageData.getInstance().stagenum == 3
                                                        && StageData.getInstance().playmode == 2
                                                        && SaveData.getInstance().getWorldIdx() == 0
                                                        && ElementManager.this.step > 0
                                                        && ElementManager.this.step < 3) {
                                                    // the step is held here
                                                } else {
                                                    ElementManager.this.step++;
                                                }
                                                ElementManager.this.setGuideStep(0);
                                            }
                                        } else if (ElementManager.this.firstflag) {
                                            // With the guide off, the first settled board after
                                            // ReInit tries once to open the dialog, and firstflag
                                            // is then cleared whether or not the dialog opened.
                                            if (DialogShow.getInstance().setDigMode(0)) {
                                                DialogShow.getInstance().DigShow();
                                                ElementManager.this.notify(null, "setdialog");
                                            }
                                            ElementManager.this.firstflag = false;
                                        }
                                    }
                                    // For stagenum below 1, when nothing matched, a hint is shown
                                    // and the hinted type is locked through setSpineBlend.
                                    // touchtime is moved past 3 so act does not add its own hint.
                                    if (StageData.getInstance().stagenum < 1) {
                                        if (!ElementManager.this.autoflag) {
                                            int idx = ElementManager.this.setTipsMode();

                                            ElementManager.this.touchtime = 5.1f;
                                            if (idx != -1)
                                                ElementManager.this.setSpineBlend(
                                                        ElementManager.this.element[ElementManager.this.elementstate[idx]]
                                                                .getType(), true);
                                        }
                                    }
                                } else {
                                    // With clearflag set, the settled board reports "taskclear"
                                    // and every placed actor takes the victory act mode.
                                    ElementManager.this.notify(null, "taskclear");
                                    ElementManager.this.setVictoryMode();
                                }
                            } else if (ElementManager.this.state == 3) {
                                // In state 3 the last arrival only reports "clearover".
                                ElementManager.this.notify(null, "clearover");
                            }
                        }
                    } else if (msg.equals("disappear")) {
                        // A cleared actor reached the exit, so the clear effect plays at its
                        // centre and is raised above the actors. When the last exit reports,
                        // outMove shifts the survivors outward.
                        RalriNoSystem.game.ptm.clearelement.playAllEffect(getX(1), getY(1));
                        RalriNoSystem.game.ptm.clearelement.toFront();
                        if (ElementManager.this.disnum > 0)
                            ElementManager.this.disnum--;
                        if (ElementManager.this.disnum <= 0) {
                            ElementManager.this.outMove();
                        }
                    } else if (msg.equals("clearstonestate")) {
                        // Clearing a stone or frozen state unlocks every live actor, forwards the
                        // message and sets step to 255, which ends any running guide.
                        ElementManager.this.setUnlock();
                        ElementManager.this.notify(null, msg);
                        ElementManager.this.step = 255;
                    } else if (msg.equals("clearfrozenstate")) {
                        ElementManager.this.setUnlock();
                        ElementManager.this.notify(null, msg);
                        ElementManager.this.step = 255;
                    } else if (msg.equals("touched")) {
                        // A touch on an actor is forwarded as an empty message.
                        ElementManager.this.notify(null, "");
                    } else if (msg.equals("checkdegree")) {
                        // "checkdegree" and "recheck" both rescan only in state 0 with the task
                        // not yet clear, so a scan cannot start while actors are still animating.
                        if (!ElementManager.this.clearflag)
                            if (ElementManager.this.state == 0)
                                ElementManager.this.ClearDegreeTypeCmp();
                    } else if (msg.equals("recheck")) {
                        if (!ElementManager.this.clearflag)
                            if (ElementManager.this.state == 0)
                                ElementManager.this.ClearDegreeTypeCmp();
                    } else if (msg.equals("debuffclean")) {
                        // The debuff counters follow the actors' debuff changes. Mode 1 is counted
                        // in frozennum and mode 2 in stonenum, and getFirstDebuffIdx reads both
                        // counts.
                        if (ElementManager.this.debuffnum > 0)
                            ElementManager.this.debuffnum--;
                        if (getDebuffmode() == 1)
                            ElementManager.this.frozennum--;
                        if (getDebuffmode() == 2)
                            ElementManager.this.stonenum--;
                    } else if (msg.equals("setdebuff")) {
                        ElementManager.this.debuffnum++;
                        if (getDebuffmode() == 1)
                            ElementManager.this.frozennum++;
                        if (getDebuffmode() == 2)
                            ElementManager.this.stonenum++;
                    }
                }
            };
            addActor(element[i]);
        }
        // The default of four rings makes ClearElementState cover all 32 actors before any stage
        // sets the real count.
        ringmode = 4;
        ClearElementState();
        movenum = 0;
        touchtime = 0;
        state = 4;
        addActor(cg);
    }

    public void setColorChg(int colortype, int num) {
        int idxdata[] = new int[32];
        int idx = 0;
        for (int i = 0; i < ringmode * 8; i++) {
            if (element[i].isAlive())
                if (element[i].getType() != colortype) {
                    idxdata[idx] = i;
                    idx++;
                }
        }
    }

    /**
     * Called from act on each idle frame. It reports the first stone in stage 7, also resetting
     * step to 0, or the first frozen actor in stage 10, once per ReInit.
     */
    public void getFirstDebuffIdx() {
        if (!firstdebuffflag) {
            if (isNormal()) {
                if (stonenum > 0 && StageData.getInstance().stagenum == 7) {
                    firstdebuffflag = true;
                    step = 0;
                    ElementManager.this.notify(null, "firststone");
                }
                if (frozennum > 0 && StageData.getInstance().stagenum == 10) {
                    firstdebuffflag = true;
                    ElementManager.this.notify(null, "firstfrozen");
                }
            }
        }
    }

    public int getFireDegreeType() {
        return firedegreetype;
    }

    //得到元素坐标状态
    public boolean getElementState(int idx) {
        // True only for a real, occupied position whose actor is alive. Passing 255 as "no
        // position" returns false.
        boolean f = false;
        if (idx != 255 && elementstate[idx] != 255) {
            if (element[elementstate[idx]] != null) {
                if (element[elementstate[idx]].isAlive())
                    f = true;
            }
        }
        return f;
    }

    public void setCoreType(int type) {

    }

    public void setCoreEnemyShot(Enemy enemy, int type) {

    }

    public void setCoreEnemyDebuff(Enemy enemy) {

    }

    //得到某个点的坐标
    public int[] getElementPos(int idx) {
        // Returns the actor's centre, truncated to int. The position must be occupied, since an
        // entry of 255 would index past the 32-element array.
        int a[] = new int[]{0, 0};

        a[0] = (int) element[elementstate[idx]].getX(1);
        a[1] = (int) element[elementstate[idx]].getY(1);

        return a;
    }

    //设置debuff
    public boolean setDebuff(int idx, int debuffmode) {
        // Modes up to 6 go straight to the actor. Higher modes spread instead: only when the
        // target already carries a debuff do its inward (idx-8) and outward (idx+8) neighbours in
        // the same slot get mode 2. For example, idx 13 spreads to 5 and 21. Only this spread
        // returns true.
        boolean f = false;
        if (elementstate[idx] != 255 && element[elementstate[idx]] != null) {
            if (debuffmode <= 6) {
                element[elementstate[idx]].setDebuffMode(debuffmode);
            } else {
                int mode = element[elementstate[idx]].getDebuffmode();
                if (mode == 0)
                    return f;
                else {
                    if (idx > 7) {
                        element[elementstate[idx - 8]].setDebuffMode(2);
                    }
                    if (idx < 24) {
                        element[elementstate[idx + 8]].setDebuffMode(2);
                    }
                    f = true;
                }
            }
        }
        return f;
    }

    public boolean isNormal() {
        return state == 0;
    }

    public int getStep() {
        return step;
    }

    /**
     * Setting step 6 also sends "step6".
     */
    public void setStep(int num) {
        step = num;
        if (step == 6) {
            ElementManager.this.notify(null, "step6");
        }
    }

    public void setElementClean() {
        for (int i = 0; i < ringmode * 8; i++) {
            if (element[i] != null)
                if (element[i].isAlive())
                    element[i].setClean();
        }
    }

    /**
     * Advances the guide by one step and sends that step's message, or "hide" when the step has
     * none.
     */
    public void setNextStep() {
        step++;
        setGuideStep(0);
    }

    //得到某个有锁的元素
    public int getRedElementIdx(int mode) {
        // Finds the first position, scanning from ring 0 outward, whose live actor's type has an
        // elementType entry below 5. That actor is locked and the other live ones are unlocked; if
        // none is found, the result is 255 and all are unlocked.
        int idx = 255;

        for (int i = 0; i < ringmode * 8; i++) {
            if (elementstate[i] != 255) {
                if (element[elementstate[i]].isAlive()) {
                    if (StageData.getInstance().elementType[element[elementstate[i]].getType()] < 5) {
                        idx = i;
                        break;
                    }
                }
            }
        }
        for (int i = 0; i < ringmode * 8; i++) {
            if (elementstate[i] != 255) {
                if (element[elementstate[i]].isAlive()) {
                    if (idx == i)
                        element[elementstate[i]].setLock();
                    else
                        element[elementstate[i]].unLock();
                }
            }
        }
        return idx;
    }

    //得到爆破元素序号
    public int getFireElementIdx(int mode) {
        // Returns the first occupied position, from ring 0 outward, whose live actor carries the
        // fire flag, or 255 when none does.
        int idx = 255;
        for (int i = 0; i < ringmode * 8; i++) {
            if (elementstate[i] != 255) {
                if (element[elementstate[i]].isAlive())
                    if (element[elementstate[i]].getFireFlag()) {
                        idx = i;
                        break;
                    }
            }
        }
        return idx;
    }

    /**
     * Unlocks the live actor at every occupied position in the used rings.
     */
    public void setUnlock() {
        for (int i = 0; i < ringmode * 8; i++) {
            if (elementstate[i] != 255) {
                if (element[elementstate[i]].isAlive())
                    element[elementstate[i]].unLock();
            }
        }
    }

    /**
     * Looks up the guide message for the current stage, step, play mode and world; an empty result
     * means the step has no guide. With mode 0 it also sends the message, or "hide" when it is
     * empty. Any other mode only reports whether a message exists.
     */
    private boolean setGuideStep(int mode) {
        boolean f = true;

        int num = StageData.getInstance().stagenum;
        String str = "";
        System.out.println(StageData.getInstance().playmode + "        playmode");
        switch (num) {
            case 0:
                switch (step) {
                    case 1:
                        if (StageData.getInstance().playmode == 0) {
                            str = "showenemy";
                        } else if (StageData.getInstance().playmode == 2) {
                            if (SaveData.getInstance().getWorldIdx() == 0)
                                str = "bombcarshow";
                            else if (SaveData.getInstance().getWorldIdx() == 1)
                                str = "spelementshow";
                        }
                        break;
                    case 2:
                        if (StageData.getInstance().playmode == 0)
                            str = "thrshow";
                        else if (StageData.getInstance().playmode == 2) {
                            if (SaveData.getInstance().getWorldIdx() == 1)
                                str = "timeshow";
                        }
                        break;
                    case 3:
                        if (StageData.getInstance().playmode == 2) {
                            if (SaveData.getInstance().getWorldIdx() == 1) {
                                str = "spgoalshow";
                            } else if (SaveData.getInstance().getWorldIdx() == 0) {
                                str = "showenemyguide";
                            }
                        }
                        break;
                    case 4:
                        if (StageData.getInstance().playmode == 0) {
                            str = "thrshow2";
                        } else if (StageData.getInstance().playmode == 2) {
                            if (SaveData.getInstance().getWorldIdx() == 0)
                                str = "showcharskill";
                        }
                        break;
                    case 5:
                        if (StageData.getInstance().playmode == 0) {
                            str = "thrshow3";
                        }
                        break;
                    case 6:
                        if (StageData.getInstance().playmode == 0) {
                            str = "clearall";
                        }
                        break;
                }
                break;
            case 2:
                switch (step) {
                    case 1:
                        if (StageData.getInstance().playmode == 0) {
                            str = "showcharskill";
                        }
                        break;
                    case 2:
                        if (StageData.getInstance().playmode == 0) {
                            str = "clearall";
                        }
                        break;
                }
                break;
            case 3:
                switch (step) {
                    case 1:
                        if (StageData.getInstance().playmode == 0) {
                            if (SaveData.getInstance().getWorldIdx() == 0)
                                str = "bombcarshow";
                        }
                        break;
                    case 3:
                        if (StageData.getInstance().playmode == 0) {
                            if (SaveData.getInstance().getWorldIdx() == 0)
                                str = "showenemyguide";
                        }
                        break;
                    case 4:
                        if (StageData.getInstance().playmode == 0) {

                        }
                        break;
                    case 5:
                        if (StageData.getInstance().playmode == 0) {
                            str = "clearall";
                        }
                        break;
                }
                break;
            case 4:
                switch (step) {
                    case 1:
                        str = "showspelement";
                        break;
                    case 2:
                        str = "showpower";
                        break;
                    case 3:
                        str = "showcenter";
                        break;
                    case 4:
                        str = "clearall";
                        break;
                }
                break;
            case 8:
                switch (step) {
                    case 1:
                        str = "showdirect1";
                        break;
                    case 2:
                        str = "showdirect2";
                        break;
                    case 3:
                        str = "clearall";
                        break;
                }
                break;
            case 14:
                switch (step) {
                    case 1:
                        str = "showringlock1";
                        break;
                    case 2:
                        str = "showringlock2";
                        break;
                    case 3:
                        str = "clearall";
                        break;
                }
                break;
        }
        System.out.println("step  str " + str);
        if (str.equals("")) {
            if (mode == 0)
                ElementManager.this.notify(null, "hide");
            f = false;
        } else {
            if (mode == 0)
                ElementManager.this.notify(null, str);
        }

        return f;
    }

    //得到步骤引索坐标
    public int[] getStepIdxPos() {
        // Only stage 0 has guide positions, so other stages get null. nstep is step-2 from step 3
        // on and step-1 below that. Step 4 gives nstep 2 and (128,312), step 5 gives (342,312),
        // and steps 0 and 1 fall outside the switch and return {0,0}.
        int[] a = new int[]{0, 0};
        if (StageData.getInstance().stagenum != 0) {
            a = null;
        } else {
            int nstep;
            if (step >= 3)
                nstep = step - 2;
            else
                nstep = step - 1;
            switch (nstep) {
                case 1:
                    a[0] = 128;
                    a[1] = 312;
                    break;
                case 2:
                    a[0] = 128;
                    a[1] = 312;
                    break;
                case 3:
                    a[0] = 342;
                    a[1] = 312;
                    break;
                case 4:
                    a[0] = 342;
                    a[1] = 312;
                    break;
            }
        }

        return a;
    }

    /**
     * Copies the type at position idx onto ring i of the same slot when i is a different ring. It
     * then returns the centre of the actor at ring x of that slot, where x is i for imode 1 and
     * idx's own ring otherwise. Example: idx 13 (ring 1, slot 5) with i 3 and imode 1 copies the
     * type onto position 29 and returns that actor's centre.
     */
    public int[] SetLineElementType(int idx, int i, int imode) {
        int a[] = new int[]{0, 0};
        int x;
        if (imode == 1)
            x = i;
        else
            x = idx / 8;
        if (i != (idx / 8)) {
            if (element[elementstate[idx]].getType() != element[elementstate[i * 8 + idx % 8]].getType()) {
                element[elementstate[i * 8 + idx % 8]].setType(element[elementstate[idx]].getType());
            }
        }
        a[0] = (int) element[elementstate[x * 8 + idx % 8]].getX(1);
        a[1] = (int) element[elementstate[x * 8 + idx % 8]].getY(1);

        return a;
    }

    /**
     * Resets only the actors of the used rings. DataClear resets all 32.
     */
    public void ClearElementState() {
        for (int i = 0; i < ringmode * 8; i++)
            element[i].ClearData();
    }

    public void SetClearFlag(boolean flag) {
        clearflag = flag;
    }

    /**
     * Builds a fresh board in state 1. Each used position gets the actor with the same index, a
     * random type below startnum and a start at the spawn radius. The move out to its own ring
     * reports "moveover", and movenum counts 8 per ring so the last arrival settles the board.
     */
    public void InitAll() {
        state = 1;

        // Positions are marked empty and then refilled with the identity mapping below. The ring
        // passed to Init counts from 1.
        for (int i = 0; i < ringmode; i++) {
            elementstate[i * 8 + 0] = 255;
            elementstate[i * 8 + 1] = 255;
            elementstate[i * 8 + 2] = 255;
            elementstate[i * 8 + 3] = 255;
            elementstate[i * 8 + 4] = 255;
            elementstate[i * 8 + 5] = 255;
            elementstate[i * 8 + 6] = 255;
            elementstate[i * 8 + 7] = 255;

            // MathUtils.random(64) yields 0 to 64 inclusive. With startnum 5 the 65 values split
            // evenly, 13 per type; with startnum 4, type 0 gets 17 values and the others 16.
            element[i * 8 + 0].Init(MathUtils.random(64) % startnum, 0, 0, i + 1, 44, 44);
            element[i * 8 + 1].Init(MathUtils.random(64) % startnum, 1, 0, i + 1, 44, 44);
            element[i * 8 + 2].Init(MathUtils.random(64) % startnum, 2, 0, i + 1, 44, 44);
            element[i * 8 + 3].Init(MathUtils.random(64) % startnum, 3, 0, i + 1, 44, 44);
            element[i * 8 + 4].Init(MathUtils.random(64) % startnum, 4, 0, i + 1, 44, 44);
            element[i * 8 + 5].Init(MathUtils.random(64) % startnum, 5, 0, i + 1, 44, 44);
            element[i * 8 + 6].Init(MathUtils.random(64) % startnum, 6, 0, i + 1, 44, 44);
            element[i * 8 + 7].Init(MathUtils.random(64) % startnum, 7, 0, i + 1, 44, 44);
            element[i * 8 + 0].setRingMode(ringmode);
            element[i * 8 + 1].setRingMode(ringmode);
            element[i * 8 + 2].setRingMode(ringmode);
            element[i * 8 + 3].setRingMode(ringmode);
            element[i * 8 + 4].setRingMode(ringmode);
            element[i * 8 + 5].setRingMode(ringmode);
            element[i * 8 + 6].setRingMode(ringmode);
            element[i * 8 + 7].setRingMode(ringmode);

            element[i * 8 + 0].setPosition(element[i * 8 + 0].getToPos(flength[0])[0] + getOriginX(),
                    element[i * 8 + 0].getToPos(flength[0])[1] + getOriginY(), 1);
            element[i * 8 + 1].setPosition(element[i * 8 + 1].getToPos(flength[0])[0] + getOriginX(),
                    element[i * 8 + 1].getToPos(flength[0])[1] + getOriginY(), 1);
            element[i * 8 + 2].setPosition(element[i * 8 + 2].getToPos(flength[0])[0] + getOriginX(),
                    element[i * 8 + 2].getToPos(flength[0])[1] + getOriginY(), 1);
            element[i * 8 + 3].setPosition(element[i * 8 + 3].getToPos(flength[0])[0] + getOriginX(),
                    element[i * 8 + 3].getToPos(flength[0])[1] + getOriginY(), 1);
            element[i * 8 + 4].setPosition(element[i * 8 + 4].getToPos(flength[0])[0] + getOriginX(),
                    element[i * 8 + 4].getToPos(flength[0])[1] + getOriginY(), 1);
            element[i * 8 + 5].setPosition(element[i * 8 + 5].getToPos(flength[0])[0] + getOriginX(),
                    element[i * 8 + 5].getToPos(flength[0])[1] + getOriginY(), 1);
            element[i * 8 + 6].setPosition(element[i * 8 + 6].getToPos(flength[0])[0] + getOriginX(),
                    element[i * 8 + 6].getToPos(flength[0])[1] + getOriginY(), 1);
            element[i * 8 + 7].setPosition(element[i * 8 + 7].getToPos(flength[0])[0] + getOriginX(),
                    element[i * 8 + 7].getToPos(flength[0])[1] + getOriginY(), 1);

            // Eight new moves per ring. Each must report "moveover" before state 1 can settle.
            movenum += 8;

            elementstate[i * 8 + 0] = i * 8 + 0;
            elementstate[i * 8 + 1] = i * 8 + 1;
            elementstate[i * 8 + 2] = i * 8 + 2;
            elementstate[i * 8 + 3] = i * 8 + 3;
            elementstate[i * 8 + 4] = i * 8 + 4;
            elementstate[i * 8 + 5] = i * 8 + 5;
            elementstate[i * 8 + 6] = i * 8 + 6;
            elementstate[i * 8 + 7] = i * 8 + 7;
        }

        // Stage 0 and stage 2 of play mode 0 in world 0 replace the random types with fixed
        // tables. Otherwise, any slot whose outer three rings already match has the innermost of
        // the three bumped to the next type modulo startnum, so the board does not start with a
        // ready-made run. Example with four rings: types 2,2,2 on rings 1 to 3 become 3,2,2.
        if (StageData.getInstance().stagenum == 0 && StageData.getInstance().playmode == 0
                && SaveData.getInstance().getWorldIdx() == 0) {
            for (int i = 0; i < ringmode * 8; i++)
                element[i].setType(firstdata[i]);
        } else if (StageData.getInstance().stagenum == 2 && StageData.getInstance().playmode == 0
                && SaveData.getInstance().getWorldIdx() == 0) {
            for (int i = 0; i < ringmode * 8; i++) {
                element[i].setType(powerdata[i]);
            }
        } else {
            for (int i = 0; i < 8; i++) {
                if (element[(ringmode - 1) * 8 + i].getType() == element[(ringmode - 2) * 8 + i].getType()
                        && element[(ringmode - 3) * 8 + i].getType() == element[(ringmode - 2) * 8 + i].getType()) {
                    element[(ringmode - 3) * 8 + i].setType((element[(ringmode - 3) * 8 + i].getType() + 1) % startnum);
                }
            }
        }
        // Rebuilds typedata for the checks below; the returned type is not needed here.
        setNewType(0);

        // cornum becomes 1 when some usable type (elementLockData 1) is present somewhere in each
        // of the outer three rings, so a match across them is possible.
        int cornum = 0;
        for (int i = 0; i < 8; i++) {
            if (typedata[(ringmode - 1) * 8 + i] + typedata[(ringmode - 2) * 8 + i] + typedata[(ringmode - 3) * 8
                    + i] >= 3) {
                if (StageData.getInstance().elementLockData[i] == 1) {
                    cornum = 1;
                    break;
                }
            }
        }
        // make sure at least one usable type can line up across the outer three rings
        if (cornum == 0) {
            // Otherwise a type is chosen: the lowest usable type found in the outermost ring, or
            // else the lowest usable type. That type is written onto the outermost ring at the
            // first slot whose next inner ring holds a different type.
            int type = 255;
            for (int i = 0; i < startnum; i++) {
                if (typedata[(ringmode - 1) * 8 + i] != 0)
                    if (StageData.getInstance().elementLockData[i] == 1) {
                        type = i;
                        break;
                    }
            }
            if (type == 255) {
                for (int i = 0; i < startnum; i++) {
                    if (StageData.getInstance().elementLockData[i] == 1) {
                        type = i;
                        for (int j = 0; j < 8; j++) {
                            if (element[(ringmode - 2) * 8 + j].getType() != type) {
                                element[(ringmode - 1) * 8 + j].setType(type);
                                break;
                            }
                        }

                        break;
                    }
                }
            }

            // The inner two of the three rings get the chosen type where they lack it, each at the
            // first slot whose outer neighbour differs, which keeps all three copies out of a
            // single radial line.
            if (typedata[(ringmode - 2) * 8 + type] == 0) {
                for (int j = 0; j < 8; j++) {
                    if (element[(ringmode - 1) * 8 + j].getType() != type) {
                        element[(ringmode - 2) * 8 + j].setType(type);
                        break;
                    }
                }
            }
            if (typedata[(ringmode - 3) * 8 + type] == 0) {
                for (int j = 0; j < 8; j++) {
                    if (element[(ringmode - 2) * 8 + j].getType() != type) {
                        element[(ringmode - 3) * 8 + j].setType(type);
                        break;
                    }
                }
            }
        }

        // Fly-in from the spawn radius to each ring's radius, delayed by 0.2*(3-ring) seconds:
        // ring 0 waits 0.6 s and ring 3 starts at once.
        for (int i = 0; i < ringmode; i++) {
            element[i * 8 + 0].StartMove(element[i * 8 + 0].getToPos(flength[i])[0] + getOriginX(),
                    element[i * 8 + 0].getToPos(flength[i])[1] + getOriginY(), 0.2f * (3 - i));
            element[i * 8 + 1].StartMove(element[i * 8 + 1].getToPos(flength[i])[0] + getOriginX(),
                    element[i * 8 + 1].getToPos(flength[i])[1] + getOriginY(), 0.2f * (3 - i));
            element[i * 8 + 2].StartMove(element[i * 8 + 2].getToPos(flength[i])[0] + getOriginX(),
                    element[i * 8 + 2].getToPos(flength[i])[1] + getOriginY(), 0.2f * (3 - i));
            element[i * 8 + 3].StartMove(element[i * 8 + 3].getToPos(flength[i])[0] + getOriginX(),
                    element[i * 8 + 3].getToPos(flength[i])[1] + getOriginY(), 0.2f * (3 - i));
            element[i * 8 + 4].StartMove(element[i * 8 + 4].getToPos(flength[i])[0] + getOriginX(),
                    element[i * 8 + 4].getToPos(flength[i])[1] + getOriginY(), 0.2f * (3 - i));
            element[i * 8 + 5].StartMove(element[i * 8 + 5].getToPos(flength[i])[0] + getOriginX(),
                    element[i * 8 + 5].getToPos(flength[i])[1] + getOriginY(), 0.2f * (3 - i));
            element[i * 8 + 6].StartMove(element[i * 8 + 6].getToPos(flength[i])[0] + getOriginX(),
                    element[i * 8 + 6].getToPos(flength[i])[1] + getOriginY(), 0.2f * (3 - i));
            element[i * 8 + 7].StartMove(element[i * 8 + 7].getToPos(flength[i])[0] + getOriginX(),
                    element[i * 8 + 7].getToPos(flength[i])[1] + getOriginY(), 0.2f * (3 - i));
        }
        // In stage 4 of play mode 0, the first live type-0 actor gets setPColorChg, provided type
        // 0 is usable.
        if (StageData.getInstance().stagenum == 4 && StageData.getInstance().playmode == 0) {
            for (int i = 0; i < ringmode * 8; i++) {
                if (element[i].isAlive())
                    if (element[i].getType() == 0)
                        if (StageData.getInstance().elementLockData[element[i].getType()] == 1) {
                            System.out.println("type " + element[i].getType() + "    i " + i);
                            element[i].setPColorChg();
                            break;
                        }
            }
        }

        // A new board carries no debuffs yet, so both counters start at 0.
        frozennum = 0;
        stonenum = 0;
    }

    /**
     * Makes five random picks, with repeats possible, among live actors whose target ring index
     * from getToIdx is below ringmode, and puts each pick into fire mode. Nothing happens when no
     * actor qualifies.
     */
    public void getFireSet() {
        int num = 5;

        int data[] = new int[32];
        int idx = 0;
        for (int i = 0; i < ringmode * 8; i++) {
            if (elementstate[i] != 255) {
                if (element[elementstate[i]].isAlive() && element[elementstate[i]].getToIdx() < ringmode) {
                    data[idx] = elementstate[i];
                    idx++;
                }
            }
        }
        if (idx > 0) {
            int t;
            for (int i = 0; i < num; i++) {
                t = MathUtils.random(64) % idx;
                element[data[t]].setFireMode();
            }
        }
    }

    /**
     * Makes one random pick among live actors with a target ring below ringmode that are not yet
     * in color mode, and puts it into color mode.
     */
    public void getColoreSet() {
        int num = 1;
        int data[] = new int[32];
        int idx = 0;
        for (int i = 0; i < ringmode * 8; i++) {
            if (elementstate[i] != 255) {
                if (element[elementstate[i]].isAlive() && element[elementstate[i]].getToIdx() < ringmode && !element
                        [elementstate[i]].getColorMode()) {
                    data[idx] = elementstate[i];
                    idx++;
                }
            }
        }
        if (idx > 0) {
            int t;
            for (int i = 0; i < num; i++) {
                t = MathUtils.random(64) % idx;
                element[data[t]].setColorMode();
            }
        }
    }

    /**
     * Returns the centre of the last live color-flag actor of a usable type found by the scan, or
     * {0,0} when there is none.
     */
    public float[] getPColorElement() {
        int idx = 255;
        float[] pos = new float[]{0, 0};
        for (int i = 0; i < ringmode * 8; i++) {
            if (elementstate[i] != 255) {
                if (element[elementstate[i]].isAlive()) {
                    if (element[elementstate[i]].getColorFlag()) {
                        if (StageData.getInstance().elementLockData[element[elementstate[i]].getType()] == 1) {
                            idx = i;
                        }
                    }
                }
            }
        }
        if (idx != 255) {
            pos[0] = element[elementstate[idx]].getX(1);
            pos[1] = element[elementstate[idx]].getY(1);
        }
        return pos;
    }

    /**
     * Full stage reset. It reads the type count, derives the ring radii, scales the rings and
     * arrows for 3 or 4 rings, sets the guide step and then builds the board. ringmode and flength
     * must be set before InitAll, which places the actors by them.
     */
    public void ReInit(int rmode) {
        autocombo = 1;
        maxtype = StageData.getInstance().elementtypenum;

        startnum = maxtype;
        clearflag = false;
        autoflag = false;
        float basew;

        float width;

        // Three rings use wider spacing (36 and 54 instead of 32 and 48) and 1.2-scale ring art.
        // For example, ring 2 sits at radius 171 with three rings and 152 with four.
        if (rmode == 3) {
            basew = 36;
            width = 54f;
        } else {
            basew = 32;
            width = 48;
        }
        for (int i = 0; i < 5; i++) {
            flength[i] = (basew + width / 2 + width * i);
        }
        ringdegree[0] = 0;
        ringdegree[1] = 0;
        ringdegree[2] = 0;
        ringdegree[3] = 0;
        secIdx = 255;
        int dtype;
        int mida;
        int midb;
        ringmode = rmode;
        // Any rmode other than 3 is laid out as four rings: ring[3] is shown, and the arrows use
        // the second group of three regions (dtype 1) with offsets 32 and 0.
        if (ringmode == 3) {
            ring[0].setScale(1.2f);
            ring[5].setScale(1.2f);
            ring[1].setScale(1.2f);
            ring[2].setScale(1.2f);
            ring[3].setScale(1.2f);
            ring[3].setVisible(false);

            dtype = 0;
            mida = 64;
            midb = 32;
        } else {
            ring[0].setScale(1);
            ring[5].setScale(1);
            ring[1].setScale(1);
            ring[2].setScale(1);
            ring[3].setScale(1);
            ring[3].setVisible(true);
            dtype = 1;
            mida = 32;
            midb = 0;
        }

        // ringlock swaps ring[0] for ring[5].
        if (StageData.getInstance().ringlock) {
            ring[0].setVisible(false);
            ring[5].setVisible(true);
        } else {
            ring[0].setVisible(true);
            ring[5].setVisible(false);

        }
        // The arrow region index is (directflag-1)*6 + variant + dtype*3. Variant 2 is used for
        // slots 0 and 4, variant 0 for slots 2 and 6, and variant 1 for the diagonals. For
        // example, directflag 2 on slot 1 with four rings gives 6+1+3 = 10. Slot 0 sits right of
        // centre, 4 left, 2 above and 6 below, and the flips mirror the shared art for each side.
        for (int i = 0; i < 8; i++) {
            if (StageData.getInstance().directflag[i] > 0) {
                if (i % 4 == 0) {
                    directregion[i].setRegion(GameAssets.getInstance().ringdirect[(StageData.getInstance().directflag[i]
                            - 1) * 6 + 2 + dtype * 3]);
                    directimg[i].setSize(directregion[i].getRegionWidth(), directregion[i].getRegionHeight());
                    if (i == 0) {
                        directregion[i].flip(true, false);
                        directimg[i].setPosition(240 + mida, 264 - directimg[i].getHeight() / 2);
                    } else {
                        directimg[i].setPosition(240 - mida - directimg[i].getWidth(), 264 - directimg[i].getHeight()
                                / 2);
                    }
                } else if (i % 2 == 0) {
                    directregion[i].setRegion(GameAssets.getInstance().ringdirect[(StageData.getInstance().directflag[i]
                            - 1) * 6 + 0 + dtype * 3]);
                    directimg[i].setSize(directregion[i].getRegionWidth(), directregion[i].getRegionHeight());
                    if (i > 4) {
                        directregion[i].flip(false, true);
                        directimg[i].setPosition(240 - directimg[i].getWidth() / 2, 264 - directimg[i].getHeight() -
                                mida);
                    } else {
                        directimg[i].setPosition(240 - directimg[i].getWidth() / 2, 264 + mida);
                    }
                } else {
                    directregion[i].setRegion(GameAssets.getInstance().ringdirect[(StageData.getInstance().directflag[i]
                            - 1) * 6 + 1 + dtype * 3]);
                    directimg[i].setSize(directregion[i].getRegionWidth(), directregion[i].getRegionHeight());
                    if (i == 1) {
                        directregion[i].flip(true, false);
                        directimg[i].setPosition(240 + midb, 264 + midb);
                    } else if (i == 3) {
                        directregion[i].flip(false, false);
                        directimg[i].setPosition(240 - directimg[i].getWidth() - midb, 264 + midb);
                    } else if (i == 5) {
                        directregion[i].flip(false, true);
                        directimg[i].setPosition(240 - directimg[i].getWidth() - midb, 264 - directimg[i].getHeight()
                                - midb);
                    } else {
                        directregion[i].flip(true, true);
                        directimg[i].setPosition(240 + midb, 264 - directimg[i].getHeight() - midb);
                    }
                }
                directimg[i].setVisible(true);
            } else {
                directimg[i].setVisible(false);
            }
        }
        movenum = 0;
        disnum = 0;
        touchtime = 0;
        state = 1;
        // World 0 runs a guide from step 0 in play mode 0 for stages 0, 2, 3, 4, 8 and 14. World 1
        // runs one only in stage 0 of play mode 2. Everything else starts at 255, meaning no
        // guide.
        if (SaveData.getInstance().getWorldIdx() == 0) {
            int stagenum = StageData.getInstance().stagenum;
            if (stagenum == 0 || stagenum == 2 || stagenum == 3 || stagenum == 4 || stagenum == 8 ||
                    stagenum == 14) {
                if (StageData.getInstance().playmode == 0)
                    step = 0;
                else
                    step = 255;
            } else {
                step = 255;
            }
        } else if (SaveData.getInstance().getWorldIdx() == 1) {
            if (StageData.getInstance().stagenum == 0) {
                if (StageData.getInstance().playmode == 2) {
                    step = 0;
                } else {
                    step = 255;
                }
            } else {
                step = 255;
            }
        } else {
            step = 255;
        }

        // These calls come after ringmode is set because setSpineBlend and InitAll loop over
        // ringmode*8 positions. setElementClean then works on the freshly initialised actors.
        setSpineBlend(0, false);
        setPause(false);
        InitAll();
        setElementClean();
        debuffnum = 0;
        firstdebuffflag = false;
        firstflag = true;
    }

    /**
     * Redoes only the visual part of ReInit for rmode: ring scale, arrows and the ringlock image.
     * Actors, radii, state and step are left untouched.
     */
    public void InitRing(int rmode) {
        ringmode = rmode;
        int dtype;
        int mida;
        int midb;
        if (ringmode == 3) {
            ring[0].setScale(1.2f);
            ring[5].setScale(1.2f);
            ring[1].setScale(1.2f);
            ring[2].setScale(1.2f);
            ring[3].setScale(1.2f);
            ring[3].setVisible(false);

            dtype = 0;
            mida = 64;
            midb = 32;
        } else {
            ring[0].setScale(1);
            ring[5].setScale(1);
            ring[1].setScale(1);
            ring[2].setScale(1);
            ring[3].setScale(1);
            ring[3].setVisible(true);
            dtype = 1;
            mida = 32;
            midb = 0;
        }
        for (int i = 0; i < 8; i++) {
            if (StageData.getInstance().directflag[i] > 0) {
                if (i % 4 == 0) {
                    directregion[i].setRegion(GameAssets.getInstance().ringdirect[(StageData.getInstance().directflag[i]
                            - 1) * 6 + 2 + dtype * 3]);
                    directimg[i].setSize(directregion[i].getRegionWidth(), directregion[i].getRegionHeight());
                    if (i == 0) {
                        directregion[i].flip(true, false);
                        directimg[i].setPosition(240 + mida, 264 - directimg[i].getHeight() / 2);
                    } else {
                        directimg[i].setPosition(240 - mida - directimg[i].getWidth(), 264 - directimg[i].getHeight()
                                / 2);
                    }
                } else if (i % 2 == 0) {
                    directregion[i].setRegion(GameAssets.getInstance().ringdirect[(StageData.getInstance().directflag[i]
                            - 1) * 6 + 0 + dtype * 3]);
                    directimg[i].setSize(directregion[i].getRegionWidth(), directregion[i].getRegionHeight());
                    if (i > 4) {
                        directregion[i].flip(false, true);
                        directimg[i].setPosition(240 - directimg[i].getWidth() / 2, 264 - directimg[i].getHeight() -
                                mida);
                    } else {
                        directimg[i].setPosition(240 - directimg[i].getWidth() / 2, 264 + mida);
                    }
                } else {
                    directregion[i].setRegion(GameAssets.getInstance().ringdirect[(StageData.getInstance().directflag[i]
                            - 1) * 6 + 1 + dtype * 3]);
                    directimg[i].setSize(directregion[i].getRegionWidth(), directregion[i].getRegionHeight());
                    if (i == 1) {
                        directregion[i].flip(true, false);
                        directimg[i].setPosition(240 + midb, 264 + midb);
                    } else if (i == 3) {
                        directregion[i].flip(false, false);
                        directimg[i].setPosition(240 - directimg[i].getWidth() - midb, 264 + midb);
                    } else if (i == 5) {
                        directregion[i].flip(false, true);
                        directimg[i].setPosition(240 - directimg[i].getWidth() - midb, 264 - directimg[i].getHeight()
                                - midb);
                    } else {
                        directregion[i].flip(true, true);
                        directimg[i].setPosition(240 + midb, 264 - directimg[i].getHeight() - midb);
                    }
                }
                directimg[i].setVisible(true);
            } else {
                directimg[i].setVisible(false);
            }
        }

        if (StageData.getInstance().ringlock) {
            ring[0].setVisible(false);
            ring[5].setVisible(true);
        } else {
            ring[5].setVisible(false);
            ring[0].setVisible(true);
        }
    }

    /**
     * Sends every live actor to the exit radius flength[ringmode] at once and counts each in
     * movenum. State 6 has no branch in "moveover", so the board stays in state 6 after they land.
     */
    public void ClearAll() {
        pauseflag = false;
        state = 6;
        for (int i = 0; i < ringmode * 8; i++) {
            if (element[i].isAlive()) {
                element[i].setToIdx(ringmode + 1);
                movenum++;
                element[i].StartMove(element[i].getToPos(flength[element[i].getToIdx() - 1])[0] + getOriginX(),
                        element[i].getToPos(flength[element[i].getToIdx() - 1])[1] + getOriginY(), 0);

            }
        }
    }

    /**
     * Clears whole radial lines. Every live actor in a slot whose direct[slot] is true goes to the
     * exit radius and is counted in disnum, so the "disappear" path later runs outMove. Returns
     * how many of those actors had the given type; direct needs at least eight entries.
     */
    public int clearDirect(boolean direct[], int type) {
        int num = 0;
        pauseflag = false;
        state = 2;
        for (int i = 0; i < ringmode * 8; i++) {
            if (direct[i % 8] && elementstate[i] != 255) {
                if (element[elementstate[i]].isAlive()) {
                    element[elementstate[i]].setToIdx(ringmode + 1);
                    disnum++;
                    element[elementstate[i]].setClearFlag(true);
                    element[elementstate[i]].StartMove(element[elementstate[i]].getToPos(flength[element[elementstate
                            [i]].getToIdx() - 1])[0] + getOriginX(),
                            element[elementstate[i]].getToPos(flength[element[elementstate[i]].getToIdx() - 1])[1]
                                    + getOriginY(), 0);
                    if (type == element[elementstate[i]].getType()) {
                        num++;
                    }
                }
            }
        }
        cg.startFire();
        return num;
    }

    /**
     * Hands the type, the centre of the actor at position idx and the target point to cg.addFire.
     * idx must be occupied.
     */
    public void setGetColor(int type, int idx, float posx, float posy) {
        cg.addFire(type, element[elementstate[idx]].getX(1), element[elementstate[idx]].getY(1), posx, posy, 0, true);
    }

    /**
     * Resets blend and lock on every placed actor. Then, when flag is true and the guide sub-step
     * is below 4, it locks actors of the given type whose getState is 3 (in stage 0 only the one
     * at data[nstep-1], in other stages all of them) and sends "handview". Steps 0 to 3 map to
     * nstep 1, step 4 to 2 and step 5 to 3, so step 4 in stage 0 allows only position 20.
     */
    public void setSpineBlend(int type, boolean flag) {
        int data[] = new int[]{11, 20, 6, 9, 8};
        boolean tflag = false;
        int nstep;
        if (step >= 3)
            nstep = step - 2;
        else
            nstep = (step != 0 && step != 1) ? step - 1 : 1;
        for (int i = 0; i < ringmode * 8; i++) {
            if (elementstate[i] != 255) {
                element[elementstate[i]].clearBlend();
                element[elementstate[i]].unLock();
                if (flag) {
                    if (nstep < 4) {
                        tflag = true;
                        if (element[elementstate[i]].getType() == type) {
                            if (element[elementstate[i]].getState() == 3) {
                                if (nstep > 0 && nstep < 4 && i == data[nstep - 1]
                                        && StageData.getInstance().stagenum == 0
                                        || StageData.getInstance().stagenum != 0) {
                                    element[elementstate[i]].clearBlend();

                                    element[elementstate[i]].setLock();
                                }
                            }
                        }
                    }
                }
            }
        }
        if (tflag)
            ElementManager.this.notify(null, "handview");
    }

    /**
     * Forces the three-ring layout, with ringmode 3, ring[4] at scale 1 and ring[3] hidden,
     * without rebuilding the actors or the radii.
     */
    public void setPltType() {

        ringmode = 3;
        if (ringmode == 3) {

            ring[4].setScale(1);
            ring[3].setVisible(false);

        } else {
            ring[4].setScale(1.2f);
            ring[3].setVisible(true);

        }

    }

    public int getPowerNum() {
        return powernum;
    }

    /**
     * Resets counters, score and all 32 actors, not only those in the used rings.
     */
    public void DataClear() {

        frozennum = 0;
        stonenum = 0;

        debuffnum = 0;
        for (int i = 0; i < 32; i++) {
            element[i].ClearData();
        }
        score = 0;
        powernum = 0;
    }

    public boolean isReady() {
        return state == 0;
    }

    /**
     * Rebuilds typedata and counts, for each type, how many of the outer three rings contain it.
     * typemode 0 returns 0 when some usable type spans all three rings and a random usable type
     * otherwise; any other typemode returns a random type that spans all three, or 255 when none
     * does. typemode 0 needs at least one usable type, since its pick takes a modulo by locknum.
     */
    public int setNewType(int typemode) {
        int imode = 255;

        int type[] = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        int locktype[] = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < ringmode * 8; i++)
            typedata[i] = 0;

        for (int i = 0; i < ringmode * 8; i++) {
            if (elementstate[i] != 255)
                if (StageData.getInstance().elementLockData[element[elementstate[i]].getType()] == 1) {
                    typedata[element[elementstate[i]].getType() + i / 8 * 8] = 1;
                }
        }

        int locknum = 0;
        for (int i = 0; i < maxtype; i++) {
            if (StageData.getInstance().elementLockData[i] == 1) {
                locktype[locknum] = i;
                locknum++;
            }
        }
        for (int i = 0; i < maxtype; i++) {
            // With four rings this sums typedata[8+i], typedata[16+i] and typedata[24+i], so a
            // count of 3 means type i is in rings 1, 2 and 3. ringmode must be at least 3.
            type[i] = typedata[(ringmode - 3) * 8 + i] + typedata[(ringmode - 2) * 8 + i] + typedata[(ringmode - 1) *
                    8 + i];

            if (type[i] == 3) {
                if (StageData.getInstance().elementLockData[i] == 1) {
                    imode = 0;
                }
            }
        }

        if (typemode == 0) {
            if (imode != 0) {
                imode = locktype[MathUtils.random(100) % locknum];
            }
        } else {
            int ifullnum = 0;
            int rand;
            for (int i = 0; i < 8; i++) {//获得随机满值核心
                if (type[i] == 3)
                    ifullnum++;
            }
            // Two passes choose among the full types: the first counts them and draws rand below
            // the count, and the second walks to the rand-th one. For example, with types 1 and 4
            // full and rand 1, the result is 4.
            if (ifullnum == 0)
                rand = 0;
            else
                rand = MathUtils.random(64) % ifullnum;
            ifullnum = 0;
            for (int i = 0; i < 8; i++) {//获得随机满值核心
                if (type[i] == 3) {
                    if (ifullnum == rand) {
                        imode = i;
                        break;
                    }
                    ifullnum++;
                }
            }

        }
        return imode;
    }

    /**
     * Rotates ring image iringIdx to fdegree plus its stored base and places that ring's eight
     * actors at the rotated angle through getToPos. All eight positions of the ring must be
     * occupied.
     */
    public void setDegreePos(int iringIdx, float fdegree, int imode) {
        float fs[] = new float[]{0, 0};

        for (int i = 0; i < 8; i++) {
            ring[iringIdx].setRotation((int) fdegree + ringdegree[iringIdx]);
            fs = element[elementstate[iringIdx * 8 + i]].getToPos(flength[iringIdx], fdegree, imode);
            element[elementstate[iringIdx * 8 + i]].setPosition(fs[0] + getOriginX(), fs[1] + getOriginY(), 1);
        }
    }

    /**
     * Preview while a ring is dragged. fdegree is reduced to its distance from the multiple of 45
     * toward zero: 100 gives 90 and an offset of 10, 120 gives 30, and -100 gives -90 and 10.
     * Offsets strictly between 10 and 35 count as between snap points and dim the types that
     * differ from the selection. Other offsets highlight the runs that would exist after snapping.
     */
    public void offsetDegreeCmp(float fdegree) {
        int a = (int) (fdegree / 45) * 45;
        int da = (int) fdegree - a;
        if (da < 0) {
            da = -da;
        }
        if (da > 10 && da < 35) {

            for (int i = 0; i < ringmode * 8; i++) {
                // Dimming needs a real selection; with secIdx 255 nothing is dimmed.
                if (secIdx < ringmode * 8 && elementstate[i] != 255 && elementstate[secIdx] != 255) {
                    if (element[elementstate[i]].getType() != element[elementstate[secIdx]].getType()) {
                        element[elementstate[i]].setBlend(0.4f);
                    }
                    element[i].setActMode(0);
                }
            }
        } else {

            // This local array shadows the state field. It starts as a copy of the position map
            // and is then overwritten with each live actor's predicted position from getStIdx and
            // getOffDegreeType.
            int state[] = new int[32];

            for (int i = 0; i < ringmode * 8; i++)
                state[i] = elementstate[i];

            for (int j = 0; j < ringmode * 8; j++) {
                if (element[j].isAlive()) {
                    element[j].clearColorMode();
                    if ((element[j].getStIdx() - 1) * 8 + element[j].getOffDegreeType() < 32) {
                        if ((element[j].getStIdx() - 1) * 8 + element[j].getOffDegreeType() >= 0) {
                            state[(element[j].getStIdx() - 1) * 8 + element[j].getOffDegreeType()] = j;
                        }
                    }
                }
            }
            boolean clearflagx = false;
            int sametype[] = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
            // Runs the same inward run scan as ClearDegreeTypeCmp, but on the predicted map.
            // sametype keeps the matched type per slot, or -1.
            for (int i = 0; i < 8; i++) {
                int isamenum = 1;
                int ringidx = ringmode - 1;
                sametype[i] = -1;
                if (StageData.getInstance().elementLockData[element[state[ringidx * 8 + i]].getType()] == 2) {
                    continue;
                }
                while (ringidx > 0
                        && StageData.getInstance().elementLockData[element[state[ringidx * 8 + i]].getType()] != 2) {
                    if (state[(ringidx - 1) * 8 + i] != 255) {
                        if (element[state[(ringidx - 1) * 8 + i]].getType() == element[state[ringidx * 8 + i]]
                                .getType()) {
                            if (element[state[(ringidx - 1) * 8 + i]].isCanMoved() && element[state[ringidx * 8 + i]]
                                    .isCanMoved()) {
                                isamenum++;
                                if (isamenum >= 3) {
                                    sametype[i] = element[state[(ringidx - 1) * 8 + i]].getType();
                                    clearflagx = true;
                                }
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                    ringidx--;
                }
            }
            // Every actor in a matched slot that shares the run's type is highlighted with color
            // mode, full blend and act mode 2.
            if (clearflagx) {
                for (int i = 0; i < 8; i++) {
                    for (int j = 0; j < ringmode; j++) {
                        if (sametype[i] == element[state[j * 8 + i]].getType()) {
                            element[state[j * 8 + i]].setColorMode();
                            element[state[j * 8 + i]].setBlend(1.0f);
                            element[state[j * 8 + i]].setActMode(2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the angle as the ring's base, which setDegreePos adds during the next drag.
     */
    public void setRingRotate(int iringIdx, float fdegree) {
        ring[iringIdx].setRotation((int) fdegree);
        ringdegree[iringIdx] = fdegree;
    }

    public int getRingMode() {
        return ringmode;
    }

    /**
     * Writes each live actor's index at (getStIdx-1)*8 + getDegreeType when that falls inside the
     * used rings. Stale entries are not cleared here; InitNew clears the map before calling this.
     */
    public void reCheckID() {
        for (int j = 0; j < ringmode * 8; j++) {
            if (element[j].isAlive()) {
                if ((element[j].getStIdx() - 1) * 8 + element[j].getDegreeType() < ringmode * 8) {
                    if ((element[j].getStIdx() - 1) * 8 + element[j].getDegreeType() >= 0) {
                        elementstate[(element[j].getStIdx() - 1) * 8 + element[j].getDegreeType()] = j;
                    }
                }
            }
        }
    }

    /**
     * Finds the first position at or after idxnum whose live actor has debuff idebuff, or any
     * nonzero debuff when mode is not 0. That actor is locked and the other live ones are
     * unlocked. Returns 255 when none is found, which leaves all of them unlocked.
     */
    public int getDebuffElement(int idxnum, int idebuff, int mode) {
        int idx = 255;

        for (int i = 0; i < ringmode * 8; i++) {
            if (elementstate[i] != 255)
                if (element[elementstate[i]] != null) {
                    if (element[elementstate[i]].isAlive()) {
                        if ((element[elementstate[i]].getDebuffmode() == idebuff || (mode != 0 && element[elementstate
                                [i]].getDebuffmode() != 0)) && i >= idxnum) {
                            idx = i;
                            break;
                        }
                    }
                }
        }
        for (int i = 0; i < ringmode * 8; i++) {
            if (elementstate[i] != 255)
                if (element[elementstate[i]].isAlive()) {
                    if (idx == i) {
                        element[elementstate[i]].setLock();
                    } else {
                        element[elementstate[i]].unLock();
                    }
                }
        }

        return idx;
    }

    /**
     * Like reCheckID, but it uses getStIdx*8 rather than (getStIdx-1)*8, so each actor is mapped
     * one ring further out.
     */
    public void reCheckIDPlus() {
        for (int j = 0; j < ringmode * 8; j++) {
            if (element[j].isAlive()) {
                elementstate[element[j].getStIdx() * 8 + element[j].getDegreeType()] = j;
            }
        }
    }

    /**
     * Hit test and selection for a touch at (x,y) on one position; the touch must lie within half
     * the actor's width plus 4 of its centre. A hit on a type whose elementLockData is not 1
     * clears the selection. A movable actor is selected, with a sound, when the stage is above 0
     * and not 2 or 7, or the actor is locked, or step is past 4. Misses and out-of-range rings set
     * secIdx to 255, and a usable but unmovable hit leaves it unchanged.
     */
    public boolean isSecElement(int ringIdx, int degreetype, float x, float y) {

        boolean z = false;
        if (ringIdx > ringmode - 1 || ringIdx < 0) {
            secIdx = 255;
        } else {
            float r = element[elementstate[ringIdx * 8 + degreetype]].getWidth() / 2 + 4;
            float ex = element[elementstate[ringIdx * 8 + degreetype]].getX(1);
            float ey = element[elementstate[ringIdx * 8 + degreetype]].getY(1);
            ex -= x;
            ey -= y;
            if ((ex * ex + ey * ey) <= r * r) {
                // DebuffTouch runs on every hit, before the selection rules are checked.
                if (element[elementstate[ringIdx * 8 + degreetype]].DebuffTouch()) {

                }
                if (StageData.getInstance().elementLockData[element[elementstate[ringIdx * 8 + degreetype]].getType()]
                        != 1) {
                    secIdx = 255;
                } else {
                    if (element[elementstate[ringIdx * 8 + degreetype]].isCanMoved()) {
                        // && binds tighter than ||, so in stages 0, 2 and 7 only locked actors can
                        // be picked until step passes 4.
                        if (StageData.getInstance().stagenum > 0 && StageData.getInstance().stagenum != 2
                                && StageData.getInstance().stagenum != 7
                                || element[elementstate[ringIdx * 8 + degreetype]].isLocked()
                                || step > 4) {
                            secIdx = ringIdx * 8 + degreetype;
                            GameAssets.getInstance().SoundPlay(true, true, "select2", 1f);
                            z = true;
                        } else {
                            secIdx = 255;
                        }
                    }
                }
            } else secIdx = 255;
        }

        return z;
    }

    /**
     * Wider hit test, half the width plus 24, on one position. It does not change the selection.
     */
    public boolean isSecElement(int idx, float x, float y) {
        boolean f = false;
        if (idx < ringmode * 8) {
            if (elementstate[idx] != 255)
                if (element[elementstate[idx]] != null) {

                    float r = element[elementstate[idx]].getWidth() / 2 + 24;
                    float ex = element[elementstate[idx]].getX(1);
                    float ey = element[elementstate[idx]].getY(1);
                    ex -= x;
                    ey -= y;
                    if ((ex * ex + ey * ey) <= r * r) {
                        f = true;
                    }
                }
        }
        return f;
    }

    /**
     * Returns the first position, from ring 0 outward, whose movable actor lies within half its
     * width plus 24 of (x,y), or 255 when none does.
     */
    public int isSecElement(float x, float y, int type) {
        int sec = 255;

        for (int i = 0; i < ringmode * 8; i++) {
            if (elementstate[i] != 255)
                if (element[elementstate[i]] != null) {

                    float r = element[elementstate[i]].getWidth() / 2 + 24;
                    float ex = element[elementstate[i]].getX(1);
                    float ey = element[elementstate[i]].getY(1);
                    ex -= x;
                    ey -= y;
                    if ((ex * ex + ey * ey) <= r * r) {
                        if (element[elementstate[i]].isCanMoved()) {
                            sec = i;
                            break;
                        }
                    }
                }
        }

        return sec;
    }

    //保证元素置顶
    public void setGuideElementIdxFront() {
        // Raises guide actors above the others in stage 0 while idle. Using the same nstep mapping
        // as getStepIdxPos, steps 2, 4 and 5 bring positions 20 and 4, 2 and 10, or 10 and 18 to
        // the front. The search for a locked actor only decides whether anything is raised, not
        // which positions are.
        int idx = 255;
        int data[] = new int[]{8, 16, 0, 0, 0, 0};
        int nstep;
        if (step >= 3)
            nstep = step - 2;
        else
            nstep = step - 1;
        if (nstep > 0 && nstep < 6 && state == 0) {
            if (StageData.getInstance().stagenum == 0) {
                idx = data[nstep - 1];
                for (int i = 0; i < 8; i++) {
                    if (elementstate[data[nstep - 1] + i] != 255)
                        if (element[elementstate[data[nstep - 1] + i]].isLocked()) {
                            idx = data[nstep - 1] + i;
                            break;
                        }
                }
            }
        }
        if (idx != 255) {
            if (step == 2) {
                element[elementstate[20]].toFront();
                element[elementstate[4]].toFront();
            } else if (step == 4) {
                element[elementstate[2]].toFront();
                element[elementstate[10]].toFront();
            } else if (step == 5) {
                element[elementstate[10]].toFront();
                element[elementstate[18]].toFront();
            }
        }

    }

    /**
     * Returns the centre of the guide actor for the current step and brings it to the front, or
     * {-255,-255} when no step applies. Steps 1 and 2 map to nstep 1 and later steps to step-2.
     * The base position from data is replaced by the first locked, usable actor among that base's
     * eight positions. Unlike setGuideElementIdxFront, this does not check the stage.
     */
    public int[] secIdxPos() {
        int[] a = new int[]{0, 0};

        int idx = 255;
        int data[] = new int[]{8, 16, 0, 0, 0, 0};
        int nstep;
        if (step >= 3)
            nstep = step - 2;
        else
            nstep = step == 1 ? 1 : step - 1;
        if (nstep > 0 && nstep < 6 && state == 0) {
            idx = data[nstep - 1];
            for (int i = 0; i < 8; i++) {
                if (elementstate[data[nstep - 1] + i] != 255)
                    if (element[elementstate[data[nstep - 1] + i]].isLocked()) {
                        if (StageData.getInstance().elementLockData[element[elementstate[data[nstep - 1] + i]]
                                .getType()] == 1) {
                            idx = data[nstep - 1] + i;
                            break;
                        }
                    }
            }
        }
        if (idx != 255 && elementstate[idx] != 255) {
            a[0] = (int) element[elementstate[idx]].getX(1);
            a[1] = (int) element[elementstate[idx]].getY(1);

            element[elementstate[idx]].toFront();
        } else {
            a[0] = -255;
            a[1] = -255;
        }

        return a;
    }

    public int getSecIdx() {
        return secIdx;
    }

    /**
     * Dims every placed actor whose type differs from the selected one. It needs a real secIdx,
     * since 255 would index past the position map.
     */
    public void setSecTypeShow() {
        for (int i = 0; i < ringmode * 8; i++) {
            if (elementstate[i] != 255) {
                if (element[elementstate[i]].getType() != element[elementstate[secIdx]].getType()) {
                    element[elementstate[i]].setBlend(0.4f);
                }
            }
        }
    }

    public void setSecTypeClean() {
        for (int i = 0; i < ringmode * 8; i++) {
            if (elementstate[i] != 255)
                element[elementstate[i]].clearBlend();
        }
    }

    /**
     * Returns five flags with only entry idx set, so idx must be 0 to 4.
     */
    public boolean[] setSecFlag(int idx, int degreetype) {
        boolean bsecflag[] = new boolean[]{false, false, false, false, false};
        int nidx = idx;
        bsecflag[nidx] = true;
        return bsecflag;
    }

    /**
     * Resets the act mode of normal-mode actors and clears color mode on all of them. Every
     * position in the used rings must be occupied.
     */
    public void clearSecMode() {
        for (int j = 0; j < ringmode * 8; j++) {
            if (element[elementstate[j]].isNormalMode()) {
                element[elementstate[j]].setActMode(0);
            }
            element[elementstate[j]].clearColorMode();
        }
    }

    /**
     * Plays the selection sound for idx from 0 to ringmode inclusive.
     */
    public void setSecMode(int idx) {
        if (idx >= 0 && idx <= ringmode) {
            GameAssets.getInstance().SoundPlay(true, true, "secelement", 1f);
        }
    }

    /**
     * Match scan over the eight slots. Each scan starts at the outermost ring and walks inward
     * while the next actor has the same type and both are movable. It stops at an empty position,
     * a different type, an unmovable actor or a type with elementLockData 2. Any run of three or
     * more starts the clear. Example with four rings: types 1,1,1,0 from ring 3 inward give a run
     * of 3, which clears rings 3, 2 and 1 of that slot.
     */
    public void ClearDegreeTypeCmp() {
        boolean clearflagx = false;
        for (int i = 0; i < 8; i++) {
            // Resets all three cleardata blocks and clearnum before the new scan.
            cleardata[i] = 0;
            cleardata[i + 8] = 0;
            cleardata[i + 16] = 0;

            clearnum[i] = 0;
        }

        for (int i = 0; i < 8; i++) {
            int isamenum = 1;
            int ringidx = ringmode - 1;
            for (int j = 0; j < ringmode; j++) {

            }
            // A slot whose outermost actor has a type with elementLockData 2 is skipped, so its
            // cleardata stays 0.
            if (StageData.getInstance().elementLockData[element[elementstate[ringidx * 8 + i]].getType()] == 2) {
                continue;
            }
            while (ringidx > 0
                    && StageData.getInstance().elementLockData[element[elementstate[ringidx * 8 + i]].getType()] != 2) {
                if (elementstate[(ringidx - 1) * 8 + i] != 255) {
                    if (element[elementstate[(ringidx - 1) * 8 + i]].getType() == element[elementstate[ringidx * 8 + i]].getType()) {
                        if (element[elementstate[(ringidx - 1) * 8 + i]].isCanMoved() && element[elementstate[ringidx
                                * 8 + i]].isCanMoved()) {
                            isamenum++;
                            if (isamenum >= 3) {
                                clearflagx = true;
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }

                ringidx--;
            }
            // cleardata[i] is still 0 after the reset, so each scanned slot records its run length
            // here, including runs of 1 or 2.
            if (cleardata[i] == 0) {
                cleardata[i] = isamenum;
                cleardata[i + 16] = isamenum;
                if (isamenum >= 3) {
                    clearflagx = true;
                }
            }
        }
        if (clearflagx) {
            clearstep = 1;
            // autoflag means the scan follows a refill. The combo message is chosen before
            // autocombo rises, so the first chain after ReInit (autocombo 1) sends "auto1" and the
            // third or later chains send "auto3".
            if (autoflag) {
                if (autocombo < 1) {
                    ElementManager.this.notify(null, "auto0");
                } else if (autocombo < 2) {
                    ElementManager.this.notify(null, "auto1");
                } else if (autocombo < 3) {
                    ElementManager.this.notify(null, "auto2");
                } else {
                    ElementManager.this.notify(null, "auto3");
                }
                autocombo++;
            }
            // State 2 is set before setClearMove so the "disappear" and "moveover" callbacks of
            // the leaving actors follow the exit path.
            state = 2;
            setClearMove();
            ElementManager.this.notify(null, "hide");
            // Matched slots copy their run length into clearnum, so "moveover" can count that
            // slot's cleared actors back down.
            for (int i = 0; i < 8; i++) {
                if (cleardata[i + 16] >= 3) {
                    clearnum[i] = cleardata[i + 16];
                }
            }
            ElementManager.this.notify(null, "outmoveover");
        } else {
            // No match ends the chain, so the combo count returns to 0.
            autoflag = false;
            autocombo = 0;
        }
        // Restarts the idle timer, so act hints again only after another 3 seconds in state 0.
        touchtime = 0;
        cg.startFire();
    }

    public int getEngNum(int i) {
        return clearnum[i];
    }

    public int getAutoCombo() {
        return autocombo;
    }

    /**
     * Applies setPColorChg to every live actor in slot idx across the used rings.
     */
    public void DirectColorChg(int idx) {
        for (int i = 0; i < ringmode; i++) {
            if (elementstate[i * 8 + idx] != 255)
                if (element[elementstate[i * 8 + idx]].isAlive()) {
                    element[elementstate[i * 8 + idx]].setPColorChg();
                }
        }
    }

    /**
     * Works only from the idle state. It sets state 5 and moves every live actor one ring outward,
     * since toIdx counts rings from 1 and getToPos then reads flength[ring+1]. The last "moveover"
     * runs InitNew. Example: an actor on ring 3 of four moves to flength[4], which is 248.
     */
    public void shockMove() {
        if (state == 0) {
            state = 5;
            for (int i = 0; i < ringmode * 8; i++) {
                if (elementstate[i] != 255)
                    if (element[elementstate[i]].isAlive()) {
                        element[elementstate[i]].setToIdx(i / 8 + 2);
                        element[elementstate[i]].StartMove(element[elementstate[i]].getToPos(flength[element[elementstate
                                [i]].getToIdx() - 1])[0] + getOriginX(),
                                element[elementstate[i]].getToPos(flength[element[elementstate[i]].getToIdx() - 1])[1]
                                        + getOriginY(), 0);
                        movenum++;
                    }

            }
        }
    }

    /**
     * Same outward shift as shockMove but without the idle check. It starts when the last cleared
     * actor reports "disappear", and when the survivors land, InitNew rebuilds the map and
     * refills.
     */
    public void outMove() {

        state = 5;
        for (int i = 0; i < ringmode * 8; i++) {
            if (elementstate[i] != 255)
                if (element[elementstate[i]].isAlive()) {
                    element[elementstate[i]].setToIdx(i / 8 + 2);
                    element[elementstate[i]].StartMove(element[elementstate[i]].getToPos(flength[element[elementstate
                            [i]].getToIdx() - 1])[0] + getOriginX(),
                            element[elementstate[i]].getToPos(flength[element[elementstate[i]].getToIdx() - 1])[1]
                                    + getOriginY(), 0);
                    movenum++;
                }

        }
    }

    /**
     * For each slot with a run of three or more, sends that many of its outermost actors to the
     * exit radius, scoring 10 each and counting them in disnum. The test j > (ringmode-1) - run
     * selects them; with three rings and a run of 3 that is rings 2, 1 and 0. It then fills
     * samedata, adds a size bonus and plays the all-slots effect when all eight slots matched.
     */
    public void setClearMove() {
        touchtime = 0;
        int inum = 0;
        score = 0;
        powernum = 0;
        // Target x positions for types 0 to 3, each with y 496 (480+16). These effects are sent
        // only when skillflag is not 0.
        int pos[] = new int[]{59, 152, 331, 425};

        for (int i = 0; i < 8; i++) {
            if (cleardata[i] >= 3) {
                inum++;
            }
            for (int j = ringmode - 1; j >= 0; j--) {
                if (cleardata[i] >= 3) {
                    cleardata[i + 8] = 1;
                    if (j > (ringmode - 1) - cleardata[i]) {
                        element[elementstate[j * 8 + i]].setToIdx(ringmode + 1);
                        disnum++;
                        score += 10;
                        int nxtype = element[elementstate[j * 8 + i]].getType();
                        if (nxtype < 4 && StageData.getInstance().skillflag != 0)
                            cg.addFire(nxtype, element[elementstate[j * 8 + i]].getX(1), element[elementstate[j * 8 +
                                    i]].getY(1), pos[nxtype], 480 + 16, 0, false);

                        // Color-flag actors raise powernum and report through ctype and cidx with
                        // "getcolor". In play mode 2 the other actors report "elementclear" the
                        // same way. A listener must read getCType and getCIdx during the message,
                        // because the next actor overwrites them.
                        if (element[elementstate[j * 8 + i]].getColorFlag()) {
                            powernum++;
                            ctype = element[elementstate[j * 8 + i]].getType();
                            cidx = j * 8 + i;
                            ElementManager.this.notify(null, "getcolor");
                        } else {
                            if (StageData.getInstance().playmode == 2) {
                                ctype = element[elementstate[j * 8 + i]].getType();
                                cidx = j * 8 + i;
                                ElementManager.this.notify(null, "elementclear");
                            }
                        }
                        element[elementstate[j * 8 + i]].setClearFlag(true);
                        element[elementstate[j * 8 + i]].StartMove(element[elementstate[j * 8 + i]].getToPos
                                        (flength[element[elementstate[j * 8 + i]].getToIdx() - 1])[0] + getOriginX(),
                                element[elementstate[j * 8 + i]].getToPos(flength[element[elementstate[j * 8 + i]]
                                        .getToIdx() - 1])[1] + getOriginY(), 0);
                    }
                }
            }
            // samedata is read from the outer actor, which is still mapped at its position while
            // it leaves. A run of 3 gives code 2 or 1 depending on whether the type's elementType
            // value is a multiple of 5, and a run of 4 gives 2. "getscore" is sent once per
            // cleared slot.
            if (cleardata[i + 8] != 0) {
                if (cleardata[i + 16] == 3) {
                    if (StageData.getInstance().elementType[element[elementstate[(ringmode - 1) * 8 + i]].getType()] % 5
                            != 0) {
                        samedata[i + 8] = 2;
                    } else {
                        samedata[i + 8] = 1;
                    }
                } else if (cleardata[i + 16] == 4) {
                    samedata[i + 8] = 2;
                }
                if (cleardata[i + 16] >= 3) {
                    samedata[i] = element[elementstate[(ringmode - 1) * 8 + i]].getType() + 1;
                } else {
                    samedata[i + 8] = 3;
                    samedata[i] = 9;
                }

                ElementManager.this.notify(null, "getscore");
            } else {
                samedata[i] = 0;
                samedata[i + 8] = 0;
                samedata[i + 16] = 0;
            }
        }

        // Size bonus based on disnum. Starting from 0 with three rings, two slots of three give
        // disnum 6, at least 2*3, so the score is 60+20 = 80. The 100 bonus needs four per ring,
        // for example 16 with four rings.
        if (disnum >= ringmode * 4) {
            score += 100;
        } else if (disnum >= ringmode * 3) {
            score += 50;
        } else if (disnum >= ringmode * 2) {
            score += 20;
        }
        // inum counts the matched slots. A value of 8 means every radial line cleared at once,
        // which plays effect pool 2, created on first use.
        if (inum == 8) {
            GameAssets.getInstance().SoundPlay(true, true, "clearall", 1f);
            ElementManager.this.notify(null, "getscore");
            if (newptl[2] == null) {
                newptl[2] = new ParticlePoolHelper(ptlname[2], "particle/newptl/");
                addActor(newptl[2]);
            }
            newptl[2].playAllEffect(getX(1), getY(1) + 96);
            newptl[2].toFront();
        }

        ElementManager.this.notify(null, "startclear");
    }

    public int getCType() {
        return ctype;
    }

    public int getCIdx() {
        return cidx;
    }

    /**
     * Types 0, 1, 2 and 3 select effects 3, 0, 1 and 2 in ptlname. Each effect pool is created on first
     * use and then reused.
     */
    public void setComboPtl(int type) {
        // type selects a pool through a, so it must be 0 to 3.
        int a[] = new int[]{3, 0, 1, 2};
        if (newptl[a[type]] == null) {
            newptl[a[type]] = new ParticlePoolHelper(ptlname[a[type]], "particle/newptl/");
            addActor(newptl[a[type]]);
        }
        if (type == 0) {
            GameAssets.getInstance().SoundPlay(true, true, "yeah", 1f);
        } else {
            GameAssets.getInstance().SoundPlay(true, true, "yahoo", 1f);
        }
        newptl[a[type]].playAllEffect(getX(1), getY(1) + 96);
        newptl[a[type]].toFront();
    }

    public int getScore() {
        return score;
    }

    /**
     * Repeats passes over slots that matched (a run of three or more, or already marked) while any
     * pass handles a fire-flagged actor. Such an actor on ring 1, 2 or 3 of the slot, or on ring 0
     * when the run exceeds 3, has fire mode cleared and triggers addClearRow with 2 or 3 and that
     * ring's base position. Positions up to i+24 are read, which fits a four-ring map.
     */
    public void setFireGet() {

        boolean flag = true;
        while (flag) {
            flag = false;
            for (int i = 0; i < 8; i++) {
                firestate[i] = 0;
                // Marks the slot in cleardata[i+8] so later passes and the check below include it.
                if (cleardata[i] >= 3 || cleardata[i + 8] != 0) {
                    if (cleardata[i + 8] == 0)
                        cleardata[i + 8]++;
                    if (element[elementstate[i + 0]].getFireFlag()) {
                        if (cleardata[i] > 3) {
                            int inum = MathUtils.random(64) % 2 + 2;
                            element[elementstate[i + 0]].clearFireMode();
                            addClearRow(i, inum, 0);
                            flag = true;
                            firestate[i] = 1;
                        }
                    }
                    if (element[elementstate[i + 8]].getFireFlag()) {
                        int inum = MathUtils.random(64) % 2 + 2;
                        element[elementstate[i + 8]].clearFireMode();
                        addClearRow(i, inum, 8);
                        flag = true;
                        firestate[i] = 1;
                    }

                    if (element[elementstate[i + 16]].getFireFlag()) {
                        int inum = MathUtils.random(64) % 2 + 2;
                        element[elementstate[i + 16]].clearFireMode();
                        addClearRow(i, inum, 16);
                        flag = true;
                        firestate[i] = 1;
                    }
                    if (element[elementstate[i + 24]].getFireFlag()) {
                        int inum = MathUtils.random(64) % 2 + 2;
                        element[elementstate[i + 24]].clearFireMode();
                        addClearRow(i, inum, 24);
                        flag = true;
                        firestate[i] = 1;
                    }
                }
            }
        }
    }

    public int[] getBulletData() {
        return samedata;
    }

    public void addClearRow(int idx, int addnum, int stidx) {

    }

    /**
     * Refill after a clear or shift. It rebuilds the position map from the actors' positions,
     * counts occupied rings per slot in inum, remaps actors on rings 0 and 1 whose outward
     * neighbour is empty to the outermost ring of their slot, and then fills each empty position.
     * Each fill takes an unused actor that spawns at flength[0] and moves to its ring, and every
     * move is counted in movenum.
     */
    public void InitNew() {
        int inum[] = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < ringmode * 8; i++)
            elementstate[i] = 255;
        // The map is cleared first because reCheckID only writes positions and leaves stale
        // entries in place.
        reCheckID();

        for (int j = 0; j < ringmode; j++) {
            if (elementstate[j * 8 + 0] != 255)
                inum[0]++;
            if (elementstate[j * 8 + 1] != 255)
                inum[1]++;
            if (elementstate[j * 8 + 2] != 255)
                inum[2]++;
            if (elementstate[j * 8 + 3] != 255)
                inum[3]++;
            if (elementstate[j * 8 + 4] != 255)
                inum[4]++;
            if (elementstate[j * 8 + 5] != 255)
                inum[5]++;
            if (elementstate[j * 8 + 6] != 255)
                inum[6]++;
            if (elementstate[j * 8 + 7] != 255)
                inum[7]++;
        }
        setNewType(0);
        // For positions 0 to 15, an actor whose neighbour one ring out (i+8) is empty is remapped
        // to the outermost ring of the same slot and moves there after 0.2 s. Its type is marked
        // in typedata for that ring.
        for (int i = 0; i < 16; i++) {
            if (i < 16 && elementstate[i + 8] == 255) {
                if (elementstate[i] != 255) {
                    elementstate[i % 8 + (ringmode - 1) * 8] = elementstate[i];
                    elementstate[i] = 255;
                    element[elementstate[i % 8 + (ringmode - 1) * 8]].setToIdx(ringmode);
                    movenum++;
                    element[elementstate[i % 8 + (ringmode - 1) * 8]].StartMove(element[elementstate[i % 8 + (ringmode -
                                    1) * 8]].getToPos(flength[element[elementstate[i % 8 + (ringmode - 1) * 8]]
                                    .getToIdx() - 1])[0] + getOriginX(),
                            element[elementstate[i % 8 + (ringmode - 1) * 8]].getToPos(flength[element[elementstate[i %
                                    8 + (ringmode - 1) * 8]].getToIdx() - 1])[1] + getOriginY(), 0.2f);
                    typedata[(ringmode - 1) * 8 + element[elementstate[i % 8 + (ringmode - 1) * 8]].getType()] = 1;
                }
            }
        }
        // Recomputed after the remapping. It returns 0 when a usable type already spans the outer
        // three rings, or otherwise a random usable type to be guaranteed below.
        int type = setNewType(0);

        for (int i = 0; i < ringmode * 8; i++) {
            if (elementstate[i] == 255) {
                for (int j = 0; j < ringmode * 8; j++) {
                    // The first unused actor fills the position. If no actor is unused, the
                    // position stays at 255.
                    if (element[j].isUnused()) {
                        int atype;

                        int nstep;
                        if (step >= 3)
                            nstep = step - 2;
                        else
                            nstep = step - 1;
                        // During the stage 0 guide of play mode 0 in world 0, refill types follow
                        // fixed tables while nstep is below 3: ring 0 from firstdata, rings 1 and
                        // 2 from ndata, and outer rings type 4. From nstep 3 on, the type is 4.
                        if (StageData.getInstance().stagenum == 0 && StageData.getInstance().playmode == 0
                                && SaveData.getInstance().getWorldIdx() == 0) {
                            if (nstep < 3) {
                                if (i / 8 == 0 && nstep < 3) {
                                    atype = firstdata[nstep * 8 + 16 + (i % 8)];
                                } else if (nstep < 3) {
                                    int n = i / 8;
                                    if (n > 2) {
                                        atype = 4;
                                    } else {
                                        atype = ndata[(nstep - 1) * 2 + n - 1];
                                    }
                                } else {
                                    atype = 0;
                                }
                            } else {
                                atype = 4;
                            }
                        } else {
                            // Otherwise, each ring among the outer three that lacks the chosen
                            // type gets it once, and the rest are random below maxtype. With four
                            // rings, positions 8 and above qualify, since (4-3)*8-1 is 7.
                            if (typedata[i / 8 * 8 + type] == 0 && i > (ringmode - 3) * 8 - 1) {
                                atype = type;
                                typedata[i / 8 * 8 + type] = 1;
                            } else {
                                atype = MathUtils.random(64) % maxtype;
                            }
                        }
                        float delaytime;
                        // Slots that still hold two or more actors refill at once. Sparser slots
                        // stagger by ring: ring 0 waits 0.4 s, ring 1 waits 0.2 s and ring 2 has
                        // no delay.
                        if (inum[i % 8] > 1)
                            delaytime = 0.0f;
                        else
                            delaytime = (2 - i / 8) * 0.2f;

                        element[j].Init(atype, i % 8, 0, i / 8 + 1, 60, 60);
                        element[j].setRingMode(ringmode);

                        element[j].setPosition(element[j].getToPos(flength[0])[0] + getOriginX(),
                                element[j].getToPos(flength[0])[1] + getOriginY(), 1);
                        element[j].StartMove(element[j].getToPos(flength[element[j].getToIdx() - 1])[0] +
                                        getOriginX(),
                                element[j].getToPos(flength[element[j].getToIdx() - 1])[1] + getOriginY(), delaytime);
                        movenum++;
                        elementstate[i] = j;
                        break;
                    }
                }
            }
        }
        // Reassigns each actor's slot from its position, so every used position must be filled by
        // this point.
        for (int i = 0; i < ringmode * 8; i++)
            element[elementstate[i]].setDegreeType(i % 8);
    }

    /**
     * Hint. It takes a random type that spans all of the outer three rings (setNewType(1)) and
     * sets act mode 3 on its normal-mode actors, skipping ring 0 under ringlock. It returns the
     * first such position on ring 1, or -1. If no type qualifies, the type is 255, nothing matches
     * and -1 is returned, though the sound still plays.
     */
    public int setTipsMode() {
        int type = setNewType(1);
        int idx = -1;
        GameAssets.getInstance().SoundPlay(true, true, "secelement", 1f);
        for (int i = 0; i < ringmode * 8; i++) {
            if (!StageData.getInstance().ringlock || i >= 8) {
                if (elementstate[i] != 255) {
                    if (element[elementstate[i]].getType() == type) {
                        if (element[elementstate[i]].isNormalMode()) {
                            element[elementstate[i]].setActMode(3);
                            if (idx == -1) {
                                if (i / 8 == 1) {
                                    idx = i;
                                }
                            }
                        }
                    }
                }
            }
        }
        return idx;
    }

    /**
     * Sets act mode 3 on every placed actor once the task is clear.
     */
    public void setVictoryMode() {
        for (int i = 0; i < ringmode * 8; i++) {
            if (elementstate[i] != 255)
                if (element[elementstate[i]] != null) {
                    element[elementstate[i]].setActMode(3);
                }
        }
    }

    /**
     * setPause, Pause and Resume all write the one flag that act checks.
     */
    public void setPause(boolean flag) {
        pauseflag = flag;
    }

    public void Pause() {
        pauseflag = true;
    }

    public void Resume() {
        pauseflag = false;
    }

    /**
     * While paused, super.act is skipped, so the child actors do not advance. While idle,
     * touchtime crossing 3 seconds within one frame triggers a single hint: 2.99 plus a delta of
     * 0.02 crosses, while a later frame starting at 3.01 does not. ring[5] is raised each frame to
     * stay above the actors.
     */
    @Override
    public void act(float delta) {
        if (pauseflag != true) {
            super.act(delta);
            if (isReady()) {
                if (touchtime + delta >= 3 && touchtime < 3) {
                    if (!clearflag) {
                        setTipsMode();
                    }
                }
                touchtime += delta;
                getFirstDebuffIdx();

                ring[5].toFront();
            }
        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

    }

    /**
     * The body is empty here, so every message this class sends through ElementManager.this.notify
     * takes effect only when a subclass overrides this method.
     */
    @Override
    public void notify(Object obj, String msg) {
    }

    /**
     * Detaches listeners and children first, then releases what this class created: the actors,
     * the particle pools made on demand, the six ring textures loaded in the constructor, and cg.
     * The arrow regions come from GameAssets and are left alone.
     */
    @Override
    public void dispose() {
        this.clearListeners();
        this.clear();
        for (int i = 0; i < 32; i++) {
            if (element[i] != null)
                element[i].dispose();
        }

        for (int i = 0; i < 4; i++) {
            if (newptl[i] != null) {
                newptl[i].dispose();
            }
        }
        for (int i = 0; i < 6; i++) {
            ((TextureRegionDrawable) ring[i].getDrawable()).getRegion().getTexture().dispose();
        }
        cg.dispose();
    }

}
