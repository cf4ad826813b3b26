// Stand-in for the Facebook Audience Network SDK, which needs an ad network: no ads are ever served.
// The banner is an empty view; loadAd reports the missing network to the listener.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NETWORK_ERROR);
        }
    }

    public void destroy() {
        listener = null;
    }
}
