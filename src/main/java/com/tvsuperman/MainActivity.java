/*
 * Launcher activity: opens on the home page (the simple one if chosen) and takes the results of the commands run for it.
 */
package com.tvsuperman;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.models.vod.base.BaseActivity;

import app.home.HomeFragment;
import app.home.SimpleHomeFragment;
import app.voice.CommandHandler;
import fragments.BaseFragment;
import helpers.PlayerSettings;
import peep.tv.cr.R;

public class MainActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;
    private final CommandHandler commands = new CommandHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart the FragmentManager restores the shown pages itself.
        if (savedInstanceState == null) {
            changeFragmentAnim(new PlayerSettings(this).isSimpleHome() ? new SimpleHomeFragment() : new HomeFragment());
        }
        commands.handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        commands.handle(intent);
    }

    /** A command that was carried out refreshes the shown page; a failed one is reported. */
    public static void handleResult(MainActivity activity, Boolean done) {
        if (done) {
            if (activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof BaseFragment page) {
                page.refresh();
            }
        } else {
            Toast.makeText(activity, R.string.command_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
