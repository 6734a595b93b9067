/*
 * Declares the one form-encoded POST call to view/portal/api.php, relative to whatever base URL
 * the Retrofit instance was built with, and returns the raw response body.
 */
package com.master.smartwifi.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

public interface PortalApi {
    @FormUrlEncoded
    @POST("view/portal/api.php")
    Call<ResponseBody> getStandardCall(@FieldMap Map<String, Object> body);
}
