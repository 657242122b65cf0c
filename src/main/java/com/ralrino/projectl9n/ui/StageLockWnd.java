/*
 * A modal popup that lists up to two unlock conditions for a stage. It lets the player either
 * unlock the stage or jump to where an unmet condition can be worked on. Init reads the stage's
 * unlock data from StageData for the current world in SaveData and checks it against the saved
 * star count and character levels. From that it sets each row's text, check icon and goto button,
 * then calls Show. Touch listeners on the close, unlock and goto buttons give press feedback, act
 * only when the touch is released inside the button, hide the window and pass message strings to
 * notify. showflag mirrors visibility so CancelBack can close the window on a back action.
 */
package com.ralrino.projectl9n.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

/**
 * 一关最多有两个解锁条件：
 * 
 * 星星：
 *  type = 0， 需要指定数量的星星
 *  
 * 角色等级：
 *  type = 1， 角色等级未达到要求则会被锁定
 * 
 * 没达成的条件会显示跳转按钮，按钮的名字记录是哪种条件没达成。
 */

public class StageLockWnd extends Group implements Disposable, IBsuEventListener {
	
	/**
	 * Condition type codes, matching the type slots of StageData.unlockcdata; Init also writes
	 * them into a goto button's name so its listener knows which condition it stands for.
	 */
	public static final int C_STARNUM            = 0;
	public static final int C_CHARLV             = 1;
	
	private Image blackback;
	private Image mainboard;
	private Image title;
	private Image button1;
	private Image button2;	
	private Image unlockbtn;
	private Image finish1;
	private Image finish2;	
	private Image closebtn;
	private Label c1;
	private Label c2;
	/**
	 * True when that row's condition is met or absent; the unlock button accepts a touch only
	 * while both are true.
	 */
	private boolean finishflag1;
	private boolean finishflag2;
	private boolean showflag;
	
