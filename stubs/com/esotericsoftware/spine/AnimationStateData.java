// Stand-in for the Spine 2.x runtime (not the real runtime): the skeleton data an AnimationState plays from (no mixing).
package com.esotericsoftware.spine;

public class AnimationStateData {
	final SkeletonData skeletonData;

	public AnimationStateData (SkeletonData skeletonData) {
		this.skeletonData = skeletonData;
	}
}
