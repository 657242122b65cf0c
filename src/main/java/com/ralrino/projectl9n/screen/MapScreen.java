/*
 * Builds the world-map menu screen. It is one scene2d stage that holds the map, a header with
 * level, stamina bar and recovery countdown, twelve BtnGroup buttons, and a set of pop-up panels.
 * Each panel is subclassed inline so that its notify messages call back into this screen. Player
 * actions travel as string messages: a button touch becomes "btnpress", setBtnFunc opens the
 * matching panel, and the panel's reply may start a level, switch screens, spend jewels in
 * SaveData or advance the tutorial. SaveData and StageData hold the shared state, which Fresh
 * (called from render about once a second) and each button's per-frame Update read back. Input is
 * switched off during unlock animations and stage entry, and comes back on an "…over" message or
 * in show().
 */
package com.ralrino.projectl9n.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.animation.ChangeMapCG;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.group.AchieveMenu;
import com.ralrino.projectl9n.group.ExitBoard;
import com.ralrino.projectl9n.group.GuideCover;
import com.ralrino.projectl9n.group.GuideTextGroup;
import com.ralrino.projectl9n.group.WallGroup;
import com.ralrino.projectl9n.group.WorldMapManager;
import com.ralrino.projectl9n.group.WorldMenu;
import com.ralrino.projectl9n.spine.GuideHandSpine;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.RalriNoScreen;
import com.ralrino.projectl9n.tools.WidgetFactory;
import com.ralrino.projectl9n.ui.AdsBoard;
import com.ralrino.projectl9n.ui.BoxDetail;
import com.ralrino.projectl9n.ui.BoxOpen;
import com.ralrino.projectl9n.ui.CharGift;
import com.ralrino.projectl9n.ui.ConfirmBoard;
import com.ralrino.projectl9n.ui.DialogShow;
import com.ralrino.projectl9n.ui.ElementStats;
import com.ralrino.projectl9n.ui.LoginGet;
import com.ralrino.projectl9n.ui.NewCharMsgShow;
import com.ralrino.projectl9n.ui.OptionWindow;
import com.ralrino.projectl9n.ui.Shop;
import com.ralrino.projectl9n.ui.StageLockWnd;
import com.ralrino.projectl9n.ui.StartUp;
import com.ralrino.projectl9n.ui.UpGrade;

/**
 * Main menu bag
 *
 */
