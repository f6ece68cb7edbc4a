// Stand-in for Volley's StringRequest (obfuscated name i): a GET whose body goes to the listener
// and whose failure goes to the error listener, as a Volley StringRequest.
package com.a.a.a;

import com.a.a.m;
import com.a.a.s;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class i extends StringRequest {

    public i(String url, final m.b_2<String> listener, final m.a_2 errorListener, byte unused) {
        super(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.a(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.a(new s(error));
            }
        });
    }
}
