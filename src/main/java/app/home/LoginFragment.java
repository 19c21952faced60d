/*
 * The login page: account and password are sent to the VOD server while the loading animation
 * runs. FragmentActionConsumer applies each step: mode 1 shows the progress message, mode 0 goes
 * on to the home page after a good login, and mode 2 reports a failed one on the error page.
 */
package app.home;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import api.VodApi;
import dispose.DisposeHelper;
import disposable.Subscription;
import fragments.BaseFragment;
import helpers.PlayerSettings;
import login.LoginResponse;
import mainthread.MainThreadScheduler;
import peep.tv.cr.R;
import schedulers.BackgroundSchedulers;
import tasks.Task;

public class LoginFragment extends BaseFragment {
    public TextView messageText;
    public AnimationDrawable loadingView;
    public View loadingLayout;
    public EditText userText, pwdText;
    public Subscription loginTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = (ViewGroup) inflater.inflate(R.layout.login_page_layout, container, false);
            userText = rootView.findViewById(R.id.login_page_user_v);
            pwdText = rootView.findViewById(R.id.login_page_pwd_v);
            messageText = rootView.findViewById(R.id.login_page_message_v);
            loadingLayout = rootView.findViewById(R.id.login_page_loading_layout);
            // The view's background is cast to AnimationDrawable, so the layout must give this
            // view an animation-list background, or inflating the page throws ClassCastException.
            loadingView = (AnimationDrawable) rootView.findViewById(R.id.login_page_loading_v).getBackground();
            rootView.findViewById(R.id.login_page_login_v).setOnClickListener(v -> login());
        }
        return rootView;
    }

    public void login() {
        String user = userText.getText().toString();
        String pwd = pwdText.getText().toString();
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.start();
        // The progress message goes up before the request starts, so it shows for the whole wait.
        new FragmentActionConsumer(this, 1).accept(getString(R.string.login_page_logging_fmt, user));
        // A second press disposes the request still running, so only the newest login's answer
        // reaches a FragmentActionConsumer.
        if (null != loginTask) {
            DisposeHelper.dispose(loginTask);
        }
        // The setting is read on the calling thread before the task starts, so the background
        // lambda only captures a plain boolean.
        boolean simpleHome = new PlayerSettings(getContext()).isSimpleHome();
        loginTask = new Task<>(emitter -> {
            LoginResponse response = VodApi.getInstance().login(user, pwd);
            // A refused login ends the task in error, carrying the server's errMsg as the message;
            // the second subscriber (mode 2) receives it on the main thread.
            if (!response.ok) {
                throw new IllegalStateException(response.errMsg);
            }
            // The next page is built in the background from the simpleHome choice and handed to
            // the mode 0 consumer on the main thread.
            emitter.onNext(simpleHome ? new SimpleHomeFragment() : new HomeFragment());
            emitter.onComplete();
        }).subscribeOn(BackgroundSchedulers.io).observeOn(MainThreadScheduler.get())
                .subscribe(new FragmentActionConsumer(this, 0), new FragmentActionConsumer(this, 2));
    }

    @Override
    public void release() {
        // The field is nulled so a later login or release does not dispose the same subscription
        // again.
        if (null != loginTask) {
            DisposeHelper.dispose(loginTask);
            loginTask = null;
        }
    }
}
