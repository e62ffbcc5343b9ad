/*
 * Robolectric tests cover three custom dialogs: MenuDialog, StateDialog and ConfirmDialog. Each is
 * shown over a plain activity and checked through the view ids of its layout. The shared record
 * listener appends each which value to clicks, so a test can check both the values reported and
 * that a cancel reports nothing. StateDialog is filled in after show(), while ConfirmDialog is set
 * up before it.
 */
package com.dallelin.hhcc_common.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelin.hhcc_common.R;
import com.dallelin.hhcc_common.base.view.dialog.ConfirmDialog;
import com.dallelin.hhcc_common.base.view.dialog.MenuDialog;
import com.dallelin.hhcc_common.base.view.dialog.StateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;
    private final List<Integer> clicks = new ArrayList<>();
    /**
     * One listener serves both dialogs in a test, so clicks builds up across them.
     */
    private final DialogInterface.OnClickListener record = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            clicks.add(which);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The menu lists its items with red points where asked; a tap closes it and reports the row. */
    @Test
    public void menuReportsTappedRowAndCloses() {
        MenuDialog menu = new MenuDialog(activity);
        menu.setItems(new CharSequence[]{"Edit", "Delete", "Share"}, record);
        // enableRedPoints takes the data indexes of the rows that show the point; here that is
        // index 2, "Share".
        menu.enableRedPoints(new ArrayList<>(Arrays.asList(2)));
        menu.show();
        ListView list = menu.findViewById(R.id.menu_dialog_lv_menu);
        // A ListView has no children until it is laid out, so populateItems has the shadow build
        // them and getChildAt can work.
        shadowOf(list).populateItems();
        View third = list.getChildAt(2);
        assertEquals("Share", ((TextView) third.findViewById(R.id.menu_dialog_item_tv_name)).getText().toString());
        assertEquals(View.VISIBLE, third.findViewById(R.id.menu_dialog_item_iv_point).getVisibility());
        // Rows without a point use INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.menu_dialog_item_iv_point).getVisibility());

        // Row 1 ("Delete") reports which = 1 and the menu closes.
        shadowOf(list).performItemClick(1);
        assertEquals(Arrays.asList(1), clicks);
        assertFalse(menu.isShowing());

        MenuDialog cancelled = new MenuDialog(activity);
        cancelled.setItems(new CharSequence[]{"Edit"}, record);
        cancelled.show();
        // The cancel icon closes the menu without calling the listener, so clicks stays [1].
        cancelled.findViewById(R.id.menu_dialog_iv_cancel).performClick();
        assertFalse(cancelled.isShowing());
        assertEquals(Arrays.asList(1), clicks);
    }

    /** The state dialog shows its texts after show(); OK and left report 0, right 1, each closing it. */
    @Test
    public void stateDialogShowsStateAndReportsButtons() {
        StateDialog dialog = new StateDialog(activity);
        dialog.show();
        // A single setButton hides the left/right pair, and the OK button then reports 0.
        dialog.setStateName("Moisture").setStateValue("12").setStateUnit("%").setStateMessage("Too dry")
                .setButton("OK", record);
        assertEquals("Too dry", ((TextView) dialog.findViewById(R.id.alert_dialog_tv_state_message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.alert_dialog_ll_left_right).getVisibility());
        dialog.findViewById(R.id.alert_dialog_bt_ok).performClick();
        assertFalse(dialog.isShowing());

        StateDialog pair = new StateDialog(activity);
        pair.show();
        // With two buttons, the single OK goes GONE. Left reports 0 and right reports 1, so after
        // the OK press above clicks reads [0, 1].
        pair.setLeftRightButton("Later", "Water", record);
        assertEquals(View.GONE, pair.findViewById(R.id.alert_dialog_bt_ok).getVisibility());
        pair.findViewById(R.id.alert_dialog_bt_right).performClick();
        assertEquals(Arrays.asList(0, 1), clicks);
        assertFalse(pair.isShowing());
    }

    /** The confirm dialog shows the chosen button group, title and content; its buttons run their listeners. */
    @Test
    public void confirmDialogShowsChosenButtonsAndRunsListeners() {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        final List<String> pressed = new ArrayList<>();
        // setContentText(null) hides the content block. BUTTON_STYLE_DOUBLE shows only the
        // two-button row, leaving the single and triple groups GONE.
        dialog.setDialogTitle("Update").setContentText(null).setButtonStyle(ConfirmDialog.BUTTON_STYLE_DOUBLE)
                .setLeftButtonText("Cancel").setRightButtonText("Update")
                .setRightButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pressed.add("right");
                        // The listener closes the dialog itself, so the isShowing check below
                        // tests this call.
                        dialog.dismiss();
                    }
                });
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.confirm_dialog_ll_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_dialog_ll_content).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.confirm_dialog_ll_double).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_dialog_bt_single).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_dialog_ll_triple).getVisibility());

        dialog.findViewById(R.id.confirm_dialog_bt_right).performClick();
        // Runs any work the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("right"), pressed);
        assertFalse(dialog.isShowing());
    }
}
