/*
 * Applies LoginFragment results by mode: 0 clears the window's dim-behind flag and switches to the
 * fragment it receives, 1 shows a message text, and any other mode reports a login failure.
 * Fragment switches only happen when the host is a BaseActivity and are skipped otherwise.
 */
package app.home;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.rendara.data.UsrInfo;
import com.models.vod.base.BaseActivity;

import account.LoginStatus;
import fragments.BaseFragment;
import functions.Consumer;
import login.LoginResponse;
import peep.tv.cr.R;

public final class FragmentActionConsumer implements Consumer {
	
	public final int mode;
	public final LoginFragment fragment;
	
	public FragmentActionConsumer(LoginFragment owner, int m) {
		mode = m;
		fragment = owner;
	}
	
	@Override
	public final void accept(Object data) {
		switch (mode) {
		case 0: {
			BaseFragment target = (BaseFragment)data;
			Activity activity = fragment.requireActivity();
			// Stop dimming what lies behind the window
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			if (fragment.getActivity() instanceof BaseActivity) {
				final BaseActivity baseActivity = (BaseActivity) fragment.getActivity();
				baseActivity.changeFragmentAnim(target);
			}
			break;
		}
		case 1: {
			fragment.messageText.setText((CharSequence)data);
			break;
		}
		default: {
			final LoginFragment owner = fragment;
			UsrInfo usr_info = UsrInfo.Ins();
			LoginResponse response = LoginStatus.lastResponse();
			int resId = R.string.login_err_fmt;
			owner.loadingView.stop();
			owner.loadingLayout.setVisibility(View.GONE);
			String errTips = response.errHead;
			String errMsg = response.errMsg;
			// The header falls back to UsrInfo's tips header when the last response has none, and
			// an expired account overrides it with the unauthorized tips.
			if (TextUtils.isEmpty(errTips)) {
				errTips = usr_info.getErrTipsHead();
			}
			if (usr_info.isExpireErr()) {
				errTips = owner.getString(R.string.unauthorized_tips);
			}
			// Header and message fill the login_err_fmt format, and the result reaches
			// ErrorFragment under the key error_message.
			String err_tips = owner.getString(resId, errTips, errMsg);
			if (owner.getActivity() instanceof BaseActivity) {
				BaseActivity activity = (BaseActivity) owner.getActivity();
				ErrorFragment errFragment = new ErrorFragment();
				Bundle bundle = new Bundle();
				bundle.putString("error_message", err_tips);
				errFragment.setArguments(bundle);
				activity.changeFragmentAnim(errFragment);
			}
			break;
		}
		}
	}
	
}
