package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK: one result segment, as the JSON text that the cloud sends.
 */
public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
