/*
 * Lets the user build, view, edit and delete a route book on an AMap map: an ordered list of
 * points, each shown as a numbered marker with an editable description in its info window and as a
 * row in a sliding-drawer list. The mode string current, read from the launching intent, picks the
 * path: "add" drops a start marker at the first location fix, "onlyRead" loads a saved track from
 * the "model" extra, and "xiugai" is entered from the more-menu to edit it. Placing state
 * (isPlacing, resetIndex, currentMarker, tv_des) is shared by the marker, list, gesture, drawer
 * and search callbacks, and reverse-geocoded addresses flow back into it on the UI thread. Saving
 * plans a driving route through all points, screenshots the map, asks for a title and uploads
 * points, addresses, distance and image as a multipart form.
 */
package com.ixreno.lingde.ui.act;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.ixreno.lingde.R;
import com.ixreno.lingde.been.Location;
import com.ixreno.lingde.been.LuShuListBeen;
import com.ixreno.lingde.bluetooth.ClientManager;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.Empty;
import com.ixreno.lingde.http.entity.LushuAddResponse;
import com.ixreno.lingde.http.entity.LushuListResponse;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.ui.adapter.LuShuListAdapter;
import com.ixreno.lingde.ui.base.BaseActivity;
import com.ixreno.lingde.ui.view.DrivingRouteOverlay;
import com.ixreno.lingde.utils.AMapUtil;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.DensityUtil;
import com.ixreno.lingde.utils.LogUtil;
import com.ixreno.lingde.utils.ScreenUtil;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.ixreno.lingde.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Extends BaseActivity; its showProgress and stopProgress hooks are overridden near the end to lay
 * a progress view over the content root.
 */
