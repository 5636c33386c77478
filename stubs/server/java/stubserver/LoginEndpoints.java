// Stands in for the account endpoints of the app's backend (which can't be had here): SMS codes, phone sign-in and the profile.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's AccountService. Its POST bodies come encrypted ("param=", see AccountCrypto); the signed-in account is the
 * requesting device's user (m2), which sign-in gives the phone number. There is no WeChat or QQ here: the social
 * endpoints refuse.
 */
final class LoginEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Occupation id to name, as /account/occupationMap lists it. */
    private static final Map<String, String> OCCUPATIONS = new LinkedHashMap<String, String>();

    static {
        String[] names = {"学生", "教师", "IT/互联网", "医护", "公务员", "自由职业", "其他"};
        for (int i = 0; i < names.length; i++) {
            OCCUPATIONS.put(String.valueOf(i + 1), names[i]);
        }
    }

    private LoginEndpoints() {
    }

    static void register(StubServer s) {
        final State state = s.state();

        s.on("account/sendsms", r -> {
            String mobile = AccountCrypto.decode(r).get("mobile");
            if (!isMobile(mobile)) {
                return fail(1, "手机号格式不正确");
            }
            state.smsCodes.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
            return ok(map());
        });
        s.on("account/login", r -> {
            Map<String, String> f = AccountCrypto.decode(r);
            String mobile = f.get("account");
            if (!takeCode(state, mobile, f.get("code"))) {
                return fail(1, "验证码错误");
            }
            State.User u = r.user();
            u.mobile = mobile;
            u.signedIn = true;
            return ok(account(u));
        });
        s.on("account/personalInfo", r -> {
            AccountCrypto.decode(r);
            State.User u = r.user();
            if (!u.signedIn) {
                return fail(403, "not logged in");
            }
            Map<String, Object> m = account(u);
            m.put("mobile", u.mobile);
            m.put("occupation", OCCUPATIONS.get(String.valueOf(u.occupation)));
            m.put("wechat", map("state", 0));
            m.put("qq", map("state", 0));
            return ok(m);
        });
        s.on("account/updateUserInfo", r -> {
            Map<String, String> f = AccountCrypto.decode(r);
            State.User u = r.user();
            if (!u.signedIn) {
                return fail(403, "not logged in");
            }
            String sex = f.get("sex");
            String birthday = f.get("birthday");
            String occupation = f.get("occupation");
            if (sex != null && !sex.equals("1") && !sex.equals("2")
                    || birthday != null && !isPastDate(birthday)
                    || occupation != null && !OCCUPATIONS.containsKey(occupation)) {
                return fail(1, "参数错误");
            }
            if (sex != null) {
                u.sex = Integer.parseInt(sex);
            }
            if (birthday != null) {
                u.birthday = birthday;
            }
            if (occupation != null) {
                u.occupation = Integer.parseInt(occupation);
            }
            return ok();
        });
        s.on("account/updateMobile", r -> {
            Map<String, String> f = AccountCrypto.decode(r);
            String mobile = f.get("account");
            State.User u = r.user();
            if (!u.signedIn) {
                return fail(403, "not logged in");
            }
            for (State.User other : state.users()) {
                if (other != u && mobile != null && mobile.equals(other.mobile)) {
                    return fail(1, "该手机号已绑定其他账号");
                }
            }
            if (!takeCode(state, mobile, f.get("code"))) {
                return fail(1, "验证码错误");
            }
            u.mobile = mobile;
            return ok();
        });
        s.on("account/occupationMap", r -> ok(OCCUPATIONS));
        for (String social : new String[] {"account/wechatLogin", "account/qqLogin", "account/addWechat", "account/addQQ"}) {
            s.on(social, r -> fail(1, "不支持第三方账号"));
        }
    }

    /** The account fields of LoginAccount. */
    private static Map<String, Object> account(State.User u) {
        String nickname = u.nickname;
        if (nickname == null && u.mobile != null) {
            nickname = u.mobile.substring(0, 3) + "****" + u.mobile.substring(7);
        }
        return map("uid", u.id, "nickname", nickname, "avatar", "", "sex", String.valueOf(u.sex),
                "birthday", u.birthday, "login_type", 0);
    }

    /** True (and the code is used up) when it is the code last sent to this phone. */
    private static boolean takeCode(State state, String mobile, String code) {
        return mobile != null && code != null && state.smsCodes.remove(mobile, code);
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    private static boolean isPastDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            return format.parse(date).before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
