/*
 * Holds a send result: status, SMS id, recipient, flag code and id.
 */
package com.alrira.antphone.entity;

public class MessageSendResultEntity {
    public int status;
    public long smsId;
    public String toNumber;
    public long flagCode;
    public long id;
}
