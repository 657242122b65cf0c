// Stand-in for the Spine 2.x runtime (not the real runtime): one event key of an animation.
package com.esotericsoftware.spine;

public class Event {
	private final EventData data;
	final float time;

	Event (EventData data, float time) {
		this.data = data;
		this.time = time;
	}

	public EventData getData () {
		return data;
	}
}
