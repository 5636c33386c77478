/*
 * Turns the Retrofit AccountService calls into app-level RxJava Singles for SMS codes, phone, QQ
 * and WeChat login, account binding and profile edits. A lazily created single instance owns the
 * service proxy built from NetworkClients.getCookieRetrofit(). Each method fills in the package
 * name from App.getContext() and, where the endpoint takes ts, a seconds timestamp from DeviceIds.
 * The login and profile calls then map the raw response into a model through that response's own
 * converter.
 */
package com.ll.melbelix.login.model.remote;

import android.support.annotation.Nullable;

import com.ll.melbelix.App;
import com.ll.melbelix.login.model.profile.MobileBindResult;
import com.ll.melbelix.login.model.profile.QqLoginResult;
import com.ll.melbelix.login.model.profile.UserProfile;
import com.ll.melbelix.login.model.profile.UserSession;
import com.ll.melbelix.login.model.profile.WechatLoginResult;
import com.ll.melbelix.login.model.profile.response.AddQqResponse;
import com.ll.melbelix.login.model.profile.response.AddWechatResponse;
import com.ll.melbelix.login.model.profile.response.BindPhoneResult;
import com.ll.melbelix.login.model.profile.response.LoginResponse;
import com.ll.melbelix.login.model.profile.response.OccupationMapResponse;
import com.ll.melbelix.login.model.profile.response.PersonalInfoResponse;
import com.ll.melbelix.login.model.profile.response.QqLoginResponse;
import com.ll.melbelix.login.model.profile.response.SmsResponse;
import com.ll.melbelix.login.model.profile.response.UpdateUserInfoResponse;
import com.ll.melbelix.login.model.profile.response.WechatLoginResponse;
import com.ll.melbelix.network.main.NetworkClients;
import com.ll.melbelix.utils.DeviceIds;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.HashMap;
import java.util.Map;

public class AccountRepository {

    /**
     * Created on the first getInstance() call and reused after that.
     */
    private static AccountRepository instance;
    private final AccountService service;

    private AccountRepository() {
        service = NetworkClients.getCookieRetrofit().create(AccountService.class);
    }

    public static AccountRepository getInstance() {
        if (instance == null) {
            instance = new AccountRepository();
        }
        return instance;
    }

    /**
     * Sends the mobile number, DeviceIds.getImei2, the current seconds timestamp and the package
     * name; the result is the session carried by the SMS response.
     */
    public Single<UserSession> requestSmsCode(final String mobile) {
        return service.sendSms(mobile,
                DeviceIds.getImei2(App.getContext()),
                DeviceIds.currentTimeSeconds(),
                App.getContext().getPackageName())
                .map(AccountRepository::unwrapSmsResult);
    }

    /**
     * RxJava's map may not yield null, so a missing session becomes an empty UserSession instead
     * of turning the success into a NullPointerException error.
     */
    private static UserSession unwrapSmsResult(final SmsResponse result) throws Exception {
        final UserSession session = result.getSession();
        return session == null ? new UserSession() : session;
    }

    public Single<MobileBindResult> loginWithAccount(final String mobile, final String code) {
        return service.login(mobile,
                code,
                DeviceIds.currentTimeSeconds(),
                App.getContext().getPackageName())
                .map(LoginResponse::toMobileBindResult);
    }

    public Single<QqLoginResult> loginQq(final String openId,
                                     final String token) {
        return service.qqLogin(openId, token, App.getContext().getPackageName())
                .map(QqLoginResponse::toQqLoginResult);
    }

    public Single<WechatLoginResult> loginWechat(final String code) {
        return service.wechatLogin(code, App.getContext().getPackageName())
                .map(WechatLoginResponse::toWechatLoginResult);
    }

    /**
     * Returns the raw BindPhoneResult without mapping, unlike loginWithAccount, which sends the
     * same four fields.
     */
    public Single<BindPhoneResult> updateMobile(final String mobile, final String code) {
        return service.updateMobile(mobile,
                code,
                DeviceIds.currentTimeSeconds(),
                App.getContext().getPackageName());
    }

    /**
     * bindWechat and bindQq return the raw marker responses, so success means only that the Single
     * completes without error.
     */
    public Single<AddWechatResponse> bindWechat(final String code) {
        return service.addWechat(code, App.getContext().getPackageName());
    }

    public Single<AddQqResponse> bindQq(final String openId,
                                     final String token) {
        return service.addQq(openId, token, App.getContext().getPackageName());
    }

    public Single<UserProfile> getPersonalInfo() {
        return service.getPersonalInfo(DeviceIds.currentTimeSeconds(),
                App.getContext().getPackageName())
                .map(PersonalInfoResponse::toUserProfile);
    }

    /**
     * A null argument means that field is left unchanged.
     */
    public Single<UpdateUserInfoResponse> updateUserInfo(@Nullable Integer sex,
                                                     @Nullable String birthday,
                                                     @Nullable Integer occupation) {
        // With nothing to change, no request is made and every subscriber gets an error instead.
        if (sex == null && birthday == null && occupation == null) {
            return Single.create((SingleOnSubscribe<UpdateUserInfoResponse>) AccountRepository::emitMissingParams);
        }

        // Only non-null values become form fields. For example, sex 1 with occupation 5 sends
        // sex=1 and occupation=5 and no birthday field. Capacity 3 matches the most entries
        // possible.
        final Map<String, String> pairs = new HashMap<>(3);

        if (sex != null) {
            pairs.put("sex", String.valueOf(sex));
        }

        if (birthday != null) {
            pairs.put("birthday", birthday);
        }

        if (occupation != null) {
            pairs.put("occupation", String.valueOf(occupation));
        }

        return service.updateUserInfo(pairs, App.getContext().getPackageName());
    }

    /**
     * Takes a raw SingleEmitter, hence the SingleOnSubscribe cast where it is used as a method
     * reference; it fails each subscription with a RuntimeException.
     */
    private static void emitMissingParams(final SingleEmitter emitter) throws Exception {
        emitter.onError(new RuntimeException("参数为空"));
    }

    /**
     * Passes true for the skip_all_login_encrypt query flag and converts the response through
     * OccupationMapResponse.toMap.
     */
    public Single<Map<String, String>> getOccupationMap() {
        return service.getOccupationMap(true).map(OccupationMapResponse::toMap);
    }
}
