/*
 * Shows a modal leaderboard window. makeRank turns a JSON array of entries into RankRow rows
 * stacked in a vertically scrolling pane, giving the row whose nickname matches the owner its own
 * background and fonts. Appearance is configured through setters before makeRank, which reads the
 * current fonts, row backgrounds and row size. The back button hides the window and passes a
 * "close" message to this class's own notify.
 */
package com.ralrino.projectl9n.netsdk;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.TimeUtils;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankWindow extends Window implements Disposable,IBsuEventListener{
	/**
	 * The normal fonts all start as the one default font built in the constructor. The highlighted
	 * fonts stay null until their setters run.
	 */
	private BitmapFont bf_rank,bf_name,bf_score;
	private BitmapFont bf_srank,bf_sname,bf_sscore;
	private BitmapFont bf_default;
	private TextureRegion background;
	private TextureRegion rowbg;
	private TextureRegion rowsbg;
	private ImageButton ba;
	private InputListener il_ba;
	private Table t_root = new Table();
	private ScrollPane sp=null;
	private ScrollPane.ScrollPaneStyle sps=new ScrollPane.ScrollPaneStyle();
	/**
	 * Row size starts at zero, so rows have no size until setRowSize is called before makeRank.
	 */
	private float tblHeight,tblWidth;
	
	public RankWindow(String title,WindowStyle style) {
		super("",style);
		this.setModal(true);
		// Only this default font is created and later disposed here. Fonts given through setters
		// stay owned by the caller.
		bf_rank=bf_default=new BitmapFont();
		bf_rank.setColor(Color.WHITE);
		bf_name=bf_score=bf_rank;
		tblHeight=tblWidth=0;
		
	}
	
	public void setBf_sscore(BitmapFont bf_sscore) {
		this.bf_sscore = bf_sscore;
	}

	public void setBf_sname(BitmapFont bf_sname) {
		this.bf_sname = bf_sname;
	}

	public void setBf_srank(BitmapFont bf_srank) {
		this.bf_srank = bf_srank;
	}

	public void setBf_score(BitmapFont bf_score) {
		this.bf_score = bf_score;
	}

	public void setBf_name(BitmapFont bf_name) {
		this.bf_name = bf_name;
	}

	public void setBf_rank(BitmapFont bf_rank) {
		this.bf_rank = bf_rank;
	}
	
	public void setRowSize(float Width,float Height){
		tblWidth=Width;
		tblHeight=Height;
	}
	
	/**根据传来的JSONArray制造排行榜*/
	public void makeRank(String owner,JSONArray ja) throws JSONException{
		// Clearing first lets makeRank run again with fresh data without stacking old rows.
		t_root.clear();
		for(int i=0;i<ja.length();i++){
			JSONObject jo=ja.getJSONObject(i);
			RankRow rr=new RankRow();
			// jo.get returns the JSON null marker for a null nickname, which never equals the
			// owner string, so such entries take the normal branch. The highlighted fonts must be
			// set before any entry matches.
			if (owner.equals(jo.get("nickname"))) {
				rr.setBackground(rowsbg);
				rr.addRank(jo.getInt("rank"),bf_srank);
				if(!jo.isNull("nickname")){
					rr.addName(jo.getString("nickname"),bf_sname,bf_sname.getColor());
				}else{
					rr.addName("Guest"+TimeUtils.nanoTime(),bf_sname,bf_sname.getColor());
				}
				rr.addScore(jo.getInt("pkvalue"),bf_sscore);
			}else{
				rr.setBackground(rowbg);
				rr.addRank(jo.getInt("rank"),bf_rank);
				if(!jo.isNull("nickname")){
					rr.addName(jo.getString("nickname"),bf_name,bf_name.getColor());
				}else{
					// A missing nickname is replaced by a fixed prefix plus the current nanosecond
					// time, so each such row gets a different name.
					rr.addName("\u5a13\u7a3f\ufffd?"+TimeUtils.nanoTime(),bf_name,bf_name.getColor());
				}
				rr.addScore(jo.getInt("pkvalue"),bf_score);
			}
			
			t_root.add(rr).width(tblWidth).height(tblHeight).row();
		}
		// The scroll pane is built once and reused across calls, with only vertical scrolling
		// allowed.
		if(sp==null) sp=new ScrollPane(t_root,sps);
		sp.setScrollingDisabled(true, false);
		sp.setFillParent(false);
		// Centres the pane using its current size. Adding it again moves it to the end of the
		// children so it draws over the background.
		sp.setPosition(this.getX(Align.center)-sp.getWidth()/2,this.getY(Align.center)-sp.getHeight()/2);
		this.addActor(sp);
		this.toFront();
	}
	
	public void setBackground(TextureRegion t){
		this.background=t;
		Image tbg=new Image(background);
		// The window takes the region's pixel size, which setBackBotton later uses to place the
		// button.
		this.setSize(t.getRegionWidth(), t.getRegionHeight());
		this.addActor(tbg);
	}
	
	public void setRowBackground(TextureRegion t){
		this.rowbg=t;
	}
	
	public void setRowSelectBackground(TextureRegion t){
		this.rowsbg=t;
	}
	
	public void setBackBotton(TextureRegion t){
		// Only the first call creates the button, and later calls do nothing.
		if (ba==null) {
			ba=WidgetFactory.getImageButton(t);
			il_ba=new InputListener(){
				public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
					event.getListenerActor().setScale(0.9F);
					return true;
				}

				public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
					super.touchUp(event, x, y, pointer,button);
					event.getListenerActor().setScale(1.0F);
					// Closing happens only when the release lands inside the button's bounds, so
					// dragging off the button cancels it.
					if (x > 0F && x < event.getListenerActor().getWidth() && y > 0F && y < event.getListenerActor().getHeight()) {
						((Window)RankWindow.this).setVisible(false);
						((RankWindow)RankWindow.this).notify(RankWindow.this, "close");
					}
				}
			};
			ba.addListener(il_ba);
			// Places the button in the top-right corner, 8 pixels in from the right edge and 12
			// down from the top.
			ba.setPosition(((Window)RankWindow.this).getWidth()-ba.getWidth()-8F, ((Window)RankWindow.this).getHeight()-ba.getHeight()-12F);
			((Window)RankWindow.this).addActor(ba);
		}
	}
	
	public void setScrollPaneSize(float width,float height){
		// Needs makeRank to have run first, since the pane is created there. The pane sits 40
		// pixels below the window centre.
		sp.setSize(width, height);
		sp.setPosition(this.getWidth()/2-sp.getWidth()/2, this.getHeight()/2-sp.getHeight()/2-40);
	}
	
	@Override
	public void notify(Object obj, String msg) {
		
	}

	@Override
	public void dispose() {
		// Disposes only the constructor's default font and detaches the back-button listener.
		bf_default.dispose();
		ba.removeListener(il_ba);
	}

}
