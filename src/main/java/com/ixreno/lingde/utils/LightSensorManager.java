package com.ixreno.lingde.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.maps.AMap;

/**
 * Switches an AMap between its day and night look by the light sensor, between start and stop.
 * Below NIGHT_LUX the map turns dark; it turns light again only above DAY_LUX, so readings around
 * one threshold don't make it flicker.
 */
public class LightSensorManager implements SensorEventListener {
    static final float NIGHT_LUX = 10;
    static final float DAY_LUX = 50;

    private final AMap aMap;
    private SensorManager sensorManager;
    private Boolean night;

    public LightSensorManager(AMap aMap) {
        this.aMap = aMap;
    }

    public void start(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (light != null) {
            sensorManager.registerListener(this, light, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float lux = event.values[0];
        boolean dark = Boolean.TRUE.equals(night) ? lux < DAY_LUX : lux < NIGHT_LUX;
        if (night == null || dark != night) {
            night = dark;
            aMap.setMapType(dark ? AMap.MAP_TYPE_NIGHT : AMap.MAP_TYPE_NORMAL);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
