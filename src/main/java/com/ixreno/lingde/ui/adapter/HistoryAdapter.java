/*
 * Lists ride history entries (HistoryListBeen.ListBean) in a RecyclerView. Each row shows a logo
 * image, the end date and a distance formatted for the unit held in StaticValueUtils. Distances
 * pass through formatUnitValue, which converts them with CustomUtil.km2mi whenever that unit is
 * not 0. A row tap reports the view, position and entry to the listener set with
 * setOnItemClickListen.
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
import com.ixreno.lingde.http.entity.HistoryListBeen;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.bumptech.glide.Glide;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
    private List<HistoryListBeen.ListBean> mshowItems;


    //1.仿照onItemClickListener接口 定义自己的Item接口
    private OnItemClickListen onItemClickListen;

    /**
     * Keeps the caller's list itself, so binding and getItemCount read its contents as they are at
     * that moment.
     */
    public HistoryAdapter(List   mshowItems) {
        this.mshowItems = mshowItems;


    }
    public class MyViewHolder extends RecyclerView.ViewHolder {


        public MyViewHolder(final View view) {
            super(view);
        }
    }


    public  interface OnItemClickListen {
        void onItemClick(View view, int position, HistoryListBeen.ListBean item);
    }


    /**
     * Passing null turns clicks off, because the row listener checks for null before calling.
     */
    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;

    }

    /**
     * 按选择的距离单位格式化距离
     */
    private String formatUnitValue(String format, float km) {
        // Unit 0 formats the kilometre value as given. Any other unit value first converts it with
        // CustomUtil.km2mi. StaticValueUtils.languageType is passed as the first argument to
        // String.format.
        if(StaticValueUtils.unit == 0) {
            return String.format(StaticValueUtils.languageType, format, km);
        } else {
            return String.format(StaticValueUtils.languageType, format, CustomUtil.km2mi(km));
        }
    }

    @Override
    public HistoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against parent with attachToRoot false, so the root's layout_ attributes are
        // honoured while the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);

        AutoUtils.autoSize(view);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        final HistoryListBeen.ListBean model = mshowItems.get(position);

        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.iv_bg);
        // With no logo, the image view is cleared, so a recycled row shows no other ride's logo.
        if (model.getLogo() != null) {
            Glide.with(App.context)
                    .load(model.getLogo())
                    .into(imageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            Glide.clear(imageView);
        }
        TextView tvDistance = (TextView) holder.itemView.findViewById(R.id.tv_distance);
        TextView tvDate = (TextView) holder.itemView.findViewById(R.id.tv_date);
        tvDate.setText(model.getEndAt());
        // The distance is cast to float and shown with two decimals, so 3.456 km appears as 3.46
        // when the unit is 0.
        tvDistance.setText(formatUnitValue("%.2f", (float) model.getDistance()));


        // position is fixed at bind time, and model is captured from the same bind, so a click
        // reports the entry this row last showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListen != null) {
                    onItemClickListen.onItemClick(v, position, model);
                }
            }
        });

    }


    @Override

    public int getItemCount() {
        return mshowItems.size();

    }


}
