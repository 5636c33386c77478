package com.ll.melbelix.login.model.profile;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.login.constants.UserGender;

/**
 * The logged-in account: base of UserProfile and of the phone, WeChat and QQ login results.
 * LoginManager keeps it as Gson JSON, and JsBridge hands the same JSON to web pages.
 */
public class LoginAccount {

    @SerializedName("uid")
    String uid;

    @SerializedName("nickname")
    String nickname;

    @SerializedName("avatar")
    String avatar;

    @SerializedName("sex")
    String genderValue;

    @SerializedName("birthday")
    String birthday;

    /**
     * 0 phone, 1 WeChat, 2 QQ.
     */
    @SerializedName("login_type")
    int loginType;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return getUid();
    }

    /**
     * The account id sent as "uid" with the shelf requests.
     */
    public String getAccount() {
        return getUid();
    }

    public String getNickname() {
        return nickname;
    }

    public String getNickName() {
        return getNickname();
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return getAvatar();
    }

    /**
     * The raw gender code as text ("1" male, "2" female, as AccountRepository.updateUserInfo sends it).
     */
    public String getGenderValue() {
        return genderValue;
    }

    /**
     * A missing or non-numeric value gives UNDEFINED.
     */
    public UserGender getGender() {
        try {
            return UserGender.getGender(Integer.parseInt(genderValue));
        } catch (NumberFormatException e) {
            return UserGender.UNDEFINED;
        }
    }

    public String getBirthday() {
        return birthday;
    }
}
