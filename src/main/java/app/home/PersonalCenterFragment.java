/*
 * Runs the personal center page: eight tiles that open dialogs, record pages, system settings or a
 * memory scan. onCreateView inflates the layout once and wires every tile to one shared
 * ClickHandler and one shared FocusHandler, which z creates and release detaches. A click stores
 * its tile in focusedView, and onCreateView posts an IndexedRunnable on that view each time. The
 * clean tile keeps its scan subscription in scanTask, so a new scan or release can dispose of it.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import actions.IndexedRunnable;
import com.rendara.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.utils.AppMain;
import common.ConsumerAdapter;
import functions.Callbacks;
import dialogs.DecodeDialog;
import dialogs.ModeDialog;
import dialogs.ServiceDialog;
import dialogs.UpdateDialog;
import dispose.DisposeHelper;
import events.Bus;
import fragments.BaseFragment;
import observer.CallbackObserver;
import peep.tv.cr.R;
import scan.ScanSource;
import schedulers.BackgroundSchedulers;
import tasks.Task;
import mainthread.MainThreadScheduler;

public class PersonalCenterFragment extends BaseFragment {
    public static final int DEFAULT_INDEX = 0;

    public RelativeLayout customerServiceView, historyView, collectView, networkView, cleanView, updateView, decodeView, modeView;

    public FocusHandler focusListener;
    public ClickHandler clickListener;

    public View focusedView;
    public androidx.viewpager2.widget.d_2 pageTransformer;
    /**
     * Holds the running memory-scan subscription. At most one exists, since each clean click and
     * release dispose of the previous one.
     */
    public CallbackObserver scanTask;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and reused, so views and listeners are bound only on the first
        // call.
        if (null == rootView) {
            rootView = (ViewGroup) inflater.inflate(R.layout.personnal_center_page_layout, container, false);

            customerServiceView = rootView.findViewById(R.id.personnal_center_page_customer_service_v);
            historyView = rootView.findViewById(R.id.personnal_center_page_history_v);
            collectView = rootView.findViewById(R.id.personnal_center_page_collect_v);
            networkView = rootView.findViewById(R.id.personnal_center_page_network_v);
            cleanView = rootView.findViewById(R.id.personnal_center_page_clean_v);
            updateView = rootView.findViewById(R.id.personnal_center_page_update_v);
            decodeView = rootView.findViewById(R.id.personnal_center_page_decode_v);
            modeView = rootView.findViewById(R.id.personnal_center_page_mode_v);

            // clickListener and focusListener must already exist here. If they are null, the tiles
            // stay without listeners, and later calls do not rebind them.
            customerServiceView.setOnClickListener(clickListener);
            historyView.setOnClickListener(clickListener);
            collectView.setOnClickListener(clickListener);
            networkView.setOnClickListener(clickListener);
            cleanView.setOnClickListener(clickListener);
            updateView.setOnClickListener(clickListener);
            decodeView.setOnClickListener(clickListener);
            modeView.setOnClickListener(clickListener);
            customerServiceView.setOnFocusChangeListener(focusListener);
            historyView.setOnFocusChangeListener(focusListener);
            collectView.setOnFocusChangeListener(focusListener);
            networkView.setOnFocusChangeListener(focusListener);
            cleanView.setOnFocusChangeListener(focusListener);
            updateView.setOnFocusChangeListener(focusListener);
            decodeView.setOnFocusChangeListener(focusListener);
            modeView.setOnFocusChangeListener(focusListener);
        }
        // History is the default focus target until a tile is clicked.
        if (null == focusedView) {
            focusedView = historyView;
        }
        focusedView.post(new IndexedRunnable(PersonalCenterFragment.this, 20));

        return rootView;
    }

    @Override
    public final void release() {
        // Unregisters from the bus, disposes the scan and cuts the handlers' links to the
        // fragment. The handlers' null checks then turn any later click or focus event into a
        // no-op.
        Bus.instance().unregister(PersonalCenterFragment.this);
        if (null != scanTask) {
            DisposeHelper.dispose(scanTask);
            scanTask = null;
        }
        if (null != clickListener) {
            clickListener.fragment = null;
            clickListener = null;
        }
        if (null != focusListener) {
            focusListener.fragment = null;
            focusListener = null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both handlers and the page transformer are made here: onCreateView binds the handlers,
        // and FocusHandler calls into the transformer.
        clickListener = new PersonalCenterFragment.ClickHandler(PersonalCenterFragment.this);
        focusListener = new PersonalCenterFragment.FocusHandler(PersonalCenterFragment.this);
        pageTransformer = androidx.viewpager2.widget.d_2.a(1.2f, 1.2f, new OvershootInterpolator(6.0f));
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void refresh() {
    }

    public static final class ClickHandler implements View.OnClickListener {
        public PersonalCenterFragment fragment;

        public ClickHandler(PersonalCenterFragment f) {
            fragment = f;
        }

        @Override
        public final void onClick(View v) {
            // Events arriving after release find fragment null and are ignored.
            if (null == fragment) {
                return;
            }
            // Recording the clicked tile means the next onCreateView posts its runnable on that
            // tile instead of history.
            fragment.focusedView = v;
            if (v == fragment.customerServiceView) {
                Activity activity = fragment.getActivity();
                ServiceDialog dialog = new ServiceDialog(activity);
                dialog.show();
            } else if (v == fragment.historyView) {//历史记录
                ((BaseActivity) fragment.getActivity()).changeFragmentAnim(RecordFragment.historyFragment());
            } else if (v == fragment.collectView) {//收藏记录
                ((BaseActivity) fragment.getActivity()).changeFragmentAnim(RecordFragment.collectFragment());
            } else if (v == fragment.networkView) {
                // The TV settings activity is tried first by package and class. If Utils.startApp
                // reports failure, the generic system settings screen is opened through the
                // application context, in a new task.
                String pkg = "com.android.tv.settings";
                String cls = "com.android.tv.settings.MainSettings";
                boolean start = Utils.startApp(v.getContext(), pkg, cls);
                if (!start) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppMain.ctx().startActivity(intent);
                }
            } else if (v == fragment.cleanView) {//清理内存
                // A scan still running from an earlier click is disposed before a new one starts.
                if (null != fragment.scanTask) {
                    DisposeHelper.dispose(fragment.scanTask);
                    fragment.scanTask = null;
                }
                Context ctx = fragment.getContext();
                TaskCallback callback = new TaskCallback(fragment, 1);
                CallbackObserver obs = null;
                // ScanSource runs on the io scheduler and delivers to TaskCallback on the main
                // thread. Without a context, no scan starts and scanTask becomes null.
                if (null != ctx) {
                    ScanSource ss = new ScanSource(ctx, ScanSource.MEMORY);
                    Task observable = new Task<>(ss).subscribeOn(BackgroundSchedulers.io).observeOn(MainThreadScheduler.get());
                    obs = new CallbackObserver<>(new ConsumerAdapter<>(callback), Callbacks.MISSING_ERROR_HANDLER, Callbacks.EMPTY_ACTION);
                    observable.subscribeWith(obs);
                }
                fragment.scanTask = obs;
            } else if (v == fragment.updateView) {//升级
                Activity activity = fragment.getActivity();
                UpdateDialog dialog = new UpdateDialog(activity);
                dialog.show();
            } else if (v == fragment.decodeView) { //解码设置
                Activity activity = fragment.getActivity();
                DecodeDialog dialog = new DecodeDialog(activity);
                dialog.show();
            } else if (v == fragment.modeView) {//显示模式
                Activity activity = fragment.getActivity();
                ModeDialog dialog = new ModeDialog(activity);
                dialog.show();
            }
        }
    }

    public static final class FocusHandler implements View.OnFocusChangeListener {
        public PersonalCenterFragment fragment;

        public FocusHandler(PersonalCenterFragment f) {
            fragment = f;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (null == fragment) {
                return;
            }
            // Each focus gain or loss of a tile is passed with the view to pageTransformer.b.
            fragment.pageTransformer.b(v, hasFocus);
        }
    }
}
