/*
 * Wraps three calls to the HttpMethods singleton. Each is sent through a ProgressSubscriber built
 * with false as its third argument and a listener whose token-timeout handler does nothing. Only
 * the device-list call uses its reply, storing it in App. The offline and settings calls each
 * build a JSON request body and ignore what comes back.
 */
package com.ixreno.lingde.utils;

import android.content.Context;

import com.ixreno.lingde.bluetooth.ClientManager;
import com.ixreno.lingde.global.App;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.DeviceListResponse;
import com.ixreno.lingde.http.entity.DeviceSettingResponse;
import com.ixreno.lingde.http.entity.Empty;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.model.Device;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Server calls that several screens share: the member's bikes, a bike going offline and the
 * upload of a bike's settings. They run without a progress view and keep quiet on a lost token.
 */
public class InterfaceUtil {

    /** Fetches the member's bikes into App's device list. */
    public static void getDeviceList(Context context) {
        SubscriberOnNextListener<List<DeviceListResponse>> listener = new SubscriberOnNextListener<List<DeviceListResponse>>() {
            @Override
            public void onNext(List<DeviceListResponse> list) {
                // The server's list is handed straight to App, so readers of that list see the new
                // bikes only once this response has arrived.
                App.getInstance().setDeviceList(list);
            }

            @Override
            public void onTokenTimeout(TokenException e) {
            }
        };
        HttpMethods.getInstance().getDeviceList(new ProgressSubscriber<List<DeviceListResponse>>(listener, context, false));
    }

    /** Tells the server that the bike is no longer connected. */
    public static void offLineDevice(Context context, Device device) {
        // A failed put is only logged, so the request is still sent with whichever fields were
        // added before the failure.
        JSONObject object = new JSONObject();
        try {
            object.put("deviceId", device.getDeviceId());
            object.put("name", device.getName());
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        HttpMethods.getInstance().uploadDeviceOff(new ProgressSubscriber<Empty>(new SubscriberOnNextListener<Empty>() {
            @Override
            public void onNext(Empty empty) {
            }

            @Override
            public void onTokenTimeout(TokenException e) {
            }
        }, context, false), body);
    }

    /** Saves the given settings keys for the connected bike. */
    public static void uploadDeviceSetting(Context context, JSONObject settings) {
        // With no connected device the settings have no bike to belong to, so no request is made.
        Device device = ClientManager.getmDevice();
        if (device == null) return;
        try {
            // The caller's settings object is changed in place. Name and a MAC derived from the
            // device name are added, overwriting any values the caller had under those keys.
            settings.put("name", device.getName());
            settings.put("mac", CustomUtil.generateBleMac(device.getName()));
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), settings.toString());
        // The reply carries nothing this caller uses, so onNext is empty.
        HttpMethods.getInstance().saveDeviceSetting(new ProgressSubscriber<DeviceSettingResponse>(new SubscriberOnNextListener<DeviceSettingResponse>() {
            @Override
            public void onNext(DeviceSettingResponse response) {
            }

            @Override
            public void onTokenTimeout(TokenException e) {
            }
        }, context, false), body);
    }
}
