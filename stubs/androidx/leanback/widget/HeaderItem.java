/*
 * Stand-in for androidx.leanback.widget.HeaderItem (AndroidX Leanback): a row's title.
 */
package androidx.leanback.widget;

public class HeaderItem {
    private final String name;

    public HeaderItem(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
