/*
 * Builds a scrollable shop overlay: a 480x1664 content group of ad-view buttons, gold packs (item
 * indices 0-2), jewel packs (3-8) and two more jewel-priced items (9-10) sits in a ScrollPane
 * under a fixed title bar, balance labels and a return button. Tapping an item or its badge
 * reports jewel packs to RalriNoSystem.game as "buyjewel0" to "buyjewel5" and routes every other
 * index through BuyGold, while the ad buttons record showadstype and send "showads". Show and Hide
 * toggle visibility and showflag, and act redraws the balances, countdowns and badges every frame
 * from SaveData. The constructor hides the shop and then runs Init, which resets the flags and
 * label texts.
 */
package com.ralrino.projectl9n.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class Shop extends Group implements Disposable,IBsuEventListener {
	
	//标记变量
	private boolean viewflag;
	/**
	 * Shared by every item and badge listener: it is set on an accepted touchDown and cleared on
	 * touchUp, so while one item is held, touchDown on any item returns false and cannot start a
	 * second purchase.
	 */
	private boolean touchflag;
	/**
	 * Mirrors the visibility set by Show and Hide; CancelBack reads it to decide whether a back
	 * request closes the shop.
	 */
	private boolean showflag;
	//弹窗
	private Image[] backboard = new Image[4];
	private Image[] itemboard = new Image[4];
	private Image[] itemtitleboard = new Image[3];
	/**
	 * Indices 0-2 are gold packs, 3-8 are jewel packs and 9-10 are further items; the listeners
	 * and BuyGold rely on this split, and each image's actor name is its index.
	 */
	private Image[] item = new Image[11];
	private Image[] itemtitle = new Image[3];
	private Image[] viewbtn = new Image[2];
	private String[] picname = new String[0];
	private Label[] itemprice = new Label[11];
	/**
	 * Quantity labels; getJewelPackNum parses entries 3-8 back into numbers, so those texts must
	 * stay plain integers.
	 */
	private Label[] itemnum = new Label[11];
	private Label[] iteminfo = new Label[3];
	private Group maingroup = new Group();
	private Image line;
	private Image fboard;
	/**
	 * Badge drawn over each item, carrying the same name and the same purchase listener as its
	 * item; refresh shows it only on jewel packs that have never been bought.
	 */
	private Image newimg[] = new Image[11];
	private Image dblimg[] = new Image[11];
	//广告相关
	private Label[] adsitemnum = new Label[2];
	private Label[] time = new Label[2];
	/**
	 * Each group holds one countdown label so it can be rotated about its centre; the groups
	 * appear in place of the ad buttons after an ad is requested.
	 */
	private Group[] tgp = new Group[2];	
	//页面
	private Image title;
	private Image back;
	private Label jewelnum;
	private Label goldnum;
	private Table tbl;
	private ScrollPane sp;
	
	//购买广告类型
	public int showadstype;
	
	/**
	 * Loads every image from the UI atlas, stacks the content inside maingroup, wraps it in a
	 * Table and ScrollPane, attaches the listeners, then hides itself and calls Init, which
	 * replaces the label texts set here.
	 */
	public Shop(){
		//设置场景属性
		maingroup.setBounds(0, 0, 480, 1664);
		//背板
		backboard[0] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"wall"));
		backboard[1] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"wall"));
		backboard[2] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"wall"));
		backboard[3] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"wall"));
		//绘图元素
		item[0] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"gold1"));
		item[1] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"gold2"));
		item[2] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"gold3"));
		
		item[3] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"jewel1"));
		item[4] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"jewel2"));
		item[5] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"jewel3"));
		item[6] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"jewel4"));
		item[7] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"jewel5"));
		item[8] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"jewel6"));
                
		item[9] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"shopitem1"));
		item[10] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"shopitem2"));
                
		//标题
		itemtitle[0] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"text_item"));
		itemtitle[1] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"text_gold"));
		itemtitle[2] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"text_jewel"));
		//标题板
		itemtitleboard[0] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"titlebar"));
		itemtitleboard[1] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"titlebar"));
		itemtitleboard[2] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"titlebar"));
		//内容板
		itemboard[0] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"contentbg"));
		itemboard[1] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"contentbg"));
		itemboard[2] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"contentbg"));
		itemboard[3] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"contentbg"));
		//板材一
		fboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"mainback1"));
		//观看按钮
		viewbtn[0] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"btn_view1"));
		viewbtn[1] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"btn_view2"));
		//返回按钮
                back = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"btn_return"));
		//分割线
		line  = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"shopupperbar"));
		//标题板
		title = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"mainback2"));
		//添加元素
		addActor(backboard[0]);
		addActor(backboard[1]);
		addActor(backboard[2]);
		addActor(backboard[3]);
		// Add order is draw order: itemboard[3] goes in before itemboard[2] because it is later
		// placed 36 px up into it and must sit underneath, and the boards come before the titles
		// and items so those draw on top.
		maingroup.addActor(itemboard[3]);
		maingroup.addActor(itemboard[2]);
		maingroup.addActor(itemboard[0]);
		maingroup.addActor(itemboard[1]);
		maingroup.addActor(itemtitleboard[0]);
		maingroup.addActor(itemtitleboard[1]);
		maingroup.addActor(itemtitleboard[2]);
		maingroup.addActor(itemtitle[0]);
		maingroup.addActor(itemtitle[1]);
		maingroup.addActor(itemtitle[2]);
		maingroup.addActor(fboard);
		maingroup.addActor(viewbtn[0]);
		maingroup.addActor(viewbtn[1]);
		maingroup.addActor(item[0]);
		maingroup.addActor(item[1]);
		maingroup.addActor(item[2]);
		maingroup.addActor(item[3]);
		maingroup.addActor(item[4]);
		maingroup.addActor(item[5]);
		maingroup.addActor(item[6]);
		maingroup.addActor(item[7]);
		maingroup.addActor(item[8]);
                maingroup.addActor(item[9]);
                maingroup.addActor(item[10]);
                
		//item价格
		for(int i=0;i<11;i++){
			// Each item gets its price label, then its badge, then its quantity label, so the
			// quantity draws above the badge.
			itemprice[i] = WidgetFactory.getLabel(GameAssets.getInstance().new_commonwhite, "999");
			maingroup.addActor(itemprice[i]);
			newimg[i] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"doubleclip"));
			maingroup.addActor(newimg[i]);
			// Jewel packs (3-8) use the blue font for their quantity; all others use yellow.
			if(i>=3&&i<=8)itemnum[i] = WidgetFactory.getLabel(GameAssets.getInstance().new_commonblue, "999");
			else itemnum[i] = WidgetFactory.getLabel(GameAssets.getInstance().new_commonyellow, "999");
			maingroup.addActor(itemnum[i]);
		}
		//信息
		jewelnum = WidgetFactory.getLabel(GameAssets.getInstance().new_commonwhite, "999");
		jewelnum.setFontScale(0.6f, 0.75f);
		goldnum = WidgetFactory.getLabel(GameAssets.getInstance().new_commonwhite, "999");
		goldnum.setFontScale(0.6f, 0.75f);
		//广告显示剩余时间
		adsitemnum[0] = WidgetFactory.getLabel(GameAssets.getInstance().new_commonwhite, "999");
		adsitemnum[1] = WidgetFactory.getLabel(GameAssets.getInstance().new_commonwhite, "999");
		time[0] = WidgetFactory.getLabel(GameAssets.getInstance().new_commonwhite, "999");
		time[0].setFontScale(0.65f,0.9f);
                
		time[1] = WidgetFactory.getLabel(GameAssets.getInstance().new_commonwhite, "999");
		time[1].setFontScale(0.65f,0.9f);
                
		tgp[0] = new Group();
		tgp[1] = new Group();
		tgp[0].setSize(96,32);
		tgp[1].setSize(96,32);
		tgp[0].addActor(time[0]);
		tgp[1].addActor(time[1]);
		maingroup.addActor(tgp[0]);
		maingroup.addActor(tgp[1]);
		maingroup.addActor(adsitemnum[0]);
		maingroup.addActor(adsitemnum[1]);
		
		//初始化位置
		backboard[0].setPosition(0,800-backboard[0].getHeight());
		backboard[1].setPosition(0,backboard[0].getY()-backboard[1].getHeight());
		backboard[2].setPosition(0,backboard[1].getY()-backboard[2].getHeight());
		backboard[3].setPosition(0,backboard[2].getY()-backboard[3].getHeight());
		tbl = new Table();
		tbl.setSize(480,1664);
		tbl.add(maingroup);
		sp = new ScrollPane(tbl);
		// Shows 712 of the 1664 content pixels, from y 88 up to 800; with overscroll off, the
		// content stops hard at both ends.
		sp.setSize(480,712);
		sp.setOverscroll(false, false);
		addActor(sp);
		sp.setPosition(0,88);
		addActor(back);
		addActor(line);
		addActor(title);
		addActor(goldnum);
		addActor(jewelnum);
		title.setPosition(0, 800-title.getHeight());
		line.setPosition(0, 68);
		// Alignment value 1 is Align.center, so the button is placed by its centre at (384, 36).
		back.setOrigin(1);
		back.setPosition(384, 36,1);
		// Content is laid out top-down from the ad panel at the top of the 1664-high group, and
		// each section takes its Y from the one above, so changing a texture's height shifts
		// everything beneath it.
		fboard.setPosition(240-fboard.getWidth()/2, 1664-fboard.getHeight());
		viewbtn[0].setPosition(136-viewbtn[0].getWidth()/2, fboard.getY()+40);
		viewbtn[1].setPosition(344-viewbtn[0].getWidth()/2, fboard.getY()+40);
		adsitemnum[0].setAlignment(1);
		adsitemnum[0].setSize(96,32);
		adsitemnum[0].setOrigin(1);
		adsitemnum[0].setPosition(160, viewbtn[0].getY()+104,1);
		adsitemnum[1].setAlignment(1);
		adsitemnum[1].setSize(96,32);
		adsitemnum[1].setOrigin(1);
		adsitemnum[1].setPosition(324, viewbtn[0].getY()+104,1);
		time[0].setText("00:00");
		time[1].setText("00:00");
		time[0].setAlignment(1);
		time[0].setSize(96, 32);
		time[0].setOrigin(1);
		// Centred at (48,16), the middle of its 96x32 group, so the group's ±5 degree rotation
		// turns the text about its own centre.
		time[0].setPosition(48,16,1);
		time[1].setAlignment(1);
		time[1].setSize(96,32);
		time[1].setOrigin(1);
		time[1].setPosition(48,16,1);
		tgp[0].setOrigin(1);
		tgp[1].setOrigin(1);
		tgp[0].setPosition(136, viewbtn[0].getY()+40,1);
		tgp[1].setPosition(344, viewbtn[0].getY()+40,1);
		tgp[0].setRotation(5);
		tgp[1].setRotation(-5);
		// Alignment 8 is Align.left, so the balances grow rightward from a fixed left edge as
		// digits are added.
		jewelnum.setAlignment(8);
		jewelnum.setSize(96, 32);
		jewelnum.setOrigin(1);
		jewelnum.setPosition(368, 696,1);
		goldnum.setAlignment(8);
		goldnum.setSize(96,32);
		goldnum.setOrigin(1);
		goldnum.setPosition(192, 696,1);
		itemtitleboard[0].setPosition(0, fboard.getY()+16-itemtitleboard[0].getHeight());
		itemboard[0].setPosition(0, fboard.getY()-itemboard[0].getHeight()-20);
		itemtitle[0].setPosition(240-itemtitle[0].getWidth()/2,itemtitleboard[0].getY());
                item[9].setPosition(64, itemboard[0].getY()+58);
                item[10].setPosition(272, itemboard[0].getY()+58);
                
		itemtitleboard[1].setPosition(0, itemboard[0].getY()-itemtitleboard[1].getHeight());
		itemboard[1].setPosition(0, itemboard[0].getY()-itemboard[1].getHeight()-36);
		itemtitle[1].setPosition(240-itemtitle[1].getWidth()/2,itemtitleboard[1].getY());
		item[0].setPosition(8, itemboard[1].getY()+58);
		item[1].setPosition(168, itemboard[1].getY()+58);
		item[2].setPosition(328, itemboard[1].getY()+58);
		itemtitleboard[2].setPosition(0, itemboard[1].getY()-itemtitleboard[2].getHeight());
		itemboard[2].setPosition(0, itemboard[1].getY()-itemboard[2].getHeight()-36);
		// Unlike the other boards, the second jewel row board is raised by 36 px, so it overlaps
		// the first jewel board.
		itemboard[3].setPosition(0, itemboard[2].getY()-itemboard[3].getHeight()+36);
		itemtitle[2].setPosition(240-itemtitle[2].getWidth()/2,itemtitleboard[2].getY());
		item[3].setPosition(8, itemboard[2].getY()+58);
		item[4].setPosition(168, itemboard[2].getY()+58);
		item[5].setPosition(328, itemboard[2].getY()+58);
		item[6].setPosition(8, itemboard[3].getY()+58);
		item[7].setPosition(168, itemboard[3].getY()+58);
		item[8].setPosition(328, itemboard[3].getY()+58);
		for (int i=0;i<11;i++){
			// The index stored as the actor name is what both listeners parse back to choose the
			// purchase.
			item[i].setName(i+"");newimg[i].setName(i+"");
			// The badge is centred horizontally on its item and placed 28 px above the item's
			// vertical centre.
			newimg[i].setPosition(item[i].getX()+item[i].getWidth()/2, item[i].getY()+item[i].getHeight()/2+28,1);
			itemprice[i].setAlignment(1);
			itemprice[i].setSize(96,32);
			itemprice[i].setOrigin(1);
			// Jewel pack prices are centred 4 px right of the item centre; all other prices sit 12
			// px further left.
			if(i>=3&&i<=8)itemprice[i].setPosition(item[i].getX()+item[i].getWidth()/2+4, item[i].getY()+36,1);
			else itemprice[i].setPosition(item[i].getX()+item[i].getWidth()/2+4-12, item[i].getY()+36,1);
			itemnum[i].setAlignment(1);
			itemnum[i].setSize(96, 32);
			itemnum[i].setOrigin(1);
			itemnum[i].setPosition(item[i].getX()+item[i].getWidth()/2, item[i].getY()+item[i].getHeight()-20,1);
			//物品购买
			item[i].addListener(new InputListener(){
				public boolean touchDown(InputEvent event, float x, float y, int pointer,int button) {
					boolean ret = true;
					// A second touch while one is already held is rejected, and no sound plays for
					// it.
					if(touchflag == true)ret = false;
					else{touchflag = true;
					GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1f);}
					return ret;
				}
				
				public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
					super.touchUp(event, x, y, pointer, button);
					if(touchflag == true){
						// Only a release inside the image counts; dragging off and releasing
						// cancels the purchase but still clears touchflag.
						if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight()){
							int idx = Integer.valueOf(event.getListenerActor().getName());
							if(idx>=3&&idx<=8){
								// Jewel packs are reported with a zero-based pack number, e.g.
								// item 5 sends "buyjewel2".
								RalriNoSystem.game.notify(null,"buyjewel"+(idx-3));
							}else {BuyGold(idx);}
						}
						touchflag = false;
					}
				}
				
				public void touchDragged(InputEvent event, float x, float y, int pointer) {
					super.touchDragged(event, x, y, pointer);
					
				}});
				//首购图片触发事件
				newimg[i].addListener(new InputListener(){
					public boolean touchDown(InputEvent event, float x, float y, int pointer,int button) {
						boolean ret = true;
						if(touchflag == true)ret = false;
						else{touchflag = true;
						GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1f);
						}
						return ret;
					}
					
					public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
						super.touchUp(event, x, y, pointer, button);
						if(touchflag)
						{
							if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight())
							{
								int idx = Integer.valueOf(event.getListenerActor().getName());
								if(idx>=3&&idx<=8)
								{
									RalriNoSystem.game.notify(null,"buyjewel"+(idx-3));
								}else {
                                                                    BuyGold(idx);
                                                                }
							}
							touchflag = false;
						}
					}
					
					public void touchDragged(InputEvent event, float x, float y, int pointer) {
					super.touchDragged(event, x, y, pointer);
					}
				});
		}
		//按钮事件
		back.addListener(new InputListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer,int button) {
				event.getListenerActor().setOrigin(1);
				event.getListenerActor().setScale(0.9f);
				GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1f);
				return true;
			}
			
			public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(1);
				event.getListenerActor().setScale(1f);
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight()){
					Hide();
				}
			}
			
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight()){
				}
				else
				{
					event.getListenerActor().setOrigin(1);
					event.getListenerActor().setScale(1f);
				}
			}
		});
		
		viewbtn[0].addListener(new InputListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer,int button) {
				boolean ret = false;
				// A press is accepted only while viewflag is true, and the flag is cleared at
				// once, so both ad buttons ignore touches until setViewFlag(true) runs, even if
				// this press is released outside.
				if(viewflag == true){
					viewflag = false;
					event.getListenerActor().setOrigin(1);
					event.getListenerActor().setScale(0.9f);
					GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1f);
					ret = true;
				}else ret = false;
				return ret;
			}
			
			public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(1);
				event.getListenerActor().setScale(1f);
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight()){
					// showadstype tells callers of getAdsType which of the two ad rewards was
					// requested; both buttons then turn fully transparent and the countdowns
					// appear.
					showadstype = 0;
					RalriNoSystem.game.notify(null,"showads");
					viewbtn[0].setColor(1,1,1,0);
					viewbtn[1].setColor(1,1,1,0);
					tgp[0].setVisible(true);
					tgp[1].setVisible(true);
				}
			}
			
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight()){
				}
				else
				{
					event.getListenerActor().setOrigin(1);
					event.getListenerActor().setScale(1f);
				}
			}
		});
		
		// Same as the first ad button, except that it sets showadstype to 1.
		viewbtn[1].addListener(new InputListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer,int button) {
				boolean ret = false;
				if(viewflag == true){
					viewflag=false;
					event.getListenerActor().setOrigin(1);
					event.getListenerActor().setScale(0.9f);
					GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1f);
					ret = true;
				}else ret = false;
				return ret;
			}
			
			public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(1);
				event.getListenerActor().setScale(1f);
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight()){
					showadstype = 1;
					RalriNoSystem.game.notify(null,"showads");
					viewbtn[0].setColor(1,1,1,0);
					viewbtn[1].setColor(1,1,1,0);
					tgp[0].setVisible(true);
					tgp[1].setVisible(true);
				}
			}
			
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight()){
				}
				else
				{
					event.getListenerActor().setOrigin(1);
					event.getListenerActor().setScale(1f);
				}
			}
		});
		//初始化
		setVisible(false);
		//默认属性
		Init();
	}
    //获取广告类型
    public int getAdsType()
    {
        return showadstype;
    }

	/** The jewels that jewel pack n's label shows. */
	public int getJewelPackNum(int n) {
		// Parses quantity label n+3, so n 0-5 maps to jewel packs 3-8; e.g. n = 2 reads
		// itemnum[5], which is "728" after Init. Text that isn't an integer makes Integer.valueOf
		// throw NumberFormatException.
		return Integer.valueOf(itemnum[n + 3].getText().toString());
	}

	//显示页面
	public void Show(int showtype){
		// Preset scroll offsets into the content. Any other showtype keeps the current scroll
		// position.
		// Laid out first, so the offsets are not clamped to 0 on the first open.
		sp.validate();
		// 0 scrolls to the top, and 1 and 2 jump to fixed offsets of 576 and 960 pixels down the
		// content.
		switch (showtype) {
		case 0:
			sp.setScrollY(0);
			break;
		case 1:
			sp.setScrollY(576);
			break;
		case 2:
			sp.setScrollY(960);
			break;
		default:
			break;
		}
                // The game is told that the shop opened before the shop becomes visible and is
                // brought in front of its sibling actors.
                RalriNoSystem.game.notify(null, "openshop");
		setVisible(true);
		toFront();
		showflag = true;
	}
	//隐藏页面
	public void Hide(){
		// Only the visibility and showflag change, so the scroll position and the other flags
		// carry over to the next Show.
		setVisible(false);
		showflag = false;	
	}
    //用宝石购买金币和道具
    public void BuyGold(int i)
    {
        // Compares the jewel balance with the price Init shows for that item (60, 210, 888, 120 or
        // 150) and passes either "notenoughjewel" or the matching purchase message to notify. For
        // example, a balance of 100 with i = 1 gives 100 < 210, so the message is
        // "notenoughjewel". Indices 3-8 and unknown indices match no case.
        switch (i)
        {
            case 0:
                    if(SaveData.getInstance().getJewelNum()<60) notify(null,"notenoughjewel");
                    else notify(null,"buygold1");
                    break;

            case 1:
                    if(SaveData.getInstance().getJewelNum()<210) notify(null,"notenoughjewel");
                    else notify(null,"buygold2");
                    break;

            case 2:
                    if(SaveData.getInstance().getJewelNum()<888) notify(null,"notenoughjewel");
                    else notify(null,"buygold3");
                    break;
            case 9:
                    if(SaveData.getInstance().getJewelNum()<120) notify(null,"notenoughjewel");
                    else notify(null,"buychips");
                    break;
            case 10:
                    if(SaveData.getInstance().getJewelNum()<150) notify(null,"notenoughjewel");
                    else notify(null,"buygoldenkey");
                    break;                
        }
    }

    public boolean getViewFlag()
    {
        return viewflag;
    }

    public void setViewFlag(boolean flag)
    {
        // true makes both ad buttons opaque and hides the countdowns, and false makes the buttons
        // transparent and shows the countdowns. The touch handlers read only viewflag, so the
        // alpha change alone does not block presses.
        viewflag = flag;
        if (viewflag == true)
        {
           viewbtn[0].setColor(1,1,1,1);
           viewbtn[1].setColor(1,1,1,1);
           tgp[0].setVisible(false);
           tgp[1].setVisible(false);
        }else {
           viewbtn[0].setColor(1,1,1,0);
           viewbtn[1].setColor(1,1,1,0);
           tgp[0].setVisible(true);
           tgp[1].setVisible(true);
        }
    }
		
	//重置状态
	public void Init(){
		// Init leaves viewflag false with both buttons half transparent, a look setViewFlag never
		// produces, so no ad can be requested until setViewFlag(true) is called.
		viewflag = false;
		touchflag = false;
		showflag = false;
		viewbtn[0].setColor(1,1,1,0.5f);
		viewbtn[1].setColor(1,1,1,0.5f);
		tgp[0].setVisible(false);
		tgp[1].setVisible(false);
		itemnum[0].setText("500");
		itemnum[1].setText("2000");
		itemnum[2].setText("10000");
		// Gold and item quantities are drawn at half scale, while jewel pack quantities keep full
		// scale.
		itemnum[0].setFontScale(0.5f);
		itemnum[1].setFontScale(0.5f);
		itemnum[2].setFontScale(0.5f);
		itemnum[9].setFontScale(0.5f);
		itemnum[10].setFontScale(0.5f);
		itemnum[3].setText("60");
		itemnum[4].setText("338");
		itemnum[5].setText("728");
		itemnum[6].setText("1680");
		itemnum[7].setText("3880");
		itemnum[8].setText("8880");
		itemnum[9].setText("1000");
                itemnum[10].setText("x1");
                
		itemprice[0].setText("60");
		itemprice[1].setText("210");
		itemprice[2].setText("888");
		// Jewel packs show currency prices; the other items show the jewel costs that BuyGold
		// checks.
		itemprice[3].setText("0.99$");
		itemprice[4].setText("4.99$");
		itemprice[5].setText("9.99$");
		itemprice[6].setText("24$");
		itemprice[7].setText("54$");
		itemprice[8].setText("108$");
        itemprice[9].setText("120");
        itemprice[10].setText("150");
		adsitemnum[0].setText("100");
		adsitemnum[1].setText("10");
		// These values only seed the labels; act re-reads both balances every frame.
		jewelnum.setText(SaveData.getInstance().getJewelNum()+"");
		goldnum.setText(SaveData.getInstance().getGoldNum()+"");
	}
	public void refresh(){
		// A jewel pack's badge shows only while SaveData records zero purchases of that pack; pack
		// p uses newimg[p+3].
		if(SaveData.getInstance().getBuyJewelTimes(0)!=0)
				newimg[3].setVisible(false);
			else 
				newimg[3].setVisible(true);
			if(SaveData.getInstance().getBuyJewelTimes(1)!=0)
				newimg[4].setVisible(false);
			else 
				newimg[4].setVisible(true);
			if(SaveData.getInstance().getBuyJewelTimes(2)!=0)
				newimg[5].setVisible(false);
			else 
				newimg[5].setVisible(true);
			if(SaveData.getInstance().getBuyJewelTimes(3)!=0)
				newimg[6].setVisible(false);
			else 
				newimg[6].setVisible(true);
			if(SaveData.getInstance().getBuyJewelTimes(4)!=0)
				newimg[7].setVisible(false);
			else 
				newimg[7].setVisible(true);
			if(SaveData.getInstance().getBuyJewelTimes(5)!=0)
				newimg[8].setVisible(false);
			else 
				newimg[8].setVisible(true);
                // Gold packs and items never show the badge.
                newimg[0].setVisible(false);
                newimg[1].setVisible(false);
                newimg[2].setVisible(false);
                newimg[9].setVisible(false);
                newimg[10].setVisible(false);
        }
	public boolean CancelBack(){
		boolean ret = false;
		// Returns true only when the shop was open and has now been hidden, so the caller can tell
		// whether its request was used.
		if(showflag == true){
			Hide();
			ret = true;
		}else ret = false;
		return ret;
	}
	@Override
	public void act(float delta){	
		//刷新
		super.act(delta);
		// Balances are re-read from SaveData every frame, so purchases made elsewhere show up
		// without an explicit refresh.
		jewelnum.setText(SaveData.getInstance().getJewelNum()+"");
		goldnum.setText(SaveData.getInstance().getGoldNum()+"");
		int num = (int) RalriNoSystem.game.freshtime;
		// Formats freshtime seconds as MM:SS one digit at a time; e.g. 754 gives 1, 2, ':', 3, 4,
		// which reads "12:34". Only two minute digits are kept, so 6000 or more wraps around, and
		// 6000 shows "00:00".
		time[0].setText(""+num/600%10+num/60%10+":"+num%60/10+""+num%10);
		time[1].setText(""+num/600%10+num/60%10+":"+num%60/10+""+num%10);
		// The badge visibility is also recomputed every frame from SaveData's purchase counts.
		refresh();
	}
	@Override
	public void notify(Object src, String msg) {
	}
	@Override
	public void dispose() {
	}

}
