/*
 * Shows LushuListResponse.LushuModel entries in a RecyclerView: each row has a Glide-loaded logo
 * and a title, and at most one row is marked as selected. The host sets the public clickPos field
 * and rebinds rows to move the mark, because the adapter never changes clickPos itself. A row tap
 * goes to the listener registered through setOnItemClick, with the row's position and view.
 */
package com.ixreno.lingde.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixreno.lingde.R;
import com.ixreno.lingde.global.App;
import com.ixreno.lingde.http.entity.LushuListResponse;
import com.bumptech.glide.Glide;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class DaoruLuShuAdapter extends RecyclerView.Adapter<DaoruLuShuAdapter.MyViewHolder> {
    /**
     * Holds the caller's list itself rather than a copy, so getItemCount and binding read its
     * current contents.
     */
    private List<LushuListResponse.LushuModel> mShowItems;
    /**
     * Position of the selected row. The start value -1 matches no position, so no row is marked
     * until the host sets it.
     */
    public int clickPos = -1;
    private OnItemClickListen onItemClick;

    public DaoruLuShuAdapter(List mShowItems) {
        this.mShowItems = mShowItems;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against the
        // RecyclerView. AutoUtils.autoSize then scales the row's dimensions.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item, null, false);
        AutoUtils.autoSize(view);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.iv_click);
        TextView tvTitle = (TextView) holder.itemView.findViewById(R.id.tv_title);
        ImageView ivGouxuan = (ImageView) holder.itemView.findViewById(R.id.iv_gouxuan);
        ImageView ivLushu = (ImageView) holder.itemView.findViewById(R.id.iv_lushu);
        String logo = mShowItems.get(position).getLogo();
        // Glide loads the logo asynchronously on every bind, replacing whatever image a recycled
        // row held.
        Glide.with(App.context)
                .load(logo)
                .into(ivLushu);
        ivLushu.setScaleType(ImageView.ScaleType.FIT_XY);

        tvTitle.setText(mShowItems.get(position).getTitle());
        // Both branches set all three views, so a recycled row never keeps the selection state of
        // the position it showed before.
        if (clickPos == position) {
            imageView.setVisibility(View.VISIBLE);
            tvTitle.setTextColor(App.context.getResources().getColor(R.color.text_orange));
            ivGouxuan.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
            tvTitle.setTextColor(App.context.getResources().getColor(R.color.shouye_dialog_text_cancel));
            ivGouxuan.setVisibility(View.GONE);
        }
        // The listener field is read at click time, so one set after binding still gets taps. The
        // position is the one captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.onItemClick(position, holder.itemView);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mShowItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickListen {
        void onItemClick(int position, View itemView);
    }

    public void setOnItemClick(OnItemClickListen onItemClick) {
        this.onItemClick = onItemClick;
    }
}
