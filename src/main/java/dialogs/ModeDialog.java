/*
 * The personal centre's display mode tile: the full home or the simple home, the current one
 * selected. The choice is stored in PlayerSettings and picks the home page the app starts on.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import helpers.PlayerSettings;
import peep.tv.cr.R;

public class ModeDialog extends Dialog {
    public ModeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h4_choice_dialog_layout);
        PlayerSettings settings = new PlayerSettings(getContext());
        TextView full = findViewById(R.id.h4_dialog_first_v);
        TextView simple = findViewById(R.id.h4_dialog_second_v);
        full.setText(R.string.mode_dialog_full);
        simple.setText(R.string.mode_dialog_simple);
        boolean simpleHome = settings.isSimpleHome();
        full.setSelected(!simpleHome);
        simple.setSelected(simpleHome);
        (simpleHome ? simple : full).requestFocus();
        full.setOnClickListener(v -> choose(settings, false));
        simple.setOnClickListener(v -> choose(settings, true));
    }

    private void choose(PlayerSettings settings, boolean simpleHome) {
        settings.prefs.edit().putBoolean(PlayerSettings.KEY_SIMPLE_HOME, simpleHome).apply();
        dismiss();
    }
}
