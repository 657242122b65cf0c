/*
 * Draws a pie slice of a region. The sweep runs from 90 degrees down by 3.6 degrees per percent
 * and is cut at the angles of the actor's corners. Each piece is therefore a triangle from the
 * centre to two points on the same edge, sent to the batch as a quad whose last vertex repeats the
 * third.
 */
package com.ralrino.projectl9n.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

/**
 * Cooldown wipe: draws the given share (0-100) of the region as a clockwise sector from 12 o'clock.
 */
public class TestColdDown extends Actor implements Disposable {
	private TextureRegion region;
	private float percentage;
	/**
	 * Four vertices of five floats each: x, y, packed colour, u, v, the layout the batch's draw
	 * with a vertex array takes.
	 */
	private float[] verts = new float[20];

	public TestColdDown(TextureRegion region) {
		this.region = region;
	}

	/**
	 * Sizes the actor to the region and empties the slice; draw uses the actor's size, not the
	 * region's.
	 */
	public void setInit() {
		setSize(region.getRegionWidth(), region.getRegionHeight());
		percentage = 0;
	}

	public void setPercentage(float p) {
		percentage = MathUtils.clamp(p, 0, 100);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color c = getColor();
		float color = Color.toFloatBits(c.r, c.g, c.b, c.a * parentAlpha);
		// For 100x100 the corner angle is 45, giving cuts at 45, -45, -135 and -225.
		float corner = MathUtils.atan2(getHeight(), getWidth()) * MathUtils.radDeg;
		float[] corners = { corner, -corner, corner - 180, -corner - 180 };
		// At 25 percent end is 0. The first piece runs from 90 to 45, the only corner between
		// them, and the second runs from 45 to 0, where the loop stops. At 0 percent end is 90 and
		// nothing is drawn.
		float end = 90 - 3.6f * percentage;
		float a = 90;
		while (a > end) {
			float next = end;
			for (float k : corners)
				if (k < a && k > next) next = k;
			setVertex(0, 90, true, color);
			setVertex(5, a, false, color);
			setVertex(10, next, false, color);
			setVertex(15, next, false, color);
			batch.draw(region.getTexture(), verts, 0, 20);
			a = next;
		}
	}

	/** Writes the centre, or the edge point in direction angle, as vertex data at offset i. */
	private void setVertex(int i, float angle, boolean centre, float color) {
		float w = getWidth() / 2, h = getHeight() / 2;
		float dx = MathUtils.cosDeg(angle), dy = MathUtils.sinDeg(angle);
		// Scales the unit direction to the nearer edge, vertical or horizontal. A near-zero
		// component counts as infinitely far. For 100x60 at 90 degrees, dx is about 0, so s = 30
		// and the point is (50, 60), the top middle.
		float s = centre ? 0 : Math.min(Math.abs(dx) < 1e-6f ? Float.MAX_VALUE : w / Math.abs(dx),
				Math.abs(dy) < 1e-6f ? Float.MAX_VALUE : h / Math.abs(dy));
		float px = w + dx * s, py = h + dy * s;
		verts[i] = getX() + px;
		verts[i + 1] = getY() + py;
		verts[i + 2] = color;
		verts[i + 3] = region.getU() + (region.getU2() - region.getU()) * px / getWidth();
		// v runs from V2 at the bottom to V at the top, because y grows upward while the region's
		// v grows downward.
		verts[i + 4] = region.getV2() + (region.getV() - region.getV2()) * py / getHeight();
	}

	/** Owns nothing: the region's texture belongs to the shared atlas. */
	@Override
	public void dispose() {
	}
}
