/*
 * Stores all game progress in one libGDX Preferences file, using string keys built from a world
 * index, a stage index and a suffix. getInstance creates one shared object. Its constructor either
 * writes the defaults for a new save (Init) or migrates an existing save and applies the daily
 * reset (Update). Almost every setter writes its key and flushes at once. Stamina and the three
 * box cooldowns are also held in fields. GameTimeCheck advances those fields by the wall-clock
 * time elapsed since mstime and writes them back, and the vit and box-cooldown queries call it
 * before they answer.
 */
package com.ralrino.projectl9n.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.ralrino.projectl9n.RalriNoSystem;
import com.ralrino.projectl9n.func.FuncTools;

import java.util.Calendar;

public class SaveData {
	/**
	 * Shared object, created on the first getInstance call. Calling new SaveData() directly runs
	 * Init or Update again against the same preferences file.
	 */
	public static SaveData instance=null;
	/**
	 * Backing store for every persisted value. The keys are plain strings, so renaming a key
	 * leaves the values already saved under the old name unread.
	 */
	private Preferences prefs;
	/**
	 * Wall-clock milliseconds when the timers were last stamped, by Init, GameTimeCheck or
	 * VitCost. GameTimeCheck measures elapsed time from this value.
	 */
	private long mstime; 	//记下游戏上次退出的系统时间
	/**
	 * Milliseconds still needed until stamina is full, at 600000 ms (10 minutes) per missing
	 * point.
	 */
	private long recovertime;		//记录恢复体力血液回复时间
	/**
	 * Cached stamina. GameTimeCheck treats 5 as full.
	 */
	private int totalvit;	//游戏总体力
	/**
	 * Golden box cooldown left in milliseconds. It counts down to 0.
	 */
	private long lboxrtime;	//金宝箱
	private long nboxrtime;	//普通宝箱
	/**
	 * Free box time accumulated in milliseconds. It counts up, and each 14400000 ms is one free
	 * box. GameTimeCheck caps it at 43200000, which is three boxes.
	 */
	private long fboxrtime;	//免费宝箱
	
	/**
	 * Init and Update write this to the "vnum" key. Update compares the stored vnum against it to
	 * run one-off migrations exactly once per save.
	 */
	public static final int VERSION_NUM=5; 	//增加版本号
	public static final int MAXSTAGENUM=50;	//最大关卡数
	/**
	 * Index passed to DataManager.getDataAttr(int) in Update to read the current data version.
	 */
	public static final int VERSION=0;		//版本信息
	
	//普通道具种类
 	public static final int ITEM_KEY=0;		//宝箱钥匙
	public static final int ITEM_LKEY=1;	//金宝箱钥匙
	public static final int ITEM_GOLD=2;	//金币
	public static final int ITEM_JEWEL=3;	//钻石
	public static final int ITEM_TICKET=4;	//抽卡券
	public static final int ITEM_VIT=5;		//体力丸
	/**
	 * getItem matches item codes against these constants. Any other code except -1 counts as a
	 * character id offset by 6: code 9 adds a piece for character 3.
	 */
	public static final int ITEM_UPIECE=22;	//升级道具
	/*
	 * 初始化数据
	 */
	public SaveData(){
		// The "empty" key has an inverted meaning. Init stores true in it, so a missing key
		// (default false) marks a save that has never been initialised.
		prefs=Gdx.app.getPreferences(".savedatal9n"); 
		
		boolean isNewsave=!prefs.getBoolean("empty", false);
		
		if(isNewsave){
			Init();
		}else{				
			// Runs on every launch of an existing save. Migrations, daily resets and progress
			// repairs all happen here.
			Update();   //无需强制更新
		}
	}
	
	/*
	 * 获取实例
	 */
	public static SaveData getInstance(){
		// The first call reads from disk and may write a full default save through Init.
		if(instance==null){
			instance=new SaveData();
		}
		
		return instance;
	}
	
	/*
	 * 更新数据
	 */
	public void Update(int vnum){
		//修改故事模式数据
		switch(vnum){
		// Migration 1 copies legacy keys without a world prefix (such as "stagestate"+i) into the
		// world-0 keys read by getStageState and getStarState.
		case 1:
			/*
			 * 关卡存储结构修改
			 */
			
			//普通关卡更新
			for(int i=0;i<FuncTools.getWorldMaxStageNum(0);i++){
				boolean[] star=new boolean[]{false,false,false};
				
				// A missing legacy key yields -1, which this class treats as locked.
				int state=prefs.getInteger("stagestate"+i, -1);
				setStageState(i,state,0,0);
				star[0]=prefs.getBoolean("stagestar"+i+"0", false);
				star[1]=prefs.getBoolean("stagestar"+i+"1", false);
				star[2]=prefs.getBoolean("stagestar"+i+"2", false);
				
				// setStarState never clears a stored star, and it recomputes the star total on
				// each call, so this loop flushes several times per stage.
				setStarState(i, star, 0);
				
				//获取角色解锁状态
				if(state!=-1){
					int cnum=StageData.getCUnlockNum(i, 0);
					// The character-unlock flag is set only when StageData returns something other
					// than -1 for this stage.
					if(cnum!=-1){
						setStageCUnlock(i, 0);
					}
				}
				
				//解锁挑战关卡
				if(state==1||state==3){
					int snum=StageData.getSUnlockNum(i, 0);
					// The challenge stage is opened (state 0) only while it is still -1, so any
					// progress already recorded there is kept.
					if(snum!=-1&&getStageState(snum, 1, 0)==-1){
						setStageState(snum,0,1,0);
					}
				}
			}
			
			//挑战关卡更新
			for(int i=0;i<FuncTools.getWorldMaxSStageNum(0);i++){
				boolean[] sstar=new boolean[]{false,false,false};
				// Legacy challenge keys are copied into the "0spstagestate" keys of world 0.
				int state=prefs.getInteger("spstagestate"+i, -1);
				setStageState(i,state,1,0);
				
				sstar[0]=prefs.getBoolean("sstagestar"+i+"0", false);
				sstar[1]=prefs.getBoolean("sstagestar"+i+"1", false);
				sstar[2]=prefs.getBoolean("sstagestar"+i+"2", false);
				
				setSStarState(i, sstar, 0);
			}
			break;
		default:
			break;
		}
	}
	
