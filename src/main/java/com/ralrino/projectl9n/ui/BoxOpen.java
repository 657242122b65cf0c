/*
 * An overlay rolls a set of rewards, plays the chest animation and then flies each reward into a
 * grid, one after another. getItemPlus builds the list, fills Item actors and starts the chest.
 * The chest's "opened" notice plays a light effect and, 0.3 s later, calls setItemMove, which
 * animates one item and calls itself again from its last tween callback until none remain.
 * getitemflag, getcharflag and itemnum (which ends at -1) keep the overlay from closing until
 * everything has been shown. act drives all tweens through manager.
 */
package com.ralrino.projectl9n.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.data.DataManager;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.spine.FressChestGet;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

public class BoxOpen extends Group implements Disposable,IBsuEventListener{
	/**
	 * This holds up to four reward actors, which are created lazily and reused across openings.
	 */
	private Item item[];
	private boolean showflag;
	private int[] itemdata;
	private int maxitemnum;
	private int itemnum;
	private float freshtime;
	private boolean getitemflag;
	private boolean getcharflag;
	private TweenManager manager;
	private FressChestGet fcg;
	private NewCharMsgShow ncms;
	private Image blackback;
	
	public BoxOpen(){
		item=new Item[4];
		manager=new TweenManager();
		
		itemdata=new int[8];
		fcg=new FressChestGet(){
			@Override
			public void notify(Object msg, String id) {
				super.notify(msg, id);
				if(id.equals("opened")){
					RalriNoSystem.game.notify(null, "FBox");
					BoxOpen.this.addActor(RalriNoSystem.game.ptm.nboxlight);
					RalriNoSystem.game.ptm.nboxlight.playAllEffect(240, 400);
					toFront();
					Timeline.createSequence()
					.pushPause(0.3f)
					.push(Tween.call(new TweenCallback(){
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							BoxOpen.this.setItemMove();
							}
					}))
					.start(BoxOpen.this.manager);

				}
			}
		};
		
		ncms=new NewCharMsgShow(){
			@Override
			public void notify(Object msg, String id) {
				super.notify(msg, id);
				if(id.equals("close")){
					BoxOpen.this.getcharflag=false;
				}
			}
		};
		
		setBounds(0, 0, 480, 800);
		
		blackback=new Image(GameAssets.getInstance().blackback);
		blackback.setColor(1, 1, 1, 0.75f);
		blackback.setBounds(0, 0, 480, 800);
		addActor(blackback);
		
		addActor(fcg);
		setVisible(false);
		addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// The overlay closes only after setItemMove has finished and while no character
				// message is open. Items are hidden rather than removed so they can be reused.
				if(!getitemflag&&itemnum<0&&!getcharflag){
					setVisible(false);
					RalriNoSystem.game.ptm.nboxlight.stopDraw();
					for(int i=0;i<maxitemnum;i++){
						item[i].Hide();
					}
					BoxOpen.this.notify(null, "close");
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		addActor(RalriNoSystem.game.ptm.itemappear);
		addActor(ncms);
	}
	
