/*
 * Stand-in for com.bumptech.glide.Glide (library Glide): entry point of the image loading chain
 * Glide.with(context).load(resId).override(size).into(imageView).
 */
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    /** A request manager for the context. */
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
