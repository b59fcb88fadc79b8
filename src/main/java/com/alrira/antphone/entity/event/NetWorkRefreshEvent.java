/*
 * Network status event whose stateCode holds one of four constants: 0 for the normal state and 1
 * to 3 for the others.
 */
package com.alrira.antphone.entity.event;

public class NetWorkRefreshEvent {
    public NetWorkRefreshEvent(int stateCode){
        this.stateCode=stateCode;
    }
    public int stateCode;
    public static final int NORMAL_STATE_CODE=0;
    public static final int VOIP_NOT_LOGIN_CODE=1;
    public static final int NOT_NAT_WORK_STATE_CODE=2;
    public static final int NOT_CONNECT_STATE_CODE=3;//未连接

}
