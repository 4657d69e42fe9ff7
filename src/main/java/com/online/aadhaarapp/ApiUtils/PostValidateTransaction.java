/*
 * Declares one Retrofit POST, with the path passed at each call and the raw response body handed
 * back unconverted.
 */
package com.online.aadhaarapp.ApiUtils;

import com.online.aadhaarapp.Pojo.ValidateTransactionRequestBean;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PostValidateTransaction {

    @POST
    Call<ResponseBody> ValidateTransactionRequestPost(@Url String path, @Body ValidateTransactionRequestBean body);
}
