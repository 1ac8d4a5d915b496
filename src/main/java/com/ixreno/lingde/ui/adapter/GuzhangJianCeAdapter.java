/*
 * Backs a list of six fixed entries. Each entry pairs an icon from resId with a text from desId at
 * the same index. getCount takes its length from resId, so both arrays must keep the same length
 * and order.
 */
package com.ixreno.lingde.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixreno.lingde.R;

public class GuzhangJianCeAdapter extends BaseAdapter {

    private Context context;
    private int[] resId = {R.mipmap.kongzhiqi,
            R.mipmap.duandianshaba,
            R.mipmap.zhuanba,
            R.mipmap.suduchuanganqi,
            R.mipmap.dianjihuoer,
            R.mipmap.zhulichuanganqi};
    private int[] desId = {R.string.kongzhiqi,
            R.string.duandianshaba,
            R.string.zhuanba,
            R.string.suduchuanganqi,
            R.string.dianjihuoer,
            R.string.zhulichuanganqi};
    public GuzhangJianCeAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return resId.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resolved text of the entry, not its resource id.
        return context.getString(desId[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row without using convertView, so both views are looked up and
        // set again each time.
        View view = LayoutInflater.from(context).inflate(R.layout.guzhangjiance_item , null);

        ImageView ivPic = (ImageView) ButterKnife.findById(view, R.id.iv_pic);
        TextView tvDes = (TextView) ButterKnife.findById(view, R.id.tv_des);

        ivPic.setImageResource(resId[position]);
        tvDes.setText(desId[position]);
        return view;
    }
}
