/*
 * A modal confirm dialog over a dark backdrop. Its prompt, button and cost are chosen by one of
 * the TYPE_ constants passed to Init, or by free text passed to Init(String). Jewel-cost types
 * show the cg group (price button, jewel icon, cost label), and a tap there compares cnum with the
 * saved jewel count. Key, purchase and notice types show the costkey button instead, and the
 * purchase types change SaveData and notify RalriNoSystem.game directly. Each confirming or
 * closing tap ends in Hide, which clears showflag so CancelBack can tell whether the board was
 * open.
 */
package com.ralrino.projectl9n.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class ConfirmBoard extends Group implements Disposable, IBsuEventListener
{
	
	/**
	 * Each TYPE_ value doubles as the index of its prompt in typestr, so constants and strings
	 * must stay in the same order.
	 */
	public static final int TYPE_CDCOSTN=0;
	public static final int TYPE_CDCOSTL=1;
	public static final int TYPE_NKEYCOST=2;
	public static final int TYPE_LKEYCOST=3;
	public static final int TYPE_NOKEY=4;
	public static final int TYPE_CHALLENGE=5;
	public static final int TYPE_GETVIT=6;
	public static final int TYPE_SPFINISH=7;
	
	public static final int TYPE_BUYGOLD1=8;
	public static final int TYPE_BUYGOLD2=9;
	public static final int TYPE_BUYGOLD3=10;
	public static final int TYPE_NOJEWEL=11;
	public static final int TYPE_BUYCHIPS=12;
	public static final int TYPE_BUYGOLDENKEY=13;
	
	/**
	 * Prompt texts indexed by type; Init(int) with a value outside 0..13 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] typestr={
			"Restore normal chest cold time immediately？",
			"Restore golden chest cold time immediately？",
			"Use a normal key to open chest?",
			"Use a golden key to open luxury chest?",
			"You don`t have any key to open chest",
			"Free chance is over. Spend jewel to start？",
			"Recover all stamina immediately？",
			"You can get treasures once everyday. Please come tommorow.",
			"Cost 60 jewel to buy 500 gold?",
			"Cost 210 jewel to buy 2000 gold?",
			"Cost 888 jewel to buy 10000 gold?",
			"Not enough jewel to use",
			"Cost 120 jewel to buy 1000 chips?",
			"Cost 150 jewel to buy 1 golden key?"
	};
	
	private Label tiptextlb;
	private Label costnum;
	private Image backboard;
	private Image confirm,costkey,close,icon;
	/**
	 * Groups the price button, jewel icon and cost label so one listener and one scale cover all
	 * three.
	 */
	private Group cg = new Group();
	/**
	 * type selects the action on confirm, and is -1 after Init(String); cnum is the jewel price
	 * checked by the cg button. It keeps its previous value whenever Init does not assign it.
	 */
	private int   type,cnum;
	private float freshtime;
	/**
	 * True between Init and Hide; CancelBack reads it.
	 */
	private boolean showflag;
	
	private Image blackback;

	public ConfirmBoard()
	{
		
		setBounds(0, 0, 480, 800);
		blackback = new Image(GameAssets.getInstance().blackback);
		blackback.setBounds(0, 0, 480, 800);
		// Alpha 0.75 darkens the screen behind the dialog; the image covers the full 480x800 area.
		blackback.setColor(1, 1, 1, 0.75f);
		addActor(blackback);
		
		tiptextlb=WidgetFactory.getLabel(GameAssets.getInstance().box_ruletext,"");
		tiptextlb.setFontScale(0.5f,0.65f);
		costnum=WidgetFactory.getLabel(GameAssets.getInstance().map_gold,"");
		costnum.setFontScale(0.65f,0.65f);
		backboard=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"treasurepopup2"));
		confirm=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"btn_treasureprice"));
		costkey=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"btn_ok"));
		close=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"btn_close"));
		icon=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres,"icon_jewel"));
		
		backboard.setOrigin(Align.center);
		
		backboard.setPosition(240, 448,Align.center);
		confirm.setOrigin(Align.center);
		confirm.setPosition(240,384,Align.center);
		close.setOrigin(Align.center);
		close.setPosition(368,536,Align.center);
		
		tiptextlb.setSize(224, 80);
		tiptextlb.setAlignment(Align.top|Align.left);
		tiptextlb.setWrap(true);
		tiptextlb.setPosition(240,464,Align.center);
		tiptextlb.setText("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
		
		costnum.setSize(48,24);
		costnum.setAlignment(Align.center);
		costnum.setWrap(true);
		costnum.setPosition(0,0,Align.center);
		
		// The group takes the price button's size so the icon and label can be placed relative to
		// its middle; confirm is then moved to 0,0 inside the group so it fills it.
		cg.setSize(confirm.getWidth(), confirm.getHeight());
		cg.addActor(confirm);
		cg.addActor(icon);
		cg.addActor(costnum);
		cg.setPosition(240,384,Align.center);
		costkey.setPosition(240,384,Align.center);
		// The icon sits 32 px from the group's left edge and the label 16 px right of centre, both
		// vertically centred.
		icon.setPosition(32,cg.getHeight()/2,Align.center);
		costnum.setPosition(cg.getWidth()/2+16,cg.getHeight()/2,Align.center);
		confirm.setPosition(0, 0);
		
		addActor(backboard);
		addActor(tiptextlb);
		addActor(cg);
		addActor(costkey);
		addActor(close);
		
		showflag=false;

		cg.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button)
			{
				GameAssets.getInstance().SoundPlay(true,true,"btnpress",1);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1);
				// Release inside the group's bounds confirms; releasing outside only restores the
				// scale.
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight())
				{
					// When the price exceeds the jewel count, a "buyjewel" message replaces the
					// type's own message. Either way the board then closes.
					if(cnum>SaveData.getInstance().getJewelNum())
					{
						ConfirmBoard.this.notify(null,"buyjewel");
					}
					else
					{
						if(type==TYPE_CDCOSTN)
						{
							ConfirmBoard.this.notify(null,"ncost");
						}
						else if(type==TYPE_CDCOSTL)
						{
							ConfirmBoard.this.notify(null,"lcost");
						}
						else if(type==TYPE_CHALLENGE)
						{
							ConfirmBoard.this.notify(null,"challenge");
						}
						else if(type==TYPE_GETVIT)
						{
							ConfirmBoard.this.notify(null,"vitget");
						}
					}
					Hide();
				}
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer)
			{
				super.touchDragged(event, x, y, pointer);
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight())
				{
					
				}
				else
				{
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1);
				}
			}
			
		});
		
		costkey.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button)
			{
				GameAssets.getInstance().SoundPlay(true,true,"btnpress",1);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1);
				// Types with no branch here (TYPE_NOKEY, TYPE_SPFINISH, TYPE_NOJEWEL and -1 from
				// Init(String)) only close the board.
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight())
				{
					if(type==TYPE_NKEYCOST)
					{
						ConfirmBoard.this.notify(null,"nkeycost");
					}
					else if(type==TYPE_LKEYCOST)
					{
						ConfirmBoard.this.notify(null,"lkeycost");
					}
					else if(type==TYPE_BUYGOLD1)
					{
						// The gold and jewel amounts in these branches match the figures in the
						// matching typestr prompts.
						SaveData.getInstance().setGoldNum(500);
						SaveData.getInstance().setJewelNum(-60);
						RalriNoSystem.game.notify(null,"buygold1");
					}
					else if(type==TYPE_BUYGOLD2)
					{
						SaveData.getInstance().setGoldNum(2000);
						SaveData.getInstance().setJewelNum(-210);
						RalriNoSystem.game.notify(null,"buygold2");
					}
					else if(type==TYPE_BUYGOLD3)
					{
						SaveData.getInstance().setGoldNum(10000);
						SaveData.getInstance().setJewelNum(-888);
						RalriNoSystem.game.notify(null,"buygold3");
					}
					else if(type==TYPE_BUYCHIPS)
					{
						SaveData.getInstance().setUpgradePiecesNum(1000);
						SaveData.getInstance().setJewelNum(-120);
						RalriNoSystem.game.notify(null,"buychips");
					}
					else if(type==TYPE_BUYGOLDENKEY)
					{
						SaveData.getInstance().setGoldKeyNum(1);
						SaveData.getInstance().setJewelNum(-150);
						RalriNoSystem.game.notify(null,"buygoldenkey");
					}
					Hide();
				}
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer)
			{
				super.touchDragged(event, x, y, pointer);
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight())
				{
					
				}
				else
				{
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1);
				}
			}
			
		});
		
		close.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button)
			{
				GameAssets.getInstance().SoundPlay(true,true,"btnpress",1);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1);
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight())
				{
					Hide();
				}
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer)
			{
				super.touchDragged(event, x, y, pointer);
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight())
				{
					
				}
				else
				{
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1);
				}
			}
			
		});
		
		setVisible(false);
	}
	
	/**
	 * Sets the type and prompt, works out the jewel price for cost types, picks which button is
	 * visible, then shows the board.
	 */
	public void Init(int itype)
	{
		type=itype;
		tiptextlb.setText(typestr[type]);
		boolean b[]=SaveData.getInstance().isBoxCDOver();
		int time[]=SaveData.getInstance().getBoxCD();
		showflag=true;
		switch(type)
		{
		case TYPE_CDCOSTN:
			// Cost is only set while the chest cooldown is still running; if it is over, cnum
			// keeps its earlier value.
			if(b[0]==false)
			{
				cnum=1;
			}
			cg.setVisible(true);
			costkey.setVisible(false);
			break;
		case TYPE_CDCOSTL:
			if(b[1]==false)
			{
				// Integer division gives one jewel per started 600-unit block plus one; for
				// time[1] = 1250, 1250/600 = 2, so cnum = 3.
				cnum=time[1]/600+1;
			}
			cg.setVisible(true);
			costkey.setVisible(false);
			break;
		case TYPE_NKEYCOST:
			cg.setVisible(false);
			costkey.setVisible(true);
			break;
		case TYPE_LKEYCOST:
			cg.setVisible(false);
			costkey.setVisible(true);
			break;
		case TYPE_NOKEY:
			cg.setVisible(false);
			costkey.setVisible(true);
			break;
		case TYPE_CHALLENGE:
			cnum=50;
			cg.setVisible(true);
			costkey.setVisible(false);
			break;
		case TYPE_GETVIT:
			cnum=50;
			cg.setVisible(true);
			costkey.setVisible(false);
			break;
		case TYPE_SPFINISH:
			cg.setVisible(false);
			costkey.setVisible(true);
			break;
		case TYPE_BUYGOLD1:
			cg.setVisible(false);
			costkey.setVisible(true);
			break;
		case TYPE_BUYGOLD2:
			cg.setVisible(false);
			costkey.setVisible(true);
			break;
		case TYPE_BUYGOLD3:
			cg.setVisible(false);
			costkey.setVisible(true);
			break;
		case TYPE_NOJEWEL:
			cg.setVisible(false);
			costkey.setVisible(true);
			break;
		case TYPE_BUYCHIPS:
			cg.setVisible(false);
			costkey.setVisible(true);
			break;
		case TYPE_BUYGOLDENKEY:
			cg.setVisible(false);
			costkey.setVisible(true);
			break;
		}
		// The label is filled even for types that hide cg, using whatever cnum holds.
		costnum.setText(""+cnum);
		cg.setColor(1, 1, 1, 1);
		costnum.setColor(Color.GREEN);
		Show();
	}
	
	/**
	 * type -1 matches no branch in either button listener, so confirming just closes the board;
	 * cnum is left unchanged.
	 */
	public void Init(String text)
	{
		type=-1;
		tiptextlb.setText(text);
		showflag=true;
		cg.setVisible(false);
		costkey.setVisible(true);
		Show();
	}
	
	public int getCostNum()
	{
		return cnum;
	}
	
	public void Show()
	{
		setVisible(true);
		// Moving to the front draws the dialog above its siblings.
		toFront();
	}
	
	public void Hide()
	{
		setVisible(false);
		showflag=false;
	}
	
	/**
	 * Recomputes cnum for the two cooldown types with the same rules as Init; every other type is
	 * left unchanged.
	 */
	public void Fresh()
	{
		boolean b[]=SaveData.getInstance().isBoxCDOver();
		int time[]=SaveData.getInstance().getBoxCD();
		switch(type)
		{
		case TYPE_CDCOSTN:
			if(b[0]==false)
			{
				cnum=1;
			}
			break;
		case TYPE_CDCOSTL:
			if(b[1]==false)
			{
				cnum=time[1]/600+1;
			}
			break;
		}
	}

	@Override
	public void notify(Object obj, String msg)
	{
	}
	
	/**
	 * 返回事件，关闭弹窗的处理
	 */
	public boolean CancelBack(){
		// Returns false when the board is not open, so the caller can hand the back event on to
		// something else.
		if (showflag){
			Hide();
			return true;
		}
		return false;
	}

	@Override
	public void dispose()
	{
		// Removing the board's children drops cg from it but leaves cg's own children, so cg is
		// cleared separately.
		clear();
		cg.clear();
	}
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
	}

}
