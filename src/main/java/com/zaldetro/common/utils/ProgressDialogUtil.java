package com.zaldetro.common.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One "loading" dialog per screen (context). showLoading reuses the screen's dialog, dismiss
 * closes it; dismiss on a screen without an open dialog does nothing.
 */
public class ProgressDialogUtil {

    private static final Map<Context, WeakReference<ProgressDialog>> DIALOGS = new WeakHashMap<Context, WeakReference<ProgressDialog>>();

    /**
     * The dialog cannot be closed with the back key.
     */
    public static void showLoading(Context context) {
        showLoading(context, false);
    }

    public static void showLoading(Context context, boolean cancelable) {
        WeakReference<ProgressDialog> ref = DIALOGS.get(context);
        ProgressDialog dialog = ref != null ? ref.get() : null;
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中...");
            DIALOGS.put(context, new WeakReference<ProgressDialog>(dialog));
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Context context) {
        WeakReference<ProgressDialog> ref = DIALOGS.remove(context);
        ProgressDialog dialog = ref != null ? ref.get() : null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Closes the dialog of the fragment's screen (fragments show it with getActivity()).
     */
    public static void dismiss(Fragment fragment) {
        dismiss(fragment.getActivity());
    }
}
