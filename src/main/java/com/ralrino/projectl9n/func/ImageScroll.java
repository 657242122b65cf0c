/*
 * A scene2d Group that scrolls one texture inside a view rectangle, using four copies of it laid
 * out as a 2x2 tile. The scroll offset lives in worldx and worldy. Scroll changes the offset, then
 * either clamps it so the view stays on the texture or, in loop mode, wraps it into one texture
 * size; ImageFresh then places the four images at minus the offset. Automatic scrolling keeps a
 * step for each direction, and act applies those steps once per frame while the master flag is on.
 */
package com.ralrino.projectl9n.func;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;

public class ImageScroll extends Group implements Disposable
{
	public static final int RIGHT = 0;
	public static final int LEFT =1;
	public static final int UP = 2;
	public static final int DOWN = 3;
	
	/**
	 * The four copies start at (0,0), (w,0), (0,h) and (w,h), so when shifted they can fill the
	 * view from any offset.
	 */
	private Image img1 = null;
	private Image img2 = null;
	private Image img3 = null;
	private Image img4 = null;
	
	private float textWidth;
	private float textHeight;
	
	/**
	 * The scroll offset in texture pixels; each image is drawn at minus this value.
	 */
	private float worldx;
	private float worldy;
	private float viewWidth;
	private float viewHeight;
	
	private boolean bLoop;
	
	
	/**
	 * bAutoFlag gates all auto movement. The per-direction flags and steps persist across
	 * AutoPause, so AutoStart resumes the same motion, while Stop clears them.
	 */
	private boolean bAutoFlag;
	
	private boolean bAutoFlagR;
	private boolean bAutoFlagL;
	private boolean bAutoFlagU;
	private boolean bAutoFlagD;	
	private float fAutoStepR;
	private float fAutoStepL;
	private float fAutoStepU;
	private float fAutoStepD;
	
	
	/**
	 * 
	 * @param texture  스크롤에 사용될 이미지 텍스쳐
	 * @param bloopflag   루핑 즉 무한 반복 스크롤링 펙.
	 * @param ViewWidth  보여질 사각형의 너비
	 * @param ViewHeight  보여질 사각형 높이
	 */
	public ImageScroll( Texture texture , boolean bloopflag , float ViewWidth , float ViewHeight )
	{
		img1 = new Image( texture );
		img2 = new Image( texture );
		img3 = new Image( texture );
		img4 = new Image( texture );
	
		textWidth = texture.getWidth();
		textHeight = texture.getHeight();
		
		worldx = 0;
		worldy = 0;
		
		viewWidth = ViewWidth;
		viewHeight = ViewHeight;
		
		bLoop = bloopflag;
		
		bAutoFlag = false;
		bAutoFlagR = false;
		bAutoFlagL = false;
		bAutoFlagU = false;
		bAutoFlagD = false;
		
		fAutoStepR = 0;
		fAutoStepL = 0;
		fAutoStepU = 0;
		fAutoStepD = 0;
		
		img1.setPosition( 0, 0);
		img2.setPosition( textWidth, 0);
		img3.setPosition( 0, textHeight);
		img4.setPosition(  textWidth, textHeight);
		
		// Bad sizes only print a message; construction carries on.
		if( viewHeight < 0 ||  viewWidth < 0 || texture==null || viewWidth > textWidth || viewHeight >textHeight )
		{
			System.out.println( "Data Error============================");
		}
		
		addActor( img1 );
		addActor( img2 );
		addActor( img3 );
		addActor( img4 );
		
	}
	
	public void AutoStart()
	{
		bAutoFlag = true;
	}
	
	public void AutoPause()
	{
		bAutoFlag = false;
	}
	
	public void ScrollReset()
	{
		worldx = 0;
		worldy = 0;
		ImageFresh();
		
	}
	
	public void ScrollTo( float x,float y )
	{
		worldx = x;
		worldy = y;
		ImageFresh();
	}
	
	public void ScrollBy( float x,float y )
	{
		
	
		// Both axes go through Scroll, so a negative x moves left and a negative y moves down, and
		// each call clamps or wraps and refreshes on its own.
		Scroll( RIGHT , x );
		Scroll( UP , y );
	}
	
	public void ScrollLooping( boolean bFlag )
	{
		
		bLoop = bFlag;
			
	}
	
	/**
	 * Turns auto mode on and sets one direction without clearing the others. Opposite directions
	 * both apply, so their steps cancel out. An unknown iDirect only starts auto mode.
	 */
	public void AutoScroll( int iDirect , float step)
	{
		
		AutoStart();
		
		switch( iDirect )
		{
			case RIGHT:
				bAutoFlagR = true;
				fAutoStepR = step;
			break;
			
			case LEFT:
				bAutoFlagL = true;
				fAutoStepL = step;
			break;
			
			case UP:
				bAutoFlagU = true;
				fAutoStepU = step;
			break;
			
			case DOWN:
				bAutoFlagD = true;
				fAutoStepD = step;
				break;
		
		}
		
		
		
	}
	
	public void Stop()
	{
		bAutoFlag = false;
		
		bAutoFlagD =false;
		bAutoFlagU= false;
		bAutoFlagL =false;
		bAutoFlagR =false;	
		
			
	}
	
