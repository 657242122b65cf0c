/*
 * Holds the configuration of the stage being played, plus the counters for its star goals, in one
 * lazily created shared object. getStageData and getSStageData first reset every field through
 * DataClear. They then read one "stage"+number object from a per-world JSON asset, which
 * convertStandardJSONString flattens first. getChallengeData fills the same fields from constants
 * and the saved element data instead of a file. During play, setStageData feeds goalnum,
 * checkMissionState compares it with the thresholds in stardata, and setMissionClear records each
 * star so it is reported only once.
 */
package com.ralrino.projectl9n.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;

import org.json.JSONException;
import org.json.JSONObject;

//与stagedata json 配置数据
public class StageData{

	/**
	 * Stage state codes; STAGE_CLEAR is the query passed to SaveData.getStageState in
	 * getSStageData to choose which drop table to load.
	 */
	public static final int STAGE_CLEAR = 1;
	public static final int STAGE_CLEAROVER = 3;
	public static final int STAGE_UNLOCK = 0;
	public static final int STAGE_UNLOCKOVER = 2;
	public static final int STAGE_LOCK = -1;
	
    public static final int LOCKTYPE_LEVEL = 0;
    public static final int LOCKTYPE_STAR = 1;
	
	//任务类型
	public static final int TASK_KILLALL = 0;
	public static final int TASK_TIMEUP = 1;
	public static final int TASK_CLEARR = 2;
	public static final int TASK_CLEARW = 3;
	public static final int TASK_CLEARY = 4;
	public static final int TASK_CLEARB = 5;
	public static final int TASK_CLEAR = 6;
	public static final int TASK_BOMB = 7;
	
	//任务条件
	public static final int MISSION_SCORE = 0;
	public static final int MISSION_COMBO = 1;
	public static final int MISSION_SKILLUSE = 2;
	public static final int MISSION_TIMEKILL = 3;
	public static final int MISSION_POWERST = 4;
	
	//关卡数据
	private static StageData instance = null;
	public  int stagenum;	//关卡ID //关卡模式ID
	public int enemyrow;	//敌人最后出现的行数
	public float time;
	public float enemyatkrate;	//敌人攻击倍率
	public float enemyhprate;		//敌人HP倍率
	public int ringmode;		//魔法阵模式
	public int powerflag;		//Power显示标记
	public int skillflag;		//技能显示标记
	public int playmode;		//游戏模式标识(0：普通模式 1：挑战模式 2：S关卡)
	public int enemylv;		//敌人的LV
	public float powerstep;		//power1个阶段对敌对攻击影响
	public int wavenum;	//出怪波ID
	public boolean stageclearflag;	//关卡的过关标记
	public int killnum;
	public int [] tasktype = new int[4];	//问题ID
	public int [] tasknum = new int[4];		//对应任务成功条件数
	public int scene;		//场景ID
	public int mainenemy;	//主题怪物
	public int [] stardata = new int[6];		//条件数据 分为6个部分，前3位存储成就项，后3位存储成就项达成的数量标准
														 //0：得分  1：COMBO  2：技能使用数 3:击杀数（歼灭数） 4：PowerLevel
	public int []  goalnum = new int[15];	//成就达成数目//0：得分，1：COMBO数,2：S技能使用数，3：击杀数（歼灭数），4：PowerLevel
	public int maxwavenum;				//最大出怪波number
	/**
	 * Set by setMissionClear; while a slot is true, checkMissionState returns -1 for it even if
	 * the goal is met.
	 */
	public boolean [] starflag = new boolean[3];			//成就达成标志
	public int unlockcnum;				//解锁关卡数
	public int powerappearrate;			//power卡的出现率是各关卡单独的
	public int []unlockcdata = new int[8];	//解锁关卡数数据
	public int elementtypenum;			//当前关卡开启的属性数
	public int [] elementType = {0,1,2,3,4,5,6,7};	//设定元素类型
	public int	[] elementLockData = {1,1,1,1,1,1,1,1};		//锁定数据配置，由Stage制定
	/**
	 * Layout per DataClear: 0-2 item types, 3-5 counts, 6-8 first-drop flags, 9-11 drop waves.
	 */
	public int [] itemdata = new int[12];//掉落ID值和数量
	public int [] getitemdata = new int[12];
	public int getitemnum;
	
