package pl.velleto.compassnavigation;

import app.ui.BaseFragment;
import app.ui.ContinueToastRunnable;
import com.google.common.util.concurrent.FutureCallback;

/**
 * Keeps the fragment's callback it was given; once the watch has opened the page, tells the user
 * to continue there.
 */
public final class ResultCallback implements FutureCallback<Void> {

    public final BaseFragment.ToastHolder callback;

    public ResultCallback(BaseFragment.ToastHolder callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Void result) {
        callback.outer.activity.runOnUiThread(new ContinueToastRunnable(callback));
    }

    @Override
    public void onFailure(Throwable t) {
    }
}
