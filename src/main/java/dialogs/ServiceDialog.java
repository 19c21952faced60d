/*
 * The personal centre's customer service tile: the service contact and this device's MAC, which
 * the service asks for.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.rendara.utils.NetType;

import peep.tv.cr.R;

public class ServiceDialog extends Dialog {
    public ServiceDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h4_message_dialog_layout);
        TextView text = findViewById(R.id.h4_dialog_message_v);
        text.setText(getContext().getString(R.string.service_dialog_text_fmt, NetType.ETH.getMac(getContext())));
    }
}
