package pl.velleto.compassnavigation;

import callbacks.ResultListener;
import sync.SyncCallback;
import ui.SyncScreen;

/**
 * Keeps the sync screen callback it was given.
 */
public final class ResultCallback implements ResultListener<Void> {

    public final SyncCallback callback;

    public ResultCallback(SyncScreen.Callback callback) {
        this.callback = callback;
    }
}
