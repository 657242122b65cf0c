/*
 * Runs a pop-up options board with music and sound switches, a return button and, in one mode, a
 * map-menu button. Show reads both flags from SaveData, chooses the layout and grows the group
 * from scale zero with a tween. Hide shrinks it, and its callback hides the group and clears
 * showflag. The dim backdrop is never added as a child; act and draw drive it by hand only while
 * showflag is set. Tweens advance only through manager.update in act.
 */
package com.ralrino.projectl9n.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

public class OptionWindow extends Group implements Disposable,IBsuEventListener
{
	private Image backboard;
	private Image blackback;

	private Image midboard;

	/**
	 * Covers drawn over the music and sound switches: transparent when the matching flag is on,
	 * opaque when it is off.
	 */
	private Image mcover,scover;

	private Image backbtn,menubtn;

	/**
	 * Local copies of the saved music and sound flags, reloaded on every Show.
	 */
	private boolean mflag,sflag;

	private TweenManager manager = new TweenManager();

	/**
	 * True from Show until Hide's tween finishes; it gates the backdrop and CancelBack.
	 */
	private boolean showflag;

	public OptionWindow()
	{
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		
		// The full-screen bounds make the centre origin set in Show equal to (240, 400), the point
		// the pop tween scales around.
		setBounds(0,0,480,800);
		
		backboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "treasurepopup"));
		
		blackback = new Image(GameAssets.getInstance().blackback);
		blackback.setBounds(0, 0, 480, 800);		
		blackback.setColor(1, 1, 1, 0.75f);
		blackback.setVisible(false);
		
		midboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "sebgmbtn"));
		mcover = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "clipclose"));
		scover = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "clipclose"));
		backbtn = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_return2"));
		menubtn = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_menu"));

		backboard.setPosition(240, 448, Align.center);
		midboard.setPosition(240, 480, Align.center);
		backbtn.setPosition(160, 368, Align.center);
		menubtn.setPosition(320, 368, Align.center);
		mcover.setPosition(160, 488, Align.center);
		scover.setPosition(320, 488, Align.center);
		
		addActor(backboard);
		addActor(midboard);
		addActor(mcover);
		addActor(scover);
		addActor(backbtn);
		addActor(menubtn);
		
		showflag = false;

		mcover.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) 
			{
				// Flips the flag, saves it and reapplies the volume before the click sound plays,
				// then updates the cover alpha to match.
				mflag = !mflag;
				SaveData.getInstance().setBgmFlag(mflag);
				GameAssets.getInstance().setVolume();
				GameAssets.getInstance().SoundPlay(true,true, "btnpress", 1.0f);
				if(mflag)
				{
					mcover.setColor(1,1,1,0);
				}
				else
				{
					mcover.setColor(1,1,1,1);
				}
				return super.touchDown(event, x, y, pointer, button);
			}

		});
		scover.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) 
			{
				sflag = !sflag;
				SaveData.getInstance().setPcmFlag(sflag);
				GameAssets.getInstance().setVolume();
				GameAssets.getInstance().SoundPlay(true,true, "btnpress", 1.0f);
				if(sflag)
				{
					scover.setColor(1,1,1,0);
				}
				else
				{
					scover.setColor(1,1,1,1);
				}
				return super.touchDown(event, x, y, pointer, button);
			}

		});

		backbtn.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) 
			{
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9f);
				GameAssets.getInstance().SoundPlay(true,true, "btnpress", 1.0f);
				// Returning true makes this listener receive the touchUp and touchDragged calls
				// for this touch.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) 
			{
				super.touchUp(event, x, y, pointer, button);

				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1.0f);
				// x and y are local to the button, so the action only fires when the touch is
				// released inside it; releasing outside just restores the scale.
				if( x > 0 &&
						x < event.getListenerActor().getWidth() &&
						y > 0 &&
						y < event.getListenerActor().getHeight()
						)
				{
					OptionWindow.this.notify(null, "resume");
					Hide();
				}
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) 
			{
				super.touchDragged(event, x, y, pointer);
				// Dragging off the button restores its size, so the pressed look ends even if the
				// touch stays down.
				if( !(x > 0 &&
						x < event.getListenerActor().getWidth() &&
						y > 0 &&
						y < event.getListenerActor().getHeight()))
				{
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1.0f);
				}
			}
		});
		menubtn.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) 
			{
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9f);
				GameAssets.getInstance().SoundPlay(true,true, "btnpress", 1.0f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) 
			{
				super.touchUp(event, x, y, pointer, button);

				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1.0f);
				if( x > 0 &&
						x < event.getListenerActor().getWidth() &&
						y > 0 &&
						y < event.getListenerActor().getHeight()
						)
				{
					OptionWindow.this.notify(null, "backtomap");
					// Unlike Hide, this hides at once with no tween and leaves showflag as it is.
					setVisible(false);
				}
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) 
			{
				super.touchDragged(event, x, y, pointer);
				if( !(x > 0 &&
						x < event.getListenerActor().getWidth() &&
						y > 0 &&
						y < event.getListenerActor().getHeight()))
				{
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1.0f);
				}
			}
		});

		setVisible(false);
	}
	
	/**
	 * Mode 0 centres the return button at x 240 and hides the menu button; any other mode puts the
	 * two buttons side by side at x 160 and 320.
	 */
	public void Show(int mode)
	{		
		mflag = SaveData.getInstance().getBgmFlag();
		sflag = SaveData.getInstance().getPcmFlag();
		GameAssets.getInstance().SoundPlay(true,true, "boardappear", 1.0f);
		if(mflag)
		{
			mcover.setColor(1,1,1,0);
		}
		else
		{
			mcover.setColor(1,1,1,1);
		}
		if(sflag)
		{
			scover.setColor(1,1,1,0);
		}
		else
		{
			scover.setColor(1,1,1,1);
		}
		
		if(mode==0)
		{
			backbtn.setPosition(240, 368, Align.center);
			menubtn.setVisible(false);
		}
		else
		{
			backbtn.setPosition(160, 368, Align.center);
			menubtn.setVisible(true);
		}

		setVisible(true);
		showflag = true;
		
		// Starting from scale 0 with the origin at the centre makes the board grow outward from
		// the middle of the screen over 0.3 seconds.
		setScale(0);
		setOrigin(Align.center);
		
		Timeline.createSequence()
		.push(Tween.to(this, 5, 0.3f).target(1))
		.start(manager);
	}
	public void Hide()
	{
		Timeline.createSequence()
		.push(Tween.to(this, 5, 0.3f).target(0))
		.push(Tween.call(new TweenCallback(){

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) 
			{				
				setVisible(false);
				showflag = false;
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
		manager.killAll();
	}
	
	/**
	 * Returns true when the board was open and a close has started, so the caller can treat the
	 * back key as consumed; otherwise it returns false and does nothing.
	 */
	public boolean CancelBack()
	{
		boolean flag = false;
		if(showflag)
		{
			Hide();
			flag = true;
		}
		return flag;
	}
	
	@Override
	public void act(float delta)
	{
		if(showflag)
		{
			// blackback has no parent, so it is acted here by hand and only while the board is
			// shown.
			blackback.act(delta);
		}
		
		super.act(delta);
		manager.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		if(showflag)
		{
			// Drawn before super.draw, and so outside the group transform that super.draw applies:
			// the backdrop stays full-screen and unscaled while the board pops, and it lies
			// beneath every child.
			blackback.draw(batch, parentAlpha);
		}
		
		super.draw(batch, parentAlpha);
	}
}
