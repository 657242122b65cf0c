/*
 * Shows and times the player's combo through a digit counter, a "combohit" image, a shrinking time
 * bar and a score multiplier label. addComboNum raises combonum, records the best count as
 * achievement 10, resets a 5 second window and calls freshCombo. freshCombo redraws the digits
 * through setComboInfo and restarts a pop-and-fade tween timeline. act advances the tweens and
 * drains the window, narrowing the bar; when the window runs out, the combo resets to zero and
 * "comboclear" is raised. Pause freezes both the tweens and the countdown until Resume.
 */
package com.ralrino.projectl9n.group;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.accessor.ActorAccessor;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

/**
 * <p>
 * ClassName:ComboGroup
 * </p>
 * 连击群组类
 * <p>
 * Description:主要功能为游戏中的连击提供支持，处理连击数的显示和连击时间计数等功能
 * </p>
 */
public class ComboGroup extends Group implements Disposable, IBsuEventListener
{

	/**
	 * Running combo count; the digits shown are combonum - 1, so a single hit displays nothing.
	 */
	private int combonum;
	/**
	 * Index 0 holds the "combohit" image, and indices 1 to 3 show the hundreds, tens and ones
	 * digits.
	 */
	private Image numimg[];
	private Image timestep;
	private Image timebackboard;
	/**
	 * This is the region behind timestep; act narrows it to crop the bar.
	 */
	private TextureRegion timeregion;
	private TweenManager manager;
	private Group numgroup;
	private Label rate;
	private Timeline timeline;
	/**
	 * While this is true, act neither updates tweens nor counts down combotime.
	 */
	private boolean pauseflag;
	/**
	 * Seconds left in the combo window, reset to 5 on each hit.
	 */
	private float combotime;

	/**
	 * <p>
	 * 构造函数 ComboGroup.
	 * </p>
	 * 
	 */
	public ComboGroup()
	{
		numimg = new Image[4];
		timeregion = new TextureRegion();
		manager = new TweenManager();
		numgroup = new Group();
		Tween.registerAccessor(Group.class, new ActorAccessor());
		timeline = Timeline.createSequence();
		for (int i = 0; i < 4; i++)
		{
			numimg[i] = new Image();
			numgroup.addActor(numimg[i]);

		}
		this.addActor(numgroup);
		// Scene2d's addActor removes an actor from its previous parent, so numimg[0] moves out of
		// numgroup and is not scaled along with the digits.
		this.addActor(numimg[0]);
		timeregion = FuncTools.getTextureRegion(
				GameAssets.getInstance().pck_uires, "comboBar");
		timestep = new Image(timeregion);
		timebackboard = new Image(FuncTools.getTextureRegion(
				GameAssets.getInstance().pck_uires, "comboBarBack"));
		timebackboard.setPosition(-24, 0);
		this.addActor(timebackboard);
		this.addActor(timestep);
		numimg[0].setDrawable(new TextureRegionDrawable(FuncTools
				.getTextureRegion(GameAssets.getInstance().pck_uires,
						"combohit")));
		rate = WidgetFactory.getLabel(GameAssets.getInstance().game_scorebonus, "");
		rate.setPosition(32, -4);
		this.setVisible(false);
		pauseflag = false;
	}

	/**
	 * <p>
	 * 函数名: addComboNum.
	 * </p>
	 * <p>
	 * 函数功能: 添加连击数.
	 * </p>
	 * 
	 * @param num
	 *            num 添加连击数
	 */
	public void addComboNum(int num)
	{

		this.combonum += num;
		int inum = combonum - 1;
		// 记录最大连击数
		if (combonum >= SaveData.getInstance().getAchieveNum(10))
			SaveData.getInstance().makeAchieveNum(10, combonum);

		// A combo of one or less keeps the group hidden, so the display starts from the second
		// hit.
		if (inum < 1)
			this.setVisible(false);
		else
		{
			this.setVisible(true);
			if (this.combonum < 0)
				this.combonum = 0;

			// For example, combonum 25 gives frate 1.25 and the text "Score x 1.25", built digit
			// by digit from frate, frate*10 and frate*100, each taken modulo 10.
			float frate = 1 + combonum / 100f;

			rate.setText("Score x " + (int) frate % 10 + "."
					+ (int) (frate * 10) % 10 + (int) (frate * 100) % 10 + "");
			rate.setFontScale(0.7f);

			numimg[0].setSize(78, 30);
			combotime = 5;
			// Raises "excellent" at 10, 15, 20 and every further multiple of 5.
			if (combonum >= 10 && combonum % 5 == 0)
				notify(null, "excellent");
			numgroup.setScale(1.5f);

			freshCombo();
		}
	}

	public void Pause()
	{
		pauseflag = true;
		this.setVisible(false);
	}

	public void Resume()
	{
		pauseflag = false;
		// The group reappears only if the combo window had time left when it was paused.
		this.setVisible(combotime > 0);
	}

	/**
	 * <p>
	 * 函数名: getComboRate.
	 * </p>
	 * <p>
	 * 函数功能: 获取连击率.
	 * </p>
	 * 
	 * @return
	 */
	public float getComboRate()
	{
		return 1;
	}

