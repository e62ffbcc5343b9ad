/*
 * Drives the main tab screen and the user-centre screens under Robolectric, checking after each
 * tap the pager page, the stored token and preferences, or the intent the screen launched. Most
 * tests sign in against the backend first and hand the result to LoginUtils before building a
 * screen, because the screens read the signed-in state while they set up. Dialog buttons, toasts
 * and launched screens are checked through the LoginTestSupport helpers. The language test puts
 * the default locale and the LocaleUtils language back in a finally block, because both are static
 * and would otherwise carry into later tests.
 */
package com.dallelin.flowercare;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dallelin.flowercare.activitys.common.WebViewActivity;
import com.dallelin.flowercare.activitys.login.LoginActivity;
import com.dallelin.flowercare.activitys.setting.SwitchLanguageActivity;
import com.dallelin.flowercare.activitys.user.AboutActivity;
import com.dallelin.flowercare.activitys.user.DeleteOrDownloadDataActivity;
import com.dallelin.flowercare.activitys.user.EditUserInfoActivitiy;
import com.dallelin.flowercare.activitys.user.SelectAreaActivity;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.fragments.DeviceFragment;
import com.dallelin.flowercare.fragments.PlantFragment;
import com.dallelin.flowercare.fragments.UserCenterFragment;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.LoginUtils;
import com.dallelin.flowercare.utils.PlantDataUtils;
import com.dallelin.flowercare.utils.SharedPrefsUtils;
import com.dallelin.flowercare.utils.UserInfoUtils;
import com.dallelin.flowercare.webview.WebActivity;
import com.dallelin.hhcc_common.base.utils.LocaleUtils;
import com.dallelin.vegtrug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainAndUserCenterTest extends LoginTestSupport {

    /**
     * Reads whatever token LoginUtils holds at this moment. Tests compare it with an empty string
     * after log-out or account deletion, and wait for it to become non-empty after an e-mail
     * login.
     */
    private String token() {
        return LoginUtils.getInstance().getToken();
    }

    /**
     * The token from signIn is stored in LoginUtils before the activity is built, so MainActivity
     * sets up as it would for a signed-in user. idle() then runs before the caller reads any
     * views.
     */
    private MainActivity openMain(String email) throws Exception {
        LoginUtils.getInstance().updateToken(signIn(email, "secret1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    @Test
    public void tabsSwitchByTapAndSwipeAndBackOnTheFirstGoesHome() throws Exception {
        MainActivity main = openMain("ann@example.org");
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // The community and shop tabs must stay hidden; only the device, plant and user tabs are
        // used below.
        assertEquals(View.GONE, main.findViewById(R.id.tab_tv_community_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tab_tv_shop).getVisibility());
        // Pages are identified by passing the pager's current index to the adapter's getItem,
        // because a tab tap only moves the pager.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        main.findViewById(R.id.tab_tv_user).performClick();
        assertTrue(pages.getItem(pager.getCurrentItem()) instanceof UserCenterFragment);
        main.findViewById(R.id.tab_tv_device).performClick();
        assertTrue(pages.getItem(pager.getCurrentItem()) instanceof DeviceFragment);
        main.findViewById(R.id.tab_tv_plant).performClick();
        assertTrue(pages.getItem(pager.getCurrentItem()) instanceof PlantFragment);
        assertTrue(main.findViewById(R.id.tab_tv_plant).isSelected());

        // Setting the page directly acts like a swipe. The tab selection must follow the pager as
        // well as taps, so page 2 selects the user tab and clears the plant tab.
        pager.setCurrentItem(2);
        assertTrue(main.findViewById(R.id.tab_tv_user).isSelected());
        assertFalse(main.findViewById(R.id.tab_tv_plant).isSelected());

        // The first back press from a later page returns the pager to page 0. The second, on page
        // 0, starts a HOME-category intent and leaves the activity running instead of finishing
        // it.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void locationGrantAfterTheScreenIsRecreatedOpensTheShownDeviceListsPopup() throws Exception {
        LoginUtils.getInstance().updateToken(signIn("hal@example.org", "secret1"));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // recreate() replaces the activity, so the permission result below reaches a new instance.
        // That instance must still act on the device list it shows.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity main = screen.get();
        // A granted coarse-location result is delivered with request code 9, as the system would
        // deliver it. After a second of looper time, the search popup of the recreated screen must
        // be visible.
        main.onRequestPermissionsResult(9, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_pop_search).getVisibility());
    }

    @Test
    public void userCentreShowsTheProfileSwitchesTheUnitAndLogsOut() throws Exception {
        MainActivity main = openMain("dee@example.org");
        main.findViewById(R.id.tab_tv_user).performClick();
        TextView name = main.findViewById(R.id.usercenter_tv_user_name);
        // The name comes in after the page opens, so the test waits until it reads "dee" before
        // using the page.
        await(() -> "dee".equals(name.getText().toString()));

        // The second temperature button switches to Fahrenheit. The AppConfig symbol changes at
        // once, and the choice is saved under tempUnit in the "settings" keeper so it outlasts the
        // screen. The first button switches back to Celsius.
        main.findViewById(R.id.usercenter_arb_temp2).performClick();
        assertEquals("℉", AppConfig.TEMPERATURE_UNIT_SYMBOL);
        assertEquals("℉", PlantDataUtils.getDataKeeper(MyApplication.getAppContext(), "settings").get("tempUnit", ""));
        main.findViewById(R.id.usercenter_arb_temp1).performClick();
        assertEquals("℃", AppConfig.TEMPERATURE_UNIT_SYMBOL);

        // Log-out asks for confirmation first. The dialog's positive button must clear the token,
        // start LoginActivity and finish the main screen.
        main.findViewById(R.id.usercenter_btn_quit).performClick();
        clickDialog(DialogAction.POSITIVE);
        assertEquals(LoginActivity.class.getName(), started(main));
        assertEquals("", token());
        assertTrue(main.isFinishing());
    }

    @Test
    public void editNickAndAvatar() throws Exception {
        LoginUtils.getInstance().updateToken(signIn("eve@example.org", "secret1"));
        Intent intent = new Intent(MyApplication.getAppContext(), EditUserInfoActivitiy.class).putExtra("name", "eve");
        // The screen receives the current nick through the "name" extra. title_bar_more sends the
        // new nick, and the test waits until the nick read from the refreshed token is
        // "Evergreen".
        EditUserInfoActivitiy edit = Robolectric.buildActivity(EditUserInfoActivitiy.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_user_info_edittext)).setText("Evergreen");
        edit.findViewById(R.id.title_bar_more).performClick();
        await(() -> "Evergreen".equals(UserInfoUtils.getNickFromToken(token())));

        edit.findViewById(R.id.edit_user_info_avator).performClick();
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the avatar menu is selected directly on the dialog. The screen must then start
        // a pick with request code 1004.
        menu.onItemSelected(menu, new android.view.View(edit), 1, "album", false);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1004, pick.requestCode);
        // A four-byte file in the cache directory is returned as the picked image through its file
        // Uri. The upload must end with the changed_success toast.
        File photo = new File(edit.getCacheDir(), "portrait.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        awaitToast(text(R.string.changed_success));
    }

    @Test
    public void anAvatarPickThatReturnsNoImageLeavesTheScreenAsItWas() throws Exception {
        LoginUtils.getInstance().updateToken(signIn("eve@example.org", "secret1"));
        Intent intent = new Intent(MyApplication.getAppContext(), EditUserInfoActivitiy.class).putExtra("name", "eve");
        EditUserInfoActivitiy edit = Robolectric.buildActivity(EditUserInfoActivitiy.class, intent).setup().get();
        edit.findViewById(R.id.edit_user_info_avator).performClick();
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        menu.onItemSelected(menu, new android.view.View(edit), 1, "album", false);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The pick comes back with RESULT_OK but with an intent that carries no data Uri. The
        // screen must stay open.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void changeRegionMovesTheAccountAndSignsInAgain() throws Exception {
        // The account is created in eu and that region is added to AppHttp before the e-mail
        // login. The listener ignores the outcome because the test waits on the token instead.
        backend.createAccount("fay@example.org", "secret1", "eu");
        AppHttp.addRegion("eu");
        LoginUtils.getInstance().emailLogin("fay@example.org", "secret1", new LoginUtils.LoginListener() {
            public void loginSuccess(int status, String token, String loginType) { }
            public void loginFaild(int status, String message) { }
            public void loginCancel() { }
        });
        await(() -> !token().isEmpty());
        SelectAreaActivity area = Robolectric.buildActivity(SelectAreaActivity.class).setup().get();
        // The region list fills after setup, so the test waits for its three rows before choosing
        // one.
        await(() -> ((RecyclerView) area.findViewById(R.id.rv_area_select)).getAdapter().getItemCount() == 3);
        area.onItemClick(null, 1);                  // "America"
        clickDialog(DialogAction.POSITIVE);         // the terms
        clickDialog(DialogAction.POSITIVE);         // the switch
        // Each switch shows two dialogs, both confirmed above. The move counts as done once the
        // region read from the new token is "us"; AppHttp's region, the MainActivity restart and
        // the absence of a stored password are then checked.
        await(() -> "us".equals(UserInfoUtils.getRegionFromToken(token())));
        assertEquals("us", AppHttp.getRegion());
        assertEquals(MainActivity.class.getName(), started(area));
        assertFalse(SharedPrefsUtils.contains(area, "password"));

        // after a restart the password is not known: the next switch renews the token
        ReflectionHelpers.setStaticField(LoginUtils.class, "sPassword", null);
        // A fresh region screen is used for the second switch. Its result is checked the same way,
        // with "as" expected in the token.
        SelectAreaActivity again = Robolectric.buildActivity(SelectAreaActivity.class).setup().get();
        await(() -> ((RecyclerView) again.findViewById(R.id.rv_area_select)).getAdapter().getItemCount() == 3);
        again.onItemClick(null, 2);                 // "Asia"
        clickDialog(DialogAction.POSITIVE);
        clickDialog(DialogAction.POSITIVE);
        await(() -> "as".equals(UserInfoUtils.getRegionFromToken(token())));
        assertEquals(MainActivity.class.getName(), started(again));
    }

    @Test
    public void changeLanguage() throws Exception {
        // The system locale is saved first so the finally block can restore it.
        java.util.Locale system = java.util.Locale.getDefault();
        SwitchLanguageActivity language = Robolectric.buildActivity(SwitchLanguageActivity.class).setup().get();
        idle();
        RecyclerView list = language.findViewById(R.id.switch_language_rv_language);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();   // 日本語
        // The chosen language is stored as "ja" under language_value in the default shared
        // preferences. Confirming with title_bar_more then restarts MainActivity.
        assertEquals("ja", PreferenceManager.getDefaultSharedPreferences(language).getString("language_value", ""));
        language.findViewById(R.id.title_bar_more).performClick();
        assertEquals(MainActivity.class.getName(), started(language));
        try {
            // A main screen opened afterwards must show the user centre in the chosen language.
            // Both the log-out button and the page title read from the fragment's own view are
            // checked.
            MainActivity main = openMain("ida@example.org");
            main.findViewById(R.id.tab_tv_user).performClick();
            assertEquals("ログアウト", ((TextView) main.findViewById(R.id.usercenter_btn_quit)).getText().toString());
            ViewPager pager = main.findViewById(R.id.main_viewpager);
            View me = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
            assertEquals("マイページ", ((TextView) me.findViewById(R.id.title_bar_title)).getText().toString());
        } finally {
            // the chosen language is kept in statics; later tests start from the system's
            LocaleUtils.setcLanguageValue(null);
            java.util.Locale.setDefault(system);
        }
    }

    @Test
    public void aboutLinksAndWebHelpPages() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.about_tv_version)).getText().toString().contains("5.5.4"));
        // The Facebook link must open WebActivity with the activity_about_facebook_url string as
        // its data Uri.
        about.findViewById(R.id.about_tv_facebook).performClick();
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(Uri.parse(about.getString(R.string.activity_about_facebook_url)), link.getData());

        // The "faq" value of webViewParam selects the help page. The WebView must load a URL that
        // starts with the help address followed by a query, and the title must be the FAQ title
        // string.
        Intent faq = new Intent(MyApplication.getAppContext(), WebViewActivity.class).putExtra("webViewParam", "faq");
        WebViewActivity help = Robolectric.buildActivity(WebViewActivity.class, faq).setup().get();
        String loaded = shadowOf((WebView) help.findViewById(R.id.webview_wv)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://share.plantcare.example/partnerb/help?"));
        assertEquals(help.getString(R.string.activity_webview_page_title_faq),
                ((TextView) help.findViewById(R.id.title_bar_title)).getText().toString());
    }

    @Test
    public void downloadMyDataSavesTheAccountsData_andDeleteRemovesTheAccount() throws Exception {
        LoginUtils.getInstance().updateToken(signIn("gus@example.org", "secret1"));
        DeleteOrDownloadDataActivity data = Robolectric.buildActivity(DeleteOrDownloadDataActivity.class).setup().get();
        // The download writes my_data.json to the app's external files directory. The test waits
        // for the file to exist, then checks that the JSON contains this account's nick.
        data.findViewById(R.id.user_data_bt_download).performClick();
        File saved = new File(data.getExternalFilesDir(null), "my_data.json");
        await(saved::exists);
        assertTrue(new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8").contains("\"nick\":\"gus\""));

        // Deleting asks for confirmation. After the positive button, the screen must start
        // LoginActivity and the token must be empty.
        data.findViewById(R.id.user_data_bt_delete).performClick();
        ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        Intent[] next = new Intent[1];
        // Robolectric's getNextStartedActivity removes the intent it returns from its queue. The
        // hit is therefore kept in next[0] rather than asked for again.
        await(() -> (next[0] = shadowOf(data).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(LoginUtils.getInstance().getToken().isEmpty());
    }
}
