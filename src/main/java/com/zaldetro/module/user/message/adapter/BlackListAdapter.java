/*
 * Lists instant-messaging contacts in a RecyclerView, one row each with a display name and an
 * avatar. A long press on a row asks for confirmation, then asks the IM contact service to remove
 * that contact from the black list, and on success drops the contact from the list. A tap on a row
 * goes to an optional listener, which gets the position stored in the row's tag at bind time. The
 * adapter keeps the list passed to it by reference, and addData and removeItem change that same
 * list.
 */
package com.zaldetro.module.user.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 将RecyclerView抽象到一个独立的类
 */
public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.SimpleAdapterViewHolder> implements
        View.OnClickListener {

    /**
     * Receives row taps; pos is the adapter position recorded in the row's tag when the row was
     * last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);// 视图监听器
    }

    /**
     * Stays null until setOnItemClickListener is called, and onClick ignores taps until then.
     */
    private OnItemClickListener mOnItemClickListener = null;

    private List<IYWContact> list;
    private Context context;
    private DisplayImageOptions options;

    public BlackListAdapter(List<IYWContact> infos, Context context) {
        list = infos;
        this.context = context;
        // Avatars are cached in memory and on disk, and EXIF orientation is applied when they are
        // decoded.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)

                .considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Swaps in a new list reference and redraws every row; the list must not be null, because
     * getItemCount calls size on it.
     */
    public void setData(List<IYWContact> data) {
        this.list = data;
        this.notifyDataSetChanged();
    }


    /**
     * Appends in place to the current list, so that list must accept additions; every row is
     * redrawn, not only the new ones.
     */
    public void addData(List<IYWContact> addList) {
        this.list.addAll(addList);
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The cast reads the Integer that onBindViewHolder stores with setTag, so the position
            // is the one from the latest bind.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * 基于findViewById简单封装的ViewHolder
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_explain;
        private CircleImageView iv_image;
        private LinearLayout ll_item;

        /**
         * With viewBinding false all three views stay null; onCreateViewHolder always passes true.
         */
        public SimpleAdapterViewHolder(View view, boolean viewBinding) {
            super(view);
            if (viewBinding) {
                tv_explain = (TextView) view.findViewById(R.id.tv_explain);
                iv_image = (CircleImageView) view.findViewById(R.id.iv_image);
                iv_image.setIsCircle(false);
                iv_image.setRoundRect(5f);
                ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            }
        }


    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, final int type) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.four_black_item, viewGroup, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        // A single listener, the adapter itself, serves every row, and the row's tag tells the
        // rows apart.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder viewHolder, final int position) {
        // RecyclerView passes positions below getItemCount, so getItem does not return null here.
        final IYWContact info = getItem(position);
        viewHolder.tv_explain.setText(info.getShowName());
        // Null or empty paths show the default image. A path starting with "http" (this includes
        // "https") is used as it is, and any other path is treated as relative and gets IMG_SERVE
        // put in front, e.g. "a/b.jpg" becomes IMG_SERVE + "a/b.jpg".
        if (info.getAvatarPath() != null && info.getAvatarPath().length() > 0) {
            if (!info.getAvatarPath().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + info.getAvatarPath(), viewHolder.iv_image, options);
            } else {
                ImageLoader.getInstance().displayImage(info.getAvatarPath(), viewHolder.iv_image, options);
            }
        } else {
            // Setting the default image explicitly stops a recycled row from keeping the previous
            // contact's avatar.
            viewHolder.iv_image.setImageResource(R.drawable.default_img);
        }
        // This replaces the listener on every bind. It captures the contact object itself, not the
        // position, so the dialog acts on the contact shown when the row was bound.
        viewHolder.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                new DialogCommon(context).setMessage("您确定移出黑名单吗?")
                        .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                            @Override
                            public void okClick(DialogCommon dialogCommon) {
                                App.getInstance().mIMKit.getContactService().removeBlackContact(
                                        info.getUserId(), "YOUR_IM_APP_KEY", new IWxCallback() {
                                            @Override
                                            public void onSuccess(Object... objects) {
                                                IYWContact iywContact = (IYWContact) objects[0];
                                                IMNotificationUtils.getInstance()
                                                        .showToast(context, "移出成功");
                                                // The contact is looked up again, since positions
                                                // may shift while the request is in flight. removeItem
                                                // prints and swallows an out-of-range index instead of
                                                // throwing.
                                                removeItem(list.indexOf(info));
                                            }

                                            @Override
                                            public void onError(int i, String s) {
                                                IMNotificationUtils.getInstance()
                                                        .showToast(context, "移出失败");
                                            }

                                            @Override
                                            public void onProgress(int i) {

                                            }
                                        }
                                );
                                // The dialog closes as soon as the request is sent. On failure
                                // the row stays and onError shows a message.
                                dialogCommon.dismiss();
                            }

                            @Override
                            public void cancelClick(DialogCommon dialogCommon) {
                                dialogCommon.dismiss();
                            }
                        }).show();

                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });

        // Rebinding after notifyDataSetChanged rewrites this tag, which keeps click positions in
        // step with the list.
        viewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //获取数据
    public IYWContact getItem(int position) {
        // Only the upper bound is checked; a negative position still reaches list.get.
        if (position < list.size())
            return list.get(position);
        return null;
    }

    //设置回调监听
    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * notifyDataSetChanged, rather than a single-item notification, rebinds every row, so each
     * row's tag gets its new position.
     */
    public void removeItem(int p) {
        try {
            list.remove(p);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
