/*
 * Holds global screen settings and the running game instance, and decides how a 480x800 design
 * fits the real screen. The width/height ratio picks vertical or horizontal mode, which decides
 * whether width or height drives the scale and the usable stage size.
 */
package com.ralrino.projectl9n;

import com.badlogic.gdx.Gdx;

public class RalriNoSystem {
	public static final int HMODE = 1;
	public static final int VMODE = 0;

	public static final int originalWidth = 480;

	public static final int originalHeight = 800;
	
	//关于是否打开还是关闭的按钮开关在这里控制

	public static final boolean logoswitch = false;//---------logo开关
	
	public static final boolean aboutflag = false;//---------是否显示关于
	
	public static final boolean moreflag = false;//----------是否显示更多

	/**
	 * Read once when the class loads, so Gdx.graphics must already exist then.
	 */
	public static int screenWidth = Gdx.graphics.getWidth();             //屏幕宽

	public static int screenHeight = Gdx.graphics.getHeight();          //屏幕高
	
	/**
	 * Assigned in RalriNoMain.create.
	 */
	public static RalriNoMain game = null;    //游戏主场景
	
	/**
	 * Ratios below this select VMODE.
	 */
	public static float oringinalWHRate = 0.56338f;    //判断横竖适配模式的宽高比阈值

	public static boolean testmode = false;                                    //测试模式

	public static float getWHRate(){
		
		return (float)screenWidth/screenHeight;
		
    }
	
	public static int getViewPortMode(){
		
		if(getWHRate() < oringinalWHRate){
			return VMODE;
		}else{
			return HMODE;
		}
		
	}
	
	/**
	 * Example: 720x1280 gives 0.5625, so VMODE and scale 720/480 = 1.5; 800x1280 gives 0.625, so
	 * HMODE and scale 1280/800 = 1.6.
	 */
	public static float getViewScalRate(){
		float scalrate = 1;
		if(getViewPortMode() == VMODE){
			scalrate = (float)screenWidth/originalWidth;
		}else{
			scalrate = (float)screenHeight/originalHeight;
		}
		return scalrate;
	}
	
	//有效区域宽（基于480*800）
	public static float getRealStageWidth(){
		float realStageWidth = screenWidth;
		if(getViewPortMode() == VMODE){
		    realStageWidth = screenWidth;
		}else{
			// An HMODE height of 1280 gives 768.
			realStageWidth = screenHeight*((float)480/800);
		}
		return realStageWidth;
	}
	
	//有效区域高（基于480*800）
	public static float getRealStageHeight(){
		float realStageHeight = screenHeight;
		if(getViewPortMode() == VMODE){
			// A VMODE width of 720 gives 1200.
			realStageHeight = screenWidth*((float)800/480);
		}else{
			realStageHeight = screenHeight;
		}
		return realStageHeight;
	}
	
}
