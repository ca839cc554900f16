/*
 * Runs the sign-in flows from end to end under Robolectric: SMS code, password, WeChat and Weibo
 * login, password reset, an unknown token at start-up, and how failed Retrofit answers map to
 * errors. Each test starts with the shared server reset and no user logged in. It opens screens
 * through Harness the way the app's callers do, drives them by typing and clicking, and waits with
 * idleUntil for the outcome on the looper. It then checks LoginUser, toasts and whether screens
 * finish; closeAll ends the activities after each test.
 */
package com.galbetor.app.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import cn.sharesdk.framework.PlatformDb;

import com.galbetor.app.Harness;
import com.galbetor.app.R;
import com.galbetor.app.account.api.FailureWiredCallback;
import com.galbetor.app.account.api.Http;
import com.galbetor.app.main.activity.MainActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenbezo.http.okhttp.Callback;
import com.zenbezo.http.okhttp.Error;

import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import static com.galbetor.app.Harness.open;
import static com.galbetor.app.Harness.start;
import static com.galbetor.app.Harness.startNext;
import static com.galbetor.app.Harness.text;
import static com.galbetor.app.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in screens opened as their callers open them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The phone used in the SMS flows; the tests expect a login with it to give the user alice.
     */
    private static final String ALICE_PHONE = "13900001111";

    @BeforeClass
    public static void startServer() {
        // Runs before Robolectric creates the app for any test, so the API URL properties are
        // already set.
        Harness.start();
    }

    @Before
    public void setUp() {
        // Reset and logout give every test the same starting state, which matters because the
        // password-reset test changes alice's password.
        Harness.server().reset();
        LoginUser.getInstance().logout();
    }

    @After
    public void tearDown() {
        Harness.closeAll();
    }

    @Test
    public void smsLoginWithTheSentCodeLogsInAndTheMainAvatarFollows() {
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ImageView avatar = main.findViewById(R.id.iv_account);
        // Records which resource the avatar drawable was made from before login, to compare with
        // later.
        int before = shadowOf(avatar.getDrawable()).getCreatedFromResId();
        Activity login = requestSmsCode(ALICE_PHONE);

        type(login, R.id.et_code, Harness.server().lastSmsCode(ALICE_PHONE));
        login.findViewById(R.id.btn_login).performClick();

        // The login screen finishing marks a successful login.
        Harness.idleUntil(login::isFinishing);
        assertEquals("alice", LoginUser.getInstance().getUsername());
        // The avatar before login must have been the default image, so a change afterwards shows
        // that the main screen reacted to the login.
        assertEquals(R.drawable.default_avatar, before);
        // The new avatar arrives later through the looper, so the test waits for a drawable that
        // was not made from the default resource.
        Harness.idleUntil(() -> avatar.getDrawable() != null
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.default_avatar);
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheServersMessage() {
        Activity login = requestSmsCode(ALICE_PHONE);
        // Adds 1 to the real code and wraps at 1000000, keeping six digits: 999999 becomes 000000
        // and 012345 becomes 012346, so the code always differs from the real one.
        String wrong = String.format("%06d", (Integer.parseInt(Harness.server().lastSmsCode(ALICE_PHONE)) + 1) % 1000000);

        type(login, R.id.et_code, wrong);
        login.findViewById(R.id.btn_login).performClick();

        // The toast has to show the server's message for a wrong code.
        Harness.idleUntil(() -> "验证码错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginUser.getInstance().isLogin());
        // The login screen stays open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() {
        Activity login = open("/basic/empty", "/account/login");

        // With the phone field empty, tapping send fails the format check and login asks for a
        // phone first.
        login.findViewById(R.id.tv_notice).performClick();
        assertEquals("号码格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请先输入手机号进行验证", ShadowToast.getTextOfLatestToast());
        // The send control stays enabled, so no countdown started.
        assertTrue(login.findViewById(R.id.tv_notice).isEnabled());
    }

    @Test
    public void passwordLoginShowsTheServersMessageThenLogsIn() {
        Activity login = open("/basic/empty", "/account/login_account");

        // The first attempt fails with the server's message and the second succeeds on the same
        // screen, so the screen has to survive a failed login.
        passwordLogin(login, "bob", "wrong-password");
        Harness.idleUntil(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginUser.getInstance().isLogin());

        passwordLogin(login, "bob", "bob12345");
        Harness.idleUntil(login::isFinishing);
        assertEquals("bob", LoginUser.getInstance().getUsername());
        // The phone comes from the profile fetched after login, not from what was typed.
        assertEquals("13900002222", LoginUser.getInstance().getPhone());
    }

    @Test
    public void wechatLoginLogsIn() {
        Activity login = open("/basic/empty", "/account/login");

        login.findViewById(R.id.iv_wechat).performClick();
        // The WeChat click leads to the entry activity, which finishes at once.
        Activity wechat = startNext();   // WXEntryActivity, as WeChat would start it
        assertTrue(wechat.isFinishing());
        startNext();                     // /account/wechat_login_or_bind in the toolbar host

        // The login finishes through the looper, so the test waits for the login screen to close.
        Harness.idleUntil(login::isFinishing);
        assertEquals("carol", LoginUser.getInstance().getUsername());
    }

    @Test
    public void weiboLoginLogsIn() {
        Activity login = open("/basic/empty", "/account/login");

        // Weibo needs no second activity; the click alone completes the login.
        login.findViewById(R.id.iv_weibo).performClick();

        Harness.idleUntil(login::isFinishing);
        assertTrue(LoginUser.getInstance().isLogin());
        // Only the presence of an id is checked; no user name is asserted for Weibo.
        assertNotNull(LoginUser.getInstance().getId());
    }

    @Test
    public void aRefusedThirdPartyCodeClosesTheLoginDialogWithTheServersMessage() {
        Activity login = open("/basic/empty", "/account/login");
        // These are static stub fields, so the originals are saved and restored in finally;
        // otherwise the changed values would leak into later tests even after a failed assertion.
        String wechatCode = WXAPIFactory.AUTH_CODE;
        String weiboToken = PlatformDb.TOKEN;
        WXAPIFactory.AUTH_CODE = "";
        PlatformDb.TOKEN = "";
        try {
            login.findViewById(R.id.iv_wechat).performClick();
            // The progress dialog appears on the click; the same dialog object is checked again
            // for the Weibo attempt below.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Two starts: the WeChat entry activity, then the login-or-bind host, as in
            // wechatLoginLogsIn.
            startNext();
            startNext();
            Harness.idleUntil(() -> !dialog.isShowing());
            // A refused code closes the dialog and shows the server's message.
            assertEquals("认证失败！", ShadowToast.getTextOfLatestToast());

            login.findViewById(R.id.iv_weibo).performClick();
            assertTrue(dialog.isShowing());
            Harness.idleUntil(() -> !dialog.isShowing());
            assertEquals("认证失败！", ShadowToast.getTextOfLatestToast());
        } finally {
            WXAPIFactory.AUTH_CODE = wechatCode;
            PlatformDb.TOKEN = weiboToken;
        }
        // After both refusals no user is logged in and the login screen stays open.
        assertFalse(LoginUser.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgottenPasswordThroughTheCodeScreenSetsANewOne() {
        Activity login = open("/basic/empty", "/account/login_account");
        login.findViewById(R.id.tv_forget_password).performClick();
        // The forgotten-password link starts the code screen as its own activity.
        Activity code = startNext();

        type(code, R.id.et_phone, ALICE_PHONE);
        code.findViewById(R.id.tv_send).performClick();
        // The send control shows a seconds countdown once the code has gone out, so the server
        // then has a code to read.
        Harness.idleUntil(() -> text(code, R.id.tv_send).contains("秒"));
        type(code, R.id.et_code, Harness.server().lastSmsCode(ALICE_PHONE));
        code.findViewById(R.id.btn_next).performClick();
        // The same activity moves on to the password step; et_repeat appearing means the server
        // accepted the code.
        Harness.idleUntil(() -> code.findViewById(R.id.et_repeat) != null);
        type(code, R.id.et_password, "fresh2026");
        type(code, R.id.et_repeat, "fresh2026");
        code.findViewById(R.id.btn_finish).performClick();
        // The code screen finishing marks the new password as saved; the login below, on the
        // still-open login screen, shows that it works.
        Harness.idleUntil(code::isFinishing);

        passwordLogin(login, "alice", "fresh2026");
        Harness.idleUntil(login::isFinishing);
        assertEquals("alice", LoginUser.getInstance().getUsername());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLogsTheUserOut() {
        // A token the server does not accept, set before MainActivity starts.
        LoginUser.getInstance().setToken("token-the-server-forgot");

        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        // Starting the main screen must detect the refused token, log the user out and then show
        // the expiry toast.
        Harness.idleUntil(() -> !LoginUser.getInstance().isLogin());
        Harness.idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aProfileRequestTheServerRefusesFails() {
        LoginUser.getInstance().setToken("token-the-server-forgot");

        // await turns onFail into an AssertionError that carries the first error's message.
        AssertionError refused = assertThrows(AssertionError.class, () -> Harness.<LoginUser>await(Http::getProfile));
        // So the refused profile request's first error carries the HTTP status line as its
        // message.
        assertEquals("HTTP 401 Unauthorized", refused.getMessage());
    }

    @Test
    public void refusedAndFailedRetrofitAnswersReachTheCallbackAsErrors() {
        List<List<Error>> failed = new ArrayList<>();
        // The anonymous subclass only implements onResult, which must not run for error responses.
        FailureWiredCallback<String> wired = new FailureWiredCallback<String>(new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                fail("a success");
            }

            @Override
            public void onFail(List<Error> errors) {
                failed.add(errors);
            }
        }) {
            @Override
            protected void onResult(String s) {
                fail("a result");
            }
        };

        // A 422 with a JSON array body: resource fills field through Gson's alternate name, and
        // the message reaches onFail.
        wired.onResponse(null, Response.error(422, ResponseBody.create(null, "[{\"resource\":\"username\",\"message\":\"用户名已存在！\"}]")));
        // A 500 whose body is not JSON yields no parsed errors, so the callback gets
        // Error.DEFAULT's message.
        wired.onResponse(null, Response.error(500, ResponseBody.create(null, "Internal Server Error")));
        // One onFail per response, in the order sent.
        assertEquals("用户名已存在！", failed.get(0).get(0).getMessage());
        assertEquals("操作失败", failed.get(1).get(0).getMessage());
    }

    /** Opens the SMS login screen, types the phone and waits until the code is sent and counted down. */
    private Activity requestSmsCode(String phone) {
        // The SMS login screen, opened through the route as the app's callers open it.
        Activity login = open("/basic/empty", "/account/login");
        type(login, R.id.et_account, phone);
        login.findViewById(R.id.tv_notice).performClick();
        // Waits for the countdown text, then checks that the server recorded a code for that
        // phone.
        Harness.idleUntil(() -> text(login, R.id.tv_notice).contains("秒"));
        assertNotNull(Harness.server().lastSmsCode(phone));
        return login;
    }

    /**
     * Fills both fields and clicks; the caller waits for the outcome.
     */
    private static void passwordLogin(Activity login, String account, String password) {
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
    }
}
