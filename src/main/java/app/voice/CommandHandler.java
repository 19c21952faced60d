/*
 * Takes the commands sent to MainActivity as intents (ACTION with the extras EXTRA_ACTION and
 * EXTRA_TEXT): each becomes a CommandTask run in the background, whose result goes to
 * MainActivity.handleResult on the main thread.
 */
package app.voice;

import android.content.Intent;

import app.home.TaskCallback;
import com.tvsuperman.MainActivity;
import com.voiceprj.datas.CmdDatas;
import functions.Callbacks;
import mainthread.MainThreadScheduler;
import schedulers.BackgroundSchedulers;
import tasks.Task;

public final class CommandHandler {
    public static final String ACTION = "peep.tv.cr.action.COMMAND";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_TEXT = "text";
    public final MainActivity activity;

    public CommandHandler(MainActivity activity) {
        this.activity = activity;
    }

    /** Intents other than ACTION are not commands and are ignored. */
    public void handle(Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        CmdDatas datas = new CmdDatas(intent.getStringExtra(EXTRA_ACTION), intent.getStringExtra(EXTRA_TEXT));
        Task.from(() -> datas).flatMap(new TaskCallback(this, 0))
                .subscribeOn(BackgroundSchedulers.io).observeOn(MainThreadScheduler.get())
                .subscribe(new TaskCallback(activity, 2), Callbacks.MISSING_ERROR_HANDLER);
    }
}
