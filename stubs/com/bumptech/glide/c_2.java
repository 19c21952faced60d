/*
 * Stand-in for com.bumptech.glide.Glide (library Glide, obfuscated c_2): entry point of the image
 * loading chain c_2.f(context).o(resId).o(size) -> k_2.H(imageView).
 */
package com.bumptech.glide;

import android.content.Context;

public class c_2 {
    /** Glide.with(context): a request manager for the context. */
    public static l_2 f(Context context) {
        return new l_2(context);
    }
}
