/*
 * Shows battery readings from a Bluetooth device by writing small request frames to one
 * characteristic and parsing the notification replies into fixed display slots. On activity
 * creation it subscribes to notifications, writes an AT command, registers for EventBus and draws
 * five line charts. A "bms" event starts checkProtocol, which probes every 400 ms for replies
 * framed with 'G'. A 'G' reply with code 0, or five unanswered probes, leads to getData, which
 * queues either the 'F' or the ':' request sequence on a single-thread executor. Each reply goes
 * through doWithReceiveData, which joins split frames, stores the value in valueList or
 * cellValueList and refreshes the views. onPause uploads the slots as JSON, and onDestroy stops
 * the executor and unsubscribes.
 */
package com.ixreno.lingde.ui.fragment;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixreno.lingde.R;
import com.ixreno.lingde.bluetooth.ClientManager;
import com.ixreno.lingde.ui.act.DeviceInfoActivity;
import com.ixreno.lingde.ui.view.MyMarkerView;
import com.ixreno.lingde.ui.view.VerticalProgressBar;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.InterfaceUtil;
import com.ixreno.lingde.utils.LogUtil;
import com.ixreno.lingde.utils.MathUtil;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

/**
 * Fields here are shared by the main thread, the request executor, the probe Timer and the
 * Bluetooth callbacks.
 */
public class BMSFragment extends Fragment {

    @BindView(R.id.tv_no_support)
    TextView tvNoSupport;

    @BindView(R.id.zongdianliang)
    TextView zongdianliang;
    @BindView(R.id.shengyudianliang)
    TextView shengyudianliang;
    @BindView(R.id.baifenbi)
    TextView baifenbi;
    @BindView(R.id.pb_power)
    VerticalProgressBar pbPower;
    @BindView(R.id.dianya)
    TextView dianya;
    @BindView(R.id.dianliu)
    TextView dianliu;
    @BindView(R.id.chongfangdian)
    TextView chongfangdian;
    @BindView(R.id.chongdianjiange)
    TextView chongdianjiange;
    @BindView(R.id.wendu)
    TextView wendu;
    @BindView(R.id.cells_layout)
    LinearLayout cellsLayout;
    @BindView(R.id.cell_num)
    TextView cellNum;
    @BindView(R.id.ll_cells)
    LinearLayout llCells;
    @BindView(R.id.layout)
    LinearLayout layout;
    /**
     * Runs one request sequence at a time off the main thread. After shutdownNow, from
     * getBMSMessage or onDestroy, it accepts no further sequences.
     */
    private final ExecutorService singleTaskExecutor = Executors.newSingleThreadExecutor();
    /**
     * Message code that makes handler run getData on the handler's thread.
     */
    private static final int TO_GET_DATA = 1;
    /**
     * Probes sent since the last 'G' frame; each 'G' reply resets it, and once it passes 4
     * checkProtocol falls back to the ':' requests.
     */
    private int notReceiveTimeUart = 0;
    /**
     * Counts ':' writes since the last ':' reply, across all requests of a sequence; above 4 the
     * page switches to the not-supported view.
     */
    private int notReceiveTimeBms = 0;
    /**
     * Set by the framing of the latest reply, true for 'G' and false for ':'. It picks the request
     * sequence, the byte offsets used for cell values and the keys saved in onPause.
     */
    private boolean isUartBMS = false;
    /**
     * Cells stored during the current fetch; 0x24 replies add the first ones and 0x25 replies
     * continue from this count.
     */
    private int numOfCellscount = 0;
    /**
     * Holds an incomplete frame until the next notification is appended to it; null when no
     * partial frame is waiting.
     */
    private byte[] tempByteArray = null;
    /**
     * Cell reading that fills a ring in addView, so 3700 draws 3700 / 4200 * 100, about 88.1
     * percent.
     */
    private float MAX_CELL_VALUE = 4200f;
    @BindView(R.id.chart_dianya)
    LineChart chartDianya;

    @BindView(R.id.chart_dianliu)
    LineChart chartDianliu;
    @BindView(R.id.chart_xuanhuan)
    LineChart chartXunhuan;
    @BindView(R.id.chart_jiange)
    LineChart chartJiange;
    @BindView(R.id.chart_wendu)
    LineChart chartWendu;

