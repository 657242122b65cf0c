/*
 * Static helpers build scene2d widgets from fonts, textures and texture regions, so callers get a
 * styled Label, ImageButton or Slider in one call. Each builder makes a new style object per call,
 * so returned widgets never share a style. The image-button builders all follow the same steps
 * through a Skin of their own, and the single-image overloads use one image for both the released
 * and pressed states.
 */
package com.ralrino.projectl9n.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * 用来产生图集里的对象
 *
 */

public class WidgetFactory {

	public  static Label getLabel(String fontName, String fontImageName, String Text) {

		// Loads a new BitmapFont from the font descriptor and its page image on every call; the
		// false argument leaves the font unflipped.
		BitmapFont font = new BitmapFont(Gdx.files.internal(fontName), Gdx.files.internal(fontImageName), false);

		Label.LabelStyle style = new Label.LabelStyle();
		style.font = font;
		Label lb = new Label("", style);
		lb.setText(Text);
		return lb;
	}

	/**
	 * Same as the file-based overload but uses a font the caller already holds, so many labels can
	 * share one font without reloading it.
	 */
	public static Label getLabel(BitmapFont font, String Text)
	{
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = font;
		Label lb = new Label("", style);
		lb.setText(Text);
		return lb;

	}
	
	public static ImageButton getImageButton(String imageUpName,
			String imageDownName) {

		// Each call builds its own Skin: the two textures are stored under the names Up and Down,
		// turned into drawables for the released and pressed states, and the style is registered
		// as startbutton so the button can look it up by name. Because the Skin is local, these
		// names never clash between calls.
		Skin skin = new Skin();
		skin.add("Up", new Texture(Gdx.files.internal(imageUpName)));
		skin.add("Down", new Texture(Gdx.files.internal(imageDownName)));

		ImageButton.ImageButtonStyle newstyle = new ImageButton.ImageButtonStyle();

		newstyle.imageUp = skin.newDrawable("Up");
		newstyle.imageDown = skin.newDrawable("Down");

		skin.add("startbutton", newstyle);

		ImageButton button = new ImageButton(skin, "startbutton");

		return button;

	}
	
	public static ImageButton getImageButton(String imageName) {
		// Passes the same path twice, so the button looks the same when pressed; the file is
		// loaded as two separate textures.
		return getImageButton(imageName, imageName);
		
	}
	
	/**
	 * Region-based form of the same Skin steps, with one region for both states.
	 */
	public static ImageButton getImageButton(TextureRegion region)
	{
		Skin skin = new Skin();
		skin.add("Up", region);
		skin.add("Down", region);

		ImageButton.ImageButtonStyle newstyle = new ImageButton.ImageButtonStyle();

		newstyle.imageUp = skin.newDrawable("Up");
		newstyle.imageDown = skin.newDrawable("Down");

		skin.add("startbutton", newstyle);

		ImageButton button = new ImageButton(skin, "startbutton");

		return button;
	}

	/**
	 * The released state draws region and the pressed state draws region1.
	 */
	public static ImageButton getImageButton(TextureRegion region,TextureRegion region1)
	{
		Skin skin = new Skin();
		skin.add("Up", region);
		skin.add("Down", region1);

		ImageButton.ImageButtonStyle newstyle = new ImageButton.ImageButtonStyle();

		newstyle.imageUp = skin.newDrawable("Up");
		newstyle.imageDown = skin.newDrawable("Down");

		skin.add("startbutton", newstyle);

		ImageButton button = new ImageButton(skin, "startbutton");

		return button;
	}
	
	public static ImageButton getImageButton(Texture texture,Texture texture1)
	{
		Skin skin = new Skin();
		skin.add("Up", texture);
		skin.add("Down", texture1);

		ImageButton.ImageButtonStyle newstyle = new ImageButton.ImageButtonStyle();

		newstyle.imageUp = skin.newDrawable("Up");
		newstyle.imageDown = skin.newDrawable("Down");

		skin.add("startbutton", newstyle);

		ImageButton button = new ImageButton(skin, "startbutton");

		return button;
	}
	
	
	public static ImageButton getImageButton(Texture texture)
	{
		Skin skin = new Skin();
		skin.add("Up", texture);
		skin.add("Down", texture);

		ImageButton.ImageButtonStyle newstyle = new ImageButton.ImageButtonStyle();

		newstyle.imageUp = skin.newDrawable("Up");
		newstyle.imageDown = skin.newDrawable("Down");

		skin.add("startbutton", newstyle);

		ImageButton button = new ImageButton(skin, "startbutton");

		return button;
	}
	
	public static Slider getSlider(Texture bgtexture,Texture kntexture)
	{
		// Background and knob drawables wrap the whole textures; the slider runs from 0 to 1 in
		// steps of 0.01 and is horizontal because of the false argument.
		Slider.SliderStyle style = new Slider.SliderStyle(new TextureRegionDrawable(new TextureRegion(bgtexture)),new TextureRegionDrawable(new TextureRegion(kntexture)));
		Slider slider = new Slider(0, 1, 0.01f, false, style);
		return slider;
	}

	public static Slider getSlider(TextureRegion bgregion,TextureRegion knregion)
	{
		Slider.SliderStyle style = new Slider.SliderStyle(new TextureRegionDrawable(bgregion),new TextureRegionDrawable(knregion));
		// Unlike the texture overload, this passes true, so the slider is vertical; range and step
		// are the same.
		Slider slider = new Slider(0, 1, 0.01f, true, style);
		return slider;
	}
	
	/**
	 * Non-static inner Table subclass with no members of its own, so creating one needs an
	 * enclosing WidgetFactory object.
	 */
	public class TypeTable extends Table {
		

	}
	
	
}
