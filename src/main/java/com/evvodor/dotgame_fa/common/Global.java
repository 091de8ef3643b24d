/*
 * Application subclass that builds one Volley request queue in onCreate and exposes itself as a
 * static singleton, so other code can queue requests tagged with this class's name.
 */
package com.evvodor.dotgame_fa.common;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Global extends Application {

    public static final String TAG = Global.class.getSimpleName();

    private RequestQueue queue;
    private static Global mInstance;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized Global getInstance() {
        return mInstance;
    }

    public void addRequest(Request request) {
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        return queue;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        queue = Volley.newRequestQueue(getApplicationContext());        mInstance = this;
    }
}
