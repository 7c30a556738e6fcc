/*
 * Checks the login screen's jobs through Robolectric: the WeChat button with WeChat absent, the
 * agreement and privacy links, back closing every screen, and a full login from a WeChat answer.
 * WeChat's side is played by building WXEntryActivity and calling its onResp directly.
 */
package com.obdeno.jibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obdeno.jibu.ui.activity.LoginByWeChatUI;
import com.obdeno.jibu.ui.activity.mine.MainActivity;
import com.obdeno.jibu.ui.activity.mine.WebTextUI;
import com.obdeno.jibu.util.DeviceUtil;
import com.obdeno.jibu.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class LoginJobsTest extends WithServer {

    @Test
    public void weChatButtonWithoutWeChatOnlyToasts() {
        LoginByWeChatUI login = Robolectric.buildActivity(LoginByWeChatUI.class).setup().get();
        login.findViewById(R.id.login_by_we_chat).performClick();
        // The click must still report the analytics event, read back from log output under the
        // MobclickAgent tag, before it toasts that WeChat is missing.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
                .anyMatch(log -> log.msg.contains(EventId.click_wechatlogin_btn.getValue())));
        assertEquals("请安装微信app以后再使用此功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementLinksShowTheirTexts() throws Exception {
        LoginByWeChatUI login = Robolectric.buildActivity(LoginByWeChatUI.class).setup().get();
        assertEquals("用户协议", textShownAfterClicking(login, R.id.xieyi));
        assertEquals("隐私政策", textShownAfterClicking(login, R.id.yinsi));
    }

    private static String textShownAfterClicking(LoginByWeChatUI login, int link) throws Exception {
        login.findViewById(link).performClick();
        // The click starts WebTextUI with an intent carrying the text type, and that intent is
        // replayed to build the screen.
        Intent intent = shadowOf(login).getNextStartedActivity();
        WebTextUI text = Robolectric.buildActivity(WebTextUI.class, intent).setup().get();
        ShadowWebView webView = shadowOf((WebView) text.findViewById(R.id.web_view));
        // Waits until the server's text has reached the WebView.
        idleUntil(() -> webView.getLastLoadDataWithBaseURL() != null);
        // Keeps only the heading: (?s) lets .* cross line breaks, so "<h3>X</h3><p>more</p>"
        // becomes "X". Data not starting with <h3> comes back whole and fails the comparison.
        return webView.getLastLoadDataWithBaseURL().data.replaceAll("(?s)^<h3>(.*?)</h3>.*", "$1");
    }

    @Test
    public void backOnLoginScreenClosesEveryScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginByWeChatUI login = Robolectric.buildActivity(LoginByWeChatUI.class).setup().get();
        // Only the login screen gets the back press, yet both screens must finish.
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void weChatAnswerLogsInAndMainScreenLoadsAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginByWeChatUI login = Robolectric.buildActivity(LoginByWeChatUI.class).setup().get();
        // An empty code must fail with a toast, leave the login screen open and store no token.
        answerFromWeChat("");
        idleUntil(() -> "登录失败：code 为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", DeviceUtil.token());

        // A real code logs in: the login screen finishes, and the already open main screen gets
        // its price.
        answerFromWeChat("code-from-wechat");
        idleUntil(() -> withdrawalPrice(main) != 0);
        assertTrue(login.isFinishing());
        assertEquals(30, withdrawalPrice(main));
    }

    private static void answerFromWeChat(String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode stays at its default, which passes WXEntryActivity's ERR_OK check, so the two
        // answers differ only in their code.
        resp.code = code;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }
}
