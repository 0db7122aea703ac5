// Stand-in for the agency's API server, written for this project: the api/Account endpoints
// (log-in with a code, activation, registration, password and contact changes, profile).
package stubs.server;

import com.google.gson.JsonObject;

import static stubs.server.ApiServer.*;

final class AccountApi {
    private final ApiServer s;

    AccountApi(ApiServer s) {
        this.s = s;
        s.route("POST", "api/Account/Login", false, this::login);
        s.route("POST", "api/Account/LoginAuth", false, this::loginAuth);
        s.route("POST", "api/Account/Register", false, this::register);
        s.route("POST", "api/Account/ResendActivationCodes", false, this::resendActivationCodes);
        s.route("POST", "api/Account/ActiveRegisterAuthCode", false, this::activate);
        s.route("POST", "api/Account/PasswordRestore", false, this::passwordRestore);
        s.route("POST", "api/Account/PasswordChange", false, this::passwordChange);
        s.route("POST", "api/Account/OldPasswordChange", true, this::oldPasswordChange);
        s.route("POST", "api/Account/MobileChange", true, this::mobileChange);
        s.route("POST", "api/Account/MobileChangeFinish", true, this::mobileChangeFinish);
        s.route("POST", "api/Account/EmailChange", true, this::emailChange);
        s.route("POST", "api/Account/EmailChangeFinish", true, this::emailChangeFinish);
        s.route("GET", "api/Account/GetProfileInfo", true, r -> profile(r.account));
    }

    private static JsonObject result(int errorCode) {
        return obj("isSuccess", errorCode == SUCCESS, "errorCodes", errorCode);
    }

    private Object login(Req r) {
        JsonObject b = r.json();
        Account a = s.accountByEmail(str(b, "userName"));
        if (a == null) return obj("successeded", false, "errorCodes", MAIL_NOT_REGISTERED);
        if (!a.password.equals(str(b, "password"))) return obj("successeded", false, "errorCodes", PWD_INVALID);
        if (!a.activated) return obj("successeded", false, "errorCodes", NOT_ACTIVATED, "userId", a.userId);
        Session session = newSession(a);
        session.code = s.newCode();
        if ("1".equals(str(b, "authCodeType"))) s.email(a.email, session.code);
        else s.sms(a.mobile, session.code);
        return obj("successeded", true, "sessionId", session.id, "userId", a.userId, "errorCodes", SUCCESS);
    }

    private Object loginAuth(Req r) {
        JsonObject b = r.json();
        Integer id = num(b, "sessionId");
        Session session = id == null ? null : s.sessions.get(id);
        if (session == null || session.code == null || !session.code.equals(str(b, "authCode")))
            return obj("errorCodes", AUTH_CODE_INVALID);
        session.code = null;
        session.verified = true;
        return accountModel(s.accounts.get(session.userId), session);
    }

    private Object register(Req r) {
        JsonObject b = r.json();
        String email = str(b, "email"), pid = str(b, "customerNo"), password = str(b, "password");
        if (pid == null || !pid.matches("[0-9]{11}")) return result(PID_INVALID);
        if (email == null || !email.contains("@")) return result(UNKNOWN);
        if (s.accountByEmail(email) != null) return result(EMAIL_TAKEN);
        for (Account other : s.accounts.values()) if (other.personalNo.equals(pid)) return result(ALREADY_REGISTERED);
        if (password == null || password.isEmpty()) return result(PWD_INVALID);
        Account a = new Account(s.nextUser.getAndIncrement());
        a.email = email.trim();
        a.password = password;
        a.mobile = str(b, "mobileNumber");
        a.personalNo = pid;
        Integer birth = num(b, "birthdate");
        a.birthDate = birth != null ? birth : 0;
        s.accounts.put(a.userId, a);
        AuthCode code = activationCodes(a);
        return obj("isSuccess", true, "authCodeId", code.id, "userId", a.userId, "errorCodes", SUCCESS);
    }

