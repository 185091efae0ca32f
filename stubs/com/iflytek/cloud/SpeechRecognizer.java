package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK. No microphone or cloud recognizer runs here: startListening keeps the listener, and
 * whoever plays the cloud hands it results or errors through getListener().
 */
public class SpeechRecognizer {
    private static SpeechRecognizer recognizer;

    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        recognizer = new SpeechRecognizer();
        initListener.onInit(ErrorCode.SUCCESS);
        return recognizer;
    }

    /** The recognizer created last. */
    public static SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    /** No engine reads the parameters here. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        return ErrorCode.SUCCESS;
    }

    /** The listener of the session under way, or null. */
    public RecognizerListener getListener() {
        return listener;
    }

    /** Recording stops; the session's results may still arrive. */
    public void stopListening() {
    }

    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}
