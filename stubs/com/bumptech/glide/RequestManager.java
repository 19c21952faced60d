/*
 * Stand-in for com.bumptech.glide.RequestManager (library Glide): starts a request.
 */
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** A request for a drawable resource. */
    public RequestBuilder load(Integer resourceId) {
        return new RequestBuilder(context, resourceId);
    }
}
