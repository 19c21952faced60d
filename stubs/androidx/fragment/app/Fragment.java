/*
 * Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment library), built over the
 * platform's android.app.Fragment, which gives the lifecycle steps, getActivity, getContext,
 * getResources, getString and setArguments.
 */
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
    public final FragmentActivity requireActivity() {
        FragmentActivity activity = (FragmentActivity) getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }
}
