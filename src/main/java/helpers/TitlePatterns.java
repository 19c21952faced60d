/*
 * Patterns for cleaning server titles.
 */
package helpers;

import java.util.regex.Pattern;

public final class TitlePatterns {
    /**
     * A title behind leading bracketed tags, e.g. "[HD]【国语】Title" gives "Title" as the last
     * group; titles without tags do not match.
     */
    public static final Pattern TITLE = Pattern.compile("^(?:\\s*(?:\\[[^\\]]*\\]|【[^】]*】))+\\s*(.+)$");

    private TitlePatterns() {
    }
}
