/*
 * Keeps one shared AssetManager and stores the game's music, sound effects, textures, atlases and
 * bitmap fonts in public fields that other code reads directly. Loading happens in two steps for
 * each group of assets. preLoad and preLoadFnt only queue file paths on the manager. loadAssets
 * and LoadFntAssets must run after the manager has finished those loads, because they fetch each
 * asset by the same path, set linear filtering and store it in a field. SoundPlay maps a string
 * key to one of these fields and plays it at volume 1 or 0, depending on the saved flags. dispose
 * unloads and releases every group in a fixed order.
 */
package com.ralrino.projectl9n.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.data.StageData;
import com.ralrino.projectl9n.func.FuncTools;

/**
 * getInstance creates a single object on demand. Its asset fields stay null until the matching
 * load method has run, and code that reads them earlier gets null.
 */
public class GameAssets implements Disposable{
	/**
	 * Assigned only inside getInstance and never cleared, so dispose leaves this same object in
	 * place for later calls.
	 */
	private static GameAssets instance = null;		//SINGLETON模式
	/**
	 * The shared asset registry. Every path queued in the preload methods is fetched back from it
	 * by the identical string, then unloaded from it in dispose and AllSoundStop.
	 */
	public AssetManager assetManager;
	/**
	 * Assigned only by setLver, which always stores "en".
	 */
	public String lver = null;  //当前版本语言
	//共享资源池
	public Music tbgm_main,tbgm_map,tbgm_boss; 
	public Texture colorimg,blackback,fadeside,cloudlock,missionstar,guidering,comming;	
	public TextureAtlas pck_gameres, pck_effectres, pck_uires, pck_loading, bulletexplode, pck_uibg,pck_gametyperes;
	public Texture map0,map0b,map1,map2,map3,map1b,map2b,map3b,map4,map4b,skillptl;
	/**
	 * loadAssets fills this array index by index from rdname, so ringdirect[i] always holds the
	 * texture loaded from rdname[i].
	 */
	public Texture ringdirect[] = new Texture[24];
	/**
	 * Paths for the 24 ring textures. preLoad, loadAssets and dispose each walk indexes 0 to 23
	 * with a literal bound of 24, so this array and ringdirect must keep exactly 24 entries.
	 */
	private String rdname[] = {"ringboard/direct/hong31.png","ringboard/direct/hong32.png","ringboard/direct/hong33.png",
			"ringboard/direct/hong41.png","ringboard/direct/hong42.png","ringboard/direct/hong43.png",
			"ringboard/direct/bai31.png","ringboard/direct/bai32.png","ringboard/direct/bai33.png",
			"ringboard/direct/bai41.png","ringboard/direct/bai42.png","ringboard/direct/bai43.png",		
			"ringboard/direct/huang31.png","ringboard/direct/huang32.png","ringboard/direct/huang33.png",
			"ringboard/direct/huang41.png","ringboard/direct/huang42.png","ringboard/direct/huang43.png",
			"ringboard/direct/lan31.png","ringboard/direct/lan32.png","ringboard/direct/lan33.png",
			"ringboard/direct/lan41.png","ringboard/direct/lan42.png","ringboard/direct/lan43.png"}; 
	public Sound tpcm_login,tpcm_stageunlock,tpcm_amazing,tpcm_boardappear,tpcm_btnpress,tpcm_bulletexplode1,tpcm_bulletexplode2,
	tpcm_bulletexplode3,tpcm_bulletexplode4,tpcm_commonskill,tpcm_enemyatk,tpcm_enemydie,tpcm_enemyhurt,
	tpcm_excellent,tpcm_fail,tpcm_good,tpcm_great,tpcm_hurt,tpcm_itemdrop,tpcm_link,tpcm_maxbullet,tpcm_normalbullet,
	tpcm_skillhead1,tpcm_skillhead2,tpcm_skillhead3,tpcm_skillhead4,tpcm_star_1,tpcm_star_2,tpcm_star_3,tpcm_superfinish,
	tpcm_superstart,tpcm_win,tpcm_chestdisable,tpcm_chestitems,tpcm_gold,tpcm_jewel,tpcm_key,tpcm_numjumping,
	tpcm_openchest,tpcm_smallpoint,tpcm_ticket,tpcm_warriorselect,tpcm_warriorset,tpcm_warriorupgrade,tpcm_changeelement,tpcm_energyreset,
	tpcm_collectvoice,tpcm_winfirework,tpcm_enemyappear,tpcm_itemappear,tpcm_mapfade,tpcm_cow,tpcm_sheep;
	//режим взрыва "bomb"
	public Sound tpcm_achieveget,tpcm_bombcaratk,tpcm_bombcardie,tpcm_bombexplode,tpcm_directclear,tpcm_enemystepin,
	tpcm_ethrowbomb1,tpcm_ethrowbomb2,tpcm_ethrowbomb3;
	/**
	 * Has 24 slots, but loadAssets fills only indexes 0 to 15, from fx_skill0.mp3 to
	 * fx_skill15.mp3. The SoundPlay keys "skill0" to "skill15" read those same indexes.
	 */
	public Sound tpcm_skill[] = new Sound[24];
	/**
	 * Fetched from dazhao.atlas. Only the texture behind its first region gets linear filtering in
	 * loadAssets.
	 */
	public TextureAtlas powerspine;
	//字体资源
	public BitmapFont new_commonblue,new_commongreen,new_commonwhite,new_commonyellow,new_expnum,new_greenorange,new_itemleftnum,
	 new_orangegradient,new_reditalic,new_stagenum,new_lednum,addhp,detail_uplv;
	//公用字体
	public BitmapFont stagenum,map_expnum,map_gold,map_icontips,map_level,map_stage,map_starnum,stup_score,stup_stagenum,stup_detail,
	ptr_lv,ptr_hp,ptr_atk,box_timeleft,box_itemleftnum,box_luxkeynum,box_normalkeynum,box_recommend,box_ruletext,box_userjewel,
	stats_finalnum,stats_itemnum,stats_playerexp,stats_playerlevel,game_scorebonus,game_playerhp,game_playerhpcountdown,game_texiaoshuzi,
	game_enemyhpdown,detail_chipscost,detail_chipsnum,detail_playergold,detail_upgradeprice,detail_charstatus,detail_changestatus,detail_charlevel,
	detail_charname,detail_challengerule,game_enemycountdown,type_lednum,fnt_bagitemnum,score,other_wave,enemycd,enemyhpr,ownhp,ownhpr;
	
	/**
	 * Private, so getInstance is the only way to get an object. The field starts null, so the
	 * check always passes here and each construction creates exactly one AssetManager.
	 */
	private GameAssets(){
		
		if(assetManager == null){
			assetManager = new AssetManager();
		}
		
	};	
	
	public static GameAssets getInstance(){
		
		// The first call creates the object. Every later call returns that same object unchanged.
		if(instance == null){
			instance = new GameAssets();					
		}	
					
		return instance;
		
	}	


