/*
 * Runs a Bluetooth fault check, one component at a time, on the device held by ClientManager,
 * chosen from a grid of six items. Startup registers connection and notification callbacks and
 * writes "AT+PIO21". The reply OK+PIO2:1 starts a one-second timer that writes faultSendData on
 * each tick. Tapping an item sets sendFaultIndex, which switches the timer to that item's command
 * and opens an animated dialog. An echo of that command passes the check, 32 ticks without one
 * fail it, and seven idle ticks without a 3a74 frame mark the device unsupported. Failed items are
 * posted to the server on pause, and onDestroy stops the timer and the callbacks.
 */
package com.ixreno.lingde.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixreno.lingde.R;
import com.ixreno.lingde.bluetooth.ClientManager;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.Empty;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.ui.act.DeviceInfoActivity;
import com.ixreno.lingde.ui.adapter.GuzhangJianCeAdapter;
import com.ixreno.lingde.ui.view.ScanView;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.DensityUtil;
import com.ixreno.lingde.utils.LogUtil;
import com.ixreno.lingde.utils.ScreenUtil;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

public class GuZhangJianCeFragment extends Fragment {
    @BindView(R.id.gv)
    GridView gv;
    @BindView(R.id.tv_lishi)
    TextView tvLishi;
    @BindView(R.id.tv_no_support)
    TextView tvNoSupport;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    Unbinder unbinder;
    private Dialog checkDialog;
    private Dialog errorDialog;
    private Dialog successDialog;
    //当前需要检测的故障的索引  -1时代表不需要检测故障
    private int sendFaultIndex = -1;
    //发送故障的次数
    private int sendFaultDataCount = 0;
    //没收到通信数据的次数；
    private int notReceiveTime = 0;

