package com.dradeno.agency;

public final class Manifest {
  public static final class permission {
    /**
     * Permission name, namespaced under the application ID com.dradeno.agency.
     */
    public static final String JPUSH_MESSAGE = "com.dradeno.agency.permission.JPUSH_MESSAGE";
  }
}
