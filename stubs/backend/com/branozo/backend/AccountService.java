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
