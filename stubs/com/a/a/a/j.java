// Stand-in for Volley's request queue (obfuscated name j): one Volley RequestQueue for the
// process, made by Volley.newRequestQueue.
package com.a.a.a;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public final class j {

    private static j instance;

    private final RequestQueue queue;

    private j(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized j a(Context context) {
        if (instance == null) {
            instance = new j(context);
        }
        return instance;
    }

    public void a(i request) {
        queue.add(request);
    }
}
