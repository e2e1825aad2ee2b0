/*
 * Holds the C2D_MESSAGE custom permission name as a string constant.
 */
package com.ralroza.android.myTown;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ralroza.android.myTown.permission.C2D_MESSAGE";
    }
}
