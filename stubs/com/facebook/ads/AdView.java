/*
 * Stand-in for the Audience Network SDK's banner view, written for this project: an empty view
 * whose load always tells its listener that no ad came.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // load
    public void a() {
        if (listener != null)
            listener.onError(this, AdError.NO_FILL);
    }
}
