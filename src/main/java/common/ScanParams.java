/*
 * A movie scan's configuration and paging state (movies page, search, search results). Callers set
 * page fields and filters (putParam; an empty value clears one); the scan fills the totals.
 */
package common;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

public class ScanParams {
    // page identity (the movies page uses pageTag/filterCode, search pageName/pageId)
    public String pageTag;
    public String filterCode;
    public String pageName;
    public String pageId;
    public int videoType;
    /** Scanned movies are stored in the cache when enabled or cacheEnabled is set. */
    public boolean enabled;
    public boolean cacheEnabled;
    public boolean loadEnabled;
    // paging: the movies page and search results use page, search uses currentPage
    public int pageSize = 12;
    public int startIndex;
    public int page = 1;
    public int firstPage = 1;
    public int currentPage = 1;
    // filled by the scan: total counts the movies loaded so far, totalCount the server's matches
    public int total;
    public int totalCount;
    public int totalPages;
    public int pageCount;
    public int lastPage;
    // keyword search: queryType 1 = text, 2 = pinyin initials / lower-case letters
    public String keyword;
    public boolean newQuery;
    public int queryType;
    public int resultType;
    public final Map<String, String> params = new TreeMap<>();

    public void reset() {
        pageTag = filterCode = pageName = pageId = null;
        videoType = 0;
        enabled = cacheEnabled = loadEnabled = false;
        pageSize = 12;
        startIndex = 0;
        page = firstPage = currentPage = 1;
        total = totalCount = totalPages = pageCount = lastPage = 0;
        keyword = null;
        newQuery = false;
        queryType = resultType = 0;
        params.clear();
    }

    public void putParam(String name, String value) {
        if (name == null || name.isEmpty()) {
            return;
        }
        if (value == null || value.isEmpty()) {
            params.remove(name);
        } else {
            params.put(name, value);
        }
    }

    /** The loaded count and the server's totals, under every name the pages read. */
    public void setTotals(int loaded, int count, int pages) {
        this.total = loaded;
        this.totalCount = count;
        this.totalPages = pages;
        this.pageCount = pages;
        this.lastPage = pages;
    }

    /** The key movies fetched with these filters are cached under (paging excluded). */
    public String queryKey() {
        String tag = pageTag != null ? pageTag : pageName;
        return tag + params + (keyword == null ? "" : "|" + queryType + ":" + keyword);
    }

    public String favQueryKey(Context ctx) {
        return "fav@" + ctx.getPackageName();
    }

    public String historyQueryKey(Context ctx) {
        return "history@" + ctx.getPackageName();
    }
}
