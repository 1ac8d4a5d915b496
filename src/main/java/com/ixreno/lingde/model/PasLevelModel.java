/*
 * Plain bean holding a type code, a level number and a map of integer keys to integer values. The
 * getter and setter pass the map by reference, so edits made on either side show on the other.
 */
package com.ixreno.lingde.model;

import java.util.LinkedHashMap;

/**
 * 此实体类用于存储和传输一组助力等级参数
 */
public class PasLevelModel {
    private int pasType;

    private int level;

    /**
     * LinkedHashMap keeps insertion order, so iterating it follows the order in which entries were
     * put.
     */
    private LinkedHashMap<Integer, Integer> pasMap;

    public int getPasType() {
        return pasType;
    }

    public void setPasType(int pasType) {
        this.pasType = pasType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public LinkedHashMap<Integer, Integer> getPasMap() {
        return pasMap;
    }

    public void setPasMap(LinkedHashMap<Integer, Integer> pasMap) {
        this.pasMap = pasMap;
    }
}