    private Object resendActivationCodes(Req r) {
        Integer userId = num(r.json(), "userId");
        Account a = userId == null ? null : s.accounts.get(userId);
        if (a == null) return result(MAIL_NOT_REGISTERED);
        if (a.activated) return result(ALREADY_REGISTERED);
        AuthCode code = activationCodes(a);
        return obj("isSuccess", true, "authCodeId", code.id, "userId", a.userId, "errorCodes", SUCCESS);
    }

    /** A new SMS code and e-mail code for activating the account; earlier ones stop working. */
    private AuthCode activationCodes(Account a) {
        s.authCodes.values().removeIf(c -> c.userId == a.userId && c.kind.equals("activation"));
        AuthCode code = newAuthCode(a, "activation", null);
        code.smsCode = s.newCode();
        code.mailCode = s.newCode();
        s.sms(a.mobile, code.smsCode);
        s.email(a.email, code.mailCode);
        return code;
    }

    private Object activate(Req r) {
        JsonObject b = r.json();
        Integer id = num(b, "authCodeId");
        AuthCode code = id == null ? null : s.authCodes.get(id);
        if (code == null || !code.kind.equals("activation")) return obj("errorCodes", AUTH_CODE_INVALID);
        if (!code.smsCode.equals(str(b, "mobileCode"))) return obj("errorCodes", MOBILE_CODE_INVALID);
        if (!code.mailCode.equals(str(b, "mailCode"))) return obj("errorCodes", EMAIL_CODE_INVALID);
        s.authCodes.remove(code.id);
        Account a = s.accounts.get(code.userId);
        a.activated = true;
        Session session = newSession(a);
        session.verified = true;
        return accountModel(a, session);
    }

    private Object passwordRestore(Req r) {
        Account a = s.accountByEmail(str(r.json(), "email"));
        if (a == null) return result(MAIL_NOT_REGISTERED);
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz", digits = "23456789";
        StringBuilder p = new StringBuilder();
        for (int i = 0; i < 6; i++) p.append(letters.charAt(s.random.nextInt(letters.length())));
        for (int i = 0; i < 3; i++) p.append(digits.charAt(s.random.nextInt(digits.length())));
        a.password = p.toString();
        a.passwordExpired = true;
        s.email(a.email, "temporary password " + a.password);
        return result(SUCCESS);
    }

    /** New password after logging in with an expired one (unsigned: the verified session identifies the account). */
    private Object passwordChange(Req r) {
        JsonObject b = r.json();
        Integer id = num(b, "sessionId");
        Session session = id == null ? null : s.sessions.get(id);
        if (session == null || !session.verified) return obj("errorCodes", AUTH_CODE_INVALID);
        String password = str(b, "newPassword");
        if (password == null || password.isEmpty()) return obj("errorCodes", PWD_INVALID);
        Account a = s.accounts.get(session.userId);
        a.password = password;
        a.passwordExpired = false;
        return accountModel(a, session);
    }

    private Object oldPasswordChange(Req r) {
        JsonObject b = r.json();
        if (!ownSession(r)) return result(UNKNOWN);
        if (!r.account.password.equals(str(b, "oldPassword"))) return result(PWD_INVALID);
        String password = str(b, "newPassword");
        if (password == null || password.isEmpty()) return result(UNKNOWN);
        r.account.password = password;
        r.account.passwordExpired = false;
        return result(SUCCESS);
    }

    private Object mobileChange(Req r) {
        String mobile = str(r.json(), "mobileNumber");
        if (!ownSession(r) || mobile == null || mobile.isEmpty()) return result(UNKNOWN);
        if (mobile.equals(r.account.mobile)) return result(SAME_CONTACT);
        AuthCode code = newAuthCode(r.account, "mobile", mobile);
        code.smsCode = s.newCode();
        s.sms(mobile, code.smsCode);
        return obj("isSuccess", true, "authCodeId", code.id, "errorCodes", SUCCESS);
    }

