/*
 * Holds a version check result: latest flag, forced-update code, version and URL.
 */
package com.alrira.antphone.entity;

public class CheckVersionEntity {
    public boolean isLatest;
    public int forcedUpdate;
    public String version;
    public String url;
}
