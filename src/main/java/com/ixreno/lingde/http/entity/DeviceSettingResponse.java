/*
 * Holds one device's configuration record, as returned in the data of both getDeviceSetting and
 * saveDeviceSetting. It covers wheel and speed limits, battery thresholds, gear drive type with
 * nine gear slots, sensor and handle parameters, and battery-management readings. It is a plain
 * bean: private fields with a getter and setter each, no logic between them, and a toString for
 * logging. The fields carry no serialization annotations, so under name-based JSON binding each
 * field name is the key it matches.
 */
package com.ixreno.lingde.http.entity;

/**
 * Numeric fields are Java primitives, so a new instance, or one whose JSON left a key out, reads 0
 * for that setting rather than null. Code that must tell an unset value from a real 0 cannot do so
 * with this class.
 */
public class DeviceSettingResponse {
    /**
     * id, createdAt, updatedAt and deviceId identify the record; they are stored but left out of
     * toString.
     */
    private int id;
    /**
     * Timestamps are kept as the raw strings received; nothing here parses them.
     */
    private String createdAt;
    private String updatedAt;
    private int deviceId;
    private int wheelDiameter; // 轮径
    private int rateLimiting; // 限速
    private int steelCount; // 磁极数
    /**
     * The four battery thresholds are floats, so a fractional value such as 36.5 survives intact.
     * The bms voltage and current further down are Strings that callers must parse themselves.
     */
    private float batteryCapacity; // 电池容量
    private float batteryFull; // 电池电量满值
    private float batteryMinVoltage; // 电池电压最低值
    private float batteryMinCurrent; // 电池电流最低值
    private int batteryAccelerate; // 提电启动
    private int gearType; //档位驱动方式(连续驱动、步进电机)
    /**
     * gearCount is held apart from the nine fixed gear slots. Nothing here keeps it between 1 and
     * 9 or clears slots beyond it, so a gearCount of 5 still leaves gear6 to gear9 holding
     * whatever was set.
     */
    private int gearCount; // 档位数量
    private int gear1; // 档位1
    private int gear2; // 档位2
    private int gear3; // 档位3
    private int gear4; // 档位4
    private int gear5; // 档位5
    private int gear6; // 档位6
    private int gear7; // 档位7
    private int gear8; // 档位8
    private int gear9; // 档位9
    private int sensorSteelCount; // 采样棒磁极数
    private int sensorStartedSteelCount; // 启动档磁极数
    /**
     * Being an int, this field cannot hold a fraction; the ratio noted beside it is the scale for
     * reading the stored number.
     */
    private int sensorDutyCycle; // 占空比 10/100：1/10
    private int handleLimiting; // 握把限速
    private int handleLevel; // 握把档位
    /**
     * The battery-management readings mix types. Volumes, voltage, current, temperature and entity
     * info are Strings passed through unparsed, while the percent, charge count, max charge
     * interval and entity count are ints.
     */
    private String bmsFullVolumn;
    private String bmsRestVolumn;
    private int bmsRestPercent;
    private String bmsVoltage;
    private String bmsCurrent;
    private int bmsChargeCount;
    private int bmsMaxChargeInterval;
    private String bmsTemperature;
    private int bmsEntityCount;
    /**
     * A single String kept beside bmsEntityCount; nothing here splits it into that many parts or
     * checks that the two agree.
     */
    private String bmsEntityInfo;

    /**
     * The accessors copy values straight through with no checks, so a setter stores negative or
     * out-of-range settings unchanged.
     */
    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWheelDiameter() {
        return wheelDiameter;
    }

    public void setWheelDiameter(int wheelDiameter) {
        this.wheelDiameter = wheelDiameter;
    }

    public int getRateLimiting() {
        return rateLimiting;
    }

    public void setRateLimiting(int rateLimiting) {
        this.rateLimiting = rateLimiting;
    }

    public int getSteelCount() {
        return steelCount;
    }

