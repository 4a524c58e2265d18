/*
 * Static entry points for account actions (login, SMS code request, registration, password reset,
 * profile update and password change). Each method hands a request body to the LoginServerProxy
 * singleton along with an anonymous RequestCallback. The proxy calls onSuccess with the parsed
 * response body, onFailure with the server's failure description, or onError when the request
 * itself fails, and these handlers turn each outcome into a toast. Login and profile update also
 * write user fields into the shared UserInfos store. A successful login finishes the calling
 * activity, while a successful registration or password reset opens MainHomeActivity.
 */
package com.branozo.online.businesscompent.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.branozo.online.entity.UserInfos;
import com.branozo.online.entity.account.LoginEntity;
import com.branozo.online.entity.account.ModifyPwdEntity;
import com.branozo.online.entity.account.ModifyUserInfoEntity;
import com.branozo.online.entity.account.RegisterEntity;
import com.branozo.online.entity.account.SendMsmEntity;
import com.branozo.online.ui.MainHomeActivity;
import com.branozo.online.utility.Constants;
import com.branozo.online.widget.ToastUtil;

import netbase.RequestCallback;

public class LoginBusinessComponent {

    /**
     * Sends credentials to requestUrl, which the proxy appends to the base server URL. Given a
     * non-null body, it marks the user as logged in, stores the phone, member id, user name, real
     * name and identity, and then closes activity. The context parameter is not read here.
     */
    public static void login(LoginEntity.LoginRequestBody bodyData, final UserInfos userInfos, final Context context, final Activity activity, String requestUrl) {
        LoginServerProxy.getInstance().login(bodyData, requestUrl, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                // A null body produces no toast, stores nothing and leaves the activity open.
                if (obj != null) {
                    ToastUtil.show("登录成功，快去嗨吧", Toast.LENGTH_LONG);
                    // The cast holds because the proxy's login callback parses the reply into
                    // LoginEntity.LoginResponse and forwards its body.
                    LoginEntity.LoginResponseBody loginResponseBody = (LoginEntity.LoginResponseBody) obj;
                    userInfos.putGlobalBoolean(UserInfos.UserHasLogin, true);
                    userInfos.putGlobalString(UserInfos.UserPhone, loginResponseBody.mobileNo);
                    userInfos.putGlobalInt(UserInfos.MemberId, loginResponseBody.memberId);
                    userInfos.putGlobalString(UserInfos.UserName, loginResponseBody.userName);
                    userInfos.putGlobalString(UserInfos.UserRealName, loginResponseBody.realName);
                    userInfos.putGlobalString(UserInfos.Identity,loginResponseBody.identity);
                    // The activity is closed only after every field has been stored. On failure or
                    // error the activity stays open.
                    activity.finish();
                }
            }

            // The proxy passes the transport error text here, but the user sees only the fixed
            // server-error message.
            @Override
            public void onError(Object obj) {
                ToastUtil.show(Constants.Server_Error_Message, Toast.LENGTH_LONG);
            }

            // errMsg is the server's failure description from getFailDesc, shown unchanged.
            @Override
            public void onFailure(String errMsg) {
                ToastUtil.show(errMsg, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Requests an SMS verification code. A toast appears only when the body's isSent is true, so
     * isSent false or a null body shows nothing.
     */
    public static void getSmsCode(SendMsmEntity.SendSmsRequestBody bodyData) {
        LoginServerProxy.getInstance().getDynamicCode(bodyData, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    SendMsmEntity.SendSmsResponseBody sendSmsResponseBody = (SendMsmEntity.SendSmsResponseBody) obj;
                    if (sendSmsResponseBody.isSent) {
                        ToastUtil.show("验证码已经发送，请注意查收");
                    }
                }
            }

            @Override
            public void onError(Object obj) {
                ToastUtil.show(Constants.Server_Error_Message);
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtil.show(errMsg);
            }
        });
    }

