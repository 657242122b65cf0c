/*
 * Plays the story-opening cutscene as a scene2d group. The constructor loads every texture and
 * sound, builds the images, places them in mgroup and leaves the group hidden. Start picks the
 * cutscene by type, resets positions and visibility, and queues Universal Tween Engine timelines
 * on one shared TweenManager; their callbacks reveal images, play effects and sounds, and finally
 * call End. act advances that manager each frame and, while cgstep is 1, steps the hero frame
 * animation by hand and blinks the skip button. Start, End and act have content only for
 * CG_STORYSTART, and dispose releases the loaded assets.
 */
package com.ralrino.projectl9n.animation;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.func.ImageScroll;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

/**
 * CGアニメーションクラス
 */
public class CGAnimation extends Group implements Disposable, IBsuEventListener {
	//-------------------------------------------------------------------------------------------------------------------------------------
	//定数
	/** 物語開始*/
	public static final int CG_STORYSTART			= 0;
	//各世界クリア
	public static final int CG_WORLD1_CLEAR			= 1;
	public static final int CG_WORLD2_CLEAR			= 2;
	public static final int CG_WORLD3_CLEAR			= 3;
	public static final int CG_WORLD4_CLEAR			= 4;
	//各キャラ出現
	public static final int CG_CHAR1_APPEAR			= 5;
	public static final int CG_CHAR2_APPEAR			= 6;
	public static final int CG_CHAR3_APPEAR			= 7;
	public static final int CG_CHAR4_APPEAR			= 8;
	public static final int CG_CHAR5_APPEAR			= 9;
	public static final int CG_CHAR6_APPEAR			= 10;
	public static final int CG_CHAR7_APPEAR			= 11;
	public static final int CG_CHAR8_APPEAR			= 12;
	public static final int CG_CHAR9_APPEAR			= 13;
	public static final int CG_CHAR10_APPEAR		= 14;
	public static final int CG_CHAR11_APPEAR		= 15;
	public static final int CG_CHAR12_APPEAR		= 16;
	public static final int CG_CHAR13_APPEAR		= 17;
	public static final int CG_CHAR14_APPEAR		= 18;
	public static final int CG_CHAR15_APPEAR		= 19;
	public static final int CG_CHAR16_APPEAR		= 20;
	//各BOSS出現
	public static final int CG_BOSS1_APPEAR			= 21;
	public static final int CG_BOSS2_APPEAR			= 22;
	public static final int CG_BOSS3_APPEAR			= 23;
	public static final int CG_BOSS4_APPEAR			= 24;
	public static final int CG_BOSS5_APPEAR			= 25;
	public static final int CG_BOSS6_APPEAR			= 26;
	public static final int CG_BOSS7_APPEAR			= 27;
	public static final int CG_BOSS8_APPEAR			= 28;
	public static final int CG_BOSS9_APPEAR			= 29;
	public static final int CG_BOSS10_APPEAR		= 30;
	
	//各BOSSクリア
	public static final int CG_BOSS1_CLEAR			= 31;
	public static final int CG_BOSS2_CLEAR			= 32;
	public static final int CG_BOSS3_CLEAR			= 33;
	public static final int CG_BOSS4_CLEAR			= 34;
	public static final int CG_BOSS5_CLEAR			= 35;
	public static final int CG_BOSS6_CLEAR			= 36;
	public static final int CG_BOSS7_CLEAR			= 37;
	public static final int CG_BOSS8_CLEAR			= 38;
	public static final int CG_BOSS9_CLEAR			= 39;
	public static final int CG_BOSS10_CLEAR			= 40;
	public static final int CG_GLOBAL_APPEAR		= 41;

	public static final int CG_GLOBAL_CLEAN1		= 42;
	public static final int CG_GLOBAL_CLEAN2		= 43;
	public static final int CG_GLOBAL_CLEAN3		= 44;
	public static final int CG_GLOBAL_CLEAN4		= 45;
	public static final int CG_GLOBAL_CLEAN5		= 46;

	//Global→Map
	public static final int CG_GLOBAL2MAP			= 47;
	//Map→Global
	public static final int CG_MAP2GLOBAL			= 48;
	
