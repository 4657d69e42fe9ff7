/*
 * Declares one Retrofit POST; the path is given per call and the reply stays an unparsed
 * ResponseBody.
 */
package com.online.aadhaarapp.ApiUtils;

import com.online.aadhaarapp.Pojo.ValidateOTPRequestBean;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PostValidateOTP {

    @POST
    Call<ResponseBody> ValidateOTPRequestPost(@Url String path, @Body ValidateOTPRequestBean body);
}
