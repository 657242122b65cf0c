/*
 * Each instance is a 48 by 48 scene2d group for one board element: a head image taken from the
 * game atlas, a tip highlight behind it and a hurt-hit overlay. Init sets the colour type and kind
 * and must run before setActMode, because it creates the hurt overlay. setActMode then picks the
 * atlas region, resets transforms and calls setTweenMove, which starts the animation for the
 * current action. Animations run on a private TweenManager that act advances each frame, and most
 * of them call back into this class when done, so they loop until setActMode, ClearData or dispose
 * kills them.
 */
package com.ralrino.projectl9n.tweengroup;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

public class ElementTween extends Group implements Disposable,IBsuEventListener {
	/**
	 * Construction mode from the constructor; setActMode's parameter shadows it, so that method
	 * reads it as this.mode. Mode 0 uses candy region names, and other modes use colour_kind_aN
	 * frame names.
	 */
	private int mode; //模式
	private int type; //类型
	private int charidx;//字符对应索引
	/**
	 * Holds every tween this element starts; killAll on it is how running loops are stopped before
	 * a new action begins.
	 */
	private TweenManager manager = new TweenManager();

	public static  final int ACT_STAY = 0;
	public static  final int ACT_MOVE = 1;
	public static  final int ACT_SEC = 2;
	public static  final int ACT_TIPS = 3;
	public static  final int ACT_WIN = 4;
	public static  final int ACT_STONE = 5;
	public static  final int ACT_FAIL = 6;
	public static  final int ACT_SPEC = 7;
	public static  final int ACT_HURT = 8;
	public static  final int ACT_SKILL = 9;
	public static  final int ACT_NTIPS = 10;
	public static  final int ACT_STAYN = 11;
	public static  final int ACT_BULLET = 12;
	 
	private boolean tipflag;//焦点标记
	
	private int colortype;//物体类型
	private Image head = new Image();//头像显示
	private Image tipimg;//选中提示图像
	/**
	 * Current action; while it is ACT_SKILL (9), every action other than ACT_STAY is ignored.
	 */
	private int actmode;//对象动作模式
	private boolean colorflag; //颜色标记
	private boolean lockflag;
	private Image hurthit;
	
	public ElementTween(int imode)
	{
		// Registers ActorAccessor for this class and for Image so Tween.to can drive both the
		// group and the head image.
		Tween.registerAccessor(getClass(), new ActorAccessor());
		Tween.registerAccessor(Image.class, new ActorAccessor());
		tipimg = new Image(GameAssets.getInstance().colorimg);
		mode = imode;
	}

