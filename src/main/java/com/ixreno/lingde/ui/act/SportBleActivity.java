/*
 * Runs a live ride screen for a controller connected over Bluetooth LE, with a data page and a map
 * page in a pager. Device notifications enter through mNotifyRsp, are filtered and counted, and
 * are then parsed in doWithResult. Text replies there move a handshake forward through power,
 * voltage, baud and protocol steps, and binary frames become speed, power, battery and error
 * values that are posted to the main-thread handler for drawing. A Timer polls the controller
 * every 500 ms, or every 83 ms for protocol type 4, and moves to another protocol type when frames
 * stop arriving. GPS fixes from AMap or the platform LocationManager build the track and the slope
 * totals, and the end dialog uploads the ride or saves its track as a route.
 */
package com.ixreno.lingde.ui.act;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.ixreno.lingde.R;
import com.ixreno.lingde.been.GoogleRouteBeen;
import com.ixreno.lingde.been.LatLng;
import com.ixreno.lingde.bluetooth.BluetoothData;
import com.ixreno.lingde.bluetooth.ClientManager;
import com.ixreno.lingde.bluetooth.SettingValue;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.Empty;
import com.ixreno.lingde.http.entity.LushuAddResponse;
import com.ixreno.lingde.http.entity.LushuListResponse;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.model.Device;
import com.ixreno.lingde.model.HistoryPoint;
import com.ixreno.lingde.ui.adapter.DaoruLuShuAdapter;
import com.ixreno.lingde.ui.base.BaseActivity;
import com.ixreno.lingde.ui.view.BatteryProgressView;
import com.ixreno.lingde.ui.view.DrivingRouteOverlay;
import com.ixreno.lingde.ui.view.NoScrollViewPager;
import com.ixreno.lingde.ui.view.SportDashBoardView;
import com.ixreno.lingde.utils.AMapUtil;
import com.ixreno.lingde.utils.Constant;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.DataUtil;
import com.ixreno.lingde.utils.DialogUtil;
import com.ixreno.lingde.utils.FileUtil;
import com.ixreno.lingde.utils.HttpTools;
import com.ixreno.lingde.utils.InterfaceUtil;
import com.ixreno.lingde.utils.LightSensorManager;
import com.ixreno.lingde.utils.LocationUtil;
import com.ixreno.lingde.utils.LogUtil;
import com.ixreno.lingde.utils.MathUtil;
import com.ixreno.lingde.utils.PolyUtil;
import com.ixreno.lingde.utils.ScreenUtil;
import com.ixreno.lingde.utils.SharedPreferencesUtils;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.ixreno.lingde.utils.ToastUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click target for the controls built in setWidgets and as the AMap
 * route-search listener; only the drive-route callback does any work.
 */