	/*
	 * 更新函数
	 */
	public void Update(){
		/*版本强制更新相关*/
		int versionnum=Integer.valueOf(DataManager.getDataAttr(VERSION));  //读取版本信息
		// libGDX Preferences returns 0 for a missing integer key, so a save without these keys
		// compares as version 0 with 0 stages.
		int preversion=prefs.getInteger("version");
		int premaxstage=prefs.getInteger("maxstage");
			
		//版本强制更新
		if(versionnum>preversion){
			// Attribute layout, shared with Init: index 0 is the stage count, 1 is the version,
			// and 2 to 5 are version strings.
			String[] attrs=DataManager.getDataAttr();
						
			//更新版本信息
			int maxstage=Integer.valueOf(attrs[0]);
			String androidver=attrs[2];
			String youmengver=attrs[3];
			String googlever=attrs[4];
			String gdxver=attrs[5];
				
			//进行版本历史信息
			prefs.putInteger("maxstage",maxstage);
			prefs.putInteger("version",versionnum);
			prefs.putString("androidver", androidver);
			prefs.putString("youmengver", youmengver);
			prefs.putString("googlever", googlever);
			prefs.putString("libgdxver", gdxver);
				
			//进行关卡数据更新
			for(int i=premaxstage;i<maxstage;i++){
				prefs.putInteger("stagestate"+i, -1);
				prefs.putInteger("stagesscore"+i, 0);
				prefs.putBoolean("stagestar"+i+"0", false);
				prefs.putBoolean("stagestar"+i+"1", false);
				prefs.putBoolean("stagestar"+i+"2", false);
			}
		}
		
		//时间及宝箱数据读取
		mstime=prefs.getLong("mstime");		//游戏时间
		recovertime=prefs.getLong("recovertime");	//血液回复时间
		totalvit=prefs.getInteger("vit");			//游戏体力
		nboxrtime=prefs.getLong("normalboxcd");		//普通宝箱cd
		lboxrtime=prefs.getLong("goldenboxcd");		//金宝箱cd
		fboxrtime=prefs.getLong("freeboxcd");		//免费宝箱cd
			
		//时间判断
		int year=Calendar.getInstance().get(Calendar.YEAR);
		int date=Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
				
		//日期更新，判断游戏是否跨进天
		if(date!=prefs.getInteger("nday")||year!=prefs.getInteger("nyear")){
			//重置设置时间
			prefs.putInteger("nday",date);
			prefs.putInteger("nyear",year);
				
			//重置登陆符
			prefs.putInteger("loginflag", 0);
			
			//重置挑战次数
			prefs.putInteger("challengetimes", 2);
			
			//重新记录视频列表剩余次数
			prefs.putInteger("adsvitrec", 1);
			// Adds 1 to achievement counter 2 once per new calendar day. Init does the same for
			// the first day.
			setAchieveNum(2,1);
			
			//重置挑战关卡序号
			for(int i=0;i<4;i++){
				for(int j=0;j<FuncTools.getWorldMaxSStageNum(i);j++){
					prefs.putBoolean(i+"spstagefinish"+j, false);
				}
			}
			
			//重置每日成就
			makeAchieveNum(18, 0);
			makeAchieveNum(17, 0);
			makeAchieveNum(19, 0);
			makeAchieveNum(20, 0);
			makeAchieveNum(21, 0);
			
			makeAchieveStep(18, 0);
			makeAchieveStep(17, 0);
			makeAchieveStep(19, 0);
			makeAchieveStep(20, 0);
			makeAchieveStep(21, 0);
		}
		
		//统计角色碎片并计入升级碎片
		if(getVersionNum()<VERSION_NUM){
			int pnum=0;
			for(int i=0;i<16;i++){
				if(prefs.getInteger("charpiece"+i)>0){
					pnum=pnum+prefs.getInteger("charpiece"+i);
				}
			}
			setUpgradePiecesNum(pnum);
		}
		
			//不思议伊甸园判断
		if(getStageCUnlock(0,0)==false){
			setStageCUnlock(0,0);
		}
			
		//不思议伊甸园过关通路判断
		for(int i=0;i<4;i++){
			// Index of the last normal stage in world i.
			int stnum = FuncTools.getWorldMaxStageNum(i)-1; //获取最末关序号
			int state = getStageState(stnum,0,i);
						
			// When world i's last stage is cleared, world i is marked clear and world i+1's first
			// stage is opened. If the world was already marked clear, only the missing state or
			// flag of that next stage is repaired. World 3 has no following world, so the i<3
			// check skips it.
			if((state==1||state==3)&&i<3){
				if(!isWorldClear(i)){
					setWorldClear(i);
					setStageCUnlock(0,i+1);
					setStageState(0,0,0,i+1);
				}else{
					if(getStageState(0,0,i+1)==-1){
						setStageCUnlock(0,i+1);
						setStageState(0,0,0,i+1);
					}else{
						if(getStageCUnlock(0,i+1)==false){
							setStageCUnlock(0,i+1);
						}
					}
				}
			}
			
			// Re-reads the first stage of world i. Any state other than 1 or 3, including -1 and
			// 2, is overwritten with 0, so after this loop the first stage of every world is open
			// or cleared.
			state=getStageState(0,0,i);
			
			if(state!=1&&state!=3){
				setStageCUnlock(0,i+1);
				setStageState(0,0,0,i);
			}
		}
		
		//判断是否进行更新
		int version=getVersionNum();
		
		// Saves older than version 1 still hold legacy keys and need Update(1).
		if(version<1){
			//进行版本更新
			Update(1);
		}
		
		boolean[] star=new boolean[]{false,false,false};  //构建星级新手引导
		int stagenum=-1;
		//存在未到达的关卡，则取该关卡为序列
		for(int i=0;i<FuncTools.getWorldMaxStageNum(0);i++){
			int state=getStageState(i,0,0);
			
			if((state==0||state==2)&&(stagenum==-1)){
				stagenum=i;
			}
		}
		
		int guide = getGuideStep();
		
		// Maps that stage to a tutorial step. Some cases raise the step only when it is lower;
		// others force an exact value, even downward. With stagenum 4, a stored guide of 5 becomes
		// 6 but 7 stays 7, while stagenum 6 always gives 10.
		switch(stagenum){
		case 0:
			guide=0;
			break;
		case 1:
			guide=1;
			break;
		case 2:
			if(guide<3) guide=3;
			break;
		case 3:
			if(guide<4) guide=4;
			break;
		case 4:
			if(guide<6) guide=6;
			break;
		case 5:
			if(guide<8) guide=8;
			break;
		case 6:
			guide=10;
			break;
		case 7:
			guide=10;
			break;
		case 8:
			guide=10;
			break;
		case 9:
			if(guide<11) guide=11;
			break;
		case 10:
			guide=12;
			break;
		case 11:
			guide=12;
			break;
		case 12:
			if(guide<13) guide=13;
			break;
		case 13:
			guide=14;
			break;
		case 14:
			guide=14;
			break;
		default:
			// Reached when no open stage was found or its index is 15 or more. World 0 is then
			// marked clear, and the step is raised to at least 16.
			setWorldClear(0);
			
			if(guide<16){
				guide=16;
			}
			break;
		}
		
		setGuideStep(guide);
		
		//挑战关卡引导
		int[][] sstage = new int[][]{
				new int[]{12},	//天地夹缝
				new int[]{6,9,15}	//不思议点心
		};
		
		int stage = -1;
		
		//遍历所有世界
		for(int i=0;i<2;i++){
			//进行每个世界的比对
			for(int j=0;j<FuncTools.getWorldMaxStageNum(i);j++){
				
				boolean ischao=false;
				
				// Indexes sstage[i][k] for every challenge stage of world i, so each row must hold
				// at least that many entries.
				for(int k=0;k<FuncTools.getWorldMaxSStageNum(i);k++){
					if(j==(sstage[i][k]-1)){
						stage=k;
						ischao=true;
						break;
					}
				}
				
				if(ischao){
					int state = getStageState(j, 0, i);
					int states = getStageState(stage, 1, i);
					
					//大关卡判断
					if(state==1||state==3){
						if(states==-1){
							setStageState(stage, 0, 1, i);
						}
					}else{
						setStageState(stage, -1, 1, i);
					}
				}				
			}
		}
		
		// Stamps the current migration version, so the one-off blocks above do not run again.
		setVersionNum(VERSION_NUM);
		prefs.flush();
	}
	
