/*
 * Activity that shows one page at a time in its content area. changeFragmentAnim fades the new
 * page in over the shown one and puts the shown one on the back stack, so back returns to it.
 */
package com.models.vod.base;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import fragments.BaseFragment;

public class BaseActivity extends FragmentActivity {

    public void changeFragmentAnim(Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                android.R.animator.fade_in, android.R.animator.fade_out);
        // The first page is the bottom of the stack; back from it leaves the activity.
        if (manager.findFragmentById(android.R.id.content) != null) {
            transaction.addToBackStack(null);
        }
        transaction.replace(android.R.id.content, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getFragmentManager();
        if (manager.getBackStackEntryCount() > 0 && manager.popBackStackImmediate()) {
            if (manager.findFragmentById(android.R.id.content) instanceof BaseFragment page) {
                page.refresh();
            }
            return;
        }
        super.onBackPressed();
    }
}
