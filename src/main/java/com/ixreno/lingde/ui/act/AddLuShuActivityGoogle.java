/*
 * Lets the user build a route on a Google map from numbered markers, label each marker with a
 * reverse-geocoded address, ask the Directions web service for a driving route through them, draw
 * that route with its length, and upload it with a snapshot of the map. The intent extra "current"
 * picks the mode. "onlyRead" loads a saved route from the JSON "model" extra, which can then be
 * viewed, navigated or deleted. The "xiugai" branch, entered from the popup opened by ivGenduo,
 * edits that route and saves it by update instead of add. mShowItems is the shared spine: the list
 * adapter shows it, each entry owns its map marker, and its order fixes the marker numbers and the
 * route's origin, waypoints and destination.
 */
package com.ixreno.lingde.ui.act;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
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

import com.ixreno.lingde.R;
import com.ixreno.lingde.been.GoogleLuShuBeen;
import com.ixreno.lingde.been.GoogleRouteBeen;
import com.ixreno.lingde.bluetooth.ClientManager;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.Empty;
import com.ixreno.lingde.http.entity.LushuAddResponse;
import com.ixreno.lingde.http.entity.LushuListResponse;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.ui.adapter.LushuListGoogleAdapter;
import com.ixreno.lingde.ui.base.BaseActivity;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.DensityUtil;
import com.ixreno.lingde.utils.LogUtil;
import com.ixreno.lingde.utils.PolyUtil;
import com.ixreno.lingde.utils.ScreenUtil;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.ixreno.lingde.utils.ToastUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every map, location, search and network callback below reports back into this activity's fields,
 * and all of them run on the main thread except the bodies of the two worker threads. onCreate,
 * onStart, onResume, onPause and onDestroy each forward to mapview, as MapView requires of its
 * host.
 */
public class AddLuShuActivityGoogle extends BaseActivity {

    /**
     * Filled once by onMapReady and null until then. Most handlers below dereference it without a
     * check, so they rely on the map having arrived before any user action reaches them.
     * onConnected is the one place that tests it for null.
     */
    public GoogleMap googleMap;

    @BindView(R.id.mapview)
    MapView mapview;

    @BindView(R.id.ll)
    LinearLayout ll;

    @BindView(R.id.fl)
    RelativeLayout fl;

    @BindView(R.id.ll_des)
    LinearLayout llDes;

    private TextView tv_des;

    private Marker currentMarker;

    /**
     * Gates reverse geocoding on camera idle. While it is true, each time the camera comes to rest
     * the address of the map centre is fetched into tvDes and into the address field.
     */
    private boolean isPlacing = true;
    @BindView(R.id.sd)
    SlidingDrawer sd;

    @BindView(R.id.handle)
    RelativeLayout handle;
    @BindView(R.id.lv_lushu)
    ListView lvLushu;

    /**
     * The route, in order. Entry i is drawn with the label i+1 and is row i of lvLushu, because
     * the adapter is given this same list. In yuLan the first entry becomes the origin, the last
     * the destination and the rest waypoints. Any change must be followed by
     * adapter.notifyDataSetChanged, and when entries shift, the marker icons must be redrawn so
     * the numbers stay consecutive.
     */
    private List<GoogleLuShuBeen> mShowItems = new ArrayList<>();


    /**
     * Its openItem holds the index of the expanded row, or -1 when none is open. The click
     * handlers write it directly and then call notifyDataSetChanged.
     */
    private LushuListGoogleAdapter adapter;

    /**
     * Height of the drawer while open, captured 50 ms after initSd opens it so that a layout pass
     * has run. onDrawerOpened subtracts it from the root height to size the map area. It is 0
     * until the capture runs.
     */
    private int measuredHeight;

    @BindView(R.id.content)
    LinearLayout content;

    /**
     * The last info window view built by infoWindowAdapter; it is replaced on every call.
     */
    private View view;

    /**
     * True when llDes has been hidden by a marker tap or by a drawn route. The ivZuobiao click
     * reads it to decide whether to show or hide llDes, then flips it.
     */
    private boolean isDesHidden;

    @BindView(R.id.ll_toolbar)
    LinearLayout llToolbar;

    /**
     * Length of the last planned route in metres, the sum of its legs. It is shown and uploaded
     * after division by 1000, so a save always uses the most recent route.
     */
    private float total_mile;

    /**
     * Set by each yuLan call. When parseJSONWithJSONObject finishes with it false, the map is
     * snapshotted and the save dialog opens. When it is true, the route is only drawn.
     */
    private boolean isYuLan;

    /**
     * The Directions request URL. getDirectionsUrl writes it on the UI thread just before starting
     * the worker thread that reads it.
     */
    private String routeurl;

    @BindView(R.id.iv_dingwei)
    ImageView ivDingwei;

    @BindView(R.id.iv_shangla)
    ImageView ivShangla;

    @BindView(R.id.iv_xiala)
    ImageView ivXiala;

    @BindView(R.id.tv_des)
    TextView tvDes;

    @BindView(R.id.iv_zuobiao)
    ImageView ivZuobiao;

    private Polyline polyline;

    @BindView(R.id.tv_distance)
    TextView tvDistance;

    @BindView(R.id.iv_daohang)
    ImageView ivDaohang;

    @BindView(R.id.iv_save)
    ImageView ivSave;

    @BindView(R.id.iv_genduo)
    ImageView ivGenduo;

    @BindView(R.id.iv_yulan)
    ImageView ivYulan;

    /**
     * Mode string from the "current" extra. initLv calls equals on it, so the extra must be
     * present. The other checks compare from the literal side against "onlyRead" and "xiugai". The
     * edit action in the popup replaces it with "xiugai" at run time.
     */
    private String current;