    /**
     * Registers a member. When registered is true it opens MainHomeActivity from context and then
     * shows a success toast. When registered is false it shows the server's retMessage instead.
     */
    public static void registerMember(RegisterEntity.RegisterRequestBody bodyData, final Context context, final Activity activity) {
        LoginServerProxy.getInstance().registerMember(bodyData, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    RegisterEntity.RegisterResponseBody regResponseBody = (RegisterEntity.RegisterResponseBody) obj;
                    if (regResponseBody.registered) {

                        goHomePage(context);
                        ToastUtil.show("注册成功，赶快去完善自己的设置吧", Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.show(regResponseBody.retMessage);
                    }
                }
            }

            @Override
            public void onError(Object obj) {
                ToastUtil.show(Constants.Server_Error_Message);
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtil.show(errMsg);
            }
        });
    }

    /**
     * Resets the password using the registration request body type. Success means retCode equals
     * "0", and only then does the home page open and a toast appear. Any other code shows nothing.
     */
    public static void forgetPwd(RegisterEntity.RegisterRequestBody bodyData, final Context context, final Activity activity) {
        LoginServerProxy.getInstance().forgetPwd(bodyData, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    RegisterEntity.ResetPwdResponseBody resetPwdResponseBody = (RegisterEntity.ResetPwdResponseBody) obj;
                    if (resetPwdResponseBody.retCode.equals("0")) {

                        goHomePage(context);//密码重置成功后跳转到首页
                        ToastUtil.show("密码更新成功,快去登录吧", Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onError(Object obj) {
                ToastUtil.show(Constants.Server_Error_Message);
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtil.show(errMsg);
            }
        });
    }

    /**
     * Saves profile changes. When the server reports isUpdated, the values copied into UserInfos
     * come from the submitted bodyData, not from the response. This is the only handler that shows
     * a busy message for a null body.
     */
    public static void updateUserInfo(final ModifyUserInfoEntity.ModifyUserInfoRequestBody bodyData, final UserInfos userInfos) {
        LoginServerProxy.getInstance().updateUserInfo(bodyData, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    ModifyUserInfoEntity.ModifyUserInfoResponseBody modifyUserInfoResponseBody = (ModifyUserInfoEntity.ModifyUserInfoResponseBody) obj;
                    if (modifyUserInfoResponseBody.isUpdated) {
                        userInfos.putString(UserInfos.UserName, bodyData.nickName);
                        userInfos.putGlobalString(UserInfos.UserRealName, bodyData.realName);
                        userInfos.putGlobalString(UserInfos.UserPhone, bodyData.phone);
                        userInfos.putGlobalString(UserInfos.Identity,bodyData.identity);
                        ToastUtil.show("资料已经更新");
                    }
                } else {
                    ToastUtil.show("服务繁忙，请稍后再试");
                }
            }

            @Override
            public void onError(Object obj) {
                ToastUtil.show(Constants.Server_Error_Message);
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtil.show(errMsg);
            }
        });
    }

    /**
     * Changes the password and shows either a success toast or the server's retMessage when
     * isModyfied is false. No stored user state changes.
     */
    public static void modifyPassword(final ModifyPwdEntity.ModifyPasswordRequestBody bodyData) {
        LoginServerProxy.getInstance().modifyPassword(bodyData, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    ModifyPwdEntity.ModifyPasswordResponseBody modifyPasswordResponseBody = (ModifyPwdEntity.ModifyPasswordResponseBody) obj;
                    if (modifyPasswordResponseBody.isModyfied) {
                        ToastUtil.show("密码成功修改", Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.show(modifyPasswordResponseBody.retMessage, Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onError(Object obj) {
                ToastUtil.show(Constants.Server_Error_Message, Toast.LENGTH_LONG);
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtil.show(errMsg, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Starts MainHomeActivity from the given context. Because no intent flags are set, the new
     * activity joins the task of that context.
     */
    private static void goHomePage(Context context) {
        Intent intent = new Intent(context, MainHomeActivity.class);
        context.startActivity(intent);
    }

}
