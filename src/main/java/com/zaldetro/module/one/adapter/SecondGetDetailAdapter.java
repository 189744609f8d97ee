/*
 * Feeds a list view one square picture per PicListBean. getView inflates a row only when none is
 * recycled. On that first inflation it sizes the image to the display width minus 20 dp, with the
 * height set equal to the width. It then loads the picture with Universal Image Loader, using the
 * options built once in the constructor.
 */
package com.zaldetro.module.one.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.module.two.bean.GiftBoxBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * Pictures of a gift letter (GiftDetail), one square picture per list row.
 */
public class SecondGetDetailAdapter extends BaseAdapter {
    private Context context;
    private List<GiftBoxBean.PicListBean> list;
    private DisplayImageOptions options;

    public SecondGetDetailAdapter(List<GiftBoxBean.PicListBean> mList, Context mContext) {
        list = mList;
        context = mContext;
        // The options cache in memory and on disk and honor EXIF orientation; every row shares
        // them.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public GiftBoxBean.PicListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Sizing only happens when a row is first inflated. Recycled rows keep the size already
        // set on them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_street_pics_item, parent, false);
            ImageView img = (ImageView) convertView.findViewById(R.id.iv_img);
            ViewGroup.LayoutParams para = img.getLayoutParams();
            // Width is the display width less the pixel value of 20 dp; if that comes to 1020 px,
            // the image is 1020 by 1020.
            para.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 20);
            para.height = para.width;
            img.setLayoutParams(para);
        }
        ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
        String pic = getItem(position).getPic();
        if (pic != null && pic.length() > 0) {
            // A value that starts with "http" is used as it is. Anything else gets
            // NetworkConstants.IMG_SERVE put in front.
            ImageLoader.getInstance().displayImage(pic.startsWith("http") ? pic : NetworkConstants.IMG_SERVE + pic, iv_img, options);
        } else {
            // Cancels first, so a load still running for the recycled view's earlier row cannot
            // overwrite the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(iv_img);
            iv_img.setImageResource(R.drawable.onloading_img);
        }
        return convertView;
    }
}
