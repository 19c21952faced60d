/*
 * Stand-in for com.bumptech.glide.request.BaseRequestOptions (library Glide, obfuscated a_2):
 * holds the override size of a request.
 */
package com.bumptech.glide;

public class a_2 {
    int overrideWidth = -1;
    int overrideHeight = -1;

    /** override(size): load the image at size x size pixels. */
    public a_2 o(int size) {
        overrideWidth = size;
        overrideHeight = size;
        return this;
    }
}
