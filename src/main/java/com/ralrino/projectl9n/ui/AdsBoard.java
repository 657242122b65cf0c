/*
 * A modal popup on a 480x800 stage offers a reward for watching a video: a dimmed backdrop, a
 * board, a reward icon with its count, a close button and a view button. Init(mode) picks the
 * reward from two parallel arrays and shows the board. The close button only hides the board. The
 * view button sets the shop's showadstype to adsmode+2, resets the game's adstime, sends "showads"
 * to the game and then hides the board. showflag follows visibility so that isShow and CancelBack
 * can report it.
 */
package com.ralrino.projectl9n.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class AdsBoard extends Group implements Disposable,IBsuEventListener{
	/**
	 * This array runs parallel to modenum, and index mode names the icon texture in pck_gameres.
	 * Both arrays must keep the same length and order, so valid modes are 0 to 5.
	 */
	private String[] modename={"icon_key","icon_goldpack","icon_jewelpack","icon_luxkey","crystal3","icon_stamina"};
	/**
	 * These are the counts shown beside the icon; for example, mode 1 shows 150 next to
	 * icon_goldpack.
	 */
	private int[] modenum={3,150,12,1,120,5};
	private Image blackback;
	private Image backboard;
	private Image closebtn;
	private Image viewbtn;
	private Label detail;
	private Image item;
	private Label itemnum;
	
	private boolean showflag;
	private int adsmode;
	public AdsBoard(){
		blackback=new Image(GameAssets.getInstance().blackback);
		backboard=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "adpopup"));
		closebtn=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_close"));
		viewbtn=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "btn_ad"));
		detail=WidgetFactory.getLabel(GameAssets.getInstance().new_commonwhite, "");
		item=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "icon_key"));
		itemnum=WidgetFactory.getLabel(GameAssets.getInstance().new_commonwhite, "");
		
		addActor(blackback);
		addActor(backboard);
		addActor(closebtn);
		addActor(viewbtn);
		addActor(detail);
		addActor(item);
		addActor(itemnum);
		
		setBounds(0, 0, 480, 800);
		backboard.setPosition(240, 400, Align.center);
		blackback.setBounds(0, 0, 480, 800);
		blackback.setColor(1, 1, 1, 0.75f);
		
		detail.setFontScale(0.6f, 0.75f);
		detail.setSize(224, 160);
		detail.setAlignment(Align.center);
		detail.setOrigin(Align.center);
		detail.setWrap(true);
		detail.setPosition(240, 480, Align.center);
		detail.setText("Watch a sponsored video to earn below item!");
		
		item.setPosition(240, 376,Align.center);
		
		itemnum.setFontScale(0.5f, 0.65f);
		itemnum.setSize(64, 32);
		itemnum.setAlignment(Align.left);
		// This label is placed by its lower-left corner, 16 px right of the icon's centre, unlike
		// the centre-aligned widgets; Init replaces the x99 text.
		itemnum.setPosition(256, 344);
		itemnum.setText("x99");
		
		viewbtn.setPosition(240, 288, Align.center);
		closebtn.setPosition(384, 552, Align.center);
		
		// The view button uses the same press pattern. touchDown shrinks the button to 0.9 and
		// returns true so this listener keeps getting drag and up events. Dragging off the button
		// restores its scale, and only a release strictly inside its bounds counts as a click.
		closebtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9f);
				return true;
			}
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight()){
					
				}else{
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1f);
				}
			}
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1f);
				
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight()){
					Hide();
				}
			}
			
		});
		viewbtn.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(0.9f);
				GameAssets.getInstance().SoundPlay(true, true, "btnpress", 1);
				return true;
			}
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight()){
					
				}else{
					event.getListenerActor().setOrigin(Align.center);
					event.getListenerActor().setScale(1f);
				}
			}
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);
				event.getListenerActor().setOrigin(Align.center);
				event.getListenerActor().setScale(1f);
				if(x>0&&x<event.getListenerActor().getWidth()&&y>0&&y<event.getListenerActor().getHeight()){
					// The shop ad type is the mode offset by 2, so Init(3) leads to showadstype 5.
					RalriNoSystem.game.mapScreen.shop.showadstype=adsmode+2;
					RalriNoSystem.game.adstime=0f;
					RalriNoSystem.game.notify(null, "showads");
					
					Hide();
				}
				
			}
			
		});
		showflag=false;
		setVisible(false);
	}
	
	/**
	 * mode must be in 0..5, or the array lookups throw. The icon takes the region's own pixel
	 * size, and Show runs last, so Init both fills and opens the board.
	 */
	public void Init(int mode){
		adsmode=mode;
		TextureRegion rg=FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, modename[mode]);
		item.setDrawable(new TextureRegionDrawable(rg));
		item.setSize(rg.getRegionWidth(), rg.getRegionHeight());
		itemnum.setText(modenum[mode]+"");
		Show();
	}
	
	public boolean isShow(){
		return showflag;
	}
	public void Show(){
		showflag=true;
		setVisible(true);
		toFront();
	}
	public void Hide(){
		showflag=false;
		setVisible(false);
	}
	
	@Override
	public void notify(Object msg, String id) {
	}
	
	@Override
	public void dispose() {
		
	}
	
	/**
	 * This is the back-key handler. It returns true only if the board was showing and has just
	 * been hidden; false leaves the key to the caller.
	 */
	public boolean CancelBack(){
		boolean flag=false;
		if(showflag){
			Hide();
			flag=true;
		}
		return flag;
		
	}
}
