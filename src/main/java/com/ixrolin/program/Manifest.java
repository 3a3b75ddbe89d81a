/*
 * Exposes the app's custom push message permission name as a string constant.
 */
package com.ixrolin.program;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.ixrolin.program.permission.JPUSH_MESSAGE";
  }
}
