/*
 * Shows a list of strings as chips, at most one of which is drawn as chosen, using
 * selectorPosition. A click only reports the position stored in the chip's tag. The choice moves
 * only when the caller passes that position to changeState, which rebinds every chip.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;

import java.util.List;

/**
 * Chips of plain texts (for example the publishing cycles "1" to "8"); changeState draws one of them
 * as chosen. Uses the chip layout of CateAdapter.
 */
public class StringAdapter extends RecyclerView.Adapter<StringAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private Context context;
    private List<String> list;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * -1 means no chip is chosen.
     */
    private int selectorPosition = -1;

    public StringAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Clicking does not select anything by itself: the chip keeps its colours until the
        // listener calls changeState.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.send_demand_list_item, parent, false);
        // One listener serves every chip, so the position has to come from the tag set at bind
        // time.
        v.setOnClickListener(this);
        return new SimpleAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        holder.tv_text.setText(list.get(position));
        // The shared chip layout also has side texts, which are hidden here because these chips
        // show only the middle text.
        holder.tv_left.setVisibility(View.GONE);
        holder.tv_right.setVisibility(View.GONE);
        // The default -1 never equals a position, so no chip is drawn as chosen until changeState
        // is called with a valid index.
        if (selectorPosition == position) {
            holder.ll_background.setBackgroundResource(R.drawable.frame_circle_solid_main_coclor);
            holder.tv_text.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.ll_background.setBackgroundResource(R.drawable.frame_circle_solid_yellow);
            holder.tv_text.setTextColor(context.getResources().getColor(R.color.text_friend_no_select));
        }
        // Rebinding refreshes the tag, so after a list change a click reports the chip's current
        // position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Moves the choice to pos and rebinds every chip.
     */
    public void changeState(int pos) {
        selectorPosition = pos;
        // A full rebind is needed because the previously chosen chip must return to the plain
        // colours too. A position outside the list, such as 20 in a list of eight, leaves no chip
        // chosen.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_left, tv_text, tv_right;
        LinearLayout ll_background;

        public SimpleAdapterViewHolder(View view) {
            super(view);
            tv_text = (TextView) view.findViewById(R.id.tv_text);
            tv_left = (TextView) view.findViewById(R.id.tv_left);
            tv_right = (TextView) view.findViewById(R.id.tv_right);
            ll_background = (LinearLayout) view.findViewById(R.id.ll_background);
        }
    }
}
