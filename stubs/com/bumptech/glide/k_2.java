/*
 * Stand-in for com.bumptech.glide.RequestBuilder (library Glide, obfuscated k_2): loads a drawable
 * resource, scaled to the override size when one is set, into an ImageView.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class k_2 extends a_2 {
    private final Context context;
    private final int resourceId;

    k_2(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
    }

    /** into(imageView): decodes the resource and shows it in the view. */
    public void H(ImageView view) {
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
