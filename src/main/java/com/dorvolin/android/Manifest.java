/*
 * Holds the app's custom maps receive permission name as a constant.
 */
package com.dorvolin.android;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.dorvolin.android.permission.MAPS_RECEIVE";
    }
}
