/*
 * Feeds a list of strings to an AdapterView, inflating a search_item row for each position and
 * putting that position's string into its tv_des text view. Item ids are the positions themselves.
 */
package com.ixreno.lingde.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixreno.lingde.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter implements Filterable {
    private List<String> mShowItems = new ArrayList<>();
    /**
     * The caller's list replaces the empty ArrayList from the field initializer and is used
     * directly, so changes to it show after the adapter is notified.
     */
    public SearchAdapter(List<String> showitems){
        mShowItems = showitems;
    }

    @Override
    public int getCount() {
        return mShowItems.size();
    }

    @Override
    public String getItem(int position) {
        return mShowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because the id is the position, an item's id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item,null,false);
        TextView tvDes = (TextView) view.findViewById(R.id.tv_des);
        tvDes.setText(getItem(position));
        return view;
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
