/*
 * Callback through which a progress indicator asks its owner to cancel the work being shown.
 */
package com.ixreno.lingde.http.progress;

public interface ProgressCancelListener {
    void onCancelProgress();
}
