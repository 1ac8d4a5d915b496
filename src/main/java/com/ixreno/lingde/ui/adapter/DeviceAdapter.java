/*
 * Backs a ListView of Device entries. Each row shows the name and the connect time, plus a connect
 * text or a details text depending on the device status. Rows are reused through the convertView
 * tag, which holds a ViewHolder whose fields ButterKnife fills. Taps on the connect or details
 * text pass that row's Device to the listeners set through setConnectListener and
 * setDetailListener.
 */
package com.ixreno.lingde.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreno.lingde.R;
import com.ixreno.lingde.model.Device;
import com.ixreno.lingde.utils.CustomUtil;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    private List<Device> deviceList;
    private Context context;
    private ConnectClickListener connectListener;
    private DetailClickListener detailListener;

    public DeviceAdapter(List<Device> deviceList, Context context) {
        this.deviceList = deviceList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Device getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and bound only when no recycled view is offered. Its holder is stored
        // as the tag, so later reuse skips the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.device_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Device device = deviceList.get(position);
        holder.tvName.setText(device.getName());
        // When CustomUtil.isNotBlank rejects the connect time, the first_connect string resource
        // is shown instead.
        if (!CustomUtil.isNotBlank(device.getConnectTime())) {
            holder.tvTime.setText(R.string.first_connect);
        } else {
            holder.tvTime.setText(device.getConnectTime());
        }

        // Status 0 shows only the connect text and status 1 shows only the details text; any other
        // value hides both. Every branch sets both views, so a reused row keeps no visibility from
        // its previous device.
        if (device.getStatus() == 0) {
            holder.tvLianjie.setVisibility(View.VISIBLE);
            holder.tvChakan.setVisibility(View.GONE);
        } else if (device.getStatus() == 1) {
            holder.tvLianjie.setVisibility(View.GONE);
            holder.tvChakan.setVisibility(View.VISIBLE);
        } else {
            holder.tvLianjie.setVisibility(View.GONE);
            holder.tvChakan.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind, so each click reports this row's Device and not
        // the one a reused row showed earlier. The listener fields themselves are read only when
        // the click happens.
        holder.tvLianjie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectListener.connect(device);
            }
        });

        holder.tvChakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailListener.detail(device);
            }
        });
        return convertView;
    }

    /**
     * The fields are package-visible, which lets DeviceAdapter$ViewHolder_ViewBinding, in the same
     * package, assign them during ButterKnife.bind.
     */
    static class ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_lianjie)
        TextView tvLianjie;
        @BindView(R.id.tv_chakan)
        TextView tvChakan;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface ConnectClickListener {
        void connect(Device data);
    }

    public ConnectClickListener getConnectListener() {
        return connectListener;
    }

    public void setConnectListener(ConnectClickListener connectListener) {
        this.connectListener = connectListener;
    }

    public interface DetailClickListener {
        void detail(Device data);
    }

    public DetailClickListener getDetailListener() {
        return detailListener;
    }

    public void setDetailListener(DetailClickListener detailListener) {
        this.detailListener = detailListener;
    }
}
