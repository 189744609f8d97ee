/*
 * Shows SurprisedBean picture entries as square images in a RecyclerView, using one
 * goods_street_pics_item row per picture. When each holder is created, it sizes iv_img to the
 * display width minus 20dp on each axis. onBindViewHolder loads the picture through Universal
 * Image Loader. Paths that do not start with "http" get the image server base prepended, and a
 * placeholder is shown when the path is null or empty. Row clicks report their position through
 * the tag written at bind time, and setData replaces the backing list and redraws.
 */
package com.zaldetro.module.user.miaomiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.module.user.miaomiao.bean.SurprisedBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class HideTreasureDetailAdapter  extends
        RecyclerView.Adapter<HideTreasureDetailAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {
    private Context context;

    private List<SurprisedBean.PicListBean> list;

    private DisplayImageOptions options;

    public HideTreasureDetailAdapter(List<SurprisedBean.PicListBean> mList, Context mContext) {

        list = mList;
        context = mContext;

        // Shared by every displayImage call in onBindViewHolder, so loaded pictures are cached in
        // memory and on disk.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

    }

    public void setData(List<SurprisedBean.PicListBean> mList) {

        list = mList;
        notifyDataSetChanged();

    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.goods_street_pics_item, parent, false);

        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // The adapter listens for every row and uses the row tag to find the position.
        v.setOnClickListener(this);

        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {

        // Reads the list directly instead of through getItem, so the position must be within the
        // list.
        SurprisedBean.PicListBean bean = list.get(position);

        if(bean.getPic()!=null&&bean.getPic().length()>0){
            // A relative path such as "a/b.jpg" becomes IMG_SERVE + "a/b.jpg". Any value starting
            // with "http", including "https", is used unchanged.
            if (!bean.getPic().startsWith("http")) {

                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+bean.getPic(), holder.iv_img,options);


            } else {

                ImageLoader.getInstance().displayImage(bean.getPic(), holder.iv_img, options);

            }

        }else{

            // Both branches set an image because holders are recycled and would otherwise keep the
            // previous row's picture.
            holder.iv_img.setImageResource(R.drawable.onloading_img);
        }



        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    public SurprisedBean.PicListBean getItem(int position) {

        // Returns null for positions at or past the end of the list.
        return position < list.size() ? list.get(position) : null;

    }

    /*--------------------------------------监听部分 ----------------------------------*/



    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // The position is taken from the row tag set in onBindViewHolder.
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


    public class SimpleAdapterViewHolder extends
            RecyclerView.ViewHolder {
        ImageView iv_img;
        ImageView iv_img_one;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            if (isItem) {

                iv_img = (ImageView) view.findViewById(R.id.iv_img);

                iv_img_one = (ImageView) view.findViewById(R.id.iv_img_one);

                //设置图片的宽高

                ViewGroup.LayoutParams para = iv_img.getLayoutParams();

                // Uses the outer adapter's context for the dp conversion. For a 1080px-wide
                // display where 20dp converts to 60px, the width is 1020px.
                para.width = App.getInstance().getDisplayWidth()-DipToPx.dip2px(context, 20);

                // Height equals width, so every picture cell is square.
                para.height = para.width;

                iv_img.setLayoutParams(para);



            }

        }
    }

}
