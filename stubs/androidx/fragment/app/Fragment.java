/*
 * Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment library, under the obfuscated
 * member names the app calls), built over the platform's android.app.Fragment.
 */
package androidx.fragment.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
    /** Set by each lifecycle step; subclasses that override a step set it themselves. */
    public boolean I;

    /** onCreate. */
    public void z(Bundle savedInstanceState) {
        I = true;
    }

    /** onCreateView. */
    public View A(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onPause. */
    public void G() {
        I = true;
    }

    /** onResume. */
    public void H() {
        I = true;
    }

    /** onStop. */
    public void J() {
        I = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        z(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return A(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        H();
    }

    @Override
    public void onPause() {
        super.onPause();
        G();
    }

    @Override
    public void onStop() {
        super.onStop();
        J();
    }

    /** getActivity. */
    public final FragmentActivity d() {
        return (FragmentActivity) getActivity();
    }

    /** requireActivity. */
    public final FragmentActivity Y() {
        FragmentActivity activity = d();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    /** getContext. */
    public final Context g() {
        return getContext();
    }

    /** requireContext().getResources(). */
    public final Resources p() {
        return Y().getResources();
    }

    /** getString. */
    public final String s(int resId) {
        return p().getString(resId);
    }

    /** getString with format arguments. */
    public final String t(int resId, Object... formatArgs) {
        return p().getString(resId, formatArgs);
    }

    /** setArguments. */
    public void d0(Bundle args) {
        setArguments(args);
    }
}
