// Stand-in for the Spine 2.x runtime (not the real runtime): reads bones, slots, region attachments of skins, events
// and animation durations and event keys from a Spine 2.x skeleton JSON file.
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.SkeletonData.Anim;
import com.esotericsoftware.spine.SkeletonData.BoneData;
import com.esotericsoftware.spine.SkeletonData.Region;
import com.esotericsoftware.spine.SkeletonData.SlotData;

public class SkeletonJson {
	private final TextureAtlas atlas;

	public SkeletonJson (TextureAtlas atlas) {
		this.atlas = atlas;
	}

	public SkeletonData readSkeletonData (FileHandle file) {
		// Bone lengths, slot colours, IK constraints and draw order are not read here, and there
		// is no scale, unlike the real SkeletonJson.
		JsonValue root = new JsonReader().parse(file);
		SkeletonData data = new SkeletonData();
		Array<String> boneNames = new Array<String>(), slotNames = new Array<String>();
		for (JsonValue b = child(root, "bones"); b != null; b = b.next) {
			BoneData bone = new BoneData();
			String parent = b.getString("parent", null);
			if (parent != null) bone.parent = index(boneNames, parent, "Parent bone");
			bone.x = b.getFloat("x", 0);
			bone.y = b.getFloat("y", 0);
			bone.rotation = b.getFloat("rotation", 0);
			bone.scaleX = b.getFloat("scaleX", 1);
			bone.scaleY = b.getFloat("scaleY", 1);
			boneNames.add(b.getString("name"));
			data.bones.add(bone);
		}
		for (JsonValue s = child(root, "slots"); s != null; s = s.next) {
			SlotData slot = new SlotData();
			slot.bone = index(boneNames, s.getString("bone"), "Slot bone");
			slot.attachment = s.getString("attachment", null);
			slotNames.add(s.getString("name"));
			data.slots.add(slot);
		}
		for (JsonValue skin = child(root, "skins"); skin != null; skin = skin.next) {
			ObjectMap<String, Region> regions = new ObjectMap<String, Region>();
			for (JsonValue slot = skin.child; slot != null; slot = slot.next) {
				int slotIndex = index(slotNames, slot.name, "Skin slot");
				for (JsonValue a = slot.child; a != null; a = a.next) {
					// Mesh, bounding box and other attachment types are skipped here; the real
					// reader builds them through its attachment loader.
					if (!a.getString("type", "region").equals("region")) continue;
					Region region = new Region();
					String path = a.getString("name", a.name);
					region.region = atlas.findRegion(path);
					if (region.region == null) throw new IllegalArgumentException("Region not found in atlas: " + path);
					region.x = a.getFloat("x", 0);
					region.y = a.getFloat("y", 0);
					region.width = a.getFloat("width", 32);
					region.height = a.getFloat("height", 32);
					regions.put(slotIndex + ":" + a.name, region);
				}
			}
			data.skins.put(skin.name, regions);
		}
		for (JsonValue e = child(root, "events"); e != null; e = e.next)
			data.events.put(e.name, new EventData(e.name));
		// Only the duration and event keys are kept; the real reader also builds the bone, slot
		// and other timelines that pose the skeleton.
		for (JsonValue a = child(root, "animations"); a != null; a = a.next) {
			Anim anim = new Anim();
			anim.duration = latestTime(a);
			for (JsonValue key = child(a, "events"); key != null; key = key.next) {
				EventData eventData = data.events.get(key.getString("name"));
				if (eventData == null) throw new IllegalArgumentException("Event not found: " + key.getString("name"));
				anim.events.add(new Event(eventData, key.getFloat("time", 0)));
			}
			data.animations.put(a.name, anim);
		}
		return data;
	}

	private static JsonValue child (JsonValue map, String name) {
		JsonValue value = map.get(name);
		return value == null ? null : value.child;
	}

	private static int index (Array<String> names, String name, String what) {
		int i = names.indexOf(name, false);
		if (i < 0) throw new IllegalArgumentException(what + " not found: " + name);
		return i;
	}

	/** The largest "time" anywhere in the animation's timelines. */
	private static float latestTime (JsonValue value) {
		float time = 0;
		for (JsonValue c = value.child; c != null; c = c.next)
			time = Math.max(time, "time".equals(c.name) ? c.asFloat() : latestTime(c));
		return time;
	}
}
