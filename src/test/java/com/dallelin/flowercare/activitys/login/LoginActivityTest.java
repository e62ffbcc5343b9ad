/*
 * Drives the login, email registration and password reset screens on Robolectric against the test
 * backend held by LoginTestSupport. The tests cover region choice and consent, the masked password
 * field and the region popup, and form checks before email login. They also cover third-party
 * logins that end in cancel or failure, email codes read back from the backend, and backend
 * refusals, including a stopped server. Most tests call AppHttp.addRegion for the account's region
 * before opening a screen.
 */
package com.dallelin.flowercare.activitys.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.dallelin.backend.BackendServer;
import com.dallelin.flowercare.LoginTestSupport;
import com.dallelin.flowercare.MainActivity;
import com.dallelin.flowercare.activitys.login.email.EmailRegActivity;
import com.dallelin.flowercare.activitys.login.email.EmailResetPwdActivity;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.LoginUtils;
import com.dallelin.flowercare.utils.PlantDataUtils;
import com.dallelin.flowercare.utils.UserInfoUtils;
import com.dallelin.vegtrug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends LoginTestSupport {

    /**
     * Builds and resumes the login screen, then waits until it has made at least one backend
     * request on start-up.
     */
    private LoginActivity open() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(() -> backend.requests().size() > 0);
        return login;
    }

    @Test
    public void regionListAndConsentChooseTheRegionAndItsDomain() throws Exception {
        LoginActivity login = open();
        login.findViewById(R.id.login_tv_email_reg).performClick();
        // Picks the second region directly through the item callback, with no view passed.
        login.onItemClick(null, 1);                 // "America" from the backend's list
        clickDialog(DialogAction.POSITIVE);         // the terms
        clickDialog(DialogAction.POSITIVE);         // "switch to America"
        // Accepting the switch sets the region code and the backend's domain on AppHttp.
        assertEquals("us", AppHttp.getRegion());
        assertEquals(backend.getDomain(), AppHttp.getDOMAIN());
        // Consent to the terms is kept in the user preferences under protocol.
        assertTrue(PlantDataUtils.getDataKeeperUser(MyApplication.getAppContext(), "user").get("protocol", false));
        // After both dialogs the screen goes on to registration, started for a result.
        ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(EmailRegActivity.class.getName(), next.intent.getComponent().getClassName());
    }

    @Test
    public void passwordStartsMaskedAndTappingOutsideClosesTheRegionPopup() throws Exception {
        LoginActivity login = open();
        // The password field starts masked.
        assertTrue(((EditText) login.findViewById(R.id.login_et_pwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
        View outside = login.findViewById(R.id.view_login_trans);
        assertEquals(View.GONE, outside.getVisibility());
        login.findViewById(R.id.login_tv_email_reg).performClick();
        // Idles the main looper for one second so the popup and the overlay change take effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // A click on the overlay closes the popup, and the overlay is hidden again.
        outside.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(popup.isShowing());
        assertEquals(View.GONE, outside.getVisibility());
    }

    @Test
    public void emailLoginChecksTheFormThenTheBackend() throws Exception {
        // The account is created in the eu region, which is added to AppHttp before the screen
        // opens.
        backend.createAccount("ann@example.org", "secret1", "eu");
        AppHttp.addRegion("eu");
        LoginActivity login = open();
        EditText email = login.findViewById(R.id.login_et_email);
        EditText pwd = login.findViewById(R.id.login_et_pwd);

        // ann@example has no dot in its domain part and is rejected by the form check.
        email.setText("ann@example");
        login.findViewById(R.id.login_bt_email_login).performClick();
        assertEquals(text(R.string.email_reg_enter_correct_email), email.getError().toString());

        email.setText("ann@example.org");
        // A five-character password is rejected by the form check; the seven-character ones below
        // pass it.
        pwd.setText("12345");
        login.findViewById(R.id.login_bt_email_login).performClick();
        assertEquals(text(R.string.email_reg_enter_correct_pwd), pwd.getError().toString());

        // A well-formed but wrong password gets past the form and ends in the backend's error
        // toast.
        pwd.setText("wrong12");
        login.findViewById(R.id.login_bt_email_login).performClick();
        awaitToast(text(R.string.email_login_email_pwd_error));

        pwd.setText("secret1");
        login.findViewById(R.id.login_bt_email_login).performClick();
        // The right password closes the login screen, starts MainActivity and stores a token whose
        // origin is email.
        await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), started(login));
        assertEquals("email", UserInfoUtils.getOriginFromToken(LoginUtils.getInstance().getToken()));
    }

    @Test
    public void thirdPartyLoginsEndAsForAUserWithoutThoseAccounts() throws Exception {
        AppHttp.addRegion("eu");
        LoginActivity login = open();
        // No Xiaomi, Facebook, Twitter or Google account is available here, so each login ends in
        // a cancel or failure toast.
        login.findViewById(R.id.login_iv_login_xiaomi).performClick();
        awaitToast(text(R.string.login_cancel));
        // The Xiaomi button is enabled again after the cancel.
        assertTrue(login.findViewById(R.id.login_iv_login_xiaomi).isEnabled());

        login.findViewById(R.id.login_iv_login_facebook).performClick();
        awaitToast(text(R.string.login_failed));

        login.findViewById(R.id.login_iv_login_twitter).performClick();
        awaitToast(text(R.string.login_failed));

        login.findViewById(R.id.login_iv_login_google).performClick();
        // Google sign-in starts an activity for result with request code 9001, and returning
        // RESULT_CANCELED to it gives the cancel toast.
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        awaitToast(text(R.string.login_cancel));
    }

    @Test
    public void registerSendsTheEmailCodeAndChecksIt() throws Exception {
        AppHttp.addRegion("eu");
        EmailRegActivity reg = Robolectric.buildActivity(EmailRegActivity.class).setup().get();
        EditText email = reg.findViewById(R.id.email_reg_et_email);
        EditText code = reg.findViewById(R.id.email_reg_et_code);
        assertTrue(((EditText) reg.findViewById(R.id.email_reg_et_pwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
        email.setText("bob@example.org");
        reg.findViewById(R.id.email_reg_bt_send_code).performClick();
        clickDialog(DialogAction.POSITIVE);         // the registration notice
        awaitToast(text(R.string.email_reg_code_success_send));

        ((EditText) reg.findViewById(R.id.email_reg_et_pwd)).setText("secret1");
        // The backend records the code it sent, so the test can read it back.
        String sent = backend.sentCode("register", "bob@example.org");
        // Picks a six-digit code that surely differs from the sent one: 111111 if the sent code is
        // 000000, otherwise 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        reg.findViewById(R.id.email_reg_bt_reg).performClick();
        awaitToast(text(R.string.email_reg_code_error));

        code.setText(sent);
        reg.findViewById(R.id.email_reg_bt_reg).performClick();
        await(reg::isFinishing);
        // The correct code completes registration with RESULT_OK and a token whose nick is bob.
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertEquals("bob", UserInfoUtils.getNickFromToken(LoginUtils.getInstance().getToken()));
    }

    @Test
    public void resetPasswordWithTheEmailCode() throws Exception {
        backend.createAccount("cy@example.org", "oldpass1", "eu");
        AppHttp.addRegion("eu");
        EmailResetPwdActivity reset = Robolectric.buildActivity(EmailResetPwdActivity.class).setup().get();
        assertTrue(((EditText) reset.findViewById(R.id.email_reg_et_pwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
        // The reset screen uses the registration layout's view ids but labels its button for a
        // reset.
        assertEquals(text(R.string.lt_email_reset_pwd_bt_reg), ((Button) reset.findViewById(R.id.email_reg_bt_reg)).getText().toString());
        ((EditText) reset.findViewById(R.id.email_reg_et_email)).setText("cy@example.org");
        // Unlike registration, sending the reset code shows no notice dialog before the toast.
        reset.findViewById(R.id.email_reg_bt_send_code).performClick();
        awaitToast(text(R.string.email_reg_code_success_send));

        ((EditText) reset.findViewById(R.id.email_reg_et_pwd)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.email_reg_et_code)).setText(backend.sentCode("recover", "cy@example.org"));
        // The code comes from the backend's recover record for this address.
        reset.findViewById(R.id.email_reg_bt_reg).performClick();
        await(reset::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());

        // Logs out, adds the region again and logs in with the new password; the login screen
        // finishing shows that the reset took effect.
        LoginUtils.getInstance().logout();
        AppHttp.addRegion("eu");
        LoginActivity login = open();
        ((EditText) login.findViewById(R.id.login_et_email)).setText("cy@example.org");
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText("newpass1");
        login.findViewById(R.id.login_bt_email_login).performClick();
        await(login::isFinishing);
    }

    @Test
    public void backendRefusalsShowOnTheScreens() throws Exception {
        backend.createAccount("ann@example.org", "secret1", "eu");
        AppHttp.addRegion("eu");
        EmailRegActivity reg = Robolectric.buildActivity(EmailRegActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.email_reg_et_email)).setText("ann@example.org");
        // Asking for a registration code for an existing account is refused after the notice, with
        // the user-already-exists toast.
        reg.findViewById(R.id.email_reg_bt_send_code).performClick();
        clickDialog(DialogAction.POSITIVE);
        awaitToast(text(R.string.email_reg_user_already_exists));

        EmailResetPwdActivity reset = Robolectric.buildActivity(EmailResetPwdActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.email_reg_et_email)).setText("nobody@example.org");
        // A reset for an unknown address is refused with the user-not-exist toast.
        reset.findViewById(R.id.email_reg_bt_send_code).performClick();
        awaitToast(text(R.string.email_reg_user_not_exist));

        // With the backend stopped, a fresh login screen's start-up request fails and shows the
        // network error toast.
        BackendServer.stopRunning();
        Robolectric.buildActivity(LoginActivity.class).setup();
        awaitToast(text(R.string.network_get_data_failed));
    }
}