    /**
     * Entries of the five charts; the selection listener also checks which list holds a tapped
     * entry to choose the marker title.
     */
    private ArrayList<Entry> dianyaValues;
    private ArrayList<Entry> dianliuValues;
    private ArrayList<Entry> xunhuanValues;
    private ArrayList<Entry> jiangeValues;
    private ArrayList<Entry> wenduValues;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bms, container, false);
        // The returned binding is kept in unbinder, declared near the end of the class.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ClientManager must already hold a device, service and characteristic here, because a
        // null from any getter throws before the notify call.
        ClientManager.getClient().registerConnectStatusListener(ClientManager.getmDevice().getMac(), mConnectStatusListener);
        // Notifications are enabled on the same characteristic that writeMessage writes to, so
        // every reply reaches mNotifyRsp.
        ClientManager.getClient().notify(ClientManager.getmDevice().getMac(),
                ClientManager.getmService().getUUID(), ClientManager.getmCharacter().getUuid(), mNotifyRsp);
        // Written once before any battery request; mNotifyRsp logs and drops "OK+" text replies
        // instead of parsing them as frames.
        writeMessage("AT+PIO21".getBytes());
        // Registering here lets onEvent receive the "bms" string that starts probing.
        EventBus.getDefault().register(this);
        initChart();
    }

    private void initChart() {
        // Each list gets five entries at x 0 to 4 with a random y below 50 and a launcher icon.
        // Icons are not drawn because setChart turns them off.
        dianyaValues = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            float val = (float) (Math.random() * 50);
            dianyaValues.add(new Entry(i, val, getResources().getDrawable(R.mipmap.ic_launcher)));
        }
        dianliuValues = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            float val = (float) (Math.random() * 50);
            dianliuValues.add(new Entry(i, val, getResources().getDrawable(R.mipmap.ic_launcher)));
        }
        xunhuanValues = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            float val = (float) (Math.random() * 50);
            xunhuanValues.add(new Entry(i, val, getResources().getDrawable(R.mipmap.ic_launcher)));
        }
        jiangeValues = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            float val = (float) (Math.random() * 50);
            jiangeValues.add(new Entry(i, val, getResources().getDrawable(R.mipmap.ic_launcher)));
        }
        wenduValues = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            float val = (float) (Math.random() * 50);
            wenduValues.add(new Entry(i, val, getResources().getDrawable(R.mipmap.ic_launcher)));
        }
        setChart(chartDianya, dianyaValues, "#ffb200");
        setChart(chartDianliu, dianliuValues, "#fe6800");
        setChart(chartXunhuan, xunhuanValues, "#00dbfd");
        setChart(chartJiange, jiangeValues, "#3939e0");
        setChart(chartWendu, wenduValues, "#8539e0");
    }

    /**
     * Sets up one chart: a marker view, a left axis fixed from 0 to 105 with four labels and
     * dashed grid lines, no right axis, and one line in the given color. The raw list is expected
     * to hold Entry objects.
     */
    private void setChart(LineChart chart, final ArrayList list, final String color) {
        final MyMarkerView mv = new MyMarkerView(getContext(), R.layout.custom_marker_view);
        final TextView tv_des = mv.findViewById(R.id.tv_des);
        final TextView tv_content = mv.findViewById(R.id.tv_content);
        mv.setChartView(chart);
        chart.setMarker(mv);
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        // On selection, the marker's content text takes this chart's color and its title comes
        // from whichever of the five lists contains the entry. An entry in none of them keeps the
        // previous title.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                tv_content.setTextColor(Color.parseColor(color));
                if (dianyaValues.contains(e)) {
                    tv_des.setText(R.string.dianya);
                } else if (dianliuValues.contains(e)) {
                    tv_des.setText(R.string.dianliu);
                } else if (xunhuanValues.contains(e)) {
                    tv_des.setText(R.string.chongfangxunhuancishu);
                } else if (jiangeValues.contains(e)) {
                    tv_des.setText(R.string.chongdianjiange);
                } else if (wenduValues.contains(e)) {
                    tv_des.setText(R.string.wendu);
                }
                mv.invalidate();
            }

            @Override
            public void onNothingSelected() {

            }
        });
        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(getResources().getColor(R.color.chart_label_color));
        xAxis.setTextSize(11f);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // The range is fixed rather than fitted to the data, so the axis shows 0 to 105 whatever
        // values are set.
        leftAxis.setAxisMaximum(105f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.enableGridDashedLine(3f, 5f, 1f);
        leftAxis.setLabelCount(4);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawAxisLine(false);
        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setTextColor(getResources().getColor(R.color.chart_label_color));
        leftAxis.setTextSize(11f);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisRight().setDrawLimitLinesBehindData(true);

        // set data
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(list);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // A null label leaves the set without a legend text.
            LineDataSet set1 = new LineDataSet(list, null);
            set1.setDrawIcons(false);
            // dashed highlight line
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(Color.parseColor(color));
            set1.setCircleColor(Color.WHITE);
            set1.setLineWidth(2f);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setCircleRadius(3f);
            set1.setCircleHoleRadius(2.2f);
            set1.setCircleColorHole(Color.parseColor(color));
            set1.setDrawCircleHole(true);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(false);
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setFormLineWidth(1f);
            set1.setDrawValues(false);
            set1.setHighLightColor(Color.parseColor("#7d8299"));
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15.f);
            // create a data object with the data sets
            LineData data = new LineData(set1);
            chart.setData(data);
        }
        // Replays the 500 ms vertical animation each time setChart runs.
        chart.animateY(500);
        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        // Runs after the data is attached because it reads chart.getData(); it turns every set
        // into a smoothed cubic curve.
        for (ILineDataSet set : chart.getData().getDataSets()) {
            ((LineDataSet) set).setMode(LineDataSet.Mode.CUBIC_BEZIER);
        }
    }

    @Subscribe
    public void onEvent(String msg) {
        if (msg.equals("bms")) {
            if (valueList == null) {
                checkProtocol();
            }
        }
    }

    private void getData() {
        // Resets nine empty slots: 0 to 7 hold readings and 8 the cell count. An empty string
        // means not yet received; getBMSMessage stops retrying once its slot is filled, and
        // setViewData shows the empty text.
        valueList = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            valueList.add("");
        }
        // Clears old cells so this fetch rebuilds the list from the first 0x24 reply.
        if (cellValueList != null) {
            cellValueList.clear();
        }
        if (isUartBMS) {
            getUartBMS();
        } else {
            // The cell area is shown only for the ':' protocol, and only while the fragment is
            // attached.
            if (getActivity() != null) {
                cellsLayout.setVisibility(View.VISIBLE);
            }
            getBMS();
        }
    }

    private void getUartBMS() {
        // Queues eight 'F' requests, each sent once and 200 ms apart. The replies fill slots by
        // their command code in doWithReceiveData. The cell codes 0x24 and 0x25 aren't requested
        // in this sequence.
        numOfCellscount = 0;
        singleTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getUARTBMSMessage(0x10, 4);//累计总电量
                getUARTBMSMessage(0x0F, 4);// 剩余电量
                getUARTBMSMessage(0x0D, 4);// 百分比
                getUARTBMSMessage(0x09, 4);//电压
                getUARTBMSMessage(0x0A, 2);// 电流
                getUARTBMSMessage(0x17, 4);// 充放电次数
                getUARTBMSMessage(0x0E, 4);
                getUARTBMSMessage(0x08, 2);// 温度
            }
        });
    }

    private void getBMS() {
        // Queues ten ':' requests in order. The last argument is the slot whose filling stops that
        // request's retries, for example 0x10 and slot 0, or 0x47 and slot 6. The two cell
        // requests pass -1, so each of them is sent four times.
        numOfCellscount = 0;
        singleTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getBMSMessage(0x10, 1, 0x0B, 0);
                getBMSMessage(0x0F, 1, 0x0B, 1);
                getBMSMessage(0x0D, 1, 0, 2);
                getBMSMessage(0x09, 1, 0x0B, 3);
                getBMSMessage(0x0A, 1, 0, 4);
                getBMSMessage(0x17, 1, 0x0B, 5);
                getBMSMessage(0x47, 1, 0, 6);
                getBMSMessage(0x08, 1, 0x0B, 7);
                getBMSMessage(0x24, 1, 0, -1);
                getBMSMessage(0x25, 1, 0, -1);
            }
        });
    }

    private void getBMSMessage(int parent, int son, int param, int wantIndex) {
        try {
            // Checksum is the plain sum of 0x16 and the three request bytes. For parent 0x10, son
            // 1 and param 0x0B it is 0x32, so the low byte is 0x32 and the high byte is 0.
            int CKS = 0x0016 + parent + son + param;
            byte[] header = {':', 0x16, 0, 0, 0, 0, 0, '\r', '\n'};
            // Makes up to four attempts 200 ms apart. It stops early once the slot is filled or
            // the worker is interrupted.
            for (int i = 0; i < 4 && !Thread.currentThread().isInterrupted(); i++) {
                // doWithReceiveData fills the slot when the matching reply arrives, so a quick
                // reply cuts the remaining attempts.
                if (wantIndex >= 0 && !valueList.get(wantIndex).equals("")) {
                    break;
                }
                header[2] = (byte) parent;
                header[3] = (byte) son;
                header[4] = (byte) param;
                header[5] = (byte) (CKS & 0x00FF);
                header[6] = (byte) (CKS >>> 8);
                header[7] = '\r';
                header[8] = '\n';
                // Counted before the write and reset only by a ':' reply. With the count starting
                // at 0, the fifth unanswered write in a row makes it 5 and switches the page.
                notReceiveTimeBms++;
                writeMessage(header);
                if (notReceiveTimeBms > 4) {
                    // Views change on the main thread. shutdownNow interrupts this worker, so the
                    // loop ends at its next interrupt check. If the activity is gone,
                    // getActivity() returns null and the exception is caught below.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvNoSupport.setVisibility(View.VISIBLE);
                            layout.setVisibility(View.GONE);
                            singleTaskExecutor.shutdownNow();
                        }
                    });
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Keeps the shutdown's interrupt, so no further request is sent.
                    Thread.currentThread().interrupt();
                }
            }
        } catch (Exception e) {
            // Any exception, including an empty-slot lookup before getData ran, ends only this
            // request; the sequence continues with the next one.
            e.printStackTrace();
        }
    }


    private void getUARTBMSMessage(int code, int length) {
        // Six-byte frame: 'F', 0x16, 0x01, code, length and a one-byte sum. For code 0x10 and
        // length 4 the sum is 0x46 + 0x16 + 0x01 + 0x10 + 0x04 = 0x71.
        byte[] data = {'F', 0x16, 0x01, 0, 0, 0};
        data[3] = (byte) code;
        data[4] = (byte) length;
        data[5] = (byte) (data[0] + data[1] + data[2] + data[3] + data[4]);
        // Sent once with no retry. An interrupt during the sleep only ends that sleep, so the rest
        // of the sequence is still written while the fragment is attached.
        writeMessage(data);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nine display strings indexed by slot. It is null until the first getData, and onEvent uses
     * that null to mean no fetch has started.
     */
    private List<String> valueList;
    /**
     * Cell readings as decimal strings in cell order, filled by the 0x24 and 0x25 replies.
     */
    private List<String> cellValueList;

    private void doWithReceiveData(byte[] value) {
        // Puts any held partial frame in front of this notification, so a reply split across
        // notifications is parsed as one buffer.
        byte[] values = value;
        if (tempByteArray != null) {
            values = new byte[tempByteArray.length + value.length];
            System.arraycopy(tempByteArray, 0, values, 0, tempByteArray.length);
            System.arraycopy(value, 0, values, tempByteArray.length, value.length);
        }
        // A buffer under eight bytes is not parsed, and its bytes aren't added to tempByteArray.
        if (values.length >= 8) {
            byte commandCode = 0;
            int datalength = 0;
            String content = "";
            // In a ':' frame, byte 2 is the code, byte 3 the data length, and bytes 5 and 4 form
            // the value text, high byte first. A length byte of 0x80 or more reads as negative and
            // drops the buffer.
            if (values[0] == ':' && values[1] == 0x16) {
                notReceiveTimeBms = 0;
                isUartBMS = false;
                datalength = values[3];
                if (datalength < 0) {
                    tempByteArray = null;
                    return;
                }
                //非完整包处理
                if (values.length < datalength + 4) {
                    tempByteArray = values;
                    return;
                }
                tempByteArray = null;
                content = CustomUtil.byteToString(values[5]) + CustomUtil.byteToString(values[4]);
                commandCode = values[2];
            } else if (values[0] == 'G' && values[1] == 0x16) {
                notReceiveTimeUart = 0;
                isUartBMS = true;
                datalength = values[4];
                commandCode = values[3];
                if (commandCode == 0) {
                    // Both the handler message and the runOnUiThread call lead to getData.
                    handler.sendEmptyMessage(TO_GET_DATA);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getData();
                        }
                    });
                    return;
                }
                if (datalength <= 0) {
                    tempByteArray = null;
                    return;
                }
                //非完整包处理
                if (values.length < datalength + 4) {
                    tempByteArray = values;
                    return;
                }
                tempByteArray = null;
                // getHexData reads the data bytes last-first. Four bytes 0x68, 0x10, 0, 0 become
                // "00001068", which is 4200.
                content = getHexData(values, datalength, false);
                LogUtil.d(content);
            }

            // commandCode echoes the code that was sent, written here in decimal: 16 = 0x10, 71 =
            // 0x47, 36 = 0x24, 37 = 0x25. Each reading goes into a fixed valueList slot, and
            // setViewData reads those slots.
            switch (commandCode) {
                case 16://容量
                    // The hex text is read as an integer and divided by 1000 before MathUtil
                    // formats it; "0FA0" is 4000 and becomes 4.0 before formatting.
                    content = MathUtil.formatThreeDouble(Integer.valueOf(content, 16) / 1000.0);
                    valueList.set(0, content);
                    break;
                case 15://剩余容量
                    content = MathUtil.formatThreeDouble(Integer.valueOf(content, 16) / 1000.0);
                    valueList.set(1, content);
                    break;
                case 13://剩余容量/容量 最大容量
                    // Stored as a plain decimal integer because setViewData parses this slot back
                    // into the progress bar value.
                    valueList.set(2, Integer.valueOf(content, 16) + "");
                    break;
                case 9://电压
                    content = MathUtil.formatThreeDouble(Integer.valueOf(content, 16) / 1000.0);
                    valueList.set(3, content);
                    break;
                case 10://电流
                    int intValue = Integer.valueOf(content, 16);
                    String bits = Integer.toBinaryString(intValue);
                    // Only a 16-bit reading with its top bit set is negative.
                    if (bits.length() == 16) {
                        // The complement of the value as a 16-bit char, plus one, gives its
                        // magnitude. For 0xFC18, ~ gives 999, and 999 + 1 = 1000, stored as 1.0
                        // formatted.
                        char val = (char) ~intValue;
                        double current = (val + 1) / 1000.0;
                        valueList.set(4, MathUtil.formatThreeDouble(current));
                    } else {
                        double current = intValue / 1000.0;
                        content = MathUtil.formatThreeDouble(current);
                        valueList.set(4, content);
                    }
                    break;
                case 23://充放电次数
                    valueList.set(5, Integer.valueOf(content, 16) + "");
                    break;
                case 8://温度
                    double temperature;
                    // Values above 2731 have 2731 subtracted before dividing by 10, so 2981 gives
                    // 25.0. Smaller values are only divided by 10, so 250 also gives 25.0.
                    if (Integer.valueOf(content, 16) > 2731) {
                        temperature = (Integer.valueOf(content, 16) - 2731) / 10.0;
                    } else {
                        temperature = Integer.valueOf(content, 16) / 10.0;
                    }
                    content = MathUtil.formatDouble(temperature);
                    valueList.set(7, content);
                    break;
                case 71://充电至下一次
                    valueList.set(6, Integer.valueOf(content, 16) + "");
                    break;
                case 36:
                    // Each cell takes two bytes, starting at byte 4 for ':' frames or byte 5 for
                    // 'G' frames, low byte first. A data length of 6 gives total_num 12 and three
                    // cells.
                    int length = datalength / 2;
                    int total_num = 9 + length;
                    for (int n = 0, count = 9; n <= datalength && count < total_num; n += 2, count++) {
                        String cont = "";
                        // Stops before reading past the end when the frame is shorter than its
                        // length byte claims.
                        if ((isUartBMS ? 6 + n : 5 + n) >= values.length) {
                            break;
                        }
                        if (isUartBMS) {
                            cont = CustomUtil.byteToString(values[6 + n]) + CustomUtil.byteToString(values[5 + n]);
                        } else {
                            cont = CustomUtil.byteToString(values[5 + n]) + CustomUtil.byteToString(values[4 + n]);
                        }
                        // Positions 9 to 15 leave room for at most seven cells from this reply.
                        if (count == 16) {
                            break;
                        }
                        if (cellValueList == null) {
                            cellValueList = new ArrayList<>();
                        }
                        // A cell is added only where the list has no entry yet, so a repeated 0x24
                        // reply adds nothing and numOfCellscount counts only new cells.
                        if (cellValueList.size() <= count - 9) {
                            cellValueList.add(count - 9, "" + Integer.valueOf(cont, 16));
                            numOfCellscount++;
                        }
                    }
                    break;
                // This continues after the cells already stored and is skipped once more than
                // seven exist or an earlier reply of this fetch set the count, so a repeated frame
                // adds nothing. The count == 23 stop caps the list at fourteen entries. On UART
                // each value is built from four bytes, 8+n down to 5+n.
                case 37:
                    if (numOfCellscount > 7 || !valueList.get(8).equals("")) return;
                    length = datalength / 2;
                    total_num = 9 + numOfCellscount + length;
                    int index = numOfCellscount;
                    for (int n = 0, count = 9 + index; n <= datalength && count < total_num; n += 2, count++) {
                        String cont = "";
                        // The bounds check uses the highest byte the next value reads, which is 8
                        // + n on UART.
                        if ((isUartBMS ? 8 + n : 5 + n) >= values.length) {
                            break;
                        }
                        if (isUartBMS) {
                            cont = CustomUtil.byteToString(values[8 + n]) +
                                    CustomUtil.byteToString(values[7 + n]) + CustomUtil.byteToString(values[6 + n]) +
                                    CustomUtil.byteToString(values[5 + n]);
                        } else {
                            cont = CustomUtil.byteToString(values[5 + n]) + CustomUtil.byteToString(values[4 + n]);
                        }
                        if (count == 23) {
                            break;
                        }
                        if (cellValueList == null) {
                            cellValueList = new ArrayList<>();
                        }
                        if (cellValueList.size() <= count - 9) {
                            cellValueList.add(count - 9, "" + Integer.valueOf(cont, 16));
                            numOfCellscount++;
                        }
                    }
                    // Slot 8 now holds the cell count. This also blocks later 0x25 replies of this
                    // fetch and triggers the cell redraw below.
                    valueList.set(8, String.valueOf(numOfCellscount));
                    for (int i = valueList.size() - 1; i >= total_num; i--) {
                        cellValueList.remove(i);
                    }
                    if (!valueList.get(8).equals("")) {
                        addView();
                    }
                    break;
                default:
                    break;
            }
            // Every parsed frame of eight or more bytes refreshes all text views from valueList,
            // whatever its code was.
            setViewData();
        }
    }

    private void addView() {
        // Rebuilds the cell grid with four cells per row. A row is added when the next row starts
        // and at the last cell, so six cells give rows of four and two.
        llCells.removeAllViews();
        LinearLayout rowLayout = null;
        for (int i = 0; i < cellValueList.size(); i++) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.cell_layout, null);
            CircularProgressBar pbar = ButterKnife.findById(v, R.id.pbar);
            // Ring fill is the reading over MAX_CELL_VALUE as a percentage; the label is the
            // reading divided by 1000 with "V", so 3650 shows as 3.65 formatted plus "V".
            pbar.setProgress(Float.valueOf(cellValueList.get(i)) / MAX_CELL_VALUE * 100);
            TextView tv = ButterKnife.findById(v, R.id.tv);
            tv.setText(MathUtil.formatThreeDouble(Double.valueOf(cellValueList.get(i)) / 1000.0) + "V");
            if (i % 4 == 0) {
                if (i != 0) {
                    llCells.addView(rowLayout);
                }
                rowLayout = new LinearLayout(getActivity());
                rowLayout.setPadding(0, 0, 0, 0);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            // Each cell is a quarter of the container's measured width, which is 0 if the
            // container hasn't been laid out yet.
            rowLayout.addView(v, new LinearLayout.LayoutParams(llCells.getMeasuredWidth() / 4,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (i == cellValueList.size() - 1) {
                llCells.addView(rowLayout);
            }
        }
    }

    /**
     * Copies the nine slots into their views. Empty slots show empty text, and the percentage is
     * shown as "(" + value + "%)".
     */
    private void setViewData() {
        zongdianliang.setText(valueList.get(0));
        shengyudianliang.setText(valueList.get(1));
        baifenbi.setText("(" + valueList.get(2) + "%)");
        // The progress bar is left alone until slot 2 holds a number, because parsing an empty
        // string would throw.
        if (!valueList.get(2).isEmpty())
            pbPower.setProgress(Integer.valueOf(valueList.get(2)));
        dianya.setText(valueList.get(3));
        dianliu.setText(valueList.get(4));
        chongfangdian.setText(valueList.get(5));
        chongdianjiange.setText(valueList.get(6));
        wendu.setText(valueList.get(7));
        cellNum.setText(valueList.get(8));
    }

    /**
     * Builds hex text from the frame data, which starts at byte 5. With isPositive the bytes are
     * read in order; otherwise reading goes from byte length + 4, clamped to the last index, down
     * to byte 5. For length 2 with bytes 0x34 then 0x12, the result is "1234".
     */
    private String getHexData(byte[] data, int length, boolean isPositive) {
        StringBuilder hexData = new StringBuilder();
        if (isPositive) {
            int startIndex = 5;
            for (int i = startIndex; i < startIndex + length && i < data.length; i++) {
                String hex = CustomUtil.byteToString(data[i]);
                hexData.append(hex);
            }
        } else {
            int startIndex = Math.min(length + 4, data.length - 1);
            for (int i = startIndex; i > 4; i--) {
                String hex = CustomUtil.byteToString(data[i]);
                hexData.append(hex);
            }
        }
        return hexData.toString();
    }

    private void writeMessage(byte[] value) {
        // A page that is gone sends nothing more, so its replies can't reach the next visit's page.
        if (ClientManager.getmDevice() != null && getActivity() != null)
            ClientManager.getClient().writeNoRsp(ClientManager.getmDevice().getMac(),
                    ClientManager.getmService().getUUID(), ClientManager.getmCharacter().getUuid(), value, mWriteRsp);
    }

    /**
     * The write result is only logged and has no effect on retries, which rely on the replies
     * instead.
     */
    private BleWriteResponse mWriteRsp = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            if (code == REQUEST_SUCCESS) {
                LogUtil.d("success");
            } else {
                LogUtil.d("failed");
            }
        }
    };

    private BleConnectStatusListener mConnectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // Connecting only logs; a disconnect finishes the host activity if the fragment is
            // still attached.
            if (status == STATUS_CONNECTED) {
                LogUtil.d("STATUS_DISCONNECTED");
            } else if (status == STATUS_DISCONNECTED) {
                LogUtil.d("STATUS_DISCONNECTED");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    };

    private void checkProtocol() {
        // Starts at once and probes every 400 ms on the Timer's thread, and each probe also sleeps
        // 200 ms there. The executor's shutdownNow doesn't stop this Timer.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A 'G' reply has already started the fetch, so this tick only stops the Timer.
                if (isUartBMS) {
                    this.cancel();
                    timer.cancel();
                } else {
                    getUARTBMSMessage(0x00, 4);
                    notReceiveTimeUart++;
                    // The fifth probe without a 'G' reply raises the count to 5, stops the Timer
                    // and starts the ':' sequence through the handler.
                    if (notReceiveTimeUart > 4) {
                        this.cancel();
                        timer.cancel();
                        isUartBMS = false;
                        handler.sendEmptyMessage(TO_GET_DATA);
                    }
                }
            }
        }, 0, 400);
    }

    /**
     * Built with no Looper argument, so it runs messages on the Looper of the thread that
     * constructs the fragment. Posts from the Timer thread therefore run getData there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TO_GET_DATA:
                    // A page that is gone starts no fetch on its shut-down executor.
                    if (getActivity() != null) getData();
                    break;
            }
        }
    };

    private final BleNotifyResponse mNotifyRsp = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            // Only frames from the configured service and characteristic are handled, and only
            // while DeviceInfoActivity.isInBMS is set.
            if (service.equals(ClientManager.getmService().getUUID()) && character.equals(ClientManager.getmCharacter().getUuid())) {
                if (!DeviceInfoActivity.isInBMS) return;
                String header = CustomUtil.bytetoString(value);
                // "OK+" answers from the module are logged and dropped, so they never reach the
                // frame parser or tempByteArray.
                if (header.startsWith("OK+Col:")) {
                    LogUtil.e(header);
                    return;
                } else if (header.equals("OK+PIO2:1")) {
                    LogUtil.e(header);
                    return;
                }
                doWithReceiveData(value);
            }
        }

        @Override
        public void onResponse(int code) {

        }
    };

    @Override
    public void onPause() {
        // Uploads the current readings on every pause. A JSON error is only logged, and the pause
        // still completes.
        try {
            saveBmsInfo();
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        super.onPause();
    }

    private void saveBmsInfo() throws JSONException {
        JSONObject bmsInfo = new JSONObject();
        // Before the first fetch valueList is null and nothing is uploaded.
        if (valueList != null) {
            // For 'G' devices slot 6 is saved under a different key than for ':' devices, and the
            // cell count and cells are left out.
            if (isUartBMS) {
                bmsInfo.put("bmsFullVolumn", valueList.get(0));
                bmsInfo.put("bmsRestVolumn", valueList.get(1));
                bmsInfo.put("bmsRestPercent", valueList.get(2));
                bmsInfo.put("bmsVoltage", valueList.get(3));
                bmsInfo.put("bmsCurrent", valueList.get(4));
                bmsInfo.put("bmsChargeCount", valueList.get(5));
                bmsInfo.put("bmsHealthPercent", valueList.get(6));
                bmsInfo.put("bmsTemperature", valueList.get(7));
            } else {
                bmsInfo.put("bmsFullVolumn", valueList.get(0));
                bmsInfo.put("bmsRestVolumn", valueList.get(1));
                bmsInfo.put("bmsRestPercent", valueList.get(2));
                bmsInfo.put("bmsVoltage", valueList.get(3));
                bmsInfo.put("bmsCurrent", valueList.get(4));
                bmsInfo.put("bmsChargeCount", valueList.get(5));
                bmsInfo.put("bmsMaxChargeInterval", valueList.get(6));
                bmsInfo.put("bmsTemperature", valueList.get(7));
                bmsInfo.put("bmsEntityCount", valueList.get(8));
                if (cellValueList != null) {
                    // Cells are saved as one JSON array string, for example ["3650","3648"].
                    bmsInfo.put("bmsEntityInfo", new Gson().toJson(cellValueList));
                }
            }
            InterfaceUtil.uploadDeviceSetting(getActivity(), bmsInfo);
        }
    }

    /**
     * Binding returned by ButterKnife in onCreateView.
     */
    Unbinder unbinder;

    @Override
    public void onDestroy() {
        StaticValueUtils.isInBMS = false;
        // Interrupts a running request sequence, whose loop then stops sending at its next
        // interrupt check.
        singleTaskExecutor.shutdownNow();
        EventBus.getDefault().unregister(this);
        // With no device set, the status listener and the notification subscription are not
        // removed.
        if (ClientManager.getmDevice() != null) {
            ClientManager.getClient().unregisterConnectStatusListener(ClientManager.getmDevice().getMac(), mConnectStatusListener);
            ClientManager.getClient().unnotify(ClientManager.getmDevice().getMac(), ClientManager.getmService().getUUID(),
                    ClientManager.getmCharacter().getUuid(), new BleUnnotifyResponse() {
                        @Override
                        public void onResponse(int code) {
                        }
                    });
        }
        super.onDestroy();
    }
}