	/*
	 * 初始化函数
	 */
	public void Init(){
		// Same attribute layout as in Update: index 0 is the stage count, 1 is the version, and 2
		// to 5 are strings.
		String[] attrs=DataManager.getDataAttr();
		
		int maxstage=Integer.valueOf(attrs[0]);
		int versionnum=Integer.valueOf(attrs[1]);
		String androidver=attrs[2];
		String youmengver=attrs[3];
		String googlever=attrs[4];
		String gdxver=attrs[5];
		// From now on the constructor takes the Update path for this file.
		prefs.putBoolean("empty", true);
		prefs.putInteger("maxstage", maxstage);
		prefs.putInteger("version", versionnum);
		prefs.putString("androidver", androidver);
		prefs.putString("youmengver", youmengver);
		prefs.putString("googlever", googlever);
		prefs.putString("libgdxver", gdxver);
		// Only worlds 0 and 1 get normal-stage keys here. Stage 0 of world 0 starts open (0) and
		// every other stage starts locked (-1).
		for(int i=0;i<2;i++){
			//遍历所有关卡
			for(int j=0;j<FuncTools.getWorldMaxStageNum(i);j++){
				if(j==0&&i==0)
					prefs.putInteger(i+"stagestate"+j, 0);
				else
					prefs.putInteger(i+"stagestate"+j, -1);
				
				prefs.putInteger(i+"stagescore"+j, 0);
				prefs.putBoolean(i+"stagestar"+j+"0", false);
				prefs.putBoolean(i+"stagestar"+j+"1", false);
				prefs.putBoolean(i+"stagestar"+j+"2", false);
				prefs.putBoolean(i+"stagecunlock"+j, false);
			}
		}
		
		//角色解锁名单
		for(int i=0;i<16;i++){
			// In test mode all 16 characters start unlocked.
			if(RalriNoSystem.testmode) 
				prefs.putBoolean("charstate"+i, true);
			else
				prefs.putBoolean("charstate"+i, false);
			
			prefs.putInteger("charlv"+i, 0);
			prefs.putInteger("charrare"+i, 0);
			prefs.putInteger("charpiece"+i, 0);
		}
		
		//主场景信息更新
		prefs.putInteger("soulnum", 0);  //灵魂石类型数目
		prefs.putLong("gametime", 0);
		prefs.putInteger("goldnum", 0);	
		prefs.putInteger("jewelnum", 0);
		// Overwritten further down with totalvit (5). The later put on the same key wins.
		prefs.putInteger("vit", 10);
		prefs.putLong("mstime", Calendar.getInstance().getTimeInMillis());  //系统时间记录
		prefs.putLong("recovertime",0); //记录游戏血液恢复时间
		prefs.putInteger("logindays", 0); //登入天数信息记录
		prefs.putInteger("keynum",0);
		prefs.putInteger("goldenkeynum",0);
		prefs.putLong("normalboxcd",0);
		prefs.putLong("goldenboxcd",0);
		// 14400000 ms is one full free-box period, so a new save has one free box ready.
		prefs.putLong("freeboxcd",14400000L);
		prefs.putInteger("mainlv", 0);
		prefs.putInteger("mainexp", 0);
		
		//游戏音乐状态
		prefs.putBoolean("bgmflag", true);
		prefs.putBoolean("pcmflag", true);
		
		//游戏登陆日期记录
		int year=Calendar.getInstance().get(Calendar.YEAR);
		int date=Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		
		prefs.putInteger("nday", date);
		prefs.putInteger("nyear", year);
		prefs.putInteger("loginflag", 0);
		prefs.putInteger("ticketnum", 0);
		
		//角色排列数据
		for(int i=0;i<4;i++){
			// Team slots start at -1 (empty), or at 0 in test mode.
			if(RalriNoSystem.testmode)
				prefs.putInteger("elementposdata"+i, 0);
			else
				prefs.putInteger("elementposdata"+i, -1);
		}
		
		prefs.putInteger("challengetimes", 2);	//初始每天挑战次数
		
		//初始化数据输出
		nboxrtime=0;
		fboxrtime=14400000L;
		lboxrtime=0;
		mstime=0;
		recovertime=0;
		totalvit=5;

		// Stamps the current time, so the first GameTimeCheck measures from the save's creation.
		mstime=Calendar.getInstance().getTimeInMillis();
		prefs.putLong("mstime",mstime);
		prefs.putLong("recovertime",recovertime);
		prefs.putLong("normalboxcd",nboxrtime);
		prefs.putLong("goldenboxcd",lboxrtime);
		prefs.putLong("freeboxcd",fboxrtime);
		prefs.putInteger("vit",totalvit);
		
		//角色槽数据
		prefs.putBoolean("newcharflag", false);
		// A new save starts with 2 pieces for character 0.
		prefs.putInteger("charpiece0", 2);
		prefs.putInteger("guidestep", 0);

		//首个关卡预设
		setStageCUnlock(0,0);
		
		//不思议伊甸园挑战关卡
		for(int i=0;i<2;i++){
			// Challenge stages of worlds 0 and 1 start locked and unfinished.
			for(int j=0;j<FuncTools.getWorldMaxSStageNum(i);j++){
				//基本场景数据
				prefs.putInteger(i+"spstagestate"+j, -1);
				prefs.putBoolean(i+"spstagefinish"+j, false);
			}
		}
		
		setVersionNum(VERSION_NUM);
		
		//每日登陆
		setAchieveNum(2,1);
		
		//写入数据
		prefs.flush();
	}
	
	/********* 版本更新相关 *********/
	
	//成就数累加
	public void setAchieveNum(int type,int val){
		// Adds val to the stored count, with a missing key read as 0. makeAchieveNum overwrites
		// instead.
		int num=getAchieveNum(type);
		num=num+val;
		prefs.putInteger("ach"+type, num);
		prefs.flush();
	}
	
