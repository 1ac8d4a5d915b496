/*
 * Backs a ListView of GoogleLuShuBeen entries with the lushulist_item layout. Each row shows a
 * 1-based number, the entry's des text, connector line images between rows and an options area
 * with reset and delete actions. The public openItem field picks the row whose options area shows.
 * Its start value -1 matches no row, so all rows stay closed until the host sets a position and
 * refreshes. Reset and delete taps pass the row position to the listener set through
 * setOnOptionClickListen.
 */
package com.ixreno.lingde.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixreno.lingde.R;
import com.ixreno.lingde.been.GoogleLuShuBeen;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class LushuListGoogleAdapter extends BaseAdapter {
    private List<GoogleLuShuBeen> mShowItems;
    public TextView adapter_tv_desc;
    public int openItem = -1;
    private LushuListGoogleAdapter.OnOptionClickListen onOptionClickListen;
    public LushuListGoogleAdapter(List mShowItems) {
        this.mShowItems = mShowItems;
    }

    @Override
    public int getCount() {
        return mShowItems.size();
    }

    @Override
    public GoogleLuShuBeen getItem(int position) {
        return mShowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LushuListGoogleAdapter.ViewHolder viewHolder = null;
        // Inflation, AutoUtils scaling and view lookup happen only for a new row. A recycled row
        // takes its ViewHolder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lushulist_item, null, false);
            AutoUtils.autoSize(convertView);
            viewHolder = new LushuListGoogleAdapter.ViewHolder();
            viewHolder.resetLayout = (LinearLayout) convertView.findViewById(R.id.ll_reset);
            viewHolder.deleteLayout =(LinearLayout) convertView.findViewById(R.id.ll_delete);
            viewHolder.tv_desc =(TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.ll_modify=(LinearLayout)convertView.findViewById(R.id.ll_modify);
            viewHolder.tv_count=(TextView)convertView.findViewById(R.id.tv_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LushuListGoogleAdapter.ViewHolder) convertView.getTag();

        }
        final GoogleLuShuBeen item= getItem(position);

        // Both branches set the options area's visibility, so a reused row shows it only when it
        // now displays openItem.
        if (openItem==position){
            viewHolder.ll_modify.setVisibility(View.VISIBLE);
        }else {
            viewHolder.ll_modify.setVisibility(View.GONE);
        }
        // The row number is the position plus one, so position 2 reads "3".
        viewHolder.tv_count.setText(position+1+"");
        viewHolder.tv_desc.setText(item.des);

        // The line images are found on every bind, not cached in the ViewHolder.
        ImageView ivLine1 = (ImageView) convertView.findViewById(R.id.iv_line1);
        ImageView ivLine2 = (ImageView) convertView.findViewById(R.id.iv_line2);

        // Only the last row hides the connector images; with 4 items that is position 3. INVISIBLE
        // keeps their space so the row's layout stays the same.
        if(position == mShowItems.size() - 1) {
            ivLine1.setVisibility(View.INVISIBLE);
            ivLine2.setVisibility(View.INVISIBLE);
        } else {
            ivLine1.setVisibility(View.VISIBLE);
            ivLine2.setVisibility(View.VISIBLE);
        }
        // Both listeners are replaced on every bind, so each click carries the position this row
        // shows now.
        viewHolder.resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionClickListen.onChongxinClick(position);
            }
        });
        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionClickListen.onDeleteClick(position);
            }
        });
        return convertView;

    }
    /**
     * Caches the row's views found at inflation time, so reuse needs no further lookups for these
     * fields.
     */
    public class ViewHolder {

        LinearLayout resetLayout;
        LinearLayout deleteLayout;
        LinearLayout ll_modify;
        TextView tv_desc;
        TextView tv_count;



    }

    public interface OnOptionClickListen {
        void onChongxinClick(int position);
        void onDeleteClick(int position);

    }

    public  void setOnOptionClickListen(LushuListGoogleAdapter.OnOptionClickListen onOptionClickListen) {
        this.onOptionClickListen = onOptionClickListen;
    }
}
