/*
 * A RecyclerView adapter for address rows. Each row shows a name, a mobile number, and the area
 * joined to the address. A tap on a whole row is passed to OnItemClickListener along with the
 * position stored in the row's tag. The edit, delete and set-default buttons pass the row's bean
 * to the AddressList screen. Edit goes through the context cast to AddressList, while delete and
 * set-default use the static AddressList.instance and also pass the position. setData swaps the
 * list reference, and addData appends to whichever list is held at the time.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.user.common.address.AddressList;
import com.zaldetro.module.user.common.address.bean.AddressListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {


    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * After setData, this is the caller's own list object, so addData and removeItem change that
     * caller's list too.
     */
    public List<AddressListBean> list = new ArrayList<>();
    private String textString = "";

    private DemandItemPicAdapter imageAdapter;
    private final DisplayImageOptions options;

    public AddressListAdapter(List<AddressListBean> list, Context context) {

        this.list = list;
        this.context = context;
        // Built once per adapter: images are cached in memory and on disk, and EXIF orientation is
        // applied.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

    }

    public void setData(List<AddressListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list currently held and rebinds every row.
     */
    public void addData(List<AddressListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer position set in onBindViewHolder. It is unboxed to int here.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }


    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // The adapter itself handles clicks for every row, and tells rows apart by their tag.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {

        AddressListBean bean = getItem(position);
        holder.name.setText(bean.getName());
        holder.phone.setText(bean.getMobile());
        // Area and address are joined with no separator. For example, "A" and "B" show as "AB".
        holder.address.setText(bean.getArea() + bean.getAddress());

        // Fresh listeners are made on every bind, so each one holds the bean and position of the
        // row's current binding.
        holder.write.setOnClickListener(new EditAddressListener(bean));
        holder.delete.setOnClickListener(new DeleteOrderListener(bean, position));
        holder.tv_default.setOnClickListener(new SetListener(bean, position));

        holder.itemView.setTag(position);

    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Returns null for a position at or past the end. onBindViewHolder uses the result directly,
     * so it relies on position being less than the size.
     */
    public AddressListBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * An out-of-range position throws inside the try. The exception is printed and the list is
     * left as it was. After a successful removal every row rebinds, so the listeners pick up the
     * shifted positions.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView name, phone, address, write, delete;
        public ImageView addressType;
        TextView tv_default, tv_select;


        /**
         * When isItem is false, every view field stays null. onCreateViewHolder always passes
         * true.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {

                name = (TextView) view.findViewById(R.id.tv_name);
                phone = (TextView) view.findViewById(R.id.tv_phone);
                address = (TextView) view.findViewById(R.id.tv_address);

                write = (TextView) view.findViewById(R.id.tv_write);
                delete = (TextView) view.findViewById(R.id.tv_delete);

                addressType = (ImageView) view.findViewById(R.id.iv_addressType);

                tv_default = (TextView) view.findViewById(R.id.tv_default);
                tv_select = (TextView) view.findViewById(R.id.tv_select);

            }

        }


    }

    /**
     * The cast inside onClick needs the adapter's context to be an AddressList activity; any other
     * context throws ClassCastException.
     */
    private class EditAddressListener implements View.OnClickListener {
        private AddressListBean bean;

        public EditAddressListener(AddressListBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            ((AddressList) context).editAddress(bean);

        }
    }

    /**
     * This goes through the static AddressList.instance, so that screen's handle must be set when
     * the button is tapped.
     */
    private class SetListener implements View.OnClickListener {
        private AddressListBean bean;
        private int position;

        public SetListener(AddressListBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            AddressList.instance.set(bean, position);

        }
    }

    /**
     * Passes the bean and its bound position to AddressList.instance.delete. Like SetListener, it
     * needs that handle to be set.
     */
    private class DeleteOrderListener implements View.OnClickListener {
        private AddressListBean bean;
        private int position;

        public DeleteOrderListener(AddressListBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            AddressList.instance.delete(bean, position);


        }
    }

    /**
     * Confirming adds the id to AddressList.instance.deleteList and closes the dialog. Cancelling
     * only closes it.
     */
    private void deleteDialog(String id) {

        new DialogCommon(context).setMessage("您确定要删除地址吗?").
                setDialogClick("删除", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommon) {
                        AddressList.instance.deleteList.add(id);
                        dialogCommon.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommon) {
                        dialogCommon.dismiss();
                    }
                }).show();

    }

    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }


}
