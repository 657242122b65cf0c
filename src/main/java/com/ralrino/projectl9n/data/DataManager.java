/*
 * Reads game tables from bundled JSON files and from built-in cost and experience arrays. Every
 * lookup reopens and reparses its file, first passing the text through convertStandardJSONString,
 * then returns the chosen field as a String or int. A JSONException is printed and the default,
 * the empty string or -1, comes back instead. Character, element and box lookups also read the
 * player's saved levels and counts from SaveData, and star conditions come from StageData. The int
 * constants name the attrtype selectors accepted by the matching getters.
 */
package com.ralrino.projectl9n.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
	/**
	 * Selectors for getStageData(int,int) and getDataAttr(int); getDataAttr() fills its array in a
	 * different order.
	 */
	public final static int ATTR_VERSION=0;
	public final static int ATTR_MAXSTAGENUM=1;
	public final static int ATTR_ANDROIDVER=2;
	public final static int ATTR_YOUMENGVER=3;
	public final static int ATTR_GOOGLEPLUSVER=4;
	public final static int ATTR_LIBGDXVER=5;
	
	public static DataManager instance=null;
	
	/**
	 * Turns JSON whose objects were stored as quoted strings back into nested objects: every
	 * backslash is removed, then quotes around braces are dropped. Example: the text
	 * "d":"{\"x\":1}" becomes "d":{"x":1}. Escapes inside ordinary string values are removed as
	 * well.
	 */
	public static String convertStandardJSONString(String data_json) {  
	    data_json = data_json.replace("\\", "");  
	    data_json = data_json.replace("\"{", "{");  
	    data_json = data_json.replace("}\",", "},");  
	    data_json =data_json. replace("}\"", "}");  
	    return data_json;  
	} 
	
	/**
	 * Selectors for getEnemyAttr; ENEMYATTR_CD reads the field accr.
	 */
	public final static int ENEMYATTR_IDX=0;
	public final static int ENEMYATTR_CD=1;
	public final static int ENEMYATTR_ATK=2;
	public final static int ENEMYATTR_HP=3;
	public final static int ENEMYATTR_SKILL=4;
	public final static int ENEMYATTR_NAME=5;
	
	
	/**
	 * Reads one field from the data object of dataattr.json; stagenum is not read. An attrtype
	 * outside 0–5 returns the empty string.
	 */
	public static String getStageData(int stagenum,int attrtype){
		String string="";
		FileHandle file=null;
		
		file = Gdx.files.internal("gamedata/dataattr.json");
			
		String st = file.readString(); 
		st= convertStandardJSONString(st);
		JSONObject data_json;
		try {
			data_json = new JSONObject(st);
			switch (attrtype){
			case 0:
				string=data_json.getJSONObject("data").getString("version");
				break;
			case 1:
				string=data_json.getJSONObject("data").getString("maxstagenum");
				break;
			case 2:
				string=data_json.getJSONObject("data").getString("androidsdkver");
				break;
			case 3:
				string=data_json.getJSONObject("data").getString("youmengsdkver");
				break;
			case 4:
				string=data_json.getJSONObject("data").getString("googleplussdkver");
				break;
			case 5:
				string=data_json.getJSONObject("data").getString("libgdxsdkver");
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return string;
	}
	
	/**
	 * Selectors for getElementAttr; EATTR_RARE reads the field level, and EATTR_LVCOST and
	 * EATTR_LV have no case there, so they give the empty string.
	 */
	public final static int EATTR_NAME=0;
	public final static int EATTR_RARE=1;
	public final static int EATTR_LVCOST=2;
	public final static int EATTR_POWER=3;
	public final static int EATTR_ATK=4;
	public final static int EATTR_HP=5;
	public final static int EATTR_LV=6;
	public final static int EATTR_MANA=7;
	public final static int EATTR_COLOR=8;
	public final static int EATTR_IDX=9;
	public final static int EATTR_DETAIL=10;
	
	public static String getElementAttr(int idx,int attrtype){
		String string="";
		FileHandle file=null;
		
		file = Gdx.files.internal("gamedata/common.json");
		// entries are stored grouped by colour
		int i=(idx/4)+(idx%4)*4;
		String st = file.readString(); 
		st= convertStandardJSONString(st);
		JSONObject data_json;
		try {
			data_json = new JSONObject(st);
			switch (attrtype){			
			case 0:
				string=""+data_json.getJSONArray("data").getJSONObject(i).getString("name");
				break;
			case 1:
				string=""+data_json.getJSONArray("data").getJSONObject(i).getString("level");
				break;
			case 3:
				string=""+data_json.getJSONArray("data").getJSONObject(i).getInt("power");
				break;	
			case 4:
				string=""+data_json.getJSONArray("data").getJSONObject(i).getInt("atk");
				break;	
			case 5:
				string=""+data_json.getJSONArray("data").getJSONObject(i).getInt("life");
				break;	
			case 7:
				string=""+data_json.getJSONArray("data").getJSONObject(i).getInt("mana");
				break;	
			case 8:
				string=""+data_json.getJSONArray("data").getJSONObject(i).getString("color");
				break;	
			case 9:
				string=""+data_json.getJSONArray("data").getJSONObject(i).getInt("index");
				break;	
			case 10:
				string=""+data_json.getJSONArray("data").getJSONObject(i).getString("detail");
				break;	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}

	public final static int ELEMENT_RED=0;
	public final static int ELEMENT_YELLOW=1;
	public final static int ELEMENT_BLUE=2;
	public final static int ELEMENT_WHITE=3;
	
	/**
	 * Upgrade cost from the saved level: the rarity from getElementAttr picks a 30-entry table and
	 * the level indexes it, so the level must be 0–29. Tables b, a and s are 1.5, 2 and 3 times
	 * table c; rarity b at level 3 costs 120. A rarity other than c, b, a or s leaves datao null.
	 */
	public static int getCharUpgradeGCost(int type){
		int[] datac={
			20,40,60,		80,100,150,	200,250,300,400,	500,600,700,900,1100,	1300,1500,1900,2300,2700,3100,	3600,4100,4600,5100,5900,	6700,7500,8200,9000		
		};
		int[] datab={
			30,60,90,		120,150,225,	300,375,450,600,	750,900,1050,1350,1650,		1950,2250,2850,3450,4050,4650,	5400,6150,6900,7650,8850,		10050,11250,12300,13500
		};
		int[] dataa={
			40,80,120,		160,200,300,	400,500,600,800,	1000,1200,1400,1800,2200,		2600,3000,3800,4600,5400,6200,	7200,8200,9200,10200,11800,		13400,15000,16400,18000
		};
		int[] datas={
			60,120,180,		240,300,450,	600,750,900,1200,	1500,1800,2100,2700,3300,		3900,4500,5700,6900,8100,9300,	10800,12300,13800,15300,17700,		20100,22500,24600,27000
		};
		String rare;
		int[] datao = null;
		int lv=SaveData.getInstance().getCharLv(type);

        rare=getElementAttr(type, EATTR_RARE);
        if(rare.equals("c")){
        	datao=datac;
        }else if(rare.equals("b")){
        	datao=datab;
        }else if(rare.equals("a")){
        	datao=dataa;
        }else if(rare.equals("s")){
        	datao=datas;
        }
        
		return datao[lv];
	}
	
	/**
	 * Same lookup as getCharUpgradeGCost with a second set of tables. Here b, a and s are 1.2, 1.5
	 * and 2 times c after the first entry, which is 1 in each; rarity a at level 4 costs 60.
	 */
	public static int getCharUpgradeCCost(int type){
		int[] datac={
			1,5,10,		20,40,100,	150,200,250,300,	800,1000,1200,1400,1600,	2500,2800,3100,3400,3700,5000,	5500,6000,6500,7000,10000,	11000,12000,13000,14000		
		};
		int[] datab={
			1,6,12,		24,48,120,	180,240,300,360,	960,1200,1440,1680,1920,		3000,3360,3720,4080,4440,6000,	6600,7200,7800,8400,12000,		13200,14400,15600,16800
		};
		int[] dataa={
			1,8,15,		30,60,150,	225,300,375,450,	1200,1500,1800,2100,2400,		3750,4200,4650,5100,5550,7500,	8250,9000,9750,10500,15000,		16500,18000,19500,21000
		};
		int[] datas={
			1,10,20,		40,80,200,	300,400,500,600,	1600,2000,2400,2800,3200,		5000,5600,6200,6800,7400,10000,	11000,12000,13000,14000,20000,		22000,24000,26000,28000
		};
		String rare;
		int[] datao = null;
		int lv=SaveData.getInstance().getCharLv(type);

        rare=getElementAttr(type, EATTR_RARE);
        if(rare.equals("c")){
        	datao=datac;
        }else if(rare.equals("b")){
        	datao=datab;
        }else if(rare.equals("a")){
        	datao=dataa;
        }else if(rare.equals("s")){
        	datao=datas;
        }
        
		return datao[lv];
	}
	
	
	/**
	 * Experience for level lv, with lv 0–98 (99 entries). Each step grows by lv + 2, so exp[lv] =
	 * 5 + lv(lv+1)/2 + 2lv; lv 10 gives 5 + 55 + 20 = 80.
	 */
	public static int getMainExp(int lv){
		int[] exp={
			5,8,12,17,23,30,38,47,57,68,
	        80,93,107,122,138,155,173,192,212,233,
	        255,278,302,327,353,380,408,437,467,498,
	        530,563,597,632,668,705,743,782,822,863,
	        905,948,992,1037,1083,1130,1178,1227,1277,1328,
	        1380,1433,1487,1542,1598,1655,1713,1772,1832,1893,
	        1955,2018,2082,2147,2213,2280,2348,2417,2487,2558,
	        2630,2703,2777,2852,2928,3005,3083,3162,3242,3323,
	        3405,3488,3572,3657,3743,3830,3918,4007,4097,4188,
	        4280,4373,4467,4562,4658,4755,4853,4952,5052
		};
		return exp[lv];
	}
	
	/**
	 * Reads power, atk or life (type 3, 4 or 5) of character idx at its saved level, or at the
	 * next level when mode is nonzero. idx%4 picks the file, and each character owns 30 rows
	 * starting at (idx/4) × 30: idx 6 at level 4 with mode 1 reads yellow.json row 35. Levels
	 * above 29 clamp to 29; a negative level or any other type returns the empty string.
	 */
	public static String getElementLVAttr(int idx,int type,int mode){
		String string="";
		FileHandle file=null;
		// A negative idx gives a negative remainder and falls to the default, red.json.
		switch (idx%4){
			case 0:
				file = Gdx.files.internal("gamedata/red.json");
				break;
			case 1:
				file = Gdx.files.internal("gamedata/white.json");
				break;
			case 2:
				file = Gdx.files.internal("gamedata/yellow.json");
				break;
			case 3:
				file = Gdx.files.internal("gamedata/blue.json");
				break;
			default:
				file = Gdx.files.internal("gamedata/red.json");
				break;
		}
		
		String st = file.readString(); 
		st= convertStandardJSONString(st);
		JSONObject data_json;
		try {
			data_json = new JSONObject(st);
			
			int lv=SaveData.getInstance().getCharLv(idx);
			if(mode!=0){
				lv=lv+1;
			}
			if(lv>29){
				lv=29;
			}
			if(lv>=0){
				// Here's the JSONArray 
				switch (type){
				case 3:
					// power is read as a double and truncated to an int.
					string=""+(int)data_json.getJSONArray("data").getJSONObject(((idx/4)*30)+lv).getDouble("power");
					break;
				case 4:
					string=""+data_json.getJSONArray("data").getJSONObject(((idx/4)*30)+lv).getInt("atk");
					break;
				case 5:
					string=""+data_json.getJSONArray("data").getJSONObject(((idx/4)*30)+lv).getInt("life");
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return string;
	}

	public static String getEnemyAttr(int idx,int attrtype){
		String str="";
		FileHandle file=null;
		
		file = Gdx.files.internal("gamedata/enemy.json");
			
		String st = file.readString(); 
		st= convertStandardJSONString(st);
		// Enemy ids from 100 up continue the table at row 55: id 100 reads row 55, id 103 reads
		// row 58.
		if(idx>=100){
			idx=idx-100+55;
		}
		JSONObject data_json;
		try {
			data_json = new JSONObject(st);
			// Here's the JSONArray 
			switch (attrtype){
			case 0:
				str=""+data_json.getJSONArray("data").getJSONObject(idx).getInt("index");
				break;
			case 1:
				str=""+data_json.getJSONArray("data").getJSONObject(idx).getInt("accr");
				break;
			case 2:
				str=""+data_json.getJSONArray("data").getJSONObject(idx).getInt("atk");
				break;
			case 3:
				str=""+data_json.getJSONArray("data").getJSONObject(idx).getInt("hp");
				break;
			case 4:
				str=""+data_json.getJSONArray("data").getJSONObject(idx).getInt("skillid");
				break;
			case 5:
				str=""+data_json.getJSONArray("data").getJSONObject(idx).getString("name");
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return str;
	}
	
	/**
	 * Picks the next box result: boxtype 0, 1 or anything else selects the table and its saved
	 * open count. The count wraps with maxnum, and the entry at that position holds a key named
	 * box plus the position: count 7 with maxnum 5 reads data[2].box2. Returns -1 when the JSON
	 * lookup fails; a maxnum of 0 throws ArithmeticException, which the handler does not catch.
	 */
	public static int getBoxOpenData(int boxtype){
		int chardata=-1;
		FileHandle file=null;
		int typenum = 0;
		if(boxtype==0){
			file = Gdx.files.internal("gamedata/nboxdata.json");
			typenum=SaveData.getInstance().getNBoxNum();
		}else if(boxtype==1){
			file = Gdx.files.internal("gamedata/lboxdata.json");
			typenum=SaveData.getInstance().getLBoxNum();
		}else {
			file = Gdx.files.internal("gamedata/fboxdata.json");
			typenum=SaveData.getInstance().getFBoxNum();
		}
		
		String st = file.readString(); 
		st= convertStandardJSONString(st);
		JSONObject data_json;
		try {
			data_json = new JSONObject(st);
			int max=data_json.getInt("maxnum");
			chardata = data_json.getJSONArray("data").getJSONObject(typenum%max).getInt("box"+typenum%max);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return chardata;
	}

	/**
	 * stardata holds mission ids at idx and their target values three slots later, so idx 0 pairs
	 * with slot 3. A mission id outside 0–3 gives the empty string.
	 */
	public static String getStarCondition(int idx){
		int missionid=StageData.getInstance().stardata[idx];
		int val=StageData.getInstance().stardata[idx+3];
		String con="";
		switch(missionid){
		case 0:
			con="You have to got "+val+" score";
			break;
		case 1:
			con="You have to got "+val+" combo";
			break;
		case 2:
			con="You have to use "+val+" times skill";
			break;
		case 3:
			con="Kill a enemy in "+val+" seconds";
			break;
		}
		return con;
	}

	/**
	 * True only when the saved version text parses as JSON, the local version code is positive and
	 * the versionCode in that text is larger. Text that does not parse takes the JSONException
	 * path and returns false.
	 */
	public static boolean getVersionUpdate(){
		String st = SaveData.getInstance().getVersion();
		
		JSONObject data_json;
		try {
			data_json = new JSONObject(st);
			if(!st.equals("null")){
				int cloudVerCode=Integer.valueOf(data_json.getString("versionCode").toString());
				int nowVerCode = SaveData.getInstance().getVersionCode();
			if(nowVerCode>0){
		        if (cloudVerCode > nowVerCode) {  
		            return true;  
		        }
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Builds the skill text for character type using the same index swap as getElementAttr and the
	 * power from getElementLVAttr at the saved level. Type 1 maps to 4, so with power 10 it reads
	 * Recover 110 point life (10 × 6 + 50). ntype 13 needs no power, and an unmapped index returns
	 * the empty string. If getElementLVAttr returns the empty string, Integer.valueOf throws
	 * NumberFormatException.
	 */
	public static String getCharSkillDis(int type){
		int ntype = (type/4)+(type%4)*4;
		int sp ;
		int dmg;
		String str="";
		switch (ntype) {
        case 0:
            sp = Integer.valueOf(getElementLVAttr(type, 3, 0));
            dmg = sp * 6+ 60;
            str = "Skill:Make " + dmg + " damage to left enemy";
            break;

        case 1:
            sp = Integer.valueOf(getElementLVAttr(type, 3, 0));
            dmg = sp * 5 + 20;
            str = "Skill:Make twice " + dmg + " damage to ramdom enemy";
            break;
        case 2:
            sp = Integer.valueOf(getElementLVAttr(type, 3, 0));
            dmg = sp * 8 + 100;
            str = "Skill:Kill a random enemy. If only left boss,make " + dmg
                    + " extra damage";
            break;
        case 3:
            sp = Integer.valueOf(getElementLVAttr(type, 3, 0));
            dmg = sp * 10 + 100;
            str = "Skill:Make " + dmg + " damage to the first enemy";
            break;
        case 4:
            sp = Integer.valueOf(getElementLVAttr(type, 3, 0));
            dmg = sp * 6 + 50;
            str = "Skill:Recover " + dmg + " point life";
            break; 
        case 5:
            sp = Integer.valueOf(getElementLVAttr(type, 3, 0));
            dmg = sp * 5 + 100;
            str = "Skill:Creat a armor. Resist " + dmg + " damage";
            break;
        case 6:
            sp = Integer.valueOf(getElementLVAttr(type, 3, 0));
            dmg = sp * 8 + 80;
            str = "Skill:Make " + dmg
                    + " damage to the left enemy and recover yourself same number";
            break;
        case 7:
            sp = Integer.valueOf(getElementLVAttr(type, 3, 0));
            dmg = sp * 8 + 80;
            str = "Skill:Make " + dmg
                    + " damage to all enemy and stun them 10s";
            break;
        case 8:
            sp = Integer.valueOf(getElementLVAttr(type, 3, 0));
            dmg = sp * 6 + 30;
            str = "Skill:Make " + dmg + " damage to all enemy";
            break;
        case 9:
            sp = Integer.valueOf(getElementLVAttr(type, 3, 0));
            dmg = sp * 8;
            str = "Skill:Make " + dmg
                    + " damage to the middle enemy, hurt the side half damage";
            break;
        case 10:
            sp = Integer.valueOf(getElementLVAttr(type, 3, 0));
            dmg = sp * 8 + 60;
            str = "Skill:Make " + dmg + " damage to all,enemy will in thorn status 3times";
            break;
        case 11:
            sp = Integer.valueOf(getElementLVAttr(type, 3, 0));
            dmg = sp * 2;
            str = "Skill:Make enemy burning get " + dmg
                    + " damage per second last 10 seconds";
            break;
        case 12:
            sp = Integer.valueOf(getElementLVAttr(type, 3, 0));
            dmg = sp * 7 + 60;
            str = "Skill:Make the right position enemy " + dmg + " damage";
            break;
        case 13:
            str = "Skill:Make a random enemy slow down 50%，last 10 seconds";
            break;
        case 14:
            sp = Integer.valueOf(getElementLVAttr(type, 3, 0));
            dmg = sp * 8 + 80;
            str = "Skill:Make"+ dmg + " damage to a random enemy and frozen last 3 basic and SP*0.5 seconds";
            break;
        case 15:
            sp = Integer.valueOf(getElementLVAttr(type, 3, 0));
            dmg = sp * 10 + 60;
            str = "Skill:Make right enemy " + dmg + " damage, slow all enemy 30% last 10s";
            break;
        default:
       	break;
        }
       
        return str;
	}
	
	public static String getStageData(int stagenum){
		String str = "";
		return str;
	}
	
	/**
	 * Reads all six dataattr.json fields at once; index 0 is maxstagenum and 1 is version, the
	 * reverse of ATTR_VERSION and ATTR_MAXSTAGENUM. On a JSON error, slots not yet filled stay
	 * null.
	 */
	public static String[] getDataAttr() {
		String string[]=new String[6];
		FileHandle file=null;
		file = Gdx.files.internal("gamedata/dataattr.json");
			
		String st = file.readString(); 
		st= convertStandardJSONString(st);
		JSONObject data_json;
		try {
			data_json = new JSONObject(st);
			string[0]=data_json.getJSONObject("data").getString("maxstagenum");
			string[1]=data_json.getJSONObject("data").getString("version");
			string[2]=data_json.getJSONObject("data").getString("androidsdkver");
			string[3]=data_json.getJSONObject("data").getString("youmengsdkver");
			string[4]=data_json.getJSONObject("data").getString("googleplussdkver");
			string[5]=data_json.getJSONObject("data").getString("libgdxsdkver");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}
	
	/**
	 * Same selectors and results as getStageData(int,int).
	 */
	public static String getDataAttr(int attrtype) {
		String string="";
		FileHandle file=null;
		file = Gdx.files.internal("gamedata/dataattr.json");
			
		String st = file.readString(); 
		st= convertStandardJSONString(st);
		JSONObject data_json;
		try {
			data_json = new JSONObject(st);
			switch (attrtype){
			case 0:
				string=data_json.getJSONObject("data").getString("version");
				break;
			case 1:
				string=data_json.getJSONObject("data").getString("maxstagenum");
				break;
			case 2:
				string=data_json.getJSONObject("data").getString("androidsdkver");
				break;
			case 3:
				string=data_json.getJSONObject("data").getString("youmengsdkver");
				break;
			case 4:
				string=data_json.getJSONObject("data").getString("googleplussdkver");
				break;
			case 5:
				string=data_json.getJSONObject("data").getString("libgdxsdkver");
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}
}
