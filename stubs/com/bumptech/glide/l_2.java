/*
 * Stand-in for com.bumptech.glide.RequestManager (library Glide, obfuscated l_2): starts a request.
 */
package com.bumptech.glide;

import android.content.Context;

public class l_2 {
    final Context context;

    l_2(Context context) {
        this.context = context;
    }

    /** load(Integer resourceId): a request for a drawable resource. */
    public k_2 o(int resourceId) {
        return new k_2(context, resourceId);
    }
}