	/**
	 * Overwrites lver with "en" on each call, whatever it held before.
	 */
	public void setLver(){
			lver = "en";
	}
	
	
	/**
	 * Only queues loads. The manager reads the files later, while its update or finishLoading is
	 * driven, so none of these assets can be fetched before that completes. Each path here is
	 * fetched by the same string in loadAssets and unloaded in dispose, so renaming a file means
	 * changing all three places.
	 */
	public void preLoad(){
		
				// The three background tracks are queued as Music, which libGDX streams from the
				// file instead of decoding it fully into memory like a Sound.
				assetManager.load("testres/sound/bgm_battle.mp3", Music.class);
				assetManager.load("testres/sound/bgm_map.mp3", Music.class);	
				assetManager.load("testres/sound/bgm_boss.mp3", Music.class);	
				assetManager.load("testres/sound/se_amazing.mp3", Sound.class);
				assetManager.load("testres/sound/se_boardApear.mp3", Sound.class);
				assetManager.load("testres/sound/se_btnpress.mp3", Sound.class);
				assetManager.load("testres/sound/se_bulletExplode1.mp3", Sound.class);
				assetManager.load("testres/sound/se_bulletExplode2.mp3", Sound.class);
				assetManager.load("testres/sound/se_bulletExplode3.mp3", Sound.class);
				assetManager.load("testres/sound/se_bulletExplode4.mp3", Sound.class);
				assetManager.load("testres/sound/se_commoneSkill.mp3", Sound.class);
				assetManager.load("testres/sound/se_enemyatk.mp3", Sound.class);
				assetManager.load("testres/sound/se_enemydie.mp3", Sound.class);
				assetManager.load("testres/sound/se_enemyhurt.mp3", Sound.class);
				assetManager.load("testres/sound/se_excellent.mp3", Sound.class);
				assetManager.load("testres/sound/se_faild.mp3", Sound.class);
				assetManager.load("testres/sound/se_good.mp3", Sound.class);
				assetManager.load("testres/sound/se_great.mp3", Sound.class);
				assetManager.load("testres/sound/se_hurt.mp3", Sound.class);
				assetManager.load("testres/sound/se_itemDrop.mp3", Sound.class);
				assetManager.load("testres/sound/se_link.mp3", Sound.class);
				assetManager.load("testres/sound/se_MaxBullet.mp3", Sound.class);
				assetManager.load("testres/sound/se_normalBullet.mp3", Sound.class);
				assetManager.load("testres/sound/se_skillHead1.mp3", Sound.class);
				assetManager.load("testres/sound/se_skillHead2.mp3", Sound.class);
				assetManager.load("testres/sound/se_skillHead3.mp3", Sound.class);
				assetManager.load("testres/sound/se_skillHead4.mp3", Sound.class);
				assetManager.load("testres/sound/se_star_1.mp3", Sound.class);
				assetManager.load("testres/sound/se_star_2.mp3", Sound.class);
				assetManager.load("testres/sound/se_star_3.mp3", Sound.class);
				assetManager.load("testres/sound/se_superFinish.mp3", Sound.class);
				assetManager.load("testres/sound/se_superStart.mp3", Sound.class);
				assetManager.load("testres/sound/se_win.mp3", Sound.class);
				assetManager.load("testres/sound/se_chestdisable.mp3", Sound.class);							
				assetManager.load("testres/sound/se_chestitems.mp3", Sound.class);
				assetManager.load("testres/sound/se_gold.mp3", Sound.class);
				assetManager.load("testres/sound/se_jewel.mp3", Sound.class);
				assetManager.load("testres/sound/se_key.mp3", Sound.class);				
				assetManager.load("testres/sound/se_numberjumping.mp3", Sound.class);
				assetManager.load("testres/sound/se_openchest.mp3", Sound.class);
				assetManager.load("testres/sound/se_smallpoint.mp3", Sound.class);
				assetManager.load("testres/sound/se_stageunlock.mp3", Sound.class);				
				assetManager.load("testres/sound/se_ticket.mp3", Sound.class);
				assetManager.load("testres/sound/se_warriorselect.mp3", Sound.class);
				assetManager.load("testres/sound/se_warriorset.mp3", Sound.class);					
				assetManager.load("testres/sound/se_warriorupgrade.mp3", Sound.class);
				assetManager.load("testres/sound/se_changeelement.mp3", Sound.class);
				assetManager.load("testres/sound/se_collectvoice.mp3", Sound.class);
				assetManager.load("testres/sound/se_energyreset.mp3", Sound.class);
				assetManager.load("testres/sound/se_winfirework.mp3", Sound.class);
				assetManager.load("testres/sound/se_enemyapear.mp3", Sound.class);
				assetManager.load("testres/sound/se_itemapear.mp3", Sound.class);
				assetManager.load("testres/sound/se_cow.mp3", Sound.class);
				assetManager.load("testres/sound/se_sheep.mp3", Sound.class);
				// This file ends up in tpcm_mapfade, and SoundPlay plays it for the key "mapfade".
				assetManager.load("testres/sound/se_changescene.mp3", Sound.class);
				//загрузка звуков для режима взрыва "bomb"
				assetManager.load("testres/sound/bombmode/nse_achieveget.mp3", Sound.class);
				assetManager.load("testres/sound/bombmode/nse_bombcaratk.mp3", Sound.class);
				assetManager.load("testres/sound/bombmode/nse_bombcardie.mp3", Sound.class);
				assetManager.load("testres/sound/bombmode/nse_bombexplode.mp3", Sound.class);
				assetManager.load("testres/sound/bombmode/nse_directclear.mp3", Sound.class);
				assetManager.load("testres/sound/bombmode/nse_enemystepin.mp3", Sound.class);
				assetManager.load("testres/sound/bombmode/nse_ethrowbomb1.mp3", Sound.class);
				assetManager.load("testres/sound/bombmode/nse_ethrowbomb2.mp3", Sound.class);
				assetManager.load("testres/sound/bombmode/nse_ethrowbomb3.mp3", Sound.class);
				// Queues fx_skill0.mp3 up to fx_skill15.mp3. The bound of 16 has to match the
				// loops in loadAssets and dispose, or one of them would ask for a path that was
				// never queued.
				int process = 0;
			    for (; process < 16; process++) {  
						// String concatenation builds the path, so process 3, for example, gives
						// "testres/sound/fx_skill3.mp3".
						assetManager.load("testres/sound/fx_skill"+process+".mp3", Sound.class);
				}
				// Loaded as a TextureAtlas. Its page textures are managed by the manager as
				// dependencies of the atlas.
				assetManager.load("testres/powerspine/dazhao.atlas", TextureAtlas.class);
				// These packed files end in .txt, but the TextureAtlas class argument still
				// selects the atlas loader for them.
				assetManager.load("testres/pckres/caractors.txt", TextureAtlas.class);
				assetManager.load("testres/pckres/fxeffect.txt", TextureAtlas.class);
				assetManager.load("testres/pckres/ui.txt", TextureAtlas.class);
				assetManager.load("testres/pckres/loading.txt", TextureAtlas.class);
				// fullpkg.txt is later stored in pck_uibg rather than in a field named after the
				// file.
				assetManager.load("testres/pckres/fullpkg.txt", TextureAtlas.class);
				assetManager.load("testres/pckres/gametype.txt", TextureAtlas.class);
				assetManager.load("testres/blackBg.png", Texture.class);	
				// letterFx.png is later stored in colorimg.
				assetManager.load("gameui/letterFx.png", Texture.class);	
				assetManager.load("testres/bulletExplode.txt", TextureAtlas.class);	
				assetManager.load("testres/missionStar.png", Texture.class);
				assetManager.load("testres/guide/guanghuan.png", Texture.class);
				assetManager.load("gameui/comming.png", Texture.class);
				assetManager.load("bg/map0.png", Texture.class);
				assetManager.load("bg/map0b.png", Texture.class);
				assetManager.load("bg/map1.png", Texture.class);
				assetManager.load("bg/map2.png", Texture.class);
				assetManager.load("bg/map3.png", Texture.class);
				assetManager.load("bg/fadeside.png", Texture.class);
				// cloud.png is later stored in cloudlock.
				assetManager.load("bg/cloud.png", Texture.class);
				assetManager.load("testres/particle/skillparticle.png", Texture.class);
				// Queues all 24 ring textures in rdname order, so loadAssets can fetch them back
				// by the same index.
				for(int i =0 ; i < 24 ; i ++){
					
					assetManager.load(rdname[i], Texture.class);
					
				}
				
				
	}
	
	
	