    private Object mobileChangeFinish(Req r) {
        JsonObject b = r.json();
        AuthCode code = ownCode(r, "mobile", num(b, "authCodeId"));
        if (code == null || !code.value.equals(str(b, "mobileNumber")) || !code.smsCode.equals(str(b, "authMobileActiveCode")))
            return result(MOBILE_CODE_INVALID);
        s.authCodes.remove(code.id);
        r.account.mobile = code.value;
        return result(SUCCESS);
    }

    private Object emailChange(Req r) {
        String email = str(r.json(), "email");
        if (!ownSession(r) || email == null || !email.contains("@")) return result(UNKNOWN);
        if (email.trim().equalsIgnoreCase(r.account.email)) return result(SAME_CONTACT);
        if (s.accountByEmail(email) != null) return result(EMAIL_TAKEN);
        AuthCode code = newAuthCode(r.account, "email", email.trim());
        code.mailCode = s.newCode();
        s.email(code.value, code.mailCode);
        return obj("isSuccess", true, "authCodeId", code.id, "errorCodes", SUCCESS);
    }

    private Object emailChangeFinish(Req r) {
        JsonObject b = r.json();
        AuthCode code = ownCode(r, "email", num(b, "authCodeId"));
        String email = str(b, "email");
        if (code == null || email == null || !code.value.equalsIgnoreCase(email.trim())
                || !code.mailCode.equals(str(b, "authEmailActiveCode")))
            return result(EMAIL_CODE_INVALID);
        if (s.accountByEmail(code.value) != null) return result(EMAIL_TAKEN);
        s.authCodes.remove(code.id);
        r.account.email = code.value;
        return result(SUCCESS);
    }

    /** The sessionId a change call sends (1001.0), when present, must be one of the signed-in account's. */
    private boolean ownSession(Req r) {
        Integer id = num(r.json(), "sessionId");
        if (id == null) return true;
        Session session = s.sessions.get(id);
        return session != null && session.userId == r.account.userId;
    }

    private AuthCode ownCode(Req r, String kind, Integer id) {
        AuthCode code = id == null ? null : s.authCodes.get(id);
        return code != null && ownSession(r) && code.kind.equals(kind) && code.userId == r.account.userId ? code : null;
    }

    private Session newSession(Account a) {
        Session session = new Session();
        session.id = s.nextSession.getAndIncrement();
        session.userId = a.userId;
        s.sessions.put(session.id, session);
        return session;
    }

    private AuthCode newAuthCode(Account a, String kind, String value) {
        AuthCode code = new AuthCode();
        code.id = s.nextAuthCode.getAndIncrement();
        code.userId = a.userId;
        code.kind = kind;
        code.value = value;
        s.authCodes.put(code.id, code);
        return code;
    }

    /** The AccountModel with a fresh appId and appKey for signing; passwordExpireDate is set while the password is a temporary one. */
    private JsonObject accountModel(Account a, Session session) {
        Credentials c = new Credentials();
        c.appId = "app" + Long.toHexString(s.random.nextLong() & Long.MAX_VALUE);
        byte[] key = new byte[24];
        s.random.nextBytes(key);
        c.appKey = java.util.Base64.getEncoder().encodeToString(key);
        c.userId = a.userId;
        c.sessionId = session.id;
        s.credentials.put(c.appId, c);
        JsonObject person = s.person(a.personalNo);
        return obj("errorCodes", SUCCESS, "appId", c.appId, "appKey", c.appKey, "sessionId", session.id,
                "customerNo", a.personalNo, "firstname", person != null ? str(person, "firstname") : "",
                "lastname", person != null ? str(person, "lastname") : "", "userEmail", a.email,
                "mobileNumber", a.mobile, "birthDate", a.birthDate, "isAuthorized", true,
                "passwordExpireDate", a.passwordExpired ? (Object) now() : null);
    }

    private JsonObject profile(Account a) {
        JsonObject person = s.person(a.personalNo);
        return obj("score", person != null ? num(person, "score") : 0,
                "firstname", person != null ? str(person, "firstname") : "",
                "lastname", person != null ? str(person, "lastname") : "",
                "userEmail", a.email, "customerNo", a.personalNo, "mobileNumber", a.mobile);
    }
}
