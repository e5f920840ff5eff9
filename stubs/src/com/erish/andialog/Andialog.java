// Stand-in for the maker's andialog Andialog: hands every call on to android-rate's AppRate.
package com.erish.andialog;

import android.app.Activity;
import android.content.Context;

import hotchemi.android.rate.AppRate;

/**
 * Forwards each call to AppRate: setInstallDate goes to setInstallDays, the neutral button to the
 * later button, and launch to monitor.
 */
public final class Andialog {
    private final AppRate rate;

    private Andialog(AppRate rate) {
        this.rate = rate;
    }

    public static Andialog with(Context context) {
        return new Andialog(AppRate.with(context));
    }

    public static boolean showRateDialogIfMeetsConditions(Activity activity) {
        return AppRate.showRateDialogIfMeetsConditions(activity);
    }

    public Andialog setInstallDate(int days) {
        rate.setInstallDays(days);
        return this;
    }

    public Andialog setLaunchTimes(int times) {
        rate.setLaunchTimes(times);
        return this;
    }

    public Andialog setRemindInterval(int days) {
        rate.setRemindInterval(days);
        return this;
    }

    public Andialog setShowNeutralButton(boolean show) {
        rate.setShowLaterButton(show);
        return this;
    }

    public Andialog setOnClickButtonListener(final OnClickButtonListener listener) {
        rate.setOnClickButtonListener(new hotchemi.android.rate.OnClickButtonListener() {
            @Override
            public void onClickButton(int which) {
                listener.onClickButton(which);
            }
        });
        return this;
    }

    public Andialog setIsDebug(boolean debug) {
        rate.setDebug(debug);
        return this;
    }

    public void launch() {
        rate.monitor();
    }
}