	public void makeAchieveNum(int type,int val){
		prefs.putInteger("ach"+type, val);
		prefs.flush();
	}
	
	//成就数读取
	public int getAchieveNum(int type){
		return prefs.getInteger("ach"+type, 0);
	}
	
	//成就等级设定
	public void setAchieveStep(int type){
		// Advances the step by exactly 1. makeAchieveStep sets an absolute value.
		int num=getAchieveStep(type);
		num=num+1;
		prefs.putInteger("achstep"+type, num);
		prefs.flush();
	}
	
	//成就等级固定
	public void makeAchieveStep(int type,int num){
		prefs.putInteger("achstep"+type, num);
		prefs.flush();
	}
	
	//成就等级获取
	public int getAchieveStep(int type){
		return prefs.getInteger("achstep"+type, 0);
	}
	
	//设定世界通关事件
	public void setWorldClear(int widx){
		prefs.putBoolean("worldclear"+widx, true);
		prefs.flush();
	}
	
	//世界通关查询
	public boolean isWorldClear(int widx){
		return prefs.getBoolean("worldclear"+widx, false);
	}
	
	//版本信息读取
	public int getVersionNum(){
		// A missing key reads as 0, so a legacy save runs every migration in Update.
		return prefs.getInteger("vnum",0);
	}
	
	//版本信息更新
	public void setVersionNum(int val){
		prefs.putInteger("vnum", val);
		prefs.flush();
	}
	
	//当前世界记录
	public void setWorldIdx(int val){
		prefs.putInteger("worldidx", val);
		prefs.flush();
	}
	
	//获取当前世界序号
	public int getWorldIdx(){
		return prefs.getInteger("worldidx",0);
	}


	/*
	 * 统计最大星级数目
	 */
	public void MaxStarCmp(){
		// Each non-locked stage, normal or challenge, counts 3 possible stars. For example, 10
		// open normal stages and 2 open challenge stages give 36.
		int maxnum = 0;
		
		for(int i=0;i<4;i++){
			// World 0 is always counted. World i counts only after world i-1 is marked clear.
			if(i<=0||(i>0&&isWorldClear(i-1))){
				for(int j=0;j<FuncTools.getWorldMaxStageNum(i);j++){
					int state = getStageState(j,0,i);
					if(state!=-1){
						maxnum+=3;
					}
				}
			}
		}
		
		for(int i=0;i<4;i++){
			if(i<=0||(i>0&&isWorldClear(i-1))){
				for(int j=0;j<FuncTools.getWorldMaxSStageNum(i);j++){
					int state = getStageState(j,1,i);
					if(state!=-1){
						maxnum+=3;
					}
				}
			}
		}		
		
		//存入答案
		prefs.putInteger("maxstar",maxnum);
		prefs.flush();
		// Refreshes the earned-star total right after the maximum, so both stay consistent.
		StarNumCmp();
	}
		
	/*
	 * 获取游戏版本更新信息
	 */
	public boolean getUpdateFlag(){
		return prefs.getBoolean("update", false);
	}
	
	/*
	 * 设置更新标志
	 */
	public void setUpdateFlag(boolean flag){
		prefs.putBoolean("update", flag);
		prefs.flush();
	}
	
	/*
	 * 返回当前版本号
	 */
	public int getVersionCode(){
		// "null" is the default returned when versiondata was never stored, and it makes this
		// method return -1.
		if(getVersion().equals("null")){
			return -1;
		}
		
		return prefs.getInteger("versioncode");
	}
	
	/*
	 * 版本号记录
	 */
	public void setVersionCode(int ver){
		prefs.putInteger("versioncode", ver);
		prefs.flush();
	}
	
	/*
	 * 版本信息记录
	 */
	public void setVersion(String str){
		prefs.putString("versiondata",str);
		prefs.flush();
	}
	
	/*
	 * 获取版本信息
	 */
	public String getVersion(){
		return prefs.getString("versiondata","null");
	}
	
	/*
	 * 视频状态设定
	 */
	public void setVitAdsRec(){
		// The daily reset in Update puts 1 here and this puts 0, which allows one claim per day.
		prefs.putInteger("adsvitrec", 0);
		prefs.flush();
	}
	
	/*
	 * 视频状态查询
	 */
	public boolean getVitAdsRes(){
		if(prefs.getInteger("adsvitrec",0)>0){
			return true;
		}
		
		return false;
	}
	
	/*
	 * 获取总星级个数
	 */
	public void StarNumCmp(){
		// Counts only the stars of cleared stages (state 1 or 3) in worlds that MaxStarCmp also
		// counts. It overwrites the stored total and achievement 12 rather than adding to them.
		int num=0;
		
		boolean[] star = new boolean[]{false,false,false};
		
		for(int i=0;i<4;i++){
			if(i<=0||(i>0&&isWorldClear(i-1))){
				for(int j=0;j<FuncTools.getWorldMaxStageNum(i);j++){
					int state = getStageState(j,0,i);
					if(state==1||state==3){
						star = getStarState(j,i);
						if(star[0])
							num++;
						if(star[1])
							num++;
						if(star[2])
							num++;
					}
				}
			}
		}
		
		for(int i=0;i<4;i++){
			if(i<=0||(i>0&&isWorldClear(i-1))){
				for(int j=0;j<FuncTools.getWorldMaxSStageNum(i);j++){
					int state = getStageState(j,1,i);
					if(state==1||state==3){
						star = getSStarState(j,i);
						if(star[0])
							num++;
						if(star[1])
							num++;
						if(star[2])
							num++;
					}
				}
			}
		}
		
		//记录数目
		putStarNum(num);
		
		//成就计算
		makeAchieveNum(12,num);
	}
	
	/*
	 * 获取最大星级数目
	 */
	public int getMaxStarNum(){
		return prefs.getInteger("maxstar",0);
	}
	
	/*
	 * 获取钻石购买次数
	 */
	public int getBuyJewelTimes(int type){
		return prefs.getInteger("buyjeweltimes"+type, 0);
	}
		
	/*
	 * 获取宝箱VIP信息
	 */
	public boolean getBuyBoxVIP(){
		return prefs.getBoolean("boxvip",false);
	}
	
	/*
	 * 设置宝箱VIP信息
	 */
	public void setBuyBoxVIP(){
		prefs.putBoolean("boxvip",true);
		prefs.flush();
	}
	
	/*
	 * 角色礼包购买状态
	 */
	public boolean getBuyCharGift(){
		return prefs.getBoolean("chargift", false);
	}
	
	public void setBuyCharGift(){
		prefs.putBoolean("chargift",true);
		prefs.flush();
	}
	
	/*
	 * 首次购买
	 */
	public boolean getBuyJewelFirst(){
		return prefs.getBoolean("firstjewel",false);
	}
	
	public void setBuyJewelFirst(){
		prefs.putBoolean("firstjewel",true);
		prefs.flush();
	}
	