public class SportBleActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

    /**
     * Static, so its value outlives this instance. onCreate sets it when the device name contains
     * "-MD-". It then selects the mini-display path: AT+PIO21 is sent before any voltage query,
     * the receiveFlag switch into data-display mode is skipped, and the 500 ms poll never changes
     * the protocol type.
     */
    public static boolean isMD = false;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_data)
    ImageView ivData;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.tv_map)
    TextView tvMap;
    @BindView(R.id.iv_map)
    ImageView ivMap;
    @BindView(R.id.pv_sport)
    NoScrollViewPager pvSport;
    private boolean mConnected;
    private TextView haiba;
    private ImageView compassView;
    private ImageView errorImg;
    private TextView errorText;
    private SportDashBoardView sportDashBoardView;
    private BatteryProgressView batteryProgressView;
    private TextView batteryPercent;
    private TextView batteryDistance;
    private TextView speedBig;
    private TextView speedSmall;
    private TextView speedUnit;
    private TextView pasTxt;
    private TextView pasTextView;
    private ImageView pasJia;
    private ImageView pasJian;
    private TextView licheng;
    private TextView lichengUnit;
    private TextView jisu;
    private LinearLayout dadengLayout;
    private TextView jisuUnit;
    private Chronometer jishiqi;
    private LinearLayout xingnengLayout;
    private LinearLayout lushuLayout;
    private LinearLayout walkLayout;
    private LinearLayout endLayout;
    private TextView endTextView;
    private TextView mapLichengUnit;
    private TextView mapLicheng;
    private TextView mapSpeedUnit;
    private TextView mapSpeed;
    private TextView mapMaxSpeed;
    private TextView mapTime;
    private ImageView dadeng;
    private ImageView mapDingwei;
    private TextView mapHaiba;


    /**
     * Shared callback for every writeNoRsp in writeMessage. It only logs the outcome, so callers
     * never learn whether a command got through and nothing is resent.
     */
    private BleWriteResponse mWriteRsp = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            if (code == Constants.REQUEST_SUCCESS) {
                LogUtil.d("success");
            } else {
                LogUtil.d("failed");
            }
        }
    };
    /**
     * On every error-free AMap fix, currentLocation moves into lastLocation before the accuracy
     * filter runs. lastLocation can therefore be a fix that was too imprecise to enter trackList.
     */
    private AMapLocation currentLocation;
    private AMapLocation lastLocation;
    private AMapLocationClient aMapLocationClient;
    /**
     * Points recorded while the ride is not paused. The list is created on the first usable fix,
     * so it stays null when no fix ever arrives; the save paths check for that null.
     */
    private List<HistoryPoint> trackList;
    /**
     * Slope totals. Each accepted pair of fixes goes into one of three buckets (up, down, flat).
     * Distances add up LocationUtil.calculateDistance results, and each bucket speed is the
     * running mean of fix speeds times 3.6, the m/s to km/h factor.
     */
    private float downslopeDistance = 0;
    private float downslopeSpeed = 0;
    private float flatslopeDistance = 0;
    private float flatslopeSpeed = 0;
    /**
     * -1000 means no minimum has been recorded yet. The first measured pair replaces it with that
     * fix's altitude. If no pair is ever measured, -1000 is what doRequest uploads.
     */
    private double minElevation = -1000;
    /**
     * upSlopeFlag and downSlopeFlag count rising and falling fixes. A level fix clears both
     * counters, and passing 3 in one direction clears the other counter.
     */
    private int upSlopeFlag;
    private int downSlopeFlag;
    private float upslopeDistance = 0;
    private float upSlopeSpeedTotal;
    private int upSlopeSpeedCount;
    private float upslopeSpeed = 0;
    private float downSlopeSpeedTotal;
    private int downSlopeSpeedCount;
    private int speedCount;
    private float speedTotal;
    private float flatSlopeSpeedTotal;
    private int flatSlopeSpeedCount;
    /**
     * Starts at 0 rather than at a sentinel. If every altitude is negative it stays 0, while
     * minElevation still follows the lowest value.
     */
    private double maxElevation;

    /**
     * Called by the Bluetooth library on each connection change for the registered MAC. On connect
     * it resumes whatever flow is running. In a protocol switch that needs a baud change it sends
     * AT+BAUD7 for type 4 and AT+BAUD0 otherwise. In a switch without one it sends AT+PIO20. In
     * every other case it sends AT+PIO21.
     */
    private BleConnectStatusListener mConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            if (status == Constants.STATUS_CONNECTED) {
                LogUtil.d("STATUS_CONNECTED");
                mConnected = true;
                setErrorMessage(0);
                if (isChangeControllerType) {
                    if (isNeedChangeBaud) {
                        if (BluetoothData.settingValue.getControllerProtocolType() == 4) {
                            writeMessage("AT+BAUD7".getBytes());
                        } else {
                            writeMessage("AT+BAUD0".getBytes());
                        }
                    } else {
                        writeMessage("AT+PIO20".getBytes());
                    }
                } else {
                    // While a paused ride is being ended nothing is written, so no AT+PIO21 reply
                    // reaches doWithResult and the ride is not started again.
                    if (isEndAction && isSportInPause) {
                        return;
                    }
                    writeMessage("AT+PIO21".getBytes());
                }
            } else if (status == Constants.STATUS_DISCONNECTED) {
                LogUtil.d("STATUS_DISCONNECTED");
                mConnected = false;
                setErrorMessage(2);
                // A plain dropout sets isReconnected, which makes getBluetoothData keep mileage
                // and counters after the new connection. A disconnect caused by a protocol switch
                // does not set it, and the session counters then restart from zero.
                if (!isEndAction) {
                    if (!isChangeControllerType) {
                        isReconnected = true;
                    }
                    connectDevice(device.getMac());
                }
            }
        }

    };
    private List<Marker> markersGoogle = new ArrayList<>();
    private List<com.amap.api.maps.model.Marker> markersGaode = new ArrayList<>();

    /**
     * Starts AMap fixes once a second in high-accuracy mode. The GPS check only shows a toast, so
     * location is requested even with GPS off. Every fix runs the track and slope logic in the
     * listener below.
     */
    private void getLocationByAMap() {
        //判断是否开启了GPS
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //获取GPS状态
        boolean enable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enable) {
            ToastUtil.showShort(this, R.string.please_open_gps);
        }
        aMapLocationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(1000);
        aMapLocationClient.setLocationOption(option);
        aMapLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {

                // Fixes with a non-zero error code are ignored entirely and leave both location
                // fields unchanged.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {

                        lastLocation = currentLocation;
                        currentLocation = aMapLocation;
                        if (trackList == null) {
                            trackList = new ArrayList<>();
                        }
                        // Fixes less precise than 20 m have already shifted lastLocation and
                        // currentLocation, but they are neither recorded nor measured.
                        if (aMapLocation.getAccuracy() > 20f) {
                            return;
                        }
                        // While paused, fixes only update the position; nothing is added to the
                        // track, the elevation range or the slope totals.
                        if (!isSportInPause) {
                            // Each point stores the mileage from the controller data, not a GPS
                            // distance, together with position, altitude cut to whole units, and
                            // speed.
                            HistoryPoint point = new HistoryPoint(aMapLocation.getLatitude(),
                                    aMapLocation.getLongitude(),
                                    mileage, (int) aMapLocation.getAltitude(), aMapLocation.getSpeed());
                            trackList.add(point);
                            // The first recorded fix has no predecessor, so it enters trackList
                            // without touching elevation or slope totals.
                            if (lastLocation != null) {
                                if (aMapLocation.getAltitude() > maxElevation) {
                                    maxElevation = aMapLocation.getAltitude();
                                }
                                if (minElevation == -1000) {
                                    minElevation = aMapLocation.getAltitude();
                                } else {
                                    if (aMapLocation.getAltitude() < minElevation) {
                                        minElevation = aMapLocation.getAltitude();
                                    }
                                }
                                // Distance from the previous fix to this one. The altitude change
                                // is passed as an absolute value, so rising and falling pairs get
                                // the same input.
                                double calculateDistance = LocationUtil.calculateDistance(
                                        lastLocation.getLatitude(), lastLocation.getLongitude(),
                                        aMapLocation.getLatitude(), aMapLocation.getLongitude(),
                                        Math.abs(lastLocation.getAltitude() - aMapLocation.getAltitude()));
                                // Example with altitudes 100, 101, 102, 103, 104: the four rises
                                // push upSlopeFlag to 1, 2, 3 and 4. Only the pair that reaches
                                // 104 counts as upslope; the first three go to the flat bucket. A
                                // level fix resets both counters, and the next climb again needs
                                // four rises.
                                if (aMapLocation.getAltitude() > lastLocation.getAltitude()) {
                                    upSlopeFlag++;
                                    if (upSlopeFlag > 3) {
                                        downSlopeFlag = 0;
                                    }
                                } else if (aMapLocation.getAltitude() < lastLocation.getAltitude()) {
                                    downSlopeFlag++;
                                    if (downSlopeFlag > 3) {
                                        upSlopeFlag = 0;
                                    }
                                } else {
                                    downSlopeFlag = 0;
                                    upSlopeFlag = 0;
                                }
                                // A pair counts as up or down only if it moves that way and its
                                // counter is past 3. Every other pair goes to the flat bucket,
                                // including short climbs and a rise that arrives while only the
                                // down counter is high.
                                if ((aMapLocation.getAltitude() > lastLocation.getAltitude()) &&
                                        upSlopeFlag > 3) {
                                    upslopeDistance += calculateDistance;
                                    // getSpeed is in m/s, so 5 m/s adds 18.0 here. upslopeSpeed is
                                    // the plain mean over all upslope pairs: samples of 18.0 and
                                    // 21.6 give 19.8.
                                    upSlopeSpeedTotal += aMapLocation.getSpeed() * 3.6;
                                    upSlopeSpeedCount++;
                                    upslopeSpeed = upSlopeSpeedTotal / upSlopeSpeedCount;

                                } else if (aMapLocation.getAltitude() < lastLocation.getAltitude() &&
                                        downSlopeFlag > 3) {
                                    downslopeDistance += calculateDistance;
                                    downSlopeSpeedTotal += aMapLocation.getSpeed() * 3.6;
                                    downSlopeSpeedCount++;
                                    downslopeSpeed = downSlopeSpeedTotal / downSlopeSpeedCount;
                                } else {
                                    flatslopeDistance += calculateDistance;
                                    flatSlopeSpeedTotal += aMapLocation.getSpeed() * 3.6;
                                    flatSlopeSpeedCount++;
                                    flatslopeSpeed = flatSlopeSpeedTotal / flatSlopeSpeedCount;
                                }
                                // Both pages show the altitude cut to whole units, and only for
                                // pairs that passed the filters above.
                                haiba.setText(String.valueOf((int) aMapLocation.getAltitude()));
                                mapHaiba.setText(String.valueOf((int) aMapLocation.getAltitude()));
                                // Draws only the new segment from the previous fix to this one.
                                // The ride line on the map is a chain of two-point polylines, one
                                // for each measured fix.
                                if (lastLocation != null && lastLocation != currentLocation) {
                                    aMap.addPolyline((new PolylineOptions())
                                            .add(new com.amap.api.maps.model.LatLng(lastLocation.getLatitude(),
                                                            lastLocation.getLongitude()),
                                                    new com.amap.api.maps.model.LatLng(currentLocation.getLatitude(),
                                                            currentLocation.getLongitude()))
                                            .width(10).setDottedLine(false).color(getResources().getColor(R.color.text_orange)));
                                }

                            }

                        }
                    }
                }
            }
        });
        // Fixes begin only after this call. onDestroy stops and destroys this same client, but
        // only when AMap is the selected map.
        aMapLocationClient.startLocation();
    }

    /**
     * 高德地图初始化代码
     */
    private AMap aMap;
    /**
     * AMap view from the map page. It is inflated in every case but only created and shown when
     * mapType is not 0.
     */
    private com.amap.api.maps.MapView map;

    /**
     * 谷歌地图初始化配置
     */
    private MapView googleMapView;
    /**
     * Stays null until getMapAsync delivers the map, so code that draws on it must run after that
     * callback.
     */
    private GoogleMap googleMap;
    private Marker marker;
    private Polyline polyline;
    private com.amap.api.maps.model.Polyline polylineGaode;
    /**
     * 定位
     */
    private MyLocationStyle myLocationStyle;
    /**
     * Previous and latest platform fixes for the Google path, shifted in the same way as
     * lastLocation and currentLocation.
     */
    private Location gLastLocation;
    private Location gCurrentLocation;

    /**
     * Copies the global unit choice into the shared settings and relabels every unit field: 0
     * gives the km labels and any other value the mile labels. It runs from onResume, so a change
     * made on another screen appears on return.
     */
    private void setUnit() {
        BluetoothData.settingValue.setUnit(StaticValueUtils.unit);
        if (BluetoothData.settingValue.getUnit() == 0) {
            speedUnit.setText(R.string.speedunit_km);
            lichengUnit.setText(R.string.milageunit_km);
            jisuUnit.setText(R.string.speedunit_km);
            mapLichengUnit.setText(R.string.milageunit_km);
            mapSpeedUnit.setText(R.string.speedunit_km);
        } else {
            speedUnit.setText(R.string.speedunit_mile);
            lichengUnit.setText(R.string.milageunit_mile);
            jisuUnit.setText(R.string.speedunit_mile);
            mapLichengUnit.setText(R.string.milageunit_mile);
            mapSpeedUnit.setText(R.string.speedunit_mile);
        }
    }

    /**
     * In data-display mode the level shows as "--", but pas is still written to the settings and
     * to Datainput[1], the input slot BluetoothData keeps for the level.
     */
    private void setPas() {
        if (isShowDataMode) {
            pasTextView.setText("--");
        } else {
            pasTextView.setText(String.valueOf(pas));
        }
        BluetoothData.settingValue.setPasLevels(pas);
        BluetoothData.getInstance().Datainput[1] = pas;
    }

    /**
     * Only the icon follows Datainput[2]. Callers change that slot first and then call this.
     */
    private void setLight() {
        if (BluetoothData.getInstance().Datainput[2] == 1) {
            dadeng.setImageResource(R.mipmap.qixingzhong_dadeng03);
        } else {
            dadeng.setImageResource(R.mipmap.qixingzhong_dadeng);
        }
    }

    /**
     * Switches the clickability of the listed controls, not the walk area, together. Walk mode
     * passes false so nothing else can be pressed while walking.
     */
    private void setWalkModeButton(boolean state) {
        xingnengLayout.setClickable(state);
        dadengLayout.setClickable(state);
        pasJia.setClickable(state);
        pasJian.setClickable(state);
        lushuLayout.setClickable(state);
        endLayout.setClickable(state);
        ivBack.setClickable(state);
    }

    /**
     * Replaces list with the points of a route given as a JSON array of locations, then draws them
     * on whichever map is active. A route of under 10 points gets a numbered marker per point and
     * a road route between them. A route of 10 or more is drawn as one straight polyline; on
     * Google the first and last points also get markers.
     */
    private void daoru(String track) {


        List<com.ixreno.lingde.been.Location> locations = new Gson().fromJson(
                track,
                new TypeToken<List<com.ixreno.lingde.been.Location>>() {
                }.getType());
        // list is also read by yuLan, initMarker and searchRouteResult, so it must be filled
        // before any of them runs.
        list.clear();
        for (com.ixreno.lingde.been.Location gl : locations) {
            list.add(new com.ixreno.lingde.been.LatLng(gl.getLat(), gl.getLng()));
        }
        if (StaticValueUtils.mapType == 0) {
            // Markers from an earlier import are removed first, so repeated imports do not stack
            // up on the map.
            for (Marker marker : markersGoogle) {
                marker.remove();
            }
            markersGoogle.clear();
            // A 9-point route takes this branch; a 10-point route takes the polyline branch.
            if (list.size() < 10) {
                for (int i = 0; i < list.size(); i++) {
                    // The icon view is never attached to a window, so it is measured (at most 255
                    // px each way) and laid out by hand. Without that its size stays 0 and
                    // Bitmap.createBitmap rejects a zero width or height.
                    View view = LayoutInflater.from(this).inflate(R.layout.lushu_icon, null, false);
                    TextView tv_icon_count = (TextView) view.findViewById(R.id.tv_icon_count);
                    // Labels start at 1, so the point at index 0 reads 1.
                    tv_icon_count.setText("" + (i + 1));
                    int size = 255;
                    view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST));
                    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    view.draw(canvas);
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(new com.google.android.gms.maps.model.LatLng(list.get(i).Lat,
                                    list.get(i).Lng))
                            .icon(BitmapDescriptorFactory.fromBitmap(bmp));
                    Marker marker = googleMap.addMarker(markerOptions);
                    markersGoogle.add(marker);
                }
                // Asks the Directions web service for a road route through these points. The line
                // is drawn later, once the background request returns.
                yuLan();
            } else {
                // The first point is labelled 1 and the last point 2, whatever the route length.
                initMarker(1, 0);
                initMarker(2, list.size() - 1);
                List<com.google.android.gms.maps.model.LatLng> latLngList = new ArrayList<>();
                for (com.ixreno.lingde.been.LatLng bean : list) {
                    latLngList.add(new com.google.android.gms.maps.model.LatLng(bean.Lat,
                            bean.Lng));
                }
                if (polyline != null) {
                    polyline.remove();
                }
                // The route points are joined in list order with straight segments; long routes
                // get no road search.
                List<com.google.android.gms.maps.model.LatLng> latLngListRoad = new ArrayList<>();
                for (com.ixreno.lingde.been.LatLng bean : list) {
                    latLngListRoad.add(new com.google.android.gms.maps.model.LatLng(bean.Lat,
                            bean.Lng));
                }
                com.google.android.gms.maps.model.PolylineOptions polylineOptions =
                        new com.google.android.gms.maps.model.PolylineOptions().addAll(latLngListRoad);
                //设置画线颜色
                polylineOptions.color(getResources().getColor(R.color.text_orange));
                polyline = googleMap.addPolyline(polylineOptions);
            }
        } else {
            for (com.amap.api.maps.model.Marker marker : markersGaode) {
                marker.remove();
            }
            markersGaode.clear();
            if (list.size() < 10) {
                for (int i = 0; i < list.size(); i++) {
                    // AMap builds the icon straight from the view through fromView, so no measure
                    // and bitmap step is needed. AutoUtils.auto scales the view first.
                    View view = getLayoutInflater().inflate(R.layout.lushu_icon, null);
                    TextView tv_icon_count = (TextView) view.findViewById(R.id.tv_icon_count);
                    tv_icon_count.setText("" + (i + 1));
                    AutoUtils.auto(view);
                    com.amap.api.maps.model.Marker marker = aMap.addMarker(new com.amap.api.maps.model.MarkerOptions()
                            .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromView(view))
                            .draggable(true));
                    marker.setPosition(new com.amap.api.maps.model.LatLng(list.get(i).Lat, list.get(i).Lng));
                    markersGaode.add(marker);
                }

                // A drive search needs a start and an end, so a one-point route gets only its
                // marker.
                if (list.size() > 1) {
                    searchRouteResult(ROUTE_TYPE_DRIVE, 0);
                }
            } else {
                // Both the old straight line and any drive-route overlay from a short import are
                // removed, so only the new route shows.
                if (polylineGaode != null) {
                    polylineGaode.remove();
                }
                if (drivingRouteOverlay != null) {
                    drivingRouteOverlay.removeFromMap();
                }

                ArrayList<com.amap.api.maps.model.LatLng> latLngs = new ArrayList<>();
                for (com.ixreno.lingde.been.LatLng bean : list) {
                    latLngs.add(new com.amap.api.maps.model.LatLng(bean.Lat, bean.Lng));
                }
                polylineGaode = aMap.addPolyline((new PolylineOptions())
                        .addAll(latLngs)
                        .width(10).setDottedLine(false).color(getResources().getColor(R.color.text_orange)));
            }
        }
    }

    /**
     * Google only. Places one marker labelled position at list[index], using the same off-screen
     * rendering as the short-route markers, and adds it to markersGoogle so the next import or the
     * end dialog can remove it. It needs googleMap to be ready and list to be filled.
     */
    private void initMarker(int position, int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.lushu_icon, null, false);
        final TextView tv_icon_count = (TextView) view.findViewById(R.id.tv_icon_count);
        tv_icon_count.setText("" + (position));
        int size = 255;
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new com.google.android.gms.maps.model.LatLng(list.get(index).Lat,
                        list.get(index).Lng))
                .icon(BitmapDescriptorFactory.fromBitmap(bmp));
        Marker marker = googleMap.addMarker(markerOptions);
        markersGoogle.add(marker);
    }

    /**
     * End-of-ride dialog built by showStopDialog. It is kept so that the login result and the
     * upload result can dismiss it.
     */
    private Dialog stopDialog;
    /**
     * Latest map snapshot taken for the end dialog.
     */
    private Bitmap bitmap;

    /**
     * Entry point for every notification from the subscribed characteristic. It drops data from
     * any other characteristic and handles configuration-file requests. It then filters out frames
     * the parser must not see and keeps the receiveFlag balance between writes and counted frames.
     * Everything left is passed to doWithResult.
     */
    private final BleNotifyResponse mNotifyRsp = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            // Only the service and characteristic stored in ClientManager are accepted;
            // connectDevice updates both after a reconnect.
            if (!service.equals(ClientManager.getmService().getUUID())
                    || !character.equals(ClientManager.getmCharacter().getUuid())) {
                return;
            }
            String receiveHexString = CustomUtil.byte2hex(value);
            String receiveNormalString = CustomUtil.bytetoString(value);

            LogUtil.e(CustomUtil.bytetoString(value) + "\n" + receiveHexString);
            // A frame starting with "LD:" names a configuration file. The text after the first
            // colon is the file key, and the key "NOT" means there is nothing to load.
            if (CustomUtil.bytetoString(value).startsWith("LD:") || receiveHexString.contains("4c443a")) {
                final String param = CustomUtil.bytetoString(value).split(":")[1];
                if ("NOT".equals(param)) {
                    return;
                }
                // A key is rejected if using it as a file name would change that name, so a key
                // holding a path separator never reaches the download or the file read.
                if (!new File(param + ".json").getName().equals(param + ".json")) {
                    return;
                }
                // The download runs asynchronously and this handler continues to the checks below
                // without waiting. The settings are replaced only in onComplete.
                DataUtil.loadFile(getApplicationContext(),
                        System.getProperty("lingde.config_host", "http://203.0.113.10") + "/configUpload/" + param + ".json",
                        param + ".json", new HttpTools.onExceptionListener() {
                            @Override
                            public void onTimeOutException() {
                                LogUtil.e("timeout");
                            }

                            @Override
                            public void onNotFoundException() {
                                LogUtil.e("file not exist");
                            }

                            @Override
                            public void onException() {
                                LogUtil.e("file not exist");
                            }

                            @Override
                            public void onComplete() {
                                String s = FileUtil.readFileStringData(getApplicationContext(),
                                        param + ".json", false);
                                try {
                                    JSONObject json = new JSONObject(s);
                                    // The file is applied only when its ResultCode equals the
                                    // requested key. Any parse failure, including a non-numeric ID
                                    // or CData inside setValue, ends in the log line below and
                                    // leaves the old settings in place.
                                    if (json.getString("ResultCode").equals(param)) {
                                        setValue(json.getJSONArray("Record"));
                                    }
                                } catch (Exception e) {
                                    LogUtil.e("file import fail");
                                }
                            }
                        });
            }

            // While the shared fault or BMS flag is set, frames stop here and reach neither the
            // counter nor the parser.
            if (StaticValueUtils.isInFault || StaticValueUtils.isInBMS) {
                return;
            }
            // For controllers other than protocol type 4, frames whose hex form starts with 00 or
            // ff are dropped, as are 55-frames that are not 13 bytes long. The two fixed replies
            // below are dropped for every type.
            if (((receiveHexString.startsWith("00")
                    || receiveHexString.startsWith("ff")
                    || (receiveHexString.startsWith("55") && value.length != 13))
                    && BluetoothData.settingValue.getControllerProtocolType() != 4)
                    || receiveNormalString.equals("OK+Col:80")
                    || receiveHexString.equals("3a74000d0a")) {
                return;
            }
            LogUtil.i("receiveNum  " + receiveFlag);
            // receiveFlag goes up for each counted frame and down for every writeMessage call, so
            // it tracks frames received beyond commands sent since its last reset to 0. Once it
            // passes 12 (for example, 13 frames with no write in between) on a powered,
            // non-mini-display device, polling stops and the screen switches to data-display mode.
            if (receiveFlag > 12) {
                if (isPowerOn && !isMD) {
                    if (timerTask != null) {
                        timerTask.cancel();
                        timer.cancel();
                    }
                    setViewByMode(true);
                    isShowDataMode = true;
                    isDashClose = false;
                }
            } else {
                if (value.length > 2) {
                    // Frames longer than 2 bytes that start with 0x3a 0x73 are not counted;
                    // shorter frames always are.
                    if (value[0] == 0x3a
                            && value[1] == 0x73) {
                        // frames from the mini display are not counted
                    } else {
                        receiveFlag++;
                    }
                } else {
                    receiveFlag++;
                }
            }
            // Every frame that passed the filters is parsed, whether or not the counter changed.
            doWithResult(value);
        }

        @Override
        public void onResponse(int code) {
            if (code == Constants.REQUEST_SUCCESS) {
                LogUtil.d("success");
            } else {
                LogUtil.d("failed");
            }
        }
    };
    private ArrayList<com.amap.api.maps.model.Marker> markLists = new ArrayList<>();
    private ArrayList<AMapLocation> aMapLocations = new ArrayList<>();
    private List mLuShuList = new ArrayList<>();
    private List<LushuListResponse.LushuModel> modelList;
    private DaoruLuShuAdapter adapter;
    /**
     * Device captured in onCreate from ClientManager. connectDevice, writeMessage and onDestroy
     * use its MAC.
     */
    private Device device;
    /**
     * startAt is set by startCounter and endAt when the end dialog is confirmed. duration is the
     * chronometer text converted to seconds, and a ride under 120 s is not uploaded.
     */
    private long startAt;
    private long endAt;
    private long duration;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Values from the latest decoded frame. speed, maxSpeed and averageSpeed are DataOut values
     * divided by 10, so a raw 235 shows as 23.5. mileage is the app's own running total kept by
     * setViewData.
     */
    private float speed = 0.0f;
    private float mileage = 0.0f;
    private int power;
    /**
     * Set from DataOut[3] until a BMS frame has been seen; after that only BMS frames set it.
     */
    private int battery;
    /**
     * Set to -1 when the latest frame reports zero speed; setViewData then shows 199.
     */
    private int distance_empty;
    private int errorCode = 0;
    private int pas;
    private int maxPas;
    private float minSpeed;
    private float maxSpeed = 0.0f;
    private float averageSpeed = 0.0f;

    /**
     * Codes 100 to 105 are handler message types. DAORULUSHU, REQUEST_CODE and REQUEST_CODE2 are
     * activity request codes, and ROUTE_TYPE_DRIVE selects the drive search in searchRouteResult.
     */
    private static final int AUTO_PAUSE = 104;
    private static final int BATTERY_OK = 101;
    private static final int DASH_CLOSE = 103;
    private static final int DATA_OK = 100;
    private static final int DAORULUSHU = 5;
    private static final int ROUTE_TYPE_DRIVE = 3;
    private static final int EXTRA_OPEN = 102;
    /**
     * Divisor that turns one speed sample into a distance step. A speed held for half a second
     * covers speed × 0.5 / 3600, which is speed / 7200.
     */
    private static final int TRIP_CONSTANT_VALUE = 7200;
    private static final int TRIP_CONSTANT_VALUE_GPS = 3600;
    private static final int KEY_DOWN = 105;
    private static final int REQUEST_CODE2 = 2;
    private static final int REQUEST_CODE = 1;
    /**
     * Static counter of received frames minus written commands; the rule is explained in onNotify.
     */
    public static int receiveFlag;
    /**
     * Counts the longer non-BMS frames, recognised or not, since the last getBluetoothData. Fewer
     * than 5 lets the 500 ms poll try another protocol type.
     */
    public static int receiveTime;
    /**
     * Set once a frame has parsed under the current protocol type, and cleared at each protocol
     * switch.
     */
    public static boolean controllerTypeOk;
    /**
     * True while the ride is paused. Both poll loops skip their ticks, and GPS fixes are not
     * recorded.
     */
    private boolean isSportInPause;
    /**
     * Set when a session starts. Data frames are ignored until it is true, and endAction clears
     * it.
     */
    private boolean isPowerOn;
    /**
     * Makes the first EXTRA_OPEN frame send the total PAS level count, and only the first.
     */
    private boolean isFirstConnectMD = true;
    private boolean isMDOpen = false;
    private ImageView iv_daorulushu;
    /**
     * Held false for 5 s after each start, so a low-battery error (code 5) cannot be shown during
     * that window.
     */
    private boolean lowPowerFlag = false;
    /**
     * isEndAction and isPauseAction tell the OK+PIO2:0 branch whether that reply should end the
     * ride or arm the pause timer.
     */
    private boolean isEndAction = false;
    private boolean isPauseAction = false;
    /**
     * Counts consecutive frames in which DataOut[9] and power are both 0; any other frame resets
     * it. At 600 the DATA_OK handler pauses the ride. At two frames a second that is 300 s.
     */
    private int autoPauseFlag = 0;
    private boolean isReconnected = false;
    private long lastReceiveTime = 0;
    /**
     * Set when data-display mode ends through DASH_CLOSE. Mileage is then kept across the restart,
     * and the OK+PIO2:0 branch sends AT+PIO21.
     */
    private boolean isDashClose = false;
    /**
     * Each flag is set by the first BMS frame of its kind. From then on the poll loops request
     * that BMS, and battery comes only from its frames.
     */
    private boolean isSupportBMS = false;
    private boolean isSupportUARTBMS = false;
    /**
     * Mirrors the walk state that both poll loops copy into Datainput[3] before every send.
     */
    private boolean isWalkMode = false;
    /**
     * Data-display mode. Controls are locked, PAS shows "--", the 83 ms loop stops sending, and 3
     * s without a frame ends the mode.
     */
    private boolean isShowDataMode = false;
    /**
     * Frames decoded since the last reset. Multiplied by 500, it becomes mainLoop's first
     * argument.
     */
    private int dataTotalNum = 0;

    /**
     * Created with the activity on the main thread, so every message and posted Runnable runs
     * there. Notification and timer code hand UI work to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DATA_OK:
                    // Redraws unless 600 idle frames have built up outside data-display mode. In
                    // that case the counter restarts and AUTO_PAUSE pauses the ride instead of
                    // redrawing.
                    if (!(autoPauseFlag >= 600) || isShowDataMode) {
                        setViewData();
                    } else {
                        autoPauseFlag = 0;
                        handler.sendEmptyMessage(AUTO_PAUSE);
                    }
                    break;
                case BATTERY_OK:
                    if (isSupportBMS || isSupportUARTBMS) {
                        batteryProgressView.setValue(battery);
                    } else {
                        batteryProgressView.setValue(battery);
                    }
                    break;
                // Six-byte mini-display frames checked in doWithResult. The first one after start
                // sends the total PAS level count; every one updates PAS, light, walk mode and
                // power from data[2].
                case EXTRA_OPEN: {
                    isFirst = false;
                    if (isFirstConnectMD) {
                        isFirstConnectMD = false;

                        // send the total PAS levels to the mini display
                        int i = BluetoothData.settingValue.getTotalPasLevels();
                        // read0 equals 0x3a ^ 0x73 ^ read, because 0x3a ^ 0x73 = 0x49. That is the
                        // same XOR that doWithResult checks on incoming six-byte frames. With 5
                        // levels, read is 0x15 and read0 is 0x5c, giving 3a73155c0d0a. Totals from
                        // 0 to 15 keep both values at two hex digits, which a six-byte frame
                        // needs.
                        int read = i ^ 0x10;
                        int read0 = read ^ 0x49;
                        String s = Integer.toHexString(read);
                        String s1 = Integer.toHexString(read0);

                        String sendString = "3a73" + s + s1 + "0d0a";
                        byte[] sendByte = CustomUtil.HexString2Bytes(sendString);
                        writeMessage(sendByte);
                    }

                    byte[] data = ((byte[]) msg.obj);
                    // The low nibble is the PAS level, capped at maxPas. 0xA3 gives 3, and 0x0F
                    // with 5 levels gives 5. Sign extension of the byte does not touch the low
                    // nibble.
                    int a = data[2];
                    int ad = a & 0x0f;
                    pas = ad > maxPas ? maxPas : ad;
                    setPas();
                    // The same byte is turned into a bit string, and its first three characters
                    // are the light, walk and power flags. For 0xA3, Long.toBinaryString gives
                    // 10100011: light on, walk off, power on.
                    String hexString = CustomUtil.byteToString(data[2]);
                    long uintHexValue = Long.parseLong(hexString, 16);

                    String bsString = Long.toBinaryString(uintHexValue);
                    String actString = MathUtil.intTo8Bin(bsString);
                    byte[] bs = actString.getBytes();
                    if (bs[0] == '1') {
                        BluetoothData.getInstance().Datainput[2] = 1;
                        setLight();
                    } else {
                        BluetoothData.getInstance().Datainput[2] = 0;
                        setLight();
                    }
                    if (bs[1] == '1') {
                        isWalkMode = true;
                        setWalkModeButton(false);
                        walkLayout.setEnabled(false);
                        BluetoothData.getInstance().Datainput[3] = 1;
                    } else {
                        isWalkMode = false;
                        setWalkModeButton(true);
                        walkLayout.setEnabled(true);
                        BluetoothData.getInstance().Datainput[3] = 0;
                    }

                    // A power flag of 1 starts a session through initDataByMiniDisplay, once per
                    // power-on. A 0 while powered sends AT+PIO20 with isEndAction set, so the
                    // reply runs endAction.
                    if (bs[2] == '1') {
                        if (!isPowerOn) {
                            isShowDataMode = false;
                            isPowerOn = true;
                            isMDOpen = true;
                            initDataByMiniDisplay();
                        }
                    } else {
                        if (isPowerOn) {
                            isEndAction = true;
                            isPauseAction = false;
                            writeMessage("AT+PIO20".getBytes());
                        }
                    }

                    break;
                }
                // Posted after 3 s without frames in data-display mode. It unlocks the controls,
                // clears receiveFlag and sends a power command. If a short type-4 frame was seen
                // in that mode it sends AT+PIO21 directly. Otherwise it sends AT+PIO20, and
                // because isDashClose is set, that reply sends AT+PIO21.
                case DASH_CLOSE:
                    isTimeOut = false;
                    autoPauseFlag = 0;
                    setViewByMode(false);
                    isDashClose = true;
                    receiveFlag = 0;
                    isPowerOn = true;
                    if (isShowBF) {
                        isShowBF = false;
                        writeMessage("AT+PIO21".getBytes());
                    } else {
                        writeMessage("AT+PIO20".getBytes());
                    }
                    break;
                // Pauses as if the user had tapped pause: the end button reads continue, and the
                // AT+PIO20 reply with isPauseAction set stops the chronometer and arms the
                // 5-minute end timer.
                case AUTO_PAUSE:
                    isSportInPause = true;
                    endTextView.setText(R.string.jixu);
                    isPauseAction = true;
                    writeMessage("AT+PIO20".getBytes());
                    break;
                // Seven-byte frames carry the same status byte as EXTRA_OPEN plus a key byte in
                // data[3]. The same status handling runs first, but without the first-frame level
                // send.
                case KEY_DOWN: {
                    byte[] data = ((byte[]) msg.obj);
                    int a = data[2];
                    int ad = a & 0x0f;
                    pas = ad > maxPas ? maxPas : ad;
                    setPas();
                    String hexString = CustomUtil.byteToString(data[2]);
                    long uintHexValue = Long.parseLong(hexString, 16);
                    String bsString = Long.toBinaryString(uintHexValue);
                    String actString = MathUtil.intTo8Bin(bsString);
                    byte[] bs = actString.getBytes();
                    if (bs[0] == '1') {
                        BluetoothData.getInstance().Datainput[2] = 1;
                        setLight();
                    } else {
                        BluetoothData.getInstance().Datainput[2] = 0;
                        setLight();
                    }
                    if (bs[1] == '1') {
                        isWalkMode = true;
                        setWalkModeButton(false);
                        walkLayout.setEnabled(false);
                        BluetoothData.getInstance().Datainput[3] = 1;
                    } else {
                        isWalkMode = false;
                        setWalkModeButton(true);
                        walkLayout.setEnabled(true);
                        BluetoothData.getInstance().Datainput[3] = 0;
                    }

                    if (bs[2] == '1') {
                        if (!isPowerOn) {
                            isShowDataMode = false;
                            isPowerOn = true;
                            isMDOpen = true;
                            initDataByMiniDisplay();
                        }
                    } else {
                        if (isPowerOn) {
                            isEndAction = true;
                            isPauseAction = false;
                            writeMessage("AT+PIO20".getBytes());
                        }
                    }
                    // The key byte is read like the status byte. Only the first set flag from
                    // index 3 onward is logged; none of them triggers an action.
                    byte[] data1 = ((byte[]) msg.obj);
                    String keyHexString = CustomUtil.byteToString(data1[3]);
                    long keyHexValue = Long.parseLong(keyHexString, 16);
                    String keyString = Long.toBinaryString(keyHexValue);
                    String keyResultString = MathUtil.intTo8Bin(keyString);
                    byte[] keyBytes = keyResultString.getBytes();
                    if (keyBytes[3] == '1') {
                        LogUtil.e(">>>>>>>>>上");
                    } else if (keyBytes[4] == '1') {
                        LogUtil.e(">>>>>>>>>下");
                    } else if (keyBytes[5] == '1') {
                        LogUtil.e(">>>>>>>>>左");
                    } else if (keyBytes[6] == '1') {
                        LogUtil.e(">>>>>>>>>右");
                    } else if (keyBytes[7] == '1') {
                        LogUtil.e(">>>>>>>>>确认");
                    }

                    break;
                }
            }
        }
    };

    /**
     * Posted 5 minutes after a pause is confirmed and removed when the ride resumes or the screen
     * is destroyed. If the ride is still paused, it ends it, and isTimeOut makes endAction open
     * the end dialog.
     */
    private Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            if (isSportInPause) {
                isTimeOut = true;
                isEndAction = true;
                endAction();
            }
        }
    };

    /**
     * Points of the imported route, in order; drawn by daoru and used by the route searches.
     */
    private List<LatLng> list = new ArrayList<>();
    /**
     * Kept so onDestroy can remove this same listener from LocationManager.
     */
    private LocationListener gpsListener;

    /**
     * Google-map version of the location setup: GPS updates every 3 s or every 1 m, with the same
     * track and slope logic as the AMap listener, plus camera follow and a position marker. If
     * either location permission is missing it returns after a toast, and no fixes arrive.
     */
    private void getLocationByGMap() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //获取GPS状态
        boolean enable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enable) {
            ToastUtil.showShort(this, R.string.please_open_gps);
        }

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showShort(this, "Require LOCATION Permission");
            return;
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000L, 1f, gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                try {
                    // A latitude of exactly 0 is treated as no fix. The first real fix starts the
                    // ride chronometer if no frame has started it yet.
                    if (location != null && location.getLatitude() != 0) {
                        if (!hasStartCounter) {
                            startCounter();
                        }
                        // Shifted before the accuracy filter, as in the AMap listener.
                        gLastLocation = gCurrentLocation;
                        gCurrentLocation = location;
                        if (googleMap != null) {
                            CameraUpdate update = CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng
                                    (location.getLatitude(), location.getLongitude()));
                            googleMap.moveCamera(update);
                            // One marker is created on the first fix and moved on each later fix.
                            if (marker == null) {
                                marker = googleMap.addMarker(new MarkerOptions()
                                        .icon(BitmapDescriptorFactory
                                                .fromResource(R.mipmap.dd))
                                        .position(new com.google.android.gms.maps.model
                                                .LatLng(location.getLatitude(), location.getLongitude())));
                            } else {
                                marker.setPosition(new com.google.android.gms.maps.model
                                        .LatLng(location.getLatitude(), location.getLongitude()));
                            }
                        }
                        if (trackList == null) {
                            trackList = new ArrayList<>();
                        }
                        if (location.getAccuracy() > 20f) {
                            return;
                        }
                        if (!isSportInPause) {

                            HistoryPoint point = new HistoryPoint(location.getLatitude(),
                                    location.getLongitude(),
                                    mileage, (int) location.getAltitude(), location.getSpeed());
                            trackList.add(point);
                            if (gLastLocation != null) {
                                if (location.getAltitude() > maxElevation) {
                                    maxElevation = location.getAltitude();
                                }
                                if (minElevation == -1000) {
                                    minElevation = location.getAltitude();
                                } else {
                                    if (location.getAltitude() < minElevation) {
                                        minElevation = location.getAltitude();
                                    }
                                }
                                double calculateDistance = LocationUtil.calculateDistance(
                                        gLastLocation.getLatitude(), gLastLocation.getLongitude(),
                                        location.getLatitude(), location.getLongitude(),
                                        Math.abs(gLastLocation.getAltitude() - location.getAltitude()));
                                if (location.getAltitude() > gLastLocation.getAltitude()) {
                                    upSlopeFlag++;
                                    if (upSlopeFlag > 3) {
                                        downSlopeFlag = 0;
                                    }
                                } else if (location.getAltitude() < gLastLocation.getAltitude()) {
                                    downSlopeFlag++;
                                    if (downSlopeFlag > 3) {
                                        upSlopeFlag = 0;
                                    }
                                } else {
                                    downSlopeFlag = 0;
                                    upSlopeFlag = 0;
                                }
                                if ((location.getAltitude() > gLastLocation.getAltitude()) &&
                                        upSlopeFlag > 3) {
                                    upslopeDistance += calculateDistance;
                                    upSlopeSpeedTotal += location.getSpeed() * 3.6;
                                    upSlopeSpeedCount++;
                                    upslopeSpeed = upSlopeSpeedTotal / upSlopeSpeedCount;

                                } else if (location.getAltitude() < gLastLocation.getAltitude() &&
                                        downSlopeFlag > 3) {
                                    downslopeDistance += calculateDistance;
                                    downSlopeSpeedTotal += location.getSpeed() * 3.6;
                                    downSlopeSpeedCount++;
                                    downslopeSpeed = downSlopeSpeedTotal / downSlopeSpeedCount;
                                } else {
                                    flatslopeDistance += calculateDistance;
                                    flatSlopeSpeedTotal += location.getSpeed() * 3.6;
                                    flatSlopeSpeedCount++;
                                    flatslopeSpeed = flatSlopeSpeedTotal / flatSlopeSpeedCount;
                                }
                                haiba.setText(String.valueOf((int) location.getAltitude()));
                                mapHaiba.setText(String.valueOf((int) location.getAltitude()));
                                // Follows the rider after each measured pair and adds the new
                                // segment to the map's ride line.
                                if (gLastLocation != null
                                        && gLastLocation != gCurrentLocation) {
                                    CameraUpdate update = CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model
                                            .LatLng(gCurrentLocation.getLatitude(), gCurrentLocation.getLongitude()));
                                    googleMap.moveCamera(update);
                                    // isFirst is also cleared by the voltage handshake and
                                    // EXTRA_OPEN, so this one-time zoom happens only if neither
                                    // has run yet.
                                    if (googleMap != null && isFirst) {
                                        CameraUpdate update2 = CameraUpdateFactory.zoomTo(16);
                                        googleMap.animateCamera(update2);
                                        isFirst = false;
                                    }
                                    com.google.android.gms.maps.model.PolylineOptions polylineOptions =
                                            new com.google.android.gms.maps.model.PolylineOptions().add(
                                                    new com.google.android.gms.maps.model.LatLng(gLastLocation.getLatitude(),
                                                            gLastLocation.getLongitude()),
                                                    new com.google.android.gms.maps.model.LatLng(gCurrentLocation.getLatitude(),
                                                            gCurrentLocation.getLongitude()));
                                    polylineOptions.color(getResources().getColor(R.color.text_orange));
                                    googleMap.addPolyline(polylineOptions);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from a fix is logged and that fix is dropped; later fixes are
                    // still handled.
                    LogUtil.e(e.getMessage());
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        });
    }

    /**
     * Inflates the two pager pages, binds their views and click handlers, and creates whichever
     * map mapType selects (0 for Google, otherwise AMap). It reads savedInstanceState, so onCreate
     * must store that field before calling it.
     */
    private void setWidgets() {
        View data_layout = LayoutInflater.from(this).inflate(R.layout.ble_sport_data_view, null);
        View map_layout = LayoutInflater.from(this).inflate(R.layout.ble_sport_map_view, null);
        AutoUtils.autoTextSize(map_layout);
        List<View> mListViews = new ArrayList<>();
        mListViews.add(data_layout);
        mListViews.add(map_layout);
        pvSport.setAdapter(new MyPagerAdapter(mListViews));
        pvSport.setCurrentItem(0);
        haiba = ButterKnife.findById(data_layout, R.id.tv_haiba);
        compassView = ButterKnife.findById(data_layout, R.id.iv_compass);
        sportDashBoardView = ButterKnife.findById(data_layout, R.id.dash);
        // Dial range is 0 to 800; setViewData feeds it the power value.
        sportDashBoardView.setMaxValues(800);
        sportDashBoardView.setCurrentValues(0f);
        batteryProgressView = ButterKnife.findById(data_layout, R.id.pv_battery);
        batteryProgressView.setValue(0);
        batteryPercent = ButterKnife.findById(data_layout, R.id.tv_battery_percent);
        batteryDistance = ButterKnife.findById(data_layout, R.id.tv_battery_distance);
        errorImg = ButterKnife.findById(data_layout, R.id.iv_error_icon);
        errorText = ButterKnife.findById(data_layout, R.id.iv_error_text);
        speedBig = ButterKnife.findById(data_layout, R.id.tv_speed_big);
        speedSmall = ButterKnife.findById(data_layout, R.id.tv_speed_small);
        speedBig.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bl.otf"));
        speedSmall.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bl.otf"));
        speedUnit = ButterKnife.findById(data_layout, R.id.tv_speed_unit);
        pasTextView = ButterKnife.findById(data_layout, R.id.tv_pas);
        pasTxt = ButterKnife.findById(data_layout, R.id.tv_pas_text);
        pasTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/pas.otf"));
        pasTxt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/pas.otf"));
        pasJia = ButterKnife.findById(data_layout, R.id.pas_jia);
        pasJia.setOnClickListener(this);
        pasJian = ButterKnife.findById(data_layout, R.id.pas_jian);
        pasJian.setOnClickListener(this);
        licheng = ButterKnife.findById(data_layout, R.id.tv_qixinglicheng_value);
        lichengUnit = ButterKnife.findById(data_layout, R.id.tv_qixinglicheng_unit);
        jisu = ButterKnife.findById(data_layout, R.id.tv_jisu_value);
        jisuUnit = ButterKnife.findById(data_layout, R.id.tv_jisu_unit);
        dadengLayout = ButterKnife.findById(data_layout, R.id.ll_light);
        dadengLayout.setOnClickListener(this);
        dadeng = ButterKnife.findById(data_layout, R.id.iv_light);
        xingnengLayout = ButterKnife.findById(data_layout, R.id.ll_xingneng);
        xingnengLayout.setOnClickListener(this);
        endLayout = ButterKnife.findById(data_layout, R.id.ll_sport_end);
        endLayout.setOnClickListener(this);
        lushuLayout = ButterKnife.findById(data_layout, R.id.ll_import_routebook);
        lushuLayout.setOnClickListener(this);
        walkLayout = ButterKnife.findById(data_layout, R.id.ll_tuixing);
        // The walk area uses a touch listener rather than a click, so it can act on both press and
        // release.
        walkLayout.setOnTouchListener(new ManTouchEvent());
        jishiqi = ButterKnife.findById(data_layout, R.id.jishiqi);
        endTextView = ButterKnife.findById(data_layout, R.id.tv_end_text);
        ((ImageView) map_layout.findViewById(R.id.iv_daorulushu)).setOnClickListener(this);
        mapLichengUnit = ButterKnife.findById(map_layout, R.id.map_licheng_unit);
        mapLicheng = ButterKnife.findById(map_layout, R.id.map_licheng);
        mapSpeedUnit = ButterKnife.findById(map_layout, R.id.map_speed_unit);
        mapSpeed = ButterKnife.findById(map_layout, R.id.map_speed);
        mapMaxSpeed = ButterKnife.findById(map_layout, R.id.map_max_speed);
        mapTime = ButterKnife.findById(map_layout, R.id.map_time);
        mapHaiba = ButterKnife.findById(map_layout, R.id.map_haiba);
        mapDingwei = ButterKnife.findById(map_layout, R.id.iv_dingwei);
        mapDingwei.setOnClickListener(this);
        map = (com.amap.api.maps.MapView) map_layout.findViewById(R.id.map);
        googleMapView = (MapView) map_layout.findViewById(R.id.googleMapView);
        // A MapView must get the saved state in onCreate and have the later lifecycle calls
        // forwarded; onResume, onPause and onDestroy do this for the chosen map only.
        if (StaticValueUtils.mapType == 0) {
            googleMapView.setVisibility(View.VISIBLE);
            map.setVisibility(View.GONE);
            googleMapView.onCreate(savedInstanceState);
            initGoogleMap();
        } else {
            googleMapView.setVisibility(View.GONE);
            map.setVisibility(View.VISIBLE);
            map.onCreate(savedInstanceState);
            initMap();
        }
    }

    /**
     * The map arrives asynchronously. googleMap stays null until then, and a route passed in the
     * intent (daohang plus a model JSON) is drawn only once the map is ready.
     */
    private void initGoogleMap() {
        googleMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap1) {
                googleMap = googleMap1;
                googleMap1.getUiSettings().setMyLocationButtonEnabled(false);
                CameraUpdate update = CameraUpdateFactory.zoomTo(16);
                googleMap1.animateCamera(update);
                // After the tiles load, the camera centres on the latest fix if one has already
                // arrived.
                googleMap1.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        if (gCurrentLocation != null) {
                            CameraUpdate update = CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(gCurrentLocation.getLatitude(), gCurrentLocation.getLongitude()));
                            googleMap.moveCamera(update);
                            CameraUpdate update2 = CameraUpdateFactory.zoomTo(16);
                            googleMap.animateCamera(update2);
                        }
                    }
                });
                //daohang
                boolean daohang = getIntent().getBooleanExtra("daohang", false);
                // The intent's model is a JSON route entry whose track string goes to daoru
                // unchanged.
                if (daohang) {
                    LushuListResponse.LushuModel model = new Gson().fromJson(
                            getIntent().getStringExtra("model"), LushuListResponse.LushuModel.class);
                    String track = model.getTrack();
                    daoru(track);
                }
            }
        });
    }

    /**
     * Shared by two flows: it marks the first voltage reading of the handshake and the first
     * Google zoom, and whichever flow runs first clears it.
     */
    private boolean isFirst = true;
    private LightSensorManager lightSensorManager;
    private RouteSearch mRouteSearch;
    private DrivingRouteOverlay drivingRouteOverlay;

    /**
     * Sets AMap up only once. Unlike Google, the map is available right away, so an intent route
     * is drawn immediately.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = map.getMap();
            setUpMap();
            if (getIntent().getBooleanExtra("daohang", false)) {
                daoru(new Gson().fromJson(getIntent().getStringExtra("model"), LushuListResponse.LushuModel.class).getTrack());
            }
        }
    }

    /**
     * Starts the light sensor helper, hides the accuracy circle with a transparent stroke and
     * fill, turns on the location layer with type 3, zooms to 13, and registers this activity for
     * drive-route results.
     */
    private void setUpMap() {
        lightSensorManager = new LightSensorManager(aMap);
        lightSensorManager.start(this);

        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        aMap.setMyLocationStyle(myLocationStyle.myLocationType(3));

        com.amap.api.maps.UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);

        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        com.amap.api.maps.CameraUpdate cameraUpdate = com.amap.api.maps.CameraUpdateFactory.zoomTo(13);
        aMap.moveCamera(cameraUpdate);
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
    }

    /**
     * Handles the return from the login screen. For REQUEST_CODE, started by the end dialog, a
     * logged-in user gets the ride uploaded if it reached 1 distance unit and 120 s; otherwise the
     * screen closes. REQUEST_CODE2 saves the track as a route under the same login check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE) {
            if (CustomUtil.isNotBlank(HttpMethods.TOKEN) && StaticValueUtils.isLogin) {
                if (mileage < 1 || duration < 2 * 60) {
                    ToastUtil.showShort(this, R.string.no_save_track);
                    if (stopDialog != null) {
                        stopDialog.dismiss();
                    }
                    finish();
                    StaticValueUtils.tabIndex = 0;
                } else {
                    doRequest();
                }
            } else {
                if (stopDialog != null) {
                    stopDialog.dismiss();
                }
                finish();
            }
        } else if (requestCode == REQUEST_CODE2) {
            if (CustomUtil.isNotBlank(HttpMethods.TOKEN) && StaticValueUtils.isLogin) {
                if (trackList == null || mileage < 1) {
                    ToastUtil.showShort(this, R.string.no_save_track);
                } else {
                    saveToLushu();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before setWidgets, which passes it to the MapView's onCreate.
        this.savedInstanceState = savedInstanceState;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_sport_ble);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        ButterKnife.bind(this);
        setWidgets();
        if (StaticValueUtils.mapType == 0) {
            getLocationByGMap();
        } else {
            getLocationByAMap();
        }

        device = ClientManager.getmDevice();
        if (device != null) {
            maxPas = BluetoothData.settingValue.getTotalPasLevels();
            pas = BluetoothData.settingValue.getPasLevels();
            // A stored level above the level count is clamped: level 7 with 5 levels becomes 5.
            if (pas > maxPas) {
                pas = maxPas;
            }
            setPas();
            BluetoothData.getInstance().initInput();
            // Devices whose name contains "-MD-" are forced to protocol type 0.
            if (device.getName().contains("-MD-")) {
                BluetoothData.settingValue.setControllerProtocolType(0);
                isMD = true;
            } else {
                isMD = false;
            }
            // Registers the status listener and the notification callback for the device already
            // connected before this screen opened.
            ClientManager.getClient().registerConnectStatusListener(device.getMac(),
                    mConnectStatusListener);
            ClientManager.getClient().notify(device.getMac(),
                    ClientManager.getmService().getUUID(),
                    ClientManager.getmCharacter().getUuid(), mNotifyRsp);
            // Mini-display devices get AT+PIO21 at once. Other devices first get AT+ADC4?, whose
            // first reply chooses between a normal start and data-display mode.
            if (isMD) {
                isFirst = false;
                writeMessage("AT+PIO21".getBytes());
            } else {
                isFirst = true;
                writeMessage("AT+ADC4?".getBytes());
            }
        } else {
            setErrorMessage(2);
        }
    }

    private Bundle savedInstanceState;

    /**
     * Builds a new SettingValue from the Record array and replaces the shared one. Settings
     * missing from the file therefore take a new SettingValue's values, not the previous ones.
     * Each entry maps its ID to a setter, and unknown IDs are skipped.
     */
    private void setValue(JSONArray json) throws JSONException {
        SettingValue value = new SettingValue();
        JSONObject set;
        LinkedHashMap<Integer, Integer> levelLimitHashMap = new LinkedHashMap<>();
        for (int i = 0; i < json.length(); i++) {
            set = json.getJSONObject(i);
            // Both fields are strings in the file. A non-number throws before the assignment at
            // the end, so the shared settings stay untouched.
            int CData = Integer.valueOf(set.getString("CData"));
            int ID = Integer.valueOf(set.getString("ID"));
            switch (ID) {
                case 0:
                    value.setControllerProtocolType(CData);
                    break;
                case 1:
                    value.setPasLevels(CData);
                    break;
                case 2:
                    value.setLightStatus(CData);
                    break;
                case 3:
                    value.setWalkMode(CData);
                    break;
                case 4:
                    value.setUnit(CData);
                    break;
                case 5:
                    value.setWheelDiameter(CData);
                    break;
                case 6:
                    value.setSpeedLimit(CData);
                    break;
                case 7:
                    value.setSpeedSensorMagnets(CData);
                    break;
                case 8:
                    // Integer division: a CData of 155 gives a current limit of 15. IDs 10 and 11
                    // divide as floats, so 420 gives 42.0.
                    value.setCurrentLimit(CData / 10);
                    break;
                case 9:
                    value.setStartupAcceleration(CData);
                    break;
                case 10:
                    value.setBatteryVoltage100((float) CData / 10);
                    break;
                case 11:
                    value.setBatteryVoltage0((float) CData / 10);
                    break;
                case 12:
                    // IDs 12 to 20 fill level limits 1 to 9 in order; ID 14 with CData 30 stores
                    // level 3 as 30.
                    levelLimitHashMap.put(1, CData);
                    break;
                case 13:
                    levelLimitHashMap.put(2, CData);
                    break;
                case 14:
                    levelLimitHashMap.put(3, CData);
                    break;
                case 15:
                    levelLimitHashMap.put(4, CData);
                    break;
                case 16:
                    levelLimitHashMap.put(5, CData);
                    break;
                case 17:
                    levelLimitHashMap.put(6, CData);
                    break;
                case 18:
                    levelLimitHashMap.put(7, CData);
                    break;
                case 19:
                    levelLimitHashMap.put(8, CData);
                    break;
                case 20:
                    levelLimitHashMap.put(9, CData);
                    break;
                case 21:
                    value.setPedalSensorMagnets(CData);
                    break;
                case 22:
                    value.setPedalPulseDutyCycle(CData);
                    break;
                case 23:
                    value.setStartAfterMagnets(CData);
                    break;
                case 24:
                    value.setThrottleLimitedByPASLevels(CData);
                    break;
                case 25:
                    value.setThrottleMaxSpeed(CData);
                    break;
                case 33:
                    value.setBatteryCapacity(CData / 10);
                    break;
                case 34:
                    value.setTotalPasLevels(CData);
                    break;
            }
        }
        value.setLevelLimitHashMap(levelLimitHashMap);
        BluetoothData.settingValue = value;
    }

    /**
     * Reconnects to MAC with up to 3 attempts of 15 s each and service discovery with up to 3
     * attempts of 10 s each. The status listener is registered again first, so this connection's
     * events reach it.
     */
    private void connectDevice(String MAC) {
        ClientManager.getClient().registerConnectStatusListener(MAC, mConnectStatusListener);
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(15000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(10000)
                .build();
        ClientManager.getClient().connect(MAC, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                // Looks for the notify characteristic inside the expected service, stores service,
                // characteristic and device in ClientManager, and subscribes mNotifyRsp on the new
                // connection.
                if (code == Constants.REQUEST_SUCCESS && data != null) {
                    List<BleGattService> list = data.getServices();

                    for (BleGattService service : list) {
                        if (service.getUUID().equals(Constant.UUID_SERVICE)) {
                            List<BleGattCharacter> list_char = service.getCharacters();
                            for (BleGattCharacter character : list_char) {
                                if (character.getUuid().equals(Constant.UUID_NOTIFY)) {
                                    ClientManager.setmService(service);
                                    ClientManager.setmCharacter(character);
                                    ClientManager.setmDevice(device);
                                    ClientManager.getClient().notify(device.getMac(),
                                            ClientManager.getmService().getUUID(),
                                            ClientManager.getmCharacter().getUuid(),
                                            mNotifyRsp);
                                }
                            }
                        }
                    }

                } else {
                    // On failure only a toast is shown; no further attempt starts here.
                    ToastUtil.showShort(getApplicationContext(), R.string.connect_fail);
                }
            }
        });
    }

    /**
     * Sends a command without waiting for a response. receiveFlag drops on every call, even when
     * no device is stored, which keeps onNotify's frame count relative to the commands issued.
     */
    private void writeMessage(byte[] bytes) {
        LogUtil.i("WRITE----" + CustomUtil.bytetoString(bytes));
        receiveFlag--;
        if (ClientManager.getmDevice() != null) {
            ClientManager.getClient().writeNoRsp(device.getMac(),
                    ClientManager.getmService().getUUID(),
                    ClientManager.getmCharacter().getUuid(), bytes, mWriteRsp);
        }
    }

    /**
     * Hex-string version; the same receiveFlag rule applies.
     */
    private void writeMessage(String hexString) {
        LogUtil.i("WRITE----" + hexString);
        receiveFlag--;
        if (ClientManager.getmDevice() != null) {
            ClientManager.getClient().writeNoRsp(device.getMac(),
                    ClientManager.getmService().getUUID(),
                    ClientManager.getmCharacter().getUuid(),
                    CustomUtil.HexString2Bytes(hexString), mWriteRsp);
        }
    }

    private SensorManager sensorManager;
    /**
     * Compass. The needle turns opposite to the azimuth in values[0], and only for changes above 2
     * degrees, so small jitter does not restart the animation. Example: previous rotation -90,
     * reading 95: the new rotation -95 differs by 5, so a 200 ms turn from -90 to -95 runs.
     */
    private SensorEventListener listener = new SensorEventListener() {
        private float lastRotateDegree;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                int degree = (int) event.values[0];
                if (Math.abs(-degree - lastRotateDegree) > 2) {
                    float rotateDegree = -degree;
                    RotateAnimation ra = new RotateAnimation(lastRotateDegree,
                            rotateDegree, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setDuration(200);

                    // Keeps the view at its final angle after the animation; the next turn then
                    // starts from lastRotateDegree.
                    ra.setFillAfter(true);

                    compassView.startAnimation(ra);
                    lastRotateDegree = rotateDegree;
                }
            }
        }


        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Runs 2 s after the walk area is pressed. If it is still held (isRelease is false), it
     * vibrates, turns walk mode on and locks the other controls. The poll loops then send
     * Datainput[3] = 1.
     */
    private Runnable longRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRelease) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomUtil.showVibrator(SportBleActivity.this);
                        isWalkMode = true;
                        setWalkModeButton(false);
                        BluetoothData.getInstance().Datainput[3] = 1;
                    }
                });
            }
        }
    };

    /**
     * Walk mode lasts only while the area is held. Pressing arms the 2 s timer; releasing or
     * cancelling removes it and ends walk mode with a vibration.
     */
    private class ManTouchEvent implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtil.i("ACTION_DOWN");
                    if (!isWalkMode) {
                        touchFlag = 0;
                        isRelease = false;
                        // A press while already walking does not re-arm the timer.
                        handler.postDelayed(longRunnable, 2000);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchFlag = -1;
                    handler.removeCallbacks(longRunnable);
                    if (isWalkMode) {
                        isRelease = true;
                        CustomUtil.showVibrator(SportBleActivity.this);
                        BluetoothData.getInstance().Datainput[3] = 0;
                        isWalkMode = false;
                        setWalkModeButton(true);

                    }
                    break;
            }

            // Consuming every event keeps the up and cancel events coming to this listener.
            return true;
        }
    }

    /**
     * False only between a press and its release; longRunnable reads it to tell a hold from a tap.
     */
    private boolean isRelease = true;

    /**
     * isShowBF is set when a short type-4 frame arrives in data-display mode, and DASH_CLOSE then
     * sends AT+PIO21 directly.
     */
    private boolean isShowBF = false;
    /**
     * Bytes of type-4 frames gathered across notifications until six are present.
     */
    private List<Byte> BFList = new ArrayList<Byte>();

    /**
     * Parses one frame. Text replies drive the session: OK+PIO2:1, OK+PIO2:0, voltage readings
     * from OK+ADC4, and the OK+Get, OK+Set and OK+RESET steps of the baud sequence. Anything else
     * is a binary frame: mini-display status and key frames, then, once powered on, type-4 byte
     * streams, BMS battery frames and controller data frames. Each ends in a DATA_OK or BATTERY_OK
     * message.
     */
    private void doWithResult(byte[] value) {

        String result = CustomUtil.bytetoString(value);
        if (result.equals("OK+PIO2:1")) {
            // For mini displays this reply is the start of a session: counters reset and the
            // voltage is queried.
            if (isMD) {
                receiveFlag = 0;
                isPowerOn = true;
                isShowDataMode = false;
                writeMessage("AT+ADC4?".getBytes());
                isFirst = false;
            }
            // If no BMS has answered yet, both BMS requests go out five times, 200 ms apart; a
            // reply sets isSupportBMS or isSupportUARTBMS in the branches below. The sleeps hold
            // this thread for about a second.
            for (int i = 0; i < 5; i++) {
                if (!isSupportUARTBMS && !isSupportBMS) {
                    byte[] sendBytes = CustomUtil.HexString2Bytes("4616010d046e");
                    writeMessage(sendBytes);

                    byte[] sendBytes1 = CustomUtil.HexString2Bytes("3a160d010b2f000d0a");
                    writeMessage(sendBytes1);
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                    }
                }
            }
            // Opens the 5 s window during which setErrorMessage ignores code 5.
            lowPowerFlag = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lowPowerFlag = true;
                }
            }, 5000);
            setScreen(true);
            setViewByMode(isShowDataMode);
            if (isDashClose) {
                isDashClose = false;
            }
            // Polling starts at once for mini displays or after a finished baud reset. Otherwise
            // the baud rate is queried first, and the OK+Get reply continues the sequence.
            if (isMD || reset_ok) {
                stopProgress();
                getBluetoothData();
            } else {
                showProgress();
                byte[] bytes = "AT+BAUD?".getBytes();
                writeMessage(bytes);
            }

        } else if (result.equals("OK+PIO2:0")) {
            // Inside a protocol switch, this reply is the step before sending AT+PIO21. Otherwise
            // the flags decide what it means, checked in this order: restart after data-display
            // mode, end of ride, pause.
            if (isChangeControllerType) {
                isChangeControllerType = false;
                writeMessage("AT+PIO21".getBytes());
            } else {
                if (isDashClose) {
                    writeMessage("AT+PIO21".getBytes());
                } else if (isEndAction) {
                    endAction();
                } else if (isPauseAction) {
                    // rangeTime keeps the elapsed ride time so resuming can rebuild the
                    // chronometer base. The end timer fires 300000 ms, or 5 minutes, later.
                    handler.postDelayed(endRunnable, 300000);
                    rangeTime = SystemClock.elapsedRealtime() - jishiqi.getBase();
                    jishiqi.stop();
                }
            }
        } else if (result.contains("OK+ADC4:")) {
            // The first reading after start decides the mode. 0.5 or less, such as OK+ADC4:0.3,
            // starts normal control with AT+PIO21. Above 0.5 the app enters data-display mode
            // without sending it. Later readings only update the voltage data.
            double tempDouble = Double.valueOf(result.replace("OK+ADC4:", ""));
            if (isFirst) {
                isFirst = false;
                BluetoothData.getInstance().voltageData(result, isMD);
                if (tempDouble <= 0.5) {
                    receiveFlag = 0;
                    isPowerOn = true;
                    writeMessage("AT+PIO21".getBytes());
                    isShowDataMode = false;
                } else {
                    receiveFlag = 0;
                    isPowerOn = true;
                    isDashClose = false;
                    isShowDataMode = true;
                    initShowModeData();
                }
            } else {
                BluetoothData.getInstance().voltageData(result, isMD);
            }
        } else if (result.contains("OK+Get:")) {
            // A reported value of 7 selects protocol type 4 and starts polling. Any other value
            // also starts polling, unless type 4 is already selected; then AT+BAUD7 is sent, and
            // the OK+Set reply leads to AT+RESET.
            int type = Integer.valueOf(result.replace("OK+Get:", ""));
            if (type == 7) {
                BluetoothData.settingValue.setControllerProtocolType(4);
                BluetoothData.getInstance().Datainput[0] = 4;
                stopProgress();
                getBluetoothData();
                reset_ok = true;
            } else {
                if (BluetoothData.settingValue.getControllerProtocolType() == 4) {
                    writeMessage("AT+BAUD7".getBytes());
                } else {
                    stopProgress();
                    getBluetoothData();
                    reset_ok = true;
                }
            }
        } else if (result.contains("OK+Set:")) {
            // isNeedChangeBaud is cleared so that a later connect in the same switch sends
            // AT+PIO20 instead of another baud command.
            writeMessage("AT+RESET".getBytes());
            isNeedChangeBaud = false;
        } else if (result.contains("OK+RESET")) {
            // Lets the next OK+PIO2:1 start polling without another baud query.
            reset_ok = true;
        } else {
            String hString = CustomUtil.byte2hex(value);
            LogUtil.i("Receive---" + hString);
            // A six-byte frame that begins 3a73, ends 0d0a and has the XOR of the first three
            // bytes in its fourth goes to EXTRA_OPEN. The seven-byte form, with the XOR in the
            // fifth byte, goes to KEY_DOWN. Both are handled before the isPowerOn check.
            if (value.length == 6 && hString.startsWith("3a73") && hString.endsWith("0d0a")
                    && value[3] == (value[0] ^ value[1] ^ value[2])) {
                Message msg = new Message();
                msg.obj = value;
                msg.what = EXTRA_OPEN;
                handler.sendMessage(msg);
            } else if ((value.length == 7) && hString.startsWith("3a73") && hString.endsWith("0d0a")
                    && value[4] == (value[0] ^ value[1] ^ value[2] ^ value[3])) {
                Message msg = new Message();
                msg.obj = value;
                msg.what = KEY_DOWN;
                handler.sendMessage(msg);
            } else if (isPowerOn) {
                // In data-display mode every frame starts a 3 s check. Each check compares against
                // the latest arrival time, so only the check for the last frame in a 3 s silence
                // ends the mode through DASH_CLOSE.
                if (isShowDataMode) {
                    lastReceiveTime = System.currentTimeMillis();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (System.currentTimeMillis() - lastReceiveTime >= 3000) {
                                isShowDataMode = false;
                                handler.sendEmptyMessage(DASH_CLOSE);
                            }
                        }
                    }, 3000);
                }
                // Short frames (hex length 2 or 6) belong to protocol type 4. In data-display mode
                // they only zero speed, power and error and set isShowBF; otherwise their bytes
                // are collected six at a time.
                if (hString.length() == 2 || hString.length() == 6) {
                    if (isShowDataMode) {
                        isShowBF = true;
                        speed = 0;
                        power = 0;
                        errorCode = 0;
                        setViewData();
                    } else {
                        for (int i = 0; i < value.length; i++) {
                            // Bytes beyond the sixth are discarded, not carried into the next
                            // frame.
                            if (BFList.size() < 6) {
                                BFList.add(BFList.size(), value[i]);
                            }
                        }
                        if (BFList.size() == 6) {
                            byte[] result_byte = MathUtil.listToByte(BFList);
                            int[] receive_value = CustomUtil.hexByte2byte(result_byte);
                            // Three checks on the six values. Value 0 must be 1 to 31, values 1
                            // and 2 must match, and value 5 must equal values 3 + 4 + 32. On
                            // failure one byte is removed, so the next notification can complete a
                            // realigned frame. Example: 5, 9, 9, 10, 20, 62 passes, because 10 +
                            // 20 + 32 = 62.
                            if (!(receive_value[0] >= 1 && receive_value[0] < 32)) {
                                BFList.remove(0);
                                return;
                            } else if (receive_value[1] != receive_value[2]) {
                                BFList.remove(1);
                                return;
                            } else if (receive_value[5] != (receive_value[4] + receive_value[3] + 32)) {
                                BFList.remove(3);
                                return;
                            }
                            // A valid frame confirms the protocol type: switching stops, both
                            // silence counters restart, and the chronometer starts on the first
                            // such frame.
                            controllerTypeOk = true;
                            stopProgress();
                            switchTypeFlag = 0;
                            if (!hasStartCounter) {
                                startCounter();
                            }
                            notReceiveTime = 0;
                            dataTotalNum++;
                            BluetoothData.getInstance().setReceivedString(MathUtil.listToByte(BFList));
                            BFList.clear();
                            // mainLoop gets dataTotalNum × 500 and the previous speed × 10. The
                            // 4th frame after a speed of 12.5 passes 2000 and 125. DataOut is read
                            // right after.
                            BluetoothData.getInstance().mainLoop(dataTotalNum * 500, (int) (speed * 10));
                            final int[] DataOut = BluetoothData.getInstance().DataOut;
                            power = DataOut[2];
                            if (!isSupportBMS && !isSupportUARTBMS) {
                                battery = DataOut[3];
                            }
                            distance_empty = DataOut[4];
                            // Zero speed marks the range as unknown (-1).
                            if (DataOut[0] == 0) {
                                distance_empty = -1;
                            }
                            // Feeds the auto-pause count that DATA_OK checks against 600.
                            if (DataOut[9] == 0 && power == 0) {
                                autoPauseFlag++;
                            } else {
                                autoPauseFlag = 0;
                            }
                            speed = DataOut[0] / 10f;
                            errorCode = DataOut[5];
                            maxSpeed = DataOut[7] / 10f;
                            averageSpeed = DataOut[8] / 10f;
                            handler.sendEmptyMessage(DATA_OK);
                        }
                    }

                } else if (hString.length() > 2) {
                    // Ten-byte BMS reply with 0x3a first and 0x0d third. Battery is bytes 5 and 4
                    // joined as one hex number, byte 5 first: 0x00 and 0x55 give "0055", which is
                    // 85.
                    if (value.length == 10 && (value[2] == 0x0d) && (value[0] == 0x3a)) {
                        isSupportBMS = true;
                        String vhighString = CustomUtil.byteToString(value[5]);
                        String vlowString = CustomUtil.byteToString(value[4]);
                        battery = Integer.valueOf(vhighString + vlowString, 16);
                        handler.sendEmptyMessage(BATTERY_OK);
                    } else if (value.length == 10 && value[3] == 0x0d && value[0] == 0x47) {
                        isSupportUARTBMS = true;
                        String vhighString = CustomUtil.byteToString(value[8]);
                        String highString = CustomUtil.byteToString(value[7]);
                        String lowString = CustomUtil.byteToString(value[6]);
                        String vlowString = CustomUtil.byteToString(value[5]);

                        battery = Integer.valueOf(
                                vhighString + highString + lowString + vlowString, 16);
                        handler.sendEmptyMessage(BATTERY_OK);
                    } else {
                        // Remaining frames are counted whether or not they are recognised, and
                        // receiveTime feeds the 500 ms poll's switch test. Recognised shapes are
                        // 13 bytes starting with 0x3a or 0x55, and 8 bytes starting with 0x46 or
                        // 0x53.
                        boolean isNewProtocol;
                        dataTotalNum++;
                        receiveTime++;
                        if (value.length == 13 && value[0] == 0x3a) {
                            notReceiveTime = 0;
                            isNewProtocol = true;
                        } else if (value.length == 8
                                && (value[0] == 0x46 || value[0] == 0x53)) {
                            notReceiveTime = 0;
                            isNewProtocol = true;
                        } else if (value.length == 13 && value[0] == 0x55) {
                            notReceiveTime = 0;
                            isNewProtocol = true;
                        } else {
                            isNewProtocol = false;
                        }
                        if (isNewProtocol) {
                            controllerTypeOk = true;
                            stopProgress();
                            switchTypeFlag = 0;
                            if (!hasStartCounter) {
                                startCounter();
                            }
                            // The bytes take a hex round trip into BluetoothData. passJudgementOn
                            // is skipped while the settings screen has the shared isInSetting flag
                            // set.
                            BluetoothData.getInstance().setReceivedString(
                                    CustomUtil.HexString2Bytes(hString));
                            if (!StaticValueUtils.isInSetting) {
                                BluetoothData.getInstance().passJudgementOn();
                            }
                            // Unlike the type-4 path, speed is passed to mainLoop as 0 here.
                            BluetoothData.getInstance().mainLoop(dataTotalNum * 500, 0);
                            final int[] DataOut = BluetoothData.getInstance().DataOut;
                            power = DataOut[2];
                            if (!isSupportBMS && !isSupportUARTBMS) {
                                battery = DataOut[3];
                            }
                            distance_empty = DataOut[4];
                            if (DataOut[0] == 0) {
                                distance_empty = -1;
                            }
                            if (DataOut[9] == 0 && power == 0) {
                                autoPauseFlag++;
                            } else {
                                autoPauseFlag = 0;
                            }
                            speed = DataOut[0] / 10f;
                            errorCode = DataOut[5];
                            maxSpeed = DataOut[7] / 10f;
                            averageSpeed = DataOut[8] / 10f;
                            handler.sendEmptyMessage(DATA_OK);
                        }
                    }
                }
            }
        }

    }

    /**
     * Starts or restarts polling. A fresh session (not a restart after data-display mode, a
     * reconnect or a pause) zeroes mileage and the frame count and resets BluetoothData. In every
     * case the old timer is cancelled and the counters used by the switch tests start again at 0.
     * Protocol type 4 uses the 83 ms loop; every other type uses the 500 ms loop.
     */
    private void getBluetoothData() {
        if (!isDashClose && !isReconnected && !isPauseAction) {
            mileage = 0;
            dataTotalNum = 0;
            speed = 0f;
            // Posted to the UI thread because this method is also reached from the notification
            // path.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setViewData();
                }
            });
            BluetoothData.getInstance().initInput();
            BluetoothData.getInstance().sendOutData();
            BluetoothData.getInstance().mainLoop(0, 0);
        }
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
        receiveFlag = 0;
        receiveTime = 0;
        notReceiveTime = 0;
        // The loop is chosen from the protocol type stored at this moment; a later switch to or
        // from type 4 comes back here after reconnecting.
        if (BluetoothData.settingValue.getControllerProtocolType() == 4) {
            BFList.clear();
            try {
                getBFDataOfRepeat();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        } else {
            getNormalDataOfRepeat();
        }
    }

    /**
     * Runs every 500 ms on the Timer thread. Tick 0 of each 10-tick cycle (5 s) asks a known BMS
     * for data, then queries the voltage 10 ms later. Ticks 1 to 9 run the protocol check and send
     * the current input frame from sendOutData. Pause and the shared fault and BMS flags skip
     * ticks entirely.
     */
    private void getNormalDataOfRepeat() {
        repeatIndex = 0;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (StaticValueUtils.isInFault || StaticValueUtils.isInBMS || isSportInPause) {
                    return;
                }
                // Tick 0 is the only place a known BMS is polled; until a BMS has answered,
                // nothing is sent to it here.
                if (repeatIndex == 0) {
                    if (isSupportUARTBMS) {
                        byte[] sendBytes = CustomUtil.HexString2Bytes("4616010d046e");
                        writeMessage(sendBytes);
                    } else if (isSupportBMS) {
                        byte[] sendBytes = CustomUtil.HexString2Bytes("3a160d010b2f000d0a");
                        writeMessage(sendBytes);
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            writeMessage("AT+ADC4?".getBytes());
                        }
                    }, 10);
                    repeatIndex++;
                } else {
                    // 判断是否需要切换控制器类型
                    if (receiveTime < 5 && notReceiveTime > 3 && !isMD) {
                        // Reached with fewer than 5 frames since start and more than 3 silent
                        // ticks, on a device that is not a mini display. A recognised frame clears
                        // notReceiveTime.
                        switchControllerType();
                    } else {
                        // Otherwise, silence only shows the data error, and any frame within the
                        // window clears it again.
                        if (notReceiveTime > 3) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setErrorMessage(1);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setErrorMessage(0);
                                }
                            });
                        }
                    }
                    // After a switch to type 4 this loop stops sending and counting; the 83 ms
                    // loop takes over the next time getBluetoothData runs.
                    if (BluetoothData.settingValue.getControllerProtocolType() != 4) {
                        notReceiveTime++;
                        if (StaticValueUtils.isInSetting) {
                            BluetoothData.getInstance().refreshData();
                            if (isShowDataMode) {
                                BluetoothData.getInstance().Setting_Changed = false;
                            }
                        }
                        // Walk mode is written into Datainput[3] before every send, so each frame
                        // carries the current state.
                        if (isWalkMode) {
                            BluetoothData.getInstance().Datainput[3] = 1;
                        } else {
                            BluetoothData.getInstance().Datainput[3] = 0;
                        }
                        byte[] sendBytes = CustomUtil.HexString2Bytes(BluetoothData.getInstance().sendOutData());
                        writeMessage(sendBytes);
                        repeatIndex++;
                        // Ticks run 0, 1, ..., 9, then 0 again, so the BMS and voltage slot comes
                        // every 10 ticks.
                        if (repeatIndex == 10) {
                            repeatIndex = 0;
                        }
                    }
                }
            }
        };
        // Starts at once with no delay, then repeats every 500 ms until cancelled.
        timer.schedule(timerTask, 0, 500);
    }

    /**
     * Set while a protocol switch is reconnecting. The status listener and the OK+PIO2:0 branch
     * use it to run the switch steps instead of the normal start.
     */
    private boolean isChangeControllerType = false;
    private int repeatIndex = 0;
    /**
     * Type-4 loop every 83 ms. Tick 0 of each 60-tick cycle (about 5 s) sends the BMS and voltage
     * requests; other ticks send the input frame unless data-display mode is on. More than 36
     * silent ticks, about 3 s, trigger a protocol switch.
     */
    private void getBFDataOfRepeat() {
        repeatIndex = 0;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (StaticValueUtils.isInFault || StaticValueUtils.isInBMS || isSportInPause) {
                    return;
                }
                if (repeatIndex == 0) {
                    if (isSupportUARTBMS) {
                        byte[] sendBytes = CustomUtil.HexString2Bytes("4616010d046e");
                        writeMessage(sendBytes);
                    } else if (isSupportBMS) {
                        byte[] sendBytes = CustomUtil.HexString2Bytes("3a160d010b2f000d0a");
                        writeMessage(sendBytes);
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            writeMessage("AT+ADC4?".getBytes());
                        }
                    }, 10);
                    repeatIndex++;
                } else {
                    // In data-display mode the silence count, the switch test and all sends stop;
                    // only the 3 s watchdog in doWithResult watches for silence.
                    if (!isShowDataMode) {
                        if (notReceiveTime > 36) {
                            switchControllerType();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setErrorMessage(0);
                                }
                            });
                        }
                        if (BluetoothData.settingValue.getControllerProtocolType() == 4) {
                            notReceiveTime++;
                            if (StaticValueUtils.isInSetting) {
                                BluetoothData.getInstance().refreshData();
                                if (isShowDataMode) {
                                    BluetoothData.getInstance().Setting_Changed = false;
                                }
                            }
                            if (isWalkMode) {
                                BluetoothData.getInstance().Datainput[3] = 1;
                            } else {
                                BluetoothData.getInstance().Datainput[3] = 0;
                            }
                            byte[] sendBytes = CustomUtil.HexString2Bytes(BluetoothData.getInstance().sendOutData());
                            writeMessage(sendBytes);
                        }
                    }
                    repeatIndex++;
                    // 60 ticks of 83 ms make the roughly 5 s BMS and voltage cycle.
                    if (repeatIndex == 60) {
                        repeatIndex = 0;
                    }
                }
            }
        };
        timer.schedule(timerTask, 0, 83);
    }

    /**
     * Ticks since the last recognised frame; reset by every valid frame and by each switch.
     */
    private int notReceiveTime = 0;
    /**
     * Switch attempts since the last valid frame; the 13th call gives up.
     */
    private int switchTypeFlag = 0;

    /**
     * Moves to the next protocol type in the order 0, 1, 2, 4 and back to 0. Moving into or out of
     * type 4 cancels polling and disconnects through resetBF or resetNormal, so the reconnect runs
     * the baud change. Moves among 0, 1 and 2 take effect on the next send.
     */
    private void switchControllerType() {
        controllerTypeOk = false;
        switchTypeFlag++;
        if (switchTypeFlag > 12) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopProgress();
                    setErrorMessage(1);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopProgress();
                    showProgress();
                }
            });
            // Example: from 2 the increment gives 3, which becomes 4 with a reset; from 4 it gives
            // 5, which becomes 0 with a reset.
            BluetoothData.getInstance().Datainput[0]++;
            if (BluetoothData.getInstance().Datainput[0] == 3) {
                BluetoothData.getInstance().Datainput[0] = 4;
                resetBF();
            } else if (BluetoothData.getInstance().Datainput[0] > 3) {
                BluetoothData.getInstance().Datainput[0] = 0;
                resetNormal();
            }
            // The receive buffer starts empty for the new type, and the new type is stored in the
            // shared settings.
            BluetoothData.getInstance().ReceivedString = new int[20];
            BluetoothData.settingValue.setControllerProtocolType(BluetoothData.getInstance().Datainput[0]);
            notReceiveTime = 0;

        }
    }

    /**
     * Tells the status listener to send a baud command on the next connect; cleared after the
     * OK+Set reply.
     */
    private boolean isNeedChangeBaud = false;

    /**
     * Stops polling, sets the switch flags and disconnects. The status listener then reconnects
     * and sends the baud command. reset_ok false makes the next OK+PIO2:1 query the baud rate
     * before polling.
     */
    private void resetBF() {
        if (timerTask != null) {
            timerTask.cancel();
            timer.cancel();
            timer = null;
            timerTask = null;
        }
        reset_ok = false;
        isChangeControllerType = true;
        isNeedChangeBaud = true;
        ClientManager.getClient().disconnect(device.getMac());
    }

    /**
     * True once a baud reset or baud check has finished; lets OK+PIO2:1 start polling at once.
     */
    private boolean reset_ok = false;
    private int touchFlag;

    //重置常规控制器的设置
    private void resetNormal() {
        if (timerTask != null) {
            timerTask.cancel();
            timer.cancel();
            timer = null;
            timerTask = null;
        }
        reset_ok = false;
        isChangeControllerType = true;
        isNeedChangeBaud = true;
        ClientManager.getClient().disconnect(device.getMac());
    }

    /**
     * Adds one speed sample to mileage and redraws both pages. Every caller except DATA_OK sets
     * speed to 0 first, so only real samples add distance. At 18.0 each call adds 0.0025, and 400
     * calls make 1.0.
     */
    private void setViewData() {
        mileage += speed / TRIP_CONSTANT_VALUE;
        // The whole part and one decimal are shown in two views: 12.5 shows as "12" and ".5".
        int wholeSpeed = (int) speed;
        speedBig.setText(String.format(StaticValueUtils.languageType, "%d", wholeSpeed));
        speedSmall.setText(String.format(StaticValueUtils.languageType,
                ".%d", (int) ((speed - wholeSpeed) * 10)));
        // Values passed through formatUnitValue are converted to miles when the settings unit is
        // 1.
        mapSpeed.setText(formatUnitValue("%.1f", speed));
        batteryProgressView.setValue(battery);
        batteryPercent.setText((battery) + "%");
        jisu.setText(formatUnitValue("%.1f", maxSpeed));
        mapMaxSpeed.setText(formatUnitValue("%.1f", maxSpeed));
        sportDashBoardView.setCurrentValues(power);
        licheng.setText(formatUnitValue("%.2f", mileage));
        mapLicheng.setText(formatUnitValue("%.2f", mileage));
        // At zero speed the range shows "--". Otherwise -1 and anything from 199 up show 199, and
        // other values are converted with km2mi and stored back into the field when the unit is 1.
        if (speed == 0.0f) {
            batteryDistance.setText("--");
        } else {
            if (distance_empty >= 199) {
                distance_empty = 199;
            } else if (distance_empty == -1) {
                distance_empty = 199;
            } else {
                if (BluetoothData.settingValue.getUnit() == 1) {
                    distance_empty = (int) CustomUtil.km2mi(distance_empty);
                }
            }
            if (StaticValueUtils.unit == 0) {
                batteryDistance.setText(String.valueOf(distance_empty)
                        + getString(R.string.milageunit_km));
            } else {
                batteryDistance.setText(String.valueOf(distance_empty)
                        + getString(R.string.milageunit_mile));
            }
        }
        // In data-display mode only real errors replace the mode message. Outside that mode, code
        // 0 clears the error row.
        if ((isShowDataMode && errorCode != 0) || !isShowDataMode) {
            setErrorMessage(errorCode);
        }
    }

    // 0: no error, 1: message error, 2: bluetooth error, 3: motor error,
    // 4: brake, 5: low battery, 6: dashboard mode
    private void setErrorMessage(int value) {
        // Codes outside 0 to 6 leave the row as it is.
        switch (value) {
            case 0:
                errorText.setVisibility(View.INVISIBLE);
                errorImg.setVisibility(View.INVISIBLE);

                break;
            case 1:
                errorText.setVisibility(View.VISIBLE);
                errorImg.setVisibility(View.VISIBLE);
                errorImg.setImageResource(R.mipmap.qixingzhong_zhulichuanganqi);
                errorText.setText(R.string.message_error);
                break;
            case 2:
                errorText.setVisibility(View.VISIBLE);
                errorImg.setVisibility(View.VISIBLE);
                errorImg.setImageResource(R.mipmap.qixingzhong_lanyaguzhang);
                errorText.setText(R.string.bluetooth_error);
                break;
            case 3:
                errorText.setVisibility(View.VISIBLE);
                errorImg.setVisibility(View.VISIBLE);
                errorImg.setImageResource(R.mipmap.qixingzhong_dianjihuoer);
                errorText.setText(R.string.motor_error);
                break;
            case 4:
                errorText.setVisibility(View.VISIBLE);
                errorImg.setVisibility(View.VISIBLE);
                errorImg.setImageResource(R.mipmap.qixingzhong_duandianshaba);
                // Protocol types 2 and 4 show the brake as a status; other types show it as an
                // error.
                if (BluetoothData.settingValue.getControllerProtocolType() == 2
                        || BluetoothData.settingValue.getControllerProtocolType() == 4) {
                    errorText.setText(R.string.brake_status);
                } else {
                    errorText.setText(R.string.brake_error);
                }
                break;
            case 5:
                // During the first 5 s after a start, a low-battery code leaves the row unchanged.
                if (lowPowerFlag) {
                    errorText.setVisibility(View.VISIBLE);
                    errorImg.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.battery_error);
                    errorImg.setImageResource(R.mipmap.qixingzhong_suduchuanganqiguzhang);
                }
                break;
            case 6:
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(R.string.dash_open);
                errorImg.setVisibility(View.VISIBLE);
                errorImg.setImageResource(R.mipmap.qixingzhong_jilumoshi);
                break;
        }
    }

    /**
     * Entry into data-display mode from the first voltage reading. It starts the chronometer,
     * probes for a BMS as the OK+PIO2:1 branch does (requests in the opposite order), locks the
     * controls and starts polling.
     */
    private void initShowModeData() {
        startCounter();
        for (int i = 0; i < 5; i++) {
            if (!isSupportUARTBMS && !isSupportBMS) {
                byte[] sendBytes = CustomUtil.HexString2Bytes("3a160d010b2f000d0a");
                writeMessage(sendBytes);

                byte[] sendBytes1 = CustomUtil.HexString2Bytes("4616010d046e");
                writeMessage(sendBytes1);
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        lowPowerFlag = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lowPowerFlag = true;
            }
        }, 5000);
        setScreen(true);
        setViewByMode(isShowDataMode);
        getBluetoothData();
        // Cleared after polling starts, so the first frames are not treated as a settings change.
        BluetoothData.getInstance().Setting_Changed = false;
    }

    /**
     * Start path used when the mini display reports power on. It resets like getBluetoothData but
     * ignores the reconnect and pause flags and always uses the 500 ms loop.
     */
    private void initDataByMiniDisplay() {
        if (!isDashClose) {
            mileage = 0;
            dataTotalNum = 0;
            speed = 0f;
            setViewData();
            BluetoothData.getInstance().initInput();
            BluetoothData.getInstance().sendOutData();
            BluetoothData.getInstance().mainLoop(0, 0);
        }
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
        receiveFlag = 0;
        receiveTime = 0;
        notReceiveTime = 0;
        getNormalDataOfRepeat();
    }

    /**
     * Keeps the screen on during a session; any exception from the window is ignored.
     */
    private void setScreen(boolean isLight) {
        try {
            if (isLight) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Lets the first GPS fix or frame start the chronometer only once; initShowModeData calls
     * startCounter without checking it.
     */
    private boolean hasStartCounter = false;

    /**
     * Records the ride start time and starts the chronometer from 0. Each tick writes the
     * formatted elapsed time to both pages.
     */
    private void startCounter() {
        startAt = System.currentTimeMillis();
        hasStartCounter = true;
        jishiqi.setBase(SystemClock.elapsedRealtime());
        jishiqi.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long recordTime = SystemClock.elapsedRealtime() - chronometer.getBase();

                jishiqi.setText(CustomUtil.showTimeCount(recordTime));
                mapTime.setText(CustomUtil.showTimeCount(recordTime));
            }
        });
        jishiqi.start();
    }

    /**
     * Elapsed time saved when a pause is confirmed; used to restore the chronometer on resume.
     */
    private long rangeTime = 0;

    /**
     * Stops the chronometer and discards the saved paused time.
     */
    private void stopCounter() {
        rangeTime = 0;
        jishiqi.stop();
    }

    /**
     * Formats a km value, first converting it to miles when the settings unit is 1. The locale is
     * StaticValueUtils.languageType, which sets the decimal separator.
     */
    private String formatUnitValue(String s, float val) {
        if (BluetoothData.settingValue.getUnit() == 0) {
            return String.format(StaticValueUtils.languageType, s, val);
        } else {
            float mileValue = CustomUtil.km2mi(val);
            return String.format(StaticValueUtils.languageType, s, mileValue);
        }
    }


    /**
     * Page shown: 0 for data, 1 for map.
     */
    private int index = 0;

    /**
     * On the data page, leaving needs confirmation and sends AT+PIO20 before closing; on the map
     * page, back returns to the data page.
     */
    @Override
    public void onBackPressed() {
        if (index == 0) {
            DialogUtil.show(this, getString(R.string.prompt),
                    getString(R.string.no_save_history_prompt), new DialogUtil.OnPositiveListen() {
                        @Override
                        public void doNext(MaterialDialog dialog) {
                            writeMessage("AT+PIO20".getBytes());
                            finish();
                        }
                    });
        } else {
            setTitleAndFrag(0);
        }
    }

    /**
     * Final step of a ride once the power reply has arrived. It stops the chronometer and polling,
     * zeroes the live values and redraws. The end dialog opens here only for mini displays and
     * timeouts, because in the other flow the user confirmed from the dialog already.
     */
    private void endAction() {
        stopCounter();
        isPowerOn = false;
        if (timerTask != null) {
            timerTask.cancel();
            timer.cancel();
        }
        speed = 0.0f;
        power = 0;
        battery = 0;
        errorCode = 0;
        setViewData();
        isWalkMode = false;
        // Walk mode is cleared without unlocking the controls, which stay as they were.
        if (isMD || isTimeOut) {
            showStopDialog();
        }
    }

    /**
     * Set when the 5-minute pause timer ends the ride; the end dialog then treats leaving like the
     * mini-display case.
     */
    private boolean isTimeOut = false;

    /**
     * Switches between control mode and data-display mode. The locked mode shows message 6, turns
     * the light input off and cancels a pending long press and any active walk mode.
     */
    private void setViewByMode(boolean isShowDataMode) {
        if (!isShowDataMode) {
            xingnengLayout.setClickable(true);
            dadengLayout.setClickable(true);
            pasJian.setClickable(true);
            pasJia.setClickable(true);
            walkLayout.setEnabled(true);
            pasTextView.setText(String.valueOf(pas));
            setErrorMessage(0);
        } else {
            xingnengLayout.setClickable(false);
            dadengLayout.setClickable(false);
            pasJian.setClickable(false);
            pasJia.setClickable(false);
            walkLayout.setEnabled(false);
            pasTextView.setText("--");
            setErrorMessage(6);
            BluetoothData.getInstance().Datainput[2] = 0;
            setLight();
            touchFlag = -1;
            // Stops a walk timer armed just before the lock, so it cannot switch walk mode on
            // afterwards.
            handler.removeCallbacks(longRunnable);
            if (isWalkMode) {
                isRelease = true;
                BluetoothData.getInstance().Datainput[3] = 0;
                isWalkMode = false;
                setWalkModeButton(true);
            }
        }
    }

    /**
     * Re-reads the unit and the PAS level count, which the settings screen can change, and
     * registers the compass at UI rate.
     */
    @Override
    protected void onResume() {
        setUnit();
        maxPas = BluetoothData.settingValue.getTotalPasLevels();
        sensorManager.registerListener(listener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
        if (StaticValueUtils.mapType == 0) {
            googleMapView.onResume();
        } else {
            map.onResume();
        }
        super.onResume();
    }

    /**
     * The compass listener is removed while the screen is hidden, and the active map's pause is
     * forwarded.
     */
    @Override
    protected void onPause() {
        sensorManager.unregisterListener(listener);
        if (StaticValueUtils.mapType == 0) {
            googleMapView.onPause();
        } else {
            map.onPause();
        }
        super.onPause();
    }

    /**
     * Releases what this screen started: timers, the end timer, the light sensor, the map and
     * location source, the Bluetooth listener and the subscription. Without a login the device is
     * also disconnected and removed from ClientManager.
     */
    @Override
    protected void onDestroy() {
        if (timerTask != null) {
            timerTask.cancel();
            timer.cancel();
        }
        // The end timer is removed so it cannot fire on a destroyed screen.
        handler.removeCallbacks(endRunnable);
        if (lightSensorManager != null) {
            lightSensorManager.stop();
        }
        if (StaticValueUtils.mapType == 0) {
            if (googleMapView != null) {
                googleMapView.onDestroy();
            }
            if (gpsListener != null) {
                ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsListener);
            }
        } else {
            map.onDestroy();
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
        }
        if (device != null) {
            ClientManager.getClient().unregisterConnectStatusListener(device.getMac(),
                    mConnectStatusListener);
            ClientManager.getClient().unnotify(device.getMac(),
                    ClientManager.getmService().getUUID(),
                    ClientManager.getmCharacter().getUuid(), new BleUnnotifyResponse() {
                        @Override
                        public void onResponse(int code) {

                        }
                    });
        }
        //not login
        if (!StaticValueUtils.isLogin) {
            // Taken from ClientManager again, not from the field, so whatever device is stored
            // there at this moment is disconnected.
            Device device = ClientManager.getmDevice();
            if (device != null) {
                ClientManager.getClient().disconnect(device.getMac());
                ClientManager.setmDevice(null);
                InterfaceUtil.offLineDevice(this, device);
                ClientManager.resetData();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Importing a route also switches to the map page, where the route will be drawn.
            case R.id.ll_import_routebook:
                setTitleAndFrag(1);
                if (StaticValueUtils.isLogin) {
                    showDaoru();
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), DAORULUSHU);
                }
                break;
            case R.id.iv_daorulushu:
                if (StaticValueUtils.isLogin) {
                    showDaoru();
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), DAORULUSHU);
                }
                break;
            case R.id.ll_light:
                // The light toggles both the input slot sent to the controller and the stored
                // setting.
                if (BluetoothData.getInstance().Datainput[2] == 0) {
                    BluetoothData.getInstance().Datainput[2] = 1;
                    BluetoothData.settingValue.setLightStatus(1);
                } else {
                    BluetoothData.getInstance().Datainput[2] = 0;
                    BluetoothData.settingValue.setLightStatus(0);
                }
                setLight();
                break;
            case R.id.ll_xingneng:
                startActivity(new Intent(this, BleSettingActivity.class));
                break;

            case R.id.ll_sport_end:

                // Resuming rebuilds the chronometer base so it continues from the paused time:
                // with rangeTime 600000, the new base is now minus 600000 and the display resumes
                // at ten minutes. AT+PIO21 restarts the device side.
                if (isSportInPause) {
                    isSportInPause = false;
                    handler.removeCallbacks(endRunnable);
                    jishiqi.setBase(SystemClock.elapsedRealtime() - rangeTime);
                    jishiqi.start();

                    endTextView.setText(R.string.end);
                    writeMessage("AT+PIO21".getBytes());

                } else {
                    // Mini displays end at once. The AT+PIO20 reply runs endAction, which opens
                    // the dialog because isMD is set.
                    if (isMD) {
                        rangeTime = 0;
                        jishiqi.stop();
                        stopCounter();
                        isEndAction = true;
                        writeMessage("AT+PIO20".getBytes());
                    } else {
                        // Other controllers see the dialog first; confirming it sends the power
                        // command.
                        isEndAction = true;
                        showStopDialog();
                    }
                }
                break;
            case R.id.pas_jia:
                // The level stays within 0 to maxPas, and setPas runs even when the level did not
                // change.
                if (pas < maxPas) {
                    pas++;
                }
                setPas();
                break;
            case R.id.pas_jian:
                if (pas > 0) {
                    pas--;
                }
                setPas();
                break;
            case R.id.iv_dingwei:
                if (StaticValueUtils.mapType == 0) {
                    if (gCurrentLocation != null) {
                        CameraUpdate update = CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng
                                (gCurrentLocation.getLatitude(), gCurrentLocation.getLongitude()));
                        googleMap.moveCamera(update);
                        CameraUpdate update2 = CameraUpdateFactory.zoomTo(16);
                        googleMap.animateCamera(update2);
                    }
                } else {
                    // AMap recentres by reapplying location style type 3.
                    aMap.setMyLocationStyle(myLocationStyle.myLocationType(3));
                }

                break;
        }
    }

    /**
     * Fetches the user's saved routes and, if there are any, shows a two-column picker; the chosen
     * track goes to daoru. The response is handled on the UI thread, and a JSON build failure is
     * ignored.
     */
    private void showDaoru() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Page 0 and rows 0 are sent as they stand; the service decides what they return.
            jsonObject.accumulate("page", 0);
            jsonObject.accumulate("rows", 0);

            RequestBody requestBody =
                    RequestBody.create(MediaType.parse("application/json"),
                            jsonObject.toString());

            SubscriberOnNextListener<LushuListResponse> subscriberOnNextListener =
                    new SubscriberOnNextListener<LushuListResponse>() {
                        @Override
                        public void onNext(LushuListResponse response) {
                            final List<LushuListResponse.LushuModel> list = response.getList();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With no saved routes only a toast is shown and no dialog
                                    // opens.
                                    if (list.size() == 0) {
                                        ToastUtil.showShort(SportBleActivity.this,
                                                R.string.bendimeiyoulushu);
                                        return;
                                    }
                                    Dialog dialog = new Dialog(SportBleActivity.this, R.style.MyDialog);
                                    View view = LayoutInflater.from(SportBleActivity.this).inflate(R.layout.dialog_daorulushu, null);
                                    AutoUtils.autoSize(view);
                                    RecyclerView rv =
                                            (RecyclerView) view.findViewById(R.id.rv);
                                    ImageView iv_guanbi =
                                            (ImageView) view.findViewById(R.id.iv_guanbi);
                                    iv_guanbi.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                    Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
                                    bt_ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // clickPos -1 means nothing is selected, and the OK
                                            // button then only shows a hint.
                                            if (adapter.clickPos == -1) {
                                                ToastUtil.showShort(SportBleActivity.this,
                                                        R.string.daorulushutishi);
                                            } else {
                                                String track =
                                                        list.get(adapter.clickPos).getTrack();
                                                daoru(track);
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                                    GridLayoutManager lm = new GridLayoutManager(SportBleActivity.this, 2);
                                    rv.setLayoutManager(lm);
                                    adapter = new DaoruLuShuAdapter(list);
                                    rv.setAdapter(adapter);
                                    // Tapping the selected item again clears the selection, and
                                    // tapping another item moves it.
                                    adapter.setOnItemClick(new DaoruLuShuAdapter.OnItemClickListen() {
                                        @Override
                                        public void onItemClick(int position, View view) {
                                            if (adapter.clickPos == position) {
                                                adapter.clickPos = -1;
                                            } else {
                                                adapter.clickPos = position;
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                    dialog.setContentView(view);
                                    // The dialog closes only through its close button or a
                                    // successful import.
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            });
                        }

                        @Override
                        public void onTokenTimeout(TokenException e) {
                        }
                    };
            HttpMethods.getInstance().getLushuList(new ProgressSubscriber<>(subscriberOnNextListener, this, false), requestBody);
        } catch (JSONException e) {

        }

    }

    /**
     * Changes the page and the tab styling; it does nothing when position is already shown.
     */
    private void setTitleAndFrag(int position) {
        if (position != index) {
            if (position == 0) {
                index = 0;
                tvData.setTextColor(getResources().getColor(R.color.text_orange));
                ivData.setVisibility(View.VISIBLE);
                tvMap.setTextColor(getResources().getColor(R.color.qixing_ditu_text));
                ivMap.setVisibility(View.GONE);
                pvSport.setCurrentItem(0);
            } else {
                index = 1;
                tvData.setTextColor(getResources().getColor(R.color.qixing_data_text));
                ivData.setVisibility(View.GONE);
                tvMap.setTextColor(getResources().getColor(R.color.text_white));
                ivMap.setVisibility(View.VISIBLE);
                pvSport.setCurrentItem(1);
            }
        }
    }

    /**
     * Same back logic as onBackPressed for the top-left arrow, plus the two page tabs.
     */
    @OnClick({R.id.iv_back, R.id.tv_data, R.id.tv_map})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (index == 0) {
                    DialogUtil.show(this, getString(R.string.prompt),
                            getString(R.string.no_save_history_prompt), new DialogUtil.OnPositiveListen() {
                                @Override
                                public void doNext(MaterialDialog dialog) {
                                    writeMessage("AT+PIO20".getBytes());
                                    finish();
                                }
                            });
                } else {
                    setTitleAndFrag(0);
                }
                break;
            case R.id.tv_data:
                setTitleAndFrag(0);
                break;
            case R.id.tv_map:
                setTitleAndFrag(1);
                break;
        }
    }

    /**
     * Builds the full-screen end dialog with distance, speeds and time. Before the map snapshot,
     * imported-route overlays and markers are removed so the picture shows the ride line. The
     * snapshot arrives asynchronously and is shown in the dialog and written to map_track.jpg, the
     * name that doRequest and saveToLushu read from the cache directory.
     */
    private void showStopDialog() {
        stopDialog = new Dialog(this, R.style.MyDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.sport_end_dialog, null);
        TextView stopTotalDistance = ButterKnife.findById(view, R.id.tv_zonglilicheng);
        final ImageView iv_map_snap = ButterKnife.findById(view, R.id.iv_map_snap);
        TextView tv_licheng_unit = ButterKnife.findById(view, R.id.tv_licheng_unit);
        TextView stopAverageSpeed = ButterKnife.findById(view, R.id.tv_shisu);
        TextView tv_shisu_unit = ButterKnife.findById(view, R.id.tv_shisu_unit);
        TextView stopTotalTime = ButterKnife.findById(view, R.id.tv_zongshichang);
        TextView stopMaxSpeed = ButterKnife.findById(view, R.id.tv_jisu);
        TextView tv_jisu_unit = ButterKnife.findById(view, R.id.tv_jisu_unit);
        TextView stopSaveLushu = ButterKnife.findById(view, R.id.baocunlushu);
        TextView stopConfirm = ButterKnife.findById(view, R.id.queding);
        stopTotalDistance.setText(formatUnitValue("%.2f", mileage));
        stopAverageSpeed.setText(formatUnitValue("%.1f", averageSpeed));
        stopMaxSpeed.setText(formatUnitValue("%.1f", maxSpeed));
        if (StaticValueUtils.unit == 0) {
            tv_licheng_unit.setText(R.string.milageunit_km);
            tv_shisu_unit.setText(R.string.speedunit_km);
            tv_jisu_unit.setText(R.string.speedunit_km);
        } else {
            tv_licheng_unit.setText(R.string.milageunit_mile);
            tv_shisu_unit.setText(R.string.speedunit_mile);
            tv_jisu_unit.setText(R.string.speedunit_mile);
        }
        ImageView backTopLeft = ButterKnife.findById(view, R.id.iv_back);
        // mapType 1 is AMap; any other value uses the Google branch, which snapshots only if the
        // map is ready.
        if (StaticValueUtils.mapType == 1) {
            if (drivingRouteOverlay != null) {
                drivingRouteOverlay.removeFromMap();
            }
            if (polylineGaode != null) {
                polylineGaode.remove();
            }
            for (com.amap.api.maps.model.Marker marker : markersGaode) {
                marker.remove();
            }
            aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    SportBleActivity.this.bitmap = bitmap;
                    iv_map_snap.setImageBitmap(bitmap);
                    CustomUtil.saveBitmapFile(SportBleActivity.this, bitmap, "/map_track.jpg");

                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int i) {

                }
            });
        } else {
            if (polyline != null) {
                polyline.remove();
            }
            for (Marker marker : markersGoogle) {
                marker.remove();
            }
            if (googleMap != null) {
                googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        SportBleActivity.this.bitmap = bitmap;
                        iv_map_snap.setImageBitmap(bitmap);
                        CustomUtil.saveBitmapFile(SportBleActivity.this, bitmap, "/map_track.jpg");
                    }
                });
            }

        }
        // The time is copied from the chronometer text as it reads when the dialog opens.
        stopTotalTime.setText(jishiqi.getText());
        stopSaveLushu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A ride with no fix at all cannot be saved as a route.
                if (trackList == null) {
                    ToastUtil.showShort(getApplicationContext(), R.string.no_save_track);
                } else {
                    saveToLushu();
                }
            }
        });
        stopConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For normal controllers the power command goes out only on confirm, and its reply
                // runs endAction.
                if (!isMD && !isTimeOut) {
                    rangeTime = 0;
                    jishiqi.stop();
                    stopCounter();
                    isEndAction = true;
                    writeMessage("AT+PIO20".getBytes());
                }
                // duration comes from the chronometer text converted to seconds.
                endAt = System.currentTimeMillis();
                String value = jishiqi.getText().toString();
                duration = CustomUtil.getSeconds(value);
                if (CustomUtil.isNotBlank(HttpMethods.TOKEN) && StaticValueUtils.isLogin) {
                    // Rides under 1 distance unit or 120 s are not uploaded; for example, 0.8 or
                    // 110 s closes the screen without saving.
                    if (mileage < 1 || duration < 2 * 60) {
                        ToastUtil.showShort(getApplicationContext(), R.string.no_save_track);
                        stopDialog.dismiss();
                        finish();
                    } else {
                        doRequest();
                    }
                } else {
                    // Without a login the user is sent to log in; onActivityResult then repeats
                    // these checks.
                    startActivityForResult(new Intent(SportBleActivity.this, LoginActivity.class),
                            REQUEST_CODE);
                }
            }
        });
        backTopLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For mini displays or a timed-out pause the ride has already ended, so leaving
                // needs confirmation and closes the screen. Otherwise only the dialog closes, and
                // the ride continues.
                if (isMD || isTimeOut) {
                    DialogUtil.show(SportBleActivity.this,
                            getString(R.string.prompt),
                            getString(R.string.no_save_history_prompt),
                            new DialogUtil.OnPositiveListen() {
                                @Override
                                public void doNext(MaterialDialog dialog) {
                                    stopDialog.dismiss();
                                    finish();
                                }
                            });
                } else {
                    stopDialog.dismiss();
                }
            }
        });
        stopDialog.setContentView(view);
        stopDialog.setCanceledOnTouchOutside(true);
        // The back key follows the same rule as the arrow above.
        stopDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isMD || isTimeOut) {
                        DialogUtil.show(SportBleActivity.this, getString(R.string.prompt),
                                getString(R.string.no_save_history_prompt),
                                new DialogUtil.OnPositiveListen() {
                                    @Override
                                    public void doNext(MaterialDialog dialog) {
                                        stopDialog.dismiss();
                                        finish();
                                    }
                                });
                    } else {
                        stopDialog.dismiss();
                    }
                }
                // Returning false leaves the key to the dialog's default handling as well.
                return false;
            }
        });
        // Stretches the dialog to the full screen size.
        WindowManager.LayoutParams params = stopDialog.getWindow().getAttributes();
        int width = ScreenUtil.getScreenWidth(this);
        int height = ScreenUtil.getScreenHeight(this);
        params.width = width;
        params.height = height;
        stopDialog.getWindow().setAttributes(params);
        stopDialog.show();
    }

    /**
     * Asks for a title and uploads the recorded track as a route: multipart fields with the
     * snapshot image, the distance, the title and the track as a JSON list of positions.
     */
    private void saveToLushu() {
        Dialog dialog = new Dialog(this, R.style.MyDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_title2, null, false);
        AutoUtils.autoSize(view);
        final EditText et_title = (EditText) view.findViewById(R.id.et_title);
        ImageView iv_shanchu = (ImageView) view.findViewById(R.id.iv_shanchu);
        Button bt_save = (Button) view.findViewById(R.id.bt_save);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = et_title.getText().toString();
                // An empty title keeps the dialog open with a hint.
                if (title.isEmpty()) {
                    ToastUtil.showShort(SportBleActivity.this, R.string.biaotibunengweikong);
                    return;
                }
                dialog.dismiss();
                List<LatLng> track = new ArrayList<>();
                for (HistoryPoint p : trackList) {
                    track.add(new LatLng(p.getLat(), p.getLng()));
                }
                SubscriberOnNextListener<LushuAddResponse> response = new SubscriberOnNextListener<LushuAddResponse>() {
                    @Override
                    public void onNext(LushuAddResponse lushuAddResponse) {
                        ToastUtil.showShort(SportBleActivity.this, R.string.save_success);
                        dialog.dismiss();
                    }

                    @Override
                    public void onTokenTimeout(TokenException e) {
                    }
                };
                //创建MultipartBody.Builder，用于添加请求的数据
                MultipartBody.Builder builder = new MultipartBody.Builder();
                // Uses the snapshot file written by the end dialog's snapshot callback.
                File file = new File(SportBleActivity.this.getCacheDir().getPath() +
                        "/map_track.jpg");
                RequestBody image = RequestBody.create(MediaType.parse("image/jpg"), file);
                builder.addFormDataPart("image", file.getName(), image);
                builder.addFormDataPart("destination", "");
                builder.addFormDataPart("distance", String.valueOf(mileage));
                builder.addFormDataPart("origin", "");
                builder.addFormDataPart("remark", "");
                builder.addFormDataPart("title", title);

                // Only latitude and longitude of each track point are sent; altitude, speed and
                // mileage stay local.
                List<com.ixreno.lingde.model.Location> locations = new ArrayList<>();
                for (HistoryPoint track1 : trackList) {
                    locations.add(new com.ixreno.lingde.model.Location(track1.getLat(), track1.getLng()));
                }
                String daoru = new Gson().toJson(locations);
                builder.addFormDataPart("track", daoru);
                builder.setType(MultipartBody.FORM);
                MultipartBody multipartBody = builder.build();
                HttpMethods.getInstance().addLushu(new ProgressSubscriber<>(response, SportBleActivity.this, true), multipartBody);
            }
        });
        iv_shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    //netWork
    private void doRequest() {

        // Uploads the finished ride as a multipart form: the snapshot image, speeds, distance,
        // duration, times, elevations, the full track as JSON, the three slope buckets and the
        // device identity.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        File file = new File(SportBleActivity.this.getCacheDir().getPath() +
                "/map_track.jpg");
        RequestBody image = RequestBody.create(MediaType.parse("image/jpg"), file);
        builder.addFormDataPart("image", file.getName(), image);

        builder.addFormDataPart("avgSpeed", String.valueOf(averageSpeed));
        builder.addFormDataPart("distance", String.valueOf(mileage));
        builder.addFormDataPart("duration", String.valueOf(duration));
        builder.addFormDataPart("endAt", CustomUtil.longToDate(endAt));
        builder.addFormDataPart("maxElevation", String.valueOf((int) maxElevation));
        builder.addFormDataPart("minElevation", String.valueOf((int) minElevation));
        // Each value is cut to whole units before sending: a maximum of 152.7 and a minimum of
        // 98.2 give 152, 98 and a drop of 54.
        builder.addFormDataPart("elevationDrop", String.valueOf((int) (maxElevation - minElevation)));
        builder.addFormDataPart("maxSpeed", String.valueOf(maxSpeed));
        builder.addFormDataPart("minSpeed", String.valueOf(minSpeed));
        builder.addFormDataPart("startAt", CustomUtil.longToDate(startAt));

        String trackData;
        // A missing or empty track is sent as [].
        if (trackList == null || trackList.size() == 0) {
            trackData = "[]";
        } else {
            Gson gson = new Gson();
            trackData = gson.toJson(trackList);
        }
        builder.addFormDataPart("track", trackData);
        // Slope distances are divided by 1000, and all six slope values are rounded with
        // formatTwoDouble.
        String downSlopeDistance = String.valueOf(MathUtil.formatTwoDouble(downslopeDistance / 1000));
        String downslopeSpeed = String.valueOf(MathUtil.formatTwoDouble(this.downslopeSpeed));
        builder.addFormDataPart("downslopeDistance", downSlopeDistance);
        builder.addFormDataPart("downslopeSpeed", downslopeSpeed);

        String upSlopeDistance = String.valueOf(MathUtil.formatTwoDouble(upslopeDistance / 1000));
        String upSlopeSpeed = String.valueOf(MathUtil.formatTwoDouble(this.upslopeSpeed));
        builder.addFormDataPart("upslopeDistance", upSlopeDistance);
        builder.addFormDataPart("upslopeSpeed", upSlopeSpeed);

        String flatSlopeDistance = String.valueOf(MathUtil.formatTwoDouble(flatslopeDistance / 1000));
        String flatslopeSpeed = String.valueOf(MathUtil.formatTwoDouble(this.flatslopeSpeed));
        builder.addFormDataPart("flatslopeDistance", flatSlopeDistance);
        builder.addFormDataPart("flatslopeSpeed", flatslopeSpeed);

        // Reads the device from ClientManager, so one must still be stored when the upload starts.
        builder.addFormDataPart("deviceId", ClientManager.getmDevice().getDeviceId());
        builder.addFormDataPart("deviceName", ClientManager.getmDevice().getName());
        builder.addFormDataPart("deviceMac", ClientManager.getmDevice().getMac());

        builder.setType(MultipartBody.FORM);
        MultipartBody multipartBody = builder.build();
        SubscriberOnNextListener<Empty> subscriberOnNextListener =
                new SubscriberOnNextListener<Empty>() {
                    @Override
                    public void onNext(Empty empty) {
                        // On success the day's local total grows, polling stops, the power command
                        // is sent and the screen closes.
                        saveLocalData(mileage);
                        if (timer != null) {
                            timer.cancel();
                            timerTask.cancel();
                            timer = null;
                            timerTask = null;
                        }
                        writeMessage("AT+PIO20".getBytes());
                        if (stopDialog.isShowing()) {
                            stopDialog.dismiss();
                        }
                        finish();
                    }

                    @Override
                    public void onTokenTimeout(TokenException e) {

                    }
                };
        HttpMethods.getInstance().saveRide(new ProgressSubscriber<>(subscriberOnNextListener, this, true), multipartBody);
    }

    /**
     * Adds the ride's mileage to a per-day double in shared preferences keyed by the short date;
     * the first ride of a day starts from 0.
     */
    private void saveLocalData(double mileage) {
        double milage =
                (double) SharedPreferencesUtils.getParam(this, CustomUtil.getDateShort(), 0d);
        SharedPreferencesUtils.setParam(this, CustomUtil.getDateShort(), milage + mileage);

    }

    /**
     * Drive search from the first point to the last, with the points in between as waypoints. With
     * 5 points, indexes 1 to 3 become waypoints; with 2, the waypoint list is empty.
     */
    private void searchRouteResult(int routeType, int mode) {
        LatLonPoint startPoint = AMapUtil.convertToLatLonPoint(new com.amap.api.maps.model.LatLng(list.get(0).Lat, list.get(0).Lng));
        LatLonPoint endPoint = AMapUtil.convertToLatLonPoint(new com.amap.api.maps.model.LatLng(list.get(list.size() - 1).Lat, list.get(list.size() - 1).Lng));

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划 自定义
            List<LatLng> waypoints = list.subList(1, list.size() - 1);
            List<LatLonPoint> vPoints = new ArrayList<>();
            for (LatLng bean : waypoints) {
                vPoints.add(AMapUtil.convertToLatLonPoint(new com.amap.api.maps.model.LatLng(bean.Lat, bean.Lng)));
            }
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, vPoints, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    private DriveRouteResult mDriveRouteResult;

    /**
     * Only code 1000 with at least one path is drawn. The first path replaces the straight line
     * and any earlier overlay, then the camera zooms to the route and the location style is set
     * again.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    final DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
                    if (polylineGaode != null) {
                        polylineGaode.remove();
                    }
                    if (drivingRouteOverlay != null) {
                        drivingRouteOverlay.removeFromMap();
                    }
                    drivingRouteOverlay = new DrivingRouteOverlay(
                            this, aMap, drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况，默认true
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    aMap.setMyLocationStyle(myLocationStyle.myLocationType(3));
                }
            }
        }
    }

    /**
     * Only drive searches are started, so the other result callbacks do nothing.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int i) {

    }

    /**
     * Google road route for short imports: the first point is the origin, the last the
     * destination, and the points between are waypoints.
     */
    private void yuLan() {
        List<com.google.android.gms.maps.model.LatLng> latLngList = new ArrayList<>();
        for (LatLng bean : list) {
            latLngList.add(new com.google.android.gms.maps.model.LatLng(bean.Lat, bean.Lng));
        }
        // A single point sends no request.
        if (latLngList.size() > 1) {
            getDirectionsUrl(latLngList.get(0), latLngList.subList(1, latLngList.size() - 1), latLngList.get(latLngList.size() - 1));
        }
    }

    /**
     * Builds the Directions request URL and fetches it on a new thread. The response is parsed on
     * that thread, and drawing is posted to the UI thread.
     */
    private void getDirectionsUrl(com.google.android.gms.maps.model.LatLng myStartPoint,
                                  List<com.google.android.gms.maps.model.LatLng> waypoints,
                                  com.google.android.gms.maps.model.LatLng myEndPoint) {

        String originString;
        String str_org = "origin=" + myStartPoint.latitude + "," + myStartPoint.longitude;
        String str_dest = "destination=" + myEndPoint.latitude + "," + myEndPoint.longitude;

        StringBuffer sb = new StringBuffer("");
        sb.append("waypoints=");
        for (com.google.android.gms.maps.model.LatLng bean : waypoints) {
            sb.append(bean.latitude + "," + bean.longitude + "|");
        }
        // Removes the trailing separator, so points A and B give waypoints=A|B. With no waypoints,
        // as for a two-point route, it removes the = instead and the bare word waypoints is sent.
        int last_index = sb.length();
        String str_waypoints = sb.substring(0, last_index - 1);

        // Sensor enabled
        String sensor = "sensor=false";
        // Building the parameters to the web service
        String parameters = str_org + "&" + str_dest + "&" + str_waypoints
                + "&" + sensor + "&mode=driving"
                + "&key=YOUR_GOOGLE_MAPS_API_KEY";
        // Output format
        String output = "json";
        // Building the url to the web service
        originString = System.getProperty("lingde.google_maps", "https://maps.googleapis.com") + "/maps/api/directions/" + output + "?" + parameters.replace("|", "%7C");

        final String finalOrigin_url = originString;
        new Thread() {
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(finalOrigin_url);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Lines are joined without separators; the JSON parser does not need them.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    in.close();

                    // Parsed on this background thread; only the drawing is moved to the UI
                    // thread.
                    parseJSONWithJSONObject(response.toString());

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Turns the Directions response into a line on the map. With no route a toast is shown;
     * otherwise the first route's overview polyline is decoded and drawn in gray, replacing the
     * current line.
     */
    private void parseJSONWithJSONObject(String is) {
        Gson gson = new Gson();
        GoogleRouteBeen googleRouteBeen =
                gson.fromJson(is, new TypeToken<GoogleRouteBeen>() {
                }.getType());
        // getRoutes must be non-null here; an empty list means no route was found.
        if (googleRouteBeen.getRoutes().size() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SportBleActivity.this, R.string.wufaguihualujing, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // The overview string uses the encoded polyline format, which PolyUtil.decode expands into
        // points.
        List<com.google.android.gms.maps.model.LatLng> decode = PolyUtil.decode(googleRouteBeen.getRoutes().get(0).getOverview_polyline().getPoints());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (polyline != null) {
                    polyline.remove();
                }
                com.google.android.gms.maps.model.PolylineOptions polylineOptions =
                        new com.google.android.gms.maps.model.PolylineOptions().addAll(decode);
                //设置画线颜色
                polylineOptions.color(Color.GRAY);
                polyline = googleMap.addPolyline(polylineOptions);
            }
        });
    }

    /**
     * Serves the two views built in setWidgets. Nothing is created on demand: instantiateItem
     * attaches the stored view and returns it as its key.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        /**
         * Adds the view at child index 0 and returns the view itself, which isViewFromObject then
         * compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
