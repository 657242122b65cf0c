/*
 * A full-screen 480x800 offer popup with two layouts picked by mode. Mode 0 shows a character-gift
 * board with a 60-second countdown label; any other mode shows a jewel-pack board, hides the
 * countdown and moves the buttons up. Show pops the group in from scale 0 with a 0.2 s tween, and
 * Hide shrinks it back and only hides it when that tween ends. Both the tweens and the countdown
 * advance in act, and only while showflag is true, so they stop once Hide's callback clears it.
 */
package com.ralrino.projectl9n.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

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
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class CharGift extends Group implements Disposable, IBsuEventListener
{
	
	private Label 			time;
	private Image 			backlight;
	private Image 			backboard,backboard1;
	private Image 			btnback,btnbuy;
	/**
	 * 0 selects the character-gift layout and purchase message; every other value selects the
	 * jewel-pack ones.
	 */
	private int  			mode;
	/**
	 * Seconds left on the countdown: set to 60 by Show and lowered by delta in act.
	 */
	private float			freshtime;
	/**
	 * Runs the show and hide tweens; act updates it only while showflag is true.
	 */
	private TweenManager  	manager	 = new TweenManager();
	private boolean			showflag;

	public CharGift() {
		// The Tween library keeps accessors in a static registry, so type code 5 used below is
		// resolved by ActorAccessor for this Actor subclass.
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		setBounds(0, 0, 480, 800);
		// With the origin at the group's centre (240,400), the scale tweens grow and shrink the
		// popup around the middle of the screen.
		setOrigin(Align.center);
		
		backlight = new Image(GameAssets.getInstance().blackback);
		backlight.setBounds(0, 0, 480, 800);
		backlight.setColor(1, 1, 1, 0.5f);
		addActor(backlight);
		
		backboard=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gametyperes,"car_pack_bg"));
		backboard1=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gametyperes,"jewelpack"));
		btnback=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gametyperes,"btn_giveup1"));
		btnbuy=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gametyperes,"btn_buy1"));
		time=WidgetFactory.getLabel(GameAssets.getInstance().new_commonblue,"");
		
		backboard.setPosition(240, 400,Align.center);
		backboard1.setPosition(240, 400,Align.center);
		btnback.setPosition(128, 80,Align.center);
		btnbuy.setPosition(352, 80,Align.center);
		time.setSize(192, 96);
		time.setAlignment(Align.center);
		time.setOrigin(Align.center);
		time.setPosition(352, 176,Align.center);
		time.setFontScale(1.4f);
		
		addActor(backboard);
		addActor(backboard1);
		addActor(btnback);
		addActor(btnbuy);
		addActor(time);

		setVisible(false);
		showflag=false;
		
		// Same press pattern on each button: touchDown shrinks it to 0.9 and returns true so
		// touchUp and touchDragged reach this listener.
		btnback.addListener(new InputListener()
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
				// x and y are local to the button, so the action runs only if the finger is
				// released inside its bounds.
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
					// Dragging off the button restores its size; a later touchUp outside does
					// nothing.
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1);
				}
			}
			
		});
		
		btnbuy.addListener(new InputListener()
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
					if(mode==0)
					{
						RalriNoSystem.game.notify(null,"buychargift");
					}
					else
					{
						RalriNoSystem.game.notify(null,"buyfirstjewelpack");
					}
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
	}

	public void Show(int nmode)
	{
		// Mode 0 is refused once the character gift is bought, and mode 1 once the first jewel
		// pack is bought; any other mode always opens.
		if((!SaveData.getInstance().getBuyCharGift()||nmode!=0)&&(!SaveData.getInstance().getBuyJewelFirst()||nmode!=1))
		{
			setVisible(true);
			toFront();
			// Starting from scale 0 lets the tween below grow the popup to full size.
			setScale(0);
			freshtime=60;
			showflag=true;
			mode=nmode;
			if(mode==0)
			{
				backboard.setVisible(true);
				backboard1.setVisible(false);
				time.setVisible(true);
				// Positions and the buy image are reset on every Show because the other mode moves
				// and swaps them.
				btnback.setPosition(128, 80,Align.center);
				btnbuy.setPosition(352, 80,Align.center);
				btnbuy.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gametyperes,"btn_buy1")));
			}
			else
			{
				backboard.setVisible(false);
				backboard1.setVisible(true);
				time.setVisible(false);
				btnback.setPosition(128, 224,Align.center);
				btnbuy.setPosition(352, 224,Align.center);
				btnbuy.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gametyperes,"btn_buy2")));
			}
			// tween type 5: scale
			Timeline.createSequence()
			.push(Tween.to(this, 5, 0.2f).target(1))
			.start(manager);
		}
	}

	public void Hide()
	{
		RalriNoSystem.game.gifttime=0;
		// The shrink must finish before the callback hides the group and clears showflag; clearing
		// showflag earlier would stop the manager in act and leave the popup half scaled.
		Timeline.createSequence()
		.push(Tween.to(this, 5, 0.2f).target(0))
		.push(Tween.call(new TweenCallback() 
		{
			@Override
			public void onEvent(int type, BaseTween<?> source) 
			{
				showflag=false;
				setVisible(false);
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
	}
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		if(showflag)
		{
			// The manager is advanced here, not by the stage, so tweens only progress while the
			// popup is flagged as shown.
			manager.update(delta);
			freshtime -= delta;
			int t=(int) freshtime;
			// Shows mm:ss from the whole seconds left; for freshtime 59.7, t is 59, giving "00" +
			// ":" + "59" = "00:59".
			time.setText(""+t/60/10%10+t/60%10+":"+t%60/10+t%10);
			// True only in the one frame where freshtime crosses zero (before the step it was
			// still above zero), so the auto-hide fires once, and only for the timed mode 0.
			if(freshtime<=0&&freshtime+delta>0&&mode==0)
			{
				Hide();
			}
		}
		
	}

}
