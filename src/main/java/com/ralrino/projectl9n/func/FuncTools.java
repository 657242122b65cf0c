/*
 * Static helpers and constant tables. The first group copies regions out of a TextureAtlas: all
 * regions, regions by name, numbered animation frames, or a single region. The rest are hard-coded
 * int tables read by index. Coordinate tables have one row per outer index and store flat x,y
 * pairs, which getPointX/Y, getSPointX/Y, getSSPointX/Y and getSpecialPointX/Y turn into single
 * coordinates. The achievement tables hold 22 rows each, looked up by type and step. isBossStage,
 * getWorldMaxStageNum and getWorldMaxSStageNum take a world index from 0 to 4.
 */
package com.ralrino.projectl9n.func;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class FuncTools {


	
	public static Array<TextureAtlas.AtlasRegion> getTextureRegions( TextureAtlas ta )
	{					
				
		return  ta.getRegions();
	}

	/**
	 * findRegions returns every region stored under this name, one per index, so numbered frames
	 * come back together.
	 */
	public static Array<TextureAtlas.AtlasRegion> getTextureRegions( TextureAtlas ta , String name)
	{					
				
		return  ta.findRegions(name);
	}	
	
	/**
	 * Frames must be numbered from 1 with no gaps, because the count stops at the first missing
	 * index. If no numbered region exists, the result is an empty array.
	 */
	public static TextureRegion [] getAnimationFrames( TextureAtlas ta , String name)
	{
		TextureRegion [] p;
		
		new TextureRegion();
		
		// frames are numbered from 1; count how many exist
		int inum = 0;
		
		// With regions "name" 1, 2 and 3 present, the loop checks 1, 2, 3 and stops at 4, leaving
		// inum = 3.
		while( ta.findRegion(name,inum+1)!=null)
		{
			inum = inum+1;
		}
		
		p = new TextureRegion[inum];
		
		for(int i=0;i<inum;i++)
		{
			// Each frame is wrapped in a new TextureRegion, so flipping or resizing a frame leaves
			// the atlas's own region unchanged.
			p[i] = new TextureRegion(ta.findRegion(name,i+1));									
		}
		
		
		return p;
	}
	
	public static TextureRegion getTextureRegion( TextureAtlas ta , String name)
	{
		// The region returned is a separate TextureRegion, so changes to it do not reach the atlas
		// region it was built from.
		TextureRegion p = new TextureRegion(ta.findRegion(name));
		return p;

	}
	
	
	public static String getSkillName( int type )
	{
		return "";
	}
	
	public static String getSkillDiscript( int type )
	{
		return "";
	}
	
	
	
	/**
	 * Rows 0 to 3 each hold 20 x,y pairs, flattened as x0,y0,x1,y1 and read through getPointX/Y.
	 * Row 4 is empty, so any lookup with step 4 throws ArrayIndexOutOfBoundsException.
	 */
	public static final int [][] stageposdata = 
		{
				{199,129 , 86,223 , 189,261 , 327,307 , 349,420 , 189,438 , 103,517 , 253,586 , 137,651 , 268,728 , 360,838 , 255,915 , 114,961 , 191,1059 , 325,1102 , 356,1222 , 411,1346 , 236,1403 , 195,1519 
				,375,1613
				},
				
				{332,234 , 192,285 , 98,344 , 162,429 , 129,516 , 234,557 , 327,612 , 296,698 , 206,753 , 128,809 , 206,912 , 360,1010 , 231,1052 , 129,1107 , 131,1202 , 113,1320 , 266,1361 , 360,1458 , 225,1515 , 79,1484
				},
				
				{315,183 , 173,212 , 173,288 , 284,335 , 390,401 , 303,458 , 177,501 , 128,600 , 267,654 , 299,750 , 189,828 , 315 ,890 , 314,984 , 126,1026 , 252,1103 , 380,1203 , 273,1260 , 125,1343 , 282,1439 , 198,1589
				},	
				
				{300,111 , 302,206 , 354,284 , 255,356 , 162,441 , 80,540 , 173,624 , 279,687 , 266,779 , 341,878 , 243,965 , 344,1037 , 317,1116 , 213,1157 , 222,1251 , 345,1256 , 404,1355 , 297,1428 , 179,1505 , 264,1577
				},			
			
				{
				
				},
					
		};
	
	/**
	 * Rows 0 to 3 hold 4 x,y pairs each, read through getSpecialPointX/Y. Row 0 repeats its first
	 * pair, and row 4 is empty.
	 */
	public static final int [][] sspointposdata = 
		{
				{ 373,1018 , 373,1018 , 66,759 , 107,1325
				},
				
				{ 347,498 , 360,809 , 329,1185 , 128,1572
				},
				
				{ 83,419 , 413,539 , 83,1238 , 413,1344
				},	
				
				{ 129,294 , 143,731 , 111,1092 , 135,1386
				},			
			
				{
				
				},
					
		};	
	
	/**
	 * Pairs are grouped in threes, 6 ints per group, and read through getSSPointX/Y as group idx
	 * and pair idx2. Rows 0 to 3 hold 4 groups each, and row 4 is empty.
	 */
	public static final int [][] sspointpos = 
		{
				{ 
					320,933 , 356,963 , 405,977,
					320,933 , 356,963 , 405,977 ,
					202,1371 , 172,1361 , 142,1351 , 
					192,731 , 159,739 , 121,750 
				},
				
				{ 
					272,527 , 286,513 , 309,507 ,
					245,784 , 272,796 , 307,805 ,					
					188,1201 , 227,1204 , 268,1195 , 
					191,1542 , 170,1555 , 151,1566 
				},
				
				{ 
					157,470 , 143,453 , 121,436 ,
					335,625 , 366,606 , 396,577 ,					
					128,1307 , 116,1288 , 101,1274 ,
					335,1425 , 366,1406 , 396,1377 , 
				},	
				
				{ 
					205,346 , 183,338 , 163,325 ,
					184,662 , 190,686 , 179,707 , 					
					175,1133 , 161,1122 , 146,1111 , 
					190,1465 , 183,1436 , 168,1418 ,
				},			
			
				{
				
				},
					
		};		
	
	/**
	 * Same layout as sspointpos, with 6 ints per group of three x,y pairs, read through
	 * getSPointX/Y. Row 0 holds 60 pairs, that is 20 groups. Row 4 is empty.
	 */
	public static final int [][] stagepointpos = 
		{
				{141,153 , 121,168 , 100,190 , 113,240 , 128,250 , 149,254 , 233,273 , 257,282 , 282,291 , 354,348 , 357,369 , 356,387 , 299,429 , 273,434 , 242,435 , 147,457 , 128,471 , 119,486 , 138,554 , 167,561 , 195,566 , 210,609 , 189,617 , 172,629 , 153,690 , 173,711 , 208,717 , 323,736 , 355,757 , 365,793 , 342,880 , 323,891 , 298,900 , 213,933 , 185,939 , 161,946 , 99,1006 , 111,1033 , 137,1047 , 245,1072 , 269,1075 , 287,1089 , 360,1138 , 372,1160 , 371,1185 , 395,1257 , 413,1276 , 420,1302 , 372,1377 , 339,1387 , 297,1390 , 188,1415 , 156,1441 , 144,1475 , 260,1525 , 317,1535 , 362,1555 , 317,1676 , 287,1696 , 253,1710
				},
				
				{281,246 , 260,253 , 240,267 , 159,299 , 143,308 , 128,318 , 110,378 , 118,392 , 128,408 , 177,464 , 183,482 , 175,498 , 150,548 , 167,563 , 189,564 , 276,557 , 300,564 , 318,581 , 354,645 , 357,664 , 354,681 , 254,705 , 239,708 , 222,722 , 195,784 , 188,801 , 173,809 , 137,852 , 147,875 , 165,891 , 249,939 , 287,956 , 323,972 , 329,1034 , 309,1044 , 282,1047 , 194,1062 , 171,1067 , 150,1074 , 145,1142 , 152,1156 , 150,1173 , 116,1236 , 110,1260 , 113,1283 , 159,1334 , 190,1334 , 220,1342 , 295,1398 , 304,1418 , 326,1435 , 337,1489 , 313,1505 , 282,1505 , 181,1508 , 157,1506 , 133,1497 , 264,1541 , 286,1564 , 316,1580
				},
				
				{270,191 , 243,203 , 215,207 , 129,231 , 105,261 , 128,282 , 218,302 , 245,302 , 261,314 , 318,350 , 345,357 , 377,371 , 393,440 , 371,461 , 344,462 , 266,464 , 249,480 , 218,490 , 149,531 , 135,549 , 128,573 , 161,621 , 180,638 , 210,650 , 317,665 , 353,689 , 347,726 , 257,767 , 227,780 , 197,797 , 221,860 , 237,882 , 266,888 , 365,900 , 389,929 , 369,962 , 268,1002 , 223,1012 , 183,1019 , 125,1068 , 153,1091 , 194,1101 , 299,1130 , 330,1143 , 359,1166 , 359,1242 , 338,1254 , 315,1263 , 227,1278 , 198,1293 , 170,1307 , 134,1388 , 159,1412 , 194,1430 , 341,1469 , 335,1526 , 272,1557 , 218,1648 , 306,1684 , 380,1755
				},
				
				{271,142 , 256,158 , 260,182 , 333,225 , 348,234 , 359,249 , 329,312 , 313,328 , 292,338 , 222,387 , 205,395 , 188,404 , 129,461 , 107,477 , 90,502 , 112,562 , 126,579 , 143,595 , 205,644 , 226,648 , 246,658 , 303,715 , 312,735 , 308,752 , 267,814 , 280,836 , 300,852 , 314,905 , 296,921 , 273,938 , 279,984 , 296,993 , 312,1008 , 372,1064 , 367,1082 , 355,1098 , 295,1143 , 275,1151 , 255,1156 , 218,1189 , 231,1201 , 227,1219 , 267,1246 , 290,1250 , 310,1242 , 376,1287 , 393,1303 , 404,1320 , 368,1381 , 347,1389 , 329,1397 , 265,1452 , 244,1465 , 218,1481 , 235,1509 , 263,1522 , 276,1545 , 272,1619 , 306,1640 , 314,1666
				},
				
				{
				
				},
					
		};
	
	
	
	/**
	 * Types 0 to 16 have 10 steps and types 17 to 21 have 1. A type of 22 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getAchMaxStep(int type)
	{
		return new int[]{10,10,10,10,10 , 10,10,10,10,10 
				, 10,10,10,10,10 
				, 10,10 
				, 1,1,1,1,1 ,
				}[type];
	}
	
	/**
	 * The table is rebuilt on every call and indexed [type][step]. For example, getAchMaxNum(0,3)
	 * gives 100. For types 17 to 21, only step 0 is within getAchMaxStep, and the 99s just fill
	 * out ten columns.
	 */
	public static int getAchMaxNum(int type , int step)
	{
		 return new int[][]{
					{10,20,50,100,200 ,500,1000,5000,10000,100000},
					{10,20,30,40 ,50,60,70,80,90,100},
					
					{2,3,5,7 ,10,15,30,45,60,100},
					{5,10,20,30 ,50,75,100,150,200,300},
					{2,5,8,15 ,25,50,75,120,175,250},
					
					{10,20,50,100 ,200,500,1000,5000,10000,100000},
					{5,10,20,35 ,50,75,100,150,200,300},
					{4,5,6,7,   8,9,10,12,14,16},
					
					{5,10,20,35 ,50,75,100,150,200,300},
					{3,6,9,12 ,15,18,21,24,27,30},
					
					{5,15,30,50 ,75,100,150,200,250,300},
					{5,10,15,25 ,35,50,70,100,150,200},
					
					{15,35,60,90 ,120,140,170,200,250,300},
					{3,8,15,25 ,40,60,90,120,160,200},
					
					{2,4,8,16 ,24,32,64,128,256,512},
					{1,2,5,10 ,15,35,60,90,120,150},
					{5,10,20,35 ,50,75,100,150,200,300},

					{5,99,99,99 ,99,99,99,99,99,99},
					{2,99,99,99 ,99,99,99,99,99,99},
					{5,99,99,99 ,99,99,99,99,99,99},
					{1,99,99,99 ,99,99,99,99,99,99},
					{3,99,99,99 ,99,99,99,99,99,99},
					
		 }[type][step];		 
	}
	
	
	
	
	
	
	/**
	 * Same [type][step] layout as getAchMaxNum, with 22 rows; the values used here are 0, 1, 2, 3
	 * and 22. For example, getAchBonusType(0,3) gives 2.
	 */
	public static int getAchBonusType(int type , int step)
	{
		 return new int[][]{
			 		
					{2,2,2,2,2 , 2,2,2,2,2},
					{0,0,0,0,0 , 0,0,0,0,0},
					{22,22,22,22,22 , 22,22,22,22,22},

					{1,1,1,1,1 , 1,1,1,1,1},
					{1,1,1,1,1 , 1,1,1,1,1},
					{0,0,0,0,0 , 0,0,0,0,0},
					{2,2,2,2,2 , 2,2,2,2,2},
					{3,3,3,3,3 , 3,3,3,3,3},
					{3,3,3,3,3 , 3,3,3,3,3},
					{22,22,22,22,22 , 22,22,22,22,22},
					{3,3,3,3,3 , 3,3,3,3,3},
					{3,3,3,3,3 , 3,3,3,3,3},
					{0,0,0,0,0 , 0,0,0,0,0},

					{2,2,2,2,2 , 2,2,2,2,2},
					{22,22,22,22,22 , 22,22,22,22,22},
					{3,3,3,3,3 , 3,3,3,3,3},
					{2,2,2,2,2 , 2,2,2,2,2},

					{2,99,99,99,99 , 99,99,99,99,99},
					{22,99,99,99,99 , 99,99,99,99,99},
					{0,99,99,99,99 , 99,99,99,99,99},
					{3,99,99,99,99 , 99,99,99,99,99},
					{2,99,99,99,99 , 99,99,99,99,99},
					
		 }[type][step];		 		 
	}
	
	
	/**
	 * Pairs with getAchBonusType at the same [type][step]. For example, type 0 step 3 gives 300
	 * alongside bonus type 2.
	 */
	public static int getAchBonusNum(int type , int step)
	{
		 return new int[][]{
			 		
					{50,100,150,300,   600,1200,2000,3000,5000,10000},
					{1,2,3,4,   5,6,7,8,9,10},
					{100,150,200,400,   800,1600,2400,4800,9600,100000},

					{1,1,1,1,   2,2,2,3,3,5},
					{1,1,2,2,   4,4,6,6,8,10},
					{2,5,10,15,   30,50,75,100,200,500},
					{5,10,20,40,   60,100,200,300,500,1000},
					{5,10,20,40,   70,100,150,300,600,1000},
					{5,10,20,30,   40,60,80,100,150,200},
					{10,25,40,75,   100,150,200,400,600,800},
					{5,10,15,20,   25,35,50,80,120,160},
					{5,10,15,20,   25,35,50,80,120,160},
					{2,3,5,7,   9,11,13,17,19,23},

					{50,100,150,200,   250,300,350,400,450,500},
					{50,100,150,200,   250,300,350,400,450,500},
					{5,10,15,20,   25,30,35,40,45,50},
					{50,100,150,200,   250,300,350,400,450,500},
					
					{200,99,99,99 ,99,99,99,99,99,99},
					{200,99,99,99 ,99,99,99,99,99,99},
					{3,99,99,99 ,99,99,99,99,99,99},
					{10,99,99,99 ,99,99,99,99,99,99},
					{50,99,99,99 ,99,99,99,99,99,99},
					
		 }[type][step];		 		 
	}
	
	
	/**
	 * Stage indices are compared exactly against the world's list. For world 1, stages 9 and 19
	 * return true and stage 10 returns false. A worldidx outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static boolean isBossStage( int stageidx , int worldidx )
	{
		boolean bflag = false;
		
		int [][] stagetypedata = 
		{
			{14},
			{9,19},
			{9,19,29},
			{9,19,29,39},
			{9,19},
					
		};
		
		// A linear scan over at most four entries; it breaks on the first match.
		for( int i=0; i < stagetypedata[worldidx].length; i++)
		{
			if( stageidx == stagetypedata[worldidx][i] )
			{
				bflag = true;
				break;
			}
		}

		
		return bflag;
	}
	
	public static int getWorldMaxStageNum(int idx)
	{
		// In each world, the last listed index in isBossStage is this count minus one; world 2
		// allows 30 stages, and its last listed index is 29.
		return new int[]{15,20,30,40,20}[idx];
	}		
	
	public static int getWorldMaxSStageNum(int idx)
	{
		return new int[]{1,3,5,7,3}[idx];
	}	
	
	public static int getPointX(int idx, int step)
	{
		// idx selects a pair inside row step. For example, getPointX(2,0) reads index 4, which is
		// 189, and getPointY(2,0) reads index 5, which is 261.
		return stageposdata[step][idx*2+0];
	}	
	
	public static int getPointY(int idx, int step)
	{
		return stageposdata[step][idx*2+1];
	}		
	
	public static int getSPointX(int idx,int idx2 ,int step)
	{
		// The index is idx*6 + idx2*2. For example, getSPointX(1,0,0) reads index 6, which is 113,
		// and the matching Y reads index 7, which is 240.
		return stagepointpos[step][idx*6+0+idx2*2];
	}	
	
	public static int getSPointY(int idx,int idx2, int step)
	{
		return stagepointpos[step][idx*6+1+idx2*2];
	}		
	
	public static int getSSPointX(int idx,int idx2 ,int step)
	{
		// For example, getSSPointX(1,2,0) reads index 6+4 = 10, which is 405, and
		// getSSPointY(1,2,0) reads index 11, which is 977.
		return sspointpos[step][idx*6+0+idx2*2];
	}	
	
	public static int getSSPointY(int idx,int idx2, int step)
	{
		return sspointpos[step][idx*6+1+idx2*2];
	}
	
	
	public static int getSpecialPointX(int idx, int step)
	{
		// For example, getSpecialPointX(1,2) reads row 2 index 2, which is 413, and the matching Y
		// is 539.
		return sspointposdata[step][idx*2+0];
	}	
	
	public static int getSpecialPointY(int idx, int step)
	{
		return sspointposdata[step][idx*2+1];
	}

}
