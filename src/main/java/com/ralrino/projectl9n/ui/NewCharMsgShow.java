/*
 * Shows a popup for a newly obtained character, either for one character or for a list of them in
 * turn. Init fills the rarity image, portrait, candy icons, name and description from the type id.
 * Show fades the group in and sets showflag once the fade ends. The skip button then calls Hide
 * after two seconds. Hide fades out, and in list mode its end callback runs Init and Show for the
 * next id. Both fades run on the private TweenManager, which only advances inside act, together
 * with freshtime, which drives the skip delay and blink.
 */
package com.ralrino.projectl9n.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.DataManager;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.spine.CharBackSpine;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class NewCharMsgShow extends Group implements Disposable,IBsuEventListener
{
	/**
	 * Spine backdrop kept just above blackback in z-order; act copies the group colour onto it
	 * each frame so it fades with the popup.
	 */
	private CharBackSpine cbs = new CharBackSpine();
	private TweenManager manager = new TweenManager();

	private Image blackback;

	private Image rareimg;
	private Image head;
	private Image digboard;
	private Image title;
	private Image chartips,etype1,etype2;
	private Image skip;

	private Label name;
	private Label details;

	private boolean showflag;
	private float freshtime;

	/**
	 * Ids shown in list mode; replaced by the caller's array in Init(int[],int).
	 */
	private int[] typedata = new int[16];
	private int typenum;
	private int maxnum;
	/**
	 * 1 means list mode, where Hide advances through typedata; any other value makes Hide send
	 * "close" and reset it to 0.
	 */
	private int mode;

	public NewCharMsgShow()
	{	    
		Tween.registerAccessor(Actor.class, new ActorAccessor());

		blackback = new Image(GameAssets.getInstance().blackback);
		blackback.setColor(1,1,1,.75f);
		blackback.setSize(480, 800);
		blackback.setPosition(0, 0);

		rareimg = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "bottlea"));
		head = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "0_0_a1"));

		digboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "dialogboard"));
		title = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "text_newmember"));
		chartips = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "getchartip"));

		etype1 = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "candy0"));
		etype2 = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "candy00"));

		skip = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "skip"));
		
		name = WidgetFactory.getLabel(GameAssets.getInstance().detail_charname, "");
		details = WidgetFactory.getLabel(GameAssets.getInstance().detail_challengerule, "");
		name.setFontScale(0.6f, 0.6f);
		details.setFontScale(0.5f, 0.65f);
		
		title.setPosition(240, 704, Align.center);
		digboard.setPosition(240, 160, Align.center);
		etype1.setOrigin(Align.center);
		etype2.setOrigin(Align.center);
		etype1.setScale(0.6f);
		etype2.setScale(0.6f);
		chartips.setPosition(240, 288, Align.center);
		etype1.setPosition(240-48, 288, Align.center);
		etype2.setPosition(240+34, 288, Align.center);
		skip.setPosition(480-48, 24, Align.center);

		addActor(blackback);
		addActor(title);
		addActor(rareimg);
		addActor(digboard);
		addActor(head);
		addActor(name);
		addActor(details);
		addActor(chartips);
		addActor(etype1);
		addActor(etype2);
		addActor(skip);
		setVisible(false);

		// addActor on blackback again moves it to the end of the children; the two toBack calls
		// that follow leave blackback at the very bottom with cbs directly above it.
		addActor(cbs);
		addActor(blackback);
		cbs.toBack();
		blackback.toBack();
		
		skip.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) 
			{
				// Requires both the finished fade-in and more than two seconds since the last
				// Init, so a tap cannot hide the popup during its opening.
				if(showflag&&freshtime>2.f)
				{
					Hide();
				}
				return super.touchDown(event, x, y, pointer, button);
			}			
		});
		
		setVisible(false);
		showflag = false;

		mode = 0;
	}
	
	/**
	 * num is how many entries of type are shown and must not exceed type.length. typenum counts
	 * the entries already started: the first is shown here, and each Hide callback starts
	 * typedata[typenum] until typenum reaches num.
	 */
	public void Init(int[] type,int num)
	{
		maxnum = num;
		typenum = 1;

		mode = 1;

		typedata = type;
		Init(type[0],1);
		Show();
	}
	public void Init(int type,int mode)
	{   	
		if(this.mode!=mode)
		{
			this.mode = mode;
		}

		// The rarity string both picks the "bottle"+rarity texture and decides the height: "s"
		// sits at y 320, anything else at 340.
		String rarestr = DataManager.getElementAttr(type, 1);//星级
		TextureRegion tr = FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "bottle"+rarestr);
		rareimg.setDrawable(new TextureRegionDrawable(tr));
		rareimg.setSize(tr.getRegionWidth(), tr.getRegionHeight());	
		if(rarestr.equals("s"))
		{
			rareimg.setPosition(240 - rareimg.getWidth()/2 - 16, 320);
		}
		else
		{
			rareimg.setPosition(240 - rareimg.getWidth()/2 - 16, 320+20);
		}


		// The portrait name is built from the id: type 6 gives "2_1_a1", and the icons below use
		// "candy2" and "candy20".
		tr = FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, type % 4 +"_"+ type / 4 +"_a1"); // 角色大头像

		head.setDrawable(new TextureRegionDrawable(tr));
		head.setSize(tr.getRegionWidth(), tr.getRegionHeight());	
		head.setPosition(240 - head.getWidth()/2, 376);

		tr = FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "candy" + type % 4);
		etype1.setDrawable(new TextureRegionDrawable(tr));
		etype1.setSize(tr.getRegionWidth(), tr.getRegionHeight());

		tr = FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "candy" + type % 4+ "0");
		etype2.setDrawable(new TextureRegionDrawable(tr));
		etype2.setSize(tr.getRegionWidth(), tr.getRegionHeight());

		name.setText(DataManager.getElementAttr(type, 0));
		name.setAlignment(Align.left);

		name.setSize(128, 24);
		name.setPosition(160,216);

		details.setText(DataManager.getElementAttr(type, 10)+".");	
		details.setAlignment(Align.topLeft);

		details.setSize(288, 120);
		details.setWrap(true);
		details.setPosition(256,120,Align.center);
		
		// Resets the group's transparency and the skip timer, so every Init, including each step
		// of a list, restarts the skip delay and the blink.
		setColor(1, 1, 1, 0);
		freshtime = 0;

		// The win2 effect is shared through RalriNoSystem.game.ptm; adding it here takes it into
		// this group for each shown character and starts it at the popup centre.
		addActor(RalriNoSystem.game.ptm.win2);
		RalriNoSystem.game.ptm.win2.playAllEffect(240, 336);
		RalriNoSystem.game.ptm.win2.toFront();

		skip.setVisible(false);
		
		// Runs on every Init, once per shown character.
		SaveData.getInstance().setAchieveNum(7,1);
	}
	public void Show()
	{
		setVisible(true);
		// Brings the popup above its siblings in the parent before the fade starts.
		toFront();	
		
		Timeline.createSequence()
		.push(Tween.to(this, 4, 0.3f).target(1))
		.push(Tween.call(new TweenCallback(){

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) 
			{
				showflag = true;
			}			
		}))
		.start(manager);
	}
	public void Hide()
	{
		// showflag is cleared at once, so further skip taps are ignored while the 0.5 second
		// fade-out runs.
		RalriNoSystem.game.ptm.win2.stopDraw();

		showflag = false;
		Timeline.createSequence()
		.push(Tween.to(this, 4, 0.5f).target(0))
		.push(Tween.call(new TweenCallback(){

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) 			
			{
				setVisible(false);

				// When a list has been shown to its end, the callback does nothing more and mode
				// stays 1.
				if(mode==1)
				{
					if(typenum<maxnum)
					{
						Init(typedata[typenum],1);
						Show();
						// Incremented after Init and Show, so Init reads the index of the entry it
						// is about to show.
						typenum++;
					}
				}
				else
				{
					NewCharMsgShow.this.notify(null, "close");
					mode = 0;
				}				
			}			
		}))
		.start(manager);
	}

	@Override
	public void notify(Object obj, String msg) 
	{
	}

	@Override
	public void dispose()
	{
		this.clear();
		cbs.dispose();
		manager.killAll();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The tweens advance only here, so Show and Hide complete only while this group is being
		// acted.
		manager.update(delta);
		cbs.setColor(getColor()); 

		freshtime += delta;
		if(freshtime>2.f)
		{
			skip.setVisible(true);
			
			// Blinks the skip button every half second: freshtime 2.3 gives r 4, which is drawn
			// opaque, and 2.6 gives r 5, which is drawn transparent.
			int r = (int)(freshtime*2);	
			if(r%2==0)
				skip.setColor(1,1,1,1);
			else
				skip.setColor(1,1,1,0);
		}
	}
}
