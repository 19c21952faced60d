/*
 * Status changes of the kind a list item view shows (its R.id.vh_data tag); status 0 shows the
 * item as selected.
 */
package com.vod.helpers;

import android.view.View;

import com.vod.db.datas.VodKind;

import peep.tv.cr.R;

public final class ViewHolderHelper {
    private ViewHolderHelper() {
    }

    public static void changeKindStatusForViewTag(View view, int status) {
        ((VodKind) view.getTag(R.id.vh_data)).setStatus(status);
        view.setSelected(status == 0);
    }
}
