// Stand-in for the Spine 2.x runtime (not the real runtime): draws each slot's region attachment as a plain quad.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.SkeletonData.Region;

public class SkeletonRenderer {
	/** Draws in slot order, centred on the bone's world position plus the attachment offset, tinted by the skeleton's
	 * colour only (the batch colour is ignored and restored). */
	public void draw (Batch batch, Skeleton skeleton) {
		float batchColor = batch.getPackedColor();
		batch.setColor(skeleton.color);
		for (int i = 0; i < skeleton.attachments.length; i++) {
			Region r = skeleton.attachments[i];
			if (r == null) continue;
			int bone = skeleton.data.slots.get(i).bone;
			float x = skeleton.x + skeleton.worldX[bone] + skeleton.a[bone] * r.x + skeleton.b[bone] * r.y;
			float y = skeleton.y + skeleton.worldY[bone] + skeleton.c[bone] * r.x + skeleton.d[bone] * r.y;
			batch.draw(r.region, x - r.width / 2, y - r.height / 2, r.width, r.height);
		}
		batch.setPackedColor(batchColor);
	}
}
