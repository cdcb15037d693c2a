// Stand-in for the company's sign-in services, served by the SOTP and HTTP stand-in servers.
package ctrip.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sign-in services of the stand-in servers: member, non-member, fast-register and phone-token
 * login, SMS codes, user summary, ticket check, member task, real-name check and identity, and the
 * Qunar unbind. They are plain: a well-formed login is accepted and the user it returns is built
 * from the login's own input (user ID "M" and the digits of the "code-number" phone, or the
 * account itself; a fresh ticket). An account keeps the first password it logged in with, and a
 * later login with another password is refused (10001). A code texted to a phone is printed on
 * standard error, as it would arrive on the phone, and a wrong code is refused (302). A user that
 * added its identity stays verified until the server stops.
 */
class LoginStubServices {
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> passwords = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, String> phoneTokens = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> tickets = new ConcurrentHashMap<>();
    private static final Set<String> verified = ConcurrentHashMap.newKeySet();

    static void clear() {
        passwords.clear();
        codes.clear();
        phoneTokens.clear();
        tickets.clear();
        verified.clear();
    }

    /** The answer to a sign-in service, or null when serviceCode is none of them. */
    static JSONObject answer(String serviceCode, JSONObject request) {
        switch (serviceCode) {
            case "95100101": // member login
                return login(request.getString("userName"), request.getString("password"));
            case "95100102": // non-member login: a user for the device
                String clientID = request.getString("clientID");
                return loggedIn("N" + (empty(clientID) ? UUID.randomUUID().toString().replace("-", "") : clientID), "", "");
            case "95100103": // fast register by phone
                String phone = request.getString("mobilePhone");
                if (!isPhone(phone)) {
                    return refused(10003, "请输入正确的手机号");
                }
                return loggedIn(userIdOf(phone), numberOf(phone), numberOf(phone));
            case "95100201": // dynamic login code
            case "95100202": // verify code of a business
                return textCode(request.getString("mobilePhone"));
            case "95100203": // code check
                return checkCode(request.getString("mobilePhone"), request.getString("verifyCode"));
            case "95100204": // login by phone token
                String tokenPhone = phoneTokens.get(String.valueOf(request.getString("token")));
                if (tokenPhone == null) {
                    return refused(20002, "验证已失效，请重新获取动态码");
                }
                JSONObject answer = loggedIn(userIdOf(tokenPhone), numberOf(tokenPhone), numberOf(tokenPhone));
                answer.remove("userName");
                answer.remove("bindedMobilePhone");
                return answer;
            case "95100301": // user summary of a ticket
                JSONObject user = tickets.get(String.valueOf(request.getString("ticket")));
                if (user == null) {
                    return refused(20001, "登录已失效，请重新登录");
                }
                JSONObject summary = new JSONObject(user);
                summary.put("result", 0);
                return summary;
            case "95100302": // ticket check
                JSONObject status = new JSONObject();
                status.put("result", 0);
                status.put("valid", tickets.containsKey(String.valueOf(request.getString("ticket"))));
                return status;
            case "95100305": // member task: nothing to do first
                JSONObject task = new JSONObject();
                boolean known = tickets.containsKey(String.valueOf(request.getString("ticket")));
                task.put("result", known ? 0 : 20001);
                task.put("taskType", "");
                return task;
            case "95100401": // real-name check of a ticket's user
                JSONObject ticketUser = tickets.get(String.valueOf(request.getString("ticket")));
                if (ticketUser == null) {
                    return refused(20001, "登录已失效，请重新登录");
                }
                JSONObject realName = new JSONObject();
                realName.put("result", 0);
                realName.put("verified", verified.contains(ticketUser.getString("userID")));
                return realName;
            case "95100501": // Qunar unbind
                boolean named = !empty(request.getString("uid")) || !empty(request.getString("openId"));
                return named ? ok() : refused(1, "没有绑定的账号");
            default:
                return null;
        }
    }

    /** The phone of a signed-in user (one that holds a ticket here) with this ID, or null. */
    static String phoneOf(String userID) {
        for (JSONObject user : tickets.values()) {
            if (user.getString("userID").equals(userID) && !empty(user.getString("bindedMobilePhone"))) {
                return user.getString("bindedMobilePhone");
            }
        }
        return null;
    }

    /** DoAddIdentity: the user of the phone whose code check gave the token becomes verified. */
    static JSONObject addIdentity(JSONObject request) {
        String phone = request == null ? null : phoneTokens.get(String.valueOf(request.getString("token")));
        JSONObject result = new JSONObject();
        if (phone == null) {
            result.put("returnCode", 1);
            result.put("success", false);
            result.put("message", "验证已失效，请重新获取验证码");
        } else {
            verified.add(userIdOf(phone));
            result.put("returnCode", 0);
            result.put("success", true);
            result.put("message", "实名认证成功");
        }
        JSONObject answer = new JSONObject();
        answer.put("Result", result.toJSONString());
        return answer;
    }

    private static JSONObject login(String account, String password) {
        if (empty(account) || empty(password)) {
            return refused(10002, "请输入用户名和密码");
        }
        String kept = passwords.putIfAbsent(account, password);
        if (kept != null && !kept.equals(password)) {
            return refused(10001, "用户名或密码错误");
        }
        boolean phone = isPhone(account);
        return loggedIn(phone ? userIdOf(account) : account, phone ? numberOf(account) : account, phone ? numberOf(account) : "");
    }

    private static JSONObject textCode(String phone) {
        if (!isPhone(phone)) {
            return refused(10003, "请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.err.println("stand-in server: SMS to " + phone + ": 您的动态码是 " + code);
        return ok();
    }

    private static JSONObject checkCode(String phone, String code) {
        String sent = phone == null ? null : codes.get(phone);
        if (sent == null) {
            return refused(304, "动态码已过期，请重新获取");
        }
        if (!sent.equals(code)) {
            return refused(302, "动态码不正确");
        }
        codes.remove(phone);
        String token = UUID.randomUUID().toString();
        phoneTokens.put(token, phone);
        JSONObject answer = ok();
        answer.put("token", token);
        answer.put("uID", userIdOf(phone));
        return answer;
    }

    private static JSONObject loggedIn(String userID, String userName, String phone) {
        String ticket = "T" + UUID.randomUUID().toString().replace("-", "");
        JSONObject user = new JSONObject();
        user.put("userID", userID);
        user.put("userName", userName);
        user.put("bindedMobilePhone", phone);
        user.put("ticket", ticket);
        tickets.put(ticket, user);
        JSONObject answer = new JSONObject(user);
        answer.put("result", 0);
        return answer;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("\\d{1,4}-\\d{6,15}");
    }

    private static String userIdOf(String phone) {
        return "M" + phone.replace("-", "");
    }

    private static String numberOf(String phone) {
        return phone.substring(phone.indexOf('-') + 1);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject ok() {
        JSONObject answer = new JSONObject();
        answer.put("result", 0);
        return answer;
    }

    private static JSONObject refused(int result, String message) {
        JSONObject answer = new JSONObject();
        answer.put("result", result);
        answer.put("resultMessage", message);
        return answer;
    }
}
