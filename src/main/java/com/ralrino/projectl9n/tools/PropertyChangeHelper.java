/*
 * Keeps one process-wide map of named values and a single change listener, all static.
 * registProperty adds or overwrites a value without telling anyone. updateProperty changes only
 * names already registered and then notifies the listener, and getPropertyValue reads a value with
 * an unchecked cast.
 */
package com.ralrino.projectl9n.tools;

import java.util.HashMap;

public class PropertyChangeHelper {
	public interface PropertyChangeListener{
		public void changed(String name, Object val);
	};
	
	private static HashMap<String, Object> properties = new HashMap<String, Object>();
	private static PropertyChangeListener listener = null;
	
	/**
	 * A later registration replaces the earlier listener, since only one is kept.
	 */
	public static void registEventListener(PropertyChangeListener pcl){
		listener = pcl;
	}
	
	public static void registProperty(String name, Object val){
		properties.put(name, val);
	}
	
	/**
	 * A missing name gives null. A value of the wrong type shows up as a ClassCastException where
	 * the caller assigns the result.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getPropertyValue(String name){
		Object val = properties.get(name);
		T v = (T)val;
		return v;
	}
	
	/**
	 * Example: after registProperty("p1", "aaa"), updateProperty("p1", "x") stores "x", calls the
	 * listener and returns true. An unregistered name leaves the map unchanged and returns false.
	 */
	public static boolean updateProperty(String name, Object val){
		boolean result = false;
		if(properties.containsKey(name)){
			properties.put(name, val);
			if(listener != null){
				listener.changed(name, val);
			}
			result = true;
		}else{
			result = false;
		}
		return result;
	}
	
	public static void main(String[] args){
		registProperty("p1", "aaa");
		registProperty("p2", 2);
		registProperty("p3", 1.2f);
		registProperty("p4", "bbb");
		updateProperty("p1", "aaabbb");
		updateProperty("p3", 3.0f);
		String aString = getPropertyValue("p1");
		registEventListener(new PropertyChangeListener() {
			
			@Override
			public void changed(String name, Object val) {
			}
		});
	}
}
