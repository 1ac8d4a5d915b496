/*
 * Records a ride while it is in progress and feeds one shared set of counters from one of two
 * location sources. The source is chosen by StaticValueUtils.mapType: the platform GPS provider
 * with a Google map, or the AMap location client with an AMap map. The counters cover distance,
 * mean speed, maximum speed, elevation extremes, per-slope distance and speed, and the list of
 * track points. Each accepted fix refreshes both pages of a two-page pager, a dashboard page and a
 * map page, and the first fix starts the chronometer. A stored track, taken from the intent or
 * picked from a list fetched through HttpMethods, can be drawn over the map either as a straight
 * line or through a route request. Ending opens a summary dialog that snapshots the map to
 * map_track.jpg, then uploads the ride or saves the track. When no token is held, the user is sent
 * to login first and the result is handled in onActivityResult.
 */
package com.ixreno.lingde.ui.act;

import android.Manifest;
import android.app.Dialog;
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
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.Empty;
import com.ixreno.lingde.http.entity.LushuAddResponse;
import com.ixreno.lingde.http.entity.LushuListResponse;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.model.HistoryPoint;
import com.ixreno.lingde.ui.adapter.DaoruLuShuAdapter;
import com.ixreno.lingde.ui.base.BaseActivity;
import com.ixreno.lingde.ui.view.DrivingRouteOverlay;
import com.ixreno.lingde.ui.view.NoScrollViewPager;
import com.ixreno.lingde.ui.view.SportDashBoardView;
import com.ixreno.lingde.utils.AMapUtil;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.DialogUtil;
import com.ixreno.lingde.utils.LocationUtil;
import com.ixreno.lingde.utils.LogUtil;
import com.ixreno.lingde.utils.MathUtil;
import com.ixreno.lingde.utils.PolyUtil;
import com.ixreno.lingde.utils.ScreenUtil;
import com.ixreno.lingde.utils.SharedPreferencesUtils;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.ixreno.lingde.utils.ToastUtil;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 骑行中页面
 */