	public void setBuyJewelTimes(int type){
		// Each purchase type keeps its own counter, which increases by 1 per call.
		int num = getBuyJewelTimes(type);
		num++;
		prefs.putInteger("buyjeweltimes"+type,num);
		prefs.flush();
	}
	
	public boolean isSStageFinish(int inum,int widx){
		return prefs.getBoolean(widx+"spstagefinish"+inum,false);
	}
	
	public void setSStageFinish(int inum,int widx){
		prefs.putBoolean(widx+"spstagefinish"+inum,true);
		prefs.flush();
	}
	
	/*
	 * 挑战章节开启流程
	 */
	public boolean getSStageCUnlock(int snum,int widx){
		// Key layout is world index, then "sstagecunlock", then stage index, e.g.
		// "1sstagecunlock2".
		return prefs.getBoolean(widx+"sstagecunlock"+snum,false);
	}
	
	public void setSStageCUnlock(int snum,int widx){
		prefs.putBoolean(widx+"sstagecunlock"+snum,true);
		prefs.flush();
	}
	
	/*
	 * 关卡开启流程
	 */
	public boolean getStageCUnlock(int snum,int widx){
		return prefs.getBoolean(widx+"stagecunlock"+snum,false);
	}
	
	public void setStageCUnlock(int snum,int widx){
		prefs.putBoolean(widx+"stagecunlock"+snum,true);
		prefs.flush();
	}
	
	/*
	 * 记录开宝箱个数
	 */
	public int getLBoxNum(){
		return prefs.getInteger("lboxnum",0);
	}
	
	public void setLBoxNum(){
		// Each box type has its own open counter, which increases by 1 per call.
		int inum=prefs.getInteger("lboxnum",0);
		prefs.putInteger("lboxnum", inum+1);
		prefs.flush();
	}
	
	//普通宝箱计数
	public int getNBoxNum(){
		return prefs.getInteger("nboxnum",0);
	}
	
	public void setNBoxNum(){
		int inum=prefs.getInteger("nboxnum",0);
		prefs.putInteger("nboxnum", inum+1);
		prefs.flush();
	}
	
	//免费宝箱计数
	public int getFBoxNum(){
		return prefs.getInteger("fboxnum",0);
	}

	public void setFBoxNum(){
		int inum=prefs.getInteger("fboxnum",0);
		prefs.putInteger("fboxnum", inum+1);
		prefs.flush();
	}
	
	/*
	 * 记录升级碎片个数
	 */
	public void setUpgradePiecesNum(int num){
		// Adds num to the stored count, so a negative num spends pieces. There is no lower bound.
		int inum = prefs.getInteger("upgradepiece",0);
		inum=inum+num;
		prefs.putInteger("upgradepiece",inum);
		prefs.flush();
	}
	
	/*
	 * 获取升级碎片个数
	 */
	public int getUpgradePiecesNum(){
		return prefs.getInteger("upgradepiece", 0);
	}
	
	/*
	 * 新角色
	 */
	public void setNewCharFlag(boolean flag){
		prefs.putBoolean("newcharflag", flag);
		prefs.flush();
	}
	
	public boolean getNewCharFlag(){
		return prefs.getBoolean("newcharflag");
	}
	
	/*	 
	 * 获得已解锁关卡数目
	 */
	public int getUnlockNum(){
		DataManager.getDataAttr();
		
		// Counts for the world stored by setWorldIdx. With states 1, 3, 0, 1 the result is 2.
		int widx = getWorldIdx();
		
		int num=0;
		int maxstage=FuncTools.getWorldMaxStageNum(widx);
		
		for(num=0;num<maxstage;){
			// Counts the leading cleared stages (state 1 or 3) of the current world, stopping at
			// the first other state.
			if(getStageState(num,0,widx)!=1&&getStageState(num,0,widx)!=3)
				break;
			num++;
		}
		
		if(num>maxstage){
			num=maxstage;
		}
				
		return num;
	}
	
	/*
	 * 登录获得道具计数
	 */
	public int[] getLoginItem(int mode){
		int[] item=new int[]{0,0};
		
		// Pairs of two values: pair n fills item[0] and item[1] for day n.
		int[] data=new int[]{
				18,500,
				8,1,
				21,1000,
				19,200,
				16,15,
				17,2,
				14,1,
				19,100,
				18,1200,
				16,8,
				17,1,
				21,1000
		};
				
		int day=prefs.getInteger("logindays");
		
		// Mode 0 shows the reward for the stored login day. Any other mode looks one day ahead.
		if(mode==0){
			//不添加
		}else{
			day++;
		}
		
		// Days 0 to 6 use pairs 0 to 6. Later days cycle through pairs 7 to 11 every 5 days: day
		// 12 gives (5%5)+7 = pair 7, read from data[14] and data[15].
		if(day<7){
			item[0]=data[day*2+0];
			item[1]=data[day*2+1];
		}else{
			item[0]=data[((day-7)%5+7)*2+0];
			item[1]=data[((day-7)%5+7)*2+1];
		}
				
		return item;
	}
	
	/*
	 * 设置新手指引
	 */
	public void setGuideStep(int val){
		prefs.putInteger("guidestep", val);
		prefs.flush();
	}
	
	public void setGuideStep(){
		// A missing key reads as 0, so the first increment gives step 1.
		int step = prefs.getInteger("guidestep");
		step++;
		prefs.putInteger("guidestep", step);
		prefs.flush();
	}
	
	public int getGuideStep(){
		return prefs.getInteger("guidestep");
	}
	
	/*
	 * 获取挑战次数
	 */
	public int getChallengeChance(){
		// Test mode always reports one attempt left, whatever is stored.
		if(RalriNoSystem.testmode) return 1;
		return prefs.getInteger("challengetimes");
	}
	
	public void setChallengeChance(){
		int num = prefs.getInteger("challengetimes");
		
		// Never goes below 0: at 0 nothing is written.
		if(num>0){
			prefs.putInteger("challengetimes", num-1);
			prefs.flush();
		}
	}	
	
	/*
	 * 查询登陆信息
	 */
	public boolean isLogin(){
		if(prefs.getInteger("loginflag")==1)
			return true;
		
		return false;
	}
	
	/*
	 * 设置登陆
	 */
	public void setLogin(){
		// Update clears loginflag on each new day. logindays increases on every call, whatever the
		// flag says.
		prefs.putInteger("loginflag",1);
		int days = prefs.getInteger("logindays");
		prefs.putInteger("logindays", days+1);
		prefs.flush();
	}
	
	/*
	 * BGM音乐状态
	 */
	public void setBgmFlag(boolean val){
		prefs.putBoolean("bgmflag", val);
		prefs.flush();
	}
	
	public boolean getBgmFlag(){
		return prefs.getBoolean("bgmflag");
	}
	
