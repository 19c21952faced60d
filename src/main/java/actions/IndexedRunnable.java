/*
 * Posted by PersonalCenterFragment on the tile that last had focus (history at first): gives that
 * tile the focus again. index tells the step that posted it; 20 is the page's view creation.
 */
package actions;

import app.home.PersonalCenterFragment;

public final class IndexedRunnable implements Runnable {
    public final PersonalCenterFragment owner;
    public final int index;

    public IndexedRunnable(PersonalCenterFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        if (null != owner.focusedView) {
            owner.focusedView.requestFocus();
        }
    }
}
