/*
 * Plain bean for one recorded track: speed, distance, duration and elevation figures, start and
 * end times as text, the track itself as a string, per-slope distance and speed strings, and an
 * image byte array. It does no computing or checking: each getter returns its stored field, each
 * setter replaces it, and toString lists every field for logging.
 */
package com.ixreno.lingde.model;

/**
 * 此实体类用于存储一段轨迹的相关数据
 */
public class TrackModel {
    private float avgSpeed; // 平均速度
    private float distance; // 距离
    private long duration; // 总时长
    /**
     * Start and end times are kept as strings; nothing here parses them or requires startAt to
     * come before endAt.
     */
    private String endAt;
    private int maxElevation;
    private int minElevation;
    /**
     * Stored separately rather than derived from maxElevation and minElevation, so it matches them
     * only if whoever sets it keeps it in step.
     */
    private int elevationDrop;
    private float maxSpeed;
    private float minSpeed;
    private String startAt;
    /**
     * The whole track is held in a single string, in whatever format the writer uses.
     */
    private String track;
    /**
     * Slope distances and speeds are strings, unlike the float speeds above, so any arithmetic on
     * them needs parsing first.
     */
    private String downslopeDistance;
    private String downslopeSpeed;
    private String upslopeDistance;
    private String upslopeSpeed;
    private String flatslopeDistance;
    private String flatslopeSpeed;
    /**
     * Fields never set keep Java defaults: 0 for numbers and null for the strings and pic.
     */
    private byte[] pic;


    public float getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public int getMaxElevation() {
        return maxElevation;
    }

    public void setMaxElevation(int maxElevation) {
        this.maxElevation = maxElevation;
    }

    public int getMinElevation() {
        return minElevation;
    }

    public void setMinElevation(int minElevation) {
        this.minElevation = minElevation;
    }

    public int getElevationDrop() {
        return elevationDrop;
    }

    public void setElevationDrop(int elevationDrop) {
        this.elevationDrop = elevationDrop;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getMinSpeed() {
        return minSpeed;
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
    }

    public String getStartAt() {
        return startAt;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getDownslopeDistance() {
        return downslopeDistance;
    }

    public void setDownslopeDistance(String downslopeDistance) {
        this.downslopeDistance = downslopeDistance;
    }

    public String getDownslopeSpeed() {
        return downslopeSpeed;
    }

    public void setDownslopeSpeed(String downslopeSpeed) {
        this.downslopeSpeed = downslopeSpeed;
    }

    public String getUpslopeDistance() {
        return upslopeDistance;
    }

    public void setUpslopeDistance(String upslopeDistance) {
        this.upslopeDistance = upslopeDistance;
    }

    public String getUpslopeSpeed() {
        return upslopeSpeed;
    }

    public void setUpslopeSpeed(String upslopeSpeed) {
        this.upslopeSpeed = upslopeSpeed;
    }

    public String getFlatslopeDistance() {
        return flatslopeDistance;
    }

    public void setFlatslopeDistance(String flatslopeDistance) {
        this.flatslopeDistance = flatslopeDistance;
    }

    public String getFlatslopeSpeed() {
        return flatslopeSpeed;
    }

    public void setFlatslopeSpeed(String flatslopeSpeed) {
        this.flatslopeSpeed = flatslopeSpeed;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its bytes also change this
     * model.
     */
    public byte[] getPic() {
        return pic;
    }

    /**
     * Stores the given array reference without copying it.
     */
    public void setPic(byte[] pic) {
        this.pic = pic;
    }

    @Override
    public String toString() {
        // pic is concatenated as an array, so it prints as the array's type-and-hash identity, or
        // null, rather than as its bytes.
        return "TrackModel{" +
                "avgSpeed=" + avgSpeed +
                ", distance=" + distance +
                ", duration=" + duration +
                ", endAt='" + endAt + '\'' +
                ", maxElevation=" + maxElevation +
                ", minElevation=" + minElevation +
                ", elevationDrop=" + elevationDrop +
                ", maxSpeed=" + maxSpeed +
                ", minSpeed=" + minSpeed +
                ", startAt='" + startAt + '\'' +
                ", track='" + track + '\'' +
                ", downslopeDistance='" + downslopeDistance + '\'' +
                ", downslopeSpeed='" + downslopeSpeed + '\'' +
                ", upslopeDistance='" + upslopeDistance + '\'' +
                ", upslopeSpeed='" + upslopeSpeed + '\'' +
                ", flatslopeDistance='" + flatslopeDistance + '\'' +
                ", flatslopeSpeed='" + flatslopeSpeed + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }
}
