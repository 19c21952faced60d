/*
 * The tabs page: a tab bar of the VOD server's top-level kinds and, below it, the selected tab's
 * content (a ContentFragment with the kind's movie grid). Left and right on a tab select the
 * neighbouring tab and down enters the grid (KeyHandler, FocusRequest). Loads show the loading
 * ring; a failed load (no kinds, or a tab's movies) hides it and shows the failure text
 * (TaskCallback identifier 1).
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.vod.db.datas.VodKind;
import com.vod.helpers.KindHelper;

import java.io.IOException;
import java.util.List;

import dispose.DisposeHelper;
import fragments.BaseFragment;
import functions.Callbacks;
import mainthread.MainThreadScheduler;
import observer.CallbackObserver;
import peep.tv.cr.R;
import schedulers.BackgroundSchedulers;
import tasks.Task;

public final class TabsFragment extends BaseFragment {
    public static final int DEFAULT_INDEX = 0;
    public LinearLayout tabBar;
    /** Holds the selected tab's ContentFragment view. */
    public ViewGroup contentGrid;
    public View focusView;
    public LVCircularRing loadingView;
    public TextView failureView;
    public List<VodKind> kinds;
    public int selectedIndex = -1;
    public CallbackObserver loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = (ViewGroup) inflater.inflate(R.layout.tabs_page_layout, container, false);
            tabBar = rootView.findViewById(R.id.tabs_page_tab_bar);
            contentGrid = rootView.findViewById(R.id.tabs_page_content);
            loadingView = rootView.findViewById(R.id.tabs_page_loading);
            failureView = rootView.findViewById(R.id.tabs_page_failure);
            loadingView.setViewColor(getResources().getColor(R.color.h8_tab_focused_bg, null));
            loadTabs();
        }
        return rootView;
    }

    /** Loads the top-level kinds, adds a tab for each and selects the first. */
    public void loadTabs() {
        cancelTasks();
        showLoading();
        loadTask = new CallbackObserver<List<VodKind>>(this::addTabs, new TaskCallback(this, 1), Callbacks.EMPTY_ACTION);
        new Task<List<VodKind>>(emitter -> {
            List<VodKind> list = KindHelper.Ins().getPKinds();
            if (list.isEmpty()) {
                throw new IOException("no kinds");
            }
            emitter.onNext(list);
            emitter.onComplete();
        }).subscribeOn(BackgroundSchedulers.io).observeOn(MainThreadScheduler.get()).subscribeWith(loadTask);
    }

    public void addTabs(List<VodKind> list) {
        kinds = list;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        tabBar.removeAllViews();
        for (VodKind kind : list) {
            TextView tab = (TextView) inflater.inflate(R.layout.tabs_tab_item_layout, tabBar, false);
            tab.setText(kind.getUiName());
            tab.setOnKeyListener(new KeyHandler(this, 0));
            tabBar.addView(tab);
        }
        focusView = tabBar.getChildAt(0);
        selectTab(0);
        focusView.post(new FocusRequest(this, 0));
    }

    /** Marks tab index selected and shows its content in place of the previous tab's. */
    public void selectTab(int index) {
        if (index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
        failureView.setVisibility(View.GONE);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.tabs_page_content, new ContentFragment(kinds.get(index)))
                .commitNow();
    }

    public void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        loadingView.startAnim();
    }

    public void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.stopAnim();
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showFailure() {
        failureView.setVisibility(View.VISIBLE);
    }

    @Override
    public void cancelTasks() {
        if (null != loadTask) {
            DisposeHelper.dispose(loadTask);
            loadTask = null;
        }
    }
}
