/*
 * The personal centre's update tile: the version of the installed app.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import peep.tv.cr.R;

public class UpdateDialog extends Dialog {
    public UpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h4_message_dialog_layout);
        String version;
        try {
            // Reads the version name of this app's own package from the package manager.
            version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the message is still shown, with an empty version in place of
            // the name.
            version = "";
        }
        ((TextView) findViewById(R.id.h4_dialog_message_v)).setText(getContext().getString(R.string.update_dialog_text_fmt, version));
    }
}