    /**
     * Saved route parsed from the "model" extra, set only by doOnlyRead. It stays null in other
     * modes, which is why the save handler tests it before reading its track.
     */
    private LushuListResponse.LushuModel myLuShuBeen;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.fl_search)
    FrameLayout flSearch;

    /**
     * The entry being moved while isReset is true. Its marker stays hidden until the move
     * completes through iv_add or a search result. Tapping a list row also ends the move: it
     * cancels the move and shows the marker again.
     */
    private GoogleLuShuBeen resetItem;

    private boolean isReset;

    @BindView(R.id.actv)
    AutoCompleteTextView actv;

    @BindView(R.id.iv_search)
    ImageView ivSearch;

    @BindView(R.id.iv_add)
    ImageView ivAdd;

    /**
     * The latest prediction buffer from the autocomplete query. iv_search scans it to turn the
     * typed text back into a place id, and each new result replaces it.
     */
    public AutocompletePredictionBuffer autocompletePredictions;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.iv_delete)
    ImageView ivDelete;

    /**
     * Place id of the prediction whose primary text matched the search box. It is cleared before
     * every scan.
     */
    private String placeId;

    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private Marker mStartMarker;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addlushu_google);
        // current is read before init because initLv branches on it at once.
        current = getIntent().getStringExtra("current");
        // Binding must follow setContentView, since the annotated fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        // The MapView receives onCreate with the saved state before initMap calls getMapAsync.
        mapview.onCreate(savedInstanceState);
        init();
    }

    /**
     * initLv runs first so that, in "onlyRead" mode, doOnlyRead has filled myLuShuBeen and
     * mShowItems before the asynchronous callback from initMap reads them. The search box is wired
     * last because it does not touch the map.
     */
    private void init() {
        initLv();
        initSd();
        initMap();
        initAct();
    }


    private void initAct() {
        // The client carries the fused location API and the two Places APIs. enableAutoManage
        // hands its connection to the activity's lifecycle, and connect() starts the first
        // connection at once. connectionCallbacks then moves the camera to the last known fix.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
            .addConnectionCallbacks(connectionCallbacks)
            .addOnConnectionFailedListener(onConnectionFailedListener)
            .addApi(LocationServices.API)
            .addApi(Places.GEO_DATA_API)
            .addApi(Places.PLACE_DETECTION_API)
            .enableAutoManage(this, onConnectionFailedListener)
            .build();

        mGoogleApiClient.connect();

        // Anchors the suggestion drop-down to the toolbar row rather than to the text field, so it
        // opens under the whole toolbar.
        actv.setDropDownAnchor(R.id.ll_toolbar);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actv.setText("");
            }
        });
        actv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit with non-empty trimmed text sends a new prediction query and swaps in
                // the clear button and the active search icon. Clearing the box restores the plain
                // icon and hides the clear button. Each query's result, whenever it arrives,
                // replaces both the drop-down and the kept buffer.
                String input = s.toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    ivDelete.setVisibility(View.VISIBLE);
                    ivSearch.setBackground(getResources().getDrawable(R.mipmap.sousuo_02));
                    // The filter type and the two corners of the rectangle are fixed values. They
                    // are passed unchanged with every query, whatever part of the map is on
                    // screen.
                    AutocompleteFilter filter = new AutocompleteFilter.Builder()
                        .setTypeFilter(2)
                        .build();
                    LatLngBounds latLngBounds = new LatLngBounds(new LatLng(-33.880490, 151.184363),
                        new LatLng(-33.858754, 151.229596));
                    PendingResult<AutocompletePredictionBuffer> autocompletePredictionBufferPendingResult =
                        Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient, input, latLngBounds, filter);
                    // Request code 10 is the one a resolvable failure would start its resolution
                    // with. Unresolvable failures are ignored, so the drop-down keeps its previous
                    // entries.
                    autocompletePredictionBufferPendingResult.setResultCallback(new ResolvingResultCallbacks<AutocompletePredictionBuffer>(AddLuShuActivityGoogle.this, 10) {
                        @Override
                        public void onSuccess(@NonNull AutocompletePredictionBuffer autocompletePredictionBuffer) {
                            // Only the primary text of each prediction is listed, in the buffer's
                            // order, and getPrimaryText(null) returns it without style spans. The
                            // buffer itself is kept in autocompletePredictions for the search
                            // button.
                            List<String> list = new ArrayList<String>();
                            autocompletePredictions = autocompletePredictionBuffer;
                            for (AutocompletePrediction autocompletePrediction : autocompletePredictionBuffer) {
                                CharSequence charSequence = autocompletePrediction.getPrimaryText(null);
                                list.add(charSequence.toString());
                            }
                            // A fresh adapter is set for each result, so the drop-down shows
                            // exactly this query's predictions and nothing from earlier ones.
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.route_inputs, list);
                            actv.setAdapter(arrayAdapter);
                            arrayAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onUnresolvableFailure(@NonNull Status status) {

                        }
                    });
                } else {
                    ivSearch.setBackground(getResources().getDrawable(R.mipmap.sousuo));
                    ivDelete.setVisibility(View.GONE);
                }

            }
        });
    }


    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            // Unlike setUpMap, this finishes the activity only when both fine and coarse location
            // are denied.
            if (ActivityCompat.checkSelfPermission(AddLuShuActivityGoogle.this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(AddLuShuActivityGoogle.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showShort(AddLuShuActivityGoogle.this, "Require LOCATION Permission");
                finish();
                return;
            }
            // This returns null when no fix is cached. In that case, or while the map has not
            // arrived yet, the camera is left where it is.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation == null || googleMap == null) {
                return;
            }
            // Jumps without animation to the cached fix at zoom 15.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastLocation.getLatitude(),
                mLastLocation.getLongitude()), 15));
        }

        @Override
        public void onConnectionSuspended(int i) {

        }
    };


    private GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        }
    };

    /**
     * Gives the list its adapter over mShowItems and sets up row behaviour by mode. Editing modes
     * get the tap-to-expand handler. "onlyRead" loads the saved route, closes every row and
     * removes the tap handler. The option listener is attached in both modes and serves the two
     * actions inside an expanded row.
     */
    private void initLv() {
        adapter = new LushuListGoogleAdapter(mShowItems);
        lvLushu.setAdapter(adapter);
        if (!current.equals("onlyRead")) {
            setItemClick();
        } else {
            doOnlyRead();
            adapter.openItem = -1;
            lvLushu.setOnItemClickListener(null);
            adapter.notifyDataSetChanged();
        }

        adapter.setOnOptionClickListen(new LushuListGoogleAdapter.OnOptionClickListen() {
            @Override
            public void onChongxinClick(int index) {
                // Starts moving one point. It shows llDes and the ivZuobiao view, hides the
                // entry's marker and centres the camera on its old position. isReset and resetItem
                // then make the next iv_add or search result move this entry instead of adding a
                // new one.
                llDes.setVisibility(View.VISIBLE);
                isReset = true;

                resetItem = mShowItems.get(index);
                resetItem.marker.setVisible(false);
                ivZuobiao.setVisibility(View.VISIBLE);
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(resetItem.marker.getPosition()));
            }

            @Override
            public void onDeleteClick(int index) {
                // Removes the marker from the map before its entry leaves the list, then redraws
                // the icon of every remaining marker so the labels stay consecutive. Example:
                // deleting index 1 from four points leaves markers labelled 1, 2, 3 rather than 1,
                // 3, 4.
                GoogleLuShuBeen googleLuShuBeen = mShowItems.get(index);
                googleLuShuBeen.marker.remove();
                //重新生成所有marker图标
                mShowItems.remove(index);
                for (int i = 0; i < mShowItems.size(); i++) {
                    Marker marker = mShowItems.get(i).marker;
                    View markerView = LayoutInflater.from(AddLuShuActivityGoogle.this).inflate(R.layout.lushu_icon, null, false);
                    TextView tvIconCount = (TextView) markerView.findViewById(R.id.tv_icon_count);
                    tvIconCount.setText((i + 1) + "");
                    // The icon is rendered from the lushu_icon layout. It is inflated without a
                    // parent, measured at most 255 px each way, laid out at its measured size and
                    // drawn into a bitmap of that size. The layout call gives the view a non-zero
                    // width and height; without it, createBitmap would be asked for a 0x0 bitmap
                    // and throw.
                    markerView.measure(View.MeasureSpec.makeMeasureSpec(255, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(255, View.MeasureSpec.AT_MOST));
                    markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
                    Bitmap markerBitmap = Bitmap.createBitmap(markerView.getWidth(), markerView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas markerSnapshotCanvas = new Canvas(markerBitmap);
                    markerView.draw(markerSnapshotCanvas);

                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads the saved route and switches the toolbar to its read-only set: title, ivDaohang and
     * ivGenduo are shown, while search, save and ivYulan are hidden. The track JSON becomes one
     * list row per point, with the stored address as its text and the stored coordinates in
     * mlatLng. No markers are made here because the map may not exist yet; onMapReady draws them.
     * An empty track adds no rows.
     */
    private void doOnlyRead() {
        myLuShuBeen = new Gson().fromJson(getIntent().getStringExtra("model"), LushuListResponse.LushuModel.class);
        title.setText(myLuShuBeen.getTitle());
        title.setVisibility(View.VISIBLE);
        flSearch.setVisibility(View.GONE);
        ivDaohang.setVisibility(View.VISIBLE);
        ivSave.setVisibility(View.GONE);
        ivGenduo.setVisibility(View.VISIBLE);
        ivYulan.setVisibility(View.GONE);
        llDes.setVisibility(View.GONE);
        ivZuobiao.setVisibility(View.GONE);
        List<GoogleLuShuBeen> lists = new ArrayList<>();
        String track = myLuShuBeen.getTrack();
        List<com.ixreno.lingde.been.Location> locations = new Gson().fromJson(track, new TypeToken<List<com.ixreno.lingde.been.Location>>() {
        }.getType());

        // only short tracks get a list entry per point; longer ones are handled once the map is ready
        if (locations.size() <= 10 && locations.size() > 0) {
            for (int index = 0; index < locations.size(); index++) {
                lists.add(new GoogleLuShuBeen(locations.get(index).getAddress(),new com.ixreno.lingde.been.LatLng (locations.get(index).getLat(), locations.get(index).getLng())));
            }
            mShowItems.addAll(lists);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Installs the row tap handler. It is used in editing modes and again when the popup switches
     * a read-only route to editing. Example: with openItem 2, tapping row 2 sets it to -1 and
     * closes every row, while tapping row 0 sets it to 0.
     */
    private void setItemClick() {
        lvLushu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //1点击重新定位的item的时候,消失弹窗
                if (isReset) {
                    llDes.setVisibility(View.GONE);
                    //2点击重新定位的时候,显示已经隐藏的该条路书
                    resetItem.marker.setVisible(true);
                    isReset = false;
                }
                if (i == adapter.openItem) {
                    adapter.openItem = -1;
                } else {
                    adapter.openItem = i;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }


    private void initSd() {
        // The drawer starts open, and its height is read 50 ms later, after a layout pass has run;
        // before layout its measured height is still 0.
        sd.open();
        sd.postDelayed(new Runnable() {
            @Override
            public void run() {
                measuredHeight = sd.getMeasuredHeight();
            }
        }, 50);
        // Every touch on the drawer is consumed except a release less than 500 ms after the press.
        // Example: press at t and release at t+300 ms returns false, so the drawer's own handling
        // sees the release. A release at t+800 ms returns true and is swallowed.
        sd.setOnTouchListener(new View.OnTouchListener() {
            private long startTime;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        long endTime = System.currentTimeMillis();
                        if (endTime - startTime < 500) {
                            return false;
                        } else {
                            break;
                        }
                    default:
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
                // Gives the map container whatever the closed drawer leaves: root height minus
                // toolbar minus handle. Example: 1920 - 150 - 120 = 1650 px.
                int height = ll.getMeasuredHeight() - llToolbar.getMeasuredHeight() - handle.getMeasuredHeight();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                fl.setLayoutParams(layoutParams);
                updateMarker();
            }
        });
        sd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                ivShangla.setVisibility(View.GONE);
                ivXiala.setVisibility(View.VISIBLE);
                // Same sizing, with the open drawer's saved height in place of the handle. If the
                // drawer opens before the 50 ms capture, measuredHeight is still 0 and the map is
                // sized as if the drawer took no room.
                int height = ll.getMeasuredHeight() - llToolbar.getMeasuredHeight() - measuredHeight;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                fl.setLayoutParams(layoutParams);
                updateMarker();
            }
        });
    }

    private void updateMarker() {
    }

    /**
     * The map arrives asynchronously, and only the first instance is kept in the field before
     * setUpMap configures it. In "onlyRead" mode the saved route is then drawn. A track of more
     * than 10 points is rebuilt from its two ends. A shorter track gets a marker per list row and
     * is replanned through yuLan(true).
     */
    private void initMap() {
        mapview.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (AddLuShuActivityGoogle.this.googleMap == null) {
                    AddLuShuActivityGoogle.this.googleMap = googleMap;
                }
                setUpMap();
                if ("onlyRead".equals(current)) {
                    String track = myLuShuBeen.getTrack();
                    List<com.ixreno.lingde.been.Location> locations = new Gson().fromJson(track, new TypeToken<List<com.ixreno.lingde.been.Location>>() {
                    }.getType());
                    if (locations.size() > 10) {
                        // Only the first point is geocoded here, with isStart true;
                        // getAddressByGoogle then chains to the last point and draws the stored
                        // track. The displayed distance is the model's value divided by 1000, like
                        // total_mile, so no directions request is made for a long track.
                        GoogleLuShuBeen googleLuShuBeen = new GoogleLuShuBeen();
                        com.ixreno.lingde.been.LatLng latLng = new com.ixreno.lingde.been.LatLng(locations.get(0).getLat(), locations.get(0).getLng());
                        googleLuShuBeen.mlatLng = latLng;
                        getAddressByGoogle(latLng.Lat, latLng.Lng, null, googleLuShuBeen, true);
                        //设置初始里程
                        tvDistance.setText(formatUnitValue("%.2f", (float) ((myLuShuBeen.getDistance() / 1000.0))));
                    } else {
                        // Each row from doOnlyRead gets a marker at its stored coordinates,
                        // labelled index+1. The marker is stored back into the row, because later
                        // code reads positions from markers. Then yuLan(true) asks for a route
                        // through them and only draws it.
                        for (int index = 0; index < mShowItems.size(); index++) {
                            View markerView = LayoutInflater.from(AddLuShuActivityGoogle.this).inflate(R.layout.lushu_icon, null, false);
                            TextView tvIconCount = (TextView) markerView.findViewById(R.id.tv_icon_count);
                            tvIconCount.setText((index + 1) + "");
                            markerView.measure(View.MeasureSpec.makeMeasureSpec(255, View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(255, View.MeasureSpec.AT_MOST));
                            markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
                            Bitmap markerBitmap = Bitmap.createBitmap(markerView.getWidth(), markerView.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas markerSnapshotCanvas = new Canvas(markerBitmap);
                            markerView.draw(markerSnapshotCanvas);
                            MarkerOptions options = new MarkerOptions().position(new LatLng(mShowItems.get(index).mlatLng.Lat, mShowItems.get(index).mlatLng.Lng));
                            options.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
                            Marker marker = googleMap.addMarker(options);
                            mShowItems.get(index).marker = marker;
                        }
                        llDes.setVisibility(View.GONE);
                        ivZuobiao.setVisibility(View.GONE);
                        yuLan(true);
                    }
                }
            }
        });
    }

    /**
     * Needs fine and coarse location permission for the my-location layer and the GPS updates.
     * Without them the activity finishes.
     */
    private void setUpMap() {
        // The my-location button is switched on before the permission check. The my-location layer
        // itself is enabled only once both permissions are granted.
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showShort(this, "Require LOCATION Permission");
            finish();
            return;
        }
        googleMap.setMyLocationEnabled(true);
        googleMap.setInfoWindowAdapter(infoWindowAdapter);
        googleMap.setOnMarkerClickListener(onMarkerClickListener);
        // Each time the camera stops, the centre is reverse geocoded with no target view or entry,
        // which only refreshes tvDes and address. This is how iv_add knows the address for a
        // marker placed at the centre.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (isPlacing) {
                    CameraPosition cameraPosition = googleMap.getCameraPosition();
                    getAddressByGoogle(cameraPosition.target.latitude, cameraPosition.target.longitude, null, null, false);
                }
            }
        });
        googleMap.setOnCameraMoveListener(onCameraMoveListener);
        // Updates are requested from two providers: network every 5000 ms and GPS every 3000 ms,
        // both with a 0 m minimum distance. Whichever fix comes first centres the camera, zooms to
        // 16 and clears isFirst; later fixes leave the camera alone. The listeners are kept in
        // fields so onDestroy can unregister them.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, networkListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (AddLuShuActivityGoogle.this.isFirst) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
                    CameraUpdate cameraZoom = CameraUpdateFactory.zoomTo(16.0f);
                    // moveCamera jumps to the fix at the current zoom, then the animation zooms in
                    // place.
                    googleMap.moveCamera(cameraUpdate);
                    googleMap.animateCamera(cameraZoom);
                    isFirst = false;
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
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (AddLuShuActivityGoogle.this.isFirst) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
                    CameraUpdate cameraZoom = CameraUpdateFactory.zoomTo(16.0f);
                    googleMap.moveCamera(cameraUpdate);
                    googleMap.animateCamera(cameraZoom);
                    isFirst = false;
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
     * Shared by both listeners, so only the first fix from either provider moves the camera.
     */
    private boolean isFirst = true;
    /**
     * Assigned together in setUpMap, network first, so a non-null gpsListener means both are
     * registered.
     */
    private LocationListener networkListener, gpsListener;

    private GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {

        // Because getInfoWindow returns a whole view, that view replaces the default window frame
        // and getInfoContents is not consulted. The text is the des of the list entry that owns
        // this marker; a marker with no entry keeps the layout's default text. The add button of
        // the shared layout is hidden.
        @Override
        public View getInfoWindow(Marker marker) {
            AddLuShuActivityGoogle.this.currentMarker = marker;
            view = getLayoutInflater().inflate(R.layout.viapoint_item, null);
            AutoUtils.autoSize(view);
            ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
            iv_add.setVisibility(View.GONE);

            // 显示infoWindow,浏览已设置的途经点
            tv_des =  (TextView)view.findViewById(R.id.tv_des);

            for(int i = 0; i < mShowItems.size(); i++){
                if(mShowItems.get(i).marker.equals(marker)){
                    tv_des.setText(mShowItems.get(i).des);
                }
            }
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };

    private GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Outside "onlyRead", the row of the tapped marker is expanded. Returning true
            // consumes the tap, so the map skips its default handling and this listener toggles
            // the info window itself. Whenever it shows a window, it also hides llDes and sets
            // isDesHidden.
            if (!"onlyRead".equals(current)){   //1判断是否是只读模式
                for (int i = 0; i < mShowItems.size(); i++) {
                    if (marker.equals(mShowItems.get(i).marker)) {
                        adapter.openItem = i;
                    }
                }
            }
            adapter.notifyDataSetChanged();
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            } else {
                llDes.setVisibility(View.GONE);
                isDesHidden = true;
                marker.showInfoWindow();
            }
            return true;
        }
    };

    private GoogleMap.OnCameraMoveListener onCameraMoveListener = new GoogleMap.OnCameraMoveListener() {
        @Override
        public void onCameraMove() {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
        // Both listeners are removed only when setUpMap got far enough to register them. When
        // setUpMap finished early for missing permission, neither field is set.
        if (gpsListener != null) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(networkListener);
            locationManager.removeUpdates(gpsListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapview.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    /**
     * The most recent formatted address from a successful reverse geocode, written on the UI
     * thread. iv_add stores it as the description of a new or moved point. If the last lookup
     * failed it still holds the one before, and it is null until a lookup succeeds.
     */
    private String address;

    /**
     * Reverse geocodes lat/lng through the Geocoding web service on a new thread and applies the
     * first result on the UI thread. The address goes to address and tvDes, and to tv_des when one
     * is given. With a luShuListBeen, the entry gets the address and is appended to mShowItems.
     * isStart true then chains a lookup of the track's last point; isStart false draws the
     * markers, the stored track and the camera bounds.
     */
    private void getAddressByGoogle(final double lat, final double lng, final TextView tv_des, final GoogleLuShuBeen luShuListBeen, final boolean isStart) {
        ivAdd.setClickable(false);
        String latlng = "latlng=" + lat + "," + lng;
        // The response language follows StaticValueUtils.languageType.
        String language = "language=" + StaticValueUtils.languageType.getLanguage();
        final String key = "key=YOUR_GOOGLE_MAPS_API_KEY";
        final String parameters = latlng + "&" + language + "&" + key;
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // The host can be overridden with the lingde.google_maps system property;
                    // otherwise the public Google Maps endpoint is used.
                    URL url = new URL(System.getProperty("lingde.google_maps", "https://maps.googleapis.com") + "/maps/api/geocode/json?" + parameters);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    String s = streamToString(connection.getInputStream());
                    LogUtil.e(s);
                    final JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    // Only an "OK" status reaches the UI thread. Any other status, a network error
                    // or a parse error is printed and dropped, and ivAdd, disabled at the start of
                    // this call, stays unclickable until a later lookup succeeds.
                    if (status.equals("OK")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray results = jsonObject.getJSONArray("results");
                                    JSONObject firstResult = results.getJSONObject(0);
                                    address = firstResult.getString("formatted_address");
                                    if (luShuListBeen != null) {
                                        luShuListBeen.des = address;
                                        mShowItems.add(luShuListBeen);
                                        // Trace for a saved track of 15 points: onMapReady looks
                                        // up point 0 with isStart true, which adds it as entry 0
                                        // and looks up point 14 with isStart false. That second
                                        // call adds entry 1 and gives both entries markers
                                        // labelled 1 and 2. It then draws all 15 points as the
                                        // polyline and fits the camera to the two ends.
                                        if (!isStart) {
                                            adapter.notifyDataSetChanged();
                                            for (int i = 0; i < mShowItems.size(); i++) {
                                                View markerView = LayoutInflater.from(AddLuShuActivityGoogle.this).inflate(R.layout.lushu_icon, null, false);
                                                TextView tvIconCount = (TextView) markerView.findViewById(R.id.tv_icon_count);
                                                tvIconCount.setText((i + 1) + "");
                                                markerView.measure(View.MeasureSpec.makeMeasureSpec(255, View.MeasureSpec.AT_MOST),
                                                    View.MeasureSpec.makeMeasureSpec(255, View.MeasureSpec.AT_MOST));
                                                markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
                                                Bitmap markerBitmap = Bitmap.createBitmap(markerView.getWidth(), markerView.getHeight(), Bitmap.Config.ARGB_8888);
                                                Canvas markerSnapshotCanvas = new Canvas(markerBitmap);
                                                markerView.draw(markerSnapshotCanvas);
                                                MarkerOptions options = new MarkerOptions().position(new LatLng(mShowItems.get(i).mlatLng.Lat, mShowItems.get(i).mlatLng.Lng));
                                                options.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
                                                Marker marker = googleMap.addMarker(options);
                                                mShowItems.get(i).marker = marker;
                                            }
                                            String track = myLuShuBeen.getTrack();
                                            List<com.ixreno.lingde.been.Location> locations = new Gson().fromJson(track, new TypeToken<List<com.ixreno.lingde.been.Location>>() {
                                            }.getType());

                                            List<LatLng> latLngs = new ArrayList<>();
                                            for (com.ixreno.lingde.been.Location location : locations) {
                                                latLngs.add(new LatLng(location.getLat(), location.getLng()));
                                            }
                                            // Removing the previous polyline keeps a single route
                                            // line on the map.
                                            if (polyline != null){
                                                polyline.remove();
                                            }
                                            polyline = googleMap.addPolyline(new PolylineOptions().addAll(latLngs).color(getResources().getColor(R.color.text_orange)));

                                            LatLngBounds.Builder latLngBoundsBuilder = LatLngBounds.builder();
                                            latLngBoundsBuilder.include(new LatLng(mShowItems.get(0).mlatLng.Lat, mShowItems.get(0).mlatLng.Lng));
                                            latLngBoundsBuilder.include(new LatLng(mShowItems.get(1).mlatLng.Lat, mShowItems.get(1).mlatLng.Lng));


                                            // The bounds cover the first two entries, which in
                                            // this flow are the two ends of the track, with 150 px
                                            // of padding.
                                            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBoundsBuilder.build(), 150));
                                        } else {
                                            // Looks up the last point of the track next. The
                                            // nested call runs on its own thread and comes back
                                            // here with isStart false.
                                            GoogleLuShuBeen googleLuShuBeen = new GoogleLuShuBeen();
                                            String track = myLuShuBeen.getTrack();
                                            List<com.ixreno.lingde.been.Location> locations = new Gson().fromJson(track, new TypeToken<List<com.ixreno.lingde.been.Location>>() {
                                            }.getType());
                                            com.ixreno.lingde.been.Location location = locations.get(locations.size() - 1);
                                            com.ixreno.lingde.been.LatLng latLng = new com.ixreno.lingde.been.LatLng(location.getLat(), location.getLng());
                                            googleLuShuBeen.mlatLng = latLng;
                                            getAddressByGoogle(latLng.Lat, latLng.Lng, null, googleLuShuBeen, false);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Errors while reading the result are only logged. The lines
                                    // after the catch still run, so tvDes and ivAdd are updated
                                    // either way.
                                    LogUtil.e(e.toString());
                                }
                                tvDes.setText(address);
                                ivAdd.setClickable(true);
                                if (tv_des != null) {
                                    tv_des.setText(address);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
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
     * Reads the whole stream into memory in 1024-byte chunks and decodes it with the platform
     * default charset. On any exception it logs the error and returns null.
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
            byte[] bytes = baos.toByteArray();
            return new String(bytes);
        } catch (Exception e) {
            LogUtil.e(e.toString());
            return null;
        }
    }


    @OnClick({R.id.iv_add, R.id.iv_back, R.id.iv_save, R.id.iv_daohang, R.id.iv_genduo, R.id.iv_yulan, R.id.iv_zuobiao, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The add button either finishes a pending move or appends a point. Both happen at the
            // camera centre and use the address from the last camera-idle lookup.
            case R.id.iv_add:
                // Finishing a move: the hidden marker reappears at the camera centre with the last
                // looked-up address, and its info window is closed.
                if (isReset) {
                    resetItem.marker.setPosition(googleMap.getCameraPosition().target);
                    resetItem.marker.setVisible(true);
                    resetItem.des = address;
                    isReset = false;
                    adapter.notifyDataSetChanged();
                    resetItem.marker.hideInfoWindow();
                } else {
                    // The new marker goes at the camera centre with the next number. Example: with
                    // three entries it shows 4, becomes row 3, and that row is opened.
                    View markerView = LayoutInflater.from(this).inflate(R.layout.lushu_icon, null, false);
                    TextView tvIconCount = (TextView) markerView.findViewById(R.id.tv_icon_count);
                    tvIconCount.setText((mShowItems.size() + 1) + "");
                    markerView.measure(View.MeasureSpec.makeMeasureSpec(255, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(255, View.MeasureSpec.AT_MOST));
                    markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
                    Bitmap markerBitmap = Bitmap.createBitmap(markerView.getWidth(), markerView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas markerSnapshotCanvas = new Canvas(markerBitmap);
                    markerView.draw(markerSnapshotCanvas);
                    MarkerOptions options = new MarkerOptions().position(googleMap.getCameraPosition().target);
                    options.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
                    Marker marker = googleMap.addMarker(options);
                    // Panning 100 px on each axis moves the centre off the new marker. The
                    // camera-idle callback then looks up the address of the new centre, ready for
                    // the next add.
                    googleMap.moveCamera(CameraUpdateFactory.scrollBy(100, 100));
                    mShowItems.add(new GoogleLuShuBeen(marker, address));
                    adapter.openItem = mShowItems.size() - 1;
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            // Toggles llDes. Showing it also hides any info window that is open.
            case R.id.iv_zuobiao:
                //1点击坐标的做法:显示title,和隐藏
                if (isDesHidden){
                    llDes.setVisibility(View.VISIBLE);
                    for (GoogleLuShuBeen googleLuShuBeen : mShowItems) {
                        if (googleLuShuBeen.marker.isInfoWindowShown())
                            googleLuShuBeen.marker.hideInfoWindow();
                    }

                }else {
                    llDes.setVisibility(View.GONE);
                }
                isDesHidden = !isDesHidden;
                break;
            case R.id.iv_yulan:
                yuLan(true);
                break;
            // Opens a full-screen popup with two actions; tapping its backdrop dismisses it.
            case R.id.iv_genduo:
                View popupView = LayoutInflater.from(this).inflate(R.layout.popview, null);
                FrameLayout flPop = (FrameLayout) popupView.findViewById(R.id.fl_pop);
                TextView tvXiugai = (TextView) popupView.findViewById(R.id.tv_xiugai);
                TextView tvShanchu = (TextView) popupView.findViewById(R.id.tv_shanchu);

                final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(true);
                flPop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                // Switches to editing in place. The toolbar goes back to the editing set, current
                // becomes "xiugai", and row taps are enabled. mShowItems must be non-empty here,
                // because the last entry's marker is read.
                tvXiugai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //1.UI的改变
                        title.setVisibility(View.GONE);
                        flSearch.setVisibility(View.VISIBLE);
                        ivDaohang.setVisibility(View.GONE);
                        ivSave.setVisibility(View.VISIBLE);
                        ivGenduo.setVisibility(View.GONE);
                        ivYulan.setVisibility(View.VISIBLE);
                        llDes.setVisibility(View.VISIBLE);
                        ivZuobiao.setVisibility(View.VISIBLE);
                        //2.目前是修改模式
                        current = "xiugai";
                        currentMarker = mShowItems.get(mShowItems.size() - 1).marker;
                        setItemClick();

                        popupWindow.dismiss();
                    }
                });
                // Dismisses the popup, then deletes the route on the server by its id. On success,
                // the caller gets result code 2 with the deleted model as JSON under "deleteBeen",
                // and the activity closes.
                tvShanchu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        SubscriberOnNextListener<Empty> onDeleteListener = new SubscriberOnNextListener<Empty>() {
                            @Override
                            public void onNext(Empty empty) {
                                ToastUtil.showShort(AddLuShuActivityGoogle.this, R.string.shanchuchenggong);
                                Intent intent = new Intent();
                                intent.putExtra("deleteBeen", new Gson().toJson(myLuShuBeen));
                                setResult(2, intent);
                                finish();
                            }

                            @Override
                            public void onTokenTimeout(TokenException e) {

                            }
                        };
                        ProgressSubscriber<Empty> subscriber = new ProgressSubscriber<>(onDeleteListener, AddLuShuActivityGoogle.this, true);
                        HttpMethods.getInstance().deleteLushuById(subscriber, myLuShuBeen.getId());
                    }
                });
                popupWindow.showAtLocation(ll, Gravity.TOP | Gravity.LEFT, 0, 0);
                break;
            case R.id.iv_daohang:
                // When ClientManager.getmDevice() returns non-null, SportBleActivity is started.
                // Otherwise showBluetoothDialog offers SportActivity or DevicesActivity instead.
                // SportBleActivity and SportActivity both receive the model JSON and the "daohang"
                // flag.
                if (ClientManager.getmDevice() != null) {
                    Intent intent = new Intent(this, SportBleActivity.class);
                    intent.putExtra("daohang", true);
                    intent.putExtra("model", new Gson().toJson(myLuShuBeen));
                    startActivity(intent);
                } else {
                    showBluetoothDialog();
                }
                break;
            case R.id.iv_save:
                // Plans the route with isYuLan false, so the snapshot and save dialog follow once
                // the route is drawn.
                yuLan(false);
                break;
            case R.id.iv_search:
                // Maps the typed text back to a place id by exact comparison with the primary text
                // of each prediction in the last buffer; when several match, the last one wins.
                // With no buffer yet, or no match, the tap does nothing.
                String input = actv.getText().toString().trim();
                if (autocompletePredictions == null) {
                    return;
                }
                placeId = null;
                for (AutocompletePrediction autocompletePrediction : autocompletePredictions) {
                    CharSequence primaryText = autocompletePrediction.getPrimaryText(null);
                    if (primaryText.equals(input)) {
                        placeId = autocompletePrediction.getPlaceId();
                    }
                }
                if (TextUtils.isEmpty(placeId)) {
                    return;
                }
                Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId).setResultCallback(new ResultCallback<PlaceBuffer>() {
                    @Override
                    public void onResult(PlaceBuffer places) {
                        // A failed lookup releases the buffer and stops. A place whose coordinates
                        // equal any existing marker's position is ignored, so the same place is
                        // not added twice. Otherwise the place either moves the pending entry or
                        // becomes a new last marker, and the camera is centred on it.
                        if (!places.getStatus().isSuccess()) {
                            places.release();
                            return;
                        }
                        Place place = places.get(0);
                        //判断place是否已经在shownItems中
                        for (GoogleLuShuBeen  googleLuShuBeen :mShowItems) {
                            if (place.getLatLng().equals(googleLuShuBeen.marker.getPosition())){
                                places.release();
                                return;
                            }
                        }
                        // A pending move takes the place's position and address and ends the move.
                        // A new point gets the place's address but, unlike iv_add, opens no row
                        // and does not pan the camera off itself.
                        if (isReset) {
                            resetItem.marker.setPosition(place.getLatLng());
                            resetItem.marker.setVisible(true);
                            resetItem.des = place.getAddress().toString();
                            isReset = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            View markerView = LayoutInflater.from(AddLuShuActivityGoogle.this).inflate(R.layout.lushu_icon, null, false);
                            TextView tvIconCount = (TextView) markerView.findViewById(R.id.tv_icon_count);
                            tvIconCount.setText((mShowItems.size() + 1) + "");
                            markerView.measure(View.MeasureSpec.makeMeasureSpec(255, View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(255, View.MeasureSpec.AT_MOST));
                            markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
                            Bitmap markerBitmap = Bitmap.createBitmap(markerView.getWidth(), markerView.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas markerSnapshotCanvas = new Canvas(markerBitmap);
                            markerView.draw(markerSnapshotCanvas);
                            MarkerOptions options = new MarkerOptions().position(place.getLatLng());
                            options.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
                            Marker marker = googleMap.addMarker(options);
                            mShowItems.add(new GoogleLuShuBeen(marker, place.getAddress().toString()));
                        }
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(place.getLatLng()));
                        // Every exit path releases the PlaceBuffer after the place has been read.
                        places.release();
                    }
                });
                break;
        }
    }


    private void showBluetoothDialog() {
        // Bottom sheet shown when getmDevice() returns null. Cancel starts SportActivity with the
        // route. Connect opens DevicesActivity for a result with request code 0.
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.shouye_bluetooth_prompt_view, null);
        TextView tvCancel = ButterKnife.findById(contentView, R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                //没有蓝牙更能导航
                Intent intent = new Intent(AddLuShuActivityGoogle.this, SportActivity.class);
                intent.putExtra("daohang", true);
                intent.putExtra("model", new Gson().toJson(myLuShuBeen));
                startActivity(intent);
            }
        });
        TextView tvConnect = ButterKnife.findById(contentView, R.id.tv_connect);
        tvConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                Intent intent = new Intent(AddLuShuActivityGoogle.this, DevicesActivity.class);
                intent.putExtra("flag", true);
                startActivityForResult(intent, 0);
            }
        });
        bottomDialog.setContentView(contentView);
        // Layout params are read after setContentView because the view was inflated without a
        // parent and gets them only once the dialog adds it. The width is the screen width minus
        // 16 dp, e.g. 1080 - 48 = 1032 px at 3x density, with an 8 dp bottom margin.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = ScreenUtil.getScreenWidth(this) - DensityUtil.dp2px(this, 16f);
        layoutParams.bottomMargin = DensityUtil.dp2px(this, 8f);
        contentView.setLayoutParams(layoutParams);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * Needs at least two entries; with fewer it shows a toast and returns, though isYuLan has
     * already been set. Positions come from the markers, not from mlatLng, so every entry must
     * have a marker. Example: five entries give origin 0, waypoints 1 to 3 and destination 4; two
     * entries give an empty waypoint list.
     */
    private void yuLan(boolean preview) {
        isYuLan = preview;
        if (mShowItems.size() < 2) {
            ToastUtil.showShort(this, R.string.zhishaoshezhiliangetujindian);
            return;
        }
        List<LatLng> latLngs = new ArrayList<>();
        for (GoogleLuShuBeen googleLuShuBeen : mShowItems) {
            latLngs.add(googleLuShuBeen.marker.getPosition());
        }
        LatLng origin = latLngs.get(0);
        LatLng destination = latLngs.get(latLngs.size() - 1);
        // subList is a view over latLngs and is used only to build the URL.
        List<LatLng> waypoints = latLngs.subList(1, latLngs.size() - 1);
        getDirectionsUrl(origin, waypoints, destination);
    }

    /**
     * Builds the Directions request for driving and runs it on a new thread. The response is read
     * line by line, joined without separators and parsed on that same thread.
     * parseJSONWithJSONObject then posts its UI work back. Only IOException is caught around the
     * request.
     */
    private void getDirectionsUrl(final LatLng origin, List<LatLng> waypoints, LatLng dest) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        StringBuffer sb = new StringBuffer();
        String waypoint = "waypoints=";
        sb.append(waypoint);
        for (LatLng point : waypoints) {
            sb.append(point.latitude + "," + point.longitude + "|");
        }
        // The substring drops the trailing separator. Two waypoints (a,b) and (c,d) give
        // waypoints=a,b|c,d. With no waypoints, the cut removes the '=' and the parameter goes out
        // as the bare word waypoints. Every '|' is escaped as %7C when the URL is assembled.
        String waypointsParam = sb.substring(0, sb.length() - 1);
        // Sensor enabled
        String sensor = "sensor=false";
        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + waypointsParam + "&" + sensor + "&mode=driving&key=YOUR_GOOGLE_MAPS_API_KEY";
        // Building the url to the web service
        routeurl = System.getProperty("lingde.google_maps", "https://maps.googleapis.com") + "/maps/api/directions/json?" + parameters.replace("|", "%7C");
        // The thread reads routeurl, which holds the value written just above.
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(routeurl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    String s = new String();
                    while ((line = reader.readLine()) != null) {
                        s = s + line;
                    }
                    inputStream.close();
                    LogUtil.e(s);
                    parseJSONWithJSONObject(s);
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
     * Runs on the worker thread. The first route of the Gson model supplies the encoded overview
     * line, decoded by PolyUtil.decode, and the legs whose distances are summed. Everything that
     * touches views or the map is posted to the UI thread. A response with no routes gives only a
     * toast, and the map keeps its previous line.
     */
    private void parseJSONWithJSONObject(String jsonData) {
        GoogleRouteBeen googleRouteBeen = new Gson().fromJson(jsonData, new TypeToken<GoogleRouteBeen>() {
        }.getType());
        if (googleRouteBeen.getRoutes().size() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShort(AddLuShuActivityGoogle.this, R.string.wufaguihualujing);
                }
            });
            return;
        }
        //路线的点
        String encodedPoints = googleRouteBeen.getRoutes().get(0).getOverview_polyline().getPoints();
        // The value is in metres and is divided by 1000 for display and upload. With via points
        // the route has one leg per stretch, so the legs are added up.
        total_mile = 0;
        // Example: legs of 1200 m and 3450 m give a total_mile of 4650, shown as 4.65 and uploaded
        // as 4.65.
        for (GoogleRouteBeen.LegsBean leg : googleRouteBeen.getRoutes().get(0).getLegs()) {
            total_mile += leg.getDistance().getValue();
        }
        // The drawn line is the decoded overview line, which follows the planned roads rather than
        // straight segments between markers.
        final List<LatLng> points = PolyUtil.decode(encodedPoints);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //更新距离
                tvDistance.setText(formatUnitValue("%.2f",total_mile / 1000));
                // Drawing a route hides llDes and the ivZuobiao view and marks llDes as hidden, so
                // the next ivZuobiao tap shows it again. The camera is fitted to all markers with
                // 150 px of padding.
                llDes.setVisibility(View.GONE);
                isDesHidden = true;
                if (polyline != null) {
                    polyline.remove();
                }
                PolylineOptions polylineOptions = new PolylineOptions().addAll(points);
                polylineOptions.color(getResources().getColor(R.color.text_orange));
                polyline = googleMap.addPolyline(polylineOptions);
                ivZuobiao.setVisibility(View.GONE);
                LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();
                for (GoogleLuShuBeen googleLuShuBeen : mShowItems) {
                    latLngBoundsBuilder.include(googleLuShuBeen.marker.getPosition());
                }
                LatLngBounds latLngBounds = latLngBoundsBuilder.build();
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 150));
                // Only a yuLan(false) request goes on to saving. The map is snapshotted and the
                // bitmap is handed to the title dialog.
                if (!isYuLan) {
                    googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                        @Override
                        public void onSnapshotReady(final Bitmap bitmap) {
                            final Dialog dialog = new Dialog(AddLuShuActivityGoogle.this, R.style.MyDialog);
                            View contentView = LayoutInflater.from(AddLuShuActivityGoogle.this).inflate(R.layout.dialog_title2, null, false);
                            AutoUtils.autoSize(contentView);
                            final EditText et_title = (EditText) contentView.findViewById(R.id.et_title);
                            // In editing mode, the title field starts with the saved title and the
                            // cursor after it.
                            if ("xiugai".equals(current)) {
                                et_title.setText(myLuShuBeen.getTitle());
                                et_title.setSelection(myLuShuBeen.getTitle().length());
                            }
                            ImageView ivShanchu = (ImageView) contentView.findViewById(R.id.iv_shanchu);
                            Button btSave = (Button) contentView.findViewById(R.id.bt_save);
                            btSave.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // An empty title stops here with a toast; the upload sends the
                                    // trimmed text.
                                    String input = et_title.getText().toString();
                                    if (TextUtils.isEmpty(input)) {
                                        ToastUtil.showShort(AddLuShuActivityGoogle.this, R.string.biaotibunengweikong);
                                        return;
                                    }
                                    List<com.ixreno.lingde.been.LatLng> latLngs = new ArrayList<>();
                                    List<String> showAddress = new ArrayList<>();

                                    // The saved points come from the current marker positions, not
                                    // from mlatLng, with each entry's des as its address. Both
                                    // lists keep the entries' order.
                                    for (GoogleLuShuBeen googleLuShuBeen : mShowItems) {
                                        LatLng position = googleLuShuBeen.marker.getPosition();
                                        latLngs.add(new com.ixreno.lingde.been.LatLng(position.latitude, position.longitude));
                                        showAddress.add(googleLuShuBeen.des);
                                    }

                                    List<com.ixreno.lingde.been.Location> showLocations = new ArrayList<>();
                                    for (int index = 0; index < latLngs.size(); index++) {
                                        com.ixreno.lingde.been.LatLng latLng = latLngs.get(index);
                                        com.ixreno.lingde.been.Location location = new com.ixreno.lingde.been.Location();
                                        location.setLat(latLng.Lat);
                                        location.setLng(latLng.Lng);
                                        location.setAddress(showAddress.get(index));
                                        showLocations.add(location);
                                    }
                                    // A track of more than 10 points shows only its start and end
                                    // entries: saved with just those two, it keeps the points
                                    // between them.
                                    List<com.ixreno.lingde.been.Location> recorded = myLuShuBeen == null ? null : new Gson().<List<com.ixreno.lingde.been.Location>>fromJson(myLuShuBeen.getTrack(),
                                        new TypeToken<List<com.ixreno.lingde.been.Location>>() {
                                        }.getType());
                                    // Example: a saved track of 15 points, edited as two entries,
                                    // keeps its 15 points, with the first and last replaced by the
                                    // entries' new positions and addresses.
                                    if (recorded != null && recorded.size() > 10 && mShowItems.size() == 2 && mShowItems.get(1).mlatLng != null) {
                                        recorded.set(0, showLocations.get(0));
                                        recorded.set(recorded.size() - 1, showLocations.get(1));
                                        showLocations = recorded;
                                    }

                                    // The track field is the JSON of this point list. The distance
                                    // field is total_mile/1000 as a plain string in kilometres,
                                    // whatever StaticValueUtils.unit says. The origin and
                                    // destination fields are the first and last addresses.
                                    String json = new Gson().toJson(showLocations);
                                    if ("xiugai".equals(current)) {
                                        SubscriberOnNextListener<Empty> onUpdateListener = new SubscriberOnNextListener<Empty>() {
                                            @Override
                                            public void onNext(Empty empty) {
                                                // The view work in onNext is wrapped in
                                                // runOnUiThread; the TimerTask serves only as the
                                                // Runnable.
                                                runOnUiThread(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtil.showShort(AddLuShuActivityGoogle.this, R.string.xiugaichenggong);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onTokenTimeout(TokenException e) {
                                            }
                                        };
                                        MultipartBody.Builder builder = new MultipartBody.Builder();
                                        //图片
                                        File file;
                                        // The snapshot is written as a JPEG at quality 100 to
                                        // map.jpg in the cache directory, replaced on every save,
                                        // and attached as the image part. A write failure is only
                                        // printed, and the request still goes out with whatever
                                        // the file holds.
                                        file = new File(getCacheDir().getPath() + "/map.jpg");
                                        try {
                                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                            bos.flush();
                                            bos.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        RequestBody image = RequestBody.create(MediaType.parse("image/jpg"), file);
                                        builder.addFormDataPart("image", file.getName(), image);
                                        //终点地址
                                        builder.addFormDataPart("destination", showAddress.get(showAddress.size() - 1));
                                        builder.addFormDataPart("distance", String.valueOf(total_mile / 1000));
                                        //起点地址
                                        builder.addFormDataPart("origin", showAddress.get(0));
                                        builder.addFormDataPart("remark", "描述详情");
                                        builder.addFormDataPart("title", et_title.getText().toString().trim());
                                        builder.addFormDataPart("track", json);
                                        builder.setType(MultipartBody.FORM);
                                        MultipartBody multipartBody = builder.build();
                                        // The id for the update comes from the model extra, parsed
                                        // again here; it is the same JSON doOnlyRead read into
                                        // myLuShuBeen.
                                        LushuListResponse.LushuModel lushuModel = new Gson().fromJson(getIntent().getStringExtra("model"), LushuListResponse.LushuModel.class);
                                        ProgressSubscriber<Empty> subscriber = new ProgressSubscriber<>(onUpdateListener, AddLuShuActivityGoogle.this, true);
                                        HttpMethods.getInstance().updateLushu(subscriber, lushuModel.getId(), multipartBody);
                                    } else {
                                        SubscriberOnNextListener<LushuAddResponse> subscriberOnNextListener = new SubscriberOnNextListener<LushuAddResponse>() {
                                            @Override
                                            public void onNext(LushuAddResponse lushuAddResponse) {
                                                dialog.dismiss();
                                                finish();
                                            }

                                            @Override
                                            public void onTokenTimeout(TokenException e) {
                                            }
                                        };
                                        // The add request sends the same form fields as the
                                        // update, without an id. On success the dialog closes and
                                        // the activity finishes.
                                        MultipartBody.Builder builder = new MultipartBody.Builder();
                                        //图片
                                        File file;
                                        file = new File(getCacheDir().getPath() + "/map.jpg");
                                        try {
                                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                            bos.flush();
                                            bos.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        RequestBody image = RequestBody.create(MediaType.parse("image/jpg"), file);
                                        builder.addFormDataPart("image", file.getName(), image);
                                        //终点地址
                                        builder.addFormDataPart("destination", showAddress.get(showAddress.size() - 1));
                                        builder.addFormDataPart("distance", String.valueOf(total_mile / 1000));
                                        //起点地址
                                        builder.addFormDataPart("origin", showAddress.get(0));
                                        builder.addFormDataPart("remark", "描述详情");
                                        builder.addFormDataPart("title", et_title.getText().toString().trim());
                                        builder.addFormDataPart("track", json);
                                        builder.setType(MultipartBody.FORM);
                                        MultipartBody multipartBody = builder.build();
                                        ProgressSubscriber<LushuAddResponse> subscriber = new ProgressSubscriber<>(subscriberOnNextListener, AddLuShuActivityGoogle.this, true);
                                        HttpMethods.getInstance().addLushu(subscriber, multipartBody);
                                    }
                                }
                            });
                            ivShanchu.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setContentView(contentView);
                            // Not cancelable, so the dialog closes only through ivShanchu or a
                            // successful request.
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    });
                }
            }
        });
    }


    /**
     * Formats a kilometre value for display. Unit 0 keeps kilometres; any other unit first
     * converts with CustomUtil.km2mi. The locale StaticValueUtils.languageType decides the decimal
     * separator: "%.2f" with 4.65 gives 4.65 under a dot locale and 4,65 under a comma locale.
     */
    private String formatUnitValue(String formatStr, float value) {
        if (StaticValueUtils.unit == 0){
            return String.format(StaticValueUtils.languageType,formatStr, value);
        }else {
            return String.format(StaticValueUtils.languageType,formatStr, CustomUtil.km2mi(value));
        }
    }
}
