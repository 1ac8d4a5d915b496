/*
 * Stands in for the library client: the phone's real adapter is asked only whether Bluetooth is
 * there and on, and scans, links, subscriptions and writes go to StandInBike. Scans, connects,
 * subscriptions and writes are posted to the main looper. The link map (keyed by upper-cased
 * address) and the subscription map (keyed address/service/characteristic) are read and changed
 * there. Only the state and status listener lists are guarded by the client's lock, and each is
 * copied before its listeners are called. Losing a link closes it, forgets that address's
 * subscriptions and reports STATUS_DISCONNECTED; a link is lost by disconnect, by the bike
 * dropping it or by Bluetooth going off.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.ixreno.lingde.stubbike.StandInBike;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for BluetoothKit's BluetoothClient (BluetoothKit is not served). It uses the phone's
 * Bluetooth adapter for the on/off state, and reaches the bikes in range of this machine, which
 * are the stand-in bike of com.ixreno.lingde.stubbike (there is no bike here). Calls may come
 * from any thread; every callback runs on the main thread, in the order the calls were made.
 * A device may have several notify listeners per (service, characteristic) and several status
 * listeners.
 */
public class BluetoothClient {
    private static final int REQUEST_FAILED = -1;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BluetoothStateListener> stateListeners = new ArrayList<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private final Map<String, List<BleNotifyResponse>> notifyListeners = new HashMap<>();
    private final Map<String, StandInBike.Link> links = new HashMap<>();
    private boolean lastOpened;

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        lastOpened = isBluetoothOpened();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                checkBluetoothState();
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(receiver, filter);
        }
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public boolean isBleSupported() {
        return adapter() != null;
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the adapter to switch on; the state listeners hear of it once it is on.
     */
    @SuppressWarnings("MissingPermission")
    public boolean openBluetooth() {
        BluetoothAdapter adapter = adapter();
        // The state before asking, in case the broadcast of its switching off went to an earlier
        // application (the client outlives each test's).
        lastOpened = isBluetoothOpened();
        boolean asked = adapter != null && adapter.enable();
        main.post(new Runnable() {
            @Override
            public void run() {
                checkBluetoothState();
            }
        });
        return asked;
    }

    private void checkBluetoothState() {
        boolean opened = isBluetoothOpened();
        if (opened == lastOpened) {
            return;
        }
        lastOpened = opened;
        if (!opened) {
            for (String mac : new ArrayList<>(links.keySet())) {
                dropLink(mac);
            }
        }
        List<BluetoothStateListener> list;
        synchronized (this) {
            list = new ArrayList<>(stateListeners);
        }
        for (BluetoothStateListener l : list) {
            l.onBluetoothStateChanged(opened);
        }
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        synchronized (this) {
            if (!stateListeners.contains(listener)) {
                stateListeners.add(listener);
            }
        }
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        synchronized (this) {
            stateListeners.remove(listener);
        }
    }

    /**
     * Scans request.getTimes() rounds of request.getDuration() ms; each round reports every bike
     * in range once. A scan with Bluetooth off is cancelled.
     */
    public void search(final SearchRequest request, final SearchResponse response) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!isBluetoothOpened()) {
                    response.onSearchCanceled();
                    return;
                }
                response.onSearchStarted();
                int rounds = Math.max(1, request.getTimes());
                for (int i = 0; i < rounds; i++) {
                    main.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (StandInBike bike : StandInBike.nearby()) {
                                response.onDeviceFounded(new SearchResult(bike.getName(), bike.getAddress()));
                            }
                        }
                    }, (long) i * request.getDuration());
                }
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        response.onSearchStopped();
                    }
                }, (long) rounds * request.getDuration());
            }
        });
    }

    /**
     * Connects to the device with this address. An attempt that finds no such device in range
     * waits the connect timeout and tries again, options.getConnectRetry() times; then the
     * response gets a failure and an empty profile.
     */
    public void connect(final String mac, final BleConnectOptions options, final BleConnectResponse response) {
        main.post(new Runnable() {
            int attempt = 0;

            @Override
            public void run() {
                StandInBike.Link link = links.get(mac.toUpperCase());
                if (link == null && isBluetoothOpened()) {
                    link = open(mac);
                    if (link != null) {
                        links.put(mac.toUpperCase(), link);
                        tellStatus(mac, Constants.STATUS_CONNECTED);
                    }
                }
                if (link != null) {
                    response.onResponse(Constants.REQUEST_SUCCESS, profileOf(link.bike()));
                } else if (attempt < options.getConnectRetry()) {
                    attempt++;
                    main.postDelayed(this, options.getConnectTimeout());
                } else {
                    main.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            response.onResponse(REQUEST_FAILED, new BleGattProfile(new ArrayList<BleGattService>()));
                        }
                    }, options.getConnectTimeout());
                }
            }
        });
    }

    private StandInBike.Link open(final String mac) {
        for (StandInBike bike : StandInBike.nearby()) {
            if (bike.getAddress().equalsIgnoreCase(mac)) {
                return bike.connect(new StandInBike.Peer() {
                    @Override
                    public void onNotify(final UUID service, final UUID character, final byte[] value) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                List<BleNotifyResponse> list = notifyListeners.get(key(mac, service, character));
                                if (list == null) {
                                    return;
                                }
                                for (BleNotifyResponse l : new ArrayList<>(list)) {
                                    l.onNotify(service, character, value.clone());
                                }
                            }
                        });
                    }

                    @Override
                    public void onDropped() {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                dropLink(mac);
                            }
                        });
                    }
                });
            }
        }
        return null;
    }

    /**
     * BluetoothKit discovers a device's services over GATT after connecting, which the service
     * discovery retry and timeout options govern. Here the profile is copied from the bike's fixed
     * service map with no discovery, so connect never reads those two options.
     */
    private static BleGattProfile profileOf(StandInBike bike) {
        List<BleGattService> services = new ArrayList<>();
        for (Map.Entry<UUID, List<UUID>> e : bike.services().entrySet()) {
            List<BleGattCharacter> characters = new ArrayList<>();
            for (UUID c : e.getValue()) {
                characters.add(new BleGattCharacter(c));
            }
            services.add(new BleGattService(e.getKey(), characters));
        }
        return new BleGattProfile(services);
    }

    private void dropLink(String mac) {
        StandInBike.Link link = links.remove(mac.toUpperCase());
        if (link == null) {
            return;
        }
        link.close();
        String prefix = mac.toUpperCase() + "/";
        for (String k : new ArrayList<>(notifyListeners.keySet())) {
            if (k.startsWith(prefix)) {
                notifyListeners.remove(k);
            }
        }
        tellStatus(mac, Constants.STATUS_DISCONNECTED);
    }

    private void tellStatus(String mac, int status) {
        List<BleConnectStatusListener> list;
        synchronized (this) {
            List<BleConnectStatusListener> l = statusListeners.get(mac.toUpperCase());
            list = l == null ? new ArrayList<BleConnectStatusListener>() : new ArrayList<>(l);
        }
        for (BleConnectStatusListener l : list) {
            l.onConnectStatusChanged(mac, status);
        }
    }

    public void disconnect(final String mac) {
        main.post(new Runnable() {
            @Override
            public void run() {
                dropLink(mac);
            }
        });
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        synchronized (this) {
            List<BleConnectStatusListener> list = statusListeners.get(mac.toUpperCase());
            if (list == null) {
                list = new ArrayList<>();
                statusListeners.put(mac.toUpperCase(), list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        synchronized (this) {
            List<BleConnectStatusListener> list = statusListeners.get(mac.toUpperCase());
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    private static String key(String mac, UUID service, UUID character) {
        return mac.toUpperCase() + "/" + service + "/" + character;
    }

    /**
     * Subscribes to a characteristic of a connected device. It fails when the device is not
     * connected or has no such characteristic.
     */
    public void notify(final String mac, final UUID service, final UUID character, final BleNotifyResponse response) {
        main.post(new Runnable() {
            @Override
            public void run() {
                StandInBike.Link link = links.get(mac.toUpperCase());
                if (link == null || !offers(link.bike(), service, character)) {
                    response.onResponse(REQUEST_FAILED);
                    return;
                }
                List<BleNotifyResponse> list = notifyListeners.get(key(mac, service, character));
                if (list == null) {
                    list = new ArrayList<>();
                    notifyListeners.put(key(mac, service, character), list);
                }
                if (!list.contains(response)) {
                    list.add(response);
                }
                response.onResponse(Constants.REQUEST_SUCCESS);
            }
        });
    }

    private static boolean offers(StandInBike bike, UUID service, UUID character) {
        List<UUID> characters = bike.services().get(service);
        return characters != null && characters.contains(character);
    }

    /**
     * Ends every subscription to this characteristic of the device.
     */
    public void unnotify(final String mac, final UUID service, final UUID character, final BleUnnotifyResponse response) {
        main.post(new Runnable() {
            @Override
            public void run() {
                notifyListeners.remove(key(mac, service, character));
                response.onResponse(links.containsKey(mac.toUpperCase()) ? Constants.REQUEST_SUCCESS : REQUEST_FAILED);
            }
        });
    }

    /**
     * Writes a value to a characteristic of a connected device without waiting for the device to
     * confirm it; the response tells whether it went out.
     */
    public void writeNoRsp(final String mac, final UUID service, final UUID character, byte[] value,
                           final BleWriteResponse response) {
        final byte[] data = value.clone();
        main.post(new Runnable() {
            @Override
            public void run() {
                StandInBike.Link link = links.get(mac.toUpperCase());
                if (link == null || !offers(link.bike(), service, character)) {
                    response.onResponse(REQUEST_FAILED);
                    return;
                }
                response.onResponse(Constants.REQUEST_SUCCESS);
                link.write(service, character, data);
            }
        });
    }
}
