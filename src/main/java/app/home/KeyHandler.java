/*
 * Key listener for D-pad navigation whose identifier selects the target type. For 0 it moves
 * between TabsFragment's tab-bar children and down into its content grid; for any other value it
 * forwards DPAD down from an ItemAdapter holder to the ContentFragment behind its key listener.
 * Handled presses return true, the rest false so other handlers still see them.
 */
package app.home;

import android.view.KeyEvent;
import android.view.View;

import app.widgets.ItemAdapter;

public final class KeyHandler implements View.OnKeyListener {
    public final Object target;
    public final int identifier;
    public KeyHandler(Object target, int identifier) {
        this.identifier = identifier;
        this.target = target;
    }
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (identifier) {
            case 0:
                TabsFragment fragment = (TabsFragment) target;
                // Only key-down events are handled, so key-up is never consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int focusIndex = fragment.tabBar.indexOfChild(view);
                    // At the first or last tab the matching DPAD key returns false, e.g. with 4
                    // tabs, focus at index 3 ignores right.
                    if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && fragment.contentGrid.getChildCount() > 0) {
                                // FocusRequest with identifier 2 falls to its default branch and
                                // focuses contentGrid's first child, which the child-count check
                                // ensures exists when posted.
                                fragment.contentGrid.post(new FocusRequest(fragment, 2));
                                return true;
                            }
                        } else if (focusIndex > 0) {
                            int i = focusIndex - 1;
                            fragment.selectTab(i);
                            fragment.tabBar.getChildAt(i).requestFocus();
                            return true;
                        }
                    } else if (focusIndex < fragment.tabBar.getChildCount() - 1) {
                        int i = focusIndex + 1;
                        fragment.selectTab(i);
                        fragment.tabBar.getChildAt(i).requestFocus();
                        return true;
                    }
                }
                return false;
            default:
                ItemAdapter.Holder holder = (ItemAdapter.Holder) target;
                if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                    ItemAdapter.KeyListener listener = holder.keyListener;
                    if (listener != null) {
                        // The listener must be a ContentKeyListener.
                        ContentFragment page = ((ContentKeyListener) listener).fragment;
                        int index = ContentFragment.DEFAULT_INDEX;
                        page.moveFocusDown();
                        return true;
                    }
                }
                return false;
        }
    }
}
