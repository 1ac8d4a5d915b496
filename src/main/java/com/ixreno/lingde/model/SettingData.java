/*
 * Plain bean holding five integer settings as codes. Nothing here defines or checks the values
 * each code may take, so writers and readers must agree on them. Each field stays 0 until it is
 * set.
 */
package com.ixreno.lingde.model;

public class SettingData {
    private int languageType;
    private int showMode;
    private int handType;
    private int unitMode;
    private int mapType;

    public int getLanguageType() {
        return languageType;
    }

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public int getShowMode() {
        return showMode;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public int getHandType() {
        return handType;
    }

    public void setHandType(int handType) {
        this.handType = handType;
    }

    public int getUnitMode() {
        return unitMode;
    }

    public void setUnitMode(int unitMode) {
        this.unitMode = unitMode;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }
}