	/*
	 * PCM音效状态
	 */
	public void setPcmFlag(boolean val){
		prefs.putBoolean("pcmflag",val);
		prefs.flush();
	}
	
	public boolean getPcmFlag(){
		return prefs.getBoolean("pcmflag");
	}
	
	/*
	 * 主场景信息更替
	 */
		//场景等级升级
	public void setMainLvUp(){
		int lv = prefs.getInteger("mainlv");
		// Level stops at 98.
		if(lv<98) lv++;
		
		prefs.putInteger("mainlv", lv);
		prefs.flush();
	}
		
		//场景等级获取
	public int getMainLv(){
		return prefs.getInteger("mainlv");
	}
	
		//场景经验记录
	public void setMainExp(int val){
		prefs.putInteger("mainexp", val);
		prefs.flush();
	}
	
		//场景经验获取
	public int getMainExp(){
		return prefs.getInteger("mainexp");
	}
	
	/*
	 * 角色解锁状态获取
	 */
	public void setCharState(int idx,boolean val){
		prefs.putBoolean("charstate"+idx, val);
		prefs.flush();
	}
	
	public boolean getCharState(int idx){
		return prefs.getBoolean("charstate"+idx);
	}
	
	/*
	 * 角色槽 格子状态信息（用于查询对应格子的角色类型）
	 */
	public int getElementData(int pos){
		// Slot value -1 means empty, as Init writes outside test mode.
		return prefs.getInteger("elementposdata"+pos);
	}
	
	public void setElementData(int pos,int val){
		prefs.putInteger("elementposdata"+pos,val);
		prefs.flush();
	}
	
	/*
	 * 关卡信息相关
	 */
	public int getMaxStageNum(){
		return prefs.getInteger("maxstage");
	}
	
	//关卡状态相关
	public int getStageState(int stage,int mode,int widx){
		// Mode 0 reads a normal stage and any other mode reads a challenge stage. A missing key
		// gives -1 (locked).
		if(mode==0)
			return prefs.getInteger(widx+"stagestate"+stage,-1);
		else
			return prefs.getInteger(widx+"spstagestate"+stage,-1);
	}
	
	public void setStageState(int stage,int val,int mode,int widx){
		if(mode==0)
			prefs.putInteger(widx+"stagestate"+stage,val);
		else
			prefs.putInteger(widx+"spstagestate"+stage,val);
		
		prefs.flush();
	}
	
	//关卡积分信息
	public int getStageScore(int stage,int widx){
		return prefs.getInteger(widx+"stagescore"+stage);
	}
	
	public void setStageScore(int stage,int val,int widx){
		// Only a higher score replaces the stored one, so this keeps the best score.
		if(prefs.getInteger(widx+"stagescore"+stage)<val){
			prefs.putInteger(widx+"stagescore"+stage,val);
			prefs.flush();
		}
	}
	
	/*
	 * 获得星级关卡序号
	 */
	public int getStarStageNum(){
		int stagenum=-1;
		boolean[] star=new boolean[]{false,false,false};
		
		//遍历所有普通关卡
		for(int i=0;i<FuncTools.getWorldMaxStageNum(getWorldIdx());i++){
			star=getStarState(i,getWorldIdx());
			
			if(star[0]==false||star[1]==false||star[2]==false){
				stagenum=i;
				break;
			}
		}
		
		return stagenum;
	}
	
	/*
	 * 角色等级检测
	 */
	public boolean getCharLvNum(int num,int lv){
		int inum=0;
		
		for(int i=0;i<16;i++){
			if(getCharState(i)){
				// Counts unlocked characters whose stored level is at least lv-1. With num 2 and
				// lv 10, it is true once two unlocked characters have a stored level of 9 or more.
				if(getCharLv(i)>=lv-1)
					inum++;
			}
		}
		
		if(inum>=num){
			return true;
		}
		
		return false;
	}
	
	/*
	 * 获取星级个数
	 */
	public int getStarNum(){
		return prefs.getInteger("starnum",0);
	}
	
	/*
	 * 存入星级个数
	 */
	public void setStarNum(int num){
		// Adds num to the stored total. putStarNum overwrites it.
		int inum=prefs.getInteger("starnum",0);
		inum=inum+num;
		prefs.putInteger("starnum", inum);
		prefs.flush();
	}
	
	/*
	 * 替换星级个数
	 */
	public void putStarNum(int num){
		prefs.putInteger("starnum",num);
		prefs.flush();
	}
	
	/*
	 * 获取挑战关卡星级
	 */
	public boolean[] getSStarState(int stage,int widx){
		boolean star[]=new boolean[]{
				prefs.getBoolean(widx+"sstagestar"+stage+"0",false),
				prefs.getBoolean(widx+"sstagestar"+stage+"1",false),
				prefs.getBoolean(widx+"sstagestar"+stage+"2",false)};
		
		return star;
	}
	
	/*
	 * 获取星级状态
	 */
	public boolean[] getStarState(int stage,int widx){
		boolean star[]=new boolean[]{
				prefs.getBoolean(widx+"stagestar"+stage+"0",false),
				prefs.getBoolean(widx+"stagestar"+stage+"1",false),
				prefs.getBoolean(widx+"stagestar"+stage+"2",false)};
		
		return star;
	}
	
	/*
	 * 设定星级状态
	 */
	public void setStarState(int stage,boolean[] state,int widx){
		boolean star[]=new boolean[]{false,false,false};
		
		star=getStarState(stage,widx);
		
		// A star already stored as true is never overwritten, so stars can be gained but never
		// lost.
		if(!star[0])
			prefs.putBoolean(widx+"stagestar"+stage+"0",state[0]);
		if(!star[1])
			prefs.putBoolean(widx+"stagestar"+stage+"1",state[1]);
		if(!star[2])
			prefs.putBoolean(widx+"stagestar"+stage+"2",state[2]);
		
		prefs.flush();
		
		// Recomputes the star total and achievement 12 after each change.
		StarNumCmp();
	}
	
	/*
	 * 设定挑战模式关卡星级状态
	 */
	public void setSStarState(int stage,boolean[] state,int widx){
		boolean star[]=new boolean[]{false,false,false};
		
		star=getSStarState(stage,widx);
		
		if(!star[0])
			prefs.putBoolean(widx+"sstagestar"+stage+"0",state[0]);
		if(!star[1])
			prefs.putBoolean(widx+"sstagestar"+stage+"1",state[1]);
		if(!star[2])
			prefs.putBoolean(widx+"sstagestar"+stage+"2",state[2]);
		
		prefs.flush();
		
		StarNumCmp();
	}
	
