/*
 * Part of the travel backend stand-in (see BackendServer): accounts, SMS codes and member data
 * (Account/*).
 */
package com.branozo.backend;

import com.google.gson.JsonObject;

import java.util.Random;

public class AccountService {
    private final BackendServer server;
    private final Random random = new Random();

    AccountService(BackendServer server) {
        this.server = server;
        server.on("Account/SendSMS", this::sendSms);
        server.on("Account/Login", this::login);
        server.on("Account/LoginByCode", this::loginByCode);
        server.on("Account/RegisterMember", this::register);
        server.on("Account/ForgetPassword", this::forgetPassword);
        server.on("Account/ModifyPassword", this::modifyPassword);
        server.on("Account/ModifyUserInfo", this::modifyUserInfo);
    }

    /** Registers a member as Account/RegisterMember does. */
    public Store.Member addMember(String phone, String password, String realName) {
        Store.Member m = new Store.Member();
        m.memberId = server.store.nextId();
        m.phone = phone;
        m.password = password;
        m.realName = realName;
        m.nickName = phone;
        m.identity = "";
        server.store.membersByPhone.put(phone, m);
        return m;
    }

    /** The code last sent to this phone, as the member would read it from the SMS. */
    public String lastCode(String phone) {
        return server.store.smsCodes.get(phone);
    }

    private Object sendSms(BackendServer.Request request) {
        String phone = request.str("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new BackendServer.Failure("手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        server.store.smsCodes.put(phone, code);
        server.store.smsLog.add(phone + ":" + code);
        System.out.println("[backend] SMS to " + phone + ": " + code);
        JsonObject body = new JsonObject();
        body.addProperty("isSent", true);
        return body;
    }

    private Object login(BackendServer.Request request) {
        Store.Member m = server.store.membersByPhone.get(request.str("userName"));
        if (m == null) {
            throw new BackendServer.Failure("用户不存在");
        }
        if (!m.password.equals(request.str("password"))) {
            throw new BackendServer.Failure("密码错误");
        }
        return loggedIn(m, request);
    }

    private Object loginByCode(BackendServer.Request request) {
        String phone = request.str("userName");
        String code = server.store.smsCodes.get(phone);
        if (code == null || !code.equals(request.str("dynamicCode"))) {
            throw new BackendServer.Failure("验证码错误");
        }
        Store.Member m = server.store.membersByPhone.get(phone);
        if (m == null) {
            throw new BackendServer.Failure("用户不存在");
        }
        server.store.smsCodes.remove(phone);
        return loggedIn(m, request);
    }

    /** Takes the code sent to this phone, once: true when it is the one given. */
    private boolean takeCode(String phone, String code) {
        String sent = server.store.smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        server.store.smsCodes.remove(phone);
        return true;
    }

    private Object register(BackendServer.Request request) {
        String phone = request.str("mobile");
        JsonObject body = new JsonObject();
        if (server.store.membersByPhone.containsKey(phone)) {
            body.addProperty("registered", false);
            body.addProperty("retMessage", "该手机号已注册");
        } else if (!takeCode(phone, request.str("dynamicCode"))) {
            body.addProperty("registered", false);
            body.addProperty("retMessage", "验证码错误");
        } else {
            addMember(phone, request.str("password"), "");
            body.addProperty("registered", true);
        }
        return body;
    }

    /** retCode "0" when the password is reset, "1" for a wrong code, "2" for an unknown phone. */
    private Object forgetPassword(BackendServer.Request request) {
        String phone = request.str("mobile");
        Store.Member m = server.store.membersByPhone.get(phone);
        JsonObject body = new JsonObject();
        if (m == null) {
            body.addProperty("retCode", "2");
        } else if (!takeCode(phone, request.str("dynamicCode"))) {
            body.addProperty("retCode", "1");
        } else {
            m.password = request.str("password");
            body.addProperty("retCode", "0");
        }
        return body;
    }

    /** The app sends the user name that the login answered (the nickname), or the phone. */
    private Object modifyPassword(BackendServer.Request request) {
        String userName = request.str("userName");
        Store.Member m = null;
        for (Store.Member each : server.store.membersByPhone.values()) {
            if (each.phone.equals(userName) || each.nickName.equals(userName)) {
                m = each;
            }
        }
        if (m == null) {
            throw new BackendServer.Failure("用户不存在");
        }
        JsonObject body = new JsonObject();
        if (!m.password.equals(request.str("oldPassword"))) {
            body.addProperty("isModyfied", false);
            body.addProperty("retMessage", "原密码错误");
        } else {
            m.password = request.str("newPassword");
            body.addProperty("isModyfied", true);
        }
        return body;
    }

    private Object modifyUserInfo(BackendServer.Request request) {
        Store.Member m = server.store.member(request.num("id"));
        if (m == null) {
            throw new BackendServer.Failure("用户不存在");
        }
        String phone = request.str("phone");
        Store.Member other = server.store.membersByPhone.get(phone);
        if (other != null && other != m) {
            throw new BackendServer.Failure("该手机号已被使用");
        }
        server.store.membersByPhone.remove(m.phone);
        m.phone = phone;
        m.nickName = request.str("nickName");
        m.realName = request.str("realName");
        m.identity = request.str("identity");
        server.store.membersByPhone.put(m.phone, m);
        JsonObject body = new JsonObject();
        body.addProperty("isUpdated", true);
        return body;
    }

    private Object loggedIn(Store.Member m, BackendServer.Request request) {
        if (request.deviceId != null) {
            server.store.memberOfDevice.put(request.deviceId, m.memberId);
        }
        JsonObject body = new JsonObject();
        body.addProperty("memberId", m.memberId);
        body.addProperty("mobileNo", m.phone);
        body.addProperty("realName", m.realName);
        body.addProperty("userName", m.nickName);
        body.addProperty("identity", m.identity);
        return body;
    }
}