	public void Init(int tpcolor,int kind,int sizemode)
	{
		setSize(48, 48);
		setOrigin(1);
		setColor(1,1,1,1);//初始状态
		setVisible(true);
		type = kind;
		colortype = tpcolor;
		addActor(head);
		// Locked when the stage's lock table holds 2 for this colour type; locked elements get
		// lock artwork in setActMode and start no tweens.
		lockflag = false;
		//需要判断是否被镣住
		if (StageData.getInstance().elementLockData[tpcolor] == 2)
		{
			lockflag = true;
		}
		
		tipimg.setOrigin(1);
		tipimg.setScale(1.1f);
		tipimg.setVisible(false);
		setTipMode(false);
		addActor(tipimg);
		// Sent to the back so the highlight draws behind the head.
		tipimg.toBack();
		tipimg.setPosition(getOriginX(), getOriginY(),Align.center);
		
		// A new overlay image is created on every Init.
		hurthit = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_effectres, "hurthit"));
		hurthit.setSize(96, 96);
		addActor(hurthit);
		hurthit.setVisible(false); 
	
		// Stops tweens left from earlier use before the element restarts in ACT_STAY.
		manager.killAll();
		setActMode(ACT_STAY);
	}
	
	public int getCharIdx()
	{
		return charidx;
	}
	
	public void setCharIdx(int idx)
	{
		charidx = idx;
	}
	
	/**
	 * Returns the colour type given to Init as tpcolor, not the kind.
	 */
	public int getType()
	{
		return colortype;
	}
	
	public void setColorFlag(boolean flag)
	{
		colorflag = flag;
	}
	
	public void setLockFlag(boolean flag)
	{
		lockflag = flag;
	}
	
	public void setTipMode(boolean flag)
	{
		tipflag = flag;
		if (tipflag)
		{
			tipimg.setVisible(true);

		}else
		{
			tipimg.setVisible(false);
		}
	}

	//stay =  0;
	//MOVE = 1;
	//SEC = 2;
	//TIPS = 3;
	//WIN = 4;
	//STONE = 5;
	//FAIL = 6;
	//Specific = 7
	//Hurt = 8
	//SKill = 9

	public void setActMode(int mode)
	{
		//设置act模式
		int[] framedata = {0,1,1,1,1,1,1,0,1,1,1,0,1,0,0,0,0,0,0,0};
		// ACT_SKILL only records the mode and returns without changing artwork or tweens; after
		// that, calls are ignored until ACT_STAY is requested.
		if (mode == 9) //如果在魔法攻击模式下，其它攻击模式并不能启动
		{
			actmode = mode;
			return;
		}else
		{
			if (actmode == 9 && mode!= ACT_STAY)
			{
				return;
			}
		}

		// Locked with mode 0 gives shitou and locked with mode 1 gives lock; any other non-zero
		// mode builds colour_kind_aN from framedata, e.g. colortype 2, kind 5 and ACT_MOVE give
		// framedata[1] = 1 and the name 2_5_a1. Unlocked mode 0 uses candy plus the colour type,
		// with a trailing 0 when colorflag is set and colortype is below 4, e.g. candy20.
		String regionname = "";
		if (lockflag)
		{
			if (this.mode == 0)
			{
				regionname = "shitou";
			}else
			{
				if (this.mode == 1)
				{
					regionname = "lock";
				}else
				{
					regionname = colortype +"_" +type+"_a"+framedata[mode];
				}

			}
			
		}else
		{
			if (this.mode != 0)
			{
				regionname = colortype +"_" +type+"_a"+framedata[mode];
			}else
			{
				if (colorflag && colortype < 4)
				{
					regionname = "candy"+colortype +"0";
				}else
				{
					regionname = "candy"+colortype;
				}
			}

		}
			
		
		// Width and height come from the atlas region, so the head is sized to its artwork.
		float textw = FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, regionname).getRegionWidth();
		float texth = FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, regionname).getRegionHeight();
		
		actmode = mode;
		head.setDrawable(new TextureRegionDrawable(new TextureRegion(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, regionname))));
		head.setSize(textw, texth);
		// Non-zero modes stand the head on its bottom edge, centred across the 48-wide group: a
		// 40-wide region sits at x = 24 - 20 = 4, and locked mode-1 art drops 8 lower. Mode 0
		// centres the head on the group's centre at (24, 24).
		if (this.mode != 0)
		{
				if (this.mode == 1 && lockflag)
				{
					head.setOrigin(Align.bottom);
					head.setPosition(24 - head.getWidth()/2, -8);
				}else
				{
					head.setOrigin(Align.bottom);
					head.setPosition(24 - head.getWidth()/2, 0);
				}
				
		}else
		{
			head.setOrigin(1);
			head.setPosition(24, 24,Align.center);
		}
		
		head.setRotation(0);
		head.setScale(1);
		// Kills the previous action's loop before a new one starts, so two loops never run
		// together.
		manager.killAll();
		hurthit.setColor(1,1,1,0);
		hurthit.setVisible(false);
		
		
		setRotation(0);
		setScale(1);
		// Locked elements stay still, since no tween is started for them.
		if (!lockflag)
		{
			setTweenMove();
		}
		
	}
	
	public void setBlend(float val)
	{
		setColor(1,1,1,val);

	}

	public void setBlackMode()
	{
	}
	
	public void setTweenMove()
	{ 
		// Stay, move, tips, ACT_NTIPS and ACT_STAYN end with a callback to this method, so they
		// repeat while actmode is unchanged.
		switch (actmode) {
		case 0://静止状态
		
			Timeline.createSequence().pushPause(0.1f)
			.push(Tween.call(new TweenCallback() {
				
				@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {
					{
						setTweenMove();}}
			})).start(manager);
			break;
		case 1://正常移动状态
			
			Timeline.createSequence()
			.push(Tween.to(head, 3, 0.3f).target(10))
			.push(Tween.to(head, 3, 0.3f).target(0))
			.push(Tween.to(head, 3, 0.3f).target(-10))
			.push(Tween.to(head, 3, 0.3f).target(0))
			.push(Tween.call(new TweenCallback() {
						
						@Override
						public void onEvent(int arg0, BaseTween<?> arg1) {
							{
								setTweenMove();}}})).start(manager);
			break;
		case 2://选中状态
			// ACT_SEC starts no tween; it only resets scale and brings the element above its
			// siblings.
			setScale(1f);
			toFront();
			break;
		case 3://提醒摇晃,自身放大1.15f
			setScale(1.15f);

			float midy;
			
			// midy keeps the bounce relative to the head's resting y: in mode 0 a 40-high head
			// rests at 24 - 20 = 4, so it jumps to 16 and falls back to 4.
			if (mode == 0)
			{
				midy = 24 - head.getHeight()/2;
			}else
			{
				midy = 0;
			}
			
			Timeline.createSequence()
			.push(Tween.to(head, 0, 0.1f).target(getOriginX()-head.getWidth()/2, 12 + midy))
			.push(Tween.to(head, 0, 0.2f).target(getOriginX()-head.getWidth()/2, 0 + midy))
			.push(Tween.to(head, 0, 0.1f).target(getOriginX()-head.getWidth()/2, 12 + midy))
			.push(Tween.to(head, 0, 0.1f).target(getOriginX()-head.getWidth()/2, 0 + midy))
			.pushPause(1f)
			.push(Tween.call(new TweenCallback() {@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {{setTweenMove();}}})).start(manager);
			break;
		case 7:
			// ACT_SPEC calls setActMode again after 0.1 s, which rebuilds the head and returns
			// here, so it loops as well.
			Timeline.createSequence()
			.pushPause(0.1f)
			.push(Tween.call(new TweenCallback() {@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {{setActMode(ACT_SPEC);}}})).start(manager);
			break;
		case 8:
			
			hurthit.setAlign(Align.center);
			hurthit.setPosition(32, 32, Align.center);
			hurthit.toFront();
			hurthit.setVisible(true);
			hurthit.setColor(1, 1, 1, 1);
			
			// The head tween and the overlay fade run in parallel; once both end and a 0.1 s pause
			// passes, the channel hurtover goes to this object's notify. This is the only case
			// that neither loops nor changes the action.
			Timeline.createSequence().beginParallel()
			.beginSequence().push(Tween.to(head, 2, 0.2f).target(2, 0.3f))
			.push(Tween.to(head, 2, 0.2f).target(0.8f, 1.3f))
			.push(Tween.to(head, 2, 0.2f).target(1, 1f)).end()
			.push(Tween.to(hurthit, 4, 0.5f).target(0)).end()
			.pushPause(0.1f).push(Tween.call(new TweenCallback() {@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {{ElementTween.this.notify(null,"hurtover");}}})).start(manager);
		break;
		case 10://摇晃,自身放大1.15f
			setScale(1.15f);
			// Same bounce as ACT_TIPS but with no midy offset, so in mode 0 it moves between y 0
			// and 12 rather than around the centred resting position.
			Timeline.createSequence()
			.push(Tween.to(head, 0, 0.1f).target(getOriginX()-head.getWidth()/2, 12))
			.push(Tween.to(head, 0, 0.2f).target(getOriginX()-head.getWidth()/2, 0))
			.push(Tween.to(head, 0, 0.1f).target(getOriginX()-head.getWidth()/2, 12))
			.push(Tween.to(head, 0, 0.1f).target(getOriginX()-head.getWidth()/2, 0))
			.pushPause(1f)
			.push(Tween.call(new TweenCallback() {@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {{setTweenMove();}}})).start(manager);
			break;
			case 11:
				Timeline.createSequence()
				.push(Tween.to(head, 5, 1.5f).target(1.1f).ease(Linear.INOUT))
				.push(Tween.to(head, 5, 1.5f).target(1.0f).ease(Linear.INOUT))
				.push(Tween.to(head, 5, 1.5f).target(0.95f).ease(Linear.INOUT))
				.push(Tween.call(new TweenCallback() {@Override
					public void onEvent(int arg0, BaseTween<?> arg1) {{setTweenMove();}}})).start(manager);
				break;
		case 12://子弹摇晃模式

			// ACT_BULLET does one bounce, then returns the element to ACT_STAY.
			float my;
			if (mode == 0)
			{
				my = 24 - head.getHeight()/2;
			}else
			{
				my = 0;
			}

			Timeline.createSequence()
			.push(Tween.to(head, 0, 0.1f).target(getOriginX()-head.getWidth()/2, 12 + my))
			.push(Tween.to(head, 0, 0.2f).target(getOriginX()-head.getWidth()/2, 0 + my))

			.push(Tween.call(new TweenCallback() {@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {{setActMode(0);}}})).start(manager);
			break;
		default:
			break;
		}

	}
	
	public void setTotalColor(float r,float g,float b,float a)
	{
		head.setColor(r, g, b, a);
	}
	
	public void ClearData()
	{
		// Stops tweens, clears the lock and hides the element but keeps its children.
		manager.killAll();
		head.setScale(1);
		lockflag = false;
		setVisible(false);
	}
	
	public void dispose() {
		// clear removes the children and actions before the tweens are stopped.
		clear();
		manager.killAll();
	}

	public void notify(Object sender, String channel) {
		
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		
		// Advancing the manager here drives every tween, so an element that is not acted on does
		// not animate.
		manager.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
}
