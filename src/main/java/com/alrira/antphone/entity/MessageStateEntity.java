/*
 * Holds a message id, a flag code and a state value defaulting to 1.
 */
package com.alrira.antphone.entity;

public class MessageStateEntity {
    public Long id;
    public int stats = 1;
    public long flagCode;
}
