/*
 * Table-annotated call-line record holding a name, region id, URL, and domain, port and transport
 * settings.
 */
package com.alrira.antphone.entity;

import com.orm.dsl.Table;

@Table
public class CallLineEntity {
    public String name;
    public String regionId;
    public String url;
    public String domain4Onvilio;
    public int port4Onvilio;
    public String transport4Onvilio;
}