public class SportActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

    /**
     * Request code for the login started from the summary's confirm button; onActivityResult then
     * repeats the upload checks. REQUEST_CODE2 belongs to the login started from the summary's
     * save-track button. The login started from the import buttons uses code 1, which matches
     * neither branch, so returning from it does nothing here.
     */
    private static final int REQUEST_CODE = 0;
    private static final int REQUEST_CODE2 = 2;
    /**
     * The only route type that searchRouteResult acts on; any other value builds the endpoints and
     * then issues no query.
     */
    private static final int ROUTE_TYPE_DRIVE = 2;
    /**
     * ARGB colours for the AMap my-location circle: the outline at alpha 180 of 255 and a nearly
     * transparent fill at alpha 10.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);

    /**
     * Only one of the two map views is used per run. setWidgets hides the other one and never
     * calls onCreate on it, and the lifecycle forwarding applies the same mapType test.
     */
    private com.amap.api.maps.MapView map;
    private AMap aMap;
    private RouteSearch mRouteSearch;
    private DriveRouteResult mDriveRouteResult;
    private DrivingRouteOverlay drivingRouteOverlay;
    private ImageView iv_dingwei;
    private MyLocationStyle myLocationStyle;
    /**
     * Line of the imported track on the Google map; it is replaced on each import and by each
     * directions result. polylineGaode plays the same role on the AMap map.
     */
    private Polyline polyline;
    private com.amap.api.maps.model.Polyline polylineGaode;

    private ImageView compassView;
    private SportDashBoardView sportDashBoardView;
    private Button continueEndButton;

    /**
     * startAt is wall-clock milliseconds taken at the first fix and endAt is taken when the
     * summary is confirmed. duration is in seconds, parsed from the chronometer text at confirm
     * time, and doRequest uploads it unchanged.
     */
    private long startAt, endAt, duration;
    private double maxElevation;
    /**
     * -1000 is a sentinel meaning no altitude seen yet; the first accepted fix replaces it.
     * maxElevation starts at 0, so it stays 0 when every recorded altitude is negative.
     */
    private double minElevation = -1000;
    private float minSpeed;
    private String routeurl;

    private SensorManager sensorManager;

    /**
     * upSlopeFlag and downSlopeFlag count consecutive rising or falling fixes. A segment only
     * counts as climbing or descending once its counter passes 3; the other counters accumulate
     * speed samples per slope bucket.
     */
    private int speedCount, upSlopeFlag, downSlopeFlag, upSlopeSpeedCount, downSlopeSpeedCount, flatSlopeSpeedCount;
    private double totalMiles;
    /**
     * Speeds here are in km/h. avgSpeed is the plain mean of per-fix speed samples, not distance
     * divided by time.
     */
    private float speedTotal, avgSpeed, upSlopeSpeedTotal, downSlopeSpeedTotal, flatSlopeSpeedTotal;
    /**
     * Created by the first fix that passes the null and error checks, before the accuracy filter
     * runs, so it can be non-null yet empty. The save paths test only for null and for distance.
     */
    private List<HistoryPoint> trackList;

    /**
     * These shift on every fix that passes the null and error checks, including fixes later
     * dropped for accuracy. Each distance is therefore measured from the previous fix even when
     * that fix was never recorded.
     */
    private AMapLocation currentLocation, lastLocation;
    private Location gLastLocation, gCurrentLocation;
    private ArrayList<Location> gMapLocations = new ArrayList<>();
    private AMapLocationClient aMapLocationClient;
    private boolean hasStartCounter;
    private Dialog stopDialog;
    private Chronometer spendTimeChronometer;
    private TextView tv_haibai;
    private TextView tv_qixinglicheng_value;
    private TextView tv_average_value;
    private TextView tv_jisu_value;
    private TextView speedBig, speedSmall;
    private Bitmap bitmap;
    private int index = 0;
    private LocationManager locationManager;
    private LocationListener gpsListener;
    private GoogleMap googleMap;
    private MapView googleMapView;

    /**
     * Turns the compass image against the device heading read from the orientation sensor. The
     * listener is registered in onResume and removed in onPause.
     */
    private SensorEventListener listener = new SensorEventListener() {
        private float lastRotateDegree;

        // values[0] is the azimuth in degrees. It is cast to int, and the rotation target is its
        // negative, so the image turns opposite to the heading.
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                int degree = (int) sensorEvent.values[0];
                // Skips changes of 2 degrees or less so each small jitter does not restart the
                // animation. Example: last -90 with a reading of 91 gives |-91 + 90| = 1 and is
                // skipped. A reading of 95 gives 5, so the image animates from -90 to -95.
                if (Math.abs(-degree - lastRotateDegree) > 2) {
                    RotateAnimation rotateAnimation = new RotateAnimation(lastRotateDegree, -degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(200);
                    // Keeping the final rotation means the next animation starts from the angle
                    // actually on screen, which is the one stored in lastRotateDegree.
                    rotateAnimation.setFillAfter(true);
                    compassView.startAnimation(rotateAnimation);
                    lastRotateDegree = -degree;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    private ArrayList<com.amap.api.maps.model.Marker> markLists = new ArrayList<>();

    /**
     * maxSpeed holds the raw reading in m/s and is multiplied by 3.6 whenever it is shown or
     * uploaded. The slope distances are in metres and are divided by 1000 at upload, while the
     * slope speeds are km/h means.
     */
    private float maxSpeed = 0, downslopeDistance = 0, downslopeSpeed = 0, flatslopeDistance = 0, flatslopeSpeed = 0;
    private float upslopeDistance = 0, upslopeSpeed = 0;
    /**
     * Kept so setWidgets can pass it to the onCreate of whichever map view is active.
     */
    private Bundle savedInstanceState;
    /**
     * Adapter of the track picker dialog, rebuilt each time the dialog opens; its clickPos is -1
     * while nothing is selected.
     */
    private DaoruLuShuAdapter adapter;
    private boolean isFirst = true;
    /**
     * Markers of the imported track for each map type. They are removed before every new import
     * and when the summary dialog opens, so none appear in the snapshot.
     */
    private List<Marker> markersGoogle = new ArrayList<>();
    private List<com.amap.api.maps.model.Marker> markersGaode = new ArrayList<>();

    /**
     * ButterKnife must bind before setWidgets, because setWidgets sets the adapter on pvSport.
     * Location updates start last because their listeners write into the views setWidgets looks
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sport);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        ButterKnife.bind(this);
        setWidgets();

        if (StaticValueUtils.mapType == 0) {
            getLocationByGMap();
        } else {
            getLocationByAMap();
        }

    }

    /**
     * Both branches re-check login because the user may leave the login screen without signing in.
     * The thresholds match those of the summary's buttons.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Return from the login started by confirm, where the clock was already stopped. Still not
        // logged in means the activity closes without saving. Too little data means a toast and a
        // close; for example, 0.8 km in 10 minutes fails the 1000 m rule.
        if (requestCode == REQUEST_CODE) {
            if (CustomUtil.isNotBlank(HttpMethods.TOKEN) && StaticValueUtils.isLogin) {
                if (trackList == null || totalMiles < 1000 || duration < 120) {
                    ToastUtil.showShort(SportActivity.this, R.string.no_save_track);

                    if (stopDialog != null) {
                        stopDialog.dismiss();
                    }

                    finish();
                    // Resets the shared tab index after finishing; only this branch does so.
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
                if (trackList == null || totalMiles < 1000) {
                    ToastUtil.showShort(SportActivity.this, R.string.no_save_track);
                } else {
                    saveToLushu();
                }
            }
        }
    }

    /**
     * A disabled GPS provider only triggers a toast and positioning still starts. Fixes are
     * requested in high-accuracy mode every 1000 ms.
     */
    private void getLocationByAMap() {
        if (!((LocationManager) getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //提示用户打开gps
            ToastUtil.showShort(SportActivity.this, R.string.please_open_gps);//请打开gps
        }
        aMapLocationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(1000);
        aMapLocationClient.setLocationOption(option);

        aMapLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null fix or a non-zero error code is ignored completely, without starting the
                // timer or shifting the stored locations.
                if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
                    return;
                }


                // The timer starts with the first usable fix rather than when the screen opens, so
                // time spent waiting for a signal is not counted.
                if (!hasStartCounter) {
                    startCounter();
                }

                lastLocation = currentLocation;
                currentLocation = aMapLocation;


                if (StaticValueUtils.mapType == 0) {
                    if (googleMap != null) {
                        CameraUpdate cu = CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                        googleMap.moveCamera(cu);

                        if (marker == null) {
                            marker = googleMap.addMarker(new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.dd))
                                    .position(new com.google.android.gms.maps.model.LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                        } else {
                            marker.setPosition(new com.google.android.gms.maps.model.LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                        }

                    }
                }

                if (trackList == null) {
                    trackList = new ArrayList<>();
                }

                // Fixes less precise than 20 m stop here: no point, no statistics and no line
                // segment are produced. The fix has already become currentLocation, so the next
                // distance starts from it.
                if (aMapLocation.getAccuracy() > 20) {
                    return;
                }

                // The point stores the distance covered before this fix, in km, because totalMiles
                // is only increased further down. Example: after 2500 m the point gets 2.5, and
                // the segment leading to it is added afterwards. Altitude is truncated to whole
                // metres and speed stays in m/s.
                HistoryPoint historyPoint = new HistoryPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude(), totalMiles / 1000, (int) (aMapLocation.getAltitude()), aMapLocation.getSpeed());
                trackList.add(historyPoint);

                // The dashboard and the big digits always show km/h, scaled to the maximum of 40
                // set in setWidgets. The map page value goes through formatUnitValue and follows
                // the unit setting.
                sportDashBoardView.setCurrentValues((float) (aMapLocation.getSpeed() * 3.6));
                // Splits the speed into a whole part and one truncated decimal digit. Example: 4.3
                // m/s is about 15.48 km/h, which shows as "15" and ".4".
                int speed = (int) (aMapLocation.getSpeed() * 3.6);
                speedBig.setText(String.format(StaticValueUtils.languageType, "%d", speed));
                speedSmall.setText(String.format(StaticValueUtils.languageType, ".%d", (int) ((aMapLocation.getSpeed() * 3.6 - speed) * 10)));
                tv_sudu.setText(formatUnitValue("%.1f", (float) (aMapLocation.getSpeed() * 3.6)));
                // Running mean of the samples. Example: 10, 20 and 30 km/h give 60 / 3 = 20.
                speedTotal += aMapLocation.getSpeed() * 3.6;
                speedCount += 1;
                avgSpeed = speedTotal / speedCount;
                tv_average_value.setText(formatUnitValue("%.1f", avgSpeed));
                if (lastLocation != null) {
                    // LocationUtil.calculateDistance receives the altitude difference as its fifth
                    // argument, so the climb can enter the segment length. The result is added in
                    // metres.
                    double distance = LocationUtil.calculateDistance(lastLocation.getLatitude(), lastLocation.getLongitude(), aMapLocation.getLatitude(), aMapLocation.getLongitude(),
                            Math.abs(lastLocation.getAltitude() - aMapLocation.getAltitude()));
                    totalMiles += distance;
                    // Slope state machine. Example: altitudes 100 to 104 rise four times, so
                    // upSlopeFlag goes 1, 2, 3, 4, and only the fourth rise counts as climbing. A
                    // single dip mid-climb makes downSlopeFlag 1 without clearing upSlopeFlag, so
                    // that segment counts as flat and the next rise climbs again.
                    if (aMapLocation.getAltitude() > lastLocation.getAltitude()) {
                        upSlopeFlag = ++upSlopeFlag;
                        if (upSlopeFlag > 3) {
                            downSlopeFlag = 0;
                        }
                    } else if (aMapLocation.getAltitude() < lastLocation.getAltitude()) {
                        downSlopeFlag = ++downSlopeFlag;
                        if (downSlopeFlag > 3) {
                            upSlopeFlag = 0;
                        }
                    } else {
                        // An unchanged altitude ends any run in both directions.
                        downSlopeFlag = 0;
                        upSlopeFlag = 0;
                    }
                    // Each segment lands in exactly one bucket, and anything not yet confirmed as
                    // a climb or descent is flat. The three distances therefore add up to
                    // totalMiles.
                    if (aMapLocation.getAltitude() > lastLocation.getAltitude() && upSlopeFlag > 3) {
                        upslopeDistance += distance;
                        upSlopeSpeedTotal += aMapLocation.getSpeed() * 3.6;
                        upSlopeSpeedCount += 1;
                        upslopeSpeed = upSlopeSpeedTotal / upSlopeSpeedCount;
                    } else if (aMapLocation.getAltitude() < lastLocation.getAltitude() && downSlopeFlag > 3) {
                        downslopeDistance += distance;
                        downSlopeSpeedTotal += aMapLocation.getSpeed() * 3.6;
                        downSlopeSpeedCount += 1;
                        downslopeSpeed = downSlopeSpeedTotal / downSlopeSpeedCount;
                    } else {
                        flatslopeDistance += distance;
                        flatSlopeSpeedTotal += aMapLocation.getSpeed() * 3.6;
                        flatSlopeSpeedCount += 1;
                        flatslopeSpeed = flatSlopeSpeedTotal / flatSlopeSpeedCount;
                    }
                }
                // The same km value feeds the map page and the dashboard page, converted to miles
                // when the unit setting is not 0.
                tv_licheng.setText(formatUnitValue("%.2f", (float) (totalMiles / 1000)));
                tv_qixinglicheng_value.setText(formatUnitValue("%.2f", (float) (totalMiles / 1000)));
                tv_haibai.setText(String.valueOf((int) (aMapLocation.getAltitude())));
                tv_haiba.setText(String.valueOf((int) (aMapLocation.getAltitude())));
                if (aMapLocation.getSpeed() > maxSpeed) {
                    maxSpeed = aMapLocation.getSpeed();
                    tv_jisu_value.setText(formatUnitValue("%.1f", (float) (maxSpeed * 3.6)));
                    tv_sudu_max.setText(formatUnitValue("%.1f", (float) (maxSpeed * 3.6)));
                }

                if (aMapLocation.getAltitude() > maxElevation) {
                    maxElevation = aMapLocation.getAltitude();
                }

                // The first accepted altitude replaces the sentinel, even when it is negative.
                if (minElevation == -1000) {
                    minElevation = aMapLocation.getAltitude();
                } else {
                    if (aMapLocation.getAltitude() < minElevation) {
                        minElevation = aMapLocation.getAltitude();
                    }
                }


                // Draws one orange segment from the previous fix to this one. When the previous
                // fix was dropped for accuracy, the segment still starts at it.
                if (lastLocation != null && lastLocation != currentLocation) {
                    aMap.addPolyline(new PolylineOptions().add(
                            new com.amap.api.maps.model.LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),
                            new com.amap.api.maps.model.LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()))
                            .width(10)
                            .setDottedLine(false)
                            .color(getResources().getColor(R.color.text_orange)));
                }

            }
        });

        aMapLocationClient.startLocation();
    }

    /**
     * Uses the platform GPS provider directly, with the Google map used only for display. A
     * disabled provider only triggers a toast before updates are requested.
     */
    private void getLocationByGMap() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //提示用户打开gps
            ToastUtil.showShort(SportActivity.this, R.string.please_open_gps);//请打开gps
        }
        // Without fine and coarse location permission (the GPS provider needs fine) no updates are
        // requested, so the timer never starts and nothing is recorded.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showShort(SportActivity.this, "Require LOCATION Permission");
            return;
        }
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(this);
        client.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                    }
                });

        // Asks for a fix at most every 3000 ms and only after at least 1 m of movement. The
        // listener is kept in gpsListener so onDestroy can remove it.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 1, gpsListener = new LocationListener() {
            // Same processing as the AMap listener, working on gLastLocation and gCurrentLocation.
            // The whole body is wrapped so an exception is logged and ends handling of that fix,
            // while any state already changed stays changed.
            @Override
            public void onLocationChanged(Location aMapLocation) {

                try {
                    // A null fix or latitude 0 is treated as having no position.
                    if (aMapLocation == null || aMapLocation.getLatitude() == 0) {
                        return;
                    }


                    if (!hasStartCounter) {
                        startCounter();
                    }

                    gLastLocation = gCurrentLocation;
                    gCurrentLocation = aMapLocation;


                    // Until the Google map is ready, googleMap is null and the camera and marker
                    // updates are skipped. After that the camera follows every fix, and the single
                    // position marker is created once and then moved.
                    if (googleMap != null) {
                        CameraUpdate cu = CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(gCurrentLocation.getLatitude(), gCurrentLocation.getLongitude()));
                        googleMap.moveCamera(cu);

                        if (marker == null) {
                            marker = googleMap.addMarker(new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.dd))
                                    .position(new com.google.android.gms.maps.model.LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                        } else {
                            marker.setPosition(new com.google.android.gms.maps.model.LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                        }

                    }


                    if (trackList == null) {
                        trackList = new ArrayList<>();
                    }

                    // The same 20 m accuracy filter as the AMap path, applied after the stored
                    // locations have shifted.
                    if (aMapLocation.getAccuracy() > 20) {
                        return;
                    }

                    HistoryPoint historyPoint = new HistoryPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude(), totalMiles / 1000, (int) (aMapLocation.getAltitude()), aMapLocation.getSpeed());
                    trackList.add(historyPoint);

                    sportDashBoardView.setCurrentValues((float) (aMapLocation.getSpeed() * 3.6));
                    int speed = (int) (aMapLocation.getSpeed() * 3.6);
                    speedBig.setText(String.format(StaticValueUtils.languageType, "%d", speed));
                    speedSmall.setText(String.format(StaticValueUtils.languageType, ".%d", (int) ((aMapLocation.getSpeed() * 3.6 - speed) * 10)));
                    tv_sudu.setText(formatUnitValue("%.1f", (float) (aMapLocation.getSpeed() * 3.6)));
                    speedTotal += aMapLocation.getSpeed() * 3.6;
                    speedCount += 1;
                    avgSpeed = speedTotal / speedCount;
                    tv_average_value.setText(formatUnitValue("%.1f", avgSpeed));
                    if (gLastLocation != null) {
                        double distance = LocationUtil.calculateDistance(gLastLocation.getLatitude(), gLastLocation.getLongitude(), aMapLocation.getLatitude(), aMapLocation.getLongitude(),
                                Math.abs(gLastLocation.getAltitude() - aMapLocation.getAltitude()));
                        totalMiles += distance;
                        if (aMapLocation.getAltitude() > gLastLocation.getAltitude()) {
                            upSlopeFlag = ++upSlopeFlag;
                            if (upSlopeFlag > 3) {
                                downSlopeFlag = 0;
                            }
                        } else if (aMapLocation.getAltitude() < gLastLocation.getAltitude()) {
                            downSlopeFlag = ++downSlopeFlag;
                            if (downSlopeFlag > 3) {
                                upSlopeFlag = 0;
                            }
                        } else {
                            downSlopeFlag = 0;
                            upSlopeFlag = 0;
                        }
                        if (aMapLocation.getAltitude() > gLastLocation.getAltitude() && upSlopeFlag > 3) {
                            upslopeDistance += distance;
                            upSlopeSpeedTotal += aMapLocation.getSpeed() * 3.6;
                            upSlopeSpeedCount += 1;
                            upslopeSpeed = upSlopeSpeedTotal / upSlopeSpeedCount;
                        } else if (aMapLocation.getAltitude() < gLastLocation.getAltitude() && downSlopeFlag > 3) {
                            downslopeDistance += distance;
                            downSlopeSpeedTotal += aMapLocation.getSpeed() * 3.6;
                            downSlopeSpeedCount += 1;
                            downslopeSpeed = downSlopeSpeedTotal / downSlopeSpeedCount;
                        } else {
                            flatslopeDistance += distance;
                            flatSlopeSpeedTotal += aMapLocation.getSpeed() * 3.6;
                            flatSlopeSpeedCount += 1;
                            flatslopeSpeed = flatSlopeSpeedTotal / flatSlopeSpeedCount;
                        }
                    }
                    tv_licheng.setText(formatUnitValue("%.2f", (float) (totalMiles / 1000)));
                    tv_qixinglicheng_value.setText(formatUnitValue("%.2f", (float) (totalMiles / 1000)));
                    tv_haibai.setText(String.valueOf((int) (aMapLocation.getAltitude())));
                    tv_haiba.setText(String.valueOf((int) (aMapLocation.getAltitude())));
                    if (aMapLocation.getSpeed() > maxSpeed) {
                        maxSpeed = aMapLocation.getSpeed();
                        tv_jisu_value.setText(formatUnitValue("%.1f", (float) (maxSpeed * 3.6)));
                        tv_sudu_max.setText(formatUnitValue("%.1f", (float) (maxSpeed * 3.6)));
                    }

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

                    if (gLastLocation != null && gLastLocation != gCurrentLocation) {

                        com.google.android.gms.maps.model.PolylineOptions polylineOptions = new com.google.android.gms.maps.model.PolylineOptions()
                                .add(new com.google.android.gms.maps.model.LatLng(gLastLocation.getLatitude(), gLastLocation.getLongitude()),
                                        new com.google.android.gms.maps.model.LatLng(gCurrentLocation.getLatitude(), gCurrentLocation.getLongitude()));
                        polylineOptions.color(getResources().getColor(R.color.text_orange));
                        googleMap.addPolyline(polylineOptions);
                    }

                    gMapLocations.add(aMapLocation);
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        });
    }

    /**
     * startAt uses wall-clock time for the upload, while the chronometer counts from
     * elapsedRealtime so clock changes do not affect it. The tick listener replaces the default
     * text with CustomUtil.showTimeCount, so the dashboard and the map page show the same format.
     */
    private void startCounter() {
        startAt = System.currentTimeMillis();
        hasStartCounter = true;
        spendTimeChronometer.setBase(SystemClock.elapsedRealtime());
        spendTimeChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                spendTimeChronometer.setText(CustomUtil.showTimeCount(time));
                tv_time.setText(CustomUtil.showTimeCount(time));
            }
        });
        spendTimeChronometer.start();
    }

    /**
     * Back on the data page asks for confirmation before leaving without saving; on the map page
     * it only returns to the data page.
     */
    @OnClick({R.id.iv_back, R.id.tv_data, R.id.tv_map})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (index == 0) {
                    DialogUtil.show(this, getString(R.string.prompt), getString(R.string.no_save_history_prompt), new DialogUtil.OnPositiveListen() {
                        @Override
                        public void doNext(MaterialDialog dialog) {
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
     * super is not called, so the activity ends only through the dialog's positive action, and on
     * the map page back returns to the data page.
     */
    @Override
    public void onBackPressed() {
        if (index == 0) {
            DialogUtil.show(this, getString(R.string.prompt), getString(R.string.no_save_history_prompt), new DialogUtil.OnPositiveListen() {
                @Override
                public void doNext(MaterialDialog dialog) {
                    finish();
                }
            });
        } else {
            setTitleAndFrag(0);
        }
    }

    /**
     * index 0 is the data page and 1 is the map page, matching the pager positions. Asking for the
     * current page returns at once without restyling.
     */
    private void setTitleAndFrag(int id) {
        if (id == index) {
            return;
        }

        switch (id) {
            case 0:
                index = 0;
                tvData.setTextColor(getResources().getColor(R.color.text_orange));
                ivData.setVisibility(View.VISIBLE);
                tvMap.setTextColor(getResources().getColor(R.color.qixing_ditu_text));
                ivMap.setVisibility(View.GONE);
                pvSport.setCurrentItem(0);
                break;
            case 1:
                index = 1;
                tvData.setTextColor(getResources().getColor(R.color.qixing_data_text));
                ivData.setVisibility(View.GONE);
                tvMap.setTextColor(getResources().getColor(R.color.text_white));
                ivMap.setVisibility(View.VISIBLE);
                pvSport.setCurrentItem(1);
                break;
        }
    }

    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.iv_data)
    ImageView ivData;
    @BindView(R.id.tv_map)
    TextView tvMap;
    @BindView(R.id.iv_map)
    ImageView ivMap;

    @BindView(R.id.pv_sport)
    NoScrollViewPager pvSport;


    /**
     * view1 is the dashboard page and view2 the map page, and both are built once and kept in the
     * adapter. Every widget field used by the location listeners is assigned here, so this must
     * run before positioning starts.
     */
    private void setWidgets() {
        final List<View> viewList = new ArrayList<>();

        View view1 = LayoutInflater.from(this).inflate(R.layout.sport_data_view, null);
        final View view2 = LayoutInflater.from(this).inflate(R.layout.ble_sport_map_view, null);

        final ImageView iv_daorulushu = (ImageView) view2.findViewById(R.id.iv_daorulushu);
        tv_time = (TextView) view2.findViewById(R.id.map_time);
        tv_sudu = (TextView) view2.findViewById(R.id.map_speed);
        tv_sudu_max = (TextView) view2.findViewById(R.id.map_max_speed);
        tv_licheng = (TextView) view2.findViewById(R.id.map_licheng);
        tv_haiba = (TextView) view2.findViewById(R.id.map_haiba);
        iv_dingwei = (ImageView) view2.findViewById(R.id.iv_dingwei);

        iv_dingwei.setOnClickListener(this);
        iv_daorulushu.setOnClickListener(this);

        googleMapView = (MapView) view2.findViewById(R.id.googleMapView);

        //高德地图
        map = (com.amap.api.maps.MapView) view2.findViewById(R.id.map);
        if (StaticValueUtils.mapType == 0) {
            map.setVisibility(View.GONE);
            // Only the visible map view gets onCreate, and its init runs right away; the Google
            // map itself arrives later, asynchronously.
            googleMapView.onCreate(savedInstanceState);
            initGoogleMap();
        } else {
            googleMapView.setVisibility(View.GONE);
            map.onCreate(savedInstanceState);
            initMap();
        }

        viewList.add(view1);
        viewList.add(view2);
        pvSport.setAdapter(new MyPagerAdapter(viewList));
        pvSport.setCurrentItem(0);

        /**
         * 表盘
         */
        compassView = ButterKnife.findById(view1, R.id.iv_compass);
        sportDashBoardView = ButterKnife.findById(view1, R.id.dash);
        tv_haibai = ButterKnife.findById(view1, R.id.tv_haibai);
        spendTimeChronometer = ButterKnife.findById(view1, R.id.sport_counter);
        tv_qixinglicheng_value = ButterKnife.findById(view1, R.id.tv_qixinglicheng_value);
        tv_average_value = ButterKnife.findById(view1, R.id.tv_average_value);
        tv_jisu_value = ButterKnife.findById(view1, R.id.tv_jisu_value);


        Button importRoadbookButton = ButterKnife.findById(view1, R.id.bt_import_roadbook);
        continueEndButton = ButterKnife.findById(view1, R.id.bt_end_sport);

        importRoadbookButton.setOnClickListener(this);
        continueEndButton.setOnClickListener(this);

        // The dashboard scale runs from 0 to 40 in the km/h values written to it.
        sportDashBoardView.setMaxValues(40);
        sportDashBoardView.setCurrentValues(0);

        speedBig = ButterKnife.findById(view1, R.id.tv_speed_big);
        speedSmall = ButterKnife.findById(view1, R.id.tv_speed_small);
        speedBig.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bl.otf"));
        speedSmall.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bl.otf"));
    }

    /**
     * googleMap stays null until onMapReady, and listeners and click handlers test it before use.
     * A track passed in the intent is drawn only once the map exists, because daoru adds markers
     * to googleMap directly.
     */
    private void initGoogleMap() {
        googleMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap gMap) {
                googleMap = gMap;

                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(16.0f));
                // When loading finishes after a fix has already arrived, the camera centres on
                // that fix at zoom 16.
                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {

                        if (gCurrentLocation != null) {
                            CameraUpdate cu = CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(gCurrentLocation.getLatitude(), gCurrentLocation.getLongitude()));
                            googleMap.moveCamera(cu);
                            CameraUpdate zoomupdate = CameraUpdateFactory.zoomTo(16.0f);
                            googleMap.animateCamera(zoomupdate);
                        }
                    }
                });


                // When "daohang" is true, "model" must hold a LushuModel as JSON; its track string
                // is drawn at once.
                boolean isDaoHang = getIntent().getBooleanExtra("daohang", false);
                if (isDaoHang) {
                    String model = getIntent().getStringExtra("model");
                    LushuListResponse.LushuModel lushuModel = new Gson().fromJson(model, LushuListResponse.LushuModel.class);
                    String track = lushuModel.getTrack();
                    daoru(track);
                }

            }
        });
    }

    /**
     * getMap returns the AMap synchronously, so the intent's track can be drawn straight after
     * setup. The null guard keeps setup from running twice.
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
     * The map draws its own my-location dot with LOCATION_TYPE_LOCATE, separate from the
     * listener's fixes. Route search results come back to this activity through
     * onDriveRouteSearched.
     */
    private void setUpMap() {
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.radiusFillColor(FILL_COLOR);
        aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.zoomTo(17));
        aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.setMyLocationEnabled(true);

        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);

    }

    @Override
    protected void onResume() {
        // The orientation sensor is only listened to while the screen is in the foreground, and
        // the matching unregister is in onPause.
        sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
        if (StaticValueUtils.mapType == 0) {
            googleMapView.onResume();
        } else {
            map.onResume();
        }
        super.onResume();
    }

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
     * Both import buttons share one path that requires login first. The end button only opens the
     * summary dialog, and nothing is saved until that dialog is confirmed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dingwei:

                if (StaticValueUtils.mapType == 0) {
                    // Recentres only after a fix exists; the 16 zoom matches the one used when the
                    // map loads.
                    if (gCurrentLocation != null) {
                        CameraUpdate cu = CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(gCurrentLocation.getLatitude(), gCurrentLocation.getLongitude()));
                        googleMap.moveCamera(cu);
                        CameraUpdate zoomupdate = CameraUpdateFactory.zoomTo(16.0f);
                        googleMap.animateCamera(zoomupdate);
                    }
                } else {
                    aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE));//定位一次
                }

                break;
            case R.id.bt_import_roadbook:
            case R.id.iv_daorulushu:
                if (StaticValueUtils.isLogin) {
                    daoruLuShu();
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 1);
                }

                break;
            case R.id.bt_end_sport:
                showStopDialog();
                break;
        }
    }

    /**导入本地路书*/
    private void daoruLuShu() {
        // Asks the server for a list with page 0 and rows 0 and shows the result in a two-column
        // picker dialog. The response is handled on the UI thread, an empty list only gives a
        // toast, and a JSONException while building the body is dropped silently.
        try {
            JSONObject jObj = new JSONObject();
            jObj.accumulate("page", 0);
            jObj.accumulate("rows", 0);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jObj.toString());
            SubscriberOnNextListener<LushuListResponse> subscriberOnNext = new SubscriberOnNextListener<LushuListResponse>() {
                @Override
                public void onNext(LushuListResponse response) {
                    List<LushuListResponse.LushuModel> models = response.getList();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (models.size() == 0) {
                                ToastUtil.showShort(SportActivity.this, R.string.bendimeiyoulushu);//本地没有路书
                                return;
                            }

                            final Dialog dialog = new Dialog(SportActivity.this, R.style.MyDialog);
                            View view = LayoutInflater.from(SportActivity.this).inflate(R.layout.dialog_daorulushu, null);
                            AutoUtils.autoSize(view);
                            final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv);
                            ImageView iv_guanbi = (ImageView) view.findViewById(R.id.iv_guanbi);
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
                                    // OK needs a selection; the chosen model's track string goes
                                    // to daoru and the dialog closes.
                                    if (adapter.clickPos == -1) {
                                        ToastUtil.showShort(SportActivity.this, R.string.daorulushutishi);
                                        return;
                                    }

                                    String track = models.get(adapter.clickPos).getTrack();
                                    daoru(track);
                                    dialog.dismiss();
                                }
                            });
                            recyclerView.setLayoutManager(new GridLayoutManager(SportActivity.this, 2));
                            recyclerView.setAdapter(adapter = new DaoruLuShuAdapter(models));
                            adapter.setOnItemClick(new DaoruLuShuAdapter.OnItemClickListen() {
                                @Override
                                public void onItemClick(int pos, View view) {
                                    // Tapping the selected item again clears the selection, and
                                    // the full refresh redraws the highlight.
                                    if (adapter.clickPos == pos) {
                                        adapter.clickPos = -1;
                                    } else {
                                        adapter.clickPos = pos;
                                    }

                                    adapter.notifyDataSetChanged();
                                }
                            });

                            dialog.setContentView(view);
                            // The dialog is not cancelable, so only the close icon or a successful
                            // OK dismisses it.
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    });
                }

                @Override
                public void onTokenTimeout(TokenException e) {

                }
            };
            HttpMethods.getInstance().getLushuList(new ProgressSubscriber<LushuListResponse>(subscriberOnNext, SportActivity.this, false), body);
        } catch (JSONException ex) {
        }
    }

    /**
     * Points of the imported track, replaced on every daoru call. initMarker, yuLan and
     * searchRouteResult all read it, so it must be filled before they run.
     */
    private List<LatLng> list = new ArrayList<>();

    /**
     * Parses a JSON array of objects with lat and lng. Fewer than 10 points get one numbered
     * marker each and a routed line through them; 10 or more get markers "1" and "2" at the ends
     * and a straight line through every point. Example: 6 points give markers 1 to 6 and a route
     * request, while 50 points give two markers and a 50-point line.
     */
    private void daoru(String json) {
        Gson gson = new Gson();
        List<com.ixreno.lingde.been.Location> locations = gson.fromJson(json, new TypeToken<List<com.ixreno.lingde.been.Location>>() {
        }.getType());

        list.clear();
        for (com.ixreno.lingde.been.Location location : locations) {
            list.add(new LatLng(location.getLat(), location.getLng()));
        }

        if (StaticValueUtils.mapType == 0) {
            for (Marker marker : markersGoogle) {
                marker.remove();
            }
            markersGoogle.clear();

            if (list.size() < 10) {
                for (int i = 0; i < list.size(); i++) {
                    View markIcon = LayoutInflater.from(this).inflate(R.layout.lushu_icon, null, false);
                    TextView tv_icon_count = (TextView) markIcon.findViewById(R.id.tv_icon_count);
                    tv_icon_count.setText("" + (i + 1));
                    // The icon view is never attached to a window, so it is measured within 255 px
                    // and laid out by hand. Without that its width and height stay 0, and
                    // createBitmap rejects a zero size.
                    markIcon.measure(View.MeasureSpec.makeMeasureSpec(255, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(255, View.MeasureSpec.AT_MOST));
                    markIcon.layout(0, 0, markIcon.getMeasuredWidth(), markIcon.getMeasuredHeight());
                    Bitmap bitmap = Bitmap.createBitmap(markIcon.getWidth(), markIcon.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    markIcon.draw(canvas);
                    MarkerOptions marker = new MarkerOptions().position(new com.google.android.gms.maps.model.LatLng(list.get(i).Lat, list.get(i).Lng)).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    Marker addMarker = googleMap.addMarker(marker);
                    markersGoogle.add(addMarker);
                }

                yuLan();
            } else {
                initMarker(1, 0);
                initMarker(2, list.size() - 1);

                List<com.google.android.gms.maps.model.LatLng> latLngs = new ArrayList<>();
                for (LatLng gR : list) {
                    latLngs.add(new com.google.android.gms.maps.model.LatLng(gR.Lat, gR.Lng));
                }

                // Only one imported line stays on the Google map, since the previous one is
                // removed first.
                if (polyline != null) {
                    polyline.remove();
                }

                List<com.google.android.gms.maps.model.LatLng> points = new ArrayList<>();
                for (LatLng p : list) {
                    points.add(new com.google.android.gms.maps.model.LatLng(p.Lat, p.Lng));
                }

                com.google.android.gms.maps.model.PolylineOptions lineOptions = new com.google.android.gms.maps.model.PolylineOptions().addAll(points);
                lineOptions.color(getResources().getColor(R.color.text_orange));
                polyline = googleMap.addPolyline(lineOptions);
            }
        } else {
            for (com.amap.api.maps.model.Marker marker : markersGaode) {
                marker.remove();
            }

            markersGaode.clear();
            // On AMap, fromView renders the inflated icon directly, so no manual measuring is
            // needed. Any old line or drive overlay is cleared when the search result arrives in
            // onDriveRouteSearched.
            if (list.size() < 10) {
                for (int i = 0; i < list.size(); i++) {
                    View icon_layout = getLayoutInflater().inflate(R.layout.lushu_icon, null);
                    TextView tv_icon_count = (TextView) icon_layout.findViewById(R.id.tv_icon_count);
                    tv_icon_count.setText("" + (i + 1));
                    AutoUtils.auto(icon_layout);
                    com.amap.api.maps.model.Marker marker = aMap.addMarker(new com.amap.api.maps.model.MarkerOptions().icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromView(icon_layout)).draggable(true));
                    marker.setPosition(new com.amap.api.maps.model.LatLng(list.get(i).Lat, list.get(i).Lng));
                    markersGaode.add(marker);
                }

                // The search takes its start and end from the first and last points, so at least
                // two are needed.
                if (list.size() > 1) {
                    searchRouteResult(ROUTE_TYPE_DRIVE, 0);
                }
            } else {
                // Clears both the old straight line and any drive route overlay, so a long track
                // replaces whatever was drawn before.
                if (polylineGaode != null) {
                    polylineGaode.remove();
                }

                if (drivingRouteOverlay != null) {
                    drivingRouteOverlay.removeFromMap();
                }

                ArrayList<com.amap.api.maps.model.LatLng> aList = new ArrayList<>();
                for (LatLng gR : list) {
                    aList.add(new com.amap.api.maps.model.LatLng(gR.Lat, gR.Lng));
                }

                polylineGaode = aMap.addPolyline(new PolylineOptions().
                        addAll(aList).width(10).setDottedLine(false).color(getResources().getColor(R.color.text_orange)));
            }
        }
    }

    /**
     * Google-only helper: i is the label text and index the position in list. The marker joins
     * markersGoogle so the next import or the summary removes it.
     */
    private void initMarker(int i, int index) {
        View markIcon = LayoutInflater.from(this).inflate(R.layout.lushu_icon, null, false);
        TextView tv_icon_count = (TextView) markIcon.findViewById(R.id.tv_icon_count);
        tv_icon_count.setText("" + i);
        markIcon.measure(View.MeasureSpec.makeMeasureSpec(255, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(255, View.MeasureSpec.AT_MOST));
        markIcon.layout(0, 0, markIcon.getMeasuredWidth(), markIcon.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(markIcon.getWidth(), markIcon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        markIcon.draw(canvas);
        MarkerOptions marker = new MarkerOptions().position(new com.google.android.gms.maps.model.LatLng(list.get(index).Lat, list.get(index).Lng)).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        Marker addMarker = googleMap.addMarker(marker);
        markersGoogle.add(addMarker);
    }

    /**
     * Builds the full-screen summary from the current totals. The imported track's lines and
     * markers are removed first, so the snapshot shows only the ride's own line. The snapshot
     * arrives asynchronously and is written through CustomUtil.saveBitmapFile as map_track.jpg,
     * the file both upload paths attach.
     */
    private void showStopDialog() {
        stopDialog = new Dialog(this, R.style.MyDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.sport_end_dialog, null);

        TextView tvLicheng = ButterKnife.findById(view, R.id.tv_zonglilicheng);
        TextView tv_licheng_unit = ButterKnife.findById(view, R.id.tv_licheng_unit);
        ImageView iv_map_snap = ButterKnife.findById(view, R.id.iv_map_snap);
        TextView tv_pingjunshisu = ButterKnife.findById(view, R.id.tv_shisu);
        TextView tvSpeed_unit = ButterKnife.findById(view, R.id.tv_shisu_unit);

        TextView tv_zongshichang = ButterKnife.findById(view, R.id.tv_zongshichang);
        TextView tv_jisu_value = ButterKnife.findById(view, R.id.tv_jisu);
        TextView tv_jisu_unit = ButterKnife.findById(view, R.id.tv_jisu_unit);
        TextView tv_baocun = ButterKnife.findById(view, R.id.baocunlushu);
        TextView tv_queding = ButterKnife.findById(view, R.id.queding);
        ImageView iv_back = ButterKnife.findById(view, R.id.iv_back);

        tvLicheng.setText(formatUnitValue("%.2f", (float) (totalMiles / 1000)));
        tv_pingjunshisu.setText(formatUnitValue("%.1f", avgSpeed));
        tv_jisu_value.setText(formatUnitValue("%.1f", ((float) (maxSpeed * 3.6))));

        // Unit 0 labels values in km and km/h, and any other value labels them in miles and mph.
        // The numbers themselves were already converted by formatUnitValue.
        if (StaticValueUtils.unit == 0) {
            tv_licheng_unit.setText(R.string.milageunit_km);
            tvSpeed_unit.setText(R.string.speedunit_km);
            tv_jisu_unit.setText(R.string.speedunit_km);
        } else {
            tv_licheng_unit.setText(R.string.milageunit_mile);
            tvSpeed_unit.setText(R.string.speedunit_mile);
            tv_jisu_unit.setText(R.string.speedunit_mile);
        }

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
                    SportActivity.this.bitmap = bitmap;
                    iv_map_snap.setImageBitmap(SportActivity.this.bitmap);
                    CustomUtil.saveBitmapFile(SportActivity.this, SportActivity.this.bitmap, "/map_track.jpg");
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

            // When the Google map never became ready, no snapshot is taken and the image stays
            // empty.
            if (googleMap != null) {
                //截取地图内容，并展示在imageview中
                googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        SportActivity.this.bitmap = bitmap;
                        iv_map_snap.setImageBitmap(SportActivity.this.bitmap);
                        CustomUtil.saveBitmapFile(SportActivity.this, SportActivity.this.bitmap, "/map_track.jpg");
                    }
                });
            }
        }

        tv_zongshichang.setText(spendTimeChronometer.getText());
        // Saving the track does not end the ride: the dialog stays open with a title prompt, or
        // login comes first through REQUEST_CODE2. A track under 1000 m gives a toast and closes
        // only this dialog.
        tv_baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CustomUtil.isNotBlank(HttpMethods.TOKEN) && StaticValueUtils.isLogin) {
                    if (trackList == null || totalMiles < 1000) {
                        ToastUtil.showShort(SportActivity.this, R.string.no_save_track);
                        stopDialog.dismiss();
                    } else {
                        saveToLushu();
                    }
                } else {
                    startActivityForResult(new Intent(SportActivity.this, LoginActivity.class), REQUEST_CODE2);
                }
            }
        });
        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clock stops and endAt and duration are taken on confirm even when the user
                // is not logged in and is sent to login first.
                spendTimeChronometer.stop();
                endAt = System.currentTimeMillis();
                duration = CustomUtil.getSeconds(spendTimeChronometer.getText().toString());


                // Saving the ride needs at least 1000 m and 120 s. Anything shorter gives a toast
                // and ends the activity without uploading, while a long enough ride ends only
                // after the upload succeeds.
                if (CustomUtil.isNotBlank(HttpMethods.TOKEN) && StaticValueUtils.isLogin) {

                    if (trackList == null || totalMiles < 1000 || duration < 120) {
                        ToastUtil.showShort(SportActivity.this, R.string.no_save_track);
                        stopDialog.dismiss();

                        finish();
                    } else {
                        doRequest();
                    }
                } else {
                    startActivityForResult(new Intent(SportActivity.this, LoginActivity.class), REQUEST_CODE);
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopDialog.dismiss();
            }
        });

        stopDialog.setContentView(view);
        // A tap outside or the back key closes the summary and returns to the running ride.
        // Returning false leaves the default key handling in place.
        stopDialog.setCanceledOnTouchOutside(true);
        stopDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    stopDialog.dismiss();
                }
                return false;
            }
        });
        // Stretches the dialog window to the full screen size.
        WindowManager.LayoutParams params = stopDialog.getWindow().getAttributes();
        params.width = ScreenUtil.getScreenWidth(this);
        params.height = ScreenUtil.getScreenHeight(this);
        stopDialog.getWindow().setAttributes(params);
        stopDialog.show();
    }

    /**
     * Map page views assigned in setWidgets; marker is the Google position marker that both
     * location listeners create once and then move.
     */
    private TextView tv_time;
    private TextView tv_sudu;
    private TextView tv_sudu_max;
    private TextView tv_licheng;
    private TextView tv_haiba;
    private Marker marker;

    /**
     * Asks for a title and uploads the track as a multipart form. The form holds the map image,
     * the distance in km, the title, empty origin, destination and remark fields, and the points
     * as a JSON list of lat and lng. Callers check that trackList is non-null first, because the
     * loops here read it directly.
     */
    private void saveToLushu() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_title2, null, false);
        AutoUtils.autoSize(view);
        final EditText et_title = (EditText) view.findViewById(R.id.et_title);
        ImageView iv_shanchu = (ImageView) view.findViewById(R.id.iv_shanchu);
        Button bt_save = (Button) view.findViewById(R.id.bt_save);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String title = et_title.getText().toString();
                // An empty title only gives a toast and keeps the dialog open.
                if (title.isEmpty()) {
                    ToastUtil.showShort(SportActivity.this, R.string.biaotibunengweikong);//标题不能为空
                    return;
                }

                dialog.dismiss();
                List<LatLng> trackList2 = new ArrayList<LatLng>();
                for (HistoryPoint point : trackList) {
                    trackList2.add(new LatLng(point.getLat(), point.getLng()));
                }


                SubscriberOnNextListener<LushuAddResponse> subscriberOnNext = new SubscriberOnNextListener<LushuAddResponse>() {
                    @Override
                    public void onNext(LushuAddResponse response) {
                        ToastUtil.showShort(SportActivity.this, R.string.save_success);//保存成功
                        dialog.dismiss();
                    }

                    @Override
                    public void onTokenTimeout(TokenException e) {

                    }
                };

                MultipartBody.Builder builder = new MultipartBody.Builder();

                // The image is read from the cache directory under the name the summary's snapshot
                // callback writes.
                File file = new File(SportActivity.this.getCacheDir().getPath() + "/map_track.jpg");
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
                builder.addFormDataPart("image", file.getName(), requestBody);
                builder.addFormDataPart("destination", "");
                builder.addFormDataPart("distance", String.valueOf(totalMiles / 1000));
                builder.addFormDataPart("origin", "");
                builder.addFormDataPart("remark", "");
                builder.addFormDataPart("title", title);

                List<com.ixreno.lingde.model.Location> locations = new ArrayList<com.ixreno.lingde.model.Location>();
                for (HistoryPoint point : trackList) {
                    locations.add(new com.ixreno.lingde.model.Location(point.getLat(), point.getLng()));
                }

                String json = new Gson().toJson(locations);
                builder.addFormDataPart("track", json);
                builder.setType(MultipartBody.FORM);
                MultipartBody body = builder.build();

                HttpMethods.getInstance().addLushu(new ProgressSubscriber<LushuAddResponse>(subscriberOnNext, SportActivity.this, true), body);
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

    /**
     * Uploads the finished ride as a multipart form. It carries times formatted by
     * CustomUtil.longToDate, speeds in km/h, distances in km rounded by MathUtil.formatTwoDouble,
     * elevations in whole metres and the full HistoryPoint list as JSON. On success the day's
     * stored distance grows, the summary closes and the activity ends; a token timeout does
     * nothing.
     */
    private void doRequest() {
        MultipartBody.Builder builder = new MultipartBody.Builder();

        File file = new File(this.getCacheDir().getPath() + "/map_track.jpg");
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        builder.addFormDataPart("image", file.getName(), requestBody);
        builder.addFormDataPart("avgSpeed", String.valueOf(avgSpeed));
        builder.addFormDataPart("distance", String.valueOf(totalMiles / 1000));
        builder.addFormDataPart("duration", String.valueOf(duration));
        builder.addFormDataPart("endAt", CustomUtil.longToDate(endAt));
        builder.addFormDataPart("maxElevation", String.valueOf((int) maxElevation));

        // Negative minimums, including the -1000 sentinel when no fix was ever accepted, are
        // raised to 0 before the drop is computed. Example: max 120 and min -5 send 0 and a drop
        // of 120.
        if (minElevation < 0) {
            minElevation = 0;
        }

        builder.addFormDataPart("minElevation", String.valueOf((int) minElevation));
        builder.addFormDataPart("elevationDrop", String.valueOf((int) (maxElevation - minElevation)));
        builder.addFormDataPart("maxSpeed", String.valueOf(maxSpeed * 3.6f));
        builder.addFormDataPart("minSpeed", String.valueOf(minSpeed * 3.6f));
        builder.addFormDataPart("startAt", CustomUtil.longToDate(startAt));
        Gson gson = new Gson();
        String json = gson.toJson(trackList);
        builder.addFormDataPart("track", json);

        builder.addFormDataPart("downslopeDistance", String.valueOf(MathUtil.formatTwoDouble(downslopeDistance / 1000)));
        builder.addFormDataPart("downslopeSpeed", String.valueOf(MathUtil.formatTwoDouble(downslopeSpeed)));
        builder.addFormDataPart("upslopeDistance", String.valueOf(MathUtil.formatTwoDouble(upslopeDistance / 1000)));
        builder.addFormDataPart("upslopeSpeed", String.valueOf(MathUtil.formatTwoDouble(upslopeSpeed)));
        builder.addFormDataPart("flatslopeDistance", String.valueOf(MathUtil.formatTwoDouble(flatslopeDistance / 1000)));
        builder.addFormDataPart("flatslopeSpeed", String.valueOf(MathUtil.formatTwoDouble(flatslopeSpeed)));

        builder.setType(MultipartBody.FORM);
        MultipartBody multipartBody = builder.build();

        SubscriberOnNextListener<Empty> subscriberOnNext = new SubscriberOnNextListener<Empty>() {
            @Override
            public void onNext(Empty response) {
                saveLocalData(totalMiles / 1000);

                if (stopDialog.isShowing()) {
                    stopDialog.dismiss();
                }
                finish();

            }

            @Override
            public void onTokenTimeout(TokenException e) {

            }
        };

        HttpMethods.getInstance().saveRide(new ProgressSubscriber<Empty>(subscriberOnNext, SportActivity.this, true), multipartBody);

    }

    /**
     * Adds the ride's km to a running total stored under the key from CustomUtil.getDateShort(),
     * with 0 as the default on first use. Example: 12.5 stored plus 8.3 becomes 20.8.
     */
    private void saveLocalData(double milage) {
        double historyMilage = (Double) SharedPreferencesUtils.getParam(this, CustomUtil.getDateShort(), 0d);
        SharedPreferencesUtils.setParam(this, CustomUtil.getDateShort(), historyMilage + milage);
    }

    /**
     * The first point is the origin and the last the destination, and the points between become
     * waypoints. With exactly two points the waypoint list is empty, and a single point sends no
     * request.
     */
    private void yuLan() {
        List<com.google.android.gms.maps.model.LatLng> points = new ArrayList<>();
        for (LatLng p : list) {
            points.add(new com.google.android.gms.maps.model.LatLng(p.Lat, p.Lng));
        }

        if (points.size() > 1) {
            getDirectionsUrl(points.get(0), points.subList(1, points.size() - 1), points.get(points.size() - 1));
        }
    }

    /**
     * Builds a directions request for driving, with waypoints joined by '|'. The final character
     * of the buffer is cut off, and each '|' is sent as %7C. Example: waypoints (1,2) and (3,4)
     * become "waypoints=1.0,2.0%7C3.0,4.0". The system property "lingde.google_maps" can replace
     * the default host.
     */
    private void getDirectionsUrl(com.google.android.gms.maps.model.LatLng origin, List<com.google.android.gms.maps.model.LatLng> waypoints, com.google.android.gms.maps.model.LatLng dest) {
        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        StringBuffer buffer = new StringBuffer();
        buffer.append("waypoints=");
        for (com.google.android.gms.maps.model.LatLng waypoint : waypoints) {
            buffer.append(waypoint.latitude + "," + waypoint.longitude + "|");
        }

        String bufferStr = buffer.substring(0, buffer.length() - 1);

        String sensor = "sensor=false";
        String mode = "mode=driving";
        String key = "key=YOUR_GOOGLE_MAPS_API_KEY";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + bufferStr + "&" + sensor + "&" + mode + "&" + key;

        // Output format
        String output = "json";

        // Building the url to the web service
        routeurl = System.getProperty("lingde.google_maps", "https://maps.googleapis.com") + "/maps/api/directions/" + output + "?" + parameters.replace("|", "%7C");

        // The request runs on its own thread because Android forbids network access on the main
        // thread. Any map change happens in parseJSONWithJSONObject through runOnUiThread, and an
        // IOException is only printed.
        Thread thread = new Thread() {

            @Override
            public void run() {
                HttpURLConnection httpUrlConnection = null;
                try {
                    httpUrlConnection = (HttpURLConnection) new URL(routeurl).openConnection();
                    httpUrlConnection.connect();

                    InputStream is = httpUrlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line = "";
                    String data = new String();
                    // The body is joined line by line without separators, which JSON parsing
                    // tolerates.
                    while ((line = reader.readLine()) != null)
                        data += line;

                    is.close();
                    parseJSONWithJSONObject(data);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (httpUrlConnection != null) {
                        httpUrlConnection.disconnect();
                    }
                }
            }
        };

        thread.start();
    }


    /**
     * Runs on the request thread. An empty routes array gives a toast, and otherwise the first
     * route's encoded overview polyline is decoded with PolyUtil.decode. The UI step replaces any
     * straight line with the decoded one and switches to the map page.
     */
    private void parseJSONWithJSONObject(String data) {
        Gson gson = new Gson();
        final GoogleRouteBeen googleRouteBeen = gson.fromJson(data, new TypeToken<GoogleRouteBeen>() {
        }.getType());

        if (googleRouteBeen.getRoutes().size() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShort(SportActivity.this, R.string.wufaguihualujing);//无法规划路径
                }
            });

            return;
        }

        final List<com.google.android.gms.maps.model.LatLng> dirList = PolyUtil.decode(googleRouteBeen.getRoutes().get(0).getOverview_polyline().getPoints());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (polyline != null) {
                    polyline.remove();
                }

                com.google.android.gms.maps.model.PolylineOptions lineOptions = new com.google.android.gms.maps.model.PolylineOptions().addAll(dirList);
                lineOptions.color(getResources().getColor(R.color.text_orange));
                polyline = googleMap.addPolyline(lineOptions);

                setTitleAndFrag(1);

            }
        });
    }

    /**
     * Stops whichever location source onCreate started. gpsListener stays null when the permission
     * check returned early, so its removal is guarded.
     */
    @Override
    protected void onDestroy() {
        if (StaticValueUtils.mapType == 0) {
            googleMapView.onDestroy();
            if (gpsListener != null) {
                locationManager.removeUpdates(gpsListener);
            }

        } else {
            map.onDestroy();
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
        }

        super.onDestroy();
    }

    // 驾车
    private void searchRouteResult(int routeType, int mode) {
        // Start and end come from the first and last imported points, and the points between
        // become waypoints. The query runs asynchronously, and its answer arrives in
        // onDriveRouteSearched.
        LatLonPoint startPoint = AMapUtil.convertToLatLonPoint(new com.amap.api.maps.model.LatLng(list.get(0).Lat, list.get(0).Lng));
        LatLonPoint endPoint = AMapUtil.convertToLatLonPoint(new com.amap.api.maps.model.LatLng(list.get(list.size() - 1).Lat, list.get(list.size() - 1).Lng));
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

        if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划

            List<LatLng> subList = list.subList(1, list.size() - 1);
            List<LatLonPoint> latLonPoints = new ArrayList<>();
            for (LatLng p : subList) {
                latLonPoints.add(AMapUtil.convertToLatLonPoint(new com.amap.api.maps.model.LatLng(p.Lat, p.Lng)));
            }

            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, latLonPoints, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }


    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    /**
     * Only result code 1000 with at least one path is drawn; any other answer leaves the map
     * unchanged. The first path replaces the previous overlay and straight line, the view zooms to
     * fit it, and the map page is shown.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        if (i == 1000) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {

                    mDriveRouteResult = driveRouteResult;
                    DrivePath drivePath = mDriveRouteResult.getPaths().get(0);

                    if (drivingRouteOverlay != null) {
                        drivingRouteOverlay.removeFromMap();
                    }

                    if (polylineGaode != null) {
                        polylineGaode.remove();
                    }

                    drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();


                    aMap.setMyLocationStyle(myLocationStyle.myLocationType(3));
                    setTitleAndFrag(1);
                }
            }
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * pager
     */
    public class MyPagerAdapter extends PagerAdapter {

        /**
         * Holds the fixed list of two pages built in setWidgets; each page's own view serves as
         * its key object, so isViewFromObject compares by identity.
         */
        private List<android.view.View> mListViews;

        public MyPagerAdapter(List<android.view.View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));// 删除页卡
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
            container.addView(mListViews.get(position), 0);//添加页卡
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(android.view.View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }


    /**
     * Unit 0 formats the value as given, and any other unit passes it through CustomUtil.km2mi
     * first. The same call serves distances and speeds because km to miles and km/h to mph use one
     * factor. StaticValueUtils.languageType sets the locale, including the decimal separator.
     */
    private String formatUnitValue(String pattern, float value) {

        if (StaticValueUtils.unit == 0) {
            return String.format(StaticValueUtils.languageType, pattern, value);
        }

        return String.format(StaticValueUtils.languageType, pattern, CustomUtil.km2mi(value));
    }
}