    public void setSteelCount(int steelCount) {
        this.steelCount = steelCount;
    }

    public float getBatteryCapacity() {
        return batteryCapacity;
    }

    public void setBatteryCapacity(float batteryCapacity) {
        this.batteryCapacity = batteryCapacity;
    }

    public float getBatteryFull() {
        return batteryFull;
    }

    public void setBatteryFull(float batteryFull) {
        this.batteryFull = batteryFull;
    }

    public float getBatteryMinVoltage() {
        return batteryMinVoltage;
    }

    public void setBatteryMinVoltage(float batteryMinVoltage) {
        this.batteryMinVoltage = batteryMinVoltage;
    }

    public float getBatteryMinCurrent() {
        return batteryMinCurrent;
    }

    public void setBatteryMinCurrent(float batteryMinCurrent) {
        this.batteryMinCurrent = batteryMinCurrent;
    }

    public int getBatteryAccelerate() {
        return batteryAccelerate;
    }

    public void setBatteryAccelerate(int batteryAccelerate) {
        this.batteryAccelerate = batteryAccelerate;
    }

    public int getGearType() {
        return gearType;
    }

    public void setGearType(int gearType) {
        this.gearType = gearType;
    }

    public int getGearCount() {
        return gearCount;
    }

    public void setGearCount(int gearCount) {
        this.gearCount = gearCount;
    }

    public int getGear1() {
        return gear1;
    }

    public void setGear1(int gear1) {
        this.gear1 = gear1;
    }

    public int getGear2() {
        return gear2;
    }

    public void setGear2(int gear2) {
        this.gear2 = gear2;
    }

    public int getGear3() {
        return gear3;
    }

    public void setGear3(int gear3) {
        this.gear3 = gear3;
    }

    public int getGear4() {
        return gear4;
    }

    public void setGear4(int gear4) {
        this.gear4 = gear4;
    }

    public int getGear5() {
        return gear5;
    }

    public void setGear5(int gear5) {
        this.gear5 = gear5;
    }

    public int getGear6() {
        return gear6;
    }

    public void setGear6(int gear6) {
        this.gear6 = gear6;
    }

    public int getGear7() {
        return gear7;
    }

    public void setGear7(int gear7) {
        this.gear7 = gear7;
    }

    public int getGear8() {
        return gear8;
    }

    public void setGear8(int gear8) {
        this.gear8 = gear8;
    }

    public int getGear9() {
        return gear9;
    }

    public void setGear9(int gear9) {
        this.gear9 = gear9;
    }

    public int getSensorSteelCount() {
        return sensorSteelCount;
    }

    public void setSensorSteelCount(int sensorSteelCount) {
        this.sensorSteelCount = sensorSteelCount;
    }

    public int getSensorStartedSteelCount() {
        return sensorStartedSteelCount;
    }

    public void setSensorStartedSteelCount(int sensorStartedSteelCount) {
        this.sensorStartedSteelCount = sensorStartedSteelCount;
    }

    public int getSensorDutyCycle() {
        return sensorDutyCycle;
    }

    public void setSensorDutyCycle(int sensorDutyCycle) {
        this.sensorDutyCycle = sensorDutyCycle;
    }

    public int getHandleLimiting() {
        return handleLimiting;
    }

    public void setHandleLimiting(int handleLimiting) {
        this.handleLimiting = handleLimiting;
    }

    public int getHandleLevel() {
        return handleLevel;
    }

    public void setHandleLevel(int handleLevel) {
        this.handleLevel = handleLevel;
    }

    public String getBmsFullVolumn() {
        return bmsFullVolumn;
    }

    public void setBmsFullVolumn(String bmsFullVolumn) {
        this.bmsFullVolumn = bmsFullVolumn;
    }

    public String getBmsRestVolumn() {
        return bmsRestVolumn;
    }

    public void setBmsRestVolumn(String bmsRestVolumn) {
        this.bmsRestVolumn = bmsRestVolumn;
    }

