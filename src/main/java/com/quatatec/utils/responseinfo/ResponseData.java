/*
 * Generic reply wrapper; the no-argument constructor and setter let JSON deserialisation fill
 * data.
 */
package com.quatatec.utils.responseinfo;

/**
 * 接口返回数据
 */
public class ResponseData<T> {
    private T data;

    public ResponseData() {
    }

    public ResponseData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
