/*
 * Drives the account jobs of the user-centre tab through real screens under Robolectric. These
 * cover registering, logging in by password or SMS code, resetting or changing a password, editing
 * the profile and logging out, the push switch and image cache in settings, and the version page.
 * Requests finish in the background, so each step waits for the toast that ends it, then checks
 * the outcome both on screen and in the backend's store. SMS codes are read back from the
 * backend's account service, and the wrong code a test types is chosen so it can never equal the
 * real one.
 */
package com.branozo.online.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.branozo.backend.BackendServer;
import com.branozo.backend.Store;
import com.branozo.online.ApplicationConfig.AppServerConfig;
import com.branozo.online.R;
import com.branozo.online.ui.MainHomeActivity;
import com.branozo.online.ui.usercenter.MoreActivity;
import com.branozo.online.ui.usercenter.login.LoginActivity;
import com.branozo.online.ui.usercenter.login.ModifyPwdActivity;
import com.branozo.online.ui.usercenter.login.RegisterActivity;
import com.branozo.online.ui.usercenter.setting.SettingsActivity;
import com.branozo.online.ui.usercenter.userinfo.ModifyUserInfoActivity;
import com.branozo.online.ui.usercenter.userinfo.UserInfoCenterActivity;
import com.branozo.online.utility.imageload.UniversalImageLoader;
import com.branozo.online.widget.switchbutton.CheckSwitchButton;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The account jobs of the user centre, from its tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends UserCenterTestBase {

    /**
     * Compares only the latest toast, so it returns at once if the same text is already showing;
     * logsIn resets the toasts first for that reason.
     */
    private static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens the login screen from the tab's login/register entry and returns the LoginActivity
     * that entry started.
     */
    private LoginActivity openLogin(ActivityController<MainHomeActivity> home) {
        home.get().findViewById(R.id.tv_user_center_login_register).performClick();
        return next(home.get(), LoginActivity.class);
    }

    /** Types the phone, asks for the SMS code and reads it as the member would. */
    private String askCode(Activity screen, int phoneField, int codeButton, String phone) {
        // The code is read from the backend only after the sent toast, so it is the one issued for
        // this phone by this request.
        type(screen, phoneField, phone);
        screen.findViewById(codeButton).performClick();
        waitToast("验证码已经发送，请注意查收");
        return backend.account.lastCode(phone);
    }

    private boolean logsIn(String phone, String password) {
        // A fresh login screen built on its own rather than from the tab, so each call starts with
        // empty fields.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_common_login_user_name, phone);
        type(login, R.id.et_common_login_user_pwd, password);
        // Clearing the toasts makes the wait below end on this attempt's own toast, whether it
        // reports success or an error.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The screen finishes itself on success and stays open after a refused password, so
        // isFinishing tells the two apart.
        return login.isFinishing();
    }

    @Test
    public void registerWithTheCodeSentToThePhone() {
        LoginActivity login = openLogin(userCentre());
        tap(login, "免费注册");
        RegisterActivity register = next(login, RegisterActivity.class);
        // A seven-digit phone fails the local format check, and the error is set on the field at
        // once, before any request.
        type(register, R.id.et_register_phone, "1380013");
        type(register, R.id.et_register_dynamic_code, "123456");
        type(register, R.id.et_register_pwd, "secret1");
        type(register, R.id.et_register_pwd_confirm, "secret1");
        tap(register, "提交");
        assertEquals("注册手机号码格式有错", error(register, R.id.et_register_phone));

        String code = askCode(register, R.id.et_register_phone, R.id.tv_register_code, "13800138000");
        // Picks a code that differs from the issued one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(register, R.id.et_register_dynamic_code, code.equals("000000") ? "111111" : "000000");
        tap(register, "提交");
        waitToast("验证码错误");
        // A refused code must leave no member behind in the store.
        assertFalse(backend.store.membersByPhone.containsKey("13800138000"));

        type(register, R.id.et_register_dynamic_code, code);
        tap(register, "提交");
        waitToast("注册成功，赶快去完善自己的设置吧");
        assertEquals("secret1", backend.store.membersByPhone.get("13800138000").password);
        assertEquals(MainHomeActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        // Replaces the register handler with one that throws, and the failure's message reaches
        // the user unchanged as the toast text.
        backend.on("Account/RegisterMember", request -> {
            throw new BackendServer.Failure("系统繁忙");
        });
        tap(register, "提交");
        waitToast("系统繁忙");
    }

    @Test
    public void logInWithPasswordThenTheCentreGreetsTheUser() {
        // addMember returns the stored member, so its identity number can be set directly; the log
        // check at the end looks for it.
        backend.account.addMember("13900139000", "pass123", "李四").identity = "11010519491231002X";
        ActivityController<MainHomeActivity> home = userCentre();
        LoginActivity login = openLogin(home);
        type(login, R.id.et_common_login_user_name, "13900139000");
        type(login, R.id.et_common_login_user_pwd, "wrong12");
        tap(login, "登录");
        waitToast("密码错误");
        assertFalse(login.isFinishing());
        // Back on the tab after a refused password, the entry still offers login rather than a
        // greeting.
        back(home);
        assertEquals("登录 / 注册", text(home.get(), R.id.tv_user_center_login_register));

        type(login, R.id.et_common_login_user_pwd, "pass123");
        tap(login, "登录");
        waitUntil(login::isFinishing);
        assertEquals("登录成功，快去嗨吧", ShadowToast.getTextOfLatestToast());
        back(home);
        assertEquals("欢迎回来13900139000", text(home.get(), R.id.tv_user_center_login_register));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.tv_user_center_order).getVisibility());
        // Scans every line Robolectric captured under every tag, so request and response logging
        // must not carry the identity number either.
        assertTrue("the identity number stays out of the log",
                ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("11010519491231002X")));
    }

    @Test
    public void withTheServerOutOfReachTheLoginSaysSo() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Set after the screen is built and before the tap, so the login request made on the tap
        // goes to a loopback port with nothing listening.
        AppServerConfig.BRANOZO_BASE_URL = "http://127.0.0.1:1/";
        type(login, R.id.et_common_login_user_name, "13900139000");
        type(login, R.id.et_common_login_user_pwd, "pass123");
        ShadowToast.reset();
        tap(login, "登录");
        waitUntil(() -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed connection keeps the login screen open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void logInWithAnSmsCode() {
        backend.account.addMember("13900139001", "pass123", "李四");
        ActivityController<MainHomeActivity> home = userCentre();
        LoginActivity login = openLogin(home);
        // Switches the login screen to its SMS-code form, which has its own phone and code fields.
        tap(login, "手机验证码登录");
        String code = askCode(login, R.id.et_dymanic_login_user_name, R.id.tv_login_dynamic_code_get, "13900139001");
        type(login, R.id.et_common_login_dynamic_code, code.equals("000000") ? "111111" : "000000");
        tap(login, "登录");
        waitToast("验证码错误");

        type(login, R.id.et_common_login_dynamic_code, code);
        tap(login, "登录");
        waitUntil(login::isFinishing);
        back(home);
        assertEquals("欢迎回来13900139001", text(home.get(), R.id.tv_user_center_login_register));
    }

    @Test
    public void resetAForgottenPassword() {
        backend.account.addMember("13700137000", "oldpass1", "王五");
        LoginActivity login = openLogin(userCentre());
        // The forgotten-password link opens RegisterActivity again, and its same field ids are
        // used here to set a new password.
        tap(login, "忘记密码？");
        RegisterActivity reset = next(login, RegisterActivity.class);
        String code = askCode(reset, R.id.et_register_phone, R.id.tv_register_code, "13700137000");
        type(reset, R.id.et_register_dynamic_code, code);
        type(reset, R.id.et_register_pwd, "newpass1");
        type(reset, R.id.et_register_pwd_confirm, "newpass1");
        tap(reset, "提交");
        waitToast("密码更新成功,快去登录吧");
        assertEquals(MainHomeActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        // The old password is now refused with the wrong-password toast and the new one is
        // accepted.
        assertFalse(logsIn("13700137000", "oldpass1"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(logsIn("13700137000", "newpass1"));
    }

    @Test
    public void changeThePasswordFromTheUserInfo() {
        // logIn comes from the base class and returns the member. The toasts are then reset so the
        // null check below shows that the three local refusals raised no toast.
        logIn("13600136000", "oldpass1");
        ShadowToast.reset();
        MainHomeActivity home = userCentre().get();
        tap(home, "账户信息");
        UserInfoCenterActivity info = next(home, UserInfoCenterActivity.class);
        tap(info, "修改密码");
        ModifyPwdActivity modify = next(info, ModifyPwdActivity.class);
        tap(modify, "确认修改");
        assertEquals("密码不能为空", error(modify, R.id.et_org_pwd));
        type(modify, R.id.et_org_pwd, "wrongpw1");
        // Five characters, one short of the six-character minimum.
        type(modify, R.id.et_new_pwd, "12345");
        tap(modify, "确认修改");
        assertEquals("密码不能少于6位", error(modify, R.id.et_new_pwd));
        type(modify, R.id.et_new_pwd, "newpass1");
        type(modify, R.id.et_confirm_new_pwd, "newpass2");
        tap(modify, "确认修改");
        assertEquals("确认密码输入不一致", error(modify, R.id.et_confirm_new_pwd));
        // All three refusals so far were field errors raised on the device, and no toast was
        // shown.
        assertNull(ShadowToast.getTextOfLatestToast());

        type(modify, R.id.et_confirm_new_pwd, "newpass1");
        tap(modify, "确认修改");
        // With the form now valid, the wrong original password is refused by the server instead of
        // locally.
        waitToast("原密码错误");
        type(modify, R.id.et_org_pwd, "oldpass1");
        tap(modify, "确认修改");
        waitToast("密码成功修改");
        assertTrue(logsIn("13600136000", "newpass1"));
    }

    @Test
    public void editTheProfileThenLogOut() {
        // The returned member is read after the save to check which fields changed.
        Store.Member member = logIn("13500135000", "pass1234");
        ActivityController<MainHomeActivity> home = userCentre();
        tap(home.get(), "账户信息");
        UserInfoCenterActivity info = next(home.get(), UserInfoCenterActivity.class);
        tap(info, "修改个人资料");
        ModifyUserInfoActivity edit = next(info, ModifyUserInfoActivity.class);
        // The form opens filled from the account, with the nickname starting as the phone number.
        assertEquals("13500135000", text(edit, R.id.et_nickname));
        assertEquals("张三", text(edit, R.id.et_real_name));
        type(edit, R.id.et_nickname, "小张");
        type(edit, R.id.et_real_name, "张小三");
        type(edit, R.id.et_telephone, "13500135001");
        type(edit, R.id.et_card_number, "11010519491231002X");
        tap(edit, "保存");
        waitToast("资料已经更新");
        assertEquals("小张", member.nickName);
        assertEquals("张小三", member.realName);
        assertEquals("11010519491231002X", member.identity);
        // Changing the phone moves the member to the new phone's key in the store.
        assertEquals(member, backend.store.membersByPhone.get("13500135001"));

        back(home);
        // The greeting now uses the new nickname instead of the phone.
        assertEquals("欢迎回来小张", text(home.get(), R.id.tv_user_center_login_register));
        tap(info, "修改个人资料");
        edit = next(info, ModifyUserInfoActivity.class);
        assertEquals("13500135001", text(edit, R.id.et_telephone));
        assertEquals("11010519491231002X", text(edit, R.id.et_card_number));

        tap(info, "退出登录");
        // The dialog's left button confirms the log out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();
        assertEquals(MainHomeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        back(home);
        assertEquals("登录 / 注册", text(home.get(), R.id.tv_user_center_login_register));
        // After logging out, the order entry is hidden and the account-info entry leads to login
        // instead.
        assertEquals(View.GONE, home.get().findViewById(R.id.tv_user_center_order).getVisibility());
        tap(home.get(), "账户信息");
        next(home.get(), LoginActivity.class);
    }

    @Test
    public void settingsKeepThePushSwitchAndClearTheImageCache() throws Exception {
        // a device with a memory card: the app keeps its image cache there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The loader is initialised while the storage reports mounted, before CACHE_DIR is used
        // below.
        UniversalImageLoader.initImageLoader(app);
        File cached = new File(UniversalImageLoader.CACHE_DIR, "picture");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        // 1572864 bytes is exactly 1.5 × 1024 × 1024, the size the settings screen is expected to
        // show as 1.50M further down.
        out.write(new byte[1572864]);
        out.close();

        MainHomeActivity home = userCentre().get();
        tap(home, "设置");
        SettingsActivity settings = next(home, SettingsActivity.class);
        CheckSwitchButton push = (CheckSwitchButton) settings.findViewById(R.id.csb_receive_message);
        // The push switch starts off, and turning it on must carry over into a newly opened
        // settings screen.
        assertFalse(push.isChecked());
        push.performClick();
        tap(home, "设置");
        settings = next(home, SettingsActivity.class);
        push = (CheckSwitchButton) settings.findViewById(R.id.csb_receive_message);
        assertTrue(push.isChecked());
        push.performClick();
        // Turning it off leaves the push service unregistered at once, while turning it back on
        // registers in the background, hence the wait.
        assertFalse(XGPushManager.isRegistered());
        push.performClick();
        waitUntil(XGPushManager::isRegistered);

        assertEquals("缓存大小：1.50M", text(settings, R.id.tv_cachesize));
        tap(settings, "清除缓存");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();
        // Confirming through the dialog's left button deletes the cached file, shows a toast and
        // blanks the size label.
        assertFalse(cached.exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(settings, R.id.tv_cachesize));
    }

    @Test
    public void moreShowsTheVersion() {
        MainHomeActivity home = userCentre().get();
        tap(home, "更多");
        // The screen opened from the tab's more entry shows the app version as plain text.
        assertEquals("1.0", text(next(home, MoreActivity.class), R.id.current_version));
    }
}