public class AddLuShuActivity extends BaseActivity {
    /**
     * Adapter for the drawer rows. Its openItem field marks the one expanded row, -1 for none, and
     * each change here to mShowItems or openItem is followed by notifyDataSetChanged.
     */
    private LuShuListAdapter adapter;
    private final String TAG_REQUEST = "MY_TAG";
    @BindView(R.id.mapview)
    MapView mMapView;
    @BindView(R.id.iv_save)
    ImageView ivSave;
    @BindView(R.id.fl_search)
    FrameLayout flSearch;
    @BindView(R.id.quancheng_unit)
    TextView quanchengUnit;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.lv_lushu)
    ListView lvLushu;
    @BindView(R.id.sd)
    SlidingDrawer sd;
    @BindView(R.id.ll_toolbar)
    LinearLayout llToolbar;
    @BindView(R.id.iv_dingwei)
    ImageView ivDingwei;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.fl)
    FrameLayout fl;
    @BindView(R.id.handle)
    RelativeLayout handle;
    @BindView(R.id.iv_shangla)
    ImageView ivShangla;
    @BindView(R.id.iv_xiala)
    ImageView ivXiala;
    @BindView(R.id.iv_yulan)
    ImageView ivYulan;
    @BindView(R.id.iv_daohang)
    ImageView ivDaohang;
    @BindView(R.id.iv_genduo)
    ImageView ivGenduo;
    @BindView(R.id.title)
    TextView tv_title;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.actv)
    AutoCompleteTextView actv;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;

    /**
     * The progress overlay most recently added by showProgress; stopProgress removes only this
     * one.
     */
    private View view;
    /**
     * Height of the open drawer, sampled 50 ms after initSd opens it; onDrawerOpened subtracts it
     * when sizing the map.
     */
    private int measuredHeight;

    private ProgressDialog progDialog = null;// 搜索时进度条
    private AMap aMap;
    /**
     * Marker whose info window getInfoWindow last built, or the one being placed; anchoring,
     * geocoded text and saving of the open description all act on it.
     */
    private Marker currentMarker = null;

    private Marker mStartMarker;
    /**
     * Latest location fix, replaced on every location change and used by locate to recentre the
     * camera.
     */
    private LatLng myLocationPosition;
    /**
     * True while a marker is being placed or moved. During that time it is pinned to the screen
     * centre, the info window text is live, and pans re-geocode its position. It turns true when
     * the first marker is dropped in "add" mode, which opens in this state.
     */
    private boolean isPlacing;
    /**
     * Time of the last ACTION_DOWN on the drawer, used to tell a short tap from a long press.
     */
    private long startTime;
    /**
     * Description given to a newly created item; a waypoint add replaces it with a string resource
     * before geocoding fills in the real address.
     */
    private String des = "途经点描述";
    /**
     * Set when a POI search result moves currentMarker, so the next geocode result is written into
     * that marker's item; cleared once that item is found.
     */
    private boolean isSearch = false;
    /**
     * The last formatted address received from the reverse-geocoding web service.
     */
    private String address;
    private GeocodeSearch geocodeSearch;
    /**
     * Makes the location listener act only once, on the first fix: it switches the location type
     * and, in add mode, places the start marker.
     */
    private boolean isFirstLoad = true;
    private MyLocationStyle myLocationStyle;
    /**
     * Ordered route points: index 0 is the start, the last index is the destination, and the items
     * between are waypoints handed to the route search in order. Marker labels on the map are
     * index + 1.
     */
    private List<LuShuListBeen> mShowItems = new ArrayList<>();
    /**
     * Screen mode taken from the "current" intent extra; the code compares it with "add",
     * "onlyRead" and "xiugai", and the edit menu switches it to "xiugai".
     */
    public static String current;
    /**
     * Length of the first driving path from the last route search, in metres; it is shown and
     * uploaded divided by 1000.
     */
    private float distance;
    /**
     * Track line drawn for saved tracks of more than 10 points; an earlier one is removed before a
     * route overlay or a new track line is drawn.
     */
    private Polyline polyline;

    /**
     * Description field of the most recently inflated info window. Placing, saving and list clicks
     * read the open marker's text from here, so it only holds meaningful text after some info
     * window has been shown.
     */
    private TextView tv_des;
    /**
     * Index of an existing item being repositioned, or -1 when a new waypoint is being placed or
     * nothing is. It is static, so onCreate resets it to -1.
     */
    public static int resetIndex = -1;
    /**
     * Held true from a delete's list refresh until 100 ms later.
     */
    public static boolean isDelete;
    /**
     * A marker click commits any placing in progress, selects that marker's list row and closes an
     * already open window.
     */
    private AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(final Marker marker) {
            // Selects the row whose item owns the clicked marker; read-only mode opens no row. If
            // no item matches, openItem keeps its previous value.
            for (int i = 0; i < mShowItems.size(); i++) {
                if (marker.equals(mShowItems.get(i).marker)) {
                    if (!current.equals("onlyRead")) {
                        adapter.openItem = i;
                    }
                }
            }
            // Repositioning an existing item ends here: calling setPosition with its own position
            // anchors the marker at its current coordinate so it stops following the screen
            // centre.
            if (resetIndex != -1 && isPlacing) {
                mShowItems.get(resetIndex).marker.setPosition(mShowItems.get(resetIndex).marker.getPosition());
                resetIndex = -1;
                isPlacing = false;
            }

            // Placing a new waypoint ends here: the last item takes the text shown in the open
            // info window, its marker is anchored and the row collapses. The block above clears
            // isPlacing first, so at most one of the two runs.
            if (isPlacing && resetIndex == -1) {
                Marker lastMarker = mShowItems.get(mShowItems.size() - 1).marker;
                mShowItems.get(mShowItems.size() - 1).des = tv_des.getText().toString();
                lastMarker.setPosition(lastMarker.getPosition());
                adapter.openItem = -1;
            }
            isPlacing = false;

            // A marker whose window is already open has it hidden 50 ms later, after this listener
            // has returned, and its row collapsed. Returning false keeps the map's default
            // marker-click handling.
            if (marker.isInfoWindowShown()) {
                mMapView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        marker.hideInfoWindow();
                        adapter.openItem = -1;
                        adapter.notifyDataSetChanged();
                    }
                }, 50);
            }
            adapter.notifyDataSetChanged();
            return false;
        }
    };

    /**
     * Builds the custom info window and, as a side effect the rest of the class relies on, makes
     * the requested marker currentMarker and its text view tv_des.
     */
    private AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        //图标下面的气泡弹窗覆盖物，即各个地点名称
        @Override
        public View getInfoWindow(Marker marker) {
            currentMarker = marker;
            View view = getLayoutInflater().inflate(R.layout.viapoint_item, null);
            AutoUtils.autoSize(view);
            final ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
            tv_des = (TextView) view.findViewById(R.id.tv_des);

            // Shows the description of the item owning this marker; a marker with no item keeps
            // the layout's default text.
            for (LuShuListBeen luShuListBeen : mShowItems) {
                if (luShuListBeen.marker.equals(marker)) {
                    tv_des.setText(luShuListBeen.des);
                }
            }
            if (current.equals("onlyRead")) {
                iv_add.setVisibility(View.GONE);
            }
            // The add button is offered only on the last item's window, so new waypoints are
            // always appended after the current destination.
            if (!marker.equals(mShowItems.get(mShowItems.size() - 1).marker)) {
                iv_add.setVisibility(View.GONE);
            }

            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the new marker exists, the text in this window is saved into the last
                    // item, placing starts for a new point (resetIndex -1), and the current marker
                    // is anchored where it is.
                    mShowItems.get(mShowItems.size() - 1).des = tv_des.getText().toString();
                    isPlacing = true;
                    resetIndex = -1;
                    marker.hideInfoWindow();
                    marker.setPosition(marker.getPosition());

                    //添加图标
                    View view = getLayoutInflater().inflate(R.layout.lushu_icon, null);
                    TextView tv = (TextView) view.findViewById(R.id.tv_icon_count);
                    // The new marker is numbered one past the current count: with 2 items it shows
                    // 3 and becomes index 2.
                    tv.setText((mShowItems.size() + 1) + "");
                    AutoUtils.auto(view);

                    final Marker member = aMap.addMarker(new MarkerOptions().
                            icon(BitmapDescriptorFactory.fromView(view))
                            .draggable(true));
                    // The new marker is pinned to the screen centre by pixels. With an odd item
                    // count it sits 30 px up and left: adding after the lone start (count 1)
                    // offsets it, adding a third point (count 2) centres it.
                    if (mShowItems.size() % 2 == 0) {
                        member.setPositionByPixels(mMapView.getWidth() / 2, mMapView.getHeight() / 2);
                    } else {
                        member.setPositionByPixels(mMapView.getWidth() / 2 - 30, mMapView.getHeight() / 2 - 30);
                    }
                    // Showing the window re-enters getInfoWindow, so currentMarker and tv_des now
                    // refer to this new marker.
                    member.showInfoWindow();

                    // The geocode result is applied later on the UI thread, by which point the
                    // item added below exists and is the last item, which is where a null target
                    // writes while placing.
                    getAddressByAmap(member.getPosition().latitude, member.getPosition().longitude, null, false);
                    des = getString(R.string.tujingdianmiaoshu);
                    mShowItems.add(new LuShuListBeen(member, des, view));
                    // Expands the new row, the last one.
                    adapter.openItem = mShowItems.size() - 1;
                    adapter.notifyDataSetChanged();

                }
            });
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {

            return null;
        }

    };

    private DriveRouteResult mDriveRouteResult;
    private static final int ROUTE_TYPE_DRIVE = 2;
    private RouteSearch mRouteSearch;
    private DrivingRouteOverlay drivingRouteOverlay;

    /**
     * Only driving results are handled; the route search here only ever issues driving queries.
     */
    private RouteSearch.OnRouteSearchListener routeSearchListener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
            // The spinner is dismissed for every result code before any check. 1000 is treated as
            // success, as in the input-tip listener.
            dismissProgressDialog();
            if (rCode == 1000) {
                if (result != null && result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        mDriveRouteResult = result;
                        // Only the first of the returned paths is used.
                        final DrivePath drivePath = mDriveRouteResult.getPaths()
                                .get(0);
                        if (drivingRouteOverlay != null) {
                            drivingRouteOverlay.removeFromMap();
                        }
                        if (polyline != null) {
                            polyline.remove();
                        }
                        // Distance divided by 1000 is shown in the chosen unit: 12345 gives
                        // 12.345, formatted as 12.35 when the unit is kilometres.
                        distance = drivePath.getDistance();
                        tvDistance.setText(formatUnitValue("%.2f", distance / 1000));

                        // The overlay is built from the chosen path and the result's own start and
                        // target positions, replacing the overlay and track line removed above.
                        drivingRouteOverlay = new DrivingRouteOverlay(
                                AddLuShuActivity.this, aMap, drivePath,
                                mDriveRouteResult.getStartPos(),
                                mDriveRouteResult.getTargetPos(), null);

                        drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                        drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况

                        // removeFromMap clears anything this overlay might already hold before
                        // addToMap draws it; zoomToSpan then fits the camera to the route, so the
                        // screenshot below covers it.
                        drivingRouteOverlay.removeFromMap();
                        drivingRouteOverlay.addToMap();
                        drivingRouteOverlay.zoomToSpan();

                        // Only the save button sets isSave; preview just draws. The screenshot
                        // goes to map.jpg in the cache directory, the file the upload attaches,
                        // and the title dialog opens only after a non-null bitmap was handled.
                        if (isSave) {
                            aMap.getMapScreenShot(
                                    new AMap.OnMapScreenShotListener() {
                                        @Override
                                        public void onMapScreenShot(Bitmap bitmap) {

                                        }

                                        @Override
                                        public void onMapScreenShot(Bitmap bitmap, int status) {
                                            if (null == bitmap) {
                                                return;
                                            }
                                            try {
                                                // JPEG at quality 100 overwrites any earlier
                                                // map.jpg; a write failure is only logged and the
                                                // title dialog still opens.
                                                FileOutputStream fos = new FileOutputStream(getCacheDir().getPath() + "/map.jpg");
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                                fos.flush();
                                                fos.close();
                                            } catch (Exception ex) {
                                                LogUtil.e(ex.getMessage());
                                            }

                                            showAddTitleDialog();
                                        }
                                    });
                        }
                    }
                }
            }
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

        }
    };

    /**
     * Sets the unit label, then builds the list before the map: initLv runs doOnlyRead, which
     * loads myLuShuBeen and the first items, and initMap reads both.
     */
    private void initView() {
        if (StaticValueUtils.unit == 0) {// 公里
            quanchengUnit.setText(R.string.milageunit_km);
        } else {
            quanchengUnit.setText(R.string.milageunit_mile);
        }
        initLv();
        initMap();
        initSd();
        initActv();
    }

    /**
     * Wires the search box: the dropdown hangs under the toolbar, the delete icon clears the text,
     * and each edit with text requests AMap input tips.
     */
    private void initActv() {
        actv.setDropDownAnchor(R.id.ll_toolbar);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actv.setText("");
            }
        });

        actv.addTextChangedListener(new TextWatcher() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty: it hides the delete icon, restores the
                // plain search icon and sends no tip request.
                String newText = s.toString().trim();
                if (!AMapUtil.IsEmptyOrNullString(newText)) {
                    ivDelete.setVisibility(View.VISIBLE);
                    ivSearch.setBackground(getResources().getDrawable(R.mipmap.sousuo_02));
                    // Each edit with text starts a new asynchronous tip request with an empty
                    // city; whichever reply arrives replaces the dropdown contents.
                    InputtipsQuery inputquery = new InputtipsQuery(newText, "");
                    Inputtips inputTips = new Inputtips(AddLuShuActivity.this, inputquery);
                    inputTips.setInputtipsListener(inputtipsListener);
                    inputTips.requestInputtipsAsyn();
                } else {
                    ivSearch.setBackground(getResources().getDrawable(R.mipmap.sousuo));
                    ivDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
    }

    /**
     * Fills the dropdown with the tip names only; on any other result code the previous
     * suggestions stay.
     */
    private Inputtips.InputtipsListener inputtipsListener = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> tipList, int rCode) {
            if (rCode == 1000) {// 正确返回
                List<String> listString = new ArrayList<String>();
                for (int i = 0; i < tipList.size(); i++) {
                    listString.add(tipList.get(i).getName());
                }
                ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
                        getApplicationContext(),
                        R.layout.route_inputs, listString);
                actv.setAdapter(aAdapter);
                aAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Fetches the map once, then in read-only mode places the saved track. Tracks of up to 10
     * points already have items from doOnlyRead and get a numbered marker each plus a route
     * search; longer tracks start the geocode chain in getAddressByAmap from their first point.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
        }
        //查看别人的路书
        if (current.equals("onlyRead")) {
            String track = myLuShuBeen.getTrack();
            List<Location> locations = new Gson().fromJson(track, new TypeToken<List<Location>>() {
            }.getType());

            // Example: a 40-point track gets just two items, start and end, and the full track is
            // drawn as a line once both addresses arrive.
            if (locations.size() > 10) {
                com.ixreno.lingde.been.LatLng latLng = new com.ixreno.lingde.been.LatLng(locations.get(0).getLat(), locations.get(0).getLng());

                LuShuListBeen luShuListBeen = new LuShuListBeen();
                luShuListBeen.mlatLng = latLng;
                mShowItems.add(luShuListBeen);
                getAddressByAmap(latLng.Lat, latLng.Lng, luShuListBeen, true);
            } else {
                // These items came from doOnlyRead with coordinates and saved addresses but no
                // marker yet.
                for (int i = 0; i < mShowItems.size(); i++) {
                    com.ixreno.lingde.been.LatLng mlatLng = mShowItems.get(i).mlatLng;

                    //添加图标
                    View view = getLayoutInflater().inflate(R.layout.lushu_icon, null);
                    TextView tv = (TextView) view.findViewById(R.id.tv_icon_count);
                    tv.setText((i + 1) + "");
                    AutoUtils.auto(view);

                    final Marker member = aMap.addMarker(new MarkerOptions().
                            icon(BitmapDescriptorFactory.fromView(view))
                            .draggable(true));
                    member.setPosition(new LatLng(mlatLng.Lat, mlatLng.Lng));
                    mShowItems.get(i).marker = member;
                }
                // Read-only viewing searches with mode 0; isSave is false, so the result is only
                // drawn.
                searchRouteResult(ROUTE_TYPE_DRIVE, 0);
            }

        }
    }

    /**
     * Installs a location listener that places the start marker at the first fix; setting it
     * replaces whichever location listener the map had.
     */
    private void doAddLushuAction() {
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(android.location.Location location) {
                if (isFirstLoad) {
                    isFirstLoad = false;
                    addStartMarker(location.getLatitude(), location.getLongitude());

                }
            }
        });
    }

    private void addLocationChangeListener() {
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(android.location.Location location) {
                if (isFirstLoad) {
                    isFirstLoad = false;
                    // After the first fix the location type is switched; the start marker is
                    // placed only in add mode.
                    myLocationStyle.myLocationType(6);
                    if (current.equals("add")) {
                        addStartMarker(location.getLatitude(), location.getLongitude());
                    }
                }
                myLocationPosition = new LatLng(location.getLatitude(), location.getLongitude());
            }
        });
    }

    /**
     * Moves the camera to the last fix, keeping the current zoom.
     */
    private void locate() {
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(myLocationPosition));
    }

    /**
     * Creates the first item at the given coordinate with the current default description. Its
     * icon has no count text set here, unlike waypoint icons. The marker is placed by coordinate
     * rather than pinned by pixels, and becomes currentMarker with placing on.
     */
    private void addStartMarker(double latitude, double longitude) {
        View view = getLayoutInflater().inflate(R.layout.lushu_icon, null);
        AutoUtils.auto(view);
        LatLng latLng = new LatLng(latitude, longitude);
        mStartMarker = aMap.addMarker(new MarkerOptions().
                icon(BitmapDescriptorFactory.fromView(view)).position(latLng));
        mShowItems.add(new LuShuListBeen(mStartMarker, des, view));
        adapter.notifyDataSetChanged();

        currentMarker = mStartMarker;
        isPlacing = true;
        mStartMarker.showInfoWindow();
        // Geocoded a second later, by which point showInfoWindow has created tv_des and the list
        // item exists. With a null item, the result is written into tv_des and the last item.
        mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAddressByAmap(mStartMarker.getPosition().latitude, mStartMarker.getPosition().longitude, null, false);
            }
        }, 1000);

    }

    /**
     * Runs once per map instance. The GeocodeSearch listener only logs; item descriptions come
     * from getAddressByAmap instead.
     */
    private void setUpMap() {
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                dealRegeocodeResult(result, rCode);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        //设置自定义定位蓝点
        myLocationStyle = new MyLocationStyle();
        // Transparent stroke and fill leave only the custom icon visible for the user's position.
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.gps_point));
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle);

        // The location listener is installed here, before setMyLocationEnabled turns locating on.
        addLocationChangeListener();
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // Initial zoom 15; list, reposition and search jumps later use zoom 13.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        aMap.setOnMarkerClickListener(onMarkerClickListener);
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        aMap.setAMapGestureListener(aMapGestureListener);
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(routeSearchListener);
    }

    /**
     * While placing, the marker is pinned to screen centre, so its coordinate changes as the map
     * pans; onDown and onScroll re-geocode it, sending one request per event.
     */
    private AMapGestureListener aMapGestureListener = new AMapGestureListener() {
        @Override
        public void onDoubleTap(float x, float y) {

        }

        @Override
        public void onSingleTap(float x, float y) {

        }

        @Override
        public void onFling(float x, float y) {

        }

        @Override
        public void onScroll(float x, float y) {
            if (isPlacing) {
                getAddressByAmap(currentMarker.getPosition().latitude, currentMarker.getPosition().longitude, null, false);
            }
        }

        @Override
        public void onLongPress(float x, float y) {

        }

        @Override
        public void onDown(float x, float y) {
            if (isPlacing) {
                getAddressByAmap(currentMarker.getPosition().latitude, currentMarker.getPosition().longitude, null, false);
            }
        }

        @Override
        public void onUp(float x, float y) {

        }

        @Override
        public void onMapStable() {

        }
    };

    /**
     * Builds the drawer list. Editable modes get row clicks; read-only mode loads the saved items,
     * collapses every row and removes the row click listener.
     */
    private void initLv() {
        lvLushu.setAdapter(adapter = new LuShuListAdapter(mShowItems));
        if (!current.equals("onlyRead")) {
            setItemClick();
        } else {
            doOnlyRead();
            adapter.openItem = -1;
            lvLushu.setOnItemClickListener(null);
            adapter.notifyDataSetChanged();
        }

        adapter.setOnOptionClickListen(new LuShuListAdapter.OnOptionClickListen() {
            @Override
            public void onChongxinClick(int position) {
                // Anchors an item still being repositioned before switching to another.
                if (resetIndex != -1) {
                    mShowItems.get(resetIndex).marker.setPosition(mShowItems.get(resetIndex).marker.getPosition());
                }
                LatLng target = mShowItems.get(position).marker.getPosition();
                // The camera moves to the item first, so pinning it to the screen centre
                // afterwards keeps it at the same coordinate.
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        target, 13, 0, 0)));
                currentMarker = mShowItems.get(position).marker;
                isPlacing = true;
                resetIndex = position;
                mShowItems.get(position).marker.setPositionByPixels(mMapView.getWidth() / 2, mMapView.getHeight() / 2);
                // Hiding then showing rebuilds the window through getInfoWindow, which points
                // currentMarker and tv_des at this item.
                mShowItems.get(position).marker.hideInfoWindow();
                mShowItems.get(position).marker.showInfoWindow();
            }

            @Override
            public void onDeleteClick(int position) {
                // The last remaining item cannot be deleted, so the list always keeps a start
                // point.
                if (mShowItems.size() == 1) {
                    ToastUtil.showShort(AddLuShuActivity.this, R.string.weizhibunengshanchu);
                    return;
                }

                isPlacing = false;
                // An item being moved is anchored where it is, as placing mode ends here.
                if (resetIndex != -1) {
                    mShowItems.get(resetIndex).marker.setPosition(mShowItems.get(resetIndex).marker.getPosition());
                    resetIndex = -1;
                }
                // Removes the map marker before its item, then the list shifts down by one.
                mShowItems.get(position).marker.remove();
                mShowItems.remove(position);
                // Every marker is relabelled from its new index: deleting index 1 of three items
                // leaves labels 1 and 2.
                for (int i = 0; i < mShowItems.size(); i++) {
                    LuShuListBeen luShuListBeen = mShowItems.get(i);
                    View view = getLayoutInflater().inflate(R.layout.lushu_icon, null);
                    AutoUtils.auto(view);
                    TextView tv = (TextView) view.findViewById(R.id.tv_icon_count);
                    tv.setText((i + 1) + "");
                    luShuListBeen.marker.setIcon(BitmapDescriptorFactory.fromView(view));
                }
                // isDelete stays true across the list refresh and is cleared 100 ms later on the
                // UI thread.
                isDelete = true;
                adapter.openItem = -1;
                ToastUtil.showShort(AddLuShuActivity.this, R.string.shanchujiandianchengong);
                adapter.notifyDataSetChanged();
                mMapView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isDelete = false;
                    }
                }, 100);
            }
        });
    }

    /**
     * Tapping a row centres the map on that point, commits any placing, then toggles that row and
     * its info window.
     */
    private void setItemClick() {
        lvLushu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final LatLng target = mShowItems.get(position).marker.getPosition();
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        target, 13, 0, 0)));

                // Text in the open window is saved into currentMarker's item and the marker is
                // anchored before placing ends.
                if (isPlacing) {
                    String des = tv_des.getText().toString();
                    for (LuShuListBeen luShuListBeen : mShowItems) {
                        if (luShuListBeen.marker.equals(currentMarker)) {
                            luShuListBeen.des = des;
                        }
                    }
                    currentMarker.setPosition(currentMarker.getPosition());
                }
                isPlacing = false;
                // A second tap on the open row collapses it, clears resetIndex and anchors
                // currentMarker; the loop saves tv_des into currentMarker's item and hides the
                // tapped marker's window on each pass.
                if (adapter.openItem == position) {
                    adapter.openItem = -1;
                    isPlacing = false;
                    resetIndex = -1;
                    currentMarker.setPosition(currentMarker.getPosition());
                    for (LuShuListBeen luShuListBeen : mShowItems) {
                        if (luShuListBeen.marker.equals(currentMarker)) {
                            luShuListBeen.des = tv_des.getText().toString();
                        }
                        mShowItems.get(position).marker.hideInfoWindow();
                    }
                } else {
                    // Tapping another row expands it and moves the info window there; showing it
                    // makes that marker currentMarker.
                    adapter.openItem = position;
                    currentMarker.hideInfoWindow();
                    mShowItems.get(position).marker.showInfoWindow();
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens the drawer at start, filters its touches, and resizes the map frame whenever it opens
     * or closes.
     */
    private void initSd() {
        sd.open();
        // The height is read 50 ms after open() so layout has measured the opened drawer.
        sd.postDelayed(new Runnable() {
            @Override
            public void run() {
                measuredHeight = sd.getMeasuredHeight();
            }
        }, 50);
        sd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only an ACTION_UP arriving less than 500 ms after its ACTION_DOWN is passed on
                // to the drawer; down, move and slower up events are consumed here.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        long endTime = System.currentTimeMillis();
                        //当按下的时间与松开的时间间隔大于500时则不产生点击事件
                        if ((endTime - startTime) < 500) {
                            return false; //当返回值为true时则不传递给SlidingDrawer的事件处理函数
                        }
                        break;
                }
                return true;
            }
        });

        sd.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                ivXiala.setVisibility(View.GONE);
                ivShangla.setVisibility(View.VISIBLE);
                // Closed: the map takes the column height minus toolbar and handle, e.g. 1800 -
                // 150 - 90 = 1560 px.
                int height = ll.getMeasuredHeight() - llToolbar.getMeasuredHeight() - handle.getMeasuredHeight();
                LinearLayout.LayoutParams layoutParams = new LinearLayout
                        .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                fl.setLayoutParams(layoutParams);
                updateMarker();
            }
        });
        sd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                ivShangla.setVisibility(View.GONE);
                ivXiala.setVisibility(View.VISIBLE);
                // Open: the drawer's open height is subtracted instead; with 1800, 150 and 600 the
                // map gets 1050 px.
                int height = ll.getMeasuredHeight() - llToolbar.getMeasuredHeight() - measuredHeight;
                LinearLayout.LayoutParams layoutParams = new LinearLayout
                        .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                fl.setLayoutParams(layoutParams);
                updateMarker();
            }
        });
    }

    /**
     * Runs 50 ms after a resize so the map view has its new size. While placing, currentMarker's
     * item keeps tv_des, the marker is re-pinned to the new centre and its window redrawn;
     * otherwise an open window is just redrawn, outside read-only mode.
     */
    private void updateMarker() {
        mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isPlacing) {
                    for (LuShuListBeen luShuListBeen : mShowItems) {
                        if (luShuListBeen.marker.equals(currentMarker)) {
                            Marker marker = luShuListBeen.marker;
                            luShuListBeen.des = tv_des.getText().toString();
                            marker.setPositionByPixels(mMapView.getWidth() / 2, mMapView.getHeight() / 2);
                            if (currentMarker.isInfoWindowShown()) {
                                currentMarker.hideInfoWindow();
                                currentMarker.showInfoWindow();
                            }
                        }
                    }
                } else {
                    if (!current.equals("onlyRead")) {
                        if (currentMarker.isInfoWindowShown()) {
                            currentMarker.hideInfoWindow();
                            currentMarker.showInfoWindow();
                        }
                    }
                }
            }
        }, 50);
    }

    /**
     * Set by the save button and cleared by preview; a route result with it set leads to the
     * screenshot and title dialog.
     */
    private boolean isSave;

    /**
     * Title dialog that builds the track from the current items and uploads it with the
     * screenshot. It cannot be cancelled by back or outside taps, only by its close icon or a
     * successful save.
     */
    private void showAddTitleDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_title2, null, false);
        AutoUtils.autoSize(view);
        final EditText et_title = (EditText) view.findViewById(R.id.et_title);
        // Editing prefills the saved title with the cursor at its end.
        if (current.equals("xiugai")) {
            et_title.setText(myLuShuBeen.getTitle());
            et_title.setSelection(myLuShuBeen.getTitle().length());
        }
        ImageView iv_shanchu = (ImageView) view.findViewById(R.id.iv_shanchu);
        Button bt_save = (Button) view.findViewById(R.id.bt_save);

        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty title blocks saving; a whitespace-only one passes this check and is
                // sent trimmed.
                if (TextUtils.isEmpty(et_title.getText().toString())) {
                    ToastUtil.showShort(AddLuShuActivity.this, R.string.biaotibunengweikong);
                    return;
                }
                // Each point is taken from its marker's current coordinate and its item's
                // description, in list order.
                List<com.ixreno.lingde.been.LatLng> latlngs = new ArrayList<>();
                List<String> addresses = new ArrayList<>();
                for (LuShuListBeen luShuListBeen : mShowItems) {
                    LatLng position = luShuListBeen.marker.getPosition();
                    latlngs.add(new com.ixreno.lingde.been.LatLng(position.latitude, position.longitude));
                    addresses.add(luShuListBeen.des);
                }

                List<Location> trackList = new ArrayList<>();
                for (int i = 0; i < latlngs.size(); i++) {
                    com.ixreno.lingde.been.LatLng latLng = latlngs.get(i);
                    Location location = new Location();
                    location.setLat(latLng.Lat);
                    location.setLng(latLng.Lng);
                    location.setAddress(addresses.get(i));
                    trackList.add(location);
                }
                // A track of more than 10 points shows only its start and end items: saved with
                // just those two, it keeps the points between them.
                List<Location> recorded = myLuShuBeen == null ? null : new Gson().<List<Location>>fromJson(myLuShuBeen.getTrack(),
                        new TypeToken<List<Location>>() {
                        }.getType());
                if (recorded != null && recorded.size() > 10 && mShowItems.size() == 2 && mShowItems.get(1).mlatLng != null) {
                    recorded.set(0, trackList.get(0));
                    recorded.set(recorded.size() - 1, trackList.get(1));
                    trackList = recorded;
                }
                String track = new Gson().toJson(trackList);
                // Add mode creates a route book; otherwise the same form updates the one whose id
                // comes from the "model" extra.
                if (current.equals("add")) {
                    SubscriberOnNextListener<LushuAddResponse> responseSubscriberOnNextListener = new SubscriberOnNextListener<LushuAddResponse>() {
                        @Override
                        public void onNext(LushuAddResponse o) {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onTokenTimeout(TokenException e) {

                        }
                    };
                    // Fields: the screenshot map.jpg, origin and destination from the first and
                    // last descriptions, distance in kilometres (metres / 1000, never
                    // unit-converted), a fixed remark, the trimmed title, and the track JSON.
                    MultipartBody.Builder mMultipartBodyBuilder = new MultipartBody.Builder();
                    File file = new File(getCacheDir().getPath() + "/map.jpg");
                    RequestBody fileBody = RequestBody.create(
                            MediaType.parse("image/jpg"), file);
                    mMultipartBodyBuilder.addFormDataPart("image", file.getName(), fileBody);
                    mMultipartBodyBuilder.addFormDataPart("destination", addresses.get(addresses.size() - 1));
                    mMultipartBodyBuilder.addFormDataPart("distance", String.valueOf(distance / 1000));
                    mMultipartBodyBuilder.addFormDataPart("origin", addresses.get(0));
                    mMultipartBodyBuilder.addFormDataPart("remark", "描述详情");
                    mMultipartBodyBuilder.addFormDataPart("title", et_title.getText().toString().trim());
                    mMultipartBodyBuilder.addFormDataPart("track", track);
                    mMultipartBodyBuilder.setType(MultipartBody.FORM);
                    MultipartBody mMultipartBody = mMultipartBodyBuilder.build();
                    // On success the dialog closes and the activity finishes; a token timeout does
                    // nothing.
                    HttpMethods.getInstance().addLushu(
                            new ProgressSubscriber<>(responseSubscriberOnNextListener, AddLuShuActivity.this, true)
                            , mMultipartBody);
                } else {
                    SubscriberOnNextListener<Empty> emptySubscriberOnNextListener = new SubscriberOnNextListener<Empty>() {
                        @Override
                        public void onNext(Empty empty) {
                            // runOnUiThread accepts the TimerTask as a plain Runnable.
                            runOnUiThread(new TimerTask() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onTokenTimeout(TokenException e) {

                        }
                    };
                    MultipartBody.Builder mMultipartBodyBuilder = new MultipartBody.Builder();
                    File file = new File(getCacheDir().getPath() + "/map.jpg");
                    RequestBody fileBody = RequestBody.create(
                            MediaType.parse("image/jpg"), file);
                    mMultipartBodyBuilder.addFormDataPart("image", file.getName(), fileBody);
                    mMultipartBodyBuilder.addFormDataPart("destination", addresses.get(addresses.size() - 1));
                    mMultipartBodyBuilder.addFormDataPart("distance", String.valueOf(distance / 1000));
                    mMultipartBodyBuilder.addFormDataPart("origin", addresses.get(0));
                    mMultipartBodyBuilder.addFormDataPart("remark", "描述详情");
                    mMultipartBodyBuilder.addFormDataPart("title", et_title.getText().toString().trim());
                    mMultipartBodyBuilder.addFormDataPart("track", track);
                    mMultipartBodyBuilder.setType(MultipartBody.FORM);
                    MultipartBody mMultipartBody = mMultipartBodyBuilder.build();
                    // The id comes from a fresh parse of the intent's "model" extra.
                    LushuListResponse.LushuModel lushuModel = new Gson().fromJson(getIntent().getStringExtra("model"), LushuListResponse.LushuModel.class);

                    HttpMethods.getInstance().updateLushu(
                            new ProgressSubscriber<>(emptySubscriberOnNextListener, AddLuShuActivity.this, true),
                            lushuModel.getId(), mMultipartBody);
                }

            }
        });

        // Closing the dialog leaves the route, screenshot and items as they are, so saving can be
        // retried.
        iv_shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Only logs the formatted address from GeocodeSearch.
     */
    private void dealRegeocodeResult(RegeocodeResult result, int rCode) {
        LogUtil.e(result.getRegeocodeAddress().getFormatAddress());
    }

    /**
     * Reverse-geocodes a point through the AMap web service on a background thread, then applies
     * the result on the UI thread. A non-null luShuListBeen means the result becomes that item's
     * description; isStart chains the read-only long-track load: the start item's result adds the
     * end item and geocodes it, and that second result (isStart false) builds the markers and the
     * polyline. A null luShuListBeen routes the text into the info window or list instead, based
     * on isSearch, isPlacing and resetIndex.
     */
    private void getAddressByAmap(final double latitude, final double longitude, final LuShuListBeen luShuListBeen, final boolean isStart) {
        String key = "YOUR_AMAP_WEB_API_KEY";
        // The base URL can be overridden through the lingde.amap_web system property; the regeo
        // path is appended to it.
        final String mapUrl = System.getProperty("lingde.amap_web", "https://restapi.amap.com") + "/v3/geocode/regeo";
        // The service takes longitude first: latitude 30.5 with longitude 114.3 gives
        // location=114.3,30.5.
        String location = "location=" + longitude + "," + latitude;
        String output = "json";
        final String parameters = location + "&output=" + output + "&key=" + key;

        // Each call starts its own thread, so responses from overlapping calls, such as during a
        // pan, are applied in the order they arrive.
        new Thread() {
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(mapUrl + "?" + parameters);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    // A failed read returns null from streamToString, and building the JSONObject
                    // from it then throws into the catch below.
                    String ss = streamToString(connection.getInputStream());
                    LogUtil.e(ss);
                    final JSONObject response = new JSONObject(ss);
                    // Only status "1" reaches the UI thread; any other status is dropped without
                    // changing the screen.
                    if (response.getString("status").equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    address = response.getJSONObject("regeocode").getString("formatted_address");
                                    // Addresses of two characters or fewer are ignored entirely,
                                    // so neither an item nor the window changes.
                                    if (address.length() > 2) {
                                        if (luShuListBeen != null) {
                                            luShuListBeen.des = address;
                                            // With isStart false this is the second step: both
                                            // items exist, so markers are created for them and the
                                            // whole saved track is drawn.
                                            if (!isStart) {
                                                adapter.notifyDataSetChanged();
                                                for (int i = 0; i < mShowItems.size(); i++) {
                                                    com.ixreno.lingde.been.LatLng mlatLng = mShowItems.get(i).mlatLng;

                                                    //添加图标
                                                    View view = getLayoutInflater().inflate(R.layout.lushu_icon, null);
                                                    TextView tv = (TextView) view.findViewById(R.id.tv_icon_count);
                                                    tv.setText((i + 1) + "");
                                                    AutoUtils.auto(view);

                                                    final Marker member = aMap.addMarker(new MarkerOptions().
                                                            icon(BitmapDescriptorFactory.fromView(view))
                                                            .draggable(true));
                                                    member.setPosition(new LatLng(mlatLng.Lat, mlatLng.Lng));
                                                    mShowItems.get(i).marker = member;
                                                }

                                                List<LatLng> latLngs = new ArrayList<LatLng>();
                                                String track = myLuShuBeen.getTrack();
                                                List<Location> locations = new Gson().fromJson(track, new TypeToken<List<Location>>() {
                                                }.getType());
                                                for (Location location : locations) {
                                                    latLngs.add(new LatLng(location.getLat(), location.getLng()));
                                                }
                                                if (polyline != null) {
                                                    polyline.remove();
                                                }
                                                // The line follows every saved point, not just the
                                                // two items.
                                                polyline = aMap.addPolyline(new PolylineOptions().addAll(latLngs).color(getResources().getColor(R.color.text_orange)));
                                                // The camera fits start and end with 150 px padding,
                                                // not the whole line.
                                                LatLngBounds.Builder builder = LatLngBounds.builder();
                                                builder.include(new LatLng(mShowItems.get(0).mlatLng.Lat, mShowItems.get(0).mlatLng.Lng));
                                                builder.include(new LatLng(mShowItems.get(1).mlatLng.Lat, mShowItems.get(1).mlatLng.Lng));
                                                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150));
                                            } else {
                                                // First step of the chain: append the end item from
                                                // the track's last point and geocode it, which
                                                // re-enters this method with isStart false.
                                                LuShuListBeen luShuListBeen = new LuShuListBeen();
                                                String track = myLuShuBeen.getTrack();
                                                List<Location> locations = new Gson().fromJson(track, new TypeToken<List<Location>>() {
                                                }.getType());
                                                Location location = locations.get(locations.size() - 1);

                                                com.ixreno.lingde.been.LatLng latLng = new com.ixreno.lingde.been.LatLng(location.getLat(), location.getLng());

                                                luShuListBeen.mlatLng = latLng;
                                                mShowItems.add(luShuListBeen);
                                                getAddressByAmap(latLng.Lat, latLng.Lng, luShuListBeen, false);

                                            }
                                        }

                                        // A POI search moved currentMarker, so find its index,
                                        // store it in resetIndex and write the address into that
                                        // item. Later placing updates then target this item.
                                        if (isSearch) {
                                            tv_des.setText(address);
                                            for (int i = 0; i < mShowItems.size(); i++) {
                                                if (mShowItems.get(i).marker.equals(currentMarker)) {
                                                    resetIndex = i;
                                                    mShowItems.get(resetIndex).des = address;
                                                    tv_des.setText(address);
                                                    isSearch = false;
                                                }
                                            }
                                        } else if (isPlacing && resetIndex == -1) {
                                            tv_des.setText(address);
                                            mShowItems.get(mShowItems.size() - 1).des = address;
                                            adapter.notifyDataSetChanged();
                                        } else if (isPlacing && resetIndex != -1) {
                                            tv_des.setText(address);
                                            mShowItems.get(resetIndex).des = address;
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception ex) {
                                    LogUtil.e(ex.toString());
                                }
                            }
                        });

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // The connection is released whether or not the request succeeded.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();

    }

    /**
     * Reads the body in 1 KB chunks and decodes it with the platform default charset; returns null
     * on any read error, and closes the stream only when reading succeeds.
     */
    public String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            byte[] byteArray = baos.toByteArray();
            return new String(byteArray);
        } catch (Exception e) {
            LogUtil.e(e.toString());
            return null;
        }
    }

    /**
     * The mode is read before initView, which branches on it; resetIndex is static and reset here.
     * MapView.onCreate runs before initView because initMap calls getMap.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addlushu);
        current = getIntent().getStringExtra("current");
        resetIndex = -1;
        ButterKnife.bind(this);
        mMapView.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its own state in the same bundle.
        mMapView.onSaveInstanceState(outState);

    }

    /**
     * EventBus handler on the main thread: switches the toolbar to the read-only layout and
     * appends the received items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void listEvent(List<LuShuListBeen> list) {
        tv_title.setVisibility(View.VISIBLE);
        flSearch.setVisibility(View.GONE);
        ivDaohang.setVisibility(View.VISIBLE);
        ivSave.setVisibility(View.GONE);
        ivGenduo.setVisibility(View.VISIBLE);
        ivYulan.setVisibility(View.GONE);
        mShowItems.addAll(list);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onResume() {
        // Lifecycle calls are forwarded to the MapView, which needs them to manage its rendering.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is torn down after the activity's own teardown, then this instance is
        // unregistered from EventBus.
        mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches the toolbar buttons: back, save, preview, locate, search, more-menu and
     * navigation.
     */
    @OnClick({R.id.iv_back, R.id.iv_save, R.id.iv_yulan, R.id.iv_dingwei, R.id.iv_search, R.id.iv_genduo, R.id.iv_daohang})
    public void onViewClicked(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_save:
                // Save and preview run the same route search with mode 6; only isSave decides
                // whether the result leads to the screenshot and upload.
                isSave = true;
                searchRouteResult(ROUTE_TYPE_DRIVE, 6);
                break;
            case R.id.iv_yulan:
                isSave = false;
                searchRouteResult(ROUTE_TYPE_DRIVE, 6);
                break;
            case R.id.iv_dingwei:
                locate();
                break;
            case R.id.iv_search:
                // The raw box text is searched; only an empty box is ignored.
                String poiName = actv.getText().toString();
                if (TextUtils.isEmpty(poiName)) {
                    return;
                }
                doSearchQuery(poiName);
                break;
            case R.id.iv_daohang:
                // With a connected device, navigation opens SportBleActivity with the route book
                // as JSON; otherwise the dialog offers navigating without one or connecting first.
                if (ClientManager.getmDevice() != null) {
                    Intent intent = new Intent(this, SportBleActivity.class);
                    intent.putExtra("daohang", true);
                    intent.putExtra("model", new Gson().toJson(myLuShuBeen));
                    startActivity(intent);
                } else {
                    showBluetoothDialog();
                }
                break;
            case R.id.iv_genduo:
                View popupWindow_view = LayoutInflater.from(this).inflate(
                        R.layout.popview, null);
                final FrameLayout frameLayout = (FrameLayout) popupWindow_view.findViewById(R.id.fl_pop);
                TextView tv_xiugai = (TextView) popupWindow_view.findViewById(R.id.tv_xiugai);
                TextView tv_shanchu = (TextView) popupWindow_view.findViewById(R.id.tv_shanchu);

                final PopupWindow popupWindow = new PopupWindow(popupWindow_view,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // A full-screen focusable popup; tapping its outer frame dismisses it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(true);

                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                tv_xiugai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_title.setVisibility(View.GONE);
                        flSearch.setVisibility(View.VISIBLE);
                        ivDaohang.setVisibility(View.GONE);
                        ivSave.setVisibility(View.VISIBLE);
                        ivGenduo.setVisibility(View.GONE);
                        ivYulan.setVisibility(View.VISIBLE);
                        // Edit mode: the toolbar switches to search, save and preview, the mode
                        // becomes "xiugai", and row clicks are enabled; the last item becomes
                        // currentMarker so later anchoring has a target.
                        current = "xiugai";
                        isPlacing = false;
                        currentMarker = mShowItems.get(mShowItems.size() - 1).marker;
                        setItemClick();
                        popupWindow.dismiss();
                    }
                });
                tv_shanchu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        SubscriberOnNextListener<Empty> emptySubscriberOnNextListener = new SubscriberOnNextListener<Empty>() {
                            @Override
                            public void onNext(Empty empty) {
                                Intent intent = new Intent();
                                intent.putExtra("deleteBeen", new Gson().toJson(myLuShuBeen));
                                // On a successful delete the activity returns result code 2 with
                                // the deleted route book as JSON under "deleteBeen", then
                                // finishes.
                                setResult(2, intent);
                                finish();
                            }

                            @Override
                            public void onTokenTimeout(TokenException e) {

                            }
                        };

                        HttpMethods.getInstance().deleteLushuById(
                                new ProgressSubscriber<>(emptySubscriberOnNextListener, AddLuShuActivity.this, true),
                                myLuShuBeen.getId());
                    }
                });
                popupWindow.showAtLocation(ll, Gravity.LEFT | Gravity.TOP, 0, 0);
                break;
        }
    }

    /**
     * Any returning activity result, whatever its codes, rechecks the device and either starts
     * navigation or shows the dialog again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ClientManager.getmDevice() != null) {
            Intent intent = new Intent(this, SportBleActivity.class);
            intent.putExtra("daohang", true);
            intent.putExtra("model", new Gson().toJson(myLuShuBeen));
            startActivity(intent);
        } else {
            showBluetoothDialog();
        }
    }

    /**
     * Bottom dialog for navigation without a device: cancel navigates with SportActivity anyway,
     * connect opens DevicesActivity for a result that onActivityResult handles.
     */
    private void showBluetoothDialog() {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.shouye_bluetooth_prompt_view, null);
        TextView tv_cancel = ButterKnife.findById(contentView, R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                Intent intent = new Intent(AddLuShuActivity.this, SportActivity.class);
                intent.putExtra("daohang", true);
                intent.putExtra("model", new Gson().toJson(myLuShuBeen));
                startActivity(intent);
            }
        });
        TextView tv_connect = ButterKnife.findById(contentView, R.id.tv_connect);
        tv_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                Intent intent = new Intent(AddLuShuActivity.this, DevicesActivity.class);
                intent.putExtra("flag", true);
                startActivityForResult(intent, 0);
            }
        });
        bottomDialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // The dialog spans the screen width minus 16 dp and sits 8 dp above the bottom edge.
        layoutParams.width = ScreenUtil.getScreenWidth(this) - DensityUtil.dp2px(this, 16);
        layoutParams.bottomMargin = DensityUtil.dp2px(this, 8);
        contentView.setLayoutParams(layoutParams);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * Starts an asynchronous POI search for the first 10 results.
     */
    protected void doSearchQuery(String poiName) {
        showProgressDialog();// 显示进度框
        // The query is kept in a field so onPoiSearched can discard replies to older queries.
        query = new PoiSearch.Query(poiName, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页

        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(onPoiSearchListener);
        poiSearch.searchPOIAsyn();// 异步poi查询
    }

    private PoiResult poiResult; // poi返回的结果
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    private PoiSearch.OnPoiSearchListener onPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult result, int rcode) {
            dismissProgressDialog();// 隐藏对话框
            if (rcode == 1000) {
                if (result != null && result.getQuery() != null) {// 搜索poi的结果
                    // Results from an older query are ignored. Only while placing, the first POI
                    // moves currentMarker there and ends placing mode. isSearch makes the geocode
                    // result fill that item's description.
                    if (result.getQuery().equals(query)) {// 是否是同一条
                        if (isPlacing) {
                            poiResult = result;
                            List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始

                            if (poiItems != null && poiItems.size() > 0) {
                                // Only the first POI is used.
                                PoiItem poiItem = poiItems.get(0);
                                LatLng latLng = AMapUtil.convertToLatLng(poiItem.getLatLonPoint());
                                isSearch = true;
                                getAddressByAmap(latLng.latitude, latLng.longitude, null, false);
                                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                        latLng, 13, 0, 0)));
                                // Setting the coordinate anchors currentMarker at the POI, ending
                                // its screen-centre pin.
                                currentMarker.setPosition(latLng);
                                isPlacing = false;
                            }
                        }
                    }
                }
            }
        }

        /**
         * POI信息查询回调方法
         */
        @Override
        public void onPoiItemSearched(PoiItem item, int rcode) {

        }
    };

    /**
     * Commits any placing, then requests a driving route from the first item through the middle
     * items to the last, passing mode to the query.
     */
    private void searchRouteResult(int routeType, int mode) {
        // A route needs a start and an end.
        if (mShowItems.size() < 2) {
            ToastUtil.showShort(this, R.string.please_input_endpoint);
            return;
        }

        if (isPlacing) {
            for (LuShuListBeen luShuListBeen : mShowItems) {
                if (luShuListBeen.marker.equals(currentMarker)) {
                    luShuListBeen.des = tv_des.getText().toString();
                }
            }
        }
        // Outside read-only mode, currentMarker is anchored and its window hidden before the
        // search; every row is collapsed.
        if (!current.equals("onlyRead")) {
            currentMarker.setPosition(currentMarker.getPosition());
            currentMarker.hideInfoWindow();
        }
        isPlacing = false;
        adapter.openItem = -1;
        adapter.notifyDataSetChanged();

        showProgressDialog();
        // Start and end come from the first and last markers.
        final LatLonPoint mStartPoint = AMapUtil.convertToLatLonPoint(mShowItems.get(0).marker.getPosition());//起点
        final LatLonPoint mEndPoint = AMapUtil.convertToLatLonPoint(mShowItems.get(mShowItems.size() - 1).marker.getPosition());//终点
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划

            // Waypoints are every item between them, in order; with two items the list is empty.
            List<LuShuListBeen> subList = mShowItems.subList(1, mShowItems.size() - 1);
            List<LatLonPoint> latlngs = new ArrayList<>();

            for (LuShuListBeen luShuListBeen : subList) {
                latlngs.add(AMapUtil.convertToLatLonPoint(luShuListBeen.marker.getPosition()));
            }
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, latlngs,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        // One dialog is created lazily and reused; each call shows it again with the searching
        // message.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage(getString(R.string.searching));
        progDialog.show();
    }

    /**
     * 隐藏进度框
     */
    private void dismissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 根据单位转换值
     */
    private String formatUnitValue(String format, float value) {
        // Formats with the app's locale; a non-zero unit converts the kilometre value to miles
        // first.
        if (StaticValueUtils.unit == 0) {
            return String.format(StaticValueUtils.languageType, format, value);
        } else {
            return String.format(StaticValueUtils.languageType, format, CustomUtil.km2mi(value));
        }
    }

    /**
     * Saved route book parsed from the "model" extra; set by doOnlyRead and read by read-only
     * loading, edit, navigation and delete.
     */
    private LushuListResponse.LushuModel myLuShuBeen;

    /**
     * Parses the saved route book, switches the toolbar to the read-only layout, and loads its
     * points as items.
     */
    public void doOnlyRead() {
        myLuShuBeen = new Gson().fromJson(getIntent().getStringExtra("model"), LushuListResponse.LushuModel.class);
        tv_title.setText(myLuShuBeen.getTitle());
        tv_title.setVisibility(View.VISIBLE);
        flSearch.setVisibility(View.GONE);
        ivDaohang.setVisibility(View.VISIBLE);
        ivSave.setVisibility(View.GONE);
        ivGenduo.setVisibility(View.VISIBLE);
        ivYulan.setVisibility(View.GONE);
        String track = myLuShuBeen.getTrack();
        List<Location> list = new Gson().fromJson(track, new TypeToken<List<Location>>() {
        }.getType());

        List<LuShuListBeen> luShuListBeens = new ArrayList<>();
        // Only tracks of up to 10 points become items here, each with its saved address and
        // coordinate but no marker; longer tracks are handled by initMap.
        if (list.size() <= 10) {
            for (int i = 0; i < list.size(); i++) {
                luShuListBeens.add(new LuShuListBeen(list.get(i).getAddress(),
                        new com.ixreno.lingde.been.LatLng(list.get(i).getLat(), list.get(i).getLng())));
            }
            mShowItems.addAll(luShuListBeens);
            adapter.notifyDataSetChanged();

        }
    }


    @Override
    public void showProgress() {
        // Inflates a full-size overlay and adds it to the content root, so it covers the screen.
        view = LayoutInflater.from(this).inflate(R.layout.progress_toast, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getRootView().addView(view, params);
    }

    @Override
    public void stopProgress() {
        // Removes only the overlay from the latest showProgress call.
        getRootView().removeView(view);
    }

    private ViewGroup getRootView() {
        return ((ViewGroup) this.findViewById(android.R.id.content));
    }

}
