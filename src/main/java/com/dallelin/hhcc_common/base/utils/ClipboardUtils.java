/*
 * Wraps the system ClipboardManager to copy text, optionally followed by a short toast, and to
 * read back the current primary clip or its first item's text.
 */
package com.dallelin.hhcc_common.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板工具类
 *
 */
public class ClipboardUtils {
    /**
     * 复制文本到剪贴板
     */
    public static void copyToClipboard(Context context, CharSequence text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        // The copied text also serves as the clip's label.
        cm.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    /**
     * 复制并提示Toast，提示内容为"已复制 " + text
     */
    public static void copyToClipboardToast(Context context, CharSequence text) {
        copyToClipboardToast(context, text, "已复制 " + text);
    }

    /**
     * 复制并提示Toast
     */
    public static void copyToClipboardToast(Context context, CharSequence text, String prompt) {
        copyToClipboard(context, text);
        ToastUtils.showShortToast(context, prompt);
    }

    /**
     * 获取最新的剪贴板内容
     */
    public static ClipData getPrimaryClip(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        // The result may be null when nothing has been copied, which copyFromClipboard checks.
        return cm.getPrimaryClip();
    }

    /**
     * 从剪贴板获取文本内容
     */
    public static CharSequence copyFromClipboard(Context context) {
        ClipData clipData = getPrimaryClip(context);
        // Returns null when there is no clip, it holds no items, or its first item is null; only
        // the first item is read.
        if (clipData != null) {
            int itemCount = clipData.getItemCount();
            if (itemCount > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    return item.getText();
                }
            }
        }
        return null;
    }
}
