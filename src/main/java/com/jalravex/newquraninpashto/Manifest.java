package com.jalravex.newquraninpashto;

public final class Manifest {
  public static final class permission {
    /**
     * Full permission name; its prefix is com.jalravex.quraninpashto, not this package.
     */
    public static final String C2D_MESSAGE="com.jalravex.quraninpashto.permission.C2D_MESSAGE";
  }
}
