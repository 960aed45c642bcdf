/*
 * Holds the app's own custom permission name as a constant that code can refer to.
 */
package com.syrozo.videotophotocreator;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.syrozo.videotophotocreator.permission.C2D_MESSAGE";
    }
}
