/*
 * Carries one member's riding profile as bound from the data of getUserDetailInfo: monthly plan
 * and progress, totals, day streaks, the last ride time, client identity strings, nickname and
 * medals. It holds only private fields with a matching getter and setter each, and no logic.
 */
package com.ixreno.lingde.http.entity;

import java.util.List;

/**
 * The plan and the distances are doubles while duration and frequency are ints, so comparing
 * monthDistance against monthPlan, for example 42.5 of 100.0, keeps the fraction. month and
 * lastCyclingAt stay as unparsed strings.
 */
public class UserDetailResponse {

    private int id;
    private int memberId;
    private double monthPlan;
    private String month;
    private double monthDistance;
    private double totalDistance;
    private int monthDuration;
    private int monthFrequency;
    private int totalDay;
    private int continuousDay;
    private String lastCyclingAt;
    /**
     * os, osVersion, appDeviceid and appVersion hold the same kinds of value that every
     * HttpService call sends as headers; this class only stores them.
     */
    private String os;
    private String osVersion;
    private String appDeviceid;
    private String appVersion;
    private String nickname;
    /**
     * A wildcard list gives callers no element type to rely on, so each element has to be checked
     * or cast before use.
     */
    private List<?> memberMedals;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public double getMonthPlan() {
        return monthPlan;
    }

    public void setMonthPlan(double monthPlan) {
        this.monthPlan = monthPlan;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public double getMonthDistance() {
        return monthDistance;
    }

    public void setMonthDistance(double monthDistance) {
        this.monthDistance = monthDistance;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getMonthDuration() {
        return monthDuration;
    }

    public void setMonthDuration(int monthDuration) {
        this.monthDuration = monthDuration;
    }

    public int getMonthFrequency() {
        return monthFrequency;
    }

    public void setMonthFrequency(int monthFrequency) {
        this.monthFrequency = monthFrequency;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

    public int getContinuousDay() {
        return continuousDay;
    }

    public void setContinuousDay(int continuousDay) {
        this.continuousDay = continuousDay;
    }

    public String getLastCyclingAt() {
        return lastCyclingAt;
    }

    public void setLastCyclingAt(String lastCyclingAt) {
        this.lastCyclingAt = lastCyclingAt;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppDeviceid() {
        return appDeviceid;
    }

    public void setAppDeviceid(String appDeviceid) {
        this.appDeviceid = appDeviceid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public List<?> getMemberMedals() {
        return memberMedals;
    }

    public void setMemberMedals(List<?> memberMedals) {
        this.memberMedals = memberMedals;
    }
}
