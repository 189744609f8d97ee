/*
 * Lists HistoryBean records in a RecyclerView with one history_item row per record, showing the
 * nickname, content, rank and avatar. The constructor loads the current user's UserPrivacy once
 * through UserPrivacyModule. Tapping an avatar compares that account id with the row's account id:
 * if they match it shows a toast, otherwise it opens a chat screen through the app's IM kit. Taps
 * on the rest of the row go through the adapter's own onClick, using the position tag set during
 * binding. setData replaces the backing list and addData appends to it, and both redraw all rows.
 */
package com.zaldetro.module.user.miaomiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.miaomiao.activity.RichMan;
import com.zaldetro.module.user.miaomiao.bean.HistoryBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class PastHistoryAdapter extends
        RecyclerView.Adapter<PastHistoryAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {
    private Context context;

    private List<HistoryBean> list;

    private DisplayImageOptions options;

    private UserPrivacy userPrivacy;

    public PastHistoryAdapter(List<HistoryBean> mList, Context mContext) {

        list = mList;
        context = mContext;

        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();


        // new Handler() binds to the calling thread's Looper, so the adapter must be built on a
        // thread that has one, such as the main thread.
        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
        // Loaded only once, so the account id used for the self-chat check is the one current when
        // the adapter was created.
        userPrivacy = userPrivacyModule.Load();

    }

    public void setData(List<HistoryBean> mList ) {

        list = mList;
       // Swaps the reference without copying, so the caller's later edits to mList show on the
       // next redraw.
       notifyDataSetChanged();


    }

    public void addData(List<HistoryBean> mList) {

        // Mutates the held list, which must support addAll.
        list.addAll(mList);
        notifyDataSetChanged();

    }
    /*--------------------------------------监听部分 ----------------------------------*/



    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // The position is read from the row tag set in onBindViewHolder.
        if (mOnItemClickListener != null) {
            //使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /*--------------------------------------监听部分 ----------------------------------*/
    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.history_item, parent, false);

        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // One adapter instance handles clicks for every row.
        v.setOnClickListener(this);

        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {

        final HistoryBean bean = getItem(position);
        // The top section of the layout is hidden on every row.
        holder.ll_top.setVisibility(View.GONE);

        // tv_end shows only for nicknames longer than four characters. For example, "abcdef" (6)
        // shows it and "abcd" (4) hides it. Both cases are set because holders are recycled.
        // getNickname must not be null.
        if(bean.getNickname().length()>4){

            holder.tv_end.setVisibility(View.VISIBLE);
        }else{

            holder.tv_end.setVisibility(View.GONE);
        }
        holder.tv_shop_name.setText(bean.getNickname());
        holder.tv_num.setText(bean.getContent());
        holder.tv_order.setText(bean.getRank());


        // Same path rule as the other adapters: paths not starting with "http" are prefixed with
        // IMG_SERVE, and null or empty paths fall back to default_img.
        if (bean.getPic() != null && bean.getPic().length() > 0) {
            if (!bean.getPic().startsWith("http")) {

                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+bean.getPic(), holder.image,options);


            } else {

                ImageLoader.getInstance().displayImage(bean.getPic(), holder.image, options);

            }

        } else {

            holder.image.setImageResource(R.drawable.default_img);

        }
        // A new listener is attached on every bind, replacing the one from the holder's previous
        // row. Because bean is final, the listener captures this row's record.
        holder.image.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userPrivacy.getAccountId() must be non-null here. A matching id means the user
                // tapped their own avatar, and the toast refuses the chat.
                if(userPrivacy.getAccountId().equals(bean.getAccountId())){

                    T.showLong(context,"不能自聊");
                }else{

                    String target = bean.getAccountId();
                    // If the IM kit has not been initialised, the tap does nothing.
                    if (App.getInstance().mIMKit == null) {
                        return;
                    }
                    // Builds the chat screen intent for the row's account id.
                    Intent FMIntent = App.getInstance().mIMKit.getChattingActivityIntent(
                            target,"YOUR_IM_APP_KEY");
                    context.startActivity(FMIntent);

                }
            }
        });


        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    public HistoryBean getItem(int position) {

        // Returns null for positions at or past the end of the list.
        return position < list.size() ? list.get(position) : null;

    }

    public class SimpleAdapterViewHolder extends
            RecyclerView.ViewHolder {
        public TextView tv_shop_name, tv_num, tv_order, tv_end;
        TextView tv_time, tv_rich_man, tv_how_play, tv_ago;
        public CircleImageView image;
        public LinearLayout ll_top;
        LinearLayout ll_more_store;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            if (isItem) {
                image = (CircleImageView) view.findViewById(R.id.iv_pic);
                // Circle mode is set once per holder, not once per bind.
                image.setIsCircle(true);

                tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
                tv_num = (TextView) view.findViewById(R.id.tv_num);
                tv_order = (TextView) view.findViewById(R.id.tv_order);

                ll_top = (LinearLayout) view.findViewById(R.id.ll_top);

                ll_more_store = (LinearLayout) view.findViewById(R.id.ll_more_store);

                tv_rich_man = (TextView) view.findViewById(R.id.tv_rich_man);

                tv_how_play = (TextView) view.findViewById(R.id.tv_how_play);

                tv_time = (TextView) view.findViewById(R.id.tv_time);

                tv_ago = (TextView) view.findViewById(R.id.tv_ago);

                tv_end= (TextView) view.findViewById(R.id.tv_end);

            }

        }
    }


    private class HowPlayListener implements android.view.View.OnClickListener {

        public HowPlayListener() {
            super();
        }

        @Override
        public void onClick(View v) {

            // Forwards to the static RichMan.instanse, which must be set before the click.
            RichMan.instanse.howPay();
        }

    }
    private class HistoryListener implements android.view.View.OnClickListener {

        public HistoryListener() {
            super();
        }

        @Override
        public void onClick(View v) {

            RichMan.instanse.history();
        }

    }
    private class StoreListener implements android.view.View.OnClickListener {

        public StoreListener() {
            super();
        }

        @Override
        public void onClick(View v) {

            RichMan.instanse.store();
        }

    }
}
