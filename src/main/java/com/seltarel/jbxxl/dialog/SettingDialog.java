/*
 * Shows the lobby settings panel, whose only wired control is a close button. The close button and
 * the back key both dismiss the dialog and remove LobbyActivity.DIALOG_SETTING, so the lobby
 * creates a new instance the next time it is shown.
 */
package com.seltarel.jbxxl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.lobby.activity.LobbyActivity;
import com.seltarel.jbxxl.lobby.widgets.MenuButtons;
import com.seltarel.xxxbsmod.R;

public final class SettingDialog extends Dialog {
    private ImageButton closeButton;

    /**
     * Used to load the entry animation and to remove the managed dialog.
     */
    Activity activity;

    private RelativeLayout rootLayout;

    public SettingDialog(Context context, Activity activity) {
        super(context, R.style.dialog_game_style);
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        // Unlike the close button, the back key neither plays a sound nor sets
        // MenuButtons.returnToLobby.
        dismiss();
        activity.removeDialog(LobbyActivity.DIALOG_SETTING);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting);

        // Find objects.
        rootLayout = findViewById(R.id.lobby_setting);
        Animation rootLayoutAnim = AnimationUtils.loadAnimation(activity, R.anim.dialog_quit_anim);
        // The entry animation is attached before the close button is wired, and it plays when the
        // layout is first drawn.
        rootLayout.setAnimation(rootLayoutAnim);
        closeButton = findViewById(R.id.setting_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play the button click sound.
                JbxxlApplication.getInstance().playSound(R.raw.btn_click);
                MenuButtons.returnToLobby = true;
                // Removing the managed dialog after dismissing makes LobbyActivity build a new
                // instance on the next show.
                dismiss();
                activity.removeDialog(LobbyActivity.DIALOG_SETTING);
            }
        });
    }
}
