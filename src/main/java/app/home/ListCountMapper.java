/*
 * Passes a search result list through unchanged while setting the fragment's page count from the
 * result total.
 */
package app.home;

import java.util.List;

import functions.Mapper;

public final class ListCountMapper implements Mapper {
    public final SearchFragment fragment;

    public ListCountMapper(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object apply(Object o) {
        List list = (List) o;
        int total_count = fragment.searchConfig.total;
        // three items per page, rounded up
        fragment.pageCounter.set(total_count / 3);
        // For a total of 7, set gives 2 and the remainder of 1 adds a page, so pageCounter ends at
        // 3; a total of 0 gives 0 pages.
        if (total_count % 3 != 0) {
            fragment.pageCounter.addAndGet(1);
        }
        return list;
    }
}
