/*
 * Shows a guide text box made of a background image and a wrapped, centred label held inside a
 * Table. Show sets the content, grows the box with the text length and centres the label and table
 * inside it. Hide only makes the group invisible, and Fresh stores text without displaying it. The
 * group creates its own BitmapFont and frees it in dispose.
 */
package com.ralrino.projectl9n.group;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class GuideTextGroup extends Group implements Disposable,IBsuEventListener
{
	private Image textbg = null;//背景
	private Label text = null;//文本
	private String textstring=null;
	private TweenManager manager = new TweenManager();
	private int size;
	
	
	private BitmapFont br;
	
	private Table tbl;
	
	private boolean showflag;
	
	public GuideTextGroup()
	{
		// The registration is for this concrete class in the Tween Engine's static registry.
		Tween.registerAccessor(this.getClass(), new ActorAccessor());
		
		textbg = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires,"yindaokuang"));
		
		
		// A default BitmapFont with linear filtering, so the later font scaling stays smooth.
		br = new BitmapFont();
		br.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
	
		
		text = WidgetFactory.getLabel(br,"");
		text.setSize(264, 120);
		text.setFontScale(0.75f,0.9f);
		
		//设置属性
		this.addActor(textbg);
		
		
		this.setSize(480, 192);
		
		
		//重新布局
		tbl = new Table();
		tbl.setSize(264, 120);
		tbl.addActor(text);
		
		// This is only the first layout; Show resets every size and position.
		textbg.setPosition(0,48);//最底下
		text.setPosition(0, 0);
		tbl.setPosition(20, 84);
		
		this.addActor(tbl);
		

		
		text.setWrap(true);
		text.setAlignment(Align.center);
		
		
		showflag=false;
		this.setPosition(0, 480);
	}
	
	public void Fresh(String content)
	{
		textstring=content;
		size=0;
		
	}
	public void Hide()
	{
		this.setVisible(false);
	}
	
	public boolean  getShowFlag()
	{
		return showflag;
	}
	
	public void Show(String content)
	{
		this.setVisible(true);
		text.setText("");
		textstring=content;
		// Height adds 30 for every full 15 characters, plus 48 in all. With integer division, 10
		// characters give 0*30+48=48 and 40 give 2*30+48=108.
		size=textstring.length();
		this.setSize(480, size/15*30+30+18);
		
		
		text.setSize(384, size/15*30+30+18);
		textbg.setSize(480, size/15*30+30+18);
		
		text.setText(textstring);
		
		textbg.setPosition(0, 0);//最底下
		
		
		// The label is a child of tbl, not of this group, so the table is resized and centred to
		// bring the label to the group's centre.
		tbl.setSize(this.getWidth(),this.getHeight());//重置tbl中心位置
		text.setOrigin(Align.center);
		text.setPosition(this.getWidth()/2,this.getHeight()/2,Align.center);
		tbl.setPosition(this.getWidth()/2,this.getHeight()/2,Align.center);
		this.toFront();
		
		this.setScale(1);
		
		 text.setWrap(true);
		 // This scale replaces the 0.75 by 0.9 set in the constructor and stays in effect for
		 // later calls.
		 text.setFontScale(1.8f);
		 text.setAlignment(Align.center);
		 
		 
	}
	

	@Override
	public void act(float delta) 
	{
		super.act(delta);
		manager.update(delta);
	}

	@Override
	public void notify(Object obj, String msg)
	{
		
		
	}

	@Override
	public void dispose() 
	{
		this.clearListeners();
		this.clear();
		
		manager.killAll();
		
		text.clear();
		textbg.clear();
		// The font was created by this group, so it is freed here, and the label must not be drawn
		// afterwards.
		br.dispose();
		
	}

}
