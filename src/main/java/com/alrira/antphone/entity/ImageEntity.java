/*
 * Holds an image URL with an SMS id, a recipient number and an id.
 */
package com.alrira.antphone.entity;

public class ImageEntity {
    public Long smsId;
    public String url;
    public String toNumber;
    public long id;
}
