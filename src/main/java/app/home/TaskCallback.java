/*
 * Shared callback where identifier and target together pick the behaviour, each branch casting
 * target to the type it expects, so a mismatched pair fails with ClassCastException. accept
 * installs a kinds adapter into SimpleHomeFragment's grid for 0, reports a TabsFragment failure
 * for 1, and otherwise forwards a Boolean to MainActivity; the no-argument run either finishes a
 * LivePage activity or signals a Task emitter once.
 */
package app.home;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.callbacks.Callbacks;
import functions.Action;
import functions.Consumer;
import functions.Mapper;
import tasks.Task;
import app.support.CommandTask;
import app.tasks.TaskRunner;
import app.ui.ScreenUtils;
import app.voice.CommandHandler;

import com.models.live.LivePage;
import com.tvsuperman.MainActivity;
import com.utils.AppMain;
import com.voiceprj.datas.CmdDatas;

import cy.utils.barcodescanner.core.CameraPreview;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.ScriptableObject;

import peep.tv.cr.R;

public final class TaskCallback implements Consumer, Action, Callbacks.ResultCallback, Mapper, CameraPreview.b_2,
        TaskRunner.Listener, ContextAction {
    public final int identifier;
    public final Object target;

    public TaskCallback(Object target, int identifier) {
        this.identifier = identifier;
        this.target = target;
    }

    @Override
    public void onMessage(String message) {
        Fragment fragment = (PersonalCenterFragment) target;
        int index = PersonalCenterFragment.DEFAULT_INDEX;
        // Shows the message in the clear-memory tips layout, with one offset of 30dp converted by
        // ScreenUtils.
        AppMain.showToast(fragment.getContext(), message, R.layout.clear_memory_tips_layout,
                R.id.clear_memory_tips_text_v, Gravity.BOTTOM, 0, ScreenUtils.dp(30.0f), Toast.LENGTH_SHORT);
    }

    @Override
    public void accept(Object arg) {
        switch (identifier) {
            default:
                // Any identifier other than 0 and 1 lands here, and arg must be a Boolean.
                MainActivity.handleResult((MainActivity) target, (Boolean) arg);
                return;
            case 0:
                SimpleHomeFragment homeFragment = (SimpleHomeFragment) target;
                androidx.leanback.widget.ArrayObjectAdapter kindsAdapter = (androidx.leanback.widget.ArrayObjectAdapter) arg;
                // kindAdapter takes the emitted adapter before being set on kindGrid.
                homeFragment.kindAdapter.setAdapter(kindsAdapter);
                homeFragment.kindGrid.setAdapter(homeFragment.kindAdapter);
                return;
            case 1:
                TabsFragment tabsFragment = (TabsFragment) target;
                Throwable error = (Throwable) arg;
                int index = TabsFragment.DEFAULT_INDEX;
                tabsFragment.hideLoading();
                tabsFragment.showFailure();
                return;
        }
    }

    @Override
    public Object apply(Object data) {
        CommandHandler handler = (CommandHandler) target;
        CmdDatas datas = (CmdDatas) data;
        MainActivity activity = handler.activity;
        int index = MainActivity.DEFAULT_INDEX;
        // Ignores identifier: each CmdDatas becomes a Task over a CommandTask built for the
        // handler's activity.
        return Task.from(new CommandTask(activity, datas, 1));
    }

    @Override
    public void run() {
        switch (identifier) {
            case 0:
                Activity mainActivity = ((LivePage.FinishHandler) target).activity;
                if (mainActivity != null) {
                    mainActivity.finish();
                    return;
                }
                return;
            default:
                // The default branch accepts a null target and skips a disposed emitter, so
                // nothing is emitted after disposal; otherwise TRUE is emitted and then the
                // emitter completed.
                if (target == null) {
                    return;
                }
                Task.TaskEmitter taskEmitter = (Task.TaskEmitter) target;
                if (taskEmitter.isDisposed()) {
                    return;
                }
                taskEmitter.onNext(Boolean.TRUE);
                taskEmitter.onComplete();
                return;
        }
    }

    @Override
    public Object run(Context context) {
        // Only identifier 6 runs a Script in the global scope (with importPackage); every other value
        // treats target as a scope to fill with the standard objects.
        switch (identifier) {
            default:
                return context.initStandardObjects((ScriptableObject) target);
            case 6:
                return ((Script) target).exec(context, ScriptRuntime.getGlobal(context));
        }
    }

}
