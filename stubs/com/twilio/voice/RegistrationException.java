// Stand-in for com.twilio.voice.RegistrationException (Twilio Voice Android SDK 2.x): an error with a code.
package com.twilio.voice;

public class RegistrationException extends Exception {
    private final int errorCode;

    public RegistrationException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
