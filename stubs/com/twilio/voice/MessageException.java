// Stand-in for com.twilio.voice.MessageException (Twilio Voice Android SDK 2.x): an error with a code.
package com.twilio.voice;

public class MessageException extends Exception {
    private final int errorCode;

    public MessageException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
