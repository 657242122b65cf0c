/*
 * Shows a 64 by 64 reward tile made of an element background, an icon and a count, and writes the
 * reward into SaveData when it is set up. Init chooses the save setter, background and icon by
 * type and leaves the tile hidden. StartMove later shows the tile and brings it to the front.
 */
package com.ralrino.projectl9n.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.data.DataManager;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class Item extends Group implements Disposable,IBsuEventListener{
	//道具元件
	private Image back;
	private Image icon;
	private Label num;
	private int itype;//道具种类
	private boolean rare;//珍稀
	//道具名称
	private String itemname[]={
			"0_0_a1","1_0_a1","2_0_a1","3_0_a1",
			"0_1_a1","1_1_a1","2_1_a1","3_1_a1",
			"0_2_a1","1_2_a1","2_2_a1","3_2_a1",
			"0_3_a1","1_3_a1","2_3_a1","3_3_a1",
			"icon_goldpack","icon_jewelpack","icon_key","icon_luxkey",
			"crystal1","crystal2","crystal3","crystal4"
	};
	//等级背景
	private int etype[]={
			0,1,2,3,
			4,5,6,7,
			8,9,10,11,
			12,13,14,15,
			0,8,0,8,
			0,4,8,12
	};
	public Item(){
		this.setSize(64,64);
	}
	/**
	 * type must lie in 0..23, the length of itemname and etype; inum goes to the matching SaveData
	 * setter, and every type from 20 up goes to setUpgradePiecesNum.
	 */
	public void Init(int type,int inum){
		itype=type;
		//种类：0~15角色碎片，钱16，钻石17，一般钥匙18，黄金钥匙19，20起为强化材料
		if(type<16){
			SaveData.getInstance().setCharpiece(type, inum);
		}else{
			switch (type) {
			case 16:
				SaveData.getInstance().setGoldNum(inum);
				break;
			case 17:
				SaveData.getInstance().setJewelNum(inum);
				break;
			case 18:
				SaveData.getInstance().setKeyNum(inum);
				break;
			case 19:
				SaveData.getInstance().setGoldKeyNum(inum);
				break;
			default:
				SaveData.getInstance().setUpgradePiecesNum(inum);
				break;
			}
		}
		// etype maps the type to the element index passed to getElementAttr; the returned
		// attribute names the background region "back"+attr and marks the item rare when it is "a"
		// or "s".
		int entype=etype[type];
		TextureRegion region=FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, itemname[type]);//图标
		if(entype != -1){
			String attr=DataManager.getElementAttr(entype, 1);
			// Widgets are created on the first Init and reused on later calls by swapping
			// drawables, so one Item can be set up again.
			if(back==null){
				back=new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "back"+attr));
			}else{
				back.setDrawable(new TextureRegionDrawable(FuncTools.getTextureRegion(GameAssets.getInstance().pck_gameres, "back"+attr)));
			}
			if(attr.equals("a")||attr.equals("s")){
				rare=true;
			}else{
				rare=false;
			}
			back.setPosition(32,32,Align.center);
			// toBack only has an effect once back is already a child, on later calls, where it
			// keeps the background under the icon and count.
			back.toBack();
			this.addActor(back);
		}else{
			back.setVisible(false);
		}
		//内容
		if(icon==null){
			icon=new Image(region);
		}else{
			icon.setDrawable(new TextureRegionDrawable(region));
		}
		icon.setSize(region.getRegionWidth(), region.getRegionHeight());
		this.addActor(icon);
		icon.setOrigin(Align.center);
		icon.setPosition(32,32,Align.center);
		icon.setVisible(true);
		//个数
		if(num==null){
			num=WidgetFactory.getLabel(GameAssets.getInstance().detail_chipsnum,"x"+inum);
		}
		num.setText("x"+inum);
		num.setFontScale(0.65f, 0.75f);
		this.addActor(num);
		num.setSize(32, 16);
		// The count sits at the lower right of the tile, from x 36 and y 0, with a 32 by 16 size.
		num.setPosition(32+4, 0);
		// The tile stays hidden until StartMove.
		this.setVisible(false);
	}
	public boolean isChar(){
		// Types below 16 are the character pieces in Init's type list.
		return itype<16;
	}
	public int getType(){
		return itype;
	}
	public boolean getRareType(){
		// Reflects the background chosen by the last Init call.
		return rare;
	}
	public void StartMove(){
		//初始化
		this.setVisible(true);
		// Raises the tile above its siblings so it draws on top of them.
		this.toFront();//移动到最前端
	}
	public void setChg(){
		icon.setVisible(true);
	}
	public void Hide(){
		this.setVisible(false);
	}
	@Override
	public void notify(Object obj, String msg) {
		
	}
	@Override
	public void dispose() {
		clear();
	}
	@Override
	public void act(float delta) {
		super.act(delta);
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
}
