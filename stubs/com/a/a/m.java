// Stand-in for Volley's Response (obfuscated name m): holds the two listener interfaces.
package com.a.a;

public final class m {

    private m() {
    }

    /** Receives a successful response. */
    public interface b_2<T> {
        void a(T response);
    }

    /** Receives a failed request's error. */
    public interface a_2 {
        void a(s error);
    }
}
