package com.torreren.cl;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
        /**
         * The two com.torreren.cl permissions are app-defined; the others are platform permissions.
         */
        public static final String C2D_MESSAGE = "com.torreren.cl.permission.C2D_MESSAGE";
        public static final String INTERNET = "android.permission.INTERNET";
        public static final String PUSHIO_MESSAGE = "com.torreren.cl.permission.PUSHIO_MESSAGE";
    }
}
