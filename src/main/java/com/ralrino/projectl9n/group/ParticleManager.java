/*
 * Holds one ParticlePoolHelper per visual effect, each built from an effect file path and the
 * directory of that effect's images. Field initializers build the single helpers, and the
 * constructor body, which runs after them, builds the five bullet helpers. Callers use the public
 * fields directly. clearParticle calls stopDraw on a fixed list of helpers without disposing them,
 * while dispose calls dispose on the helpers, and nothing in the class creates them again
 * afterwards.
 */
package com.ralrino.projectl9n.group;

import com.ralrino.projectl9n.tools.ParticlePoolHelper;

public class ParticleManager {
	/**
	 * Five slots indexed 0 to 4 stay null until the constructor body fills them, so no field
	 * initializer may reference them; both loops below use the literal 5, which has to match this
	 * length if slots are added.
	 */
	public ParticlePoolHelper[] bullet = new ParticlePoolHelper[5];	//炮弹爆炸粒子特效
	/**
	 * Each helper takes the effect file first and the directory holding that effect's images
	 * second.
	 */
	public ParticlePoolHelper clearelement = new ParticlePoolHelper("testres/particle/candyMatch.p" ,"testres/particle/"); //解锁新格子时粒子特效
	public ParticlePoolHelper bulletready = new ParticlePoolHelper("testres/particle/bulletready.p","testres/particle/");	//炮弹充能完毕时的特效
	/**
	 * Uses the same effect file as bulletready but is a separate instance, stopped and disposed
	 * through its own calls below.
	 */
	public ParticlePoolHelper skilltouch = new ParticlePoolHelper("testres/particle/bulletready.p","testres/particle/");	//新技能选中时的特效
	public ParticlePoolHelper skillready = new ParticlePoolHelper("testres/particle/newskillready.p","testres/particle/");	//新技能选中完毕的特效
	public ParticlePoolHelper round = new ParticlePoolHelper("testres/particle/superRound.p","testres/particle/");	//超级technozoo静止时的特效
	public ParticlePoolHelper press = new ParticlePoolHelper("testres/particle/pressEffect.p","testres/particle/");	//点击动画时粒子特效
	public ParticlePoolHelper energy = new ParticlePoolHelper("testres/particle/energyStar.p","testres/particle/");	//吃能量小星
	public ParticlePoolHelper enemydie = new ParticlePoolHelper("testres/particle/enemyDie.p","testres/particle/");	//怪物死亡
	public ParticlePoolHelper carchg = new ParticlePoolHelper("testres/particle/carchange.p","testres/particle/");		//换车粒子
	