	private int eventtype;
	/**
	 * Every timeline in this class is started on this manager, so killAll here stops all cutscene
	 * tweens at once, including the endless ones. It is called from ClearData, the skip listener
	 * and dispose, and the manager advances only when act is called.
	 */
	private TweenManager manager=new TweenManager();

	//CGを表示するイメージ
	private Group mgroup=new Group();


	////////////////////////////////////////////////////////////プロローグ用オブジェクト設定
	//背景
	private Texture bg;
	//地球(外側)
	private Texture earth;
	//敵ボス
	private Texture boss;
	//敵ボス1
	private Texture boss1;
	//敵ボス2
	private Texture boss2;
	//雑魚
	private Texture enemies;
	//自機雑魚
	private Texture nman;
	//主人公
	private Image mainchar;
	//主人公人間蛹体
	private Texture [] hurman=new Texture [12];
	/**
	 * Hero transformation of 18 frames at 0.1 s each; in NORMAL mode it lasts 1.8 s and then holds
	 * the last frame.
	 */
	private Animation<TextureRegion> hurmanchg;
	/**
	 * Seconds elapsed in hurmanchg, advanced by act only while cgstep is 1.
	 */
	private float freshtime;
	//プロローグカウント
	private int cgstep;
	//地球
	private Image earthimg;
	private Image earthimgb;
	//背景
	private Image bgimg;
	//敵ボス
	private Image bossimg;
	//敵ボス1
	private Image boss1img;
	//敵ボス2
	private Image boss2img;
	//小敵
	private Image enemyimg;
	//敵ボスの背景
	private Image bossimgb;
	/**
	 * The single region shown by manimg; act swaps it to the current keyframe instead of building
	 * a new image.
	 */
	private TextureRegion manregion;
	//小敵の背景
	private Image enemyimgb;
	//主人公
	private Image manimg;
	//自機(人間)
	private Image [] nmanimg=new Image[8];
	private boolean edflg;
	
	//黒アルファ
	private Image blackback;
	private Image blackfade;
	private boolean stflag;
	
	//背景スクロール群
	private ImageScroll is;
	
	//SKIP
	private Image skip;
	/**
	 * Seconds since Start, used by act to blink the skip button.
	 */
	private float skiptime;
	
	///////////////////////////////////////CG用素材
	//BGM
	private Music cgbgm;
	private Sound laugh;
	private Sound magic;
	private Sound appear;
	private Sound chg;
	private Sound allchg;
	private Sound earthappear;
	
	
	/**
	 * Created lazily by getInstance and cleared by dispose when it refers to this object.
	 */
	private static CGAnimation instance=null;
	private float delaytime;
	/**
	 * Cutscene type given to Start; Start, End and act all branch on it.
	 */
	private int scenetype;
	private boolean showflag;
	
	/**
	 * Returns the shared instance and creates it on the first call. The constructor is public, so
	 * other instances can still be built, and those are not tracked here.
	 */
	public static CGAnimation getInstance(){
		if(instance ==null){
			instance =new CGAnimation();
		}
		return instance ;
	}
	
