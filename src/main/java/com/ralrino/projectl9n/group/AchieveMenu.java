/*
 * Builds a 480 by 800 scene2d screen that lists achievement and mission entries in a scroll pane,
 * lets the player claim finished ones and pops up the reward. The outer group owns 22 SubBoard
 * rows: slots 0 to 16 form the achievement tab and 17 to 21 the mission tab. Each row's Fresh
 * reads SaveData for its own index and reports a state. The menu's Fresh gathers those states,
 * fills the progress label and red tab markers, reorders the rows and rebuilds the scrolled group.
 * Claiming a row writes SaveData, starts the GetItem popup and sends refresh back so the current
 * tab is rebuilt; the menu starts hidden until Show fills and reveals it.
 */
package com.ralrino.projectl9n.group;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class AchieveMenu extends Group implements Disposable , IBsuEventListener {
	
	/**
	 * Row boards indexed by achievement type: indices 0 to 16 belong to the achievement tab, 17 to
	 * 21 to the mission tab, and the index is also what each board passes to SaveData and
	 * FuncTools in its Fresh.
	 */
	private SubBoard[] sb = new SubBoard[22];
	
	private Image bboardtop = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "achieveupboard"));
	private Image bboardmid = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "achievemiddleboard"));
	private Image bboardbottom = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "achievebottomboard"));
	
	private Image backbtn = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_return"));
	
	private Image btnback0 , btnback1; 
	private Image achieve ,mission;
	/**
	 * Small markers on each tab, shown by Fresh when that tab has at least one entry ready to
	 * claim.
	 */
	private Image red1,red2;
	private Label progress , progressnum;

	/**
	 * Holds the visible rows; Fresh empties it and re-adds only shown rows, and it sits inside
	 * tbl, which the ScrollPane scrolls.
	 */
	private Group sgup;
	private Table tbl;
	private ScrollPane sp;
	
	private GetItem gi;
	/**
	 * Tab currently shown: 0 for achievements, 1 for missions. It is 0 until Fresh sets it, and
	 * the refresh callback from a row reuses it so a claim keeps the same tab.
	 */
	private int secmode;
	
	public AchieveMenu()
	{
		setBounds(0, 0,
				480,
				800);
		
		// The top board is anchored to the top edge and the middle one rests on the bottom board.
		bboardtop.setPosition(0, 800-bboardtop.getHeight());
		bboardmid.setPosition(0, bboardbottom.getHeight());
		bboardbottom.setPosition(0, 0);
		
		
		btnback0 = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "titleboard"));
		btnback1 = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "titleboard"));
		achieve = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "acheiv_ready"));
		mission = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "mission_ready"));
		red1 = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "redtipsmall"));
		red2 = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "redtipsmall"));
	
		btnback0.setPosition(120, 736 , Align.center);
		btnback1.setPosition(360, 736 , Align.center);
		achieve.setPosition(120, 736, Align.center);
		mission.setPosition(360, 736, Align.center);
		
		progress = WidgetFactory.getLabel(GameAssets.getInstance().new_commonwhite, "Progress:");
		// This text is replaced by achnum/maxnnum on every Fresh.
		progressnum = WidgetFactory.getLabel(GameAssets.getInstance().new_commonyellow, "3/30");
		progress.setSize(128, 32);
		progress.setAlignment(Align.center);
		progress.setFontScale(0.6f);
		progress.setPosition(208, 676 , Align.center);
		progressnum.setSize(128, 32);
		progressnum.setAlignment(Align.center);
		progressnum.setFontScale(0.45f);
		progressnum.setPosition(296, 676 , Align.center);
		
		sgup = new Group();
		for(int i = 0 ; i < 22;i++)
		{
			// Each row is an anonymous subclass so its refresh message, sent after a claim,
			// rebuilds the current tab through the outer Fresh.
			sb[i] = new SubBoard(){
				@Override
				public void notify(Object obj, String msg) {
					super.notify(obj, msg);
					if(msg.equals("refresh")){
						AchieveMenu.this.Fresh(secmode);
					}
				}
				
			};
			sgup.addActor(sb[i]);
			// Initial stacking by board height; Fresh later lays rows out again at a fixed
			// 136-unit pitch.
			sb[i].setPosition(0, i*sb[i].getHeight());
		}
		
		tbl = new Table();
		tbl.setSize(480, 560);
		sgup.setSize(480, 1600);
		tbl.add(sgup);
		sp = new ScrollPane(tbl);
		sp.setSize(480, 560);
		// The pane spans y 112 to 672, between the bottom board and the tab strip.
		sp.setPosition(0 , 112);
		
		
		// Add order is draw order: the pane goes after the middle board but before the top and
		// bottom boards, so rows scrolled past its edges are drawn under them.
		addActor(bboardmid);
		addActor(sp);
		addActor(bboardtop);
		addActor(bboardbottom);
		addActor(btnback0);
		addActor(btnback1);
		addActor(achieve);
		addActor(mission);
		addActor(progress);
		addActor(progressnum);
		
		addActor(red1);
		addActor(red2);
		red1.setVisible(false);
		red2.setVisible(false);
		red1.setPosition(184, 752 , Align.center);
		red2.setPosition(424, 752 , Align.center);
		
		backbtn.setOrigin(Align.center);
		backbtn.setPosition(384, 32 , Align.center);
		addActor(backbtn);
		achieve.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only a tab not already selected triggers Fresh. InputListener.touchDown returns
				// false by default, so both branches return false and no touchUp follows.
				if(secmode != 0){
					Fresh(0);
					return super.touchDown(event, x, y, pointer, button);
				}else
					return false;
			}
		});
		mission.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Same handling as the achievement tab, for mode 1.
				if(secmode != 1){
					Fresh(1);
					return super.touchDown(event, x, y, pointer, button);
				}else
					return false;
			}
		});
		backbtn.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				
				// Returning true below keeps this listener as the target for touchUp and
				// touchDragged of the same press.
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
				
				// Acts only when released inside the button's own bounds, so dragging off before
				// release cancels the press.
				if (x > 0
						&& x < event.getListenerActor().getWidth()
						&& y > 0
						&& y < event.getListenerActor().getHeight()) {
					// notify is empty in this class, so backtomap has an effect only where an
					// instance overrides it; the menu hides either way.
					AchieveMenu.this.notify(null,"backtomap");
					Hide();
					}
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				// Restores the size once the pointer leaves the button; moving back in does not
				// shrink it again.
				if(!( x > 0
						&& x < event.getListenerActor().getWidth()
						&& y > 0
						&& y < event.getListenerActor().getHeight())){
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1.0f);
				}
				
			}
		});
		
		// Added after every other child so the popup draws above the list; Fresh also calls
		// toFront on it after rebuilding.
		gi = new GetItem();
		addActor(gi);
		gi.setPosition(240, 416 , Align.center);
		// No Fresh has run yet at this point; Show fills and reveals the menu.
		Hide();
	}
	
	/**
	 * Rebuilds the list for tab amode: refreshes every row to set the tab markers, collects the
	 * selected tab's states, writes the progress count, sorts the slots, then re-adds the shown
	 * rows to sgup.
	 */
	public void Fresh(int amode)
	{
		int[] idxdata = new int[22];
		int[] statedata = new int[22];
		
		// -1 marks slots outside the selected tab; the sort passes below treat them like finished
		// rows.
		idxdata[0] = -1;
		idxdata[1] = -1;
		idxdata[2] = -1;
		idxdata[3] = -1;
		idxdata[4] = -1;
		idxdata[5] = -1;
		idxdata[6] = -1;
		idxdata[7] = -1;
		idxdata[8] = -1;
		idxdata[9] = -1;
		idxdata[10] = -1;
		idxdata[11] = -1;
		idxdata[12] = -1;
		idxdata[13] = -1;
		idxdata[14] = -1;
		idxdata[15] = -1;
		idxdata[16] = -1;
		idxdata[17] = -1;
		idxdata[18] = -1;
		idxdata[19] = -1;
		idxdata[20] = -1;
		idxdata[21] = -1;
		
		statedata[0] = -1;
		statedata[1] = -1;
		statedata[2] = -1;
		statedata[3] = -1;
		statedata[4] = -1;
		statedata[5] = -1;
		statedata[6] = -1;
		statedata[7] = -1;
		statedata[8] = -1;
		statedata[9] = -1;
		statedata[10] = -1;
		statedata[11] = -1;
		statedata[12] = -1;
		statedata[13] = -1;
		statedata[14] = -1;
		statedata[15] = -1;
		statedata[16] = -1;
		statedata[17] = -1;
		statedata[18] = -1;
		statedata[19] = -1;
		statedata[20] = -1;
		statedata[21] = -1;
		
		int stnum ;
		int maxnum;
		int maxnnum = 0;
		int achnum = 0;
		
		secmode = amode;
		
		// Both are emptied before re-adding, so rows not re-added below drop out of the list.
		tbl.clear();
		sgup.clear();
		
		red1.setVisible(false);
		red2.setVisible(false);
		
		// Mode 0 covers slots 0 to 16 (start 0, count 17); any other value covers 17 to 21 (start
		// 17, count 5).
		if(amode == 0){
			stnum = 0;
			maxnum = 17;
			
			achieve.setDrawable(new TextureRegionDrawable(
					FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "acheiv_select")));
			
			mission.setDrawable(new TextureRegionDrawable(
					FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "mission_ready")));
			
		}else{
			stnum = 17;
			maxnum = 5;
			
			achieve.setDrawable(new TextureRegionDrawable(
					FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "acheiv_ready")));
			
			mission.setDrawable(new TextureRegionDrawable(
					FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "mission_select")));
		}
		
		// All 22 rows are checked, not just the selected tab's, so a claimable mission lights red2
		// even while the achievement tab is shown.
		for(int i = 0 ; i < 22 ; i++)
		{
			if(sb[i].Fresh(i) == 1)
			{
				if(i < 17)
					red1.setVisible(true);
				else
					red2.setVisible(true);
			}
		}
		
		// maxnnum counts rows not yet past their last step and achnum those ready to claim; for
		// example 5 mission rows with one finished and two claimable give 2/4.
		for(int i = stnum ; i < stnum + maxnum;i++)
		{
			statedata[i] = sb[i].Fresh(i);
			idxdata[i] = i;
			if(statedata[i] != 3)
				maxnnum ++;
			if(statedata[i] == 1)
				achnum++;
		}
		progressnum.setText(achnum+"/"+maxnnum);
		
		// move shown entries ahead of empty or finished ones
		for(int i = 0 ; i < 22;i++)
		{
			// Each empty or finished slot is swapped with every later shown slot, so afterwards
			// the first maxnnum slots hold exactly the shown rows, though their order may change;
			// for example states -1,0,1 end as 1,0,-1.
			if(statedata[i] == -1 || statedata[i] ==3){
				for(int j =  i + 1 ; j < 22;j++)
				{
					if(!(statedata[j] == -1 || statedata[j] ==3))
					{
						int mid = statedata[j];
						statedata[j] = statedata[i];
						statedata[i] = mid;
						
						mid = idxdata[j];
						idxdata[j] = idxdata[i];
						idxdata[i] = mid;
					}
				}
			}
		}
		
		for(int i = 0 ; i < 22;i++)
		{
			// A claimable slot takes the state of the first later locked row, so within the shown
			// block locked rows (0) end in lower slots and claimable rows (1) in higher ones; for
			// example 1,0,0 ends as 0,0,1, with the indices reordered too.
			if(statedata[i] == 1){
				for(int j =  i + 1 ; j < 22;j++)
				{
					if(statedata[j] == 0)
					{
						int mid = statedata[j];
						statedata[j] = statedata[i];
						statedata[i] = mid;
						
						mid = idxdata[j];
						idxdata[j] = idxdata[i];
						idxdata[i] = mid;
					}
				}
			}
		}
		// Rows are stacked from y 0 upward, so higher slots, where claimable rows were sorted, sit
		// higher in the group, whose height fits exactly maxnnum rows.
		sgup.setSize(480, maxnnum*136);
		for (int i = 0; i < maxnnum; i++) {
			sgup.addActor(sb[idxdata[i]]);
			sb[idxdata[i]].setPosition(0, i*136);
		}

		// The table was cleared above, so sgup must be added back for the pane to show it.
		tbl.add(sgup);
		gi.toFront();
	}
	
	/**
	 * True when any of the 22 rows, in either tab, is ready to claim; each check runs the row's
	 * Fresh, so row labels and cached state are updated as a side effect.
	 */
	public boolean isAchieveGet()
	{
		boolean flag = false;
		for(int i = 0 ; i < 22 ; i++)
		{
			if(sb[i].Fresh(i) == 1) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Always opens on the achievement tab and hides any leftover reward popup before bringing the
	 * menu to the front.
	 */
	public void Show()
	{
		setVisible(true);
		Fresh(0);
		gi.ClearData();
		toFront();
	}

	
	public void Hide()
	{
		setVisible(false);
	}
	
	@Override
	public void dispose() {
		
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		
	}

	@Override
	public void notify(Object obj, String msg) {
		
	}
	
	/**
	 * Inner, not static, so each board reaches the enclosing menu's gi popup when a reward is
	 * claimed; it can only be built through an AchieveMenu instance.
	 */
	public class SubBoard extends Group implements Disposable , IBsuEventListener
	{
		
		//achievement type
		public static final int TYPE_KILL = 0;
		public static final int TYPE_STAGECLEAR = 1;
		public static final int TYPE_LOGIN = 2;
		public static final int TYPE_KILLBOSS = 3;
		public static final int TYPE_OPENLBOX = 4;
		public static final int TYPE_OPENNBOX = 5;
		public static final int TYPE_UPGRADE = 6;
		public static final int TYPE_CHARNUM = 7;
		public static final int TYPE_OPENFBOX = 8;
		public static final int TYPE_LVCHARNUM = 9;
		public static final int TYPE_COMBO = 10;
		public static final int TYPE_POWERSTART = 11;
		public static final int TYPE_STARNUM = 12;
		public static final int TYPE_SPSTAGE = 13;
		public static final int TYPE_CHALLENGE = 14;
		public static final int TYPE_VITBUY = 15;
		public static final int TYPE_ADSWATCH = 16;
		public static final int TYPE_OPENBOXD = 17;
		public static final int TYPE_CHALLENGED = 18;
		public static final int TYPE_STAGEPASSD = 19;
		public static final int TYPE_SPSTAGED = 20;
		public static final int TYPE_OPENFBOXD = 21;
		
		//state
		public static final int STATE_LOCK = 0;
		/**
		 * Fresh returns only STATE_LOCK, STATE_ACHIEVE or STATE_NULL; the menu counts the last as
		 * finished and leaves it out of the list.
		 */
		public static final int STATE_ACHIEVE = 1;
		public static final int STATE_CLEAR = 2;
		public static final int STATE_NULL = 3;
		
		//item type
		public static final int ITEM_KEY = 0;
		public static final int ITEM_LKEY = 1;
		public static final int ITEM_GOLD = 2;
		public static final int ITEM_JEWEL = 3;
		public static final int ITEM_TICKET = 4;
		public static final int ITEM_VIT = 5;
		/**
		 * Bonus types index aitem, so ITEM_UPIECE, 22, picks the last entry there.
		 */
		public static final int ITEM_UPIECE = 22;
		
		/**
		 * State from the last Fresh; the claim button accepts presses only when it is
		 * STATE_ACHIEVE.
		 */
		private int astate;
		
		/**
		 * Type, bonus kind and bonus amount of the current step, cached by Fresh for the claim
		 * handler; Fresh leaves them unchanged once a row is past its last step.
		 */
		private int achtype;
		private int itemtype;
		private int itemnum;
		
		private Image backboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "content_board"));
		
		/**
		 * Indexed by achievement type, 0 to 21, for the row title.
		 */
		public String[] aname = {
				"Kill Enemy"
				,"Stage challenge"
				,"Continous login"
				,"Boss killer"
				,"Golden Chest"
				,"Silver Chest"
				,"Char Upgrade"
				,"Gain Chars"
				,"Gain Gift box"
				,"Upgrade army"
				,"Combo"
				,"Ultra skill"
				,"Gain stars"
				,"Specail Challenge"
				,"Limited Challenge"
				,"Buy Stamina"
				,"Ads view"
				,"Open Chest"
				,"Daily Challenge"
				,"Stage Experience"
				,"Special Challenge"
				,"Get Gifts" 
				,"name23" 
				};
		
		/**
		 * Set first by Fresh, then overwritten by the type's switch case for any row still in
		 * progress, so these show only on finished rows.
		 */
		public String[] atips = {
				"tips"
				,"tips"
				,"tips"
				,"tips"
				,"tips"
				,"tips"
				,"tips"
				,"tips"
				,"tips"
				,"tips"
				,"tips"
				,"tips"
				,"tips"
				,"tips"
				,"tips"
				,"tips"
				,"tips"
				,"tips"
				,"tips"
				,"tips"
				,"tips"
				,"tips" 
				,"tips"
				};
				
		/**
		 * Indexed by the bonus type from FuncTools.getAchBonusType to pick the reward icon.
		 */
		public String[] aitem = {
						"icon_key",
						"icon_luxkey",
						"icon_goldpack",
						"icon_jewelpack",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"crystal1"};
						
		private Image bonusimg;
		private Image btn;
		private Label title;
		private Label progress;
		private Label bonusnum;
		private Label tips;
		
		/**
		 * The row takes the size of its background image, which the outer constructor uses for the
		 * initial stacking.
		 */
		public SubBoard()
		{
			addActor(backboard);
			setSize(backboard.getWidth(), backboard.getHeight());
			bonusimg = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "icon_goldpack"));
			btn = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_recieve"));
			title = WidgetFactory.getLabel(GameAssets.getInstance().new_commongreen, "title");
			progress = WidgetFactory.getLabel(GameAssets.getInstance().new_commonyellow, "13/20");
			bonusnum = WidgetFactory.getLabel(GameAssets.getInstance().new_commonwhite, "100");
			tips = WidgetFactory.getLabel(GameAssets.getInstance().new_commonwhite, "test test test test test test test test test test test test test test test ");

			title.setSize(96, 32);
			title.setAlignment(Align.left | Align.top);
			title.setOrigin(Align.center);
			title.setFontScale(0.6f,0.8f);
			title.setPosition(16, 84);
			progress.setSize(96, 32);
			progress.setAlignment(Align.center);
			progress.setOrigin(Align.center);
			progress.setFontScale(0.5f);
			progress.setPosition(224, 100 , Align.center);
			tips.setSize(224 , 64);
			tips.setAlignment(Align.left | Align.top);
			tips.setOrigin(Align.center);
			tips.setFontScale(0.55f);
			tips.setWrap(true);
			tips.setPosition(144, 48 , Align.center);
			
			bonusimg.setOrigin(Align.center);
			bonusimg.setScale(0.8f);
			bonusimg.setPosition(300, 68 , Align.center);
			bonusnum.setSize(64, 32);
			bonusnum.setAlignment(Align.center);
			bonusnum.setOrigin(Align.center);
			bonusnum.setFontScale(0.5f);
			bonusnum.setPosition(300, 52 , Align.center);
			btn.setPosition(400, 64 , Align.center);
			
			addActor(btn);
			addActor(bonusimg);
			addActor(bonusnum);
			addActor(title);
			addActor(progress);
			addActor(tips);
			
			btn.addListener(new InputListener()
			{
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Presses are refused unless the row is ready to claim, so locked rows get no
					// press feedback and no touchUp.
					if(astate != STATE_ACHIEVE){
						return false;
					}else
					{
						GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1.0f);
						event.getListenerActor().setOrigin(Align.center);
						event.getListenerActor().setScale(0.9f);
					
						return true;
					}
					
				}
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1.0f);
					
					if (x > 0
							&& x < event.getListenerActor().getWidth()
							&& y > 0
							&& y < event.getListenerActor().getHeight()) {
						// The step is saved first, so the refresh below reads the new step and the
						// row shows its next target or leaves the list.
						SaveData.getInstance().setAchieveStep(achtype);
						// The amount goes to the SaveData setter chosen by the bonus kind cached
						// in Fresh.
						switch(itemtype)
						{
							case ITEM_KEY:
								SaveData.getInstance().setKeyNum(itemnum);
								break;
							case ITEM_LKEY:
								SaveData.getInstance().setGoldKeyNum(itemnum);
								break;
							case ITEM_GOLD:
								SaveData.getInstance().setGoldNum(itemnum);
								break;
							case ITEM_JEWEL:
								SaveData.getInstance().setJewelNum(itemnum);
								break;
							case ITEM_TICKET:
								break;
							case ITEM_VIT:
								break;
							case ITEM_UPIECE:
								SaveData.getInstance().setUpgradePiecesNum(itemnum);
								break;
						}
						// gi is the enclosing menu's popup; the refresh message goes to this row's
						// notify, which the menu's anonymous subclass turns into a rebuild of the
						// current tab.
						gi.Fresh(itemtype, itemnum);
						SubBoard.this.notify(null,"refresh");
						RalriNoSystem.game.notify(achtype, "achieveget");
						
					}
				}
				@Override
				public void touchDragged(InputEvent event, float x, float y,
						int pointer) {
					super.touchDragged(event, x, y, pointer);
					if(!( x > 0
							&& x < event.getListenerActor().getWidth()
							&& y > 0
							&& y < event.getListenerActor().getHeight())){
						event.getListenerActor().setOrigin(Align.center);
						event.getListenerActor().setScale(1.0f);
					}	
				}
			});
		
		}
		
		/**
		 * Loads the row for type atype from SaveData and returns its state: STATE_NULL when the
		 * saved step has reached FuncTools' maximum, else STATE_ACHIEVE when the count meets the
		 * step's target, else STATE_LOCK. For example a saved count of 13 against a target of 20
		 * shows 13/20 and returns STATE_LOCK.
		 */
		public int Fresh(int atype)
			{
			int nstep = SaveData.getInstance().getAchieveStep(atype);
			int nnum ;
			int nmnum ;
			
			title.setText(aname[atype]);
			tips.setText(atips[atype]);
			
			// A finished row returns early with its earlier cached bonus, but its title and atips
			// text were already set above.
			if(nstep >= FuncTools.getAchMaxStep(atype))
			{
				astate = STATE_NULL;
				return astate;
			}else{
			
				achtype = atype;
				
				itemtype = FuncTools.getAchBonusType(atype, nstep);
				
				nnum = SaveData.getInstance().getAchieveNum(atype);
				nmnum = FuncTools.getAchMaxNum(atype, SaveData.getInstance().getAchieveStep(atype));
				itemnum = FuncTools.getAchBonusNum(atype, nstep);
				// The target is met at equality too, so 20 of 20 is claimable.
				if(nnum >= nmnum)
				{
					astate = STATE_ACHIEVE;
					btn.setDrawable(new TextureRegionDrawable(
							FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_recieve")));
				}else{
					astate = STATE_LOCK;
					btn.setDrawable(new TextureRegionDrawable(
							FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_recieveing")));
				}
			
				progress.setText(nnum+"/"+nmnum);
				bonusnum.setText(""+FuncTools.getAchBonusNum(atype, nstep));
				bonusimg.setDrawable(new TextureRegionDrawable(
						FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, aitem[FuncTools.getAchBonusType(atype,nstep)])));
				// Covers all 22 types, so every in-progress row's tips text comes from here; the
				// last four cases use fixed counts in the text rather than nmnum.
				switch(atype)
				{
					case TYPE_KILL:
						tips.setText("Killed "+nmnum+" enemies");
						break;
					case TYPE_STAGECLEAR:
						tips.setText("Clear "+nmnum+" stage points");
						break;
					case TYPE_LOGIN:
						tips.setText("Experience "+nmnum+" days");
						break;
					case TYPE_KILLBOSS:
						tips.setText("Killed "+nmnum+" bosses");
						break;
					case TYPE_OPENLBOX:
						tips.setText("Opened "+nmnum+" luxery chests");
						break;
					case TYPE_OPENNBOX:
						tips.setText("Opened "+nmnum+" normal chests");
						break;
					case TYPE_UPGRADE:
						tips.setText("Upgrade caractors "+nmnum+" times");
						break;
					case TYPE_CHARNUM:
						tips.setText("Gained "+nmnum+" caractors");
						break;
					case TYPE_OPENFBOX:
						tips.setText("Opened "+nmnum+" gift boxes");
						break;
					case TYPE_LVCHARNUM:
						tips.setText("Get a level "+nmnum+" caractors");
						break;
					case TYPE_COMBO:
						tips.setText("Get "+nmnum+" combo");
						break;
					case TYPE_POWERSTART:
						tips.setText("Start-up ultra skill "+nmnum+" times");
						break;
					case TYPE_STARNUM:
						tips.setText("Gained "+nmnum+" stars");
						break;
					case TYPE_SPSTAGE:
						tips.setText("Pass specail stage "+nmnum+" times");
						break;
					case TYPE_CHALLENGE:
						tips.setText("Get to "+nmnum+" waves in challenge mode");
						break;
					case TYPE_VITBUY:
						tips.setText("Buy stamina "+nmnum+" times");
						break;
					case TYPE_ADSWATCH:
						tips.setText("View ads "+nmnum+" times");
						break;
					case TYPE_OPENBOXD:
						tips.setText("Open chests "+nmnum+" times");
						break;
					case TYPE_CHALLENGED:
						tips.setText("Play challenge mode two times");
						break;	
					case TYPE_STAGEPASSD:
						tips.setText("Pass any stages five times");
						break;	
					case TYPE_SPSTAGED:
						tips.setText("Play specail stage one time");
						break;	
					case TYPE_OPENFBOXD:
						tips.setText("Open free gift box three times");
						break;	
				}
				return astate;
			}
		}

		@Override
		public void notify(Object obj, String msg) {
			
		}

		@Override
		public void dispose() {
			
		}
	}
	
	/**
	 * Reward popup shared by all rows: shows an icon and an amount, animated by its own
	 * TweenManager, which act advances each frame.
	 */
	public class GetItem extends Group implements Disposable ,IBsuEventListener
	{
		
		private Group ngp;
		private TweenManager manager = new TweenManager();
		
		public String[] aitem = {
						"icon_key",
						"icon_luxkey",
						"icon_goldpack",
						"icon_jewelpack",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"space",
						"crystal1"};
		
		public GetItem()
		{
			// registerAccessor is static in the tween engine, so this registration applies to
			// every Actor tween, not only this popup.
			Tween.registerAccessor(Actor.class, new ActorAccessor());
			setSize(128,64);
			icon = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "icon_goldpack"));
			num = WidgetFactory.getLabel(GameAssets.getInstance().new_commonwhite, "X 100");
			icon.setSize(48, 48);
			icon.setOrigin(Align.center);
			icon.setPosition(24, 32, Align.center);
			num.setSize(64, 64);
			num.setAlignment(Align.left);
			num.setOrigin(Align.center);
			num.setPosition(96, 32, Align.center);
			setOrigin(Align.center);
			setPosition(240, 416, Align.center);
			
			addActor(icon);
			addActor(num);
			setVisible(false);
		}
		
		/**
		 * Stops any running animation first so a quick second claim restarts from scale 0, and
		 * resets the color left by an earlier run. The sequence lasts 0.2 + 0.2 + 1.0 + 1.0 = 2.4
		 * seconds and leaves the popup visible; only ClearData hides it.
		 */
		public void Fresh(int type , int inum)
		{
			manager.killAll();
			icon.setDrawable(new TextureRegionDrawable(
					FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, aitem[type])));
			num.setText(" X "+inum);
			setScale(0);
			setColor(Color.WHITE);
			toFront();
			setVisible(true);
			// pop up in scale, hold, then fade out
			Timeline.createSequence()
			.push(Tween.to(this, 5, 0.2f).target(1.5f))
			.push(Tween.to(this, 5, 0.2f).target(1.0f))
			.pushPause(1.0f)
			.push(Tween.to(this, 4, 1.0f).target(0.0f))
	
			.start(manager);
		}
		
		/**
		 * Hides the popup and drops pending tweens; Show calls it so reopening the menu shows no
		 * stale reward.
		 */
		public void ClearData()
		{
			setVisible(false);
			manager.killAll();
		}
		
		
		
		@Override
		public void notify(Object obj, String msg) {
			
		}

		@Override
		public void dispose() {
			
		}
		/**
		 * Without manager.update here the timeline started by Fresh would never advance.
		 */
		@Override
		public void act(float delta) {
			super.act(delta);
			manager.update(delta);
		}
		
		/**
		 * Declared here but assigned in the constructor before any use.
		 */
		private Image icon;
		private Label num;
	}
	

}
