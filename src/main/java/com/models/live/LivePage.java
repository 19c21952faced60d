/*
 * The live page: plays one channel's stream full screen under its name. When the stream ends or
 * fails (told by a message), FinishHandler closes the page through TaskCallback; once the page is
 * destroyed its activity is cleared, so a late player callback closes nothing.
 */
package com.models.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import app.home.TaskCallback;
import com.models.live.datas.Chal;
import peep.tv.cr.R;

public class LivePage extends Activity {
    static final String EXTRA_NAME = "chal_name";
    static final String EXTRA_URL = "chal_url";
    private FinishHandler finishHandler;

    public static void start(Context context, Chal chal) {
        context.startActivity(new Intent(context, LivePage.class)
                .putExtra(EXTRA_NAME, chal.getName()).putExtra(EXTRA_URL, chal.getUrl()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_page_layout);
        ((TextView) findViewById(R.id.live_chal_name)).setText(getIntent().getStringExtra(EXTRA_NAME));
        finishHandler = new FinishHandler(this);
        VideoView video = findViewById(R.id.live_video);
        video.setOnCompletionListener(finishHandler);
        video.setOnErrorListener(finishHandler);
        video.setVideoPath(getIntent().getStringExtra(EXTRA_URL));
        video.start();
    }

    @Override
    protected void onDestroy() {
        finishHandler.activity = null;
        super.onDestroy();
    }

    public static final class FinishHandler implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        public Activity activity;

        FinishHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            new TaskCallback(this, 0).run();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (activity != null) {
                Toast.makeText(activity, R.string.live_play_failed, Toast.LENGTH_SHORT).show();
            }
            new TaskCallback(this, 0).run();
            return true;
        }
    }
}
