/*
 * Builds a dimming overlay for guide steps: a 960x1600 black pixmap with a transparent hole cut at
 * its centre or along a given triangle, uploaded to a texture and shown through an Image at 0.7
 * alpha. getInstance creates one shared instance on first use. setType redraws the pixmap, and
 * getCover hands the Image to the caller to place on screen. dispose frees every texture and
 * pixmap it made and resets the shared instance, so the next getInstance builds a fresh one.
 */
package com.ralrino.projectl9n.group;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Blending;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

public class GuideCover extends Group implements Disposable
{
	public static final int TYPE_CIRCLE=0;//圆的
	public static final int TYPE_RECTANGLE=1;//矩形
	public static final int TYPE_TRIANGLE=2;//三角形
	
	public static GuideCover instance=null;
	
	private Pixmap pixmap = null;
	private Texture cover = null;
	private Image icover = null;
	
	private Pixmap npix=null;
	private Texture bring = null;
	
	private Pixmap npix1=null;
	private Texture brect=null;
	
	public GuideCover()
	{
		pixmap = new Pixmap(960,1600,Format.RGBA8888);
		// With blending on, CLEAR would blend onto the black and leave no hole.
		pixmap.setBlending(Blending.None);//如果不这样设置，是不会透明的
		
		cover = new Texture(pixmap);
		icover = new Image(cover);
		
		bring = new Texture(Gdx.files.internal("testres/guide/hei.png"));
		// prepare must run before consumePixmap; the pixmaps kept in npix and npix1 are the hole
		// shapes later copied into the cover.
		bring.getTextureData().prepare();
		npix=bring.getTextureData().consumePixmap();
		
		brect=new Texture(Gdx.files.internal("testres/guide/hei2.png"));
		brect.getTextureData().prepare();
		npix1=brect.getTextureData().consumePixmap();
	}
	
	public static GuideCover getInstance()
	{
		if(instance == null)
			instance = new GuideCover();
		return instance;
	}
	
	/**设置type*/
	public void setType(int type,int[] points)
	{
		pixmap.setColor(Color.BLACK);
		pixmap.fillRectangle(0, 0, 960, 1600);
		pixmap.setColor(Color.CLEAR);
		
		switch(type)
		{
		// With blending off, drawPixmap copies the shape's pixels alpha included, so its
		// transparent parts become the hole, centred on 480,800.
		case TYPE_CIRCLE:pixmap.drawPixmap(npix,480-npix.getWidth()/2, 800-npix.getHeight()/2);break;
		case TYPE_RECTANGLE:pixmap.drawPixmap(npix1,480-npix1.getWidth()/2, 800-npix1.getHeight()/2);break;
		case TYPE_TRIANGLE://三角形
			// points must hold at least six values: three x,y vertices in pixmap coordinates.
			pixmap.fillTriangle(points[0], points[1], points[2], points[3],
					points[4],points[5]);
		break;
		// Any other type value cuts a plain circle of radius 64 at the centre.
		default:pixmap.fillCircle(480,800, 64);//画圆
		}
		
		// The texture shows the new pixmap only after this upload, so it must follow all drawing.
		cover.draw(pixmap, 0, 0);
		cover.setFilter(TextureFilter.Linear, TextureFilter.Linear);//线性过滤
		
		icover.setSize(960, 1600);
		icover.setOrigin(Align.center);
		icover.setColor(1, 1, 1, 0.7f);
		icover.setScale(1);
	}
	
	public Image getCover()
	{
		return icover;
	}


	@Override
	public void dispose()
	{
		this.clearListeners();
		this.clear();
		icover.clear();
		cover.dispose();
		pixmap.dispose();
		bring.dispose();
		npix.dispose();
		brect.dispose();
		npix1.dispose();
		instance = null;
	}

}
