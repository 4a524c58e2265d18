/*
 * Builds the request for each account endpoint, sends it through the shared ClientEngine, and
 * turns the JSON reply into a typed response. Each public method joins the base server URL with an
 * endpoint path, wraps the body in its request entity, and passes a NetCallback to requestData. In
 * ackOk the JSON is read with a Gson TypeToken of the matching response type. The body then goes
 * to onSuccess when isAckOk holds, and getFailDesc goes to onFailure otherwise. The error callback
 * forwards its description to onError, and a single instance created on demand by getInstance
 * holds the engine.
 */
package com.branozo.online.businesscompent.login;

import android.util.Log;

import com.branozo.online.ApplicationConfig.AppServerConfig;
import com.branozo.online.ApplicationConfig.ClientEngine;
import com.branozo.online.entity.account.LoginEntity;
import com.branozo.online.entity.account.ModifyPwdEntity;
import com.branozo.online.entity.account.ModifyUserInfoEntity;
import com.branozo.online.entity.account.RegisterEntity;
import com.branozo.online.entity.account.SendMsmEntity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import netbase.NetCallback;
import netbase.RequestCallback;

/**
 * One instance, created on demand, is shared by every caller of getInstance along with the engine
 * it holds.
 */
public class LoginServerProxy {
    /**
     * Null until the first getInstance call.
     */
    private static LoginServerProxy mLoginServerProxy;
    /**
     * Obtained once in the constructor from ClientEngine.getInstance and reused for every request.
     */
    private ClientEngine mClientEngine;
    private String Tag = "Lgoin request json";

    /**
     * Private, so instances come only from getInstance.
     */
    private LoginServerProxy() {
        mClientEngine = ClientEngine.getInstance();
    }

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static LoginServerProxy getInstance() {
        if (mLoginServerProxy == null) {
            mLoginServerProxy = new LoginServerProxy();
        }
        return mLoginServerProxy;
    }

    /**
     * Unlike the other methods, the endpoint path comes from the caller. It is joined to
     * BRANOZO_BASE_URL by plain concatenation, so any separator must already be present on one
     * side.
     */
    public void login(LoginEntity.LoginRequestBody bodyData, String url, final RequestCallback callback) {
        String realUrl = AppServerConfig.BRANOZO_BASE_URL + url;
        LoginEntity.LoginRequest request = new LoginEntity.LoginRequest(bodyData);

        mClientEngine.requestData(realUrl, request, new NetCallback() {
            @Override
            public void ackOk(String json) {
                Log.e("请求返回:", url);
                // The anonymous TypeToken subclass keeps the generic response type available at
                // runtime, which a plain class literal cannot do. toObject receives that type to
                // read json into qr.
                Type type = new TypeToken<LoginEntity.LoginResponse>() {
                }.getType();
                LoginEntity.LoginResponse qr = new LoginEntity.LoginResponse();
                qr.toObject(json, type);
                // isAckOk picks the route: the parsed body goes to onSuccess, otherwise
                // getFailDesc goes to onFailure, which LoginBusinessComponent shows directly.
                if (qr.isAckOk()) {
                    // LoginBusinessComponent.login casts this body to LoginResponseBody, so the
                    // TypeToken above must stay matched to that cast.
                    callback.onSuccess(qr.body);
                } else {
                    callback.onFailure(qr.getFailDesc());
                    Log.v("isActOk", "fail");
                }
            }

            @Override
            public void error(String errorDesc) {
                Log.e("logerror", errorDesc);
                callback.onError(errorDesc);
            }
        });

    }

    /**
     * Uses the fixed Account/SendSMS path and follows the same parse-and-route steps, with
     * SendSmsResponse as the target type. Callers read only isSent from the body.
     */
    public void getDynamicCode(SendMsmEntity.SendSmsRequestBody bodyData, final RequestCallback callback) {
        String url = AppServerConfig.BRANOZO_BASE_URL + "Account/SendSMS";

        SendMsmEntity.SendSmsRequest request = new SendMsmEntity.SendSmsRequest(bodyData);

        mClientEngine.requestData(url, request, new NetCallback() {
            @Override
            public void ackOk(String json) {
                Log.e("请求返回:", json);
                Type type = new TypeToken<SendMsmEntity.SendSmsResponse>() {
                }.getType();
                SendMsmEntity.SendSmsResponse qr = new SendMsmEntity.SendSmsResponse();
                qr.toObject(json, type);
                if (qr.isAckOk()) {
                    callback.onSuccess(qr.body);
                } else {
                    callback.onFailure(qr.getFailDesc());
                }
            }

            @Override
            public void error(String errorDesc) {
                callback.onError(errorDesc);
            }
        });

    }

