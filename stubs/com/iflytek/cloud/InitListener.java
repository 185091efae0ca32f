package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK: told once a recognizer is ready.
 */
public interface InitListener {
    void onInit(int code);
}
