/*
 * Event carrying the callId of the incoming call whose screen should be closed.
 */
package com.alrira.antphone.entity.event;

/**
 * 挂掉来电界面
 */
public class TWInCallHangeUpEvent {
    public TWInCallHangeUpEvent(String callId){
        this.callId=callId;
    }
    public String callId;
}
