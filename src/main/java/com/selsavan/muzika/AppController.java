/*
 * Application subclass that keeps a static reference to itself and installs the okdownload
 * singleton once per process. It also turns any uncaught exception into a restart of Main2Activity
 * that carries the stack trace. One Volley request queue is created lazily and shared by every
 * caller.
 */
package com.selsavan.muzika;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.liulishuo.okdownload.OkDownload;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AppController extends Application {
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate, so getInstance returns this object for the rest of
        // the process.
        mInstance = this;
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(this).build());
        } catch (IllegalArgumentException e) {
            // Set already in this process; okdownload allows it once.
            Log.w("AppController", e.toString());
        }
        // An uncaught exception restarts Main2Activity, which apologises and sends "text" to the
        // error endpoint.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Captures the full stack trace as text for the restarted activity.
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                Intent intent = new Intent(getApplicationContext(), Main2Activity.class);
                intent.putExtra("crash", true);
                intent.putExtra("text", trace.toString());
                // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK
                // drops the old activities so only the restarted one remains.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // Ends the crashed process right after the start is handed to the system, so
                // nothing keeps running in the broken state.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Built on the first call with the application context and reused after that.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }
}
