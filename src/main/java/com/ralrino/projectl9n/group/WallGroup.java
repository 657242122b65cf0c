/*
 * Shows up to four collection goals on a board: each slot has a cap icon, a remaining-count label,
 * a frame and a white cover used for flashes. Init loads the goals, lays the slots out for the
 * task count and shows the group. Over the next two seconds act uncovers the board from the top
 * down, then showLock flashes the covers and reveals the slots. After that, setChkNum lowers a
 * slot's count whenever a matching cap is scored, clears the slot at zero, and fades the whole
 * board out once every slot is done. Every tween runs on the group's own manager, which only act
 * advances.
 */
package com.ralrino.projectl9n.group;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class WallGroup extends Group implements Disposable,IBsuEventListener  {
	private Image mainboard;
	
	/**
	 * Per-slot arrays indexed 0 to 3. The order in which the constructor adds them fixes draw
	 * order: frame, then icon, then count group, then cover on top.
	 */
	private Image[] frame = new Image[4];
	private Label[] etypenum = new Label[4];
	private Image[] coverimg = new Image[4];
	
	// 任务数值
	private int[] goalnum = new int[]{0,0,0,0};
	// 当前数值
	private int[] nnum = new int[]{0,0,0,0};
	// 对应关系
	private int[] gtype = new int[]{0,1,2,3};
	// 完成标志
	private boolean[] goalflag = new boolean[4];
	// 任务个数
	private int tasknum;
	// 任务类型
	private int tasktype;

	/**
	 * numg wraps each count label so the scale pulse in setChkNum grows around the group's centre.
	 */
	private Image[] eimg = new Image[4];
	private Group[] numg = new Group[4];
	/**
	 * Shared with mainboard's image; act crops this region in place every frame to draw a partly
	 * uncovered board.
	 */
	private TextureRegion boardregion;
	// 材质坐标对应，左到右（每行对应一种任务个数）
	private int[] pos = new int[]{
			176,176,176,176,
			100,252,100,252,
			80,176,272,176,
			64,136,216,288
	};
	/**
	 * Indexed by the cap type values stored in gtype.
	 */
	private String[] typename = new String[]{
			"cap_red",
			"cap_white",
			"cap_yellow",
			"cap_blue"
	};
	
	private TweenManager manager = new TweenManager();
	
  	/**
  	 * Seconds of the intro, capped at 2; showflag turns true once the intro has triggered
  	 * showLock, so it runs only once per Init.
  	 */
  	private float freshtime;
  	private boolean showflag;

	public WallGroup(){
		// Tween types 4 (alpha) and 5 (scale), used throughout, come from this accessor.
		Tween.registerAccessor(Actor.class, new ActorAccessor());

		boardregion = FuncTools.getTextureRegion(GameAssets.getInstance().pck_gametyperes, "type1_front");
		mainboard = new Image(boardregion);
		// The group takes the size of the board texture.
		setBounds(0,0,mainboard.getWidth(),mainboard.getHeight());
		setOrigin(Align.center);
		addActor(mainboard);
		
		for(int i=0;i<4;i++){
			// 颜色
			eimg[i] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gametyperes, "cap_blue"));
			// 选中框
			frame[i] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gametyperes, "cap_back"));
			// 锁
			coverimg[i] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gametyperes, "cap_back_white"));
			
			etypenum[i] = WidgetFactory.getLabel(GameAssets.getInstance().detail_chipsnum, "99");
			etypenum[i].setFontScale(0.75f,0.85f);
			
			numg[i] = new Group();
			addActor(frame[i]);			
			addActor(eimg[i]);
			addActor(numg[i]);
			addActor(coverimg[i]);
			// 默认不可见
			frame[i].setVisible(false);
			etypenum[i].setVisible(true);
			eimg[i].setVisible(false);
			coverimg[i].setVisible(false);
			
			etypenum[i].setSize(64,32);
			etypenum[i].setOrigin(Align.center);
			etypenum[i].setAlignment(Align.center);
			
			numg[i].setSize(64,32);
			numg[i].setOrigin(Align.center);
			numg[i].addActor(etypenum[i]);
			etypenum[i].setPosition(32,16,Align.center);
			
			// Uses the first row of pos, so every slot sits at x 176 until Init repositions it.
			numg[i].setPosition(pos[i],getHeight()/2,Align.center);
			frame[i].setPosition(pos[i],102,Align.center);
			eimg[i].setPosition(pos[i],106,Align.center);
		}
		freshtime = 0;
		showflag = false;
		// Hidden until Init calls Show.
		setVisible(false);
	}
	
	/**
	 * Expects tnum from 1 to 4, because pos has four rows; gnum needs four entries, since all four
	 * are copied. The gnum and goaltype arrays are stored by reference, not copied.
	 */
	public void Init(int ttype,int[] gnum,int[] goaltype,int tnum){
		// An ttype of -1 or no tasks leaves the board unchanged and hidden.
		if(ttype == -1 || tnum <= 0)return;
		// 参数重置
		tasktype = ttype;
		tasknum = tnum;
		goalnum = gnum;
		gtype = goaltype;
		// The board starts transparent; act sets its alpha each frame.
		mainboard.setColor(1, 1, 1,0);
		
		for(int i=0;i<4;i++){
			// 参数重置
			nnum[i] = goalnum[i];
			etypenum[i].setText(nnum[i]+"");
			// Used slots stay hidden here as well; only their icon is set, and showLock reveals
			// them after the intro.
			if(i < tasknum){
				// 可显示
				frame[i].setVisible(false);
				numg[i].setVisible(false);
				eimg[i].setVisible(false);
				// 重置颜色
				eimg[i].setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gametyperes, ""+typename[gtype[i]])));
			}else{
				// 不可见
				numg[i].setVisible(false);
				frame[i].setVisible(false);
				eimg[i].setVisible(false);
			}
			goalflag[i] = false;
			coverimg[i].setVisible(false);
			
			// The row of pos is chosen by task count: with tnum 2 the code reads entries 4 to 7,
			// placing slot 0 at x 100 and slot 1 at x 252.
			frame[i].setPosition(pos[(tnum-1)*4+i],102,Align.center);
			eimg[i].setPosition(pos[(tnum-1)*4+i],108,Align.center);
			numg[i].setPosition(pos[(tnum-1)*4+i],108,Align.center);
			coverimg[i].setPosition(pos[(tnum-1)*4+i],102,Align.center);
		}
		showflag = false;
		
		freshtime = 0;
		
		// Shared particle effects are moved into this group; act keeps wallappear on the board's
		// growing edge.
		addActor(RalriNoSystem.game.ptm.wallappear);
		RalriNoSystem.game.ptm.wallappear.playAllEffect(0, 204);
		addActor(RalriNoSystem.game.ptm.matchcolor);
		Show();
	}
	
	/**
	 * Gives the centre of the matching slot's icon in the parent's coordinates (local position
	 * plus group position). It returns {-1,-1} when the type is negative, no slot among the first
	 * tasknum has it, or that slot's count is already 0.
	 */
	public int[] getAimPos(int type){
		// 返回当前位置
		int aimPos[] = new int[]{-1,-1};
		if(type < 0)return aimPos;
		
		int ntype = -1;
		for(int i=0;i<tasknum;i++){
			// 有可减目标
			if(gtype[i] == type){
				ntype = i;
				break;
			}
		}
		if(ntype != -1 && nnum[ntype] > 0){
			aimPos[0] = (int) (eimg[ntype].getX(Align.center) + getX());
			aimPos[1] = (int) (eimg[ntype].getY(Align.center) + getY());
		}
		return aimPos;
	}
	
	public void setChkNum(int type,int num){
		// 减少需求数值
		int ntype = -1;
		if(type < 0)return;

		for(int i=0;i<tasknum;i++){
			if(gtype[i] == type){
				ntype = i;
				break;
			}
		}
		
		// A finished slot ignores further hits. Counts clamp at 0, so 3 minus 5 gives 0.
		if(ntype != -1 && !goalflag[ntype]){
			nnum[ntype] -= num;
			if(nnum[ntype] < 0)nnum[ntype] = 0;
			
			etypenum[ntype].setText(nnum[ntype]+"");
			// 5: 缩放
			Timeline.createSequence().push(Tween.to(numg[ntype], 5, 0.1f).target(2))
			.push(Tween.to(numg[ntype], 5, 0.2f).target(1)).start(manager);
			// Plays at the same x that Init picked for this slot.
			RalriNoSystem.game.ptm.matchcolor.playAllEffect(pos[ntype+(tasknum-1)*4], 108);
			if(nnum[ntype] == 0){
				// 个数为0则设置为已完成
				// 结束任务特效---变白
				boolean nclearflag = true;
				goalflag[ntype] = true;
				ClearLock(ntype);
				// Only the first tasknum slots count toward the whole board being done.
				for(int i=0;i<tasknum;i++){
					if(!goalflag[i]){
						nclearflag = false;
						break;
					}
				}
				if(nclearflag){
					notify(null, "clear");
					Hide();
				}

			}
		}
	}

	/**
	 * Fades all four covers in over 0.3 s, reveals the used slots beneath them, fades the covers
	 * out, then hides the covers and sends "ready".
	 */
	public void showLock(){
		for(int i=0;i<tasknum;i++){
			coverimg[i].setVisible(true);
			coverimg[i].setColor(1, 1, 1, 0);
			
			frame[i].setVisible(false);
			numg[i].setVisible(false);
			numg[i].toFront();
			coverimg[i].toFront();
			eimg[i].setVisible(false);
			
			frame[i].setColor(Color.WHITE);
			etypenum[i].setColor(Color.WHITE);
			eimg[i].setColor(Color.WHITE);
		}
		// 4: 透明度
	    Timeline.createSequence()
        .beginParallel()
        .push(Tween.to(coverimg[0], 4, 0.3f).target(1))
        .push(Tween.to(coverimg[1], 4, 0.3f).target(1))
        .push(Tween.to(coverimg[2], 4, 0.3f).target(1))
        .push(Tween.to(coverimg[3], 4, 0.3f).target(1)).end()
        .push(Tween.call(new TweenCallback(){

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				// Runs while the covers are opaque, so the slots appear without a visible pop.
				for(int i=0;i<tasknum;i++){
					frame[i].setVisible(true);
					etypenum[i].setVisible(true);
					numg[i].setVisible(true);
					eimg[i].setVisible(true);
				}
			}
	    	
	    }))
        .beginParallel()
        .push(Tween.to(coverimg[0], 4, 0.3f).target(0))
        .push(Tween.to(coverimg[1], 4, 0.3f).target(0))
        .push(Tween.to(coverimg[2], 4, 0.3f).target(0))
        .push(Tween.to(coverimg[3], 4, 0.3f).target(0)).end()
	    .push(Tween.call(new TweenCallback(){

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				for(int i=0;i<4;i++){
					coverimg[i].setVisible(false);
				}
				WallGroup.this.notify(null, "ready");
			}
	    	
	    })).start(manager);
	}
	
	/**
	 * Flashes the slot's cover in, drops the frame, label and icon to alpha 0 at once, then lets
	 * the cover fade over 1 s, so the slot vanishes behind the flash.
	 */
	public void ClearLock(int idx){
		// 设置固定颜色-隐藏
		coverimg[idx].setVisible(true);
		coverimg[idx].setColor(1, 1, 1, 0);
	    Timeline.createSequence()
        .beginParallel()
        .push(Tween.to(coverimg[idx], 4, 0.3f).target(1)).end()
		.push(Tween.set(frame[idx], 4).target(0))
		.push(Tween.set(etypenum[idx], 4).target(0))
		.push(Tween.set(eimg[idx], 4).target(0))
		.beginParallel()
        .push(Tween.to(coverimg[idx], 4, 1.0f).target(0)).end().start(manager);
	}
	
	public void Show(){
		setColor(1,1,1,1);
		setVisible(true);
	}
	
	/**
	 * Fades the whole group out over 1.5 s before hiding it.
	 */
	public void Hide(){
	    Timeline.createSequence()
        .push(Tween.to(this, 4, 1.5f).target(0))
        .push(Tween.call(new TweenCallback(){

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				setVisible(false);
				// With freshtime back at 0, act crops the board to zero height until the next
				// Init.
				freshtime = 0;
				// 重置成原样
				mainboard.setColor(1,1,1,0);
			}
			
		})).start(manager);
	}
	
	@Override
	public void dispose() {
		
	}

	@Override
	public void notify(Object object, String event) {
		
	}

	/**
	 * The tween manager is updated here as well, so the group's tweens only advance while the
	 * stage acts this group.
	 */
	@Override
	public void act(float delta){
		super.act(delta);
		manager.update(delta);
		
		// Runs only during the first 2 s after Init.
		if(!showflag && freshtime < 2.0f){
			freshtime += delta;
			if(freshtime >= 2){
				RalriNoSystem.game.ptm.wallappear.stopEffect();
				// 全部解锁
				showLock();
				showflag = true;
			}
		}
		// Board alpha rises from 0.3 to 1 across the intro; at freshtime 1 it is 0.65.
		mainboard.setColor(1,1,1,0.3f+0.7f*(freshtime/2));
		
		TextureRegion rg;
		float width,height,length;
		rg = FuncTools.getTextureRegion(GameAssets.getInstance().pck_gametyperes, "type1_front");
		
		width = rg.getRegionWidth();
		height = rg.getRegionHeight();

		// The reveal finishes in 1.5 s. For a region 300 pixels tall, freshtime 0.75 gives length
		// 150.
		length = (freshtime/1.5f)*height;
		if(length > height)length = height;
		boardregion.setRegion(rg.getRegionX(), rg.getRegionY(), (int)width, (int)length);
		
		RalriNoSystem.game.ptm.wallappear.moveEffect(0, height - length);
		
		mainboard.setSize(width, length);
		// The image stays anchored to the group's top, so the visible top part of the board grows
		// downward.
		mainboard.setPosition(0,getHeight()-length);
	}
	
}
