/*
 * Lets the tween engine animate a Camera's position. Only the XY type reads or writes anything,
 * moving position.x and position.y.
 */
package com.ralrino.projectl9n.accessor;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Camera;

public class CameraAccessor implements TweenAccessor<Camera>{
	public static final int XY = 2;
	public static final int Zoom = 1;
	public static final int ROTATION_X = 4;
	public static final int ROTATION_Y = 5;
	public static final int ROTATION_Z = 3;
	@Override
	public int getValues(Camera target, int tweenType, float[] returnValues) {
		int returnNum = 1;
		switch (tweenType) {
		// There is no break here, so control falls into the Zoom case's break and returnNum stays
		// 2.
		case XY:
			returnValues[0] = target.position.x;
			returnValues[1] = target.position.y;
			returnNum = 2;
		case Zoom:
			break;
		case ROTATION_X:
			break;
		case ROTATION_Y:
			break;
		case ROTATION_Z:
			break;
		// An unknown type fails the assertion when assertions are enabled. Otherwise it returns
		// -1, and setValues likewise ignores it.
		default:
			assert false;
			returnNum = -1;
			break;
		}
		return returnNum;
	}

	@Override
	public void setValues(Camera target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case XY:
			target.position.x = newValues[0];
			target.position.y = newValues[1];
			break;
		case Zoom:
			break;
		case ROTATION_X:
			break;
		case ROTATION_Y:
			break;
		case ROTATION_Z:
			break;
		default:
			assert false;
			break;
		}
	}

}
