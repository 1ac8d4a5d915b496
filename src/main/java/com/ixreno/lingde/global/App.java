/*
 * Sets up process-wide state when the app starts and tracks open activities so the app can shut
 * down completely. onCreate stores itself in the static instance and context fields, which other
 * classes reach through getInstance and getContext. It then runs the CrashHandler, AutoLayout,
 * BluetoothContext and CustomUtil setup, and applies the chosen language. Activities join and
 * leave activityList through addActivity and removeActivity. exit finishes every activity, reports
 * a known device offline when a token exists, and ends the process.
 */
package com.ixreno.lingde.global;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.ixreno.lingde.bluetooth.ClientManager;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.DeviceListResponse;
import com.ixreno.lingde.utils.AppLanguageUtils;
import com.ixreno.lingde.utils.CrashHandler;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.InterfaceUtil;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.inuker.bluetooth.library.BluetoothContext;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.LinkedList;
import java.util.List;

public class App extends MultiDexApplication {
    /**
     * Set only in onCreate, so getInstance returns null before that; ClientManager.getClient
     * builds its client from it.
     */
    private static App instance;
    private List<DeviceListResponse> deviceList;
    /**
     * Not synchronized; adding the same activity twice stores it twice, and an activity that never
     * calls removeActivity stays referenced here.
     */
    private List<Activity> activityList = new LinkedList<Activity>();

    public static App getInstance() {

        return instance;
    }

    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        App.context = context;
    }

    //app切换语言
    private void onLanguageChange() {
        AppLanguageUtils.changeAppLanguage(this, StaticValueUtils.languageType);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;

        CrashHandler.getInstance();
        AutoLayoutConifg.getInstance().useDeviceSize();
        //bluetoothContext初始化
        BluetoothContext.set(this);

        CustomUtil.refreshSettingData(this);

        //Android 7.0 以下，自己切换语言
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            onLanguageChange();
        }

    }

    //attachBaseContext(context),改变App语言
    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so instance and context are still null here, and languageType is
        // read at this early point.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(base, StaticValueUtils.languageType));
        MultiDex.install(base);
    }

    public List<DeviceListResponse> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceListResponse> deviceList) {
        this.deviceList = deviceList;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public void exit() {
        // 关闭所有Activity
        for (Activity activity : activityList) {
            activity.finish();
        }
        // The server is told the device went offline only when ClientManager holds a device and
        // TOKEN is non-empty.
        if (ClientManager.getmDevice() != null && !HttpMethods.TOKEN.isEmpty()) {
            InterfaceUtil.offLineDevice(this, ClientManager.getmDevice());
        }
        // Ends the process at once, so nothing placed after exit() in a caller runs.
        System.exit(0);
    }

    /**
     * Unlike exit, this keeps the process alive and sends no offline report; entries stay in
     * activityList until each activity calls removeActivity.
     */
    public void clearActivities() {
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

}
