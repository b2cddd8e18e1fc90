/*
 * Runnable that reruns the activity's billing setup through initBilling; BillingStateListener
 * posts it after a disconnect.
 */
package pl.velleto.compassnavigation;

public final class BillingRetryTask implements Runnable {

    public final MainActivity activity;

    public BillingRetryTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.initBilling();
    }
}
