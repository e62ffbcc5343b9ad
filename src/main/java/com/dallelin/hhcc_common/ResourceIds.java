package com.dallelin.hhcc_common;

/**
 * The common module's resource ids, grouped the way its dialogs and the time picker name them.
 * Every value is the matching field of {@link R}.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class Layout2 {
        public static final int layout_confirm_dialog = R.layout.layout_confirm_dialog;
        public static final int layout_menu_dialog = R.layout.layout_menu_dialog;
        public static final int lv_menu_dialog_item = R.layout.lv_menu_dialog_item;
        public static final int layout_alert_dialog = R.layout.layout_alert_dialog;
        public static final int time_picker = R.layout.time_picker;
    }

    public static final class Id {
        public static final int confirm_dialog_ll_title = R.id.confirm_dialog_ll_title;
        public static final int confirm_dialog_ll_content = R.id.confirm_dialog_ll_content;
        public static final int confirm_dialog_ll_double = R.id.confirm_dialog_ll_double;
        public static final int confirm_dialog_ll_triple = R.id.confirm_dialog_ll_triple;
        public static final int confirm_dialog_tv_title = R.id.confirm_dialog_tv_title;
        public static final int confirm_dialog_tv_content = R.id.confirm_dialog_tv_content;
        public static final int confirm_dialog_bt_single = R.id.confirm_dialog_bt_single;
        public static final int confirm_dialog_bt_left = R.id.confirm_dialog_bt_left;
        public static final int confirm_dialog_bt_right = R.id.confirm_dialog_bt_right;
        public static final int confirm_dialog_bt_up = R.id.confirm_dialog_bt_up;
        public static final int confirm_dialog_bt_middle = R.id.confirm_dialog_bt_middle;
        public static final int confirm_dialog_bt_down = R.id.confirm_dialog_bt_down;

        public static final int menu_dialog_lv_menu = R.id.menu_dialog_lv_menu;
        public static final int menu_dialog_iv_cancel = R.id.menu_dialog_iv_cancel;
        public static final int line_tv_line = R.id.line_tv_line;
        public static final int menu_dialog_item_tv_name = R.id.menu_dialog_item_tv_name;
        public static final int menu_dialog_item_iv_point = R.id.menu_dialog_item_iv_point;

        public static final int alert_dialog_tv_state_name = R.id.alert_dialog_tv_state_name;
        public static final int alert_dialog_tv_state_value = R.id.alert_dialog_tv_state_value;
        public static final int alert_dialog_tv_state_unit = R.id.alert_dialog_tv_state_unit;
        public static final int alert_dialog_tv_state_message = R.id.alert_dialog_tv_state_message;
        public static final int alert_dialog_tv_state_qa = R.id.alert_dialog_tv_state_qa;
        public static final int alert_dialog_bt_ok = R.id.alert_dialog_bt_ok;
        public static final int alert_dialog_bt_left = R.id.alert_dialog_bt_left;
        public static final int alert_dialog_bt_right = R.id.alert_dialog_bt_right;
        public static final int alert_dialog_ll_left_right = R.id.alert_dialog_ll_left_right;

        public static final int hour = R.id.hour;
        public static final int minute = R.id.minute;
        public static final int amPm = R.id.amPm;
    }

    public static final class Style {
        public static final int MenuDialog = R.style.MenuDialog;
        public static final int AlertDialogCommonAnimation = R.style.AlertDialogCommonAnimation;
        public static final int MenuDialogAnimation = R.style.MenuDialogAnimation;
    }

    public static final class Drawable {
        public static final int number_picker_bg_last = R.drawable.number_picker_bg_last;
    }

    public static final class Color2 {
        public static final int textcolor_normal = R.color.textcolor_normal;
    }
}