    /**
     * Posts to Account/RegisterMember and parses the reply as RegisterResponse. A failed
     * acknowledgement goes to onFailure, while a body with registered false still arrives through
     * onSuccess.
     */
    public void registerMember(RegisterEntity.RegisterRequestBody bodyData, final RequestCallback callback) {
        String url = AppServerConfig.BRANOZO_BASE_URL + "Account/RegisterMember";

        RegisterEntity.RegisterRequest request = new RegisterEntity.RegisterRequest(bodyData);

        mClientEngine.requestData(url, request, new NetCallback() {
            @Override
            public void ackOk(String json) {
                Log.e("请求返回:", json);
                Type type = new TypeToken<RegisterEntity.RegisterResponse>() {
                }.getType();
                RegisterEntity.RegisterResponse qr = new RegisterEntity.RegisterResponse();
                qr.toObject(json, type);
                if (qr.isAckOk()) {
                    callback.onSuccess(qr.body);
                } else {
                    callback.onFailure(qr.getFailDesc());
                    Log.v("isActOk", "fail");
                }
            }

            @Override
            public void error(String errorDesc) {
                callback.onError(errorDesc);
            }
        });

    }

    /**
     * Reuses RegisterRequest for the outgoing body but parses the reply into ResetPwdResponse, so
     * reset shares the registration request shape and has its own reply shape.
     */
    public void forgetPwd(RegisterEntity.RegisterRequestBody bodyData, final RequestCallback callback) {
        String url = AppServerConfig.BRANOZO_BASE_URL + "Account/ForgetPassword";

        RegisterEntity.RegisterRequest request = new RegisterEntity.RegisterRequest(bodyData);

        mClientEngine.requestData(url, request, new NetCallback() {
            @Override
            public void ackOk(String json) {
                Log.e("请求返回:", json);
                Type type = new TypeToken<RegisterEntity.ResetPwdResponse>() {
                }.getType();
                RegisterEntity.ResetPwdResponse qr = new RegisterEntity.ResetPwdResponse();
                qr.toObject(json, type);
                if (qr.isAckOk()) {
                    callback.onSuccess(qr.body);
                } else {
                    callback.onFailure(qr.getFailDesc());
                    Log.v("isActOk", "fail");
                }
            }

            @Override
            public void error(String errorDesc) {
                callback.onError(errorDesc);
            }
        });

    }

    /**
     * Posts to Account/ModifyUserInfo. A successful acknowledgement forwards the body, whose
     * isUpdated flag decides whether the caller stores the new profile.
     */
    public void updateUserInfo(ModifyUserInfoEntity.ModifyUserInfoRequestBody bodyData, final RequestCallback callback) {
        String url = AppServerConfig.BRANOZO_BASE_URL + "Account/ModifyUserInfo";

        ModifyUserInfoEntity.ModifyUserInfoRequest request = new ModifyUserInfoEntity.ModifyUserInfoRequest(bodyData);

        mClientEngine.requestData(url, request, new NetCallback() {
            @Override
            public void ackOk(String json) {
                Log.e("请求返回:", json);
                Type type = new TypeToken<ModifyUserInfoEntity.ModifyUserInfoResponse>() {
                }.getType();
                ModifyUserInfoEntity.ModifyUserInfoResponse qr = new ModifyUserInfoEntity.ModifyUserInfoResponse();
                qr.toObject(json, type);
                if (qr.isAckOk()) {
                    callback.onSuccess(qr.body);
                } else {
                    callback.onFailure(qr.getFailDesc());
                    Log.v("isActOk", "fail");
                }
            }

            @Override
            public void error(String errorDesc) {
                callback.onError(errorDesc);
            }
        });

    }

    /**
     * Posts to Account/ModifyPassword using the same steps.
     */
    public void modifyPassword(ModifyPwdEntity.ModifyPasswordRequestBody bodyData, final RequestCallback callback) {
        String url = AppServerConfig.BRANOZO_BASE_URL + "Account/ModifyPassword";

        ModifyPwdEntity.ModifyPasswordRequest request = new ModifyPwdEntity.ModifyPasswordRequest(bodyData);

        mClientEngine.requestData(url, request, new NetCallback() {
            @Override
            public void ackOk(String json) {
                Log.e("请求返回:", json);
                Type type = new TypeToken<ModifyPwdEntity.ModifyPasswordResponse>() {
                }.getType();
                ModifyPwdEntity.ModifyPasswordResponse qr = new ModifyPwdEntity.ModifyPasswordResponse();
                qr.toObject(json, type);
                // modifyPassword in LoginBusinessComponent casts this body to
                // ModifyPasswordResponseBody, so the response type used above must match that
                // cast.
                if (qr.isAckOk()) {
                    callback.onSuccess(qr.body);
                } else {
                    callback.onFailure(qr.getFailDesc());
                    Log.v("isActOk", "fail");
                }
            }

            @Override
            public void error(String errorDesc) {
                callback.onError(errorDesc);
            }
        });

    }
}
