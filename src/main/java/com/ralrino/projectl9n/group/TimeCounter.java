/*
 * Counts a given number of seconds down to zero on an LED-style label and raises timeup when it
 * gets there. Init sets the time and shows the counter, act subtracts frame time unless paused,
 * and Clear hides it and resets the text.
 */
package com.ralrino.projectl9n.group;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.ralrino.projectl9n.func.FuncTools;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.WidgetFactory;

public class TimeCounter extends Group implements Disposable, IBsuEventListener{
    //背景板子
    private Image backboard = new Image( FuncTools.getTextureRegion( GameAssets.getInstance().pck_uires, "ledcountback"));
    //时间数字
    private Label timelb = WidgetFactory.getLabel( GameAssets.getInstance().type_lednum,"");
    //时间
    private float time = 0;
    //暂停标记
    private boolean pauseflag = false;

    public TimeCounter(){
        addActor(backboard);
        addActor(timelb);
        // The group, the label and the rotation origin all take the background's size, so the text
        // is centred on the board.
        setSize(backboard.getWidth(),backboard.getHeight());
        timelb.setSize(backboard.getWidth(),backboard.getHeight());
        timelb.setAlignment(Align.center);
        timelb.setOrigin(Align.center);
        setOrigin(Align.center);

        setVisible(false);
    }

    //开始显示
    public void Init(float t){
        time = t;
        pauseflag = false;
        // Whole seconds mod 60 and minutes mod 100, each printed as two digits: 125.7 gives 5 and
        // 2, shown as 02:05.
        int ff = (int)time%60;
        int ss = ((int) (time/60.0f))%100;
        timelb.setText("" + ss / 10 + ss % 10 + ":" + ff/10 + ff%10);
        setVisible(true);
    }
    //完全重置
    public void Clear(){
        // Leaves pauseflag as it is; Init is what resets it.
        setVisible(false);
        time = 0;
        timelb.setText("00:00");
    }
    //暂停
    public void setPause(boolean flag){
        pauseflag = flag;
    }

    /**
     * Empty; timeup reaches listeners only through a subclass override.
     */
    @Override
    public void notify(Object reason, String eventCode) {

    }

    @Override
    public void dispose() {

    }
    @Override
    public void act(float delta) {
        super.act(delta);
        if(!pauseflag){
            // The time>0 check raises timeup once, on the frame that reaches zero, and the clamp
            // keeps the label from showing a negative value.
            if(time>0){
                time -= delta;
                if(time<=0){
                    time = 0;
                    notify(null,"timeup");
                }
            }
            // The label is refreshed on every unpaused frame, so pausing also freezes the shown
            // value.
            int ff = (int)time%60;
            int ss = ((int) (time/60f))%100;
            timelb.setText("" + ss / 10 + ss % 10 + ":" + ff/10 + ff%10);
        }
    }


}
