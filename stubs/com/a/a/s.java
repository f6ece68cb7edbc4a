// Stand-in for Volley's VolleyError (obfuscated name s): wraps the error Volley reports.
package com.a.a;

import com.android.volley.VolleyError;

public class s extends VolleyError {

    private static final long serialVersionUID = 1L;

    public s(VolleyError cause) {
        super(cause.getMessage(), cause);
    }
}
