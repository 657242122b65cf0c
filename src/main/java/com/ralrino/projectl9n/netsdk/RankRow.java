/*
 * Builds one leaderboard row as a scene2d table. Its columns appear in the order addRank, addName
 * and addScore are called, taking 20, 40 and 40 percent of the row width.
 */
package com.ralrino.projectl9n.netsdk;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

class RankRow extends Table{
	
	private int rank=0;//排名
	private Image head=null;//头像
	private String name="";//昵称
	private int score=0;//分数
	private Array<Texture> equips = new Array<Texture>();//装备
	private Image button=null;
	private Image background=null;
	/**
	 * Each column has its own style so the three fonts can differ. The style's font is set before
	 * its label is built.
	 */
	private Label.LabelStyle ls_rank = new Label.LabelStyle();
	private Label.LabelStyle ls_name = new Label.LabelStyle();
	private Label.LabelStyle ls_score= new Label.LabelStyle();
	

	public RankRow() {
		super();
	}
	
	/**
	 * The background is added as a plain child actor rather than a table cell, so the table layout
	 * does not size or place it.
	 */
	public void setBackground(TextureRegion t){
		if(t!=null){
			background=new Image(t);
			this.addActor(background);
		}
	}
	
	public void addRank(int r,BitmapFont bf){
		this.rank=r;
		this.ls_rank.font=bf;
		Label label =new Label("",ls_rank);
		label.setAlignment(Align.center);
		label.setText(String.valueOf(rank));
		// Width follows the row's own width, so a 500-pixel row gives a 100-pixel rank column.
		this.add(label).width(Value.percentWidth(0.2f, this)).center();
	}
	
	public void addName(String n,BitmapFont bf,Color co){
		this.name=n;
		ls_name.font=bf;
		Label l_name =new Label("",ls_name);
		l_name.setColor(co);
		l_name.setText(name);
		this.add(l_name).center().width(Value.percentWidth(0.4f, this));
	}
	
	
	public void addScore(int s,BitmapFont bf){
		this.score=s;
		ls_score.font=bf;
		Label l_score=new Label("",ls_score);
		l_score.setAlignment(Align.center);
		l_score.setText(String.valueOf(score));
		this.add(l_score).width(Value.percentWidth(0.4f, this)).center();
	}
	
}
