/*
 * Base of every page. Pages keep their inflated rootView across back-stack returns, and override
 * the hooks below: onLeave and cancelTasks when the page stops being shown, onRelease, release and
 * releaseResources when it is destroyed, refresh when back brings it to the front again.
 */
package fragments;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import common.FragmentRegistry;

public class BaseFragment extends Fragment {
    public ViewGroup rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentRegistry.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        onLeave();
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelTasks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onRelease();
        release();
        releaseResources();
        FragmentRegistry.getInstance().unregister(this);
    }

    public void onLeave() {
    }

    public void cancelTasks() {
    }

    public void onRelease() {
    }

    public void release() {
    }

    public void releaseResources() {
    }

    public void refresh() {
    }
}
