/*
 * Shows a full-screen popup of order categories centred over an anchor view. Tapping an entry
 * closes the popup, and most entries then open the Order screen with an "orderStatus" string extra
 * that selects the category. The constructor inflates the layout, routes the option views to this
 * object's onClick and configures the PopupWindow, so callers only need showAsDropDown and
 * dismiss.
 */
package com.zaldetro.module.user.manage.pop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaldetro.R;
import com.zaldetro.module.user.manage.activity.Order;

/**
 * 订单选择类
 */
public class OrderOperationPop implements View.OnClickListener {

    private PopupWindow popupWindow;
    private View anchorView;
    private LayoutInflater inflater;
    private Context context;

    public OrderOperationPop(Context context, View anchorView) {
        this.anchorView = anchorView;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        View view = inflater.inflate(R.layout.five_order_opration_pop, null);
        initViews(view);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The background drawable together with outside-touchable lets a touch outside the content
        // close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Focusable lets the popup take key input, so the back key dismisses it instead of
        // reaching the activity.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    public void showAsDropDown() {
        // Despite the method name, the popup is centred in the window with no offset; anchorView
        // only supplies the window to attach to.
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        popupWindow.update();
    }

    private void initViews(View view) {
        view.findViewById(R.id.ll_all_order).setOnClickListener(this); //全部订单
        view.findViewById(R.id.ll_to_pay).setOnClickListener(this); //待付款
        view.findViewById(R.id.ll_wait_get).setOnClickListener(this); //未开始
        view.findViewById(R.id.ll_have_finish).setOnClickListener(this); //已完成
        view.findViewById(R.id.ll_have_cancel).setOnClickListener(this); //已取消
        view.findViewById(R.id.select_cancel).setOnClickListener(this); //取消
        view.findViewById(R.id.ll_send_goods).setOnClickListener(this);  //待投递
        view.findViewById(R.id.ll_wait_eva).setOnClickListener(this);  //待评价
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means every tap closes the popup before any activity is started.
        this.dismiss();
        switch (v.getId()) {
            case R.id.ll_send_goods:
                // Status extras sent: send goods "2", to pay "1", wait eva "4", wait get "3", have
                // finish "5", have cancel "0"; all-order and cancel start nothing.
                context.startActivity(new Intent(context, Order.class).putExtra("orderStatus", "2"));
                break;
            case R.id.ll_all_order:
                popupWindow.dismiss();
                break;
            case R.id.ll_to_pay:
                context.startActivity(new Intent(context, Order.class).putExtra("orderStatus", "1"));
                break;
            case R.id.ll_wait_eva:
              context.startActivity(new Intent(context, Order.class).putExtra("orderStatus", "4"));
                break;
            case R.id.ll_wait_get:
                context.startActivity(new Intent(context, Order.class).putExtra("orderStatus", "3"));
                break;
            case R.id.ll_have_finish:
                context.startActivity(new Intent(context, Order.class).putExtra("orderStatus", "5"));
                break;
            case R.id.ll_have_cancel:
                context.startActivity(new Intent(context, Order.class).putExtra("orderStatus", "0"));
                break;
            case R.id.select_cancel:
                popupWindow.dismiss();
                break;
        }
    }
}
