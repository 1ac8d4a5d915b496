/*
 * A mutable holder for one set of bike controller settings: each value sits in its own private
 * field written through a setter, and the assist-level limits sit in one ordered map. No method
 * checks ranges or ties one field to another, so every value stays exactly as the last setter call
 * gave it, and callers read the settings back through the getters.
 */
package com.ixreno.lingde.bluetooth;

import java.util.LinkedHashMap;

/**
 * The bike settings that BluetoothData turns into controller frames. The indexes in the comments
 * are the Datainput slots that initInput fills from each value.
 */
public class SettingValue {
    /**
     * None of these primitive fields has an initializer, so a new instance reads 0 everywhere: per
     * the slot notes, unit 0 is km, wheelDiameter 0 is the first wheel index and pasType 0 is
     * speed levels until a setter changes them.
     */
    private int controllerProtocolType;     // 0
    private int pasLevels;                  // 1, the current assist level
    private int lightStatus;                // 2
    private int walkMode;                   // 3
    private int unit;                       // 4, 0 km, 1 mile
    private int wheelDiameter;              // 5, wheel index 0 to 7
    private int speedLimit;                 // 6, km/h
    private int speedSensorMagnets;         // 7
    /**
     * The four float fields (current limit, both battery voltages, capacity) keep fractions such
     * as 15.5 A; the rest are int, and since each setter takes the same type as its field, nothing
     * is rounded here.
     */
    private float currentLimit;             // 8, A
    private int startupAcceleration;        // 9
    private float batteryVoltage100;        // 10, V
    private float batteryVoltage0;          // 11, V
    // 12 to 20: limit of assist levels 1 to 9, in percent
    private LinkedHashMap<Integer, Integer> levelLimitHashMap = new LinkedHashMap<>();
    /**
     * The slot notes jump from 25 to 33, 34 and 36 below; the slots in the gaps have no field in
     * this class.
     */
    private int pedalSensorMagnets;         // 21
    private int pedalPulseDutyCycle;        // 22
    private int startAfterMagnets;          // 23
    private int throttleLimitedByPASLevels; // 24
    private int throttleMaxSpeed;           // 25
    private float batteryCapacity;          // 33, Ah
    private int totalPasLevels;             // 34
    private int pasType;                    // 36, 0 speed levels, 1 current levels

    public int getControllerProtocolType() {
        return controllerProtocolType;
    }

    public void setControllerProtocolType(int controllerProtocolType) {
        this.controllerProtocolType = controllerProtocolType;
    }

    public int getPasLevels() {
        return pasLevels;
    }

    public void setPasLevels(int pasLevels) {
        this.pasLevels = pasLevels;
    }

    public int getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(int lightStatus) {
        this.lightStatus = lightStatus;
    }

    public void setWalkMode(int walkMode) {
        this.walkMode = walkMode;
    }

    public int getUnit() {
        return unit;
    }

    /**
     * Like every setter in this class, it stores the argument as given: a unit of 2 or a wheel
     * index of 9 would be kept even though the notes name only 0 and 1 or 0 to 7.
     */
    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getWheelDiameter() {
        return wheelDiameter;
    }

    public void setWheelDiameter(int wheelDiameter) {
        this.wheelDiameter = wheelDiameter;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    public int getSpeedSensorMagnets() {
        return speedSensorMagnets;
    }

    public void setSpeedSensorMagnets(int speedSensorMagnets) {
        this.speedSensorMagnets = speedSensorMagnets;
    }

    public float getCurrentLimit() {
        return currentLimit;
    }

    public void setCurrentLimit(float currentLimit) {
        this.currentLimit = currentLimit;
    }

    public int getStartupAcceleration() {
        return startupAcceleration;
    }

    public void setStartupAcceleration(int startupAcceleration) {
        this.startupAcceleration = startupAcceleration;
    }

    public float getBatteryVoltage100() {
        return batteryVoltage100;
    }

    public void setBatteryVoltage100(float batteryVoltage100) {
        this.batteryVoltage100 = batteryVoltage100;
    }

    public float getBatteryVoltage0() {
        return batteryVoltage0;
    }

    public void setBatteryVoltage0(float batteryVoltage0) {
        this.batteryVoltage0 = batteryVoltage0;
    }

    /**
     * Returns the live map, not a copy, so entries a caller puts or removes change these settings
     * at once; iteration follows the order in which keys were first put.
     */
    public LinkedHashMap<Integer, Integer> getLevelLimitHashMap() {
        return levelLimitHashMap;
    }

    /**
     * Keeps the given map object itself; passing null makes later getLevelLimitHashMap calls
     * return null rather than an empty map.
     */
    public void setLevelLimitHashMap(LinkedHashMap<Integer, Integer> levelLimitHashMap) {
        this.levelLimitHashMap = levelLimitHashMap;
    }

    public int getPedalSensorMagnets() {
        return pedalSensorMagnets;
    }

    public void setPedalSensorMagnets(int pedalSensorMagnets) {
        this.pedalSensorMagnets = pedalSensorMagnets;
    }

    public int getPedalPulseDutyCycle() {
        return pedalPulseDutyCycle;
    }

    public void setPedalPulseDutyCycle(int pedalPulseDutyCycle) {
        this.pedalPulseDutyCycle = pedalPulseDutyCycle;
    }

    public int getStartAfterMagnets() {
        return startAfterMagnets;
    }

    public void setStartAfterMagnets(int startAfterMagnets) {
        this.startAfterMagnets = startAfterMagnets;
    }

    public int getThrottleLimitedByPASLevels() {
        return throttleLimitedByPASLevels;
    }

    public void setThrottleLimitedByPASLevels(int throttleLimitedByPASLevels) {
        this.throttleLimitedByPASLevels = throttleLimitedByPASLevels;
    }

    public int getThrottleMaxSpeed() {
        return throttleMaxSpeed;
    }

    public void setThrottleMaxSpeed(int throttleMaxSpeed) {
        this.throttleMaxSpeed = throttleMaxSpeed;
    }

    public float getBatteryCapacity() {
        return batteryCapacity;
    }

    public void setBatteryCapacity(float batteryCapacity) {
        this.batteryCapacity = batteryCapacity;
    }

    public int getTotalPasLevels() {
        return totalPasLevels;
    }

    public void setTotalPasLevels(int totalPasLevels) {
        this.totalPasLevels = totalPasLevels;
    }

    public int getPasType() {
        return pasType;
    }

    public void setPasType(int pasType) {
        this.pasType = pasType;
    }
}
