/*
 * The personal centre's decode tile: hardware or software decoding, the current one selected.
 * The choice is stored in PlayerSettings, which the player reads.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import helpers.PlayerSettings;
import peep.tv.cr.R;

public class DecodeDialog extends Dialog {
    public DecodeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the shared two-choice layout, with the first view for hardware decoding and the
        // second for software.
        setContentView(R.layout.h4_choice_dialog_layout);
        PlayerSettings settings = new PlayerSettings(getContext());
        TextView hard = findViewById(R.id.h4_dialog_first_v);
        TextView soft = findViewById(R.id.h4_dialog_second_v);
        hard.setText(R.string.decode_dialog_hard);
        soft.setText(R.string.decode_dialog_soft);
        // Exactly one view is selected and focused, so the remote's focus starts on the current
        // choice.
        boolean hardDecode = settings.isHardDecode();
        hard.setSelected(hardDecode);
        soft.setSelected(!hardDecode);
        (hardDecode ? hard : soft).requestFocus();
        // Both listeners share the one settings instance created above.
        hard.setOnClickListener(v -> choose(settings, true));
        soft.setOnClickListener(v -> choose(settings, false));
    }

    private void choose(PlayerSettings settings, boolean hardDecode) {
        // Writes the key straight to the preferences. apply saves in the background, so the dialog
        // closes without waiting for the write.
        settings.prefs.edit().putBoolean(PlayerSettings.KEY_HARD_DECODE, hardDecode).apply();
        dismiss();
    }
}