	/*
	 * 道具获得
	 */
	public void getItem(int[] itemdata){
		// itemdata needs 12 entries. Codes at indices 0-2 take their amounts from 3-5, and codes
		// at 6-8 take theirs from 9-11. A code of -1 skips that entry.
		for(int i=0;i<3;i++){
			switch(itemdata[i]){
			case -1:
				break;
			case ITEM_KEY:
				setKeyNum(itemdata[i+3]);
				break;
			case ITEM_LKEY:
				setGoldKeyNum(itemdata[i+3]);
				break;
			case ITEM_GOLD:	
				setGoldNum(itemdata[i+3]);
				break;
			case ITEM_JEWEL:
				setJewelNum(itemdata[i+3]);
				break;
			case ITEM_TICKET:
				setTicketNum(itemdata[i+3]);
				break;
			case ITEM_VIT:
				setTotalVitRecover(itemdata[i+3]);
				break;
			case ITEM_UPIECE:	//升级碎片
				setUpgradePiecesNum(itemdata[i+3]);
				break;			
			default:	//角色
				// A character code always grants exactly 1 piece, whatever amount is given.
				setCharpiece(itemdata[i]-6,1);
				break;
			}
			
			// Second group of three codes, handled the same way as the first.
			switch(itemdata[i+6]){
			case -1:
				break;
			case ITEM_KEY:
				setKeyNum(itemdata[i+9]);
				break;
			case ITEM_LKEY:
				setGoldKeyNum(itemdata[i+9]);
				break;
			case ITEM_GOLD:	
				setGoldNum(itemdata[i+9]);
				break;
			case ITEM_JEWEL:
				setJewelNum(itemdata[i+9]);
				break;
			case ITEM_TICKET:
				setTicketNum(itemdata[i+9]);
				break;
			case ITEM_VIT:
				setTotalVitRecover(itemdata[i+9]);
				break;
			case ITEM_UPIECE:	//升级碎片
				setUpgradePiecesNum(itemdata[i+9]);
				break;			
			default:	//角色
				setCharpiece(itemdata[i+6]-6,1);
				break;
			}			
		}
	}
	
	/*
	 * 角色相关操作
	 */
	//角色等级
	public int getCharLv(int idx){
		return prefs.getInteger("charlv"+idx, 0);
	}
	
	public void setCharLv(int idx,int val){
		//等级上限
		if(val>29)
			val=29;
		
		prefs.putInteger("charlv"+idx, val);
		prefs.flush();
	}
	
	//角色品阶获取
	public int getCharRare(int idx){
		return prefs.getInteger("charrare"+idx);
	}
	
	public void setCharRare(int idx){
		int nowrare=prefs.getInteger("charrare"+idx);
		// Rarity rises by one per call and stops at 4.
		if(nowrare<4){
			prefs.putInteger("charrare"+idx, nowrare+1);
			prefs.flush();
		}
	}
	
	//角色碎片个数
	public int getCharPiece(int idx){
		return prefs.getInteger("charpiece"+idx);
	}
	
	public void setCharpiece(int idx,int val){
		// A zero or negative val subtracts pieces, and the result is clamped at 0.
		if(val<=0){
			int nownum = prefs.getInteger("charpiece"+idx);
			nownum=nownum+val;
			if(nownum<0) nownum=0;
			 
			prefs.putInteger("charpiece"+idx,nownum);
			prefs.flush();
		}else{
			int nownum = prefs.getInteger("charpiece"+idx);
			
			if(prefs.getBoolean("charstate"+idx)==true){
				nownum = prefs.getInteger("charpiece"+idx);
				nownum=nownum+val;
			}else{
				//重新解锁角色
				prefs.putBoolean("charstate"+idx,true);
				
				// Unlocking one of characters 0 to 3 also fills the team slot with the same index
				// with 0.
				if(idx<4)
					prefs.putInteger("elementposdata"+idx%4,0);
				
				// The first piece goes to unlocking, and the stored count is replaced. A locked
				// character with 3 stored pieces that receives 1 ends up with 0.
				nownum=val-1;
			}
			
			prefs.putInteger("charpiece"+idx,nownum);
			prefs.flush();
			
			// Set on every positive gain, not only for new characters.
			setNewCharFlag(true);
		}
	}
	
	/*
	 * 主场景数据更新
	 */
	public int getGoldNum(){
		return prefs.getInteger("goldnum");
	}

	public void setGoldNum(int val) {
		// Adds a signed delta, so a negative val spends. There is no lower bound.
		int goldnum=prefs.getInteger("goldnum");
		prefs.putInteger("goldnum",goldnum+val);
		
		prefs.flush();
	}
	
	public int getJewelNum(){
		return prefs.getInteger("jewelnum");
	}
	
	public void setJewelNum(int val){
		int jewelnum = prefs.getInteger("jewelnum");
		prefs.putInteger("jewelnum",jewelnum+val);
		prefs.flush();
	}
	
	public int getSoulNum(){
		return prefs.getInteger("soulnum");
	}

	public void setSoulNum(int val) {
		int soulnum=prefs.getInteger("soulnum");
		prefs.putInteger("soulnum",soulnum+val);
		
		prefs.flush();
	}
	
	public void setTicketNum(int val){
		int num = prefs.getInteger("ticketnum");
		prefs.putInteger("ticketnum",num+val);
		prefs.flush();
	}
	
	public int getTicketNum(){
		return prefs.getInteger("ticketnum");
	}

	public int getKeyNum(){
		return prefs.getInteger("keynum");
	}
	
	public void setKeyNum(int val){
		int keynum = prefs.getInteger("keynum");
		prefs.putInteger("keynum",keynum+val);
		prefs.flush();
	}
	
	public int getGoldenKeyNum(){
		return prefs.getInteger("goldenkeynum");
	}
	
	public void setGoldKeyNum(int val){
		int goldenkeynum = prefs.getInteger("goldenkeynum");
		prefs.putInteger("goldenkeynum",goldenkeynum+val);
		prefs.flush();
	}
	
	public int getLoginDays(){
		return prefs.getInteger("logindays");
	}
	
	public void setLoginDays(int val){
		prefs.putInteger("logindays", val);
		prefs.flush();
	}
	
	public long getBoxCDTime(int type){
		switch(type){
		case 0:
			return prefs.getLong("normalboxcd");
		case 1:
			return prefs.getLong("goldenboxcd");
		case 2:
			return prefs.getLong("freeboxcd");
		}
		
		// Any other type falls back to the free-box value.
		return prefs.getLong("freeboxcd");
	}
	
	/**
	 * Writes a cooldown value despite its name. Types other than 0 and 1 write the free-box key.
	 */
	public void getBoxCDTime(int type,long val){
		switch(type){
		case 0:
			prefs.putLong("normalboxcd",val);
			break;
		case 1:
			prefs.putLong("goldenboxcd",val);
			break;
		case 2:
			prefs.putLong("freeboxcd",val);
			break;
		default:
			prefs.putLong("freeboxcd",val);
			break;
		}
		
		prefs.flush();
	}
	
