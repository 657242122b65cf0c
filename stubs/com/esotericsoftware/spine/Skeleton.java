// Stand-in for the Spine 2.x runtime (not the real runtime): position, colour, skin and the bones' world
// transforms from their setup pose.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.SkeletonData.BoneData;
import com.esotericsoftware.spine.SkeletonData.Region;

public class Skeleton {
	final SkeletonData data;
	final Color color = new Color(1, 1, 1, 1);
	final Region[] attachments;
	/** Per bone: world x, y and the 2x2 world matrix a, b, c, d. */
	final float[] worldX, worldY, a, b, c, d;
	float x, y;

	public Skeleton (SkeletonData data) {
		this.data = data;
		attachments = new Region[data.slots.size];
		int n = data.bones.size;
		worldX = new float[n];
		worldY = new float[n];
		a = new float[n];
		b = new float[n];
		c = new float[n];
		d = new float[n];
		attach(null);
		updateWorldTransform();
	}

	public void setPosition (float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX () {
		return x;
	}

	public float getY () {
		return y;
	}

	public void setColor (Color color) {
		this.color.set(color);
	}

	public void setSkin (String skinName) {
		ObjectMap<String, Region> skin = data.skins.get(skinName);
		if (skin == null) throw new IllegalArgumentException("Skin not found: " + skinName);
		attach(skin);
	}

	/** Each slot shows its setup attachment from the skin, else from the default skin. */
	private void attach (ObjectMap<String, Region> skin) {
		ObjectMap<String, Region> defaultSkin = data.skins.get("default");
		for (int i = 0; i < attachments.length; i++) {
			String key = i + ":" + data.slots.get(i).attachment;
			Region region = skin == null ? null : skin.get(key);
			if (region == null && defaultSkin != null) region = defaultSkin.get(key);
			attachments[i] = region;
		}
	}

	public void updateWorldTransform () {
		for (int i = 0; i < data.bones.size; i++) {
			BoneData bone = data.bones.get(i);
			float cos = MathUtils.cosDeg(bone.rotation), sin = MathUtils.sinDeg(bone.rotation);
			float la = cos * bone.scaleX, lb = -sin * bone.scaleY, lc = sin * bone.scaleX, ld = cos * bone.scaleY;
			int p = bone.parent;
			if (p < 0) {
				worldX[i] = bone.x;
				worldY[i] = bone.y;
				a[i] = la;
				b[i] = lb;
				c[i] = lc;
				d[i] = ld;
			} else {
				worldX[i] = worldX[p] + a[p] * bone.x + b[p] * bone.y;
				worldY[i] = worldY[p] + c[p] * bone.x + d[p] * bone.y;
				a[i] = a[p] * la + b[p] * lc;
				b[i] = a[p] * lb + b[p] * ld;
				c[i] = c[p] * la + d[p] * lc;
				d[i] = c[p] * lb + d[p] * ld;
			}
		}
	}
}
