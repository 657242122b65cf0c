/*
 * Draws one enemy slot as a 128x128 group whose head image is animated according to a numeric
 * state, with a face badge and an item count label layered on top. Init loads the enemy picture
 * and calls setActMode, which swaps the head picture for the chosen state and calls setTweenMove
 * to start that state's timeline on manager. Attack, hurt and curse timelines end by switching
 * back to STATE_NORMAL, whose timeline restarts itself, while drop and death states play once and
 * fade out. A separate facemanager runs the face badge so it survives state changes, and act
 * advances both managers every frame.
 */
package com.ralrino.projectl9n.tweengroup;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class EnemyTween extends Group implements Disposable, IBsuEventListener {
	/**
	 * States 0 to 3 are animated enemy poses; every value above STATE_CURSE shows a drop or death
	 * picture, and setFaceFresh relies on that ordering to hide the face.
	 */
	public static final int STATE_NORMAL=0;
	public static final int STATE_ATTACK=1;
	public static final int STATE_HURT=2;
	public static final int STATE_CURSE=3;
	public static final int STATE_ITEM=4;
	public static final int STATE_DIE=5;
	
	public static final int STATE_GOLD=6;
	public static final int STATE_JEWEL=7;
	public static final int STATE_VIT=8;
	public static final int STATE_UPIECE=9;
	public static final int STATE_LKEY=10;
	public static final int STATE_KEY=11;

	private TextureRegion headregion;
	private Image head = new Image();
	private TweenManager manager = new TweenManager();
	/**
	 * type is the enemy index appended to "enemy" when looking up the head picture, for example 3
	 * gives "enemy3".
	 */
	private int state, type;
	private Image face = new Image();
	/**
	 * True while a face timeline is running, so later setFaceFresh calls are ignored until its
	 * closing callback or ClearData resets it.
	 */
	private boolean faceflag;
	private TweenManager facemanager = new TweenManager();
	private Label itemnum;

	/**
	 * Registers the actor accessor on each construction so Tween.to on head and face can resolve
	 * the numeric tween types.
	 */
	public EnemyTween() {
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		addActor(head);
		itemnum=WidgetFactory.getLabel(GameAssets.getInstance().stats_itemnum, "");
		addActor(itemnum);
	}

	/**
	 * Centres the head in the 128x128 box, for example an 80x80 region lands at (24,24), and
	 * restores full opacity, which setActMode does not reset after a fade.
	 */
	public void Init(int itype) {
		type=itype;
		headregion = FuncTools.getTextureRegion(
				GameAssets.getInstance().pck_gameres, "enemy" + type);
		float wid = headregion.getRegionWidth(), hei = headregion.getRegionHeight();
		head.setDrawable(new TextureRegionDrawable(headregion));
		head.setSize(wid, hei);
		head.setOrigin(Align.center);
		
		setSize(128, 128);
		setOrigin(Align.center);
		head.setPosition(64 - wid / 2, 64 - hei / 2);
		head.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		manager.killAll();

		setScale(1.0f);
		setActMode(EnemyTween.STATE_NORMAL);
		// addActor moves face to the end of the child list, so it draws above head after every
		// Init.
		addActor(face);
		itemnum.setVisible(false);
	}
	
	public void setPause(boolean flag){
	}

	/**
	 * Killing manager first stops the previous state's timeline, so any repeating or chained
	 * callback from it cannot fire after the switch.
	 */
	public void setActMode(int mode) {
		state=mode;
		manager.killAll();
		itemnum.setVisible(false);
		TextureRegion region;
		int posy;
		// posy is the head centre height: 64 for the enemy itself, 32 for the mystery box and 48
		// for the death picture and the counted drops.
		if (mode== STATE_DIE) {
			region = FuncTools.getTextureRegion(
					GameAssets.getInstance().pck_gameres, "fendui");
			face.setVisible(false);
			posy=48;
		} else if (mode== STATE_ITEM) {
			region = FuncTools.getTextureRegion(
					GameAssets.getInstance().pck_gameres, "icon_misterybox");
			posy=32;
		} else if(mode==STATE_GOLD){
			region = FuncTools.getTextureRegion(
					GameAssets.getInstance().pck_gameres, "icon_goldpack");
			itemnum.setVisible(true);
			posy=48;
		}else if(mode==STATE_JEWEL){
			region = FuncTools.getTextureRegion(
					GameAssets.getInstance().pck_gameres, "icon_jewelpack");
			itemnum.setVisible(true);
			posy=48;
		}else if(mode==STATE_VIT){
			region = FuncTools.getTextureRegion(
					GameAssets.getInstance().pck_gameres, "icon_stamina");
			itemnum.setVisible(true);
			posy=48;
		}else if(mode==STATE_UPIECE){
			region = FuncTools.getTextureRegion(
					GameAssets.getInstance().pck_gameres, "crystal1");
			itemnum.setVisible(true);
			posy=48;
		}else if(mode==STATE_KEY){
			region = FuncTools.getTextureRegion(
					GameAssets.getInstance().pck_gameres, "icon_key");
			itemnum.setVisible(true);
			posy=48;
		}else if(mode==STATE_LKEY){
			region = FuncTools.getTextureRegion(
					GameAssets.getInstance().pck_gameres, "icon_luxkey");
			itemnum.setVisible(true);
			posy=48;
		}else {
			region = FuncTools.getTextureRegion(
					GameAssets.getInstance().pck_gameres, "enemy" + type);
			posy=64;
		}
		head.setDrawable(new TextureRegionDrawable(region));
		head.setSize(region.getRegionWidth(), region.getRegionHeight());
		head.setOrigin(Align.center);
		// Positions by centre, so pictures of any size stay centred horizontally at x 64.
		head.setPosition(64, posy,Align.center);
		setSize(128, 128);
		setOrigin(Align.center);
		head.setScale(1.0f);
		setTweenMove();
	}
	/**
	 * Shows a count such as "x5" in a 48x24 label centred at (88,36), right of and below the
	 * centre, and brings it above head; it only becomes visible through a counted drop state in
	 * setActMode.
	 */
	public void setItemNum(int inum){
		itemnum.setText("x"+inum);
		itemnum.setSize(48, 24);
		itemnum.setAlignment(Align.center);
		itemnum.setPosition(64+24, 36,Align.center);
		itemnum.toFront();
	}

	/**
	 * type picks the badge picture: 0 "hurt", 1 "attack", anything else "fool".
	 */
	public void setFaceFresh(int type) {
		if(state>STATE_CURSE){
			face.setVisible(false);
		}else{
			if(!faceflag){
				TextureRegion tx;
				if(type==0){
					tx = FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres,"hurt");
				}else if(type==1){
					tx = FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres,"attack");
				}else{
					tx = FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres,"fool");
				}
				faceflag=true;
				face.setDrawable(new TextureRegionDrawable(tx));
				face.setSize(tx.getRegionWidth(), tx.getRegionHeight());
				face.setAlign(Align.bottomRight);
				face.setOrigin(Align.bottomRight);
				// Anchors the badge by its bottom right corner at (16,80), above the head's upper
				// left, and scales from that corner.
				face.setPosition(16, 80, Align.bottomRight);
				face.setVisible(true);
				face.setScale(0.0f);
				face.toFront();
				
				// tween type 5 = scale
				Timeline.createSequence()
				.push(Tween.to(face, 5, 0.3f).target(0.9f))
				.push(Tween.to(face, 5, 0.3f).target(0.6f))
				.push(Tween.to(face, 5, 0.3f).target(0.8f))
				.push(Tween.to(face, 5, 0.3f).target(0.65f))
				.push(Tween.to(face, 5, 0.3f).target(0.7f))
				.beginSequence()
				.push(Tween.to(face, 5, 1.0f).target(0.60f))
				.push(Tween.to(face, 5, 1.0f).target(0.70f))
				.repeat(3, 0.0f).end()
				.push(Tween.to(face, 5, 0.3f).target(0.0f))
				.push(Tween.call(new TweenCallback() {
					public void onEvent(int arg0, BaseTween<?> arg1) {
						faceflag=false;
						face.setVisible(false);
					}
				}))
				.start(facemanager);
			}
		}
	}

	public void setTweenMove() {
		// tween types: 1 = position, 4 = alpha, 5 = scale
		switch (state) {
		// Breathes between 1.1, 1.0 and 0.95 over 1.5 s, rests 1 s, then calls setTweenMove again,
		// which loops for as long as state stays STATE_NORMAL.
		case STATE_NORMAL:
			Timeline.createSequence()
					.push(Tween.to(head, 5, 0.5f).target(1.1f).ease(Linear.INOUT))
					.push(Tween.to(head, 5, 0.5f).target(1.0f).ease(Linear.INOUT))
					.push(Tween.to(head, 5, 0.5f).target(0.95f).ease(Linear.INOUT))
					.pushPause(1.0f)
					.push(Tween.call(new TweenCallback() {
						public void onEvent(int arg0, BaseTween<?> arg1) {
							setTweenMove();
						}
					})).start(manager);
			break;
		case STATE_ATTACK:
			Timeline.createSequence()
					.beginParallel()
					.push(Tween.to(head, 5, 0.2f).target(1.2f))
					.push(Tween.to(head, 1, 0.2f).target(getOriginX(),getOriginY()+8.0f))
					.end()
					.push(Tween.to(head, 5, 0.07f).target(2.5f))
					.push(Tween.call(new TweenCallback() {
						public void onEvent(int arg0, BaseTween<?> arg1) {
							// notify is empty in this class, so the "hit" event reaches a listener
							// only through an override; it fires at the peak of the lunge.
							EnemyTween.this.notify(null, "hit");
						}
					})).push(Tween.to(head, 5, 0.1f).target(1.2f))
					.beginParallel()
					.push(Tween.to(head, 5, 0.5f).target(1f))
					.push(Tween.to(head, 1, 0.5f).target(getOriginX(),getOriginY()))
					.end()
					.push(Tween.call(new TweenCallback() {
						public void onEvent(int arg0, BaseTween<?> arg1) {
							setActMode(STATE_NORMAL);
						}
					})).start(manager);
			break;
		case STATE_HURT:
			Timeline.createSequence()
					.push(Tween.to(head, 1, 0.1f).target(getOriginX()-8.0f,getOriginY()+8.0f))
					.push(Tween.to(head, 1, 0.1f).target(getOriginX()-2.0f,getOriginY()+2.0f))
					.push(Tween.to(head, 1, 0.1f).target(getOriginX()-4.0f,getOriginY()+4.0f))
					.push(Tween.to(head, 1, 0.1f).target(getOriginX(),getOriginY()))
					.push(Tween.call(new TweenCallback() {
						public void onEvent(int arg0, BaseTween<?> arg1) {
							setActMode(STATE_NORMAL);
						}
					})).start(manager);
			break;
		case STATE_CURSE:
			Timeline.createSequence()
					.push(Tween.to(head, 5, 0.5f).target(1.1f, 0.9f))
					.push(Tween.to(head, 5, 0.5f).target(1.0f, 1.0f))
					.push(Tween.to(head, 5, 0.5f).target(0.95f, 1.05f))
					.push(Tween.to(head, 5, 0.5f).target(1.0f, 1.0f))
					.push(Tween.call(new TweenCallback() {
						public void onEvent(int arg0, BaseTween<?> arg1) {
							setActMode(STATE_NORMAL);
						}
					})).start(manager);
			break;
		case STATE_UPIECE:
		case STATE_JEWEL:
		case STATE_VIT:
		case STATE_GOLD:
		case STATE_ITEM:
		case STATE_DIE:
		case STATE_KEY:
		case STATE_LKEY:
			// Holds the drop or death picture for 2 s, fades the head to alpha 0 in 0.5 s, then
			// hides the count label; the head stays transparent until Init or setTotalColor
			// restores its colour.
			Timeline.createSequence()
			.pushPause(2.0f)
			.push(Tween.to(head, 4, 0.5f).target(0.0f))
			.push(Tween.call(new TweenCallback() {						
				@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {
					itemnum.setVisible(false);
				}
			}))
			.start(manager);
			break;
		default:
			break;
		}
	}
	public void setTotalColor(float r,float g,float b,float a){
		head.setColor(r, g, b, a);
	}
	/**
	 * Stops both timelines and returns to state 0 without starting a tween, so the head stays
	 * still until setActMode is called.
	 */
	public void ClearData(){
		manager.killAll();
		facemanager.killAll();
		setScale(1.0f);
		head.setScale(1.0f);
		faceflag=false;
		face.setVisible(false);
		state=0;
	}
	
	public void notify(Object obj, String value) {
	}

	public void dispose() {
		clear();
		manager.killAll();
	}

	/**
	 * Tweens only progress while the stage calls act, so a group that is not acted upon freezes
	 * mid animation.
	 */
	public void act(float delta) {
		super.act(delta);
		manager.update(delta);
		facemanager.update(delta);
	}
}
