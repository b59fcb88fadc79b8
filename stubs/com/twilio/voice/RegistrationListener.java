// Stand-in for com.twilio.voice.RegistrationListener (Twilio Voice Android SDK 2.x).
package com.twilio.voice;

public interface RegistrationListener {
    void onRegistered(String accessToken, String fcmToken);

    void onError(RegistrationException registrationException, String accessToken, String fcmToken);
}
