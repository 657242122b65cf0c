/*
 * Callback contract that delivers a message string with an optional object.
 */
package com.ralrino.projectl9n.tools;

public interface IBsuEventListener {
	public void notify(Object obj, String msg);
}
