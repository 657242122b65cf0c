/*
 * Animates the items gained in a stage. Up to six images, three small and three large, each take
 * an item icon chosen from StageData.getitemdata, start at a fixed slot and fly to a destination
 * set by the item type. Fresh reads the shared StageData, places the images and calls setFly for
 * each filled slot. setFly chains a timeline on this group's own TweenManager, which act advances
 * each frame. Each finished flight decrements StageData.getitemnum, and the group hides itself
 * once that count drops to zero.
 */
package com.ralrino.projectl9n.group;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

/** 获得物品Group*/
public class GetItem extends Group implements Disposable, IBsuEventListener
{
	/**
	 * Slots 0 to 2 hold small items and slots 3 to 5 hold large ones; they are created once in the
	 * constructor and only re-skinned after that.
	 */
	private Image[] item=new Image[6];
	private TweenManager manager=new TweenManager();
	/**
	 * Destination pairs indexed by item type, with x at type*2 and y at type*2+1. For example,
	 * type 2 reads 128,768, and setFly adds 16 and 8 to fly to 144,776.
	 */
	private float[] gpos={328,48,328,48,
			128,768,448,768, 4,640,24,720, 
			432,48,432,48,432,48,432,48,432,48,432,48,432,48,432,48,432,48,432,48,432,48,
			432,48,432,48,432,48,432,48,432,48,432,48,
			300,768};
	/**
	 * Icon region names, indexed by the same item type as gpos.
	 */
	private String[] itemname={"icon_key","icon_luxkey","icon_goldpack","icon_jewelpack","icon_ticket","icon_stamina",
			"0_0_a1","1_0_a1","2_0_a1","3_0_a1",
			"0_1_a1","1_1_a1","2_1_a1","3_1_a1",
			"0_2_a1","1_2_a1","2_2_a1","3_2_a1",
			"0_3_a1","1_3_a1","2_3_a1","3_3_a1",
			"crystal1"
	};
	
	//起始位置
	private float[] stposx={154,240,324};
	private float[] stposy={352,256};
	/**
	 * Delay in seconds before the next flight starts; each setFly adds 0.2, so successive items
	 * leave 0.2 s apart, and Fresh resets it to 0.
	 */
	private float time;
	
	public GetItem()
	{
		// The Tween Engine keeps accessors in a static registry, so this registration covers every
		// Actor tweened anywhere, not just this group's images.
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		setBounds(0, 0, 640, 1136);
		
		for(int i=0;i<6;i++)
		{
			// Placeholder icon only; ClearData hides the images until Fresh gives them a real
			// icon.
			item[i]=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres,"0_0_a1"));
			addActor(item[i]);
		}
		
		ClearData();
	}
	
	
	public void Fresh(float x,float y)
	{
		ClearData();
		// With no items recorded nothing is shown, and the ClearData above has already hidden the
		// group and stopped any running flights.
		if(StageData.getInstance().getitemnum>0)
		{
			setVisible(true);
			toFront();
			time=0;
			for(int i=0;i<3;i++)
			{
				int type=StageData.getInstance().getitemdata[i];	
				if(type!=-1)
				{
					//小的
					item[i].setDrawable(	new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres,itemname[type])));
					// Positions are centre-aligned. Small items start at y 256 when gametype is 0
					// and at 352 otherwise, while large items always start at 256.
					if(StageData.getInstance().gametype==0)
						
						item[i].setPosition(stposx[i], stposy[1],1);
					else
						item[i].setPosition(stposx[i], stposy[0],1);
					
					
					setFly(i,gpos[type*2], gpos[type*2+1]);
				}
				
				// Large item types sit six entries after the small ones in getitemdata, so slot i
				// pairs with entry i+6.
				type=StageData.getInstance().getitemdata[i+6];//大的
				if(type!=-1)
				{
					item[i+3].setDrawable(	new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres,itemname[type])));
					item[i+3].setPosition(stposx[i], stposy[1],1);
					setFly(i+3,gpos[type*2], gpos[type*2+1]);
				}
				
				
			}
			
		
		}
		
	}
	
	public void setFly(final int idx,final float x,final float y)
	{
		//设置特效
		item[idx].toFront();
		item[idx].setOrigin(1);
		item[idx].setVisible(true);
		item[idx].setScale(1);
		// The leading pause creates the stagger: with three items the pauses are 0, 0.2 and 0.4 s.
		// The first parallel pair runs 0.3 s and lifts the centre by 24; the second runs 1 s
		// toward the destination, then the callback fires.
		Timeline.createSequence()
		.pushPause(time).beginParallel()
		.push(Tween.to(item[idx],5, 0.3f).target(2))
		.push(Tween.to(item[idx],1, 0.3f).target(item[idx].getX(1),item[idx].getY(1)+24)).end()
		.beginParallel()
		.push(Tween.to(item[idx],1, 1f).target(16+x,8+y))
		.push(Tween.to(item[idx],5, 1f).target(0.2f))
		.end()
		.push(Tween.call(new TweenCallback()
		{
			public void onEvent(int type, BaseTween<?> source)
			{
				
				// The count is shared StageData state, so the group hides only after as many
				// flights finish as getitemnum held.
				StageData.getInstance().getitemnum--;
				if(StageData.getInstance().getitemnum<=0)
					setVisible(false);
				
			}
		})).start(manager);
		
		time+=0.2f;
	
	}
	
	public void ClearData()
	{
		for(int i=0;i<6;i++)
		{
			item[i].setVisible(false);
		}
		// Killing the tweens also drops their pending callbacks, so a cleared flight never
		// decrements getitemnum.
		manager.killAll();
		setVisible(false);
	}
	@Override
	public void notify(Object obj, String msg)
	{
		
	}

	@Override
	public void dispose()
	{

		
	}
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		manager.update(delta);
		
		// Counts down toward zero with frame time and is clamped at 0.
		if(time>0)
		{
			time-=delta;
			if(time<=0)
				time=0;
		}
		
	}
	

}
