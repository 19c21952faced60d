/*
 * Stand-in for androidx.leanback.widget.PresenterSelector (AndroidX Leanback): picks the presenter
 * of each item.
 */
package androidx.leanback.widget;

public abstract class PresenterSelector {
    public abstract Presenter getPresenter(Object item);
}
