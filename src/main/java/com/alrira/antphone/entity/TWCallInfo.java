/*
 * Holds call details: from number, country code, alias, and target number, id and name.
 */
package com.alrira.antphone.entity;

public class TWCallInfo {
    public String fromNumber;
    public String countryCode;
    public String alias;
    public String toNumber;
    public String toNumberId;
    public String toName;
}
