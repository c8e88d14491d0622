package com.belbefen.life.lifeplusplus.commonentity;

/**
 * The server's answer to every call: code 1 with data on success, code 0 with msg on failure.
 */
public class CommonData<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CommonData{code=" + code + ", msg='" + msg + '\'' + ", data=" + data + '}';
    }
}
