/*
 * Holds one permission name string as a nested constant.
 */
package com.QuareTo.CandyWar.Android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.QuareTo.CandyWar.Android.permission.C2D_MESSAGE";
    }
}
