/*
 * Holds the package's C2D_MESSAGE permission name as a single string constant.
 */
package com.norriza.filmobrowseryify;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.norriza.filmobrowseryify.permission.C2D_MESSAGE";
  }
}