	/**
	 * Queues the login sound and the 13 font files. LoadFntAssets fetches them once the manager
	 * has finished, and nothing here is read before then. Because this queue is separate from
	 * preLoad, the fonts and the login sound can be loaded and fetched in a step of their own.
	 */
	public 	void preLoadFnt() {
			assetManager.load("testres/sound/se_login.mp3", Sound.class);
				
			assetManager.load("testres/fnt/new/fnt_commonblue.fnt", BitmapFont.class);	
			assetManager.load("testres/fnt/new/fnt_commongreen.fnt", BitmapFont.class);	
			assetManager.load("testres/fnt/new/fnt_commonwhite.fnt", BitmapFont.class);	
			assetManager.load("testres/fnt/new/fnt_commonyellow.fnt", BitmapFont.class);	
			assetManager.load("testres/fnt/new/fnt_expnum.fnt", BitmapFont.class);	
			assetManager.load("testres/fnt/new/fnt_greenorange.fnt", BitmapFont.class);	
			assetManager.load("testres/fnt/new/fnt_itemleftnum.fnt", BitmapFont.class);	
			assetManager.load("testres/fnt/new/fnt_orangegradient.fnt", BitmapFont.class);	
			assetManager.load("testres/fnt/new/fnt_reditalic.fnt", BitmapFont.class);	
			assetManager.load("testres/fnt/new/fnt_stagenum.fnt", BitmapFont.class);	
			assetManager.load("testres/fnt/new/lednum.fnt", BitmapFont.class);	
			// The hp font is read from testres/ui, not from the testres/fnt/new folder that holds
			// the other fonts.
			assetManager.load("testres/ui/fnt_addhp.fnt", BitmapFont.class);
			assetManager.load("testres/fnt/new/fnt_levelup.fnt",BitmapFont.class);	
	}
	
	/**
	 * Must run only after every path queued by preLoad has finished loading, because
	 * AssetManager.get throws for an asset that has not been loaded yet. It fetches each asset
	 * into its field and turns on linear filtering for most textures, so they scale smoothly
	 * instead of looking blocky.
	 */
	public void loadAssets(){
			
				// The battle track is fetched without the hand-over check used for the map track
				// just below.
				tbgm_main = assetManager.get("testres/sound/bgm_battle.mp3", Music.class);
		
				// The map track may already be playing from SoundPlay, which creates its own Music
				// from the file when tbgm_map is null. If the field holds a different object than
				// the managed one and it is playing, the managed track takes over at the same
				// volume, looping. For example, a menu track playing at volume 1 is replaced by
				// loadedMap playing at volume 1. The old object is then stopped and disposed
				// either way.
				Music loadedMap = assetManager.get("testres/sound/bgm_map.mp3", Music.class);
				if(tbgm_map != null && tbgm_map != loadedMap){
					if(tbgm_map.isPlaying()){
						loadedMap.setVolume(tbgm_map.getVolume());
						loadedMap.setLooping(true);
						loadedMap.play();
					}
					tbgm_map.stop();
					tbgm_map.dispose();
				}
				// From here on the field holds the manager's own track, so later unloads by path
				// in AllSoundStop act on the object that is actually playing.
				tbgm_map = loadedMap;
		
				tbgm_boss = assetManager.get("testres/sound/bgm_boss.mp3", Music.class);
								
				// Each effect is fetched by the exact path preLoad queued. A typo here would make
				// get throw instead of returning null.
				tpcm_amazing = assetManager.get("testres/sound/se_amazing.mp3", Sound.class);																
				tpcm_boardappear = assetManager.get("testres/sound/se_boardApear.mp3", Sound.class);
				tpcm_btnpress = assetManager.get("testres/sound/se_btnpress.mp3", Sound.class);			
				tpcm_bulletexplode1 = assetManager.get("testres/sound/se_bulletExplode1.mp3", Sound.class);
				tpcm_bulletexplode2 = assetManager.get("testres/sound/se_bulletExplode2.mp3", Sound.class);
				tpcm_bulletexplode3 = assetManager.get("testres/sound/se_bulletExplode3.mp3", Sound.class);
				tpcm_bulletexplode4 = assetManager.get("testres/sound/se_bulletExplode4.mp3", Sound.class);
				tpcm_commonskill = assetManager.get("testres/sound/se_commoneSkill.mp3", Sound.class);
				tpcm_enemyatk = assetManager.get("testres/sound/se_enemyatk.mp3", Sound.class);
				tpcm_enemydie = assetManager.get("testres/sound/se_enemydie.mp3", Sound.class);
				tpcm_enemyhurt = assetManager.get("testres/sound/se_enemyhurt.mp3", Sound.class);
				tpcm_excellent = assetManager.get("testres/sound/se_excellent.mp3", Sound.class);
				// se_faild.mp3 is stored in tpcm_fail, and SoundPlay plays it for the key "fail".
				tpcm_fail = assetManager.get("testres/sound/se_faild.mp3", Sound.class);
				tpcm_good = assetManager.get("testres/sound/se_good.mp3", Sound.class);
				tpcm_great = assetManager.get("testres/sound/se_great.mp3", Sound.class);
				tpcm_hurt = assetManager.get("testres/sound/se_hurt.mp3", Sound.class);
				tpcm_itemdrop = assetManager.get("testres/sound/se_itemDrop.mp3", Sound.class);
				tpcm_link = assetManager.get("testres/sound/se_link.mp3", Sound.class);
				tpcm_maxbullet = assetManager.get("testres/sound/se_MaxBullet.mp3", Sound.class);
				tpcm_normalbullet = assetManager.get("testres/sound/se_normalBullet.mp3", Sound.class);
				tpcm_skillhead1 = assetManager.get("testres/sound/se_skillHead1.mp3", Sound.class);
				tpcm_skillhead2 = assetManager.get("testres/sound/se_skillHead2.mp3", Sound.class);
				tpcm_skillhead3 = assetManager.get("testres/sound/se_skillHead3.mp3", Sound.class);
				tpcm_skillhead4 = assetManager.get("testres/sound/se_skillHead4.mp3", Sound.class);				
				tpcm_star_1 = assetManager.get("testres/sound/se_star_1.mp3", Sound.class);
				tpcm_star_2 = assetManager.get("testres/sound/se_star_2.mp3", Sound.class);
				tpcm_star_3 = assetManager.get("testres/sound/se_star_3.mp3", Sound.class);
				tpcm_superfinish = assetManager.get("testres/sound/se_superFinish.mp3", Sound.class);
				tpcm_superstart = assetManager.get("testres/sound/se_superStart.mp3", Sound.class);
				tpcm_win = assetManager.get("testres/sound/se_win.mp3", Sound.class);
				tpcm_chestdisable = assetManager.get("testres/sound/se_chestdisable.mp3", Sound.class);
				tpcm_chestitems = assetManager.get("testres/sound/se_chestitems.mp3", Sound.class);
				tpcm_gold = assetManager.get("testres/sound/se_gold.mp3", Sound.class);
				tpcm_jewel = assetManager.get("testres/sound/se_jewel.mp3", Sound.class);
				tpcm_key = assetManager.get("testres/sound/se_key.mp3", Sound.class);				
				tpcm_numjumping = assetManager.get("testres/sound/se_numberjumping.mp3", Sound.class);
				tpcm_openchest = assetManager.get("testres/sound/se_openchest.mp3", Sound.class);
				tpcm_smallpoint = assetManager.get("testres/sound/se_smallpoint.mp3", Sound.class);
				tpcm_stageunlock = assetManager.get("testres/sound/se_stageunlock.mp3", Sound.class);				
				tpcm_ticket = assetManager.get("testres/sound/se_ticket.mp3", Sound.class);				
				tpcm_warriorselect = assetManager.get("testres/sound/se_warriorselect.mp3", Sound.class);
				tpcm_warriorset = assetManager.get("testres/sound/se_warriorset.mp3", Sound.class);	
				tpcm_warriorupgrade = assetManager.get("testres/sound/se_warriorupgrade.mp3", Sound.class);
				tpcm_changeelement = assetManager.get("testres/sound/se_changeelement.mp3", Sound.class);
				tpcm_collectvoice = assetManager.get("testres/sound/se_collectvoice.mp3", Sound.class);
				tpcm_energyreset = assetManager.get("testres/sound/se_energyreset.mp3", Sound.class);
				tpcm_winfirework = assetManager.get("testres/sound/se_winfirework.mp3", Sound.class);
				tpcm_enemyappear = assetManager.get("testres/sound/se_enemyapear.mp3", Sound.class);
				tpcm_itemappear = assetManager.get("testres/sound/se_itemapear.mp3", Sound.class);
				// se_changescene.mp3 is stored in tpcm_mapfade.
				tpcm_mapfade = assetManager.get("testres/sound/se_changescene.mp3", Sound.class);
				// Fills tpcm_skill[0] to tpcm_skill[15] from the same 16 paths preLoad queued.
				// Indexes 16 to 23 of the array are not touched here.
				int process = 0;
			    for (; process < 16; process++) {  										     	
			        	tpcm_skill[process] = assetManager.get("testres/sound/fx_skill"+process+".mp3", Sound.class);
			        	
			    }
				tpcm_cow = assetManager.get("testres/sound/se_cow.mp3", Sound.class);
				tpcm_sheep  = assetManager.get("testres/sound/se_sheep.mp3", Sound.class);
				//звуки режима взрыва
				tpcm_achieveget = assetManager.get("testres/sound/bombmode/nse_achieveget.mp3", Sound.class);
				tpcm_bombcaratk = assetManager.get("testres/sound/bombmode/nse_bombcaratk.mp3", Sound.class);
				tpcm_bombcardie = assetManager.get("testres/sound/bombmode/nse_bombcardie.mp3", Sound.class);
				tpcm_bombexplode = assetManager.get("testres/sound/bombmode/nse_bombexplode.mp3", Sound.class);
				tpcm_directclear = assetManager.get("testres/sound/bombmode/nse_directclear.mp3", Sound.class);
				tpcm_enemystepin = assetManager.get("testres/sound/bombmode/nse_enemystepin.mp3", Sound.class);
				tpcm_ethrowbomb1 = assetManager.get("testres/sound/bombmode/nse_ethrowbomb1.mp3", Sound.class);
				tpcm_ethrowbomb2 = assetManager.get("testres/sound/bombmode/nse_ethrowbomb2.mp3", Sound.class);
				tpcm_ethrowbomb3 = assetManager.get("testres/sound/bombmode/nse_ethrowbomb3.mp3", Sound.class);
				
				powerspine = assetManager.get("testres/powerspine/dazhao.atlas", TextureAtlas.class);
				// Only the texture of region 0 gets linear filtering. Regions that sit on other
				// pages of the same atlas keep the filter they were loaded with. An atlas with no
				// regions would make get(0) throw here.
				powerspine.getRegions().get(0).getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
								
						
				// caractors.txt is stored in pck_gameres, the one atlas here whose field name does
				// not follow its file name.
				pck_gameres = assetManager.get("testres/pckres/caractors.txt", TextureAtlas.class);
				pck_effectres = assetManager.get("testres/pckres/fxeffect.txt", TextureAtlas.class);
				pck_uires = assetManager.get("testres/pckres/ui.txt", TextureAtlas.class);
				pck_loading = assetManager.get("testres/pckres/loading.txt", TextureAtlas.class);
				pck_uibg = assetManager.get("testres/pckres/fullpkg.txt", TextureAtlas.class);
				pck_gametyperes = assetManager.get("testres/pckres/gametype.txt", TextureAtlas.class);
				
				
				
				// Every packed atlas gets the same first-page linear filtering as powerspine,
				// applied after all six fields have been fetched.
				pck_uibg.getRegions().get(0).getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
				pck_gameres.getRegions().get(0).getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
				pck_effectres.getRegions().get(0).getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
				pck_uires.getRegions().get(0).getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
				pck_loading.getRegions().get(0).getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
				pck_gametyperes.getRegions().get(0).getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
				
				// Plain textures get linear min and mag filtering immediately after they are
				// fetched, before any drawing code can use them.
				blackback = assetManager.get("testres/blackBg.png", Texture.class);
				blackback.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);	
				