	public void getItemPlus(int mode){
		getcharflag=false;
		int[] typedata={-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
		int num=0;
		
		// first 8 entries hold item types, the last 8 the matching counts
		int[] itemdt={-1,-1,-1,-1,-1,-1,-1,-1,0,0,0,0,0,0,0,0};
			for(int i=0;i<16;i++){
				if(SaveData.getInstance().getCharState(i)){
					typedata[num]=i;
					num++;
				}
			}	

		getitemflag=true;
		// A negative value means no character reward this time; otherwise it gives the character
		// type and adds one slot to maxnum.
		int type=DataManager.getBoxOpenData(2);

		int st2num=0;
		int maxnum=2;
		// random(100) yields 0 to 100 inclusive, and %100 folds 100 onto 0, so the test passes for
		// 40 of 101 outcomes. On a pass, the rate-based reward moves to index 2.
		if((MathUtils.random(100)%100)<40){
			st2num=1;
			maxnum=3;
		}
		if(type>=0){
			maxnum+=1;
		}
		itemdt[0]=16;
		itemdt[8]=25+MathUtils.random(25);
		
		if((MathUtils.random(100)%100)<75){
			itemdt[1]=17;
			itemdt[9]=2+MathUtils.random(3);
		}else{
			itemdt[1]=18;
			itemdt[9]=1;
		}
		{
			// With st2num 0 this draw replaces the entry at index 1; with st2num 1 it fills index
			// 2. For example, a rate of 80 gives type 21 with a count of 30 to 50.
			int rate=MathUtils.random(100)%100;
			if(rate<75){
				itemdt[st2num+1]=20;
				itemdt[st2num+1+8]=5+MathUtils.random(10);
			}else if(rate<95){
				itemdt[st2num+1]=21;
				itemdt[st2num+1+8]=30+MathUtils.random(20);
			}else{
				itemdt[st2num+1]=22;
				itemdt[st2num+1+8]=150+MathUtils.random(100);
			}
		}
		
		
		// An already owned character leaves its slot at -1, and that slot is skipped when the
		// actors are filled.
		if(type>=0&&!SaveData.getInstance().getCharState(type)){
			itemdt[st2num+2]=type;
			itemdt[st2num+2+8]=1;
		}
		
		// merge duplicate item types into one entry
		for(int i=0;i<maxnum;i++){
			if(itemdt[i]==-1){
				continue;
			}
			for(int j=i+1;j<maxnum;j++){
				if(itemdt[j]==-1){
					continue;
				}
				// For example, types {20, 20} with counts {5, 7} become {20, -1}, with a count of
				// 12 at the first index.
				if(itemdt[i]==itemdt[j]){
					itemdt[j]=-1;
					itemdt[i+8]+=itemdt[j+8];
				}
			}
		}
		
		num=0;
		for(int i=0;i<8;i++){
			if(itemdt[i]<0){
				continue;
			}
			if(item[num]==null){
				item[num]=new Item();
			}
			addActor(item[num]);
			item[num].Init(itemdt[i],itemdt[i+8]);
			num++;
		}
		maxitemnum=num;
		itemnum=num;
		
		SaveData.getInstance().setFBoxNum();
		
		// Only modes 0 and 1 set a skin; any other mode keeps the skin from the previous opening.
		if(mode==0)
			fcg.setSkin("free");
		else if(mode==1)
			fcg.setSkin("lvup");
		
		fcg.setMoveMode("appear");
		fcg.setSpinePosition(240, 400);
		fcg.toFront();
		setVisible(true);
		getitemflag=true;
		toFront();
		GameAssets.getInstance().SoundPlay(true, true, "openchest", 1);
		
		SaveData.getInstance().setAchieveNum(8, 1);
		SaveData.getInstance().setAchieveNum(21, 1);
	}
	
	public void setItemMove(){
		int posx;
		
		// maxitemnum-itemnum gives the next index. With three items, itemnum 3, 2 and 1 pick
		// indices 0, 1 and 2, and at 0 the else branch ends the run.
		if(itemnum>0&&item[maxitemnum-itemnum]!=null){
			posx=240;
			item[maxitemnum-itemnum].StartMove();
			item[maxitemnum-itemnum].setPosition(posx, 512, Align.center);
			item[maxitemnum-itemnum].setScale(0);
			item[maxitemnum-itemnum].toFront();
			
			
			if(item[maxitemnum-itemnum].getRareType()){
				GameAssets.getInstance().SoundPlay(true, true, "itemappear", 1);
				Timeline.createSequence()
				.push(Tween.call(new TweenCallback(){
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						addActor(RalriNoSystem.game.ptm.itemappear);
						RalriNoSystem.game.ptm.itemappear.playAllEffect(240, 400);
						RalriNoSystem.game.ptm.itemappear.toFront();
					}
			}))
			.start(manager);
			}
			// A character reward shows its message 0.6 s later and sets getcharflag, which keeps
			// the overlay open until the message notifies "close".
			if(item[maxitemnum-itemnum].isChar()){
				ncms.Init(item[maxitemnum-itemnum].getType(),0);
				Timeline.createSequence()
				.pushPause(0.6f)
				.push(Tween.call(new TweenCallback(){
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						ncms.Show();
						getcharflag=true;
						}
				}))
				.start(manager);
			}else{
				GameAssets.getInstance().SoundPlay(true, true, "chestitem", 1);
			}
			
			// tween type 1 moves the item, tween type 5 scales it
			Timeline.createSequence()
			.beginParallel()
				.push(Tween.to(item[maxitemnum-itemnum], 1, 0.1f).target(240,576))
				.push(Tween.to(item[maxitemnum-itemnum], 5, 0.1f).target(1))
			.end()
			.push(Tween.call(new TweenCallback(){
				@Override
				public void onEvent(int type, BaseTween<?> source) {
				}
			}))
			.push(Tween.to(item[maxitemnum-itemnum], 5, 0.1f).target(1.5f))
			.push(Tween.to(item[maxitemnum-itemnum], 5, 0.1f).target(1))
			.push(Tween.to(item[maxitemnum-itemnum], 5, 0.1f).target(1.2f))
			.pushPause(0.2f)
			.beginParallel()
				.push(Tween.to(item[maxitemnum-itemnum], 5, 0.2f).target(1))
				.push(Tween.to(item[maxitemnum-itemnum], 1, 0.2f).target(60+(maxitemnum-itemnum)%4*120,192-(maxitemnum-itemnum)/4*96))
			.end()
			.push(Tween.call(new TweenCallback(){
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					// Item k lands at x=60+(k%4)*120, y=192-(k/4)*96; for example, index 2 lands
					// at (300,192). The next item then starts.
					setItemMove();
				}
			}))
			.start(manager);
			// The counter drops when the timeline starts, so the next call picks the following
			// index.
			itemnum--;
		}else{
			itemnum=-1;
			getitemflag=false;
		}
	}

	@Override
	public void notify(Object msg, String id) {
		
	}


	/**
	 * While the overlay is visible, a back press is always consumed, even during the animation;
	 * the overlay closes only once all items have landed.
	 */
	public boolean CancelBack(){
		boolean flag=false;
		
		if(isVisible()){
			if(!getitemflag&&itemnum<0){
				setVisible(false);
				RalriNoSystem.game.ptm.nboxlight.stopDraw();
				for(int i=0;i<maxitemnum;i++){
					item[i].Hide();
				}
				notify(null, "close");
			}
			flag=true;
		}
		return flag;
	}
	
	@Override
	public void dispose() {
		clear();
		fcg.dispose();
		for(Item i:item){
			if(i!=null){
				i.dispose();
			}
		}
		manager.killAll();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// Without this update, no delayed callback would fire, including the call to setItemMove.
		manager.update(delta);
	}
}
