package com.inuker.bluetooth.library.search;

/**
 * Stand-in for BluetoothKit's SearchRequest: a scan for BLE devices, made of a number of rounds of
 * a given length.
 */
public class SearchRequest {
    private final int duration;
    private final int times;

    private SearchRequest(int duration, int times) {
        this.duration = duration;
        this.times = times;
    }

    public int getDuration() {
        return duration;
    }

    public int getTimes() {
        return times;
    }

    public static class Builder {
        private int duration;
        private int times;

        /**
         * Scans for BLE devices in rounds of duration ms, times rounds.
         */
        public Builder searchBluetoothLeDevice(int duration, int times) {
            this.duration = duration;
            this.times = times;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration, times);
        }
    }
}