	/**
	 * These helpers read from the effect subfolder, which is also passed to them as their image
	 * directory.
	 */
	public ParticlePoolHelper burning = new ParticlePoolHelper("testres/particle/effect/burning.p","testres/particle/effect/");	//烧伤粒子
	public ParticlePoolHelper frozen = new ParticlePoolHelper("testres/particle/effect/ice.p","testres/particle/effect/");	//冰冻粒子
	public ParticlePoolHelper gethp = new ParticlePoolHelper("testres/particle/effect/hprecovery.p","testres/particle/effect/");	//获得血粒子
	public ParticlePoolHelper atkup = new ParticlePoolHelper("testres/particle/effect/powerup.p","testres/particle/effect/");	//攻击提升粒子
	public ParticlePoolHelper slow = new ParticlePoolHelper("testres/particle/effect/frozen.p","testres/particle/effect/");	//移速提升粒子
	public ParticlePoolHelper thorn = new ParticlePoolHelper("testres/particle/effect/thorn.p","testres/particle/effect/");	//包围粒子
	public ParticlePoolHelper clean = new ParticlePoolHelper("testres/particle/effect/white3.p","testres/particle/effect/");	//白色消除效果
	public ParticlePoolHelper stun = new ParticlePoolHelper("testres/particle/effect/stun.p","testres/particle/effect/");	//昏迷粒子
	public ParticlePoolHelper redclear = new ParticlePoolHelper("testres/particle/effect/linkred.p","testres/particle/effect/");	//红色消除
	public ParticlePoolHelper blueclear = new ParticlePoolHelper("testres/particle/effect/linkblue.p","testres/particle/effect/");	//蓝色消除
	public ParticlePoolHelper yellowclear = new ParticlePoolHelper("testres/particle/effect/linkyellow.p","testres/particle/effect/");	//黄色消除
	public ParticlePoolHelper whiteclear = new ParticlePoolHelper("testres/particle/effect/linkwhite.p","testres/particle/effect/");	//白色消除
	public ParticlePoolHelper itemappear = new ParticlePoolHelper("testres/particle/itemapear.p","testres/particle/");	//个人仓库格子出现时的特效
	public ParticlePoolHelper lboxlight = new ParticlePoolHelper("testres/particle/luxchestlight.p","testres/particle/");	//豪华宝箱上的亮点
	public ParticlePoolHelper nboxlight = new ParticlePoolHelper("testres/particle/normalchestlight.p","testres/particle/");	//普通宝箱上的亮点
	public ParticlePoolHelper stagepoint = new ParticlePoolHelper("testres/particle/stagepointuse.p","testres/particle/");	//关卡界面使用关卡点数们粒子特效	
	public ParticlePoolHelper loginptl = new ParticlePoolHelper("testres/particle/dailystar.p","testres/particle/");	//回到标题登陆星星特效
	public ParticlePoolHelper starappear = new ParticlePoolHelper("testres/particle/starstar.p","testres/particle/");	//游戏开始前特效
	public ParticlePoolHelper mainlvup = new ParticlePoolHelper("testres/particle/levelupstar.p","testres/particle/");		//等级提升 Technozoo获得新能力
	public ParticlePoolHelper win2 = new ParticlePoolHelper("testres/particle/winparticle.p","testres/particle/");		//胜利粒子
	public ParticlePoolHelper win1 = new ParticlePoolHelper("testres/particle/winparticle2.p","testres/particle/");	//胜利粒子
	public ParticlePoolHelper firework = new ParticlePoolHelper("testres/particle/firework.p","testres/particle/");	//组合消除烟花
	/**
	 * This helper reads from the particle/light folder rather than the testres tree used by most
	 * of the others.
	 */
	public ParticlePoolHelper clight = new ParticlePoolHelper("particle/light/connectFx.p","particle/light");	//连接时光
	public ParticlePoolHelper bottleptl = new ParticlePoolHelper("testres/particle/bottleparticle.p","testres/particle");	//瓶子界面瓶子破裂粒子
	public ParticlePoolHelper nkeyptl = new ParticlePoolHelper("testres/particle/keyparticle.p","testres/particle");	//钥匙界面钥匙获得粒子
	public ParticlePoolHelper lkeyptl = new ParticlePoolHelper("testres/particle/luxkeyparticle.p","testres/particle");		//豪华钥匙界面钥匙获得粒子
	public ParticlePoolHelper point = new ParticlePoolHelper("testres/particle/selected.p","testres/particle");	//碰触地图点时的粒子框
	public ParticlePoolHelper newcharptl = new ParticlePoolHelper("testres/particle/getcharparticle.p","testres/particle");	//获得新角色时角色粒子
	public ParticlePoolHelper wallappear = new ParticlePoolHelper("testres/particle/wallappear.p","testres/particle");	//障碍物初次出现时粒子特效
	public ParticlePoolHelper matchcolor = new ParticlePoolHelper("testres/particle/matchcolor.p", "testres/particle");	//颜色匹配特效
	public ParticlePoolHelper powerptl = new ParticlePoolHelper("testres/particle/powercollect.p", "testres/particle");	//能量大星特效
	public ParticlePoolHelper levelup = new ParticlePoolHelper("testres/particle/levelup.p", "testres/particle");	//玩家等级提升
	public ParticlePoolHelper magic = new ParticlePoolHelper("testres/particle/magic.p", "testres/particle");	//神秘能力
	public ParticlePoolHelper byrus = new ParticlePoolHelper("testres/particle/byrus.p", "testres/particle");	//拜瑞斯能力
	/**
	 * Although it reads from the particle/bullet folder like the bullet slots, this helper is not
	 * in the bullet array, so the bullet loops skip it and it has its own stopDraw and dispose
	 * calls.
	 */
	public ParticlePoolHelper bombexplode = new ParticlePoolHelper("particle/bullet/newThreeExplode.p", "particle/bullet");	//组合中微弹汇聚特效
	public ParticlePoolHelper achieve = new ParticlePoolHelper("testres/particle/chengjiutishi.p","testres/particle");	//成就提示
	public ParticlePoolHelper poweratk = new ParticlePoolHelper("testres/particle/strike.p", "testres/particle");	//归属战队大屏幕攻击
	
	
	//构造函数 - 初始化炮弹粒子
    public ParticleManager() {
		// Fills the bullet slots in index order; this body runs after every field initializer
		// above, so the other helpers already exist at this point.
		bullet[0] = new ParticlePoolHelper("particle/bullet/newWeakBullet.p", "particle/bullet/");
		bullet[1] = new ParticlePoolHelper("particle/bullet/newThreeBullet.p", "particle/bullet/");
		bullet[2] = new ParticlePoolHelper("particle/bullet/newFireBullet.p", "particle/bullet/");
		bullet[3] = new ParticlePoolHelper("particle/bullet/newFourBullet.p", "particle/bullet/");
		bullet[4] = new ParticlePoolHelper("particle/bullet/newLimitedBullet.p", "particle/bullet/");
	}