	private int stagenum;
	private int stagetype;
	public StageLockWnd(){
		// Full-screen 480x800 dimmer at half alpha, added first so it draws behind the board and
		// widgets; the group gets the same bounds.
		blackback = new Image(GameAssets.getInstance().blackback);
		blackback.setBounds(0, 0, 480, 800);
		blackback.setColor(1.0f, 1.0f, 1.0f, 0.5f);		
		setBounds(0, 0, 480, 800);
		addActor(blackback);
		
		mainboard = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "lockboard"));
		title = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "text_lock"));
		button1 = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_goto"));
		button2 = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_goto"));
		unlockbtn = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_unlock"));
		finish1 = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_finish"));
		finish2 = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "icon_finish"));
		closebtn = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_close"));
		
		c1 = WidgetFactory.getLabel(GameAssets.getInstance().detail_challengerule, "show the text here");
		c2 = WidgetFactory.getLabel(GameAssets.getInstance().detail_challengerule, "show the text here");
		c1.setFontScale(0.5f,0.65f);
		c2.setFontScale(0.5f,0.65f);
		addActor(mainboard);
		addActor(title);		
		addActor(c1);
		addActor(c2);
		addActor(button1);
		addActor(button2);
		addActor(unlockbtn);
		addActor(finish1);
		addActor(finish2);
		addActor(closebtn);
		
		// Origin and position value 1 is libGDX's Align.center, so each image is centred on the
		// given point, e.g. x 240 is the middle of the 480-wide screen.
		mainboard.setOrigin(1);
		mainboard.setPosition(240, 400, 1);	
		title.setOrigin(1);
		title.setPosition(240, 688, 1);	
		unlockbtn.setOrigin(1);
		unlockbtn.setPosition(240, 224, 1);		
		finish1.setOrigin(1);
		finish1.setPosition(360, 360, 1);	
		finish2.setOrigin(1);
		finish2.setPosition(360, 300, 1);			
		button1.setOrigin(1);
		// Each goto button sits at the same x as its row's check icon, 4 pixels lower; Init shows
		// only one of the pair per row.
		button1.setPosition(360, 356, 1);	
		button2.setOrigin(1);
		button2.setPosition(360, 296, 1);	
		// Alignment 8 is Align.left; row 1 spans y 340 to 372, whose centre 356 matches button1,
		// and row 2 spans 280 to 312, matching button2 at 296.
		c1.setAlignment(8);
		c1.setSize(352, 32);
		c1.setPosition(96, 340);
		c2.setAlignment(8);
		c2.setSize(352, 32);
		c2.setPosition(96, 280);
		closebtn.setOrigin(1);
		closebtn.setPosition(416, 608, 1);	
		
		// The window starts hidden and only appears when Init calls Show.
		Hide();
		
		closebtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning true from touchDown is what makes libGDX deliver the touchUp and
				// touchDragged events below; the 0.9 scale around the centre is press feedback.
				GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1.0f );
				event.getListenerActor().setOrigin(1);
				event.getListenerActor().setScale(0.9f);
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(1);
				event.getListenerActor().setScale(1.0f);
				// x and y are in the button's local coordinates, so a release outside its bounds
				// cancels the press without closing.
				if(x>0 && x<event.getListenerActor().getWidth() && 
						y>0 && y<event.getListenerActor().getHeight()){
					Hide();
				}
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				// Dragging off the button restores its scale; the empty branch keeps the pressed
				// look while the finger stays inside.
				if(x>0 && x<event.getListenerActor().getWidth() && 
						y>0 && y<event.getListenerActor().getHeight()){
				}else{
					event.getListenerActor().setOrigin(1);
					event.getListenerActor().setScale(1.0f);
				}
			}
		});
		
		unlockbtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// While any condition is unmet, returning false means this press gets no touchUp,
				// so the dimmed unlock button does nothing.
				if(finishflag1 && finishflag2){
					GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1.0f );
					event.getListenerActor().setOrigin(1);
					event.getListenerActor().setScale(0.9f);
					return true;
				}else{
					return false;
				}
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(1);
				event.getListenerActor().setScale(1.0f);
				if(x>0 && x<event.getListenerActor().getWidth() && 
						y>0 && y<event.getListenerActor().getHeight()){
					// The window hides before notifying "cunlockstage", so it is already invisible
					// when the message is handled.
					Hide();					
					StageLockWnd.this.notify(null, "cunlockstage");				
				}
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(x>0 && x<event.getListenerActor().getWidth() && 
						y>0 && y<event.getListenerActor().getHeight()){
				}else{
					event.getListenerActor().setOrigin(1);
					event.getListenerActor().setScale(1.0f);
				}
			}
		});
		
		button1.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
					GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1.0f );
					event.getListenerActor().setOrigin(1);
					event.getListenerActor().setScale(0.9f);
					
					return true;
				}
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(1);
				event.getListenerActor().setScale(1.0f);
				if(x>0 && x<event.getListenerActor().getWidth() && 
						y>0 && y<event.getListenerActor().getHeight()){
					Hide();
					
					// Init sets this name to C_STARNUM or C_CHARLV when it leaves the button shown
					// for an unmet condition; 0 maps to "gotogetstar" and 1 to "gotoupgrade".
					int value = Integer.valueOf(event.getListenerActor().getName());
					if(value==0){
						// 获取星星。
						StageLockWnd.this.notify(null, "gotogetstar");
					}else if(value == 1){
						// 升级
						StageLockWnd.this.notify(null, "gotoupgrade");
					}
				}
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(x>0 && x<event.getListenerActor().getWidth() && 
						y>0 && y<event.getListenerActor().getHeight()){
				}else{
					event.getListenerActor().setOrigin(1);
					event.getListenerActor().setScale(1.0f);
				}
			}
		});
		button2.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				
				GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1.0f );
				event.getListenerActor().setOrigin(1);
				event.getListenerActor().setScale(0.9f);
				
				return true;
				
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(1);
				event.getListenerActor().setScale(1.0f);
				if(x>0 && x<event.getListenerActor().getWidth() && 
						y>0 && y<event.getListenerActor().getHeight()){
					Hide();
					int value = Integer.valueOf(event.getListenerActor().getName());
					if(value==0){
						// 获取星星。
						StageLockWnd.this.notify(null,"gotogetstar");
					}else if(value == 1){
						// 升级
						StageLockWnd.this.notify(null,"gotoupgrade");
						// Unlike button1, the second row's upgrade path also notifies
						// RalriNoSystem.game with "lockgotoupgrade".
						RalriNoSystem.game.notify(null, "lockgotoupgrade");
					}
				}
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(x>0 && x<event.getListenerActor().getWidth() && 
						y>0 && y<event.getListenerActor().getHeight()){
				}else{
					event.getListenerActor().setOrigin(1);
					event.getListenerActor().setScale(1.0f);
				}
			}
		});
		
		showflag = false;
	}
	
	@Override
	public void notify(Object obj, String msg) {
	}
	
	/**
	 * toFront puts the window above sibling actors added after it, so the dimmer covers them.
	 */
	public void Show(){
		setVisible(true);
		showflag = true;
		toFront();
	}
	
	/**
	 * Only visibility changes here; row state stays until the next Init rebuilds it.
	 */
	public void Hide(){
		setVisible(false);		
		showflag = false;
	}
	
	public void Init(int stnum, int type){
		stagenum = stnum;
		// The return value is not kept; unlockcnum and unlockcdata are then read from the
		// StageData singleton.
		StageData.getInstance().getStageData(stagenum, SaveData.getInstance().getWorldIdx());
		
		// Every row starts visible and met, so nothing from a previous Init carries over; the
		// checks below only hide widgets or clear flags.
		button1.setVisible(true);
		button2.setVisible(true);
		finish1.setVisible(true);
		finish2.setVisible(true);
		c1.setVisible(true);
		c2.setVisible(true);
		finishflag1 = true;
		finishflag2 = true;
		
		// With a single condition the second row is hidden and finishflag2 stays true, so that row
		// never blocks unlocking.
		if(StageData.getInstance().unlockcnum == 1){
			button2.setVisible(false);
			finish2.setVisible(false);
			c2.setVisible(false);
		}
		
		// unlockcdata holds the first condition at index 0 (type) with parameters at 1 and 2; the
		// second condition uses 4, 5 and 6. For example, with type 0 and 30 at index 1, a player
		// holding 25 stars gets no check, a "0"-named button and a dimmed unlock button.
		switch(StageData.getInstance().unlockcdata[0]){
		case 0:
			c1.setText("You need "+ StageData.getInstance().unlockcdata[1]+" stars or more!");
			// A star count equal to the requirement counts as met, matching the "or more" text.
			if(SaveData.getInstance().getStarNum()<StageData.getInstance().unlockcdata[1]){
				finish1.setVisible(false);
				finishflag1 = false;
				button1.setName("" + C_STARNUM);
			}else{
				button1.setVisible(false);
			}
			break;
		case 1:
			c1.setText("Upgrade "+ StageData.getInstance().unlockcdata[1]+" candy to lv."+StageData.getInstance().unlockcdata[2]);
			// getCharLvNum takes the two parameters and its true result is treated as met; on
			// false the row shows its goto button named "1".
			if(!SaveData.getInstance().getCharLvNum(StageData.getInstance().unlockcdata[1], StageData.getInstance().unlockcdata[2])){
				finish1.setVisible(false);
				finishflag1 = false;
				button1.setName("" + C_CHARLV);
			}else{
				button1.setVisible(false);
			}
			break;
		}
		// The second condition is evaluated only when the stage declares exactly two.
		if(StageData.getInstance().unlockcnum == 2){
			switch(StageData.getInstance().unlockcdata[4]){
			case 0:
				c2.setText("You need "+ StageData.getInstance().unlockcdata[5]+" stars or more!");
				if(SaveData.getInstance().getStarNum()<StageData.getInstance().unlockcdata[5]){
					finish2.setVisible(false);
					finishflag2 = false;
					button2.setName("" + C_STARNUM);
				}else{
					button2.setVisible(false);
				}
				break;
			case 1:
				c2.setText("Upgrade "+ StageData.getInstance().unlockcdata[5]+" candy to lv."+StageData.getInstance().unlockcdata[6]);
				if(!SaveData.getInstance().getCharLvNum(StageData.getInstance().unlockcdata[5], StageData.getInstance().unlockcdata[6])){
					finish2.setVisible(false);
					finishflag2 = false;
					button2.setName("" + C_CHARLV);
				}else{
					button2.setVisible(false);
				}
				break;
			}
		}
		
		// Half alpha marks the unlock button as unavailable; the touchDown check above is what
		// actually blocks it.
		if(finishflag1 && finishflag2){
			unlockbtn.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		}else{
			unlockbtn.setColor(1.0f, 1.0f, 1.0f, 0.5f);
		}
		
		Show();		
	}
	
	/**
	 * Returns true when an open window was closed, so the caller can treat the back action as
	 * handled; false leaves it to the caller.
	 */
	public boolean CancelBack(){
		if(showflag){
			Hide();
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void dispose() {
	}
	
}
