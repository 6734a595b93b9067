/*
 * Status block of a response. Success requires a non-null code equal to 0, so a missing code
 * counts as failure.
 */
package com.master.smartwifi.network.bean;

import java.io.Serializable;

public class ResponseStatus implements Serializable
{
    private Integer code;
    private String msg;
    private String redirect_url;

    public boolean isSuccess()
    {
        return code != null && code.intValue() == 0;
    }
}
