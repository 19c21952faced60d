/*
 * Stand-in for androidx.fragment.app.FragmentActivity (AndroidX Fragment library): the platform's
 * android.app.Activity, whose own FragmentManager hosts the stand-in Fragment pages.
 */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
