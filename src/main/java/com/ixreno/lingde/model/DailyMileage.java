/*
 * Plain bean that pairs a day label, stored as text, with the float mileage recorded for that day.
 */
package com.ixreno.lingde.model;

public class DailyMileage {
    private String day;
    private float mileage;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public float getMileage() {
        return mileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }
}
