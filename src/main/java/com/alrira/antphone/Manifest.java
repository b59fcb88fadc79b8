package com.alrira.antphone;

public final class Manifest {
	public static final class permission {
	  public static final String C2D_MESSAGE =
			  "com.alrira.antphone.permission.C2D_MESSAGE";
	  public static final String MESSAGE = "com.alrira.antphone.push.permission.MESSAGE";
	  public static final String antphone =
			  "getui.permission.GetuiService." + "com.alrira.antphone";
	  public static final String MIPUSH_RECEIVE="com.alrira.antphone.permission.MIPUSH_RECEIVE";
	  public static final String PROCESS_PUSH_MSG = "com.alrira.antphone.permission.PROCESS_PUSH_MSG";
	}
}
