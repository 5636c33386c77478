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

import io.reactivex.ai;

import java.util.Map;

import retrofit2.b.c;
import retrofit2.b.d;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

/**
 * Account endpoints. Every call except getOccupationMap sends the app package name as pkg.
 * AccountRepository fills that in, so callers never pass it.
 */
public interface AccountService {

    @retrofit2.b.e
    @o(a = "/account/wechatLogin")
    ai<WechatLoginResponse> wechatLogin(@c(a = "wechat_code") String code,
                                        @c(a = "pkg") String pkgName);

    @retrofit2.b.e
    @o(a = "/account/qqLogin")
    ai<QqLoginResponse> qqLogin(@c(a = "openid") String openId,
                                @c(a = "access_token") String token,
                                @c(a = "pkg") String pkgName);

    /**
     * m2 carries DeviceIds.getImei2 and ts carries the current time in seconds. The repository
     * supplies both, not the caller.
     */
    @retrofit2.b.e
    @o(a = "/account/sendsms")
    ai<SmsResponse> sendSms(@c(a = "mobile") String mobile,
                            @c(a = "m2") String imeiMd5,
                            @c(a = "ts") String ts,
                            @c(a = "pkg") String pkgName);

    /**
     * The pairs map holds only the non-null fields among sex, birthday and occupation. pkg is sent
     * alongside them.
     */
    @retrofit2.b.e
    @o(a = "/account/updateUserInfo")
    ai<UpdateUserInfoResponse> updateUserInfo(@d Map<String, String> pairs,
                                                 @c(a = "pkg") String pkgName);

    /**
     * This is the only call without pkg or ts. The repository always passes true here.
     */
    @f(a = "/account/occupationMap")
    ai<OccupationMapResponse> getOccupationMap(
            @t(a = "skip_all_login_encrypt") boolean skipAllLoginEncrypt);

    @retrofit2.b.e
    @o(a = "/account/addWechat")
    ai<AddWechatResponse> addWechat(@c(a = "wechat_code") String code,
                                    @c(a = "pkg") String pkgName);

    @retrofit2.b.e
    @o(a = "/account/addQQ")
    ai<AddQqResponse> addQq(@c(a = "openid") String openId,
                            @c(a = "access_token") String token,
                            @c(a = "pkg") String pkgName);

    /**
     * The mobile number goes out under the key account, not mobile.
     */
    @retrofit2.b.e
    @o(a = "/account/login")
    ai<LoginResponse> login(@c(a = "account") String mobile,
                            @c(a = "code") String code,
                            @c(a = "ts") String ts,
                            @c(a = "pkg") String pkgName);

    @retrofit2.b.e
    @o(a = "/account/personalInfo")
    ai<PersonalInfoResponse> getPersonalInfo(@c(a = "ts") String ts,
                                                @c(a = "pkg") String pkgName);

    /**
     * Same fields as login. The number again goes out as account.
     */
    @retrofit2.b.e
    @o(a = "/account/updateMobile")
    ai<BindPhoneResult> updateMobile(@c(a = "account") String mobile,
                                        @c(a = "code") String code,
                                        @c(a = "ts") String ts,
                                        @c(a = "pkg") String pkgName);
}
