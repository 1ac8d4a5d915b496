package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult: why a GoogleApiClient failed to connect.
 * The stand-in's clients always connect, so none is ever handed to a listener.
 */
public final class ConnectionResult {
    private ConnectionResult() {
    }
}
