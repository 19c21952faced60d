/*
 * Ignores its Boolean input and returns the result of scanning movies from ScanHelper's scan root
 * with the fragment's search config.
 */
package app.home;

import functions.Mapper;
import scan.ScanHelper;

public final class MovieScanMapper implements Mapper {
    public final SearchFragment fragment;

    public MovieScanMapper(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object apply(Object o) {
        Boolean updated = (Boolean) o;
        return fragment.tagHelper.scanMovies(ScanHelper.scanRoot(), fragment.getContext(), fragment.searchConfig);
    }
}
