// Stand-in for the Spine 2.x runtime (not the real runtime): plays animations on tracks by time only (no posing) and
// tells its listeners when entries start and end, when event keys pass and when an animation completes.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData.Anim;

public class AnimationState {
	public interface AnimationStateListener {
		void start (int trackIndex);

		void event (int trackIndex, Event event);

		void end (int trackIndex);

		void complete (int trackIndex, int loopCount);
	}

	public static class TrackEntry {
		Anim anim;
		boolean loop, done;
		float time;

		public boolean getLoop () {
			return loop;
		}
	}

	private final AnimationStateData data;
	private final Array<TrackEntry> tracks = new Array<TrackEntry>();
	private final Array<AnimationStateListener> listeners = new Array<AnimationStateListener>();
	private float timeScale = 1;

	public AnimationState (AnimationStateData data) {
		this.data = data;
	}

	public void addListener (AnimationStateListener listener) {
		listeners.add(listener);
	}

	public void setTimeScale (float timeScale) {
		this.timeScale = timeScale;
	}

	/** Replaces the track's entry with the animation from time 0. */
	public void setAnimation (int trackIndex, String animationName, boolean loop) {
		Anim anim = data.skeletonData.animations.get(animationName);
		if (anim == null) throw new IllegalArgumentException("Animation not found: " + animationName);
		while (tracks.size <= trackIndex)
			tracks.add(null);
		TrackEntry entry = new TrackEntry();
		entry.anim = anim;
		entry.loop = loop;
		TrackEntry old = tracks.get(trackIndex);
		tracks.set(trackIndex, entry);
		if (old != null) for (int l = 0; l < listeners.size; l++)
			listeners.get(l).end(trackIndex);
		for (int l = 0; l < listeners.size; l++)
			listeners.get(l).start(trackIndex);
	}

	public void clearTracks () {
		for (int i = 0; i < tracks.size; i++) {
			if (tracks.get(i) == null) continue;
			tracks.set(i, null);
			for (int l = 0; l < listeners.size; l++)
				listeners.get(l).end(i);
		}
		tracks.clear();
	}

	/** Advances every track by delta * time scale, firing the event keys passed and a complete at the end of each loop
	 * (of a one-shot, once). Stops on a track as soon as a listener replaces or clears its entry. */
	public void update (float delta) {
		delta *= timeScale;
		for (int i = 0; i < tracks.size; i++) {
			TrackEntry e = tracks.get(i);
			if (e == null) continue;
			float from = e.time, d = e.anim.duration;
			e.time += delta;
			if (!e.loop) {
				boolean end = !e.done && e.time >= d;
				e.done |= end;
				if (fire(i, e, from, end ? d : e.time, end) && end) complete(i, e, 1);
			} else if (d > 0) {
				for (int loop = (int)(from / d);; loop++) {
					float start = loop * d;
					boolean end = e.time >= start + d;
					if (!fire(i, e, from - start, end ? d : e.time - start, end) || !end || !complete(i, e, loop + 1)) break;
					from = start + d;
				}
			}
		}
	}

	/** Fires the event keys with from <= time < to (and time == to at the end of a loop); false once e is replaced. */
	private boolean fire (int track, TrackEntry e, float from, float to, boolean end) {
		for (int k = 0; k < e.anim.events.size; k++) {
			Event event = e.anim.events.get(k);
			if (event.time < from || event.time > to || (event.time == to && !end)) continue;
			for (int l = 0; l < listeners.size; l++) {
				listeners.get(l).event(track, event);
				if (getCurrent(track) != e) return false;
			}
		}
		return true;
	}

	private boolean complete (int track, TrackEntry e, int loopCount) {
		for (int l = 0; l < listeners.size; l++) {
			listeners.get(l).complete(track, loopCount);
			if (getCurrent(track) != e) return false;
		}
		return true;
	}

	public TrackEntry getCurrent (int track) {
		return track < tracks.size ? tracks.get(track) : null;
	}

	/** Poses nothing: the stand-in keeps the skeleton in its setup pose. */
	public void apply (Skeleton skeleton) {
	}
}