	public String stagedetail;			//S战斗描述
	public int [] enemydata = new int[9];//怪物类型
	public int enemytypenum;			//怪物种类数目
	public int [] taskdata = new int[33];		//任务量
	public int ntasktype;
	public int exmode;					//额外模式
	public int exval;					//额外模式参数
	public boolean ringlock;			//魔法阵锁定
	/**
	 * The initializer's 25s never survive construction, because DataClear sets all four entries to
	 * 0.
	 */
	public int [] elementTypeRate = {25,25,25,25};
	public int elementTypeRateMode;
	
	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private StageData()//Constructor
	{
		DataClear();
	}
	
	/**
	 * Creates the object on the first call, with no locking, and hands every caller that same
	 * object afterwards.
	 */
	public static StageData getInstance()
	{
		if(instance == null)
		{
			instance = new StageData();
		}
		
		return instance; 
	}
	
	/**
	 * Every loader calls this first, so nothing from the previous stage carries over. It also
	 * writes itemnumdata and directflag, which are declared further down. Field initializers run
	 * before the constructor body, so those arrays already exist when the constructor calls this.
	 */
	public void DataClear()
	{
		for(int i =0;i<4;i++)
		{
			elementType[i] = i;
			elementLockData[i] = 1;
			// With i in 0-3, i+4 reaches entries 4-7, so all eight lock entries become 1.
			elementLockData[i+4] = 1;
			elementTypeRate[i] = 0;
		}
		
		for(int i =0;i<3;i++)
		{
			itemdata[i]=-1;				//item类型
			itemdata[i+3]=0;				//item数量
			itemdata[i + 6] = -1;		//各卡的首次掉落Flag
			itemdata[i + 9] = 0;		//各卡的掉落波
		}
		elementTypeRateMode = 0;
		
		enemyhprate = 1.0f;
		enemyatkrate = 1.0f;
		enemylv = 0;
		
		stageclearflag = false;
		playmode = 0;
		powerflag = 0;
		skillflag = 0;
		unlockcnum = 0;
		
		for(int i =0;i<15;i++)
		{
			goalnum[i]=0;
			// Using i and i+15 clears all 30 entries.
			itemnumdata[i] = 0;
			itemnumdata[i+15] =0;
		}
		for(int i =0;i<3;i++)
		{
			stardata[i] = 0;
			stardata[i+3] = 0;
			starflag[i] = false;
		}
		for(int i =0;i<9;i++)
		{
			enemydata[i] = -1;
		}
		for(int i =0;i<8;i++)
		{
			unlockcdata[i] = -1;
			directflag[i] = 0;
		}
		for(int i =0;i<33;i++)
		{
			taskdata[i] = -1;
		}
		for(int i =0;i<12;i++)
		{
			getitemdata[i] = -1;
			getitemnum =0;
		}
		elementtypenum = 4;
		// -1 is the default, and getSStageData keeps it.
		unlocksstagenum = -1;
		stagedetail = "";
		exmode = 0;
		exval = 0;
		powerappearrate = 0;
		scene = 0;
		gametype = 0;
		ringlock = false;
	}
	
	public void resetDistim()
	{
	}
	
	public void setStageData(int itype,float inum)
	{
	
	}
	
	
	/**
	 * Strips every backslash, then drops the quotes around embedded objects. For example,
	 * "x":"{\"a\":1}" becomes "x":"{"a":1}" and then "x":{"a":1}, which JSONObject can parse as a
	 * nested object.
	 */
	public static String convertStandardJSONString(String data_json){   
	    data_json = data_json.replace("\\", "");  
	    data_json = data_json.replace("\"{", "{");  
	    data_json = data_json.replace("}\",", "},");  
	    data_json = data_json.replace("}\"", "}");  
	    return data_json; 
	}  
	
