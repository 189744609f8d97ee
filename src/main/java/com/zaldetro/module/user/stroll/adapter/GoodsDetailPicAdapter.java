/*
 * Binds the detail pictures of one goods item into list rows, reusing recycled row views. Each
 * path is turned into a full address through NetworkConstants.IMG_SERVE unless it already starts
 * with "http". Rows with no path show the loading drawable.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.module.user.stroll.bean.GoodsDetailBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * The detail pictures of one goods item (GoodsDetailBean.getPicList()), one full-width picture a
 * row, below the GoodsDetail header.
 */
public class GoodsDetailPicAdapter extends BaseAdapter {
    private List<GoodsDetailBean.PicListBean> list;
    private Context context;
    private DisplayImageOptions options;

    public GoodsDetailPicAdapter(List<GoodsDetailBean.PicListBean> list, Context context) {
        this.list = list;
        this.context = context;
        // The same drawable stands in for an empty address and for a failed load, and loaded
        // images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.onloading_img)
                .showImageOnFail(R.drawable.onloading_img).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are not reached in that case.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every view in it must be set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_detail_pic_item, parent, false);
        }
        ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
        String pic = list.get(position).getPic();
        if (pic != null && pic.length() > 0) {
            // Relative paths get the server prefix, absolute ones are used as is: "a/b.jpg"
            // becomes IMG_SERVE + "a/b.jpg".
            ImageLoader.getInstance().displayImage(pic.startsWith("http") ? pic : NetworkConstants.IMG_SERVE + pic, iv_img, options);
        } else {
            // Cancelling first keeps a pending load started for an earlier row from landing in
            // this reused view after the placeholder is set.
            ImageLoader.getInstance().cancelDisplayTask(iv_img);
            iv_img.setImageResource(R.drawable.onloading_img);
        }
        return convertView;
    }
}
