// Stand-in for com.twilio.voice.MessageListener (Twilio Voice Android SDK 2.x).
package com.twilio.voice;

public interface MessageListener {
    void onCallInvite(CallInvite callInvite);

    void onError(MessageException messageException);
}