    /**
     * timer and timerTask are created together in sendFaultData and cancelled together. A null
     * timer is what lets the first OK+PIO2:1 start the loop only once.
     */
    private Timer timer;
    private TimerTask timerTask;
    //需要下命令，不需要下命令(不断下发， 结果一直正常)
    private String faultSendData = "3a74000d0a";
    /**
     * resIds, desIds and scanResIds are indexed by grid position 0 to 5, as are the switch in
     * sendFaultData and nameIds in saveData. The adapter's item order must follow them, and a
     * position of 6 or more throws ArrayIndexOutOfBoundsException in showCheckDialog.
     */
    private int[] resIds = new int[]{R.mipmap.kongzhiqi, R.mipmap.duandianshaba, R.mipmap.zhuanba, R.mipmap.suduchuanganqi
            , R.mipmap.dianjihuoer, R.mipmap.zhulichuanganqi};
    private int[] desIds = new int[]{R.string.controller_des, R.string.brake_des, R.string.throttle_des, R.string.speed_sensor_des
            , R.string.motor_des, R.string.pedal_sensor_des};
    private int[] scanResIds = new int[]{R.mipmap.shebei_xiantiao, R.mipmap.shebei_xiantiao02,
            R.mipmap.shebei_xiantiao03, R.mipmap.shebei_xiantiao04,R.mipmap.shebei_xiantiao05, R.mipmap.shebei_xiantiao06};
    //存储每一项的检查结果
    private HashMap<Integer, Integer> checkResultMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gu_zhang_jian_ce, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        GuzhangJianCeAdapter adapter = new GuzhangJianCeAdapter(getActivity());
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The count is reset together with the index, so each tap opens a fresh 32-tick
                // window. A tap during a running check restarts the window for the new item.
                sendFaultDataCount = 0;
                sendFaultIndex = position;
                showCheckDialog(position);
            }
        });
        // ClientManager must already hold a device, service and characteristic, because they are
        // dereferenced here without a null check.
        ClientManager.getClient().registerConnectStatusListener(ClientManager.getmDevice().getMac(), mConnectStatusListener);
        ClientManager.getClient().notify(ClientManager.getmDevice().getMac(), ClientManager.getmService().getUUID(), ClientManager.getmCharacter().getUuid(), mNotifyRsp);
        StaticValueUtils.isInFault = true;
        // This write starts the cycle: nothing is polled until the device answers OK+PIO2:1 in
        // mNotifyRsp. isInFault, set just above, stays true until onDestroy.
        writeMessage("AT+PIO21".getBytes());
    }

    /**
     * Failed writes are only logged. Once the timer runs, the next tick writes again.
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
            if (status == STATUS_CONNECTED) {
                LogUtil.d("STATUS_DISCONNECTED");

            } else if (status == STATUS_DISCONNECTED) {
                LogUtil.d("STATUS_DISCONNECTED");
                // getActivity returns null after the fragment is detached, so finish is guarded.
                // Finishing the host ends the check, and onDestroy tears down the timer and
                // callbacks.
                if (getActivity() != null)
                    getActivity().finish();
            }
        }
    };
    private final BleNotifyResponse mNotifyRsp = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            // Notifications from any other service or characteristic are dropped.
            if (!(service.equals(ClientManager.getmService().getUUID()) && character.equals(ClientManager.getmCharacter().getUuid())))
                return;
            // The payload is first read as text to catch the OK+ replies. Anything else is
            // hex-encoded, and only frames starting with 3a74 are used.
            String str = CustomUtil.bytetoString(value);
            if (str.startsWith("OK+Col:")) {
                //设备上传的连接数量,暂不处理
                LogUtil.e(str);
                return;
            } else if (str.equals("OK+PIO2:1")) {
                //页面初始化发送指令以后开始每一秒一次循环不断下发指令
                LogUtil.e(str);
                // The timer == null test stops repeated OK+PIO2:1 replies from starting a second
                // loop.
                if (timer == null) sendFaultData();
                return;
            } else {
                String hex = CustomUtil.byte2hex(value);
                if (hex.startsWith("3a74")) {
                        //通讯指令
                    notReceiveTime = 0;
                    // notReceiveTime was reset for every 3a74 frame, even one that does not
                    // complete a check. doWithReceiveData decides whether the frame is a pass.
                    doWithReceiveData(hex);
                }
            }
        }

        @Override
        public void onResponse(int code) {

        }
    };
    /**
     * isStop is set only on the unsupported path. Once set, any tick already running returns
     * without writing.
     */
    private boolean isStop;
    private static final int TEST_COMPLETE = 1;
    private static final int TEST_TIME_OUT = 2;
    private static final int TEST_NOT_SUPPORT = 3;
    /**
     * The Handler binds to the looper of the thread that constructs the fragment. The timer thread
     * posts the TEST_ messages here so dialogs and views are changed on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TEST_COMPLETE:
                    // A pass leaves checkResultMap untouched, so saveData reports only failed
                    // items.
                    showSuccessDialog();
                    sendFaultIndex = -1;
                    sendFaultDataCount = 0;
                    break;
                case TEST_TIME_OUT:
                    // The index may already be -1 if the user closed the dialog while the timeout
                    // was queued. In that case nothing is recorded, but the error dialog still
                    // shows.
                    if (sendFaultIndex != -1) {
                        checkResultMap.put(sendFaultIndex, 0);
                    }
                    showErrorDialog();
                    sendFaultIndex = -1;
                    sendFaultDataCount = 0;
                    break;
                case TEST_NOT_SUPPORT:
                    // isStop blocks a tick that is already running, and the timer is cancelled and
                    // nulled so onDestroy skips it.
                    isStop = true;
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                        timer.cancel();
                        timer = null;
                    }
                    // This swap hides the grid for good; nothing in this class makes tvNoSupport
                    // hidden again.
                    tvNoSupport.setVisibility(View.VISIBLE);
                    rlContent.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void showSuccessDialog() {
        if (checkDialog != null && checkDialog.isShowing()) {
            checkDialog.dismiss();
        }
        // Several TEST_COMPLETE messages can be queued before the handler resets the index. This
        // guard stops them from stacking dialogs.
        if (successDialog != null && successDialog.isShowing()) {
            return;
        }
        successDialog = new Dialog(getActivity(), R.style.MyDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.guzhangjiance_chenggong_layout, null);
        ImageView img = ButterKnife.findById(view, R.id.img);
        img.setImageResource(R.mipmap.wodeshebei_yiqianzhengchang);
        TextView content = ButterKnife.findById(view, R.id.content);
        content.setText(getString(R.string.yiqiezhengchang));
        ImageView closeView = ButterKnife.findById(view, R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
            }
        });
        successDialog.setContentView(view);
        successDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = successDialog.getWindow().getAttributes();
        // The dialog window is stretched to the full screen size reported by ScreenUtil, as are
        // the other two dialogs.
        lp.width = ScreenUtil.getScreenWidth(getActivity());
        lp.height = ScreenUtil.getScreenHeight(getActivity());
        successDialog.getWindow().setAttributes(lp);
        successDialog.show();
    }

    /**
     * Uses the same layout as the success dialog with the fault image and text, and the same guard
     * against stacking.
     */
    private void showErrorDialog() {
        if (checkDialog != null && checkDialog.isShowing()) {
            checkDialog.dismiss();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            return;
        }
        errorDialog = new Dialog(getActivity(), R.style.MyDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.guzhangjiance_chenggong_layout, null);
        ImageView img = ButterKnife.findById(view, R.id.img);
        img.setImageResource(R.mipmap.wodeshebei_chuxianguzhang);
        TextView content = ButterKnife.findById(view, R.id.content);
        content.setText(getString(R.string.no_right_signal_detected));
        ImageView closeView = ButterKnife.findById(view, R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        errorDialog.setContentView(view);
        errorDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = errorDialog.getWindow().getAttributes();
        lp.width = ScreenUtil.getScreenWidth(getActivity());
        lp.height = ScreenUtil.getScreenHeight(getActivity());
        errorDialog.getWindow().setAttributes(lp);
        errorDialog.show();
    }

    //显示检测故障动画
    private void showCheckDialog(int index) {
        // A new dialog is built on every tap. Closing or cancelling it returns sendFaultIndex to
        // -1, so the timer goes back to idle writes.
        checkDialog = new Dialog(getActivity(), R.style.MyDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.guzhangjiance_jiance_layout, null);
        ImageView img1 = ButterKnife.findById(view, R.id.iv_bashou);
        // Slides the image down 109dp and back, 2 seconds each way, repeating indefinitely.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0
                , 0, DensityUtil.dp2px(getActivity(), 109));
        translateAnimation.setDuration(2 * 1000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        // 设置重复执行的模式
        translateAnimation.setRepeatMode(Animation.REVERSE);
        img1.startAnimation(translateAnimation);
        ImageView img2 = ButterKnife.findById(view, R.id.pic);
        TextView content = ButterKnife.findById(view, R.id.des);
        ScanView pic1 = ButterKnife.findById(view, R.id.pic1);
        img2.setImageResource(resIds[index]);
        content.setText(desIds[index]);
        pic1.setImgRes(scanResIds[index]);
        pic1.start();
        ImageView closeView = ButterKnife.findById(view, R.id.guanbi);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFaultIndex = -1;
                sendFaultDataCount = 0;
                checkDialog.dismiss();
            }
        });
        // Cancel covers the back key and, through setCanceledOnTouchOutside below, outside
        // touches. Without this reset the timer would keep sending the item's command until the
        // timeout.
        checkDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sendFaultIndex = -1;
                sendFaultDataCount = 0;
            }
        });
        checkDialog.setContentView(view);
        checkDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = checkDialog.getWindow().getAttributes();
        lp.width = ScreenUtil.getScreenWidth(getActivity());
        lp.height = ScreenUtil.getScreenHeight(getActivity());
        checkDialog.getWindow().setAttributes(lp);
        checkDialog.show();
    }

    //有本蓝牙发送的数据，则需要检测,其余的不需要
    private void doWithReceiveData(String s) {
        //sendFaultIndex != -1  是已有检测故障的前提条件
        if (s.equals(faultSendData) && sendFaultIndex != -1 && !s.equals("3a74000d0a")) {
            // A check passes only when the device echoes exactly the command being sent for a
            // selected item; the idle command never counts. Example: with item 2 selected the
            // timer writes 3a74100d0a, and receiving 3a74100d0a posts TEST_COMPLETE.
            LogUtil.e(s);
            Message msg = new Message();
            msg.what = TEST_COMPLETE;
            msg.obj = s;
            handler.sendMessage(msg);
        }
    }

    //每一秒下发一次命令
    private void sendFaultData() {
        // Called from mNotifyRsp. The task runs on the Timer's own thread, once at once and then
        // every 1000 ms.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                //进入调试界面要停止发送正常数据；
                if (isStop || DeviceInfoActivity.isInBMS) {
                    // isInBMS is a static flag of DeviceInfoActivity. Skipped ticks count toward
                    // neither limit.
                    return;
                }
                if (sendFaultIndex == -1) {
                    //连续多次未收到通信数据则判定为不支持
                    notReceiveTime++;
                    faultSendData = "3a74000d0a";
                    // Only idle ticks count here. The seventh in a row without a 3a74 frame
                    // (notReceiveTime 7 > 6) posts TEST_NOT_SUPPORT.
                    if (notReceiveTime > 6) {
                        handler.sendEmptyMessage(TEST_NOT_SUPPORT);
                    }
                } else {
                    // Each position has its own command string. A position the switch does not
                    // cover keeps the previous faultSendData.
                    sendFaultDataCount++;
                    //需要检测某一项时，首先发送检测指令
                    switch (sendFaultIndex) {
                        case 0:
                            faultSendData = "3a74800d0a";
                            break;
                        case 1:
                            faultSendData = "3a74040d0a";
                            break;
                        case 2:
                            faultSendData = "3a74100d0a";
                            break;
                        case 3:
                            faultSendData = "3a74200d0a";
                            break;
                        case 4:
                            faultSendData = "3a74080d0a";
                            break;
                        case 5:
                            faultSendData = "3a74400d0a";
                            break;
                    }
                    // Count 1 is the first tick after a tap, so the 32nd tick, about 32 seconds
                    // later, reports the timeout. That tick already writes the idle command
                    // instead of the item's.
                    if (sendFaultDataCount > 31) {
                        faultSendData = "3a74000d0a";
                        handler.sendEmptyMessage(TEST_TIME_OUT);
                    }
                }
                writeMessage(faultSendData);
            }

        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * value is hex text turned into bytes by CustomUtil.HexString2Bytes. The write is skipped
     * without notice when no device is set.
     */
    private void writeMessage(String value) {
        LogUtil.d(value);
        if (ClientManager.getmDevice() != null)
            ClientManager.getClient().writeNoRsp(ClientManager.getmDevice().getMac(), ClientManager.getmService().getUUID(), ClientManager.getmCharacter().getUuid(), CustomUtil.HexString2Bytes(value), mWriteRsp);

    }

    /**
     * Raw-byte overload, used for the "AT+PIO21" text command.
     */
    private void writeMessage(byte[] value) {
        if (ClientManager.getmDevice() != null)
            ClientManager.getClient().writeNoRsp(ClientManager.getmDevice().getMac(), ClientManager.getmService().getUUID(), ClientManager.getmCharacter().getUuid(), value, mWriteRsp);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * saveData runs on every pause. checkResultMap is never cleared, so each pause posts every
     * failure recorded so far again.
     */
    @Override
    public void onPause() {
        try {
            saveData();
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        super.onPause();
    }

    private void saveData() throws JSONException {
        int[] nameIds = new int[]{R.string.kongzhiqi, R.string.duandianshaba, R.string.zhuanba, R.string.suduchuanganqi
                , R.string.dianjihuoer, R.string.zhulichuanganqi};
        // One JSONObject is reused for every entry. All three fields are overwritten before each
        // body is built, so each request carries only that entry's data.
        JSONObject obj = new JSONObject();
        for (Map.Entry<Integer, Integer> entry : checkResultMap.entrySet()) {
            // The map key is the grid position, which indexes nameIds.
            obj.put("fault", getString(nameIds[entry.getKey()]));
            // The device name goes through CustomUtil.generateBleMac for mac and is also sent
            // unchanged as name.
            obj.put("mac", CustomUtil.generateBleMac(ClientManager.getmDevice().getName()));
            obj.put("name", ClientManager.getmDevice().getName());
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());
            SubscriberOnNextListener listener = new SubscriberOnNextListener<Empty>() {
                @Override
                public void onNext(Empty empty) {
                }

                @Override
                public void onTokenTimeout(TokenException error) {

                }
            };
            HttpMethods.getInstance().saveFaultInfo(new ProgressSubscriber<>(listener, getContext(),false), body);
        }
    }

    @Override
    public void onDestroy() {
        // The flag is cleared first. The timer is then cancelled unless the unsupported path has
        // already done so.
        StaticValueUtils.isInFault = false;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            timer.cancel();
            timer = null;
        }
        // Removes the listener and notification registered in onActivityCreated, using whichever
        // device ClientManager holds now.
        if (ClientManager.getmDevice() != null) {
            ClientManager.getClient().unregisterConnectStatusListener(ClientManager.getmDevice().getMac(), mConnectStatusListener);
            ClientManager.getClient().unnotify(ClientManager.getmDevice().getMac(), ClientManager.getmService().getUUID(), ClientManager.getmCharacter().getUuid(), new BleUnnotifyResponse() {
                @Override
                public void onResponse(int code) {
                }
            });
        }
        super.onDestroy();
    }

    @OnClick(R.id.tv_lishi)
    public void onClick() {
    }
}
