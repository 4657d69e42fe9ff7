/*
 * Declares one Retrofit POST whose path the caller passes each time; the settlement bean is the
 * body and the unparsed ResponseBody is returned.
 */
package com.online.aadhaarapp.ApiUtils;

import com.online.aadhaarapp.Pojo.InstantSettlementRequestBean;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PostValidateInstantSettlement {

    @POST
    Call<ResponseBody> InstantSettlementRequestPost(@Url String path, @Body InstantSettlementRequestBean body);
}
