/*
 * The key listener of a ContentFragment's grid holders: KeyHandler reads its fragment to move
 * focus down.
 */
package app.home;

import app.widgets.ItemAdapter;

public final class ContentKeyListener implements ItemAdapter.KeyListener {
    public final ContentFragment fragment;

    public ContentKeyListener(ContentFragment fragment) {
        this.fragment = fragment;
    }
}
