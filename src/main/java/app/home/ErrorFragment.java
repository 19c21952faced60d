/*
 * Shows the message passed under "error_message", such as a failed login's header and reason.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fragments.BaseFragment;
import peep.tv.cr.R;

/**
 * The error layout is inflated only once and its root kept, so the message is read only on the
 * first view creation and a later return shows that same text. Arguments carrying "error_message"
 * must be set before the view is created.
 */
public class ErrorFragment extends BaseFragment {
    public TextView messageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = (ViewGroup) inflater.inflate(R.layout.error_page_layout, container, false);
            messageText = rootView.findViewById(R.id.error_page_message_v);
            messageText.setText(getArguments().getString("error_message"));
        }
        return rootView;
    }
}
