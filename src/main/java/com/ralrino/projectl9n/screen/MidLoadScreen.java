/*
 * A loading screen that shows one of nine rotating tips with its picture and animates three dots.
 * After three seconds it hands control to the main screen, creating that screen first if it does
 * not exist yet. The constructor builds the fixed actors once. Reload must run before each
 * showing, because it resets the timer and moves on to the next tip. render then advances both the
 * timer and the dot animation.
 */
package com.ralrino.projectl9n.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.RalriNoScreen;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class MidLoadScreen extends RalriNoScreen
{
	private float freshtime;
	private Image loadimg;
	private Image testimg;
	private Image[] point;
	private Image guideimg=new Image();
	private Label guidetext=null;
	private String[] pathname;
	private Image bg;
	private Label loading;
	private float time;
	private int guidetype;

	public MidLoadScreen()
	{
		// The tip at index i goes with the texture "loading"+(i+1) in Reload, so this list has to
		// stay at nine entries to match the modulus 9 there.
		pathname=new String[]{
			"Link three same to shoot or accumulate mana",
			"When warrior`s mana is full,click and use skill",
			"Link the enegy element  will add ultra`s energy ",
			"When you opened a chest\uff0cit need a little time to restore",
			"Click star to view the mission detail",
			"In daily challenge you could got many goods",
			"Combo will make middle disk colorful and create enegy element",
			"Warrior can upgrade by evolve crystal",
			"In partner menu you can set which warrior to battle"};
			point=new Image[3];
			bg=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uibg, "loadingbg"));
			guidetext=WidgetFactory.getLabel(GameAssets.getInstance().box_ruletext, "");
			guidetext.getStyle().font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);

			loading=WidgetFactory.getLabel(new BitmapFont(),"Loading...");
			loading.getStyle().font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
			loading.setFontScale(2);
			loading.setPosition(288,24);
			loadimg=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_loading, "text_loading"));
			// Because bg is added after loadimg and the dots, it covers them until Reload and
			// render bring them to the front.
			stage.addActor(loadimg);

			for(int i=0;i<3;i++)
			{
				point[i]=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_loading, "point"));
				// The dots sit at x 288, 312 and 336, all at y 80.
				point[i].setPosition(i*24+288,80);
				point[i].setVisible(false);
				stage.addActor(point[i]);
			}


			bg.setSize(480,800);
			loadimg.setPosition(192, 96,Align.center);

			stage.addActor(bg);

			time=0.0f;
			guidetype=0;
	}
	public void Reload()
	{
		time=0.0f;

		// For example, guidetype 2 selects the region "loading3".
		TextureRegion rg=FuncTools.getTextureRegion(GameAssets.getInstance().pck_loading, "loading"+(guidetype+1));
		if(guideimg==null)
			guideimg=new Image(rg);
		else
			guideimg.setDrawable(new TextureRegionDrawable(rg));
		// Resizing to the region keeps each tip picture at its own size when the drawable is
		// swapped.
		guideimg.setSize(rg.getRegionWidth(), rg.getRegionHeight());
		// addActor detaches an actor from its old parent first, so calling Reload again does not
		// add guideimg twice.
		stage.addActor(guideimg);

		guidetext.setText(pathname[guidetype]);
		// The height grows by 32 px for every whole 20 characters, plus 32. A 47-character tip
		// gives 47/20=2, so 2*32+32=96 px.
		guidetext.setSize(448,pathname[guidetype].length()/20*32+32);
		guidetext.setWrap(true);
		guidetext.setAlignment(Align.center);
		guidetext.setFontScale(0.85f,0.9f);
		guidetext.setWrap(true);
		stage.addActor(guidetext);

		// This centres the picture horizontally on the 480-wide screen.
		guideimg.setPosition(240-guideimg.getWidth()/2, 436);
		guideimg.toFront();
		guidetext.toFront();
		guidetext.setAlignment(Align.center);
		guidetext.setPosition(240, 288,Align.center);
		// The index moves on so the next Reload shows the next tip, wrapping from 8 back to 0.
		guidetype=(guidetype+1)%9;

		loadimg.toFront();
	}

	public void LoadGame()
	{



	}

	public void render(float delta)
	{

		super.render(delta);

		// Doubling delta makes the dot counter advance twice per second.
		freshtime+=delta*2;

		 time+=delta;

		 // time is clamped at 3 so the value stays bounded; Reload resets it for the next use.
		 if(time>3.0f)
		 {

			 time=3.0f;
			 // The main screen is created lazily and then reused. It is reinitialised and faded in
			 // before the switch.
			 if(RalriNoSystem.game.mainScr==null)
				 RalriNoSystem.game.mainScr=new MainScreen();

			  RalriNoSystem.game.mainScr.Reinit();
				RalriNoSystem.game.mainScr.FadeIn();
			 RalriNoSystem.game.mainScr.show();
			 RalriNoSystem.game.setScreen(RalriNoSystem.game.mainScr);
		 }
		 // t cycles through 0..3, and t dots are shown. For example, freshtime 2.7 gives t=2,
		 // which shows dots 0 and 1.
		 int t=(int)(freshtime)%4;

		 for(int i=0;i<3;i++)
		 {
			 if(i<=t-1) point[i].setVisible(true);
			 else		point[i].setVisible(false);
			 // Raising the dots every frame keeps them above bg.
			 point[i].toFront();
		 }
	}
	public void show()
	{
		super.show();
		Gdx.input.setInputProcessor(stage);
	}
	public void dispose()
	{
		super.dispose();
		manager.killAll();
		// The Loading label owns the BitmapFont created in the constructor, so its font is
		// disposed here.
		loading.getStyle().font.dispose();
	}
}
