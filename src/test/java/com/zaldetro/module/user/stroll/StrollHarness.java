package com.zaldetro.module.user.stroll;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;

import com.zaldetro.Harness;
import com.zaldetro.R;

import org.robolectric.shadows.ShadowDialog;

/** Helpers the stroll tests share: rows of a list, the confirm dialog. */
public abstract class StrollHarness extends Harness {

    /** The number of rows the list holds (0 before it has an adapter). */
    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The view of row i, laid out (scrolled to first; a list may jump back once, as the feed does). */
    protected static View row(RecyclerView list, int i) {
        RecyclerView.ViewHolder h = null;
        for (int tries = 0; h == null && tries < 3; tries++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            h = list.findViewHolderForAdapterPosition(i);
        }
        return h == null ? null : h.itemView;
    }

    /** Taps view id inside row i. */
    protected static void tap(RecyclerView list, int i, int id) {
        row(list, i).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the OK button of the dialog shown last (DialogCommon). */
    protected static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.positive_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
