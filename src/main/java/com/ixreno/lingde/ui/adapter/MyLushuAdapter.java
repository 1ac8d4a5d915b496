/*
 * Shows a list of LushuModel entries in a RecyclerView, each row with a logo image loaded through
 * Glide, a title and a distance whose number and unit label follow the global
 * StaticValueUtils.unit setting. onCreateViewHolder inflates and scales a row, and
 * onBindViewHolder finds its child views and fills them from the model at that position. A
 * listener set through setOnItemClickListen receives row taps with the row's position. The list
 * given to the constructor is kept by reference, not copied.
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
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.bumptech.glide.Glide;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MyLushuAdapter extends RecyclerView.Adapter<MyLushuAdapter.ViewHolder> {
    private List<LushuListResponse.LushuModel> mShowitems;
    private OnItemClickListen onItemClickListen;

    /**
     * The raw List is stored unchecked, so its elements must be LushuModel objects or the cast in
     * onBindViewHolder fails with ClassCastException.
     */
    public MyLushuAdapter(List showitems) {
        mShowitems = showitems;
    }

    @Override
    public MyLushuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mylushu_item, parent, false);
        // AutoUtils.autoSize rescales the new row's dimensions for the screen once, when the
        // holder is created, so recycled holders are not scaled again.
        AutoUtils.autoSize(view);
        return new MyLushuAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyLushuAdapter.ViewHolder holder, final int position) {
        LushuListResponse.LushuModel model = mShowitems.get(position);
        ImageView ivBg = (ImageView) holder.itemView.findViewById(R.id.iv_bg);
        TextView tvTitle = (TextView) holder.itemView.findViewById(R.id.tv_title);
        TextView tvDistance = (TextView) holder.itemView.findViewById(R.id.tv_distance);
        TextView tvDistanceUnit = (TextView) holder.itemView.findViewById(R.id.tv_distance_unit);
        // Distance is cast to float and printed with two decimals, e.g. a distance of 5 with unit
        // 0 shows "5.00".
        tvDistance.setText(formatUnitValue("%.2f", (float)model.getDistance()));
        tvTitle.setText(model.getTitle());
        // Unit 0 selects the km label and any other value selects miles, the same test
        // formatUnitValue uses, so the number and its label always agree.
        if(StaticValueUtils.unit == 0)
            tvDistanceUnit.setText(R.string.milageunit_km);
        else
            tvDistanceUnit.setText(R.string.milageunit_mile);
        Glide.with(App.context).load(model.getLogo()).into(ivBg);
        // The listener reports the position captured when this row was bound.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered, taps on a row do nothing.
                if(onItemClickListen != null)
                    onItemClickListen.onItemClick(position,view);
            }
        });
    }

    /**
     * Formats with the StaticValueUtils.languageType locale, so the decimal separator follows it;
     * for any unit other than 0 the value goes through CustomUtil.km2mi before formatting.
     */
    private String formatUnitValue(String pattern,float distance){
        if(StaticValueUtils.unit == 0){
            return String.format(StaticValueUtils.languageType,pattern,distance);
        } else {
            return String.format(StaticValueUtils.languageType,pattern,CustomUtil.km2mi(distance));
        }
    }

    @Override
    public int getItemCount() {
        return mShowitems.size();
    }

    /**
     * A later call replaces the earlier listener; passing null turns row clicks off.
     */
    public void setOnItemClickListen(OnItemClickListen onItemClickListen){
        this.onItemClickListen = onItemClickListen;
    }

    public interface OnItemClickListen{
        /**
         * 监听item的点击事件
         * @param position
         * @param view item的视图
         */
        void onItemClick(int position, View view);
    }

    /**
     * Holds only the row's root view; child views are looked up again on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }
    }
}