	//-------------------------------
	//---          函 数          ---
	//-------------------------------
	
	//清除所有粒子
	public void clearParticle(){
		// Walks all five bullet slots, each filled by the constructor, so none is null here.
		for(int i = 0; i < 5; i++)
			bullet[i].stopDraw();
		// Only stopDraw is called here; the helpers stay in their fields and no dispose call is
		// made.
		carchg.stopDraw();
		slow.stopDraw();
		clearelement.stopDraw();
		bulletready.stopDraw();
		skilltouch.stopDraw();
		skillready.stopDraw();
		round.stopDraw();
		press.stopDraw();
		energy.stopDraw();
		enemydie.stopDraw();
		burning.stopDraw();
		frozen.stopDraw();
		atkup.stopDraw();
		gethp.stopDraw();
		thorn.stopDraw();
		clean.stopDraw();
		stun.stopDraw();
		redclear.stopDraw();
		blueclear.stopDraw();
		yellowclear.stopDraw();
		whiteclear.stopDraw();
		itemappear.stopDraw();
		lboxlight.stopDraw();
		nboxlight.stopDraw();
		loginptl.stopDraw();
		starappear.stopDraw();
		mainlvup.stopDraw();
		firework.stopDraw();
		win1.stopDraw();
		win2.stopDraw();
		clight.stopDraw();
		bottleptl.stopDraw();
		nkeyptl.stopDraw();
		lkeyptl.stopDraw();
		point.stopDraw();
		newcharptl.stopDraw();
		wallappear.stopDraw();
		matchcolor.stopDraw();
		powerptl.stopDraw();
		levelup.stopDraw();
		magic.stopDraw();
		byrus.stopDraw();
		bombexplode.stopDraw();
		achieve.stopDraw();
		poweratk.stopDraw();
	}
	
	public void dispose(){
		// Each bullet helper is stopped before it is disposed, the same stop-then-dispose order
		// used for most of the helpers below.
		for(int i = 0; i < 5; i++){
			bullet[i].stopDraw();
			bullet[i].dispose();
		}
		clearelement.stopDraw();
		clearelement.dispose();
		bulletready.stopDraw();
		bulletready.dispose();
		skilltouch.stopDraw();
		skilltouch.dispose();
		skillready.stopDraw();
		skillready.dispose();
		round.stopDraw();
		round.dispose();
		press.stopDraw();
		press.dispose();
		energy.stopDraw();
		energy.dispose();
		enemydie.stopDraw();
		enemydie.dispose();
		burning.stopDraw();
		burning.dispose();
		frozen.stopDraw();
		frozen.dispose();
		atkup.stopDraw();
		atkup.dispose();
		gethp.stopDraw();
		gethp.dispose();
		thorn.stopDraw();
		thorn.dispose();
		clean.stopDraw();
		clean.dispose();
		stun.stopDraw();
		stun.dispose();
		redclear.stopDraw();
		redclear.dispose();
		blueclear.stopDraw();
		blueclear.dispose();
		yellowclear.stopDraw();
		yellowclear.dispose();
		whiteclear.stopDraw();
		whiteclear.dispose();
		itemappear.stopDraw();
		itemappear.dispose();
		lboxlight.stopDraw();
		lboxlight.dispose();
		nboxlight.stopDraw();
		nboxlight.dispose();
		stagepoint.dispose();
		loginptl.stopDraw();
		loginptl.dispose();
		starappear.stopDraw();
		starappear.dispose();
		mainlvup.stopDraw();
		mainlvup.dispose();
		carchg.stopDraw();
		carchg.dispose();
		slow.stopDraw();
		slow.dispose();
		firework.dispose();
		win1.dispose();		win2.dispose();
		clight.dispose();
		bottleptl.dispose();
		nkeyptl.dispose();
		lkeyptl.dispose();
		point.dispose();
		newcharptl.stopDraw();
		newcharptl.dispose();
		wallappear.stopDraw();
		wallappear.dispose();
		matchcolor.stopDraw();
		matchcolor.dispose();
		powerptl.stopDraw();
		powerptl.dispose();
		levelup.stopDraw();
		levelup.dispose();
		magic.stopDraw();
		magic.dispose();
		byrus.stopDraw();
		byrus.dispose();
		bombexplode.stopDraw();
		bombexplode.dispose();
		// Both achieve and poweratk are stopped before either one is disposed.
		achieve.stopDraw();
		poweratk.stopDraw();
		achieve.dispose();
		poweratk.dispose();
	}
}
