/*
 * Lets the tween engine animate a Sprite's position, center, scale, rotation and alpha through
 * integer tween types. getValues fills the engine's buffer and returns how many slots the type
 * uses, defaulting to two. setValues applies the interpolated values back to the sprite.
 */
package com.ralrino.projectl9n.accessor;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class SpriteAccessor implements TweenAccessor<Sprite> {

	public static final int POS_XY = 1;
	public static final int CPOS_XY = 2;
	public static final int SCALE_XY = 3;
	public static final int ROTATION = 4;
	public static final int BLENDING = 5;
	public static final int ROTATION_CPOS_XY = 6;

	@Override
	public int getValues(Sprite target, int tweenType, float[] returnValues) {
		int returnNum = 2;
		switch (tweenType) {
		case POS_XY:
			returnValues[0] = target.getX();
			returnValues[1] = target.getY();
			break;
		// The center is the corner plus half the size, ignoring scale and rotation, so x 10 and
		// width 40 give 30. setValues subtracts the same half, which keeps the two methods
		// inverse.
		case CPOS_XY:
			returnValues[0] = target.getX()+target.getWidth()/2;
			returnValues[1] = target.getY()+target.getHeight()/2;
			break;
		case SCALE_XY:
			returnValues[0] = target.getScaleX();
			returnValues[1] = target.getScaleY();
			break;
		case ROTATION:
			returnValues[0] = target.getRotation();
			returnNum = 1;
			break;
		// Reads the same rotation as ROTATION. The only difference is in setValues, which first
		// moves the origin to the sprite's center so it spins in place.
		case ROTATION_CPOS_XY:
			returnValues[0] = target.getRotation();
			returnNum = 1;
			break;
		case BLENDING:
			returnValues[0] = target.getColor().a;
			returnNum = 1;
			break;
		default:
			returnNum = -1;
			break;
		}
		return returnNum;
	}

	@Override
	public void setValues(Sprite target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case POS_XY:
				target.setPosition(newValues[0], newValues[1]);
				break;
			case CPOS_XY:
				target.setPosition(newValues[0]-target.getWidth()/2, newValues[1]-target.getHeight()/2);
				break;
			case SCALE_XY:
				target.setScale(newValues[0], newValues[1]);
				break;
			case ROTATION:
				target.setRotation(newValues[0]);
				break;
			case ROTATION_CPOS_XY:
				target.setOrigin(target.getWidth()/2, target.getHeight()/2);
				target.setRotation(newValues[0]);
				break;
			case BLENDING:
				// Only alpha is replaced, and the red, green and blue channels are kept.
				Color c = target.getColor();
				c.set(c.r, c.g, c.b, newValues[0]);
				target.setColor(c);
				break;
		}
		
	}

}
