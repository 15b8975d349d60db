// Stand-in for an ad network SDK that serves no ad: every load reports no fill.
package com.adnetwork.stub;

import android.view.View;

public class AdLoader {

    public interface Listener {
        void onAdLoaded(View ad);

        void onNoFill();
    }

    public void load(Listener listener) {
        listener.onNoFill();
    }
}
