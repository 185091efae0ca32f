package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK: the one result code the code checks.
 */
public class ErrorCode {
    public static final int SUCCESS = 0;
}