public class MapScreen extends RalriNoScreen {
    /**
     * The map reports what the player picked, or which animation finished, as message strings.
     * getSecNum and getSecType describe the selected stage and are read back here to choose which
     * panel opens.
     */
    private WorldMapManager map = new WorldMapManager() {
        public void notify(Object obj, String msg) {
            super.notify(obj, msg);
            if (msg.equals("secstage"))                     //Enter Stage
            {
                // A normal stage opens StartUp in mode 0 when getStageCUnlock is true for this
                // stage in the current world, or when getSecType() returns 1. Otherwise the lock
                // window opens for the same stage.
                if (SaveData.getInstance().getStageCUnlock(getSecNum(), SaveData.getInstance().getWorldIdx()) ||
                        getSecType() == 1) {
                    MapScreen.this.st.Init(getSecNum(), 0);                                 //Enter normal Stage
                } else                                                              //Not Open
                {
                    MapScreen.this.slw.Init(getSecNum(), 0);
                }
            } else if (msg.equals("secspstage"))            //Super Stage
            {
                // A super stage can be started in StartUp mode 1 only while isSStageFinish is
                // false for the current world. A finished one opens confirm board message 7
                // instead.
                if (!SaveData.getInstance().isSStageFinish(getSecNum(), SaveData.getInstance().getWorldIdx()))
                    MapScreen.this.st.Init(getSecNum(), 1);
                else
                    MapScreen.this.cb.Init(7);                                                         //Not Open
            } else if (msg.equals("unlockover"))            //Stage Unlock
            {
                // Input returns to the stage, and the tutorial is checked again, only when
                // getSSNowStageNum() is negative. For any other value input is left as it was.
                if (getSSNowStageNum() < 0) {
                    Gdx.input.setInputProcessor(MapScreen.this.stage);
                    MapScreen.this.setGuide();
                }
            } else if (msg.equals("sunlockover"))           //Extra Stage Unlock
            {
                // Ends the extra-stage unlock animation. Input returns to this screen's stage and
                // setGuide decides whether a tutorial overlay follows.
                Gdx.input.setInputProcessor(MapScreen.this.stage);
                MapScreen.this.setGuide();
            } else if (msg.equals("cunlock"))               //Challenge Stage Unlock
            {
                // Touch input is off for the whole challenge-unlock animation and is given back on
                // "cunlockover".
                Gdx.input.setInputProcessor(null);
            } else if (msg.equals("cunlockover"))
            {
                Gdx.input.setInputProcessor(MapScreen.this.stage);
            } else if (msg.equals("getstar"))               //Get star
            {
                // Button 9 is the star counter; setNFresh briefly makes its overlay visible when a
                // star is gained.
                MapScreen.this.button[9].setNFresh();
            } else if (msg.equals("worldclear"))            //World Clear
            {
                // Only clearing world index 0 plays the change-map animation. Its "cgover" message
                // may then start the next tutorial step.
                if (SaveData.getInstance().getWorldIdx() == 0)//First world clear
                {
                    MapScreen.this.cmcg.Show();
                }
            }
        }
    };
    //StartUp
    private StartUp st = new StartUp() {
        // Starting a level runs the stamina animation in VitCost, which changes screens when it
        // ends. A challenge start switches straight to the shared loading screen. "novit" and
        // "nochance" open confirm board messages 6 and 5.
        public void notify(Object obj, String msg) {
            super.notify(obj, msg);
            if (msg.equals("gamestart"))                    //Start a level
            {
                MapScreen.this.VitCost();
            }
            if (msg.equals("challengestart"))               //Challenge Mode
            {
                // The loading screen is created on first use and kept on the game object, so later
                // starts reuse it. Reload runs after setScreen each time.
                if (RalriNoSystem.game.loadScreen == null)
                    RalriNoSystem.game.loadScreen = new MidLoadScreen();
                RalriNoSystem.game.setScreen(RalriNoSystem.game.loadScreen);
                RalriNoSystem.game.loadScreen.Reload();
            } else if (msg.equals("novit"))                                 //No stamina
            {
                MapScreen.this.cb.Init(6);
            } else if (msg.equals("nochance"))                              //Not chance
            {
                MapScreen.this.cb.Init(5);
            }
        }
    };
    /**
     * Buttons are indexed by their type, 0 to 11, and code elsewhere depends on index equalling
     * type: button[6] is the bonus box, button[9] the star counter and button[3] the partner
     * button.
     */
    private BtnGroup[] button = new BtnGroup[12];
    /**
     * es, bd, ug and ow (and bo below) are built the first time their panel opens, so each stays
     * null until then. CancelBack checks each one for null before use.
     */
    private ElementStats es = null;
    private BoxDetail bd = null;
    private UpGrade ug = null;
    private OptionWindow ow = null;
    //AD
    private AdsBoard ab = new AdsBoard();
    //Login Get
    private LoginGet lg = new LoginGet() {
        // On close the tutorial is checked again; setGuide itself does nothing while this board's
        // show flag is set. A new character won from the login reward is shown through
        // newcharshow, added to the stage at that moment.
        public void notify(Object obj, String msg) {
            super.notify(obj, msg);
            if (msg.equals("close"))
                MapScreen.this.setGuide();
            else if (msg.equals("getnewchar"))
            {
                MapScreen.this.stage.addActor(MapScreen.this.newcharshow);
                MapScreen.this.newcharshow.Init(this.getNowChar(), 0);
                MapScreen.this.newcharshow.Show();
            }
        }
    };
    private BoxOpen bo = null;
    //Guide
    private GuideTextGroup guidetext = new GuideTextGroup();
    /**
     * The tutorial hand and text are added to the stage only when setGuide first shows an overlay
     * step.
     */
    private GuideHandSpine hand = new GuideHandSpine();
    //Confirm Board
    private ConfirmBoard cb = new ConfirmBoard() {
        // Handles the player's answer on the confirm board. A challenge switches to the loading
        // screen, passes the negated cost to setJewelNum and redraws the header. Buying stamina
        // passes 10 to setTotalVitRecover, charges the cost the same way, notifies the game with
        // "BuyVit" and reports achievement index 15.
        public void notify(Object obj, String msg) {
            super.notify(obj, msg);
            if (msg.equals("challenge"))                    //Challenge get
            {
                if (RalriNoSystem.game.loadScreen == null)
                    RalriNoSystem.game.loadScreen = new MidLoadScreen();
                RalriNoSystem.game.setScreen(RalriNoSystem.game.loadScreen);
                RalriNoSystem.game.loadScreen.Reload();
                RalriNoSystem.game.loadScreen.show();
                // setJewelNum receives the negated board cost here and positive amounts in
                // setAdsGet. Fresh then redraws the header from the new totals.
                SaveData.getInstance().setJewelNum(-getCostNum());
                MapScreen.this.Fresh();
            } else if (msg.equals("vitget"))                                //Get Vit
            {
                SaveData.getInstance().setTotalVitRecover(10);
                //Reduce jewel
                SaveData.getInstance().setJewelNum(-getCostNum());
                MapScreen.this.Fresh();
                RalriNoSystem.game.notify(null, "BuyVit");
                //Achievement
                SaveData.getInstance().setAchieveNum(15, 1);
            } else if (msg.equals("buyjewel"))                              //Buy jewel
            {
                // Buying jewels opens shop.Show(2). The char gift offer is added on top until
                // getBuyJewelFirst reports a first jewel purchase.
                MapScreen.this.shop.Show(2);
                if (!SaveData.getInstance().getBuyJewelFirst()) {
                    MapScreen.this.cgift.Show(1);
                }
            }
        }
    };
    //Exit Board
    private ExitBoard eb = new ExitBoard();
    //New Character show
    private NewCharMsgShow newcharshow = new NewCharMsgShow();
    //Dialog Show
    private DialogShow ds = new DialogShow();
    //Wall
    private WallGroup wg = new WallGroup();
    //Stage  unlock
    private StageLockWnd slw = new StageLockWnd() {
        // "gotogetstar" sends the player to the stage SaveData names for earning stars; a negative
        // number means there is none, and nothing opens. "gotoupgrade" opens the element panel in
        // mode 1, and "cunlockstage" asks the map to run its challenge unlock.
        public void notify(Object obj, String msg) {
            super.notify(obj, msg);
            if (msg.equals("gotogetstar")) {
                int num = SaveData.getInstance().getStarStageNum();
                if (num >= 0)
                    MapScreen.this.st.Init(num, 0);
            } else if (msg.equals("gotoupgrade")) {
                // The same lazy construction appears in MapUpgrade and in setBtnFunc case 3.
                // Whichever runs first creates es, and the others then reuse that instance.
                if (MapScreen.this.es == null) {
                    MapScreen.this.es = new ElementStats() {
                        public void notify(Object obj, String msg) {
                            super.notify(obj, msg);
                            if (msg.equals("showdetails")) {
                                // The upgrade panel is also created once and added to the stage
                                // only then. Each "showdetails" re-inits it with the pressed
                                // index, and its "closed" message makes es reload its data.
                                if (MapScreen.this.ug == null) {
                                    MapScreen.this.ug = new UpGrade() {
                                        public void notify(Object obj, String msg) {
                                            super.notify(obj, msg);
                                            if (msg.equals("closed"))
                                                MapScreen.this.es.FreshData();
                                        }
                                    };
                                    MapScreen.this.stage.addActor(MapScreen.this.ug);
                                }
                                MapScreen.this.ug.Init(getPressIdx(), 0);
                                MapScreen.this.ug.Show();
                            }
                        }
                    };
                }
                MapScreen.this.stage.addActor(MapScreen.this.es);
                MapScreen.this.es.Show(1);
            } else if (msg.equals("cunlockstage"))      //Challenge stage
            {
                MapScreen.this.map.setCUnlock();
            }
        }
    };
    //Shop
    public Shop shop = new Shop() {
        // Each shop request only opens the confirm board with a message number from 8 to 13. No
        // SaveData value is changed here; the confirm board's own notify handles the answer.
        public void notify(Object obj, String msg) {
            super.notify(obj, msg);
            if (msg.equals("buygold1"))                 //buy gold 1
            {
                MapScreen.this.cb.Init(8);
            } else if (msg.equals("buygold2")) {
                MapScreen.this.cb.Init(9);
            } else if (msg.equals("buygold3")) {
                MapScreen.this.cb.Init(10);
            } else if (msg.equals("buychips")) {
                MapScreen.this.cb.Init(12);
            } else if (msg.equals("buygoldenkey")) {
                MapScreen.this.cb.Init(13);
            } else if (msg.equals("notenoughjewel")) {
                MapScreen.this.cb.Init(11);
            }
        }
    };
    //Change Map animation
    private ChangeMapCG cmcg = new ChangeMapCG() {
        // When the change-map animation ends at tutorial step 15, the map starts its TP guide and
        // the step advances, so this branch runs only once.
        public void notify(Object obj, String msg) {
            super.notify(obj, msg);
            if (msg.equals("cgover")) {
                if (SaveData.getInstance().getGuideStep() == 15) {
                    MapScreen.this.map.setTPGuide();
                    SaveData.getInstance().setGuideStep();
                }
            }
        }
    };
    //Get item
    private com.ralrino.projectl9n.group.GetItem gi = new com.ralrino.projectl9n.group.GetItem();
    //World Menu
    private WorldMenu wm = new WorldMenu();
    //Achieve menu
    private AchieveMenu am = new AchieveMenu() {
        // Coming back from the achievement menu redraws the header, since counts may have changed
        // there.
        public void notify(Object obj, String msg) {
            super.notify(obj, msg);
            if (msg.equals("backtomap")) {
                MapScreen.this.Fresh();
            }
        }
    };
    //CharGift
    private CharGift cgift = new CharGift() {

    };
    private Image lvboard;
    private TextureRegion expregion;
    /**
     * vitstep was built from this region. Fresh narrows the region to the current stamina share,
     * so the bar draws only the filled part.
     */
    private TextureRegion vitregion;
    private Image expstep;
    private Image vitstep;
    private Image vitstepback;
    private Label lvlb;
    private Label vitlb;
    private Label explb;
    private Label vittime;
    /**
     * Seconds since render last called Fresh; it resets to 0 once it passes 1.
     */
    private float freshtime;
    private Image viticon;

