/*
 * Shows floating number labels such as damage or healing. addMsg creates a Msg, starts its
 * one-second animation and keeps it both as a child and in the msg list. Each Msg runs its own
 * TweenManager from act. When its animation ends the Msg reports "over", and the anonymous
 * subclass made in addMsg then removes it from this group and from the list.
 */
package com.ralrino.projectl9n.group;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

/** 伤害信息以及 血+   血量的回复动画以及 血量的减少效果 */
public class HurtMsg extends Group implements Disposable,IBsuEventListener
{
	private Array<Msg> msg=new Array<HurtMsg.Msg>(); 
	
	public HurtMsg()
	{
		
		this.setSize(480, 800);
		
	}
	
	public void addMsg(String content,float posx,float posy,int mode)
	{
		Msg m=new Msg()
		{
			public void notify(Object obj, String msg)
			{
				super.notify(obj, msg);
				
				if(msg.equals("over"))
				{
					HurtMsg.this.removeActor(this);
					// Removal is by identity, so two messages with equal text stay separate.
					HurtMsg.this.msg.removeValue(this, true);
				}
			}
		};
		
		m.AddMsg(content,posx,posy,mode);
		this.addActor(m);
		msg.add(m);
	}
	
	@Override
	public void notify(Object obj, String msg){}
	
	@Override
	public void dispose()
	{
		this.clear();
		// Loops over a copy, because removeValue changes msg while the loop runs.
		for(Msg m:new Array<Msg>(msg))
		{
			if(m!=null)
			{
				msg.removeValue(m, true);
				m.dispose();
				this.removeActor(m);
			}
		}
		msg.clear();
	}
	
	//动画部分
	public class Msg extends Group implements Disposable,IBsuEventListener
	{
		private Label msg;//显示的数值
		private TweenManager manager = new TweenManager();
		
		public Msg()
		{
			// getClass gives the runtime class, which for messages from addMsg is the anonymous
			// subclass, so that class gets the accessor.
			Tween.registerAccessor(getClass(), new ActorAccessor());
		}
		
		public void AddMsg(String content,float posx,float posy,int mode)
		{
			
			// Mode 0 uses the enemyhpr font, and any other mode uses the addhp font.
			if(mode==0)
				msg = WidgetFactory.getLabel(GameAssets.getInstance().enemyhpr,"");
			else
				msg=WidgetFactory.getLabel(GameAssets.getInstance().addhp, "");
			
			msg.setSize(72, 24);
			msg.setAlignment(Align.right);
			msg.setFontScale(1.3f);
			
			this.setSize(72,24);

			this.addActor(msg);
			this.setOrigin(Align.center);
			
			this.setPosition(posx,posy,Align.center);
			
			// After the text is set, the timeline runs two 0.5 s steps, accessor type 1 to
			// posx,posy+24 and then type 4 to 0, before the callback.
			msg.setText(content);
			
			//动画
			Timeline.createSequence()
			.push(Tween.to(this, 1, 0.5f).target(posx,posy+24))
			.push(Tween.to(this, 4, 0.5f).target(0))
			.push(Tween.call(new TweenCallback()
			{
				
				@Override
				public void onEvent(int type, BaseTween<?> source)
				{
					// notify runs first, so the owner drops this Msg before ClearData removes its
					// label and stops its tweens.
					Msg.this.notify(null,"over");//移除掉
					ClearData();
				}
			})).start(manager);

			
		}
		
		public void ClearData()
		{
			this.clear();
			manager.killAll();
		}
		
		@Override
		public void notify(Object obj, String msg){}
	
		
		@Override
		public void dispose()
		{
			// The label exists only after AddMsg, so dispose expects AddMsg to have run.
			ClearData();
			msg.clear();
		}
		
		@Override
		public void act(float delta) {
			super.act(delta);
			manager.update(delta);
		}
		
	}

}
