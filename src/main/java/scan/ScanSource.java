/*
 * What a scan reads: VOD, the current VOD server (subscribing emits its host), or MEMORY, the
 * background processes, which subscribing cleans, emitting a message telling what was freed.
 */
package scan;

import android.app.ActivityManager;
import android.content.Context;

import com.rendara.utils.HostUtil;
import com.utils.AppMain;

import java.util.List;

import peep.tv.cr.R;
import streams.Emitter;
import streams.Source;

public final class ScanSource implements Source<String> {
    public static final int VOD = 0;
    public static final int MEMORY = 1;
    /**
     * Used both to reach the activity manager and to format the result message.
     */
    private final Context ctx;
    private final int mode;

    public ScanSource(Context ctx, int mode) {
        this.ctx = ctx;
        this.mode = mode;
    }

    /** The VOD server the host setting names now. */
    public static ScanSource current() {
        // Built on the application context with VOD mode, so subscribing emits the host.
        return new ScanSource(AppMain.ctx(), VOD);
    }

    public String host() {
        // Read on every call, so a scan follows the host setting as it is at subscribe time.
        return HostUtil.Ins().getCurVodHost();
    }

    @Override
    public void subscribe(Emitter<String> emitter) {
        // The work runs before the disposed check, so a cancel during cleaning still lets the
        // cleaning finish but emits nothing.
        String result = mode == MEMORY ? cleanMemory() : host();
        if (emitter.isDisposed()) {
            return;
        }
        // Exactly one value, then completion.
        emitter.onNext(result);
        emitter.onComplete();
    }

    private String cleanMemory() {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
        // Free memory is sampled before and after killing to measure what was freed.
        am.getMemoryInfo(before);
        int killed = 0;
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        if (procs != null) {
            for (ActivityManager.RunningAppProcessInfo p : procs) {
                // Processes at IMPORTANCE_SERVICE or more important (a lower number) are left
                // alone, and so are those listing no packages.
                if (p.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE || p.pkgList == null) {
                    continue;
                }
                for (String pkg : p.pkgList) {
                    // The app's own package is never killed.
                    if (!pkg.equals(ctx.getPackageName())) {
                        am.killBackgroundProcesses(pkg);
                        // Counts packages, not processes: a package listed by two processes is
                        // counted twice.
                        killed++;
                    }
                }
            }
        }
        ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(after);
        // Clamped at zero when free memory fell meanwhile; otherwise, for example, 300 MB free
        // before and 420 MB after give 120, with integer division rounding down.
        long freedMb = Math.max(0, after.availMem - before.availMem) / (1024 * 1024);
        return ctx.getString(R.string.dt_clean_memory_fmt, killed, freedMb);
    }
}
