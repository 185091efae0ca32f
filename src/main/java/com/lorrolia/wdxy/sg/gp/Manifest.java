/*
 * Holds the fully qualified name of this package's C2D_MESSAGE permission as a constant.
 */
package com.lorrolia.wdxy.sg.gp;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.lorrolia.wdxy.sg.gp.permission.C2D_MESSAGE";
    }
}
