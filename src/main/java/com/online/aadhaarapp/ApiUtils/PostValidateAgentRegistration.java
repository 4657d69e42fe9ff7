/*
 * Declares one Retrofit POST with no fixed path: @Url supplies it at each call, the bean becomes
 * the body, and the reply comes back raw.
 */
package com.online.aadhaarapp.ApiUtils;

import com.online.aadhaarapp.Pojo.AgentRegistrationRequestBean;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PostValidateAgentRegistration {

    @POST
    Call<ResponseBody> AgentRegistrationRequestPost(@Url String path, @Body AgentRegistrationRequestBean body);
}
