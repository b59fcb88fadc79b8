/*
 * Plain mutable holder of three public fields: cover, second and tokenKey.
 */
package com.alrira.antphone.entity;

public class AdImageEntity {
    public String cover;
    public long second;
    public String tokenKey;
}