	public CGAnimation(){
		// Routes tweens on any Actor through ActorAccessor, which interprets the numeric tween
		// types (1 to 5) used below.
		Tween.registerAccessor(Actor.class,new ActorAccessor());
		
		delaytime=0;
		showflag=false;
		blackback = new Image(GameAssets.getInstance().blackback);
		blackfade= new Image(GameAssets.getInstance().blackback);
		
		//CG画面設定
		mgroup.setBounds(0, 0,480,800);
		// Child order sets draw order: mgroup is drawn first, and the two full-screen black images
		// are drawn over it.
		addActor(mgroup);
		addActor(blackback);
		addActor(blackfade);
		//CGオブジェクトロード
		//黒アルファ
		blackback.setBounds(0, 0, 480, 800);
		blackfade.setBounds(0, 0, 480, 800);
		//背景
		bg= new Texture(Gdx.files.internal("cgres/beijing.png"));
		bg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		//地球
		earth= new Texture(Gdx.files.internal("cgres/diqiu.png"));
		earth.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		//敵ボス
		boss= new Texture(Gdx.files.internal("cgres/Big-Boss.png"));
		boss.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		//敵ボス1
		boss1= new Texture(Gdx.files.internal("cgres/Big-Boss1.png"));
		boss1.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		//敵ボス2
		boss2= new Texture(Gdx.files.internal("cgres/Big-Boss2.png"));
		boss2.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		//雑魚
		enemies= new Texture(Gdx.files.internal("cgres/xiao-guai.png"));
		enemies.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		//自機雑魚
		nman= new Texture(Gdx.files.internal("cgres/chg.png"));
		nman.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		//主人公CG
		TextureRegion [] rg=new TextureRegion[18];
		// Frames 6 to 17 are the twelve numbered textures in order; frames 0 to 5 are filled
		// below.
		for (int i = 0; i < 12; i++) {
			hurman[i]=new Texture(Gdx.files.internal("cgres/"+(i+1)+".png"));
			hurman[i].setFilter(TextureFilter.Linear, TextureFilter.Linear);
			rg[i+6]=new TextureRegion(hurman[i]);
		}
		// The first six frames alternate textures 1 and 2, giving three flicker pairs (0.6 s)
		// before the full sequence plays.
		rg[0]=new TextureRegion(hurman[0]);
		rg[1]=new TextureRegion(hurman[1]);
		rg[2]=new TextureRegion(hurman[0]);
		rg[3]=new TextureRegion(hurman[1]);
		rg[4]=new TextureRegion(hurman[0]);
		rg[5]=new TextureRegion(hurman[1]);
		
		
		hurmanchg=new Animation(0.1f, rg);
		hurmanchg.setPlayMode(PlayMode.NORMAL);
		
		freshtime=0;
		//CGステップ初期化
		cgstep=0;
		
		//地球(外側)
		earthimg=new Image(earth);
		//地球(外側)ブラックバック
		earthimgb=new Image(earth);
		// Tinted overlay copy of the earth. It starts fully transparent and is tweened in during
		// the prologue.
		earthimgb.setColor(0.5f, 0.2f, 0.3f, 0);
		//背景
		bgimg=new Image(bg);
		//敵ボス
		bossimg=new Image(boss);
		//敵ボス1
		boss1img=new Image(boss1);
		//敵ボス2
		boss2img=new Image(boss2);
		//雑魚
		enemyimg=new Image(enemies);
		//敵ボスの背景
		bossimgb=new Image(boss);
		//雑魚の背景
		enemyimgb=new Image(enemies);
		//主人公CG
		manregion=new TextureRegion(hurmanchg.getKeyFrame(0));
		manimg=new Image(manregion);
		//SKIP
		skip=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "skip"));
		// Skipping kills every tween first, including the endlessly repeating ones, and then runs
		// End so the music stops.
		skip.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				manager.killAll();
				End();
			}
		});
		//自機雑魚
		for (int i = 0; i < 8; i++) {
			nmanimg[i]=new Image(nman);
			mgroup.addActor(nmanimg[i]);
			nmanimg[i].setVisible(false);
			nmanimg[i].setScale(0);
			nmanimg[i].setColor(1, 1, 1, 1);
		}
		//背景
		is = new ImageScroll(bg, true, 480f, 800f);
		is.AutoScroll(3, 0.1f);
		is.AutoStart();
		//敵ボスの背景初期化
		bossimgb.setColor(0, 0, 0, 1);
		//敵初期化
		enemyimgb.setColor(0, 0, 0, 1);
		//CGBGM
		cgbgm= Gdx.audio.newMusic(Gdx.files.internal("cgres/sound/cgbgm.mp3"));
		//SE
		laugh = Gdx.audio.newSound(Gdx.files.internal("cgres/sound/se_bosslaugh.mp3"));
		magic = Gdx.audio.newSound(Gdx.files.internal("cgres/sound/se_bossmagic.mp3"));
		appear = Gdx.audio.newSound(Gdx.files.internal("cgres/sound/se_enemyapear.mp3"));
		chg = Gdx.audio.newSound(Gdx.files.internal("cgres/sound/se_humentocandy.mp3"));
		allchg = Gdx.audio.newSound(Gdx.files.internal("cgres/sound/se_htcpop.mp3"));
		earthappear= Gdx.audio.newSound(Gdx.files.internal("cgres/sound/earthapear.mp3"));
		
		//追加順序
		mgroup.addActor(is);
		mgroup.addActor(enemyimg);
		mgroup.addActor(enemyimgb);
		mgroup.addActor(boss1img);
		mgroup.addActor(boss2img);
		mgroup.addActor(bossimgb);
		mgroup.addActor(earthimg);
		mgroup.addActor(earthimgb);
		
		///////////////////////////////////////////////////主人公CG
		mgroup.addActor(manimg);
		
		// Hidden until Start shows it.
		setVisible(false);
	}
	
	/**
	 * CGAnimationデータクリア
	 */
	public void ClearData(){
		// Stops tweens only; visibility, music and positions are left as they are.
		manager.killAll();
	}
	
	/**
	 * CGAnimationスタート
	 * 
	 * @param tp CGタイプ
	 */
	public void Start(int tp){
		// Kept for act and End, which branch on the same value.
		scenetype=tp;
		//BGMストップ
		GameAssets.getInstance().stopBGM();
		
		// Only CG_STORYSTART starts anything. For any other type no tweens run, and the group is
		// only made visible at the end.
		switch (scenetype) {
			case CG_STORYSTART:
				RalriNoSystem.game.notify(null, "newgamecg");
				// These resets let the prologue be replayed. With cgstep at 0, act does not step
				// the hero animation until the timeline raises it.
				skiptime=0;
				cgstep=0;
				freshtime=0;
				manregion.setRegion(hurmanchg.getKeyFrame(0));
				earthimgb.setColor(0.5f, 0.2f, 0.3f, 0);
				cgbgm.play();
				cgbgm.setLooping(true);
				// When the BGM flag is off the music still plays, at volume 0.
				if(SaveData.getInstance().getBgmFlag()){
					cgbgm.setVolume(1.0f);
				}else{
					cgbgm.setVolume(0.0f);
				}
				
				//画像初期位置
				bgimg.setBounds(0, 0,480,800);
				earthimg.setPosition(240,288,Align.center);
				earthimgb.setPosition(240,288,Align.center);
				bossimg.setPosition(240,480,Align.center);
				boss1img.setPosition(240,480,Align.center);
				boss2img.setPosition(216,664,Align.center);
				enemyimg.setPosition(480/2,1152/2,Align.center);
				bossimgb.setPosition(240,480,Align.center);
				enemyimg.setPosition(480/2,1152/2,Align.center);
				enemyimgb.setPosition(480/2,1152/2,Align.center);
				//blackback起用
				blackback.toBack();
				blackfade.setVisible(false);
				
				bossimg.setVisible(false);
				boss1img.setVisible(false);
				boss2img.setVisible(false);
				enemyimg.setVisible(false);
				bossimgb.setVisible(false);
				enemyimgb.setVisible(false);
				manimg.setVisible(false);
				
				//オープニング　START
				//地球
				earthimg.setPosition(480/2,-64/2,Align.center);
				earthimg.setOrigin(Align.center);
				earthimg.setScale(0.1f);
				earthimg.toFront();
				earthimgb.toFront();
				skip.setPosition(432,48/2, Align.center);
				addActor(skip);
				//回転
				Timeline.createSequence()
				.beginParallel()
					.beginSequence().push(Tween.to(earthimg, 3, 240).target(360)).repeat(-1,0).end()
					.beginSequence().push(Tween.to(earthimgb, 3, 240).target(360)).repeat(-1,0).end()
				.end()
				.start(manager);
				
				//プロローグアニメーション
				Timeline.createSequence()
				//地球出現
				.push(Tween.to(earthimg, 1, 6).target(240,288))
				.push(Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if(SaveData.getInstance().getPcmFlag()){
							earthappear.play(1.0f);
						}
					}
				}))
				.push(Tween.to(earthimg,5,1).target(1.0f))
				//ボス2体
				.push(Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						boss1img.setVisible(true);
						boss2img.setVisible(true);
						bossimgb.setVisible(true);
						boss1img.setColor(1, 1, 1, 0);
						boss2img.setColor(1, 1, 1, 0);
						bossimgb.setColor(0,0,0,1);
						// With the origin at the bottom, scaling up from 0 is anchored at the
						// image's bottom edge.
						bossimgb.setOrigin(Align.bottom);
						bossimgb.setScale(0);
						if(SaveData.getInstance().getPcmFlag()){
							appear.play(1.0f);
						}
					}
				}))
				//ボス2体
				.push(Tween.to(bossimgb,2, 2).target(1,1))
				.beginParallel()
					.push(Tween.to(boss1img,4,2).target(1))
					.push(Tween.to(boss2img,4,2).target(1))
					.push(Tween.to(bossimgb,4,2).target(0))
				.end()
				//Magic
				.push(Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						//イフェクト再生
						mgroup.addActor(RalriNoSystem.game.ptm.magic);
						RalriNoSystem.game.ptm.magic.toFront();
						RalriNoSystem.game.ptm.magic.playAllEffect(240, 400);
						//主人公出現
						manimg.setVisible(true);
						manimg.toFront();
						manimg.setOrigin(Align.center);
						manimg.setScale(0);
						manimg.setPosition(240,288,Align.center);
						if(SaveData.getInstance().getPcmFlag()){
							magic.play(1.0f);
						}
					}
				}))
				.pushPause(1.2f)
				.push(Tween.to(manimg,5,0.5f).target(1))
				.pushPause(0.2f)
				.push(Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// Raising cgstep to 1 makes act start stepping hurmanchg. act raises it to
						// 2 once the 1.8 s animation finishes, which falls within the 2.3 s pause
						// that follows.
						cgstep++;
						if(SaveData.getInstance().getPcmFlag()){
							chg.play(1.0f);
						}
					}
				}))
				
				.pushPause(2.3f)
				.push(Tween.to(manimg,5,0.5f).target(0))
				.pushPause(0.5f)
				//人間変身
				.push(Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// mankindChg starts its own timelines on manager and returns at once, so
						// the 1.5 s pause below runs while they play.
						mankindChg();
					}
				}))
				.pushPause(1.5f)
				//地球　ブラックバック
				.push(Tween.to(earthimgb,4,3).target(1))
				//敵出現
				.push(Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						enemyimg.setVisible(true);
						enemyimgb.setVisible(true);
						enemyimg.setColor(1, 1, 1, 0);
						enemyimgb.setColor(0,0,0,1);
						enemyimgb.setOrigin(Align.bottom);
						enemyimgb.setScale(0);
						//イフェクト停止
						RalriNoSystem.game.ptm.magic.stopEffect();
						// byrus is added to this group rather than mgroup, so it draws above
						// mgroup and the black images.
						addActor(RalriNoSystem.game.ptm.byrus);
						RalriNoSystem.game.ptm.byrus.playAllEffect(240, 400);
						RalriNoSystem.game.ptm.byrus.toFront();
						//敵登場音
						if(SaveData.getInstance().getPcmFlag()){
							appear.play(1.0f);
						}
					}
				}))
				//ボス＋敵
				.push(Tween.to(enemyimgb,2,2).target(1,1))
				.pushPause(0.2f)
				.beginParallel()
					.push(Tween.to(enemyimgb,4,1).target(0))
					.push(Tween.to(enemyimg,4,1).target(1))
				.end()
				.push(Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if(SaveData.getInstance().getPcmFlag()){
							laugh.play(1.0f);
						}
						//敵ボス2の上下揺れ
						Timeline.createSequence()
						.push(Tween.set(boss2img, 1).target(216,678))
						.push(Tween.to(boss2img, 1, 0.25f).target(216,664))
						.repeat(8,0)
						.start(manager);
					}
				}))
				.pushPause(2.5f)
				.push(Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// Last step, which only stops the music. The group stays visible and the
						// endless tweens keep running until ClearData or dispose.
						End();
					}
				}))
				.start(manager);
				break;
	
			default:
				break;
		}
		//CGAnimation設定
		setVisible(true);
	}
	
	/**
	 * 人間変身
	 * 
	 */
	public void mankindChg(){
		// Stagger for the eight pods. The gap before each next pod is multiplied by 0.6, so the
		// start times run 0, 0.9, 1.44, 1.764 s and so on.
		float delaytime=1.5f;
		int podx,pody;
		// Pairs of x,y offsets from (240,288), one pair per pod; for example, pod 0 is placed at
		// (187,420).
		int[] pods={-53,132,-118,97,-82,-70,76,-23,140,-71,-40,-143,-85,-74,-140,76};
		float time=0;
		for (int i = 0; i < 8; i++) {
			podx=MathUtils.random(280)+180;
			pody=MathUtils.random(280)+148;
			nmanimg[i].setPosition(pods[i*2+0]+240,pods[i*2+1]+288);
			nmanimg[i].toFront();
			nmanimg[i].setVisible(true);
			// Align.bottom plus Align.left gives the bottom-left corner, so each pod scales from
			// that corner.
			nmanimg[i].setOrigin(Align.bottom+Align.left);
			nmanimg[i].setScale(0);
			// Each pod gets its own timeline. It waits its stagger time, plays the pop sound,
			// tweens type 2 through 1.1, 0.95 and 1 over 0.4 s, holds for 0.8 s, then tweens type
			// 4 to 0 in 0.3 s.
			Timeline.createSequence()
			.pushPause(time)
			.push(Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if(SaveData.getInstance().getPcmFlag()){
						allchg.play(1.0f);
					}
				}
			}))
			.push(Tween.to(nmanimg[i],2,0.2f).target(1.1f,1.1f))
			.push(Tween.to(nmanimg[i],2,0.1f).target(0.95f,0.95f))
			.push(Tween.to(nmanimg[i],2,0.1f).target(1,1))
			.pushPause(0.8f)
			.push(Tween.to(nmanimg[i],4,0.3f).target(0))
			.start(manager);
			delaytime*=0.6f;
			time+=delaytime;
		}
	}
	
	/**
	 * CGAnimation終了
	 * 
	 */
	public void End(){
		// Only stops the prologue music; tweens, visibility and the skip button are left as they
		// are.
		switch (scenetype) {
			case CG_STORYSTART:
				cgbgm.stop();
				break;
		}
	}

	/**
	 * Ignores every message.
	 */
	@Override
	public void notify(Object obj, String msg) {
		
	}
	
	@Override
	public void dispose() {
		// Kills tweens and releases the textures, music and sounds loaded in the constructor.
		manager.killAll();
		bg.dispose();
		earth.dispose();
		boss.dispose();
		boss1.dispose();
		boss2.dispose();
		enemies.dispose();
		nman.dispose();
		for (int i = 0; i < hurman.length; i++) {
			hurman[i].dispose();
		}
		cgbgm.dispose();
		laugh.dispose();
		magic.dispose();
		appear.dispose();
		chg.dispose();
		allchg.dispose();
		earthappear.dispose();
		// Clears the singleton only if it points here, so a later getInstance builds a fresh
		// object that reloads its assets.
		if(instance==this){
			instance=null;
		}
	}
	
	
	@Override
	public void act(float delta) {
		// Tweens advance after the children act, using the same delta; nothing in the cutscene
		// moves unless this group is acted.
		super.act(delta);
		manager.update(delta);
		//アニメーション
		switch(scenetype){
		case CG_STORYSTART:
			//主人公animation
			if(cgstep==1){
				freshtime+=delta;
				manregion.setRegion(hurmanchg.getKeyFrame(freshtime));
				manimg.setSize(hurmanchg.getKeyFrame(freshtime).getRegionWidth(),hurmanchg.getKeyFrame(freshtime).getRegionHeight());
				manimg.setPosition(240,288,Align.center);
				manimg.setVisible(true);
				manimg.setOrigin(Align.center);
				if(hurmanchg.isAnimationFinished(freshtime))
					cgstep++;
			}
			//SKIP点滅
			skiptime+=delta;
			skip.setVisible(true);
			// Blinks once per second: r counts half-seconds, so a skiptime of 0.3 gives r 0
			// (opaque) and 0.7 gives r 1 (transparent).
			int r=(int) (skiptime*2);
			skip.toFront();
			if(r % 2==0){
				skip.setColor(1, 1, 1, 1);
			}else{
				skip.setColor(1, 1, 1, 0);
			}
			break;
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
}
