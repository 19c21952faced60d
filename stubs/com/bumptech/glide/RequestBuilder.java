/*
 * Stand-in for com.bumptech.glide.RequestBuilder (library Glide): loads a drawable
 * resource, scaled to the override size when one is set, into an ImageView.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class RequestBuilder {
    private final Context context;
    private final int resourceId;
    private int overrideWidth = -1;
    private int overrideHeight = -1;

    RequestBuilder(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
    }

    /** Loads the image at size x size pixels. */
    public RequestBuilder override(int size) {
        overrideWidth = size;
        overrideHeight = size;
        return this;
    }

    /** Decodes the resource and shows it in the view. */
    public void into(ImageView view) {
        Drawable drawable = context.getResources().getDrawable(resourceId, context.getTheme());
        if (overrideWidth > 0 && overrideHeight > 0 && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(),
                        Bitmap.createScaledBitmap(bitmap, overrideWidth, overrideHeight, true));
            }
        }
        view.setImageDrawable(drawable);
    }
}