				colorimg = assetManager.get("gameui/letterFx.png", Texture.class);
				colorimg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

				bulletexplode = assetManager.get("testres/bulletExplode.txt", TextureAtlas.class);
				bulletexplode.getRegions().get(0).getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
											
				guidering = assetManager.get("testres/guide/guanghuan.png", Texture.class);
				guidering.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);	
				
				comming = assetManager.get("gameui/comming.png", Texture.class);
				comming.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);	
				
				missionstar = assetManager.get("testres/missionStar.png", Texture.class);
				missionstar.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);	
				
				map0 = assetManager.get("bg/map0.png", Texture.class);
				map0.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				map0b = assetManager.get("bg/map0b.png", Texture.class);
				map0b.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				map1 = assetManager.get("bg/map1.png", Texture.class);
				map1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				map2 = assetManager.get("bg/map2.png", Texture.class);
				map2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				map3 = assetManager.get("bg/map3.png", Texture.class);
				map3.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				
				fadeside = assetManager.get("bg/fadeside.png", Texture.class);
				fadeside.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				
				// cloud.png is fetched into cloudlock and filtered like the map backgrounds.
				cloudlock = assetManager.get("bg/cloud.png", Texture.class);
				cloudlock.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				
				skillptl = assetManager.get("testres/particle/skillparticle.png", Texture.class);
				skillptl.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				
				// ringdirect[i] receives the texture queued from rdname[i], over the same 0 to 23
				// range preLoad used.
				for(int i = 0; i < 24; i++){
					
					ringdirect[i] = assetManager.get(rdname[i], Texture.class);
					ringdirect[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					
				}
				
	}
	/**
	 * Must run after the preLoadFnt queue has finished. It fetches the 13 fonts and turns on
	 * linear filtering for the texture behind each font's getRegion. It then points each shared
	 * font field at one of the new_ fonts, and finally fetches the login sound.
	 */
	public void LoadFntAssets(){
		
		new_commonblue = assetManager.get("testres/fnt/new/fnt_commonblue.fnt", BitmapFont.class);
		new_commongreen = assetManager.get("testres/fnt/new/fnt_commongreen.fnt", BitmapFont.class);
		new_commonwhite = assetManager.get("testres/fnt/new/fnt_commonwhite.fnt", BitmapFont.class);
		new_commonyellow = assetManager.get("testres/fnt/new/fnt_commonyellow.fnt", BitmapFont.class);
		new_expnum =assetManager.get("testres/fnt/new/fnt_expnum.fnt", BitmapFont.class);
		new_greenorange = assetManager.get("testres/fnt/new/fnt_greenorange.fnt", BitmapFont.class);
		new_itemleftnum = assetManager.get("testres/fnt/new/fnt_itemleftnum.fnt", BitmapFont.class);
		new_orangegradient = assetManager.get("testres/fnt/new/fnt_orangegradient.fnt", BitmapFont.class);
		new_reditalic = assetManager.get("testres/fnt/new/fnt_reditalic.fnt", BitmapFont.class);
		new_stagenum = assetManager.get("testres/fnt/new/fnt_stagenum.fnt", BitmapFont.class);
		new_lednum = assetManager.get("testres/fnt/new/lednum.fnt", BitmapFont.class);
		
		// getRegion returns the font's first page region, so only that page's texture is filtered.
		// A font spread over several pages keeps its default filter on the other pages.
		new_commonblue.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		new_commongreen.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		new_commonwhite.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		new_commonyellow.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		new_expnum.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		new_greenorange.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		new_itemleftnum.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		new_orangegradient.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		new_reditalic.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		new_stagenum.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		new_lednum.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		// The hp font and the level-up font are fetched and filtered one at a time. They are not
		// aliased by any shared font field below.
		addhp = assetManager.get("testres/ui/fnt_addhp.fnt", BitmapFont.class);	
		addhp.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		detail_uplv = assetManager.get("testres/fnt/new/fnt_levelup.fnt",BitmapFont.class);
		detail_uplv.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		// These assignments share font objects rather than loading new ones. For example,
		// map_gold, map_stage and box_ruletext all refer to new_commonwhite, so changing the scale
		// or color of one changes what the others draw. Disposing new_commonwhite also invalidates
		// all three.
		stagenum = new_commonyellow;
		map_expnum = new_expnum;
		map_gold = new_commonwhite;
		map_icontips = new_commonwhite;
		map_level = new_commonyellow;
		map_stage = new_commonwhite;
		map_starnum = new_commonyellow;
		stup_score = new_commonwhite;
		stup_stagenum = new_stagenum;
		stup_detail = new_commonwhite;
		ptr_lv = new_commongreen;
		ptr_hp = new_commonwhite;
		ptr_atk = new_commonwhite;
		box_itemleftnum = new_itemleftnum;
		box_luxkeynum = new_commonwhite;
		box_normalkeynum = new_commonwhite;
		box_recommend = new_commonwhite;
		box_ruletext = new_commonwhite;
		box_timeleft = new_commonwhite;
		box_userjewel = new_commonwhite;
		stats_finalnum = new_commonwhite;
		stats_itemnum = new_commonwhite;
		stats_playerexp = new_commonblue;
		stats_playerlevel = new_commongreen;
		game_enemycountdown = new_commonwhite;
		game_playerhp = new_commonwhite;
		game_playerhpcountdown = new_reditalic;
		game_scorebonus = new_commonwhite;
		game_texiaoshuzi = new_orangegradient;
		game_enemyhpdown = new_reditalic;
		detail_changestatus = new_commongreen;
		detail_charlevel = new_orangegradient;
		detail_charname = new_greenorange;
		detail_charstatus = new_commonwhite;
		detail_chipscost = new_commonwhite;
		detail_chipsnum = new_commonwhite;
		detail_playergold = new_commonwhite;
		detail_upgradeprice = new_commongreen;
		detail_challengerule = new_commonwhite;
		type_lednum = new_lednum;
		other_wave = new_orangegradient;
		enemycd = new_commonwhite;
		enemyhpr = new_reditalic;
		ownhp = new_commonwhite;
		ownhpr = new_reditalic;
		fnt_bagitemnum = new_commonwhite;
		score = new_orangegradient;
		
		// Fetched here, not in loadAssets, because se_login.mp3 is queued by preLoadFnt rather
		// than by preLoad.
		tpcm_login = assetManager.get("testres/sound/se_login.mp3", Sound.class);
	}
	
	/**
	 * Releases assets in this order: the new_ fonts, the sound effects, textures and atlases, the
	 * hp and level-up fonts, then music through AllSoundStop. Last, clear() drops whatever the
	 * manager still holds. Most assets are unloaded by path and also have dispose called on their
	 * field. Both loadAssets and LoadFntAssets must have run first, because a field that is still
	 * null makes this throw a NullPointerException partway through.
	 */
	@Override
	public void dispose() {	
		
		// The 11 new_ fonts come first. The shared font fields set in LoadFntAssets refer to these
		// same objects and are not released separately.
		assetManager.unload("testres/fnt/new/fnt_commonblue.fnt");
		assetManager.unload("testres/fnt/new/fnt_commongreen.fnt");
		assetManager.unload("testres/fnt/new/fnt_commonwhite.fnt");
		assetManager.unload("testres/fnt/new/fnt_commonyellow.fnt");
		assetManager.unload("testres/fnt/new/fnt_expnum.fnt");
		assetManager.unload("testres/fnt/new/fnt_greenorange.fnt");
		assetManager.unload("testres/fnt/new/fnt_itemleftnum.fnt");
		assetManager.unload("testres/fnt/new/fnt_orangegradient.fnt");
		assetManager.unload("testres/fnt/new/fnt_reditalic.fnt");
		assetManager.unload("testres/fnt/new/fnt_stagenum.fnt");
		assetManager.unload("testres/fnt/new/lednum.fnt");
		
		new_commonblue.dispose();
		new_commongreen.dispose();
		new_commonwhite.dispose();
		new_commonyellow.dispose();
		new_expnum.dispose();
		new_greenorange.dispose();
		new_itemleftnum.dispose();
		new_orangegradient.dispose();
		new_reditalic.dispose();
		new_stagenum.dispose();
		new_lednum.dispose();
		
				
				// Effect sounds are unloaded by path here. Their fields are disposed further down.
				assetManager.unload("testres/sound/se_amazing.mp3");																
				assetManager.unload("testres/sound/se_boardApear.mp3");
				assetManager.unload("testres/sound/se_btnpress.mp3");			
				assetManager.unload("testres/sound/se_bulletExplode1.mp3");
				assetManager.unload("testres/sound/se_bulletExplode2.mp3");
				assetManager.unload("testres/sound/se_bulletExplode3.mp3");
				assetManager.unload("testres/sound/se_bulletExplode4.mp3");
				assetManager.unload("testres/sound/se_commoneSkill.mp3");
				assetManager.unload("testres/sound/se_enemyatk.mp3");
				assetManager.unload("testres/sound/se_enemydie.mp3");
				assetManager.unload("testres/sound/se_enemyhurt.mp3");
				assetManager.unload("testres/sound/se_excellent.mp3");
				assetManager.unload("testres/sound/se_faild.mp3");
				assetManager.unload("testres/sound/se_good.mp3");
				assetManager.unload("testres/sound/se_great.mp3");
				assetManager.unload("testres/sound/se_hurt.mp3");
				assetManager.unload("testres/sound/se_itemDrop.mp3");
				assetManager.unload("testres/sound/se_link.mp3");
				assetManager.unload("testres/sound/se_MaxBullet.mp3");
				assetManager.unload("testres/sound/se_normalBullet.mp3");
				assetManager.unload("testres/sound/se_skillHead1.mp3");
				assetManager.unload("testres/sound/se_skillHead2.mp3");
				assetManager.unload("testres/sound/se_skillHead3.mp3");
				assetManager.unload("testres/sound/se_skillHead4.mp3");
											
				assetManager.unload("testres/sound/se_star_1.mp3");
				assetManager.unload("testres/sound/se_star_2.mp3");
				assetManager.unload("testres/sound/se_star_3.mp3");
				assetManager.unload("testres/sound/se_superFinish.mp3");
				assetManager.unload("testres/sound/se_superStart.mp3");
				assetManager.unload("testres/sound/se_win.mp3");
				assetManager.unload("testres/sound/se_chestdisable.mp3");
				assetManager.unload("testres/sound/se_chestitems.mp3");
				assetManager.unload("testres/sound/se_gold.mp3");
				assetManager.unload("testres/sound/se_jewel.mp3");
				assetManager.unload("testres/sound/se_key.mp3");	
				// se_login.mp3 was queued by preLoadFnt, not preLoad, but it is released here
				// together with the other effects.
				assetManager.unload("testres/sound/se_login.mp3");
				assetManager.unload("testres/sound/se_numberjumping.mp3");
				assetManager.unload("testres/sound/se_openchest.mp3");
				assetManager.unload("testres/sound/se_smallpoint.mp3");
				assetManager.unload("testres/sound/se_stageunlock.mp3");				
				assetManager.unload("testres/sound/se_ticket.mp3");
				assetManager.unload("testres/sound/se_warriorselect.mp3");
				assetManager.unload("testres/sound/se_warriorset.mp3");				
				assetManager.unload("testres/sound/se_warriorupgrade.mp3");
				assetManager.unload("testres/sound/se_changeelement.mp3");
				assetManager.unload("testres/sound/se_collectvoice.mp3");
				assetManager.unload("testres/sound/se_energyreset.mp3");
				assetManager.unload("testres/sound/se_winfirework.mp3");
				assetManager.unload("testres/sound/se_enemyapear.mp3");
				assetManager.unload("testres/sound/se_itemapear.mp3");
				assetManager.unload("testres/sound/se_changescene.mp3");
				// From here on, most textures are unloaded by path and then disposed through their
				// field, one pair at a time.
				assetManager.unload("testres/particle/skillparticle.png");
				skillptl.dispose();
				assetManager.unload("gameui/comming.png");
				comming.dispose();
				assetManager.unload("bg/map0.png");
				map0.dispose();
				assetManager.unload("bg/map0b.png");
				map0b.dispose();
				assetManager.unload("bg/map1.png");
				map1.dispose();
				assetManager.unload("bg/map2.png");
				map2.dispose();
				assetManager.unload("bg/map3.png");
				map3.dispose();
				assetManager.unload("bg/fadeside.png");
				fadeside.dispose();
				assetManager.unload("bg/cloud.png");
				// cloud.png is unloaded by path, and its texture is held in cloudlock.
				cloudlock.dispose();
				
				// These three have no unload call of their own next to them. Their paths
				// se_enemyapear, se_itemapear and se_changescene were already unloaded a few lines
				// above.
				tpcm_enemyappear.dispose();
				tpcm_itemappear.dispose();
				tpcm_mapfade.dispose();
				
				assetManager.unload("testres/sound/se_cow.mp3");
				assetManager.unload("testres/sound/se_sheep.mp3");
			
				tpcm_cow.dispose();
				tpcm_sheep.dispose();
			    // The same 16 skill sounds, indexes 0 to 15, that preLoad queued and loadAssets
			    // fetched.
			    for (int fn = 0; fn < 16; fn++) { 
			    		assetManager.unload("testres/sound/fx_skill"+fn+".mp3");
			    		tpcm_skill[fn].dispose();
			    }
				
				// fullpkg.txt is the atlas held in pck_uibg. Its field is disposed after the ring
				// loop below.
				assetManager.unload("testres/pckres/fullpkg.txt");
				assetManager.unload("testres/pckres/gametype.txt");
				pck_gametyperes.dispose();
				assetManager.unload("testres/guide/guanghuan.png");
				guidering.dispose();
				
				// Releases the 24 ring textures by the same indexes used to load them.
				for(int d = 0; d < 24; d++){
					assetManager.unload(rdname[d]);	
					ringdirect[d].dispose();
				}
				pck_uibg.dispose();
				assetManager.unload("testres/sound/bombmode/nse_achieveget.mp3");
				assetManager.unload("testres/sound/bombmode/nse_bombcaratk.mp3");
				assetManager.unload("testres/sound/bombmode/nse_bombcardie.mp3");
				assetManager.unload("testres/sound/bombmode/nse_bombexplode.mp3");
				assetManager.unload("testres/sound/bombmode/nse_directclear.mp3");
				assetManager.unload("testres/sound/bombmode/nse_enemystepin.mp3");
				assetManager.unload("testres/sound/bombmode/nse_ethrowbomb1.mp3");
				assetManager.unload("testres/sound/bombmode/nse_ethrowbomb2.mp3");
				assetManager.unload("testres/sound/bombmode/nse_ethrowbomb3.mp3");
											
				// Bomb-mode sounds are disposed after all nine of their paths have been unloaded.
				tpcm_achieveget.dispose();
				tpcm_bombcaratk.dispose();
				tpcm_bombcardie.dispose();
				tpcm_bombexplode.dispose();
				tpcm_directclear.dispose();
				tpcm_enemystepin.dispose();
				tpcm_ethrowbomb1.dispose();
				tpcm_ethrowbomb2.dispose();
				tpcm_ethrowbomb3.dispose();
				
				
				// These four effects were unloaded by path in the effect block above and are only
				// disposed here.
				tpcm_winfirework.dispose();
				tpcm_changeelement.dispose();
				tpcm_collectvoice.dispose();
				tpcm_energyreset.dispose();
				
				tpcm_amazing.dispose();
				tpcm_boardappear.dispose();
				tpcm_btnpress.dispose();		
				tpcm_bulletexplode1.dispose();
				tpcm_bulletexplode2.dispose();
				tpcm_bulletexplode3.dispose();
				tpcm_bulletexplode4.dispose();
				tpcm_commonskill.dispose();
				tpcm_enemyatk.dispose();
				tpcm_enemydie.dispose();
				tpcm_enemyhurt.dispose();				
				tpcm_excellent.dispose();
				tpcm_fail.dispose();
				tpcm_good.dispose();
				tpcm_great.dispose();
				tpcm_hurt.dispose();
				tpcm_itemdrop.dispose();
				tpcm_link.dispose();
				tpcm_maxbullet.dispose();
				tpcm_normalbullet.dispose();
				tpcm_skillhead1.dispose();
				tpcm_skillhead2.dispose();
				tpcm_skillhead3.dispose();
				tpcm_skillhead4.dispose();
				
				tpcm_star_1.dispose();
				tpcm_star_2.dispose();
				tpcm_star_3.dispose();
				tpcm_superfinish.dispose();
				tpcm_superstart.dispose();
				tpcm_win.dispose();
				tpcm_chestdisable.dispose();
				tpcm_chestitems.dispose();
				tpcm_gold.dispose();
				tpcm_jewel.dispose();
				tpcm_key.dispose();
				// tpcm_login is disposed here even though it was fetched by LoadFntAssets, so that
				// method must have run before dispose.
				tpcm_login.dispose();
				tpcm_numjumping.dispose();
				tpcm_openchest.dispose();
				tpcm_smallpoint.dispose();
				tpcm_stageunlock.dispose();
				tpcm_ticket.dispose();
				tpcm_warriorselect.dispose();
				tpcm_warriorset.dispose();				
				tpcm_warriorupgrade.dispose();
			
				// The power atlas is unloaded by path and then disposed through powerspine.
				assetManager.unload("testres/powerspine/dazhao.atlas");
				powerspine.dispose();
				
				// The four remaining packed atlases are unloaded first and then disposed through
				// their fields.
				assetManager.unload("testres/pckres/caractors.txt");
				assetManager.unload("testres/pckres/fxeffect.txt");
				assetManager.unload("testres/pckres/ui.txt");
				assetManager.unload("testres/pckres/loading.txt");
				pck_gameres.dispose();
				pck_effectres.dispose();
				pck_uires.dispose();
				pck_loading.dispose();
				
				assetManager.unload("gameui/letterFx.png");
				colorimg.dispose();
				assetManager.unload("testres/blackBg.png");	
				blackback.dispose();
				assetManager.unload("testres/bulletExplode.txt");
				bulletexplode.dispose();
				assetManager.unload("testres/missionStar.png");
				missionstar.dispose();
				
				// The hp font and the level-up font, which were set up apart from the new_ group,
				// are released last among the fonts.
				assetManager.unload("testres/ui/fnt_addhp.fnt");	
				addhp.dispose();
				assetManager.unload("testres/fnt/new/fnt_levelup.fnt");	
				detail_uplv.dispose();
				// Music is stopped and released only after every other group. clear() then removes
				// anything still registered, so a later preLoad starts from an empty manager on
				// this same object.
				AllSoundStop();
				assetManager.clear();

	}	
	
	/**
	 * Unlike stopBGM, this also unloads and disposes each track that is set. The fields are not
	 * reset to null afterwards.
	 */
	public void AllSoundStop(){
		// Each track is stopped before its unload and dispose, so no stream is still playing when
		// it is released.
		if(tbgm_boss != null){
			tbgm_boss.stop();
			assetManager.unload("testres/sound/bgm_boss.mp3");	
			tbgm_boss.dispose();
		}
		if(tbgm_main != null){
			tbgm_main.stop();
			assetManager.unload("testres/sound/bgm_battle.mp3");	
			tbgm_main.dispose();
		}
		if(tbgm_map != null){
			tbgm_map.stop();
			assetManager.unload("testres/sound/bgm_map.mp3");	
			tbgm_map.dispose();
		}
	}
	
	/**
	 * Only stops playback. The tracks stay loaded, so SoundPlay can start any of them again. The
	 * null checks let this run before loadAssets or SoundPlay has created a track.
	 */
	public void stopBGM(){
		
		if(tbgm_boss != null){
			tbgm_boss.stop();
		}
		if(tbgm_main != null){
			tbgm_main.stop();
		}
		if(tbgm_map != null){
			tbgm_map.stop();
		}
	}
	
	/**
	 * Applies the saved music flag to the tracks that are currently playing: off gives volume 0
	 * and on gives 1, with no level in between. A track that is not playing keeps its volume, and
	 * SoundPlay sets it again when it starts that track.
	 */
	public void setVolume(){
		
		float tvolume;
		
		if(!SaveData.getInstance().getBgmFlag()){
			tvolume = 0;		
		}else{
			tvolume = 1;			
		}
		// All three music fields must be non-null here, because none of them is null-checked
		// before isPlaying is called.
		if(tbgm_map.isPlaying()){
			tbgm_map.setVolume(tvolume);			
		}
		if(tbgm_main.isPlaying()){
			tbgm_main.setVolume(tvolume);			
		}
		if(tbgm_boss.isPlaying()){
			tbgm_boss.setVolume(tvolume);			
		}
	}
	
	//аудио
	public void SoundPlay(boolean soundBGM,boolean soundPCM,String key,float volume){

		// Both volumes depend only on the saved flags. A flag that is off gives 0, and one that is
		// on gives 1. For example, with effects switched off, SoundPlay(…, "win", …) still calls
		// play, but at volume 0, so nothing is heard.
		float bgmVolume,pcmVolume;
		if(!SaveData.getInstance().getBgmFlag()){
			bgmVolume = 0;		
		}else{
			bgmVolume = 1;			
		}	
		if(!SaveData.getInstance().getPcmFlag()){
			pcmVolume = 0;		
		}else{
			pcmVolume = 1;			
		}	
		// Map music. The track is created from the file if no earlier call has set it. It is
		// started looping if idle, or only has its volume updated if it is already playing. The
		// battle and boss tracks are then stopped, so only one piece of music runs.
		if(key.equals("cjbgm")){
			if(tbgm_map == null){
				// A Music built here is not registered with the manager. When loadAssets finds
				// this object in tbgm_map, it hands playback over to the managed track.
				tbgm_map = Gdx.audio.newMusic(Gdx.files.internal("testres/sound/bgm_map.mp3"));
			}						
			if(!tbgm_map.isPlaying()){
				tbgm_map.play();
				tbgm_map.setVolume(bgmVolume);
				tbgm_map.setLooping(true);
			}else{
				tbgm_map.setVolume(bgmVolume);
			}
			if(tbgm_main != null){
				tbgm_main.stop();				
			}
			if(tbgm_boss != null){
				tbgm_boss.stop();				
			}			
		}else if(key.equals("mainbgm")){
			// Battle music. The battle and boss tracks are both created on demand, so either one
			// can be chosen below without a null check.
			if(tbgm_main == null){
				tbgm_main = Gdx.audio.newMusic(Gdx.files.internal("testres/sound/bgm_battle.mp3"));
			}
			if(tbgm_boss == null){
				tbgm_boss = Gdx.audio.newMusic(Gdx.files.internal("testres/sound/bgm_boss.mp3"));
			}
			// The battle track plays only when the current stage of the saved world is not a boss
			// stage according to FuncTools.isBossStage, and playmode is 0. Any other case plays
			// the boss track. For example, an ordinary stage with playmode 1 still gets the boss
			// track.
			if(!FuncTools.isBossStage(StageData.getInstance().stagenum, SaveData.getInstance().getWorldIdx()) && StageData.getInstance().playmode == 0){
				// Starting only an idle track keeps a track that is already playing from
				// restarting at its beginning. Only its volume is refreshed.
				if(!tbgm_main.isPlaying()){
					tbgm_main.play();
					tbgm_main.setVolume(bgmVolume);
					tbgm_main.setLooping(true);
				}else{
					tbgm_main.setVolume(bgmVolume);
				}
			}else{
				if(!tbgm_boss.isPlaying()){
					tbgm_boss.play();
					tbgm_boss.setVolume(bgmVolume);
					tbgm_boss.setLooping(true);
				}else{
					tbgm_boss.setVolume(bgmVolume);
				}				
			}
			// The map track is stopped whichever battle track was picked above.
			if(tbgm_map != null){
				tbgm_map.stop();				
			}			
		}else if(key.equals("cow")){
			// From here on, each key plays one Sound once at pcmVolume. A key that matches no
			// branch does nothing, and a null key throws from key.equals.
			tpcm_cow.play(pcmVolume);			
		}else if(key.equals("sheep")){
			tpcm_sheep.play(pcmVolume);
		}else if(key.equals("enemyappear")){
			tpcm_enemyappear.play(pcmVolume);
		}else if(key.equals("itemappear")){
			tpcm_itemappear.play(pcmVolume);
		}else if(key.equals("getpower")){
			// "getpower" plays tpcm_collectvoice, and "clearpower" further down plays
			// tpcm_energyreset. The keys do not follow the field names.
			tpcm_collectvoice.play(pcmVolume);
		}else if(key.equals("firework")){
			tpcm_winfirework.play(pcmVolume);
		}else if(key.equals("itemdrop")){
			tpcm_itemdrop.play(pcmVolume);
		}else if(key.equals("enemydie")){
			tpcm_enemydie.play(pcmVolume);
		}else if(key.equals("clearpower")){
			tpcm_energyreset.play(pcmVolume);
		}else if(key.equals("changeelement")){
			tpcm_changeelement.play(pcmVolume);
		}else if(key.equals("bullet1")){
			tpcm_bulletexplode1.play(pcmVolume);
		}else if(key.equals("bullet2")){
			tpcm_bulletexplode2.play(pcmVolume);
		}else if(key.equals("bullet3")){
			tpcm_bulletexplode3.play(pcmVolume);
		}else if(key.equals("bullet4")){
			tpcm_bulletexplode4.play(pcmVolume);
		}else if(key.equals("elementclear")){
			// "elementclear" plays tpcm_link, and "ownhurt" below plays tpcm_hurt.
			tpcm_link.play(pcmVolume);
		}else if(key.equals("enemyattack")){
			tpcm_enemyatk.play(pcmVolume);
		}else if(key.equals("enemyhurt")){
			tpcm_enemyhurt.play(pcmVolume);
		}else if(key.equals("ownhurt")){
			tpcm_hurt.play(pcmVolume);
		}else if(key.equals("finalbullet")){
			tpcm_maxbullet.play(pcmVolume);
		}else if(key.equals("normalbullet")){
			tpcm_normalbullet.play(pcmVolume);
		}else if(key.equals("presschar")){
			// "presschar" and "charskill" both play tpcm_commonskill.
			tpcm_commonskill.play(pcmVolume);
		}else if(key.equals("charskill")){
			tpcm_commonskill.play(pcmVolume);
		}else if(key.equals("powerstart")){
			tpcm_superstart.play(pcmVolume);
		}else if(key.equals("win")){
			tpcm_win.play(pcmVolume);
		}else if(key.equals("fail")){
			tpcm_fail.play(pcmVolume);
		}else if(key.equals("good")){
			tpcm_good.play(pcmVolume);
		}else if(key.equals("great")){
			tpcm_great.play(pcmVolume);
		}else if(key.equals("amazing")){
			tpcm_amazing.play(pcmVolume);
		}else if(key.equals("excellent")){
			tpcm_excellent.play(pcmVolume);
		}else if(key.equals("star1")){
			tpcm_star_1.play(pcmVolume);
		}else if(key.equals("star2")){
			tpcm_star_2.play(pcmVolume);
		}else if(key.equals("star3")){
			tpcm_star_3.play(pcmVolume);
		}else if(key.equals("boardappear")){
			tpcm_boardappear.play(pcmVolume);
		}else if(key.equals("btnpress")){
			tpcm_btnpress.play(pcmVolume);
		}else if(key.equals("skillhead1")){
			tpcm_skillhead1.play(pcmVolume);
		}else if(key.equals("skillhead2")){
			tpcm_skillhead2.play(pcmVolume);
		}else if(key.equals("skillhead3")){
			tpcm_skillhead3.play(pcmVolume);
		}else if(key.equals("skillhead4")){
			tpcm_skillhead4.play(pcmVolume);
		}else if(key.equals("login")){
			// tpcm_login is set only by LoadFntAssets, so this key works after that method has
			// run, even if loadAssets has not.
			tpcm_login.play(pcmVolume);
		}else if(key.equals("openchest")){
			tpcm_openchest.play(pcmVolume);
		}else if(key.equals("chestlock")){
			tpcm_chestdisable.play(pcmVolume);
		}else if(key.equals("chestitem")){
			tpcm_chestitems.play(pcmVolume);
		}else if(key.equals("selectpartner")){
			tpcm_warriorselect.play(pcmVolume);
		}else if(key.equals("setpartner")){
			tpcm_warriorset.play(pcmVolume);
		}else if(key.equals("charlvup")){
			tpcm_warriorupgrade.play(pcmVolume);
		}else if(key.equals("pointappear")){
			tpcm_smallpoint.play(pcmVolume);
		}else if(key.equals("stageunlock")){
			tpcm_stageunlock.play(pcmVolume);
		}else if(key.equals("numchg")){
			tpcm_numjumping.play(pcmVolume);
		}else if(key.equals("getgold")){
			tpcm_gold.play(pcmVolume);
		}else if(key.equals("getjewel")){
			tpcm_jewel.play(pcmVolume);
		}else if(key.equals("getkey")){
			tpcm_key.play(pcmVolume);
		}else if(key.equals("getticket")){
			tpcm_ticket.play(pcmVolume);
		}else if(key.equals("skill0")){
			// "skill0" to "skill15" map directly to tpcm_skill indexes 0 to 15, which the loop in
			// loadAssets fills.
			tpcm_skill[0].play(pcmVolume);
		}else if(key.equals("skill1")){
			tpcm_skill[1].play(pcmVolume);
		}else if(key.equals("skill2")){
			tpcm_skill[2].play(pcmVolume);
		}else if(key.equals("skill3")){
			tpcm_skill[3].play(pcmVolume);
		}else if(key.equals("skill4")){
			tpcm_skill[4].play(pcmVolume);
		}else if(key.equals("skill5")){
			tpcm_skill[5].play(pcmVolume);
		}else if(key.equals("skill6")){
			tpcm_skill[6].play(pcmVolume);
		}else if(key.equals("skill7")){
			tpcm_skill[7].play(pcmVolume);
		}else if(key.equals("skill8")){
			tpcm_skill[8].play(pcmVolume);
		}else if(key.equals("skill9")){
			tpcm_skill[9].play(pcmVolume);
		}else if(key.equals("skill10")){
			tpcm_skill[10].play(pcmVolume);
		}else if(key.equals("skill11")){
			tpcm_skill[11].play(pcmVolume);
		}else if(key.equals("skill12")){
			tpcm_skill[12].play(pcmVolume);
		}else if(key.equals("skill13")){
			tpcm_skill[13].play(pcmVolume);
		}else if(key.equals("skill14")){
			tpcm_skill[14].play(pcmVolume);
		}else if(key.equals("skill15")){
			tpcm_skill[15].play(pcmVolume);
		}else if(key.equals("mapfade")){
			// "mapfade" plays the sound loaded from se_changescene.mp3.
			tpcm_mapfade.play(pcmVolume);
		}else if(key.equals("achieveget")){
			// The bomb-mode keys from here on use the sounds queued from the bombmode folder.
			tpcm_achieveget.play(pcmVolume);
		}else if(key.equals("bombcaratk")){
			tpcm_bombcaratk.play(pcmVolume);
		}else if(key.equals("bombcardie")){
			tpcm_bombcardie.play(pcmVolume);
		}else if(key.equals("bombexplode")){
			tpcm_bombexplode.play(pcmVolume);
		}else if(key.equals("directclear")){
			tpcm_directclear.play(pcmVolume);
		}else if(key.equals("enemystepin")){
			// This key alone starts a looping instance, by setting looping on the played instance.
			// It keeps sounding until StopSound is called.
			long stepinId = tpcm_enemystepin.play(pcmVolume);
			tpcm_enemystepin.setLooping(stepinId, true);
		}else if(key.equals("ethrowbomb1")){
			// The three bomb-throw keys each play their own file once. Unlike "enemystepin", none
			// of them loops.
			tpcm_ethrowbomb1.play(pcmVolume);
		}else if(key.equals("ethrowbomb2")){
			tpcm_ethrowbomb2.play(pcmVolume);
		}else if(key.equals("ethrowbomb3")){
			tpcm_ethrowbomb3.play(pcmVolume);
		}
	}
	
	/**
	 * Sound.stop() with no id stops every playing instance of tpcm_enemystepin. One call therefore
	 * ends every looping step-in sound started by SoundPlay, however many are playing.
	 */
	public void StopSound(){
		tpcm_enemystepin.stop();
	}
}
