/*
 * Builds a full-screen 480×800 world picker: ten stacked wall images in a vertically scrollable
 * pane centred on screen, with every entry from index 2 on tinted grey to look locked. A Table
 * behind the pane holds the background board. The touch listener only logs touches.
 */
package com.ralrino.projectl9n.group;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;

public class WorldMenu extends Group implements Disposable,IBsuEventListener {
	private Image menuback;
	private Table imgtbl;
	private ScrollPane sp;
	
	private Image[] worldimg = new Image[10];
	private Image[] lockcover = new Image[10];
	
	private Image blackback;
	private Image back;
	private Group tgp;

	public WorldMenu() {
		blackback = new Image(GameAssets.getInstance().blackback);
		blackback.setColor(1,1,1,0.75f);
		blackback.setBounds(0,0,480,800);
		
		tgp = new Group();
		setBounds(0, 0, 480, 800);
		// The content is 96 pixels tall per entry for ten entries; each image is 92 tall, leaving
		// a 4-pixel gap.
		tgp.setSize(256,96*10);
		// 背景
		back = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "winboard"));

   		for(int i=0;i<10;i++){
       		worldimg[i] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "wall"));
       		lockcover[i] = new Image(FuncTools.getTextureRegion(GameAssets.getInstance().pck_uires, "wall"));
       		
       		worldimg[i].setSize(248,92);
       		lockcover[i].setSize(248,92);
       		
       		// Entry 0 is placed at the top (y 912) and entry 9 at the bottom (y 48), so the list
       		// reads downward.
       		worldimg[i].setPosition(128,48+96*(9-i),Align.center);
       		lockcover[i].setPosition(128,48+96*(9-i),Align.center);
       		
       		if(i>1)lockcover[i].setColor(0.5f, 0.5f, 0.5f, 1);
       		
       		tgp.addActor(worldimg[i]);
       		tgp.addActor(lockcover[i]);
   		}
    	imgtbl = new Table();
    	// 544 pixels tall; the pane uses the same size, so the background and list line up.
    	imgtbl.setSize(256,816-272);
    	imgtbl.add(back);
    	sp = new ScrollPane(tgp);

    	sp.setSize(256,816-272);
    	sp.setPosition(240,400,Align.center);
    	addActor(imgtbl);
    	addActor(sp);
    	
    	sp.setForceScroll(true, true);
    	
    	addListener(new InputListener(){
    		@Override
    		public boolean touchDown(InputEvent event, float x, float y, int pointer,
    				int button) {
    			System.out.println("touch world menu");
    			return super.touchDown(event, x, y, pointer, button);
    		}
    	});

    	// Layout runs first so the pane knows its maximum scroll before setScrollY uses it.
    	// updateVisualScroll then jumps straight to that position instead of easing toward it.
    	sp.layout();
    	sp.setScrollY(256);
    	sp.updateVisualScroll();
    	sp.toFront();
	}

	@Override
	public void act(float delta) {
		super.act(delta);

	}

	@Override
	public void notify(Object object, String event) {

	}

	@Override
	public void dispose() {

	}

}
