package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech SDK. No microphone or cloud recognizer runs here: startListening keeps the listener, and
 * whoever plays the cloud hands it results or errors through getListener().
 */
public class SpeechRecognizer {
    private static SpeechRecognizer recognizer;

    private final Map<String, String> parameters = new HashMap<>();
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

    /** Setting PARAMS to null clears every parameter. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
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