	/**
	 * <p>
	 * 函数名: freshCombo.
	 * </p>
	 * <p>
	 * 函数功能: 刷新连击信息.
	 * </p>
	 */
	public void freshCombo()
	{
		setComboInfo();
		// Killing the old tweens lets each hit restart the timeline from the beginning, and the
		// colour reset undoes any fade left over from the previous timeline.
		manager.killAll();
		this.setVisible(true);
		this.setColor(1, 1, 1, 1);
		numimg[0].toFront();
		timebackboard.toBack();
		// numgroup's type 5 value goes to 1.5 in 0.05 s and back to 1 in 0.15 s, then after a 2 s
		// hold this group's type 4 value goes to 0 over 3 s, giving 5.2 s in all.
		Timeline.createSequence()
				.push(Tween.to(numgroup, 5, 0.05f).target(1.5f))
				.push(Tween.to(numgroup, 5, 0.15f).target(1f))
				.pushPause(2f)
				.push(Tween.to(this, 4, 3f).target(0))
				.start(manager);

	}

	/**
	 * <p>
	 * 函数名: setComboInfo.
	 * </p>
	 * <p>
	 * 函数功能:设置连击显示.
	 * </p>
	 */
	public void setComboInfo()
	{
		// For example, combonum 43 gives inum 42 and digits {0,4,2}, so the hundreds image is
		// hidden, tens shows 4 and ones shows 2.
		int inum = combonum - 1;
		int num = 0;
		int combo[] = new int[3];
		{
			combo[0] = (inum / 100) % 10;
			combo[1] = (inum / 10) % 10;
			combo[2] = (inum / 1) % 10;
		}
		{
			// num counts the digits already shown, so leading zeros are hidden but inner zeros
			// stay visible; for example, inum 105 shows 1, 0 and 5.
			if (combo[0] == 0)
				numimg[1].setVisible(false);
			else
			{
				num++;
				// Each digit indexes the list of "combo" regions, so that list needs frames for
				// the digits 0 to 9.
				numimg[1].setDrawable(new TextureRegionDrawable(
						(TextureRegion) (FuncTools.getTextureRegions(
								GameAssets.getInstance().pck_uires, "combo")
								.get(combo[0]))));
				numimg[1].setSize(48, 56);
				numimg[1].setVisible(true);
			}
			if (combo[1] == 0 && num == 0)
				numimg[2].setVisible(false);
			else
			{
				num++;
				numimg[2].setDrawable(new TextureRegionDrawable(
						(TextureRegion) (FuncTools.getTextureRegions(
								GameAssets.getInstance().pck_uires, "combo")
								.get(combo[1]))));
				numimg[2].setSize(48, 56);
				numimg[2].setVisible(true);
			}
			if (combo[2] == 0 && num == 0)
				numimg[3].setVisible(false);
			else
			{
				num++;
				numimg[3].setDrawable(new TextureRegionDrawable(
						(TextureRegion) (FuncTools.getTextureRegions(
								GameAssets.getInstance().pck_uires, "combo")
								.get(combo[2]))));
				numimg[3].setSize(48, 56);
				numimg[3].setVisible(true);

			}
		}
		{
			TextureRegion barrg = FuncTools.getTextureRegion(
					GameAssets.getInstance().pck_uires, "comboBar");
			float length2 = barrg.getRegionWidth();
			float height = barrg.getRegionHeight();
			// Restores the bar to full width, and act narrows it later.
			timeregion.setRegion(barrg.getRegionX(), barrg.getRegionY(),
					(int) length2, (int) height);
			timestep.setSize(length2, height);
			timestep.setPosition(0, 0);
			numimg[0].setPosition(96, 10);
			numimg[1].setPosition(0, 10);
			numimg[2].setPosition(48, 10);
			numimg[3].setPosition(96, 10);
			numgroup.setSize(96f + 48f, 60f);
			// numgroup is 144 wide and placed at x -48, which puts its right edge at 96; with its
			// origin on the right, scaling grows it leftward from that edge.
			numgroup.setPosition(96f - numgroup.getWidth(), 0f);
			this.setSize(144f + 96f, 60f);
			this.setPosition(272f, 576f);
			numgroup.setOrigin(Align.right);
			this.toFront();
		}
	}

	/**
	 * <p>
	 * 函数名: ClearData.
	 * </p>
	 * <p>
	 * 函数功能: 清除数据.
	 * </p>
	 */
	public void ClearData()
	{
		manager.killAll();
		this.setVisible(false);
		combonum = 0;
		pauseflag = false;
	}

	public int getComboNum()
	{
		return combonum;
	}

	@Override
	public void notify(Object object, String event)
	{

	}

	@Override
	public void dispose()
	{

		this.clear();
		// The timeline built in the constructor is never started, so it is freed directly, which
		// returns it to the tween pool.
		timeline.free();
		manager.killAll();
	}

	public void act(float delta)
	{
		super.act(delta);
		if (!pauseflag)
		{
			manager.update(delta);
			// The countdown runs only while time remains, so once it reaches zero act leaves the
			// bar alone until the next hit resets combotime.
			if (combotime > 0)
			{

				combotime -= delta;

				// On expiry the combo ends: the group hides, the count resets and "comboclear" is
				// raised.
				if (combotime <= 0)
				{
					combotime = 0;
					this.setVisible(false);
					combonum = 0;
					notify(null, "comboclear");
				}
				{
					TextureRegion rg = FuncTools.getTextureRegion(
							GameAssets.getInstance().pck_uires, "comboBar");
					// The bar width is the remaining fraction of the 5 s window; for example, 2.5
					// s left on a 200 px region gives 100 px. Because timestep was built from
					// timeregion, reshaping the region crops what is drawn.
					float length2 = combotime / 5f * rg.getRegionWidth();
					timeregion.setRegion(rg.getRegionX(), rg.getRegionY(),
							(int) length2, (int) rg.getRegionHeight());
					timestep.setSize(length2, rg.getRegionHeight());
					timestep.setPosition(-24, 2);
				}

			}
		}

	}
}
