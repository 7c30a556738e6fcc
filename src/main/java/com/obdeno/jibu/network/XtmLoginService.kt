/*
 * Retrofit endpoints for login. One posts an auth code as a form field to get a token, and the
 * other fetches the current user. Both send `platform`, which defaults to `"jibu"`.
 */
package com.obdeno.jibu.network

import com.obdeno.jibu.bean.GetToKenRet
import com.obdeno.jibu.bean.UserInfoRet
import rx.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface XtmLoginService {
    @FormUrlEncoded
    @POST("auth/callback")
    fun wxLoginGetToken(@Field("code") loginCode: String, @Field("platform") platform: String="jibu"): Observable<Response<GetToKenRet>>

    @GET("auth/me")
    fun wxLogin(@Query("platform") platform: String = "jibu"): Observable<Response<UserInfoRet>>
}
