/*
 * Binds a list of advertisement category records into RecyclerView rows. Each row shows a title, a
 * prize summary built from the record's level list, a daily price, the current count, the
 * remaining days and a picture. The list comes in through the constructor; setData replaces it and
 * addData appends to it, and both refresh the whole list. onCreateViewHolder makes the adapter
 * itself every row's click listener, onBindViewHolder stores the row's position in the view's tag,
 * and onClick reads that tag back and reports the position to the listener given to
 * setOnItemClickListener.
 */
package com.zaldetro.module.business.second.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.business.second.bean.AdertisementCategoryBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class AdertisementAdapter extends RecyclerView.Adapter<AdertisementAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * addData appends into this same list object, so the list handed to the constructor or setData
     * must support addAll.
     */
    private List<AdertisementCategoryBean> list;

    private Context context;
    /**
     * Universal Image Loader options shared by all rows: cache in memory and on disk, and honour
     * EXIF orientation.
     */
    private DisplayImageOptions options;

    public void setData(List<AdertisementCategoryBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<AdertisementCategoryBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * constructor
     *
     * @param context
     */
    public AdertisementAdapter(List<AdertisementCategoryBean> list, Context context) {
        super();
        this.list = list;
        this.context = context;

        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * @Description view
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView image;

        public TextView tv_title, tv_content, tv_num, tv_other, tv_price, tv_content_top;


        /**
         * Child views are looked up only when isItem is true; onCreateViewHolder always passes
         * true.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                image = (CircleImageView) view.findViewById(R.id.iv_pic);
                image.setIsCircle(false);
                image.setRoundRect(0);
                tv_content_top = (TextView) view.findViewById(R.id.tv_content_top);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_num = (TextView) view.findViewById(R.id.tv_num);
                tv_other = (TextView) view.findViewById(R.id.tv_other);

            }

        }
    }

    /**
     * item onclick listener
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // The tag is the adapter position written in onBindViewHolder, and the cast to int
            // relies on that tag being set before any click.
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    /**
     * Create ViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.six_adertisement_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        // One listener serves every row; rows are told apart only by their tag.
        view.setOnClickListener(this);
        return vh;
    }

    /**
     * Prize description built for the item being bound
     */
    private String text = "";

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        AdertisementCategoryBean cb = getItem(position);

        holder.tv_title.setText(cb.getTitle());
        holder.tv_content_top.setText("奖励内容:");

        // The field is shared between binds, so it must be reset here or the previous row's prize
        // text would carry over.
        text = "";
        // A level's lvNum is how many ranks it covers, and allNum is the running total of ranks up
        // to that level. allNum is written back into the level so the next pass can start its
        // range one past it. Example: lvNum 1, 2, 3 gives rank 1, then 2~3 (allNum 3), then 4~6
        // (allNum 6).
        for (int i = 0; i < cb.getLaLevel().size(); i++) {
            if (i == 0) {
                // A first level covering one rank is shown as a single rank; otherwise it is shown
                // as the range 1~lvNum.
                if (Integer.parseInt(cb.getLaLevel().get(i).getLvNum()) == 1) {
                    text = text + "第1名,奖品为" + cb.getLaLevel().get(i).getContent() + ",";
                } else {
                    text = text + "1~" + cb.getLaLevel().get(i).getLvNum() + "名," + "奖品为" + cb.getLaLevel().get(i).getContent() + ",";
                }
                cb.getLaLevel().get(i).setAllNum(cb.getLaLevel().get(i).getLvNum());
            } else {
                // Later levels start at the previous running total plus one; a level covering one
                // rank shows just that number instead of a range.
                if (Integer.parseInt(cb.getLaLevel().get(i).getLvNum()) == 1) {
                    text = text + (Integer.parseInt(cb.getLaLevel().get(i - 1).getAllNum()) + 1) + "名,奖品为" + cb.getLaLevel().get(i).getContent() + ",";
                } else {
                    text = text + (Integer.parseInt(cb.getLaLevel().get(i - 1).getAllNum()) + 1) + "~" + (Integer.parseInt(cb.getLaLevel().get(i - 1).getAllNum()) + Integer.parseInt(cb.getLaLevel().get(i).getLvNum())) + "名,奖品为" + cb.getLaLevel().get(i).getContent() + ",";
                }

                cb.getLaLevel().get(i).

                        setAllNum((Integer.parseInt(cb.getLaLevel().get(i - 1).getAllNum()) + Integer.parseInt(cb.getLaLevel().get(i).getLvNum())) + "");
            }
        }
        // Drops the comma added after the last level; an empty level list leaves the text empty.
        holder.tv_content.setText(text.length() > 0 ? text.substring(0, text.length() - 1) : text);
        holder.tv_price.setText("价格:"+cb.getMoney()+"/天");
        holder.tv_num.setText("当前投放:"+cb.getNum()+"条");
        holder.tv_other.setText("剩余时间:"+cb.getMaxDay()+"天");


        // Relative picture paths get the image server base from NetworkConstants in front of them;
        // values starting with http are used as they are.
        if (cb.getPic() != null && cb.getPic().length() > 0) {
            if (!cb.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + cb.getPic(),
                        holder.image, options);
            } else {
                ImageLoader.getInstance()
                        .displayImage(cb.getPic(), holder.image, options);
            }


        } else {
            // Cancels any load still pending from the row this holder showed before, so that load
            // cannot replace the default image.
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageResource(R.drawable.default_img);
        }


        // Position read back by onClick.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public AdertisementCategoryBean getItem(int position) {
        // Returns null rather than throwing for a position past the end of the list.
        return position < list.size() ? list.get(position) : null;
    }

    /**
     * @Description ItemClickListener
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
