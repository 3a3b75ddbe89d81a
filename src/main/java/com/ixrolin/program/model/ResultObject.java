package com.ixrolin.program.model;

import java.io.Serializable;

/**
 * The backend's reply envelope {status, msg, data}; status 1 means success. data is null when the
 * server sends none.
 */
public class ResultObject<T> implements Serializable {
    private T data;
    private String msg;
    private int status;

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }
}