    /**
     * Actors are added in draw order, later ones on top: the map at the back, then StartUp and the
     * header, the buttons, and the pop-up panels, with the char gift last. Panels built lazily
     * later are added when they open.
     */
    public MapScreen() {
        super();
        //Initialize map
        stage.addActor(map);
        //Initialize Exp+VitBar
        stage.addActor(st);
        lvboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "userplate"));
        expregion = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "expbar2");
        vitregion = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "staminabar");
        expstep = new Image(expregion);
        vitstep = new Image(vitregion);
        vitstepback = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "staminabar"));
        stage.addActor(lvboard);
        stage.addActor(vitstepback);
        // The back copy of the stamina bar stays full width and is tinted half transparent, so it
        // shows the empty part behind vitstep.
        vitstepback.setColor(0.9f, 0.5f, 0.7f, 0.5f);
        stage.addActor(vitstep);
        // All twelve buttons share one anonymous subclass. Its notify turns a touch's "btnpress"
        // into setBtnFunc with the button's own type.
        for (int i = 0; i < 12; i++) {
            button[i] = new BtnGroup(i) {
                public void notify(Object obj, String msg) {
                    super.notify(obj, msg);
                    if (msg.equals("btnpress")) {
                        MapScreen.this.setBtnFunc(getType());
                    }
                }
            };
            stage.addActor(button[i]);
        }
        //Initialize Vit&Exp number
        lvboard.setPosition(4, 692);
        expstep.setPosition(87, 710);
        vitstepback.setPosition(54, 706);
        vitstep.setPosition(54, 706);
        lvlb = WidgetFactory.getLabel(GameAssets.getInstance().map_level, "99");
        vitlb = WidgetFactory.getLabel(GameAssets.getInstance().new_commonwhite, "10");
        vitlb.setFontScale(0.65f, 0.65f);
        explb = WidgetFactory.getLabel(GameAssets.getInstance().map_expnum, "9999");
        vittime = WidgetFactory.getLabel(GameAssets.getInstance().new_commonwhite, "9999");
        vittime.setFontScale(0.5f, 0.5f);
        // vittime starts at "00:00" until Fresh writes the recovery countdown.
        vittime.setText("00:00");
        stage.addActor(vittime);
        lvlb.setSize(56, 64);
        lvlb.setOrigin(Align.center);
        lvlb.setAlignment(Align.center);
        lvlb.setPosition(32, 704, Align.center);
        explb.setSize(96, 20);
        explb.setOrigin(Align.center);
        explb.setAlignment(Align.center);
        explb.setPosition(132, 715, Align.center);
        vitlb.setSize(96, 20);
        vitlb.setOrigin(Align.center);
        vitlb.setAlignment(Align.center);
        vitlb.setPosition(112, 721, Align.center);
        vittime.setSize(96, 20);
        vittime.setOrigin(Align.center);
        vittime.setAlignment(Align.left);
        vittime.setPosition(96, 696, Align.center);
        freshtime = 0;
        stage.addActor(lg);
        stage.addActor(cb);
        stage.addActor(eb);
        viticon = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_lighting"));
        viticon.setVisible(false);
        stage.addActor(viticon);
        stage.addActor(slw);
        //AD
        stage.addActor(ab);
        testtime = 0;
        // Sees every touch on the stage, whatever actor it hits, and sends "adstest" to the game.
        // Returning the superclass result, false for a plain InputListener, means this listener
        // does not capture the touch.
        stage.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                RalriNoSystem.game.notify(null, "adstest");
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stage.addActor(shop);
        // Fresh reads lvlb, vitlb, explb, vitregion and vittime, so it has to come after all of
        // them are built.
        Fresh();
        stage.addActor(cmcg);
        //Item get
        stage.addActor(gi);
        //Achievement
        stage.addActor(am);
        // The achievement effect actor belongs to the game object, not to this screen. Adding it
        // here puts it above the achievement menu.
        stage.addActor(RalriNoSystem.game.ptm.achieve);

        //Char Gift
        stage.addActor(cgift);
    }

    /**
     * Plays the stamina icon animation, then enters the level. Input is switched off first so no
     * other button fires during the sequence, about 1.4 s long (0.1 + 0.1 + 0.1 pause + 1.0 + 0.1
     * pause). This screen's show() hands input back later.
     */
    public void VitCost() {
        Gdx.input.setInputProcessor(null);
        //Plus animation
        viticon.setScale(0);
        viticon.setVisible(true);
        viticon.toFront();
        viticon.setOrigin(Align.center);
        viticon.setPosition(72, 704, Align.center);
        Fresh();
        Timeline.createSequence().push(Tween.to(viticon, 5, 0.1f).target(1.1f)).
                push(Tween.to(viticon, 5, 0.1f).target(1.0f)).pushPause(0.1f).
                push(Tween.to(viticon, 1, 1.0f).target(290, 192)).pushPause(0.1f).
                push(Tween.call(new TweenCallback() {
                    // Runs after the tween steps: it switches to the shared loading screen
                    // (created on first use), hides the icon, and clears the map guide if one is
                    // still active.
                    public void onEvent(int type, BaseTween<?> baseTween) {
                        //Enter stage
                        if(RalriNoSystem.game.loadScreen == null)
                            RalriNoSystem.game.loadScreen = new MidLoadScreen();
                        RalriNoSystem.game.setScreen(RalriNoSystem.game.loadScreen);
                        RalriNoSystem.game.loadScreen.Reload();
                        viticon.setVisible(false);
                        if (map.getGuideFlag())
                            map.CleanGuide();
                    }
                })).start(manager);
    }

    /**
     * Prepares the screen when returning to it. It restarts the map music, hides StartUp, loads
     * the map for the current world, updates buttons 0 through 10, and places the item-get display
     * at the position setMapStagePos returns. Mode 1 also shows the char gift in mode 0.
     */
    public void Reinit(int mmode) {
        gi.ClearData();
        GameAssets.getInstance().SoundPlay(true, true, "cjbgm", 1);
        st.setVisible(false);
        map.ChangeWorld(SaveData.getInstance().getWorldIdx());
        SaveData.getInstance().MaxStarCmp();
        // Index 0 and index 1 of the returned array are used below as gi's x and y.
        float[] pos = map.setMapStagePos();
        for (int i = 0; i < 11; i++)
            button[i].Update();
        gi.Fresh(pos[0], pos[1]);
        // A pending update notice is shown once; clearing the flag stops later calls from
        // repeating it.
        if (SaveData.getInstance().getUpdateFlag()) {
            cb.Init("Find a new version, please get it from the GooglePlay Store. ");
            SaveData.getInstance().setUpdateFlag(false);
        }
        // When any achievement is ready, its effect plays at (240, 256), is raised above the other
        // actors, and the achievement sound plays.
        if (am.isAchieveGet()) {
            RalriNoSystem.game.ptm.achieve.playAllEffect(240, 256);
            RalriNoSystem.game.ptm.achieve.toFront();
            GameAssets.getInstance().SoundPlay(true, true, "achieveget", 1);
        }
        if (mmode == 1) {
            cgift.Show(0);
        }
    }

    private float viewtime;

    public void CheckBoostState() {
        map.CheckBoostState();
        viewtime = 30;
    }

    /**
     * Fills the login board from SaveData's two login item arrays. On the first call, while
     * isLogin is false, it pairs element 0 of both arrays and element 1 of both arrays, then
     * records the login. On later calls both pairs come from getLoginItem(0). Tutorial step 1 is
     * passed here.
     */
    public void SetLogin() {
        int[] items0 = SaveData.getInstance().getLoginItem(0);
        int[] items1 = SaveData.getInstance().getLoginItem(1);
        if (!SaveData.getInstance().isLogin()) {
            lg.Init(items0[0], items1[0], items0[1], items1[1]);
            SaveData.getInstance().setLogin();
        } else
            lg.Init(items0[0], items0[0], items0[1], items0[1]);
        if (SaveData.getInstance().getGuideStep() == 1)
            SaveData.getInstance().setGuideStep();
    }

    /**
     * Opens the element panel in mode 1, the same mode the lock window's "gotoupgrade" uses;
     * button 3 opens it in mode 0.
     */
    public void MapUpgrade() {
        if (es == null) {
            es = new ElementStats() {
                public void notify(Object obj, String msg) {
                    super.notify(obj, msg);
                    if (msg.equals("showdetails")) {
                        if (MapScreen.this.ug == null) {
                            MapScreen.this.ug = new UpGrade() {
                                public void notify(Object obj, String msg) {
                                    super.notify(obj, msg);
                                    if (msg.equals("closed"))
                                        MapScreen.this.es.FreshData();
                                }
                            };
                            MapScreen.this.stage.addActor(MapScreen.this.ug);
                        }
                        MapScreen.this.ug.Init(getPressIdx(), 0);
                        MapScreen.this.ug.Show();
                    }
                }
            };
        }
        stage.addActor(es);
        es.Show(1);
    }

    /**
     * Redraws the header from SaveData. The level is shown one-based (level 0 appears as 1),
     * stamina as n/5, the bar is cut to the stamina share, and the recovery countdown is updated.
     * The exp label always reads "-/-".
     */
    public void Fresh() {
        int lv = SaveData.getInstance().getMainLv();
        int nvit = SaveData.getInstance().getVit();
        lvlb.setText("" + (lv + 1));
        explb.setText("-/-");
        vitlb.setText(nvit + "/5");
        TextureRegion rg = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "staminabar");
        // The full bar size is read from the named region each time, because setRegion below
        // changes vitregion's own width.
        float width = rg.getRegionWidth();
        float height = rg.getRegionHeight();
        // Share of five stamina points, capped at full width. With a 200-pixel region, 3 stamina
        // gives 120; 7 would give 280 and is clamped to 200.
        float length = nvit / 5.0f * width;
        if (length > width)
            length = width;
        // Cropping the region to the same size that vitstep is given keeps the texture unscaled,
        // so the bar is cut off rather than squeezed.
        vitregion.setRegion(vitregion.getRegionX(), vitregion.getRegionY(), (int) length, (int) height);
        vitstep.setSize(length, height);
        // getRecovertime() is divided by 1000 and wrapped at 600, then printed as mm:ss one digit
        // at a time. 125000 gives 125: minute digits 0 and 2, second digits 0 and 5, so "02:05".
        // Because of the wrap the first minute digit is always 0.
        int seconds = (int) (SaveData.getInstance().getRecovertime() / 1000 % 600);
        vittime.setText("" + (seconds / 600 % 10) + (seconds / 60 % 10) + ":" + (seconds % 60 / 10) + (seconds % 10));
    }

    private float testtime;

    /**
     * Grants the reward for the ad type the shop recorded, shows a confirm board text and sends an
     * event name to the game. Types 0 and 1 have their own event names; types 2 to 7 share
     * "getadsextra". Any other type grants nothing, but achievement index 16 is still reported.
     */
    public void setAdsGet() {
        //Get goods
        switch (shop.getAdsType()) {
            case 0://100 gold
                SaveData.getInstance().setGoldNum(100);
                cb.Init("You get 100 gold!");
                RalriNoSystem.game.notify(null, "getadsgold");
                break;
            case 1://10 jewels
                SaveData.getInstance().setJewelNum(10);
                cb.Init("You get 10 jewels");
                RalriNoSystem.game.notify(null, "getadsjewel");
                break;
            case 2://3 keys
                SaveData.getInstance().setKeyNum(3);
                cb.Init("You get 3 keys!");
                RalriNoSystem.game.notify(null, "getadsextra");
                break;
            case 3://150 gold
                SaveData.getInstance().setGoldNum(150);
                cb.Init("You get 150 gold!");
                RalriNoSystem.game.notify(null, "getadsextra");
                break;
            case 4://12 jewels
                SaveData.getInstance().setJewelNum(12);
                cb.Init("You get 12 jewels!");
                RalriNoSystem.game.notify(null, "getadsextra");
                break;
            case 5://1 golden key
                SaveData.getInstance().setGoldKeyNum(1);
                cb.Init("You get 1 golden key!");
                RalriNoSystem.game.notify(null, "getadsextra");
                break;
            case 6://Chips 120
                SaveData.getInstance().setUpgradePiecesNum(120);
                cb.Init("You get 120 chips!");
                RalriNoSystem.game.notify(null, "getadsextra");
                break;
            case 7://Stamina 5
                // Stamina rewards also record the ad recovery through setVitAdsRec.
                SaveData.getInstance().setTotalVitRecover(5);
                SaveData.getInstance().setVitAdsRec();
                cb.Init("You get 5 staminas!");
                RalriNoSystem.game.notify(null, "getadsextra");
                break;
        }
        //Achievement
        SaveData.getInstance().setAchieveNum(16, 1);
    }

    public void showQuit() {
        eb.Show();
    }

    /**
     * Acts only when StageData's stageclearflag is set. The map plays its unlock, and input stays
     * off until one of the map's unlock-over messages gives it back.
     */
    public void setStageUnlock() {
        if (StageData.getInstance().stageclearflag) {
            map.setUnlock();
            Gdx.input.setInputProcessor(null);
        }
    }

    /**
     * Shows the tutorial overlay for the current guide step, only in world index 0 and never while
     * the login board is showing. Steps 2, 13 and 16 hand off to the map's own guides; steps 4, 6,
     * 8, 9 and 11 place the shared cover, hand and text over one button. Every branch except step
     * 13 resets the game's adstime to 0. Other steps change nothing.
     */
    public void setGuide() {
        if (!lg.getShowFlag()) {
            // All six cover arguments are zero for every overlay step below.
            int[] coverArgs = {0, 0, 0, 0, 0, 0};
            int guidestep = SaveData.getInstance().getGuideStep();
            if (SaveData.getInstance().getWorldIdx() == 0) {
                if (guidestep == 2) {
                    map.setNStageGuide();
                    RalriNoSystem.game.adstime = 0;
                } else if (guidestep == 4) {
                    // Each overlay follows one order: set the cover type, add cover, text and
                    // hand, then raise the cover, hand and text, and raise the target button last
                    // so it is drawn above the cover. Step 4 points at the partner button, button
                    // 3.
                    GuideCover.getInstance().setType(0, coverArgs);
                    stage.addActor(GuideCover.getInstance().getCover());
                    stage.addActor(guidetext);
                    stage.addActor(hand);
                    GuideCover.getInstance().getCover().setVisible(true);
                    GuideCover.getInstance().getCover().toFront();
                    hand.setPointToMove();
                    hand.setVisible(true);
                    hand.toFront();
                    hand.setSpinePosition(432, 96);
                    GuideCover.getInstance().getCover().setPosition(432, 48, Align.center);
                    guidetext.Show("Partner menu unlocked, you can upgrade partners here");
                    guidetext.setPosition(0, 384);
                    guidetext.toFront();
                    button[3].toFront();
                    RalriNoSystem.game.adstime = 0;
                } else if (SaveData.getInstance().getGuideStep() == 8) {
                    GuideCover.getInstance().setType(0, coverArgs);
                    stage.addActor(GuideCover.getInstance().getCover());
                    stage.addActor(guidetext);
                    stage.addActor(hand);
                    GuideCover.getInstance().getCover().setVisible(true);
                    GuideCover.getInstance().getCover().toFront();
                    hand.setPointStart();
                    hand.setVisible(true);
                    hand.toFront();
                    hand.setSpinePosition(372, 592);
                    GuideCover.getInstance().getCover().setPosition(416, 612, Align.center);
                    guidetext.Show("Free gift box unlocked. Press and get it");
                    guidetext.setPosition(0, 256);
                    guidetext.toFront();
                    button[6].toFront();
                    RalriNoSystem.game.adstime = 0;
                }
                //Guide 6
                else if (SaveData.getInstance().getGuideStep() == 6) {
                    // Step 6 targets the chest button, button 4, at (336, 48).
                    GuideCover.getInstance().setType(0, coverArgs);
                    stage.addActor(GuideCover.getInstance().getCover());
                    stage.addActor(guidetext);
                    stage.addActor(hand);
                    GuideCover.getInstance().getCover().setVisible(true);
                    GuideCover.getInstance().getCover().toFront();
                    //Chest button
                    GuideCover.getInstance().getCover().setPosition(336, 48, Align.center);
                    hand.setPointToMove();
                    hand.setVisible(true);
                    hand.toFront();
                    hand.setSpinePosition(336, 96);
                    guidetext.Show("Chest menu unlocked, get treasures here");
                    guidetext.setPosition(0, 384);
                    guidetext.toFront();
                    button[4].toFront();
                    RalriNoSystem.game.adstime = 0;
                }
                //Shop menu unlock
                else if (SaveData.getInstance().getGuideStep() == 9) {
                    // Step 9 targets the shop button, button 5. Opening the shop through that
                    // button advances past this step.
                    GuideCover.getInstance().setType(0, coverArgs);
                    stage.addActor(GuideCover.getInstance().getCover());
                    stage.addActor(guidetext);
                    stage.addActor(hand);
                    GuideCover.getInstance().getCover().setVisible(true);
                    GuideCover.getInstance().getCover().toFront();
                    hand.setPointToMove();
                    hand.setVisible(true);
                    hand.toFront();
                    hand.setSpinePosition(432, 200);
                    GuideCover.getInstance().getCover().setPosition(432, 152, Align.center);
                    guidetext.Show("The shop is unlocked. You can get keys and other items here.");
                    guidetext.setPosition(0, 480);
                    guidetext.toFront();
                    button[5].toFront();
                    RalriNoSystem.game.adstime = 0;
                } else if (guidestep == 13)
                    map.setSStageGuide();
                else if (SaveData.getInstance().getGuideStep() == 11) {
                    // Step 11 targets the daily challenge button, button 7, using the task
                    // pointer. setBtnFunc case 7 advances the step.
                    GuideCover.getInstance().setType(0, coverArgs);
                    stage.addActor(GuideCover.getInstance().getCover());
                    stage.addActor(guidetext);
                    stage.addActor(hand);
                    GuideCover.getInstance().getCover().setVisible(true);
                    GuideCover.getInstance().getCover().toFront();
                    hand.setPointToTask();
                    hand.setVisible(true);
                    hand.toFront();
                    hand.setSpinePosition(84, 564);
                    GuideCover.getInstance().getCover().setPosition(48, 588, Align.center);
                    guidetext.Show("Daily challenge unlocked. Gain more score to get more gold");
                    guidetext.setPosition(0, 256);
                    guidetext.toFront();
                    button[7].toFront();
                    RalriNoSystem.game.adstime = 0;
                } else if (guidestep == 16) {
                    // Step 16 runs the map's TP guide again, the same one the change-map animation
                    // starts at step 15.
                    map.setTPGuide();
                    RalriNoSystem.game.adstime = 0;
                }
            }
        }
    }

    /**
     * Draws and updates only while the game's current screen is this one. Fresh runs once more
     * than a second has built up. The counter restarts at 0 instead of keeping the remainder, so
     * refreshes come slightly more than a second apart.
     */
    @Override
    public void render(float delta) {
        if (RalriNoSystem.game.getScreen() == this) {
            super.render(delta);
            freshtime += delta;
            if (freshtime > 1.0f) {
                Fresh();
                freshtime = 0;
            }
            if (testtime > 0)
                testtime -= delta;
        }
    }

    /**
     * Every time the screen is shown, input goes to its stage. This undoes the null processor set
     * in VitCost and during unlock animations.
     */
    @Override
    public void show() {
        super.show();
        Gdx.input.setInputProcessor(stage);
    }

    /**
     * Runs the action for a pressed button's type. The gold, jewel and chip plates (0, 1, 8) open
     * the shop only after tutorial step 9. Types 5, 6 and 7 advance the tutorial when pressed at
     * the step that points to them. Type 9 has no case because its listener never accepts a touch.
     */
    public void setBtnFunc(int type) {
        switch (type) {
            case 0:
                // Gold opens shop.Show(1) and, until the first jewel purchase, the char gift offer
                // as well.
                if (SaveData.getInstance().getGuideStep() > 9) {
                    shop.Show(1);
                    if (!SaveData.getInstance().getBuyJewelFirst()) {
                        cgift.Show(1);
                    }
                }
                break;
            case 1:
                if (SaveData.getInstance().getGuideStep() > 9) {
                    shop.Show(2);
                }
                break;
            case 2: //Board
                // The option window is built once and added to the stage again on each open.
                if (ow == null) {
                    ow = new OptionWindow();
                }
                stage.addActor(ow);
                ow.Show(0);
                break;
            case 3: //Element
                if (es == null) {
                    es = new ElementStats() {
                        public void notify(Object obj, String msg) {
                            super.notify(obj, msg);
                            if (msg.equals("showdetails")) {
                                if (MapScreen.this.ug == null) {
                                    MapScreen.this.ug = new UpGrade() {
                                        public void notify(Object obj, String msg) {
                                            super.notify(obj, msg);
                                            if (msg.equals("closed"))
                                                MapScreen.this.es.FreshData();
                                        }
                                    };
                                    MapScreen.this.stage.addActor(MapScreen.this.ug);
                                }
                                MapScreen.this.ug.Init(getPressIdx(), 0);
                                MapScreen.this.ug.Show();
                            }
                        }
                    };
                }
                stage.addActor(es);
                es.Show(0);
                break;
            case 4: //Show details
                // Box details are built once; the tutorial is checked again whenever the panel
                // closes.
                if (bd == null) {
                    bd = new BoxDetail() {
                        public void notify(Object obj, String msg) {
                            super.notify(obj, msg);
                            if (msg.equals("close"))
                                MapScreen.this.setGuide();
                        }
                    };
                }
                stage.addActor(bd);
                bd.Init();
                bd.Show();
                break;
            case 5: //Shop
                shop.Show(0);
                if (!SaveData.getInstance().getBuyJewelFirst())
                    cgift.Show(1);
                if (SaveData.getInstance().getGuideStep() == 9)
                    SaveData.getInstance().setGuideStep();
                break;
            case 6: //Open box
                if (bo == null) {
                    bo = new BoxOpen() {
                        public void notify(Object obj, String msg) {
                            super.notify(obj, msg);
                            if (msg.equals("close"))
                                MapScreen.this.setGuide();
                        }
                    };
                }
                stage.addActor(bo);
                // setBoxCD(2) runs before the forced refresh, so button 6 shows the new cooldown
                // at once instead of waiting for its once-a-second check.
                SaveData.getInstance().setBoxCD(2);
                button[6].Update();
                bo.getItemPlus(0);
                if (SaveData.getInstance().getGuideStep() == 8)
                    SaveData.getInstance().setGuideStep();
                break;
            case 7: //Start up
                st.Init(0, -1);
                if (SaveData.getInstance().getGuideStep() == 11)
                    SaveData.getInstance().setGuideStep();
                break;
            case 8:
                if (SaveData.getInstance().getGuideStep() > 9) {
                    shop.Show(0);
                }
                break;
            case 10://Ads Show
                // A new ad offer is rolled only while the board is not already showing.
                // MathUtils.random(100) returns 0 to 100 inclusive, 101 values: 0–4 give mode 3,
                // 5–14 mode 1, 15–34 mode 0, 35–64 mode 2 and 65–100 mode 4, the most likely at 36
                // of 101.
                if (!ab.isShow()) {
                    int mode;
                    int r = MathUtils.random(100);
                    if (r < 5)
                        mode = 3;
                    else if (r < 15)
                        mode = 1;
                    else if (r < 35)
                        mode = 0;
                    else if (r < 65)
                        mode = 2;
                    else
                        mode = 4;
                    ab.Init(mode);
                }
                break;
            case 11:
                //Achieve menu
                am.Show();
                break;
        }
    }

    public void GetFirstJewel() {
        cgift.Hide();
    }

    /**
     * bd exists only after the box details button, type 4, has been pressed once; it is null until
     * then.
     */
    public void GetBoxGift() {
        bd.GetBoxGift();
    }

    /**
     * newcharshow is added to the stage and shown with the array {10, 11} in mode 2, then the gift
     * offer hides.
     */
    public void GetCharGift() {
        stage.addActor(newcharshow);
        newcharshow.Init(new int[]{10, 11}, 2);
        cgift.Hide();
    }

    public void PostMsg(String msg) {
        cb.Init(msg);
    }

    /**
     * Handles the back key by offering it to the panels in a fixed order: exit board, ad board,
     * confirm board, options, upgrade, box details, box open, lock window, shop, element panel,
     * login board, StartUp. The first whose CancelBack returns true consumes it; if none does, the
     * exit board is shown. Panels still null are skipped.
     */
    @Override
    public void CancelBack() {
        super.CancelBack();
        //Insert cancel strategy
        if (!(eb != null && eb.CancelBack()))
            if (!(ab != null && ab.CancelBack()))
                if (!(cb != null && cb.CancelBack()))
                    if (!(ow != null && ow.CancelBack()))
                        if (!(ug != null && ug.CancelBack()))
                            if (!(bd != null && bd.CancelBack()))
                                if (!(bo != null && bo.CancelBack()))
                                    if (!(slw != null && slw.CancelBack()))
                                        if (!(shop != null && shop.CancelBack()))
                                            if (!(es != null && es.CancelBack()))
                                                if (!(lg!=null && lg.CancelBack()))
                                                    if (!(st != null && st.CancelBack()))
                                                        eb.Show();
    }

    /**
     * A header or side button whose look is fixed by its type at construction: a backboard image
     * and, for most types, a number label and a badge image (numboard), plus a timer for the bonus
     * box. Each frame act calls Update to re-read SaveData, runs this button's own tween manager,
     * and wobbles the button every 1.5 seconds while nflag is set.
     */
    public class BtnGroup extends Group implements Disposable, IBsuEventListener {
        /**
         * Seconds since the bonus button last checked its cooldown again.
         */
        private float freshtime;
        private TweenManager manager = new TweenManager();
        private int btntype;
        /**
         * Set by Update while the button has something to claim. It drives the wobble in act and,
         * for the bonus box, decides whether touches are accepted.
         */
        private boolean nflag;
        /**
         * Time built up toward the next wobble.
         */
        private float movetime;
        private Image backboard;
        private Label num;
        private Image numboard;
        private Image timeboard;
        private Label time;

        public BtnGroup(int type) {
            // The accessor is registered for the runtime class, the anonymous subclass built in
            // MapScreen's constructor, so that setBtnMove can tween this group.
            Tween.registerAccessor(getClass(), new ActorAccessor());
            btntype = type;
            switch (btntype) {
                case 0://Gold
                    backboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "goldplate"));
                    setSize(backboard.getWidth(), backboard.getHeight());
                    num = WidgetFactory.getLabel(GameAssets.getInstance().map_gold, "9999");
                    num.setFontScale(0.65f);
                    numboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_plus"));
                    addActor(backboard);
                    addActor(num);
                    addActor(numboard);
                    // The plus icon sits at the left edge, centred vertically; the count is
                    // centred 2 pixels above the middle.
                    numboard.setPosition(16, getHeight() / 2f, Align.center);
                    num.setAlignment(Align.center);
                    num.setSize(80, 32);
                    num.setPosition(getWidth() / 2f, getHeight() / 2f + 2, Align.center);
                    setPosition(16, 752);
                    break;
                case 1://Jewel
                    backboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "gemplate"));
                    setSize(backboard.getWidth(), backboard.getHeight());
                    num = WidgetFactory.getLabel(GameAssets.getInstance().map_gold, "9999");
                    num.setFontScale(0.65f);
                    addActor(backboard);
                    addActor(num);
                    numboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_plus"));
                    addActor(numboard);
                    numboard.setPosition(16, getHeight() / 2f, Align.center);
                    num.setAlignment(Align.center);
                    num.setSize(80, 32);
                    num.setPosition(getWidth() / 2f, getHeight() / 2f + 2, Align.center);
                    setPosition(344, 752);
                    break;
                case 2://set
                    backboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_setting"));
                    setSize(backboard.getWidth(), backboard.getHeight());
                    addActor(backboard);
                    setPosition(4, 4);
                    break;
                case 3://Partner
                    backboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_partner"));
                    numboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "redtipsmall"));
                    setSize(backboard.getWidth(), backboard.getHeight());
                    num = WidgetFactory.getLabel(GameAssets.getInstance().fnt_bagitemnum, "");
                    num.setFontScale(0.6f);
                    addActor(backboard);
                    addActor(numboard);
                    numboard.setPosition(72, 72, Align.center);
                    setPosition(384, 4);
                    break;
                case 4://Chest
                    backboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_chest"));
                    numboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "redtipsmall"));
                    setSize(backboard.getWidth(), backboard.getHeight());
                    num = WidgetFactory.getLabel(GameAssets.getInstance().fnt_bagitemnum, "");
                    num.setFontScale(0.6f);
                    addActor(backboard);
                    numboard.setPosition(72, 72, Align.center);
                    addActor(numboard);
                    setPosition(288, 4);
                    break;
                case 5://Shop
                    backboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_shop"));
                    numboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "redtipsmall"));
                    setSize(backboard.getWidth(), backboard.getHeight());
                    num = WidgetFactory.getLabel(GameAssets.getInstance().fnt_bagitemnum, "");
                    num.setFontScale(0.6f);
                    // The shop badge starts hidden; Update shows it while the shop's view flag is
                    // set.
                    numboard.setVisible(false);
                    addActor(backboard);
                    addActor(numboard);
                    setPosition(384, 104);
                    numboard.setPosition(72, 72, Align.center);
                    break;
                case 6://Bonus
                    backboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_bonus"));
                    numboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "redtipbig"));
                    timeboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "bonuscover"));
                    setSize(backboard.getWidth(), backboard.getHeight());
                    num = WidgetFactory.getLabel(GameAssets.getInstance().fnt_bagitemnum, "");
                    num.setFontScale(0.6f);
                    time = WidgetFactory.getLabel(GameAssets.getInstance().box_timeleft, "00:00:00");
                    time.setFontScale(0.5f, 0.75f);
                    num.setSize(32, 24);
                    num.setAlignment(Align.center);
                    num.setPosition(73, 75, Align.center);
                    numboard.setPosition(72, 72, Align.center);
                    time.setSize(128, 48);
                    time.setAlignment(Align.center);
                    time.setPosition(getWidth() / 2f, getHeight() / 2f - 2, Align.center);
                    timeboard.setOrigin(Align.center);
                    timeboard.setPosition(getWidth() / 2f, getHeight() / 2f - 2, Align.center);
                    addActor(backboard);
                    addActor(timeboard);
                    addActor(time);
                    addActor(numboard);
                    addActor(num);
                    setPosition(384, 568);
                    break;
                case 7://Daily
                    backboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_daily"));
                    numboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "redtipbig"));
                    setSize(backboard.getWidth(), backboard.getHeight());
                    num = WidgetFactory.getLabel(GameAssets.getInstance().fnt_bagitemnum, "");
                    num.setFontScale(0.6f);
                    num.setSize(32, 24);
                    num.setAlignment(Align.center);
                    num.setPosition(73, 75, Align.center);
                    numboard.setPosition(72, 72, Align.center);
                    addActor(backboard);
                    setPosition(4, 568);
                    addActor(numboard);
                    addActor(num);
                    break;
                case 8://Upgrade chips
                    backboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "upstoneplate"));
                    setSize(backboard.getWidth(), backboard.getHeight());
                    num = WidgetFactory.getLabel(GameAssets.getInstance().map_gold, "9999");
                    num.setFontScale(0.65f);
                    numboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_plus"));
                    addActor(backboard);
                    addActor(num);
                    addActor(numboard);
                    numboard.setPosition(16, getHeight() / 2f, Align.center);
                    num.setAlignment(Align.center);
                    num.setSize(80, 32);
                    num.setPosition(getWidth() / 2f, getHeight() / 2f + 2, Align.center);
                    setPosition(192, 752);
                    break;
                case 9://Stars
                    backboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "starplate"));
                    setSize(backboard.getWidth(), backboard.getHeight());
                    num = WidgetFactory.getLabel(GameAssets.getInstance().map_starnum, "9999");
                    numboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "starplate2"));
                    num.setFontScale(0.4f, 0.5f);
                    addActor(backboard);
                    addActor(numboard);
                    addActor(num);
                    // The star overlay starts fully transparent, and only setNFresh makes it
                    // opaque.
                    numboard.setColor(1, 1, 1, 0);
                    num.setAlignment(Align.center);
                    num.setSize(80, 32);
                    num.setPosition(getWidth() / 2f, 4, Align.center);
                    setPosition(400, 672);
                    break;
                case 10://AD Button
                    backboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_ad"));
                    setSize(backboard.getWidth(), backboard.getHeight());
                    addActor(backboard);
                    setPosition(388, 476);
                    // The ad button starts hidden, and Update keeps it hidden every frame.
                    setVisible(false);
                    break;
                case 11://Achievement
                    backboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_achievement"));
                    numboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "redtipsmall"));
                    setSize(backboard.getWidth(), backboard.getHeight());
                    numboard.setPosition(72, 72, Align.center);
                    addActor(backboard);
                    setPosition(4, 104);
                    addActor(numboard);
                    setVisible(true);
                    numboard.setVisible(false);
                    break;
            }
            // The star counter (type 9) never takes a touch, and the bonus box takes one only
            // while nflag is set. An accepted touch hides the tutorial text and hand, and also the
            // cover unless the map runs its own guide. It shrinks the button to 0.9 and plays the
            // press sound. Returning true makes the stage send this touch's touchUp and
            // touchDragged to this listener.
            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (btntype != 9) {
                        if (btntype != 6 || nflag) {
                            guidetext.setVisible(false);
                            if (!map.getGuideFlag())
                                GuideCover.getInstance().getCover().setVisible(false);
                            hand.setVisible(false);
                            event.getListenerActor().setOrigin(Align.center);
                            event.getListenerActor().setScale(0.9f);
                            GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1f);
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    event.getListenerActor().setOrigin(Align.center);
                    event.getListenerActor().setScale(1.0f);
                    // A press counts only when released inside the button, strictly between 0 and
                    // its width and height in local coordinates. Releasing anywhere else just
                    // restores the scale.
                    if (x > 0 && x < event.getListenerActor().getWidth())
                        if (y > 0 && y < event.getListenerActor().getHeight()) {
                            BtnGroup.this.notify(null, "btnpress");
                        }
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);
                    // Dragging outside the bounds restores full size while the finger is still
                    // down; the check in touchUp still decides whether the press counts.
                    if (!(x > 0 && x < event.getListenerActor().getWidth())
                            || !(y > 0 && y < event.getListenerActor().getHeight())) {
                        event.getListenerActor().setOrigin(Align.center);
                        event.getListenerActor().setScale(1.0f);
                    }
                }
            });
            nflag = false;
            movetime = 0;
        }

        public int getType() {
            return btntype;
        }

        /**
         * Makes the badge fully opaque, then runs accessor type 4 on it toward 0 over 0.5 s on
         * this button's manager. In this screen only button 9 gets this call, on the map's
         * "getstar" message.
         */
        public void setNFresh() {
            //Initialize display
            numboard.setColor(1, 1, 1, 1);
            Timeline.createSequence().push(Tween.to(numboard, 4, 0.5f).target(0)).start(manager);
        }

        /**
         * Re-reads SaveData for this button's type and sets its text, badge and visibility.
         * Several types appear only after a tutorial step: partner after 3, chest after 5, bonus
         * after 7, shop from 9, daily after 10. Type 2 has no case and never changes here.
         */
        public void Update(float delta) {
            switch (btntype) {
                case 0://Gold
                    if (SaveData.getInstance().getGuideStep() > 9)
                        numboard.setVisible(true);
                    else numboard.setVisible(false);
                    // While StageData's getitemnum is above 0, itemnumdata[2] is subtracted from
                    // the gold shown. With 500 gold and itemnumdata[2] at 120, the label reads
                    // 380.
                    if (StageData.getInstance().getitemnum <= 0)
                        num.setText("" + SaveData.getInstance().getGoldNum());
                    else
                        num.setText("" + (SaveData.getInstance().getGoldNum() - StageData.getInstance().itemnumdata[2]));
                    break;
                case 1://Jewel
                    if (SaveData.getInstance().getGuideStep() > 9)
                        numboard.setVisible(true);
                    else numboard.setVisible(false);
                    if (StageData.getInstance().getitemnum <= 0)
                        num.setText("" + SaveData.getInstance().getJewelNum());
                    else
                        num.setText("" + (SaveData.getInstance().getJewelNum() - StageData.getInstance().itemnumdata[3]));
                    break;
                case 3://Partner
                    if (SaveData.getInstance().getGuideStep() > 3)
                        setVisible(true);
                    else setVisible(false);
                    if (SaveData.getInstance().getNewCharFlag())
                        numboard.setVisible(true);
                    else numboard.setVisible(false);
                    break;
                case 4://chest
                    // The chest badge and wobble appear when b[0] is true and getKeyNum is above
                    // 0, or when b[1] is true and getGoldenKeyNum is above 0.
                    boolean[] b = SaveData.getInstance().isBoxCDOver();
                    if ((b[0] && SaveData.getInstance().getKeyNum() > 0) ||
                            (b[1] && SaveData.getInstance().getGoldenKeyNum() > 0)) {
                        numboard.setVisible(true);
                        nflag = true;
                    } else {
                        numboard.setVisible(false);
                        nflag = false;
                    }
                    if (SaveData.getInstance().getGuideStep() > 5)
                        setVisible(true);
                    else setVisible(false);
                    break;
                case 5://Shop
                    if (SaveData.getInstance().getGuideStep() >= 9)
                        setVisible(true);
                    else setVisible(false);
                    if (MapScreen.this.shop.getViewFlag()) {
                        numboard.setVisible(true);
                        nflag = true;
                    } else {
                        numboard.setVisible(false);
                        nflag = false;
                    }
                    break;
                case 6: //Bonus
                    // The bonus box checks only once per second of built-up time and keeps the
                    // remainder. Update() forces an immediate check.
                    freshtime += delta;
                    if (freshtime > 1) {
                        freshtime -= 1;
                        // When cooldown slot 2 is over, the free box count and its badge show and
                        // nflag is set, so the button wobbles and accepts touches. Otherwise the
                        // timer shows and touches are refused.
                        if (SaveData.getInstance().isBoxCDOver()[2]) {
                            nflag = true;
                            time.setVisible(false);
                            timeboard.setVisible(false);
                            num.setVisible(true);
                            numboard.setVisible(true);
                            num.setText("" + SaveData.getInstance().getFreeBoxNum());
                        } else {
                            // Remaining time is 14400 minus getBoxCD()[2], printed as hh:mm:ss one
                            // digit at a time. A slot value of 10675 gives 3725: hour digits 0 and
                            // 1, minute digits 0 and 2, second digits 0 and 5, so "01:02:05".
                            int val = 14400 - SaveData.getInstance().getBoxCD()[2];//Remaining time
                            time.setText("" + (val / 36000) + val / 3600 % 10 + ":" + (val / 60 % 60 / 10) + val / 60 % 10 + ":" + (val % 60 / 10) + val % 60 % 10);
                            time.setVisible(true);
                            timeboard.setVisible(true);
                            num.setVisible(false);
                            numboard.setVisible(false);
                            nflag = false;
                        }
                    }
                    if (SaveData.getInstance().getGuideStep() > 7)
                        setVisible(true);
                    else setVisible(false);
                    break;
                case 7: {
                    // The local num hides the label field, so the label is reached as this.num. A
                    // count of 0 or less hides the number and badge and stops the wobble.
                    int num = SaveData.getInstance().getChallengeChance();
                    if (num <= 0) {
                        this.num.setVisible(false);
                        numboard.setVisible(false);
                        nflag = false;
                    } else {
                        this.num.setText("" + num);
                        this.num.setVisible(true);
                        numboard.setVisible(true);
                        nflag = true;
                    }
                    if (SaveData.getInstance().getGuideStep() > 10)
                        setVisible(true);
                    else setVisible(false);
                    break;
                }
                case 8://Upgrade stones
                    if (SaveData.getInstance().getGuideStep() > 9)
                        numboard.setVisible(true);
                    else numboard.setVisible(false);
                    if (StageData.getInstance().getitemnum <= 0)
                        num.setText("" + SaveData.getInstance().getUpgradePiecesNum());
                    else
                        num.setText("" + (SaveData.getInstance().getUpgradePiecesNum() - StageData.getInstance().itemnumdata[22]));
                    break;
                case 9://stars
                    // Shows current stars over the maximum, for example "12/30".
                    num.setText(SaveData.getInstance().getStarNum() + "/" + SaveData.getInstance().getMaxStarNum());
                    break;
                case 10://ADs HIDE
                    setVisible(false);
                    break;
                case 11://Achievement
                    // The badge and wobble follow the achievement menu's isAchieveGet.
                    if (am.isAchieveGet()) {
                        nflag = true;
                        numboard.setVisible(true);
                    } else {
                        nflag = false;
                        numboard.setVisible(false);
                    }
                    break;
            }
        }

        /**
         * Forces an immediate refresh: freshtime is reset and 1.1 is passed in. The bonus counter
         * therefore reaches 1.1, passes the 1-second check at once and keeps 0.1.
         */
        public void Update() {
            freshtime = 0;
            Update(1.1f);
        }

        /**
         * Wobble in three steps with accessor type 2 around the centre origin: to (0.9, 1.1), then
         * (1.05, 0.95), then back to (1, 1), 0.4 s in all.
         */
        public void setBtnMove() {
            setOrigin(Align.center);
            Timeline.createSequence().
                    push(Tween.to(this, 2, 0.15f).target(0.9f, 1.1f)).
                    push(Tween.to(this, 2, 0.1f).target(1.05f, 0.95f)).
                    push(Tween.to(this, 2, 0.15f).target(1.0f, 1.0f)).start(manager);
        }

        /**
         * Empty here; MapScreen's constructor overrides it to route "btnpress" into setBtnFunc.
         */
        public void notify(Object obj, String msg) {

        }

        public void dispose() {

        }

        /**
         * Update runs before the tween manager each frame. While nflag stays true, a wobble starts
         * every 1.5 s; subtracting 1.5 carries the leftover time over. movetime keeps its value
         * while nflag is false.
         */
        public void act(float delta) {
            super.act(delta);
            Update(delta);
            manager.update(delta);
            if (nflag) {
                movetime += delta;
                if(movetime >= 1.5f)
                {
                    movetime -= 1.5f;
                    setBtnMove();
                }
            }
        }
    }
}
