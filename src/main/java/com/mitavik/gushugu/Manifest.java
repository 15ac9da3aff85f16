/*
 * Holds one custom permission name string for use in code.
 */
package com.mitavik.gushugu;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.mitavik.gushugu.permission.JPUSH_MESSAGE";
    }
}
