/*
 * Shows a list of image paths as an endless card pager. getCount reports Integer.MAX_VALUE and
 * every position is reduced modulo the list size. So page 7 over three images shows image 1, and
 * swiping never reaches an end. Each instantiated page stores its CardView under the wrapped index
 * for getCardViewAt, and destroyItem clears that index.
 */
package com.zaldetro.module.user.upper.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.widgets.view.AvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CardPagerZeroAdapter extends PagerAdapter implements CardAdapter {


    /**
     * Taken from the first inflated card with non-zero elevation, as in CardPagerAdapter.
     */
    private float mBaseElevation;
    private int width;
    public List<String> list = new ArrayList<>();
    private RelativeLayout rl_card;
    private CardView cardView;
    private AvatarView avatarView;
    private RelativeLayout rl_user_name;
    private LinearLayout ll_below_shop;
    private TextView tv_sale_num;
    private TextView tv_addres;
    private TextView tv_title;
    private TextView tv_spec;
    private TextView tv_price;
    private TextView tv_button;
    private Context context;
    private List<String> picList;
    private List<CardView> mViews;
    public CardPagerZeroAdapter(Context con, List<String> list) {
        width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(con, 90);
        this.list = list;
        this.context = con;
        mViews = new ArrayList<CardView>();
        // list.size() + 1 slots. Pager positions are wrapped by list.size() before use, so the last
        // slot is never filled.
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
            // With an empty list the modulo throws ArithmeticException, which is caught here and
            // yields null, as does any other lookup failure.
            view = mViews.get(position % list.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getCount() {
        // Effectively unbounded page count; the real data size enters only through the modulo in
        // the other methods.
        return  Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    private DecimalFormat df = new DecimalFormat("0.00");
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();


    @Override
    public Object instantiateItem(ViewGroup container, final int listPosition) {

        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.null_item, container, false);

        container.addView(view);

        // View fields are reset for each page and point at the latest one built.
        cardView = view.findViewById(R.id.cardView);
        avatarView = view.findViewById(R.id.card_image_view);//图片
        avatarView.setIsCircle(false);
        tv_title = view.findViewById(R.id.tv_vip_title);
        tv_price = view.findViewById(R.id.tv_price);

        rl_card = (RelativeLayout) view.findViewById(R.id.rl_card);
        rl_user_name= view.findViewById(R.id.rl_title);

        // Read while still zero, so later cards reuse the first card's elevation.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);

        // With 3 images, pager positions 0, 3 and 6 all show image 0.
        int index = listPosition % list.size();
        if (!list.get(index).startsWith("http://")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(index), avatarView,
                    ImageLoaderUtils.createOptions(R.drawable.onloading_img));
        } else {
            ImageLoader.getInstance().displayImage(list.get(index), avatarView,
                    ImageLoaderUtils.createOptions(R.drawable.onloading_img));
        }
        // The title row is hidden on every page; the shop row only when its field is set.
        rl_user_name.setVisibility(View.GONE);
        if (ll_below_shop != null) {
            ll_below_shop.setVisibility(View.GONE);
        }

        // Stored under the wrapped index, which is always below list.size().
        mViews.set(index, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the same wrapped slot that instantiateItem filled for this position.
        mViews.set(position % list.size(), null);
    }

}
