/*
 * Runnable that moves focus in a TabsFragment: identifier 0 focuses focusView, and every other
 * value, including KeyHandler's 2, focuses contentGrid's first child, which must exist when it
 * runs.
 */
package app.home;

public final class FocusRequest implements Runnable {
    public final TabsFragment target;
    public final int identifier;
    public FocusRequest(TabsFragment target, int identifier) {
        this.identifier = identifier;
        this.target = target;
    }
    @Override
    public void run() {
        switch (identifier) {
            case 0:
                target.focusView.requestFocus();
                return;
            case 1:
            default:
                target.contentGrid.getChildAt(0).requestFocus();
                return;
        }
    }
}