	/**
	 * At 135 degrees with step 2, xstep is about -1.41 and ystep about 1.41, giving LEFT 1.41 and
	 * UP 1.41. An int first argument selects the direction overload, so an angle must be passed as
	 * a float.
	 */
	public void AutoScroll( float degree , float step)
	{
		
		
		float xstep = MathUtils.cosDeg( degree )* step;
		float ystep =MathUtils.sinDeg( degree )* step;
		
		Stop();
		int xdirect =RIGHT ;
		int ydirect = UP;
		
		if( xstep >=0 )
		{
			xdirect = RIGHT;
		}
		else
		{
			xdirect = LEFT;
		}
		
		if( ystep >=0 )
		{
			ydirect = UP;
		}
		else
		{
			ydirect = DOWN;
		}
		
		
		AutoScroll( xdirect,Math.abs( xstep ));
		AutoScroll( ydirect,Math.abs( ystep ));
	}
	
	
	/**
	 * fStep is a distance in texture pixels, applied once per call.
	 */
	public void Scroll( int iDirect , float fStep )
	{
		
		
		
		switch( iDirect )
		{
			case RIGHT:
				worldx = worldx + fStep;
				break;
			case LEFT:
				worldx = worldx - fStep;
				break;
			case UP:
				worldy = worldy + fStep;
				break;
			case DOWN:
				worldy = worldy - fStep;
				break;
		}
		

			
			
		// The upper bound is checked first and the lower bound last. If the view is wider than the
		// texture, the offset ends at 0. With a 512-wide texture and a 480-wide view, worldx stays
		// within 0 to 32.
		if  ( !bLoop )
		{
		
				if ( worldx > textWidth - viewWidth )
				{
						worldx = textWidth - viewWidth;

				}
					
				
				if ( worldx < 0)
				{
					worldx = 0;

				}
		
					
				if ( worldy > textHeight - viewHeight )
				{
						worldy = textHeight - viewHeight;

				}
					
				
				if ( worldy < 0)
				{ 
					worldy = 0;

				}

						
		}	
		else
		{

			// wrap the scroll offset back into one texture size
			worldx = worldx -((int) worldx / (int) textWidth) * textWidth +  textWidth ;
				
				// The wrap leaves the offset in (0, textWidth]. With width 512: 600 becomes 88,
				// -100 becomes 412, and 0 becomes 512. Only the integer quotient is dropped, so
				// fractional offsets survive.
				if ( worldx >textWidth )
				{
						worldx = worldx - textWidth;
			
				}

						

				worldy = worldy -((int) worldy / (int) textHeight)* textHeight + textHeight ;

				if ( worldy > textHeight )
				{
					worldy = worldy - textHeight;
				}	
				
			
			
		}
			
		ImageFresh();
			
			
			
			
			
	}
		
		/**
		 * Each neighbour image sits one texture size past img1 and jumps back two sizes if that
		 * would put it beyond the texture size. This covers offsets set through ScrollTo, which
		 * are neither clamped nor wrapped.
		 */
		public void ImageFresh()
		{
			float x;
			float y;
			
			x = 0 - this.worldx;
			y = 0 - this.worldy;
			img1.setPosition( x, y ); 
			
			x = 0 - this.worldx;
			y = 0 - this.worldy + textHeight;
			if ( y > textHeight  )
			{
				y = y - textHeight*2;
			}
			
			img3.setPosition( x, y ); 
			
			
			x = 0 - this.worldx + textWidth;
			y = 0 - this.worldy ;
			
			// For example, after ScrollTo(-100,0) with width 512, img1 is at x 100, and img2 would
			// be at 612, so it moves to -412 and fills the gap on the left.
			if ( x >textWidth )
			{
				x = x - textWidth*2;
			}
			
			img2.setPosition( x, y ); 
			
			x = 0- this.worldx + textWidth;
			y = 0 - this.worldy + textHeight;
			
			if ( x >textWidth )
			{
				x = x - textWidth*2 ;
		
			}
			

			
			if ( y > textHeight )
			{
				y = y - textHeight*2;

			}
			
			img4.setPosition( x, y );
			
		}
		
		public void Update()
		{
			if( bAutoFlagR )  Scroll ( RIGHT,fAutoStepR);
			if( bAutoFlagL )  Scroll ( LEFT,fAutoStepL);
			if( bAutoFlagU )  Scroll ( UP,fAutoStepU);
			if( bAutoFlagD )  Scroll ( DOWN,fAutoStepD);
			
		}
		
		/**
		 * Update runs once per act call, and delta is ignored, so auto steps are pixels per frame,
		 * not per second.
		 */
		@Override
		public void act( float delta )
		{
			super.act(delta);
			
			if( bAutoFlag ) Update();
			
		}
		
		
		public void Pause()
		{
			
		}
		
		/**
		 * Removes the four images and clears their own actions and listeners. The texture itself
		 * is not disposed here.
		 */
		@Override
		public void dispose()
		{
			clear();
			img1.clear();
			img2.clear();
			img3.clear();
			img4.clear();

		}


		
	
}