    public int getBmsRestPercent() {
        return bmsRestPercent;
    }

    public void setBmsRestPercent(int bmsRestPercent) {
        this.bmsRestPercent = bmsRestPercent;
    }

    public String getBmsVoltage() {
        return bmsVoltage;
    }

    public void setBmsVoltage(String bmsVoltage) {
        this.bmsVoltage = bmsVoltage;
    }

    public String getBmsCurrent() {
        return bmsCurrent;
    }

    public void setBmsCurrent(String bmsCurrent) {
        this.bmsCurrent = bmsCurrent;
    }

    public int getBmsChargeCount() {
        return bmsChargeCount;
    }

    public void setBmsChargeCount(int bmsChargeCount) {
        this.bmsChargeCount = bmsChargeCount;
    }

    public int getBmsMaxChargeInterval() {
        return bmsMaxChargeInterval;
    }

    public void setBmsMaxChargeInterval(int bmsMaxChargeInterval) {
        this.bmsMaxChargeInterval = bmsMaxChargeInterval;
    }

    public String getBmsTemperature() {
        return bmsTemperature;
    }

    public void setBmsTemperature(String bmsTemperature) {
        this.bmsTemperature = bmsTemperature;
    }

    public int getBmsEntityCount() {
        return bmsEntityCount;
    }

    public void setBmsEntityCount(int bmsEntityCount) {
        this.bmsEntityCount = bmsEntityCount;
    }

    public String getBmsEntityInfo() {
        return bmsEntityInfo;
    }

    public void setBmsEntityInfo(String bmsEntityInfo) {
        this.bmsEntityInfo = bmsEntityInfo;
    }

    /**
     * Prints the settings and bms readings but omits id, createdAt, updatedAt and deviceId, so
     * records for two different devices can print identically. String fields are wrapped in single
     * quotes, and a null one prints as 'null', for example bmsVoltage='null'. Floats use Java's
     * default formatting, so a capacity set to 10 appears as 10.0.
     */
    @Override
    public String toString() {
        return "DeviceSettingResponse{" +
                "wheelDiameter=" + wheelDiameter +
                ", rateLimiting=" + rateLimiting +
                ", steelCount=" + steelCount +
                ", batteryCapacity=" + batteryCapacity +
                ", batteryFull=" + batteryFull +
                ", batteryMinVoltage=" + batteryMinVoltage +
                ", batteryMinCurrent=" + batteryMinCurrent +
                ", batteryAccelerate=" + batteryAccelerate +
                ", gearType=" + gearType +
                ", gearCount=" + gearCount +
                ", gear1=" + gear1 +
                ", gear2=" + gear2 +
                ", gear3=" + gear3 +
                ", gear4=" + gear4 +
                ", gear5=" + gear5 +
                ", gear6=" + gear6 +
                ", gear7=" + gear7 +
                ", gear8=" + gear8 +
                ", gear9=" + gear9 +
                ", sensorSteelCount=" + sensorSteelCount +
                ", sensorStartedSteelCount=" + sensorStartedSteelCount +
                ", sensorDutyCycle=" + sensorDutyCycle +
                ", handleLimiting=" + handleLimiting +
                ", handleLevel=" + handleLevel +
                ", bmsFullVolumn='" + bmsFullVolumn + '\'' +
                ", bmsRestVolumn='" + bmsRestVolumn + '\'' +
                ", bmsRestPercent=" + bmsRestPercent +
                ", bmsVoltage='" + bmsVoltage + '\'' +
                ", bmsCurrent='" + bmsCurrent + '\'' +
                ", bmsChargeCount=" + bmsChargeCount +
                ", bmsMaxChargeInterval=" + bmsMaxChargeInterval +
                ", bmsTemperature='" + bmsTemperature + '\'' +
                ", bmsEntityCount=" + bmsEntityCount +
                ", bmsEntityInfo='" + bmsEntityInfo + '\'' +
                '}';
    }
}
