// Stand-in for Glide's Glide.with (obfuscated name e_2): gives a Glide RequestManager for the
// context. Glide 3.7's own Glide.with cannot be linked here (it needs the support library's
// FragmentActivity), so one RequestManager for the whole process is made through its public
// constructor, always started, as Glide does for an application context.
package com.b.a;

import android.content.Context;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

public final class e_2 {

    private static RequestManager manager;

    private e_2() {
    }

    /**
     * The context is used only on the first call; every later caller gets the same manager.
     * Glide.with ties a manager to an activity's lifecycle instead.
     */
    public static synchronized RequestManager a(Context context) {
        if (manager == null) {
            Lifecycle alwaysStarted = new Lifecycle() {
                @Override
                public void addListener(LifecycleListener listener) {
                    // Each listener is started at once and never stopped or destroyed, so requests
                    // never pause or clear.
                    listener.onStart();
                }
            };
            RequestManagerTreeNode noChildren = new RequestManagerTreeNode() {
                @Override
                public Set<RequestManager> getDescendants() {
                    return Collections.emptySet();
                }
            };
            // The application context keeps the first caller's activity from being held.
            manager = new RequestManager(context.getApplicationContext(), alwaysStarted,
                    noChildren);
        }
        return manager;
    }
}
