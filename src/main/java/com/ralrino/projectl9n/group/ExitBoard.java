/*
 * Shows a modal quit confirmation over a half-transparent black backdrop. It starts hidden; Show
 * makes it visible and brings it to the front, and Hide hides it. The yes button hides it and
 * sends "exitgame" to RalriNoSystem.game, and the no button only hides it. CancelBack lets a
 * back-key handler close it when open and reports whether it used the press.
 */
package com.ralrino.projectl9n.group;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class ExitBoard extends Group implements Disposable,IBsuEventListener{
	private Image blackback = new Image(GameAssets.getInstance().blackback);
	private Image backboard;
	private Image confirm,cancel;
	private Label text;
	/**
	 * Tracks visibility for CancelBack and act.
	 */
	private boolean showflag;
	
	public ExitBoard(){
		// Covers a 480 by 800 area at half opacity.
		blackback.setBounds(0f,0f,480f,800f);
		blackback.setColor(1f,1f,1f,0.5f);
		this.addActor(blackback);
		
		backboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"treasurepopup2"));
		confirm = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"btn_yes"));
		cancel = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"btn_no"));
		this.addActor(this.backboard);
		this.addActor(this.confirm);
		this.addActor(this.cancel);
		
		backboard.setPosition(240f,448f,Align.center);
		confirm.setPosition(176f,384f,Align.center);
		cancel.setPosition(304f,384f,Align.center);
		text = WidgetFactory.getLabel(GameAssets.getInstance().box_ruletext, "Quit the game?");
		text.setSize(256f, 64f);
		text.setAlignment(Align.center);
		text.setPosition(240,480f,Align.center);
		
		this.addActor(text);
		
		// A press shrinks the button to 0.9 around its centre; touchDown must return true, or
		// scene2d does not send touchUp and touchDragged to this listener.
		confirm.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9f);
				GameAssets.getInstance().SoundPlay(true,true,"btnpress",1f);
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1f);
				// A release counts only inside the button in local coordinates, edges excluded;
				// releasing outside cancels the action.
				if (!((x>0)&&(x<event.getListenerActor().getWidth()))) return;
				if (!((y>0)&&(y<event.getListenerActor().getHeight()))) return;
				ExitBoard.this.Hide();
				RalriNoSystem.game.notify(null, "exitgame");
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				// Dragging outside restores full scale; dragging back in does not shrink it again.
				if (!((x>0)&&(x<event.getListenerActor().getWidth()))||!((y>0)&&(y<event.getListenerActor().getHeight()))){
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1f);
				}
			}
		});
		
		// Same press and release handling as the yes button, but the release only hides the board.
		cancel.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9f);
				GameAssets.getInstance().SoundPlay(true,true,"btnpress",1f);
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1f);
				if (!((x>0)&&(x<event.getListenerActor().getWidth()))) return;
				if (!((y>0)&&(y<event.getListenerActor().getHeight()))) return;
				ExitBoard.this.Hide();
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if (!((x>0)&&(x<event.getListenerActor().getWidth()))||!((y>0)&&(y<event.getListenerActor().getHeight()))){
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1f);
				}
			}
		});
		
		showflag = false;
		this.setVisible(false);
	}
	
	public void Show(){
		this.setVisible(true);
		showflag = true;
		this.toFront();
	}
	
	public void Hide(){
		this.setVisible(false);
		showflag = false;
	}
	
	/**
	 * Returns true only when the board was open and is now closed, so the caller can skip its own
	 * back handling.
	 */
	public boolean CancelBack(){
		if (showflag){
			Hide();
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void notify(Object obj, String msg) {
	}

	@Override
	public void dispose() {
	}
	
	@Override
	public void act(float delta) {
		if (showflag){
			blackback.act(delta);
		}
		super.act(delta);
	}

}
