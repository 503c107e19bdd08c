/*
 * Builds the floating ball's two dialogs: a four-item menu and a yes/no prompt for hiding the
 * ball. Only the menu is kept in a static field, so isFloatMenuDialogShowing and
 * dismissFloatMenuDialog always refer to the menu shown most recently. Each menu item calls one
 * OnMenuClickListener method, and onDismiss is then called however the menu closes. The prompt's
 * two buttons map to ConditionListener.cancel and ensure.
 */
package com.EldaLio.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The floating ball's dialogs: its menu and the confirmation to hide it.
 */
public class DialogUtil {
    /**
     * Shared by every caller; each showFloatMenuDialog replaces it with the new dialog.
     */
    private static Dialog floatMenuDialog;

    public interface OnMenuClickListener {
        void accountClick();

        void realNameClick();

        void customServiceClick();

        void exitClick();

        /**
         * Called however the menu closes, after the item's own call.
         */
        void onDismiss();
    }

    public interface ConditionListener {
        void cancel();

        void ensure();
    }

    public static void showFloatMenuDialog(Context context, final OnMenuClickListener listener) {
        // The position of each item is the which value handled by the switch below: 0, 1, 2, and
        // then 3 for the last item.
        String[] items = {"账户中心", "实名认证", "客服中心", "切换账户"};
        floatMenuDialog = new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                listener.accountClick();
                                break;
                            case 1:
                                listener.realNameClick();
                                break;
                            case 2:
                                listener.customServiceClick();
                                break;
                            // Index 3, the last item, is handled here, as is any other index.
                            default:
                                listener.exitClick();
                                break;
                        }
                    }
                })
                .create();
        // Set on the dialog itself, so onDismiss runs on item clicks, back presses and
        // dismissFloatMenuDialog alike.
        floatMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        floatMenuDialog.show();
    }

    public static boolean isFloatMenuDialogShowing() {
        // Returns false before the first menu is shown, while the field is still null.
        return floatMenuDialog != null && floatMenuDialog.isShowing();
    }

    public static void dismissFloatMenuDialog() {
        if (isFloatMenuDialogShowing()) {
            floatMenuDialog.dismiss();
        }
    }

    public static void showHideFloatDialog(Context context, final ConditionListener listener) {
        // This dialog is not stored, so dismissFloatMenuDialog never closes it.
        new AlertDialog.Builder(context)
                .setMessage("隐藏悬浮球？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A back press that closes the prompt calls neither cancel nor ensure.
                        listener.cancel();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.ensure();
                    }
                })
                .show();
    }
}
