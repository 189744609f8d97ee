package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 动态的多图九宫格：每格一张图，相对路径前加IMG_SERVE；点击回调所点的位置
 */
public class DetailActionAdapter extends RecyclerView.Adapter<DetailActionAdapter.PicHolder> implements View.OnClickListener {
    private List<String> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;

    public DetailActionAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.d_detail_action_item, parent, false);
        v.setOnClickListener(this);
        return new PicHolder(v);
    }

    @Override
    public void onBindViewHolder(PicHolder holder, int position) {
        String pic = list.get(position);
        ImageLoader.getInstance().displayImage(pic.startsWith("http") ? pic : NetworkConstants.IMG_SERVE + pic,
                holder.iv_pic, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class PicHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;

        public PicHolder(View view) {
            super(view);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        }
    }
}
