/*
 * Checks where the splash screen sends the app at launch, how a clicked push message reaches
 * MainActivity and then a web page, and how the account-binding and share screens react when the
 * outside apps do not complete. splash builds WelcomeActivity from a launch intent, runs 1.5 s of
 * main-looper time so its routing can fire, asserts that it finished and returns the intent it
 * started. The tests then check that intent's target or extras. Toasts are matched against the
 * exact text the screens show.
 */
package com.dallelin.flowercare;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.dallelin.flowercare.activitys.common.ShareActivity;
import com.dallelin.flowercare.activitys.login.AccountBindActivity;
import com.dallelin.flowercare.activitys.login.LoginActivity;
import com.dallelin.flowercare.activitys.login.WelcomeActivity;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.receivers.MyPushMessageReceiver;
import com.dallelin.flowercare.utils.LoginUtils;
import com.dallelin.flowercare.webview.WebActivity;
import com.dallelin.vegtrug.R;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndShareTest extends LoginTestSupport {

    /** Runs the splash from the given intent and returns the screen it routed to. */
    private Intent splash(Intent launch) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The splash routes after a delay, so main-looper time has to pass before it can have
        // finished and started the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void firstStartGoesFromSplashToLogin() {
        // With nobody signed in, a plain launch goes to LoginActivity.
        Intent next = splash(new Intent(Intent.ACTION_MAIN));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        signIn("ann@example.org", "secret1");       // a token, but no region chosen
        AppHttp.addRegion("");
        // Even with a token present, this region setting must still send the splash to
        // LoginActivity, so a token alone is not enough.
        next = splash(new Intent(Intent.ACTION_MAIN));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInStartGoesFromSplashToTheMainTabs() {
        signIn("ann@example.org", "secret1");
        // With a token from signIn, the splash goes straight to the main tabs.
        Intent next = splash(new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pushMessageExtrasReachThePushHandler() {
        signIn("ann@example.org", "secret1");
        // The "through" extra is a JSON string whose data.target holds a page on the backend's
        // domain. It is sent with ns set to "201".
        String page = backend.getDomain() + "/pages/news";
        Map<String, String> extra = new HashMap<>();
        extra.put("through", "{\"ns\":\"201\",\"data\":{\"target\":\"" + page + "\"}}");
        MiPushMessage message = new MiPushMessage();
        message.setDescription("News");
        message.setExtra(extra);
        Context app = MyApplication.getAppContext();
        // Clicking the notification makes the receiver start a screen from the application
        // context. That launch intent is run through the splash, which must pass the message
        // description on to MainActivity.
        new MyPushMessageReceiver().onNotificationMessageClicked(app, message);

        Intent launch = shadowOf((android.app.Application) app).getNextStartedActivity();
        Intent toMain = splash(launch);
        assertEquals("News", toMain.getStringExtra("description"));
        // A MainActivity built from the intent the splash produced must open WebActivity at the
        // target page as soon as it is set up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Uri.parse(page), opened.getData());
    }

    @Test
    public void accountBindingShowsTheAccountsAndEndsAsForAUserWithoutXiaomiOrWeChat() throws Exception {
        LoginUtils.getInstance().updateToken(signIn("bea@example.org", "secret1"));
        AccountBindActivity bind = Robolectric.buildActivity(AccountBindActivity.class).setup().get();
        // The screen must first have sent at least one request to the backend. Only then is the Mi
        // button checked as enabled.
        await(() -> backend.requests().size() > 0);
        Button mi = bind.findViewById(R.id.account_bind_bt_bind_mi);
        assertTrue(mi.isEnabled());

        // The Mi bind and the WeChat bind each end with a different toast, and both are matched
        // exactly.
        mi.performClick();
        awaitToast("关联取消");
        bind.findViewById(R.id.account_bind_bt_bind_wechat).performClick();
        awaitToast("关联失败");
    }

    @Test
    public void shareOffersOnlyWhatIsInstalledAndCopiesTheLink() throws Exception {
        // Write access to external storage is granted before the share screen is built.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(MyApplication.getAppContext(), ShareActivity.class)
                .putExtra("shareOrigin", "UserCenterActivity")
                .putExtra("shareUrl", backend.getDomain() + "/pages/share");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        // Tapping QQ and tapping Weibo each end with their own toast. Copy puts text on the
        // clipboard that ends with the share URL from the intent, and the screen stays open
        // afterwards.
        share.findViewById(R.id.share_tv_qq).performClick();
        awaitToast("您还没有安装QQ");
        share.findViewById(R.id.share_tv_sinaweibo).performClick();
        awaitToast("分享失败啦");
        share.findViewById(R.id.share_tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.endsWith(backend.getDomain() + "/pages/share"));
        assertFalse(share.isFinishing());
    }
}
