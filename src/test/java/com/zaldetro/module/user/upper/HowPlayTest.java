package com.zaldetro.module.user.upper;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.zaldetro.Harness;
import com.zaldetro.R;

import org.junit.Test;

/** How to play: the rules the server keeps, one row each (no sign-in needed). */
public class HowPlayTest extends Harness {

    @Test
    public void listsTheRules() {
        HowPlay h = start(HowPlay.class);
        RecyclerView list = (RecyclerView) h.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        String shown = shownText(list);
        assertTrue(shown, shown.contains("如何上榜") && shown.contains("如何领奖"));
    }
}
