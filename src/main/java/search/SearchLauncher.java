/*
 * Opens the search pages on the activity showing the pages: launch(ctx) the keyboard search page,
 * launch(ctx, keyword) the results of a keyword grouped by type.
 */
package search;

import android.content.Context;

import app.home.SearchFragment;
import app.home.SearchResultsFragment;

import com.models.vod.base.BaseActivity;

public final class SearchLauncher {
    private SearchLauncher() {
    }

    public static void launch(Context context) {
        ((BaseActivity) context).changeFragmentAnim(new SearchFragment());
    }

    public static void launch(Context context, String keyword) {
        ((BaseActivity) context).changeFragmentAnim(SearchResultsFragment.newInstance(keyword));
    }
}
