/*
 * Session data: access token and session id, two sets of SIP credentials, number status and cost,
 * SMS timeout and the user profile; heartRate defaults to 3000.
 */
package com.alrira.antphone.entity;

public class UserEntity {
    public long heartRate = 3000;
    public String accessToken;
    public String sessionId;
    public String sipUserName4Onvilio;
    public String sipPassword4Onvilio;
    public String sipDomain4Onvilio;
    public String transport4Onvilio;
    public int sipPort4Onvilio;
    public String sipName;
    public String sipPassword;
    public int numberInfoStatus;
    public String numberInfoCost;
    public int smsTimeout;
    public UserInfoEntity user;
}
