/*
 * Turns a list of activities into pager pages, each a card with a square picture, close time and
 * organizer. instantiateItem inflates a page, fills it from the list entry at its position and
 * stores its CardView in mViews; destroyItem clears that slot. getCardViewAt can then hand the
 * live card to a page transformer. Tapping a card or its picture opens a history screen or a
 * detail screen, chosen by the entry's status.
 */
package com.zaldetro.module.user.upper.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.widgets.view.AvatarView;
import com.zaldetro.module.user.upper.PastHistory;
import com.zaldetro.module.user.upper.RichMan;
import com.zaldetro.module.user.upper.bean.ActivityListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports list.size() pages and indexes list directly, so every position shown is below
 * list.size(). The fragment's repeated list gives a long run of pages to swipe through.
 */
public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * One slot per position, null while that page is not instantiated; filled and cleared by
     * instantiateItem and destroyItem.
     */
    private List<CardView> mViews;
    /**
     * Zero until a page is inflated, then the card elevation read from that page.
     */
    private float mBaseElevation;

    public List<ActivityListBean> list = new ArrayList<>();
    /**
     * These view fields are overwritten on every instantiateItem call, so they hold the most
     * recently built page; click handlers use the captured position and list instead.
     */
    private ImageView iv_history_open;
    private RelativeLayout ll_card;
    private CardView cardView;
    private AvatarView avatarView;
    private TextView tv_open_time;
    private TextView tv_open_company;
    private Context context;
    public CardPagerAdapter(Context con,List<ActivityListBean> list) {
        this.list = list;
        this.context = con;
        mViews = new ArrayList<>();
        // list.size() + 1 slots, one more than the page count.
        for (int i = 0; i < list.size() + 1; i++) {
            mViews.add(null);
        }
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        CardView view = null;
        try {
            // An index outside the slots is caught and returns null instead of throwing.
            view = mViews.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.upper_item, container, false);

        container.addView(view);

        iv_history_open = view.findViewById(R.id.iv_history_open);
        ll_card = view.findViewById(R.id.rl_card);
        cardView = view.findViewById(R.id.cardView);
        avatarView =  view.findViewById(R.id.card_image_view);
        avatarView.setIsCircle(false);
        avatarView.setRoundRect(5.0f);
        avatarView.measure(0, 0);
        ViewGroup.LayoutParams lp = avatarView.getLayoutParams();
        // The picture is square, its side the screen width less 120dp: 1080 px wide at density 3
        // gives 1080 - 360 = 720 px.
        lp.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 120);
        lp.height = lp.width;
        avatarView.setLayoutParams(lp);

        tv_open_time = view.findViewById(R.id.tv_open_time);
        tv_open_company= view.findViewById(R.id.tv_open_company);

        // Read only while still zero, so the first card that reports a non-zero elevation sets the
        // base for all later cards.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }
        // Max elevation is MAX_ELEVATION_FACTOR times the base, so a base of 4 gives 32.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//点击图片，按状态跳转到往期历史或详情界面
                if (list.size() != 0) {
                    // Status "1" opens PastHistory keyed by mid; any other status first calls
                    // updateLevelNum with the entry's id and then opens RichMan with that id.
                    if (list.get(position).getStatus().equals("1")){
                        Intent intent = new Intent(context, PastHistory.class);
                        intent.putExtra("mid", list.get(position).getMid());
                        context.startActivity(intent);
                    }else {
                        StrollModule.getInstance().updateLevelNum(new Handler(), list.get(position).getId());
                        Intent intent = new Intent(context, RichMan.class);
                        intent.putExtra("id", list.get(position).getId());
                        context.startActivity(intent);
                    }
                }

            }
        });

        // Same routing as the picture tap, so either area of the card leads to the same screen.
        ll_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//点击卡片，按状态跳转到往期历史或详情界面
                if (list.size() != 0) {
                    if (list.get(position).getStatus().equals("1")){
                        Intent intent = new Intent(context, PastHistory.class);
                        intent.putExtra("mid", list.get(position).getMid());
                        context.startActivity(intent);
                    }else {
                        StrollModule.getInstance().updateLevelNum(new Handler(), list.get(position).getId());
                        Intent intent = new Intent(context, RichMan.class);
                        intent.putExtra("id", list.get(position).getId());
                        context.startActivity(intent);
                    }
                }

            }
        });

        tv_open_time.setText("开榜时间：" + list.get(position).getEndTime());
        tv_open_company.setText("活动承办：" + list.get(position).getUname());
        if (list.get(position).getPic() != null) {
            // Any picture path not starting with "http" (which also matches https) is treated as
            // relative and prefixed with IMG_SERVE.
            if (!list.get(position).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPic(), avatarView,
                        ImageLoaderUtils.createOptions(R.drawable.onloading_img));
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPic(), avatarView,
                        ImageLoaderUtils.createOptions(R.drawable.onloading_img));
            }
        }else {
            // A null picture falls back to a fixed image under IMG_SERVE.
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + "miaoguang/pic/01.png?t=1528142601401", avatarView,
                    ImageLoaderUtils.createOptions(R.drawable.onloading_img));
        }

        // The history badge shows only for status "1", the same entries that open PastHistory when
        // tapped.
        if (list.get(position).getStatus().equals("1")) {//本期历史
            iv_history_open.setVisibility(View.VISIBLE);
        } else {
            iv_history_open.setVisibility(View.GONE);
        }

        // Record the live card for getCardViewAt; since getCount is list.size(), the extra last
        // slot stays null.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Free the slot so getCardViewAt reports null for pages no longer attached.
        mViews.set(position, null);
    }

}
