/*
 * Receives each sync state that a SyncHelper reports, Stop included.
 */
package com.obtenia.miogo.utils;

public interface OnStateChangedListener {
    void onStateChanged(SyncHelper.SyncState state);
}
