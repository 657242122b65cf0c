// Stand-in for the Spine 2.x runtime (not the real runtime): what SkeletonJson read from a skeleton file.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class SkeletonData {
	static class BoneData {
		int parent = -1;
		float x, y, rotation, scaleX = 1, scaleY = 1;
	}

	static class SlotData {
		int bone;
		String attachment;
	}

	static class Region {
		TextureRegion region;
		float x, y, width, height;
	}

	static class Anim {
		float duration;
		final Array<Event> events = new Array<Event>();
	}

	final Array<BoneData> bones = new Array<BoneData>();
	final Array<SlotData> slots = new Array<SlotData>();
	/** Skin name to ("slotIndex:attachmentName" to region attachment). */
	final ObjectMap<String, ObjectMap<String, Region>> skins = new ObjectMap<String, ObjectMap<String, Region>>();
	final ObjectMap<String, EventData> events = new ObjectMap<String, EventData>();
	final ObjectMap<String, Anim> animations = new ObjectMap<String, Anim>();
}
