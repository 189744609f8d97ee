package com.zaldetro.module.business.mall;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;

import org.junit.Test;

import stubserver.Store;

/** Edit published goods from the mall tab; the list shows the change. */
public class SellThingsActionTest extends Harness {

    @Test
    public void editsTheGoodsTitleAndText() {
        loginAs("13800000002");
        MerchantNew m = start(MerchantNew.class);
        RecyclerView list = (RecyclerView) FragmentMall.instanse.getView().findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_up_down).performClick();
        SellThingsAction e = next(m, SellThingsAction.class);
        assertEquals("红玫瑰花束", text(e, R.id.et_title));
        type(e, R.id.et_title, "红玫瑰花束（加急）");
        type(e, R.id.et_evaluate, "11枝红玫瑰，一小时送达");
        click(e, R.id.tv_send);
        waitFor(e::isFinishing);
        assertEquals("发送成功", toast());
        JsonObject goods = store.byId("letters", "501");
        assertEquals("红玫瑰花束（加急）", Store.str(goods, "title"));
        assertEquals("11枝红玫瑰，一小时送达", Store.str(goods, "message"));
        assertEquals("resource/sdhimg/android-rose-0.jpg,resource/sdhimg/android-rose-1.jpg", Store.str(goods, "pics"));
        assertEquals("99.00", Store.str(goods, "price"));
        waitFor(() -> shownText(FragmentMall.instanse.getView()).contains("11枝红玫瑰，一小时送达"));
    }
}
