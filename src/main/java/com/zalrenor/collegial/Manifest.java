/*
 * Exposes two custom permission names as string constants, grouped under a nested permission
 * class.
 */
package com.zalrenor.collegial;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalrenor.collegial.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.zalrenor.collegial.permission.MIPUSH_RECEIVE";
    }
}
