/*
 * Defines the name of one custom C2D_MESSAGE permission as a string constant.
 */
package com.qualevel.medical.android.Trivergent;

public final class Manifest {

  public static final class permission {

    public static final String C2D_MESSAGE = "com.qualevel.medical.android.Trivergent.permission.C2D_MESSAGE";

  }

}
