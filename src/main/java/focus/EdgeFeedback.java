/*
 * Tells the user that focus cannot move further: the view at the edge shakes by distance dp
 * along the blocked axis.
 */
package focus;

import android.animation.ObjectAnimator;
import android.view.View;

public final class EdgeFeedback {
    public final int distance;

    public EdgeFeedback(int distance) {
        this.distance = distance;
    }

    public void onVerticalEdge(View view) {
        shake(view, "translationY");
    }

    public void onHorizontalEdge(View view) {
        shake(view, "translationX");
    }

    private void shake(View view, String axis) {
        float d = distance * view.getResources().getDisplayMetrics().density;
        ObjectAnimator.ofFloat(view, axis, 0f, d, -d, 0f).setDuration(300L).start();
    }
}
