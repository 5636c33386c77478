/*
 * Declares the account HTTP endpoints for Retrofit, each returning an RxJava Single of its
 * response type. All the POST methods are form-encoded, so every @Field becomes a name=value pair
 * in the request body, and each of them sends the app package as pkg. The occupation map is the
 * only GET and takes just a query flag. AccountRepository calls these methods and supplies the
 * timestamp, package name and device value they expect.
 */
package com.ll.melbelix.login.model.remote;

import com.ll.melbelix.login.model.profile.response.AddQqResponse;
import com.ll.melbelix.login.model.profile.response.BindPhoneResult;
import com.ll.melbelix.login.model.profile.response.LoginResponse;
import com.ll.melbelix.login.model.profile.response.PersonalInfoResponse;
import com.ll.melbelix.login.model.profile.response.QqLoginResponse;
import com.ll.melbelix.login.model.profile.response.SmsResponse;
import com.ll.melbelix.login.model.profile.response.UpdateUserInfoResponse;
import com.ll.melbelix.login.model.profile.response.OccupationMapResponse;
import com.ll.melbelix.login.model.profile.response.AddWechatResponse;
import com.ll.melbelix.login.model.profile.response.WechatLoginResponse;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountService {

    /**
     * wechatLogin and addWechat send the same wechat_code and pkg fields to different paths;
     * qqLogin and addQq likewise share openid, access_token and pkg.
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/account/wechatLogin")
    Single<WechatLoginResponse> wechatLogin(@Field("wechat_code") String code,
                                        @Field("pkg") String pkgName);

    @retrofit2.http.FormUrlEncoded
    @POST("/account/qqLogin")
    Single<QqLoginResponse> qqLogin(@Field("openid") String openId,
                                @Field("access_token") String token,
                                @Field("pkg") String pkgName);

    /**
     * On the wire the field names are mobile, m2, ts and pkg; the Java parameter names never reach
     * the request.
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/account/sendsms")
    Single<SmsResponse> sendSms(@Field("mobile") String mobile,
                            @Field("m2") String imeiMd5,
                            @Field("ts") String ts,
                            @Field("pkg") String pkgName);

    @retrofit2.http.FormUrlEncoded
    @POST("/account/updateUserInfo")
    Single<UpdateUserInfoResponse> updateUserInfo(@FieldMap Map<String, String> pairs,
                                                 @Field("pkg") String pkgName);

    /**
     * Boolean query parameter, sent as true or false in the URL.
     */
    @GET("/account/occupationMap")
    Single<OccupationMapResponse> getOccupationMap(
            @Query("skip_all_login_encrypt") boolean skipAllLoginEncrypt);

    @retrofit2.http.FormUrlEncoded
    @POST("/account/addWechat")
    Single<AddWechatResponse> addWechat(@Field("wechat_code") String code,
                                    @Field("pkg") String pkgName);

    @retrofit2.http.FormUrlEncoded
    @POST("/account/addQQ")
    Single<AddQqResponse> addQq(@Field("openid") String openId,
                            @Field("access_token") String token,
                            @Field("pkg") String pkgName);

    /**
     * Shares its field set (account, code, ts, pkg) with updateMobile; only the path differs.
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/account/login")
    Single<LoginResponse> login(@Field("account") String mobile,
                            @Field("code") String code,
                            @Field("ts") String ts,
                            @Field("pkg") String pkgName);

    @retrofit2.http.FormUrlEncoded
    @POST("/account/personalInfo")
    Single<PersonalInfoResponse> getPersonalInfo(@Field("ts") String ts,
                                                @Field("pkg") String pkgName);

    @retrofit2.http.FormUrlEncoded
    @POST("/account/updateMobile")
    Single<BindPhoneResult> updateMobile(@Field("account") String mobile,
                                        @Field("code") String code,
                                        @Field("ts") String ts,
                                        @Field("pkg") String pkgName);
}
