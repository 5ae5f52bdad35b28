/*
 * Permission name that ActionClick's receiver requires of broadcast senders.
 */
package com.zalrarex.mesengerstylephone7;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.zalrarex.mesengerstylephone7.permission.C2D_MESSAGE";
  }
}
