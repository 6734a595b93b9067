/*
 * Generic response envelope pairing a payload of type T with a status. It counts as a success only
 * when a status is present.
 */
package com.master.smartwifi.network.bean;

import java.io.Serializable;

public class BaseResponseBean<T> implements Serializable
{
    private T data;
    private ResponseStatus status;

    public T getData()
    {
        return data;
    }

    public boolean isSuccess()
    {
        return status != null && status.isSuccess();
    }
}
