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
                // Only key-down events (action 0) are handled, so key-up is never consumed.
                if (event.getAction() == 0) {
                    int focusIndex = fragment.tabBar.indexOfChild(view);
                    // 22, 21 and 20 are DPAD right, left and down; at the first or last tab the
                    // matching key returns false, e.g. with 4 tabs, focus at index 3 ignores
                    // right.
                    if (keyCode != 22) {
                        if (keyCode != 21) {
                            if (keyCode == 20 && fragment.contentGrid.getChildCount() > 0) {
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
                event.getAction();
                if (event.getAction() == 0 && 20 == keyCode) {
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
