/*
 * Checks how PushMessageHandler reacts to a push payload. A JSON message with ns "201" and a
 * data.target url opens WebActivity on that url, while ns "100" shows a dialog with the text
 * passed separately. It also checks that each dialog from showMiPushMessageDialog owns its confirm
 * button, so closing one leaves a later one showing. containsText searches the dialog's view tree
 * for the message.
 */
package com.dallelin.flowercare.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dallelin.flowercare.webview.WebActivity;
import com.dallelin.vegtrug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageHandlerTest {

    @Test
    public void opensThePageOrShowsTheTextAPushNames() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The third argument is the message text; it is empty here because the 201 case is
        // expected to use only the target.
        PushMessageHandler.parsePushMessage(activity,
                "{\"ns\":\"201\",\"data\":{\"target\":\"https://help.example.org/spring\"}}", "");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://help.example.org/spring", started.getDataString());

        PushMessageHandler.parsePushMessage(activity, "{\"ns\":\"100\"}", "Time to water your basil");
        // getLatestDialog returns the dialog shown most recently, so it must be read right after
        // the call that shows it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(containsText(dialog.getWindow().getDecorView(), "Time to water your basil"));
    }

    @Test
    public void eachPushDialogsButtonClosesThatDialog() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PushMessageHandler.showMiPushMessageDialog(activity, "Time to water your basil");
        Dialog first = ShadowDialog.getLatestDialog();
        PushMessageHandler.showMiPushMessageDialog(activity, "Your fern needs light");
        Dialog second = ShadowDialog.getLatestDialog();

        // Clicking the older dialog's button must close only that dialog; if the handler dismissed
        // the latest dialog, the second one would close instead.
        first.findViewById(R.id.confirm_dialog_bt_single).performClick();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }

    /**
     * Depth-first search: returns true if the view is a TextView whose text equals the string
     * exactly, otherwise recurses through each child of a ViewGroup, and returns false for a
     * non-matching leaf; text with extra characters does not count.
     */
    private static boolean containsText(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
