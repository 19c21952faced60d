package com.rendara.listeners;

import android.view.KeyEvent;
import android.view.View;

/** What a presenter's item reports to its page: click, long click, keys and selection. */
public interface OnAdapterItemListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);

    void onItemKeyCode(View view, int keyCode, KeyEvent event, int position);

    void onItemSelected(View view, int position);
}
