/*
 * Lets the tween engine read and write animatable properties of a scene2d Actor, keyed by the
 * integer tween-type constants declared here. The engine calls getValues to capture start values
 * into its buffer and calls setValues on each update with interpolated ones. The count returned by
 * getValues tells the engine how many buffer slots each type uses.
 */
package com.ralrino.projectl9n.accessor;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

public class ActorAccessor implements TweenAccessor<Actor> {
	/**
	 * POS, CPOS and SCALE use two slots (x then y), and the other types use one. OSCALE drives
	 * both scale axes from the single x-scale value.
	 */
	public static final int ATT_POS = 0, ATT_CPOS = 1, ATT_SCALE = 2,
			ATT_ROTATION = 3, ATT_BLENDING = 4, ATT_OSCALE = 5;
	public static final int ATT_X = 6, ATT_Y = 7;
	@Override
	public int getValues(Actor target, int tweenType, float[] returnValues) {
		// Stays -1 for an unknown type, because no case matches it.
		int iReturnNum = -1;
		switch (tweenType) {
		case ATT_POS:
			returnValues[0] = target.getX();
			returnValues[1] = target.getY();
			iReturnNum = 2;
			break;
		case ATT_CPOS:
			returnValues[0] = target.getX(Align.center);
			returnValues[1] = target.getY(Align.center);
			iReturnNum = 2;
			break;
		case ATT_SCALE:
			returnValues[0] = target.getScaleX();
			returnValues[1] = target.getScaleY();
			iReturnNum = 2;
			break;
		case ATT_ROTATION:
			returnValues[0] = target.getRotation();
			iReturnNum = 1;
			break;
		case ATT_BLENDING:
			returnValues[0] = target.getColor().a;
			iReturnNum = 1;
			break;
		case ATT_OSCALE:
			returnValues[0] = target.getScaleX();
			iReturnNum = 1;
			break;
		case ATT_X:
			returnValues[0] = target.getX();
			iReturnNum = 1;
			break;
		case ATT_Y:
			returnValues[0] = target.getY();
			iReturnNum = 1;
			break;
		}
		return iReturnNum;
	}

	@Override
	public void setValues(Actor target, int tweenType, float[] returnValues) {
		switch (tweenType) {
		case ATT_POS:
			target.setPosition(returnValues[0], returnValues[1]);
			break;
		case ATT_CPOS:
			// Centering the origin makes later rotation and scaling pivot on the middle. Position
			// is then set by the center, so width 100 and value 300 put the left edge at 250.
			target.setOrigin(target.getWidth() / 2, target.getHeight() / 2);
			target.setPosition(returnValues[0], returnValues[1], Align.center);
			break;
		case ATT_SCALE:
			target.setScaleX(returnValues[0]);
			target.setScaleY(returnValues[1]);
			break;
		case ATT_ROTATION:
			target.setOrigin(target.getWidth() / 2, target.getHeight() / 2);
			target.setRotation(returnValues[0]);
			break;
		case ATT_BLENDING:
			target.setColor(target.getColor().r, target.getColor().g,
					target.getColor().b, returnValues[0]);
			break;
		case ATT_OSCALE:
			target.setScale(returnValues[0]);
			break;
		case ATT_X:
			target.setX(returnValues[0]);
			break;
		case ATT_Y:
			target.setY(returnValues[0]);
			break;
		}
	}

}