	/*
	 * 返回游戏，计算离开秒数，重新设定时间属性
	 */
	public void GameTimeCheck(){
		// Milliseconds elapsed since the last stamp.
		long timedelta =  Calendar.getInstance().getTimeInMillis()-mstime;
		
		//回血处理
		if(timedelta>=recovertime){
			totalvit=5;
			recovertime=0;
		}else{
			recovertime=recovertime-timedelta;
			
			if(recovertime<=0) recovertime=0;
			
			// Stamina is 5 minus the missing points, with any partial 10-minute period counted as
			// missing. 1500000 ms left gives 5-2-1 = 2, and 1200000 ms left gives 5-2 = 3.
			if((recovertime%600000L)>0)
				totalvit=(int) (5-(recovertime/600000L)-1);
			else
				totalvit=(int) (5-(recovertime/600000L));
				
			if(totalvit>5) totalvit=5;
		}
		
		//宝箱处理
		if(timedelta>=nboxrtime)	//普通宝箱
			nboxrtime=0;
		else
			nboxrtime=nboxrtime-timedelta;
		
		if(timedelta>=lboxrtime)	//金宝箱
			lboxrtime=0;
		else
			lboxrtime=lboxrtime-timedelta;
		
		// Free-box time accumulates and is capped at three boxes (43200000 ms).
		fboxrtime=fboxrtime+timedelta;
		if(fboxrtime>43200000L)
			fboxrtime=43200000L;
		
		// Restamps the time, so the next check counts only time after this one.
		mstime=Calendar.getInstance().getTimeInMillis();
		
		prefs.putInteger("vit",totalvit);
		prefs.putLong("mstime", mstime);
		prefs.putLong("recovertime",recovertime);
		prefs.putLong("normalboxcd",nboxrtime);
		prefs.putLong("goldenboxcd",lboxrtime);
		prefs.putLong("freeboxcd",fboxrtime);
		
		prefs.flush();
	}
	
	/*
	 * 设定宝箱CD
	 */
	public void setBoxCD(int type){
		switch(type){
			case 0:
				// Normal box cooldown is 20 seconds, and the key gets 0 for a box VIP.
				nboxrtime=20*1000;	//20s
				
				if (getBuyBoxVIP()){
					prefs.putLong("normalboxcd", 0);
					break;
				}
				
				prefs.putLong("normalboxcd", nboxrtime);
				break;
			case 1:
				lboxrtime=14400000L;	//4小时
				
				if (getBuyBoxVIP()){
					prefs.putLong("goldenboxcd", 0);
					break;
				}
				
				prefs.putLong("goldenboxcd", lboxrtime);
				break;
			case 2:
				// Brings fboxrtime up to date first, then spends one 14400000 ms period. For
				// example, 30000000 becomes 15600000, which still leaves one box.
				GameTimeCheck();
				
				fboxrtime=fboxrtime-14400000L;
				if(fboxrtime<0) fboxrtime=0;
				
				prefs.putLong("freeboxcd", fboxrtime);
				break;
			default:
				break;
		}
		
		prefs.flush();
	}
	
	/*
	 * 返回宝箱CD时间
	 */
	public int[] getBoxCD(){
		GameTimeCheck();
		// Converts each remaining or accumulated time to whole seconds.
		int[] cd=new int[]{(int)(nboxrtime/1000),(int)(lboxrtime/1000),(int)(fboxrtime/1000)};
		
		return cd;
	}
	
	/*
	 * 查询宝箱CD状态
	 */
	public boolean[] isBoxCDOver(){
		boolean[] flag={false,false,false};
		
		GameTimeCheck();
		
		flag[0]=(nboxrtime<=0);
		flag[1]=(lboxrtime<=0);
		// The free box is ready once at least one full period has accumulated.
		flag[2]=(fboxrtime>=14400000L);
		
		return flag;
	}
	
	/*
	 * 获取免费箱子数目
	 */
	public int getFreeBoxNum(){
		GameTimeCheck();
		
		// Whole boxes accumulated, from 0 up to 3 because of the cap.
		return (int)(fboxrtime/14400000L);
	}
	
	/*
	 * 清除CD时间
	 */
	public void RemoveCD(int type){
		switch(type){
		case 0:
			nboxrtime=0;
			prefs.putLong("normalboxcd", nboxrtime);
			break;
		case 1:
			lboxrtime=0;
			prefs.putLong("goldenboxcd", lboxrtime);
			break;
		case 2:
			// Raises the free-box time to one ready box only when it is below that. A larger
			// stored value is kept.
			if(fboxrtime<14400000L) fboxrtime=14400000L;
			prefs.putLong("freeboxcd", fboxrtime);
			break;
		default:
			break;
		}
		
		prefs.flush();
	}
	
	/*
	 * 获取血液恢复时间
	 */
	public long getRecovertime(){
		// Falls back to the cached field when the key is missing.
		return prefs.getLong("recovertime",recovertime);
	}
	
	public void VitCost(){
		// Does nothing when stamina is already 0.
		if(totalvit<=0) return;

		// Spending from full restarts the clock, so recovery is measured from now.
		if(totalvit==5){
			mstime=Calendar.getInstance().getTimeInMillis();
		}
		
		totalvit=totalvit-1;
		
		// Each spent point adds 10 minutes of recovery. Going from 5 to 4 leaves 600000 ms.
		if(totalvit<5)
			recovertime=recovertime+600000L;
		else
			recovertime=0;
		
		prefs.putInteger("vit",totalvit);
		prefs.putLong("mstime", mstime);
		prefs.putLong("recovertime",recovertime);
		prefs.flush();
	}
	
	public void setTotalVitRecover(int val){
		totalvit += val;

		// Reaching 5 or more clears the timer. A value above 5 is stored as is, but the next
		// GameTimeCheck sets it to 5 because the elapsed time is then at least the cleared
		// recovery time of 0.
		if(totalvit>=5)
			recovertime=0;
		else{
			// Each granted point removes 10 minutes of remaining recovery.
			recovertime -= (long)(600000*val);
		}
		
		prefs.putInteger("vit",totalvit);
		prefs.putLong("recovertime",recovertime);
		prefs.flush();
	}
	
	/*
	 * 返回血液恢复时间，用于界面时间计数
	 */
	public long getRecoverTime(){
		return prefs.getLong("recovertime",0);
	}
	
	/*
	 * 获取免费宝箱CD时间，用于界面时间计数
	 */
	public long getFrTime(){
		return prefs.getLong("freeboxcd",0);
	}
	
	/*
	 *  返回最后退出游戏系统时间，用于界面时间计数
	 */
	public long getMsTime(){
		return prefs.getLong("mstime",0);
	}
	
	/*
	 * 获取当前体力丸
	 */
	public int getVit(){
		// Refreshes stamina from elapsed time before returning it.
		GameTimeCheck();
		return totalvit;
	}
	
	/*
	 * 判断体力是否到达上限
	 */
	public boolean isVitMax(){
		if(getVit()>=5) 
			return true;
		
		return false;
	}
}
