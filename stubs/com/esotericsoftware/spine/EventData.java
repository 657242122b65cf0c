// Stand-in for the Spine 2.x runtime (not the real runtime): an event's name, as named in a skeleton file.
package com.esotericsoftware.spine;

public class EventData {
	private final String name;

	EventData (String name) {
		this.name = name;
	}

	public String getName () {
		return name;
	}
}