	/**
	 * Copies only slots 0-2 and 6-8 whose type is not -1 and whose count (at i+3) is above 0. The
	 * item ID indexes itemnumdata, so it must be 0-29. For example, idata starting {4,-1,-1,2,0,0}
	 * gives getitemdata[0]=4, getitemdata[3]=2, getitemnum 1 and itemnumdata[4]=2.
	 */
	public void setItemData(int [] idata)
	{
		for(int i =0;i<idata.length;i++)
		{
			if(i<3 || (i>5 &&i<9))
			{
				if(idata[i] != -1 && idata[i+3]>0)
				{
					getitemdata[i] = idata[i];
					getitemdata[i+3] = idata[i+3];
					getitemnum++;
					itemnumdata[getitemdata[i]] = idata[i+3];
				}
				
				// Any array long enough to reach index 6 sets gametype to 1, whether or not that
				// slot held a drop.
				if(i>5)
				{
					gametype = 1;
				}
			}
		}
	}
	
	public void setPlayMode(int pmode)
	{
		playmode = pmode;
	}
	
	public int gametype;		//0:普通游戏 1:含后半掉落项的游戏
	public int [] itemnumdata = new int[30];
	public int [] directflag = new int[8];
	public int unlocksstagenum;

	/**
	 * Reads gamedata/stagedata<widx>.json and takes the object "stage"+inum. The return value is
	 * always empty; results land in the fields. If a key is missing, the JSONException stops the
	 * reads there, and later fields keep their DataClear defaults.
	 */
	public String getStageData(int inum,int widx)		//Stage数据获取
	{
		DataClear();
		String st = "";
		FileHandle file = Gdx.files.internal("gamedata/stagedata"+widx+".json");
		
		st = file.readString();
		st = convertStandardJSONString(st);
		
		stagenum = inum;
		playmode = 0;
		
		try {
			JSONObject stStage=new JSONObject(st);
			JSONObject stStagex=stStage.getJSONObject("stage"+stagenum);
			
			enemyrow=stStagex.getInt("enemypostype");
			enemyatkrate=(float)stStagex.getDouble("eatkrate");
			enemyhprate=(float)stStagex.getDouble("ehprate");
			ringmode=stStagex.getInt("ringmode");
			powerflag=stStagex.getInt("powerflag");
			skillflag=stStagex.getInt("skillflag");
			enemylv=stStagex.getInt("enemylevel");
			powerstep=(float)stStagex.getDouble("powerstep");
			scene=stStagex.getInt("scene");
			mainenemy=stStagex.getInt("mainenemy");
			maxwavenum=stStagex.getInt("maxwavenum");		
			unlockcnum=stStagex.getInt("lockmodenum");
			unlocksstagenum=stStagex.getInt("unlocksstagenum");
			elementtypenum=stStagex.getInt("elementtypenum");
			powerappearrate = stStagex.getInt("powerappearrate");
			scene = stStagex.getInt("scene");
			ringlock = stStagex.getBoolean("ringlock");
			
			// The JSON array needs at least 8 entries; a shorter one makes getInt throw
			// JSONException.
			for(int i=0;i<8;i++)
			{
				directflag[i] = stStagex.getJSONArray("directflag").getInt(i);
			}
			
			time=0;
			// starcon and itemdrop each need 6 entries. Item slots 6-11 are reset because the file
			// supplies no first-drop flags or waves.
			for(int i=0;i<3;i++)
			{
				stardata[i]=stStagex.getJSONArray("starcon").getInt(i);
				stardata[i+3]=stStagex.getJSONArray("starcon").getInt(i+3);	
				itemdata[i] = stStagex.getJSONArray("itemdrop").getInt(i);
				itemdata[i+3] = stStagex.getJSONArray("itemdrop").getInt(i+3);
				itemdata[i+6] = -1;
				itemdata[i+9] = 0;
				
				// Only tasktype 0-2 are filled from the file.
				tasktype[i]=stStagex.getJSONArray("tasktype").getInt(i);
			}
			for(int i=0;i<8;i++)
			{
				unlockcdata[i]=stStagex.getJSONArray("lockdata").getInt(i);
			}
			enemytypenum=0;
			// Counts every non-negative entry, not just leading ones; for example,
			// [3,5,-1,2,-1,...] gives 3.
			for(int i=0;i<9;i++)
			{
				enemydata[i]=stStagex.getJSONArray("enemy").getInt(i);
				if(enemydata[i]>=0)
				{
					enemytypenum=enemytypenum+1;
				}
			}
			for(int i=0;i<33;i++)
			{
				taskdata[i]=stStagex.getJSONArray("taskdata").getInt(i);
			}
			// Only the first four lock entries come from the file; 4-7 keep the 1 set by
			// DataClear.
			for(int i=0;i<4;i++)
			{
				elementLockData[i]=stStagex.getJSONArray("elementlock").getInt(i);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	//----------------
	
	public void getChallengeData()
	{
		// Challenge mode uses the fixed values below rather than a file, with stagenum set to -1.
		DataClear();
		
		playmode = 1;
		enemyrow=0;
		enemyatkrate=0.4f;
		elementtypenum=5;
		enemyhprate=0.3f;
		ringmode = 3;//魔法阵模式3
		powerflag = 1;
		skillflag = 1;
		powerstep = 1;
		scene = 1;
		mainenemy = 0;
		stagenum = -1;
		powerappearrate = 15;
		time = 0;
		killnum = 0;
		wavenum = 0;
		
		for(int i=0;i<3;i++)
		{
			// MathUtils.random(32) returns 0 to 32 inclusive, and each remainder 0, 1 and 2 occurs
			// for 11 of those 33 values. Only enemydata[0..2] are set; the rest stay -1.
			enemydata[i] = MathUtils.random(32) % 3;
		}
		for(int i=0;i<4;i++)
		{
			// Elements the save reports as >= 0 get lock value 1, the others 2.
			if(SaveData.getInstance().getElementData(i)>=0)
			{
				elementLockData[i] = 1;
			}else
			{
				elementLockData[i] = 2;
			}
		}
	}
	

//----------------
//--S关卡数据处理
	
	public String getSStageData(int inum,int widx)
	{
		// Same flow as getStageData, but it reads spstagedata, sets playmode 2 and also loads
		// stagedetail, exmode and exval.
		DataClear();
		String st = "";
		FileHandle file = Gdx.files.internal("gamedata/spstagedata"+widx+".json");
		
		st = file.readString();
		st = convertStandardJSONString(st);
		
		stagenum = inum;
		playmode = 2;
		
		try {
			JSONObject stStage=new JSONObject(st);
			JSONObject stStagex=stStage.getJSONObject("stage"+stagenum);
			
			enemyrow=stStagex.getInt("enemypostype");
			enemyatkrate=(float)stStagex.getDouble("eatkrate");
			enemyhprate=(float)stStagex.getDouble("ehprate");
			ringmode=stStagex.getInt("ringmode");
			powerflag=stStagex.getInt("powerflag");
			skillflag=stStagex.getInt("skillflag");
			enemylv=stStagex.getInt("enemylevel");
			powerstep=(float)stStagex.getDouble("powerstep");
			scene=stStagex.getInt("scene");
			mainenemy=stStagex.getInt("mainenemy");
			maxwavenum=stStagex.getInt("maxwavenum");		
			unlockcnum=stStagex.getInt("lockmodenum");
			stagedetail=stStagex.getString("stagedetail");
			unlocksstagenum = -1;
			elementtypenum=stStagex.getInt("elementtypenum");
			exmode = stStagex.getInt("exmode");
			exval = stStagex.getInt("exval");
			scene = stStagex.getInt("scene");
			powerappearrate = stStagex.getInt("powerappearrate");
			ringlock = stStagex.getBoolean("ringlock");
			
			for(int i=0;i<8;i++)
			{
				directflag[i] = stStagex.getJSONArray("directflag").getInt(i);
			}
			
			for(int i=0;i<3;i++)
			{
				stardata[i]=stStagex.getJSONArray("starcon").getInt(i);
				stardata[i+3]=stStagex.getJSONArray("starcon").getInt(i+3);
				// A stage not yet cleared, by the save's current world index rather than widx,
				// drops from itemdrop; a cleared one drops from normalitem.
				if(SaveData.getInstance().getStageState(stagenum, STAGE_CLEAR, SaveData.getInstance().getWorldIdx())!=1)
				{
				itemdata[i]=stStagex.getJSONArray("itemdrop").getInt(i);
				itemdata[i+3]=stStagex.getJSONArray("itemdrop").getInt(i+3);
				}else{
				itemdata[i]=stStagex.getJSONArray("normalitem").getInt(i);
				itemdata[i+3]=stStagex.getJSONArray("normalitem").getInt(i+3);	
				}
			
				tasktype[i]=stStagex.getJSONArray("tasktype").getInt(i);
			}
			for(int i=0;i<8;i++)
			{
				unlockcdata[i]=stStagex.getJSONArray("lockdata").getInt(i);
			}
			enemytypenum=0;
			for(int i=0;i<9;i++)
			{
				enemydata[i]=stStagex.getJSONArray("enemy").getInt(i);
				if(enemydata[i]>=0)
				{
					enemytypenum=enemytypenum+1;
				}
			}
			for(int i=0;i<33;i++)
			{
				taskdata[i]=stStagex.getJSONArray("taskdata").getInt(i);
			}
			for(int i=0;i<4;i++)
			{
				elementLockData[i]=stStagex.getJSONArray("elementlock").getInt(i);
			}
			
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Parses the whole file on every call and returns -1 if the lookup throws.
	 */
	public static int getSUnlockNum(int inum,int widx)
	{
		int unlock = -1;
		String st = "";
		FileHandle file = Gdx.files.internal("gamedata/stagedata"+widx+".json");
		
		st = file.readString();
		st = convertStandardJSONString(st);
			
		try {
			JSONObject stStage=new JSONObject(st);
			JSONObject stStagex=stStage.getJSONObject("stage"+inum);
			unlock = stStagex.getInt("unlocksstagenum");
			} catch (JSONException e) {
			e.printStackTrace();
		}
		return unlock;
	}
	
	/**
	 * Same pattern as getSUnlockNum, but it returns lockmodenum.
	 */
	public static int getCUnlockNum(int inum,int widx)
	{
		int unlockc = -1;
		String st = "";
		FileHandle file = Gdx.files.internal("gamedata/stagedata"+widx+".json");
		
		st = file.readString();
		st = convertStandardJSONString(st);
			
		try {
			JSONObject stStage=new JSONObject(st);
			JSONObject stStagex=stStage.getJSONObject("stage"+inum);
			unlockc = stStagex.getInt("lockmodenum");
			} catch (JSONException e) {
			e.printStackTrace();
		}
		return unlockc;
	}
	
	public void setElementType(int[] newter, int num)
	{
	}
	
	/**
	 * True only when lockmodenum is above 0; a parse failure leaves it false.
	 */
	public boolean isStageLockMode(int stnum,int widx)
	{
		boolean b=false;
		String st = "";
		FileHandle file = Gdx.files.internal("gamedata/stagedata"+widx+".json");
		
		st = file.readString();
		st = convertStandardJSONString(st);
		
		try {
			JSONObject stStage=new JSONObject(st);
			JSONObject stStagex=stStage.getJSONObject("stage"+stnum);
			int jj=stStagex.getInt("lockmodenum");
			if(jj>0)
			{
			b=true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return b;
		}

	/**
	 * Builds a new five-zero array on each call.
	 */
	public int[] getEnemyTypeData() {
		return new int[]{0, 0, 0, 0, 0}; //initial data
	}

	/**
	 * Score overwrites, combo keeps the maximum, and the other three accumulate. For example,
	 * combo 5 then 3 stays 5, while skill use 2 then 3 becomes 5. Codes outside 0-4 are ignored.
	 */
	public void setStageData(int itype, int inum) {
		switch(itype)
		{
		case MISSION_SCORE:
			goalnum[itype] = inum;
			break;
		case MISSION_COMBO:
			if(goalnum[itype]<inum)
			{
				goalnum[itype] = inum;
			}
			break;
			
		case MISSION_SKILLUSE:
		case MISSION_TIMEKILL:
		case MISSION_POWERST:
			goalnum[itype] +=inum;
			break;
		}
	}
	
	/**
	 * val[i] is 1 only when star i tracks itype, its counter has reached stardata[i+3], and the
	 * star is not yet flagged. For example, stardata[0]=1, stardata[3]=30 and goalnum[1]=32 give
	 * val[0]=1.
	 */
	public int[] checkMissionState(int itype) {
		int [] val = {-1,-1,-1};
		for(int i =0;i<3;i++)
		{
			if(stardata[i] == itype)
			{
				
				if(goalnum[itype] >= stardata[i+3])
				{
					if(starflag[i] == false)
					{
						val[i] = 1;
					}
				}
			}
		}
		return val;
	}

	/**
	 * value is a star slot 0-2, matching the val indices from checkMissionState.
	 */
	public void setMissionClear(int value) {
		starflag[value] = true;
	}
}
