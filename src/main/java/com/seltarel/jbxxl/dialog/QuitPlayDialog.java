/*
 * Asks the player during a game whether to quit and passes the answer back to the host activity.
 * Each of the three exits plays the paddle-hit sound and removes managed dialog id 1, so the
 * activity creates a fresh instance next time. Each exit then casts the host to JbxxlGameActivity
 * to hand control back, so the host must be one.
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
import com.seltarel.jbxxl.game.activity.JbxxlGameActivity;
import com.seltarel.xxxbsmod.R;

/**
 * In-game dialog asking whether to leave play. Confirm calls saveAndExit. Cancel and the back key
 * call resumeGame on JbxxlGameActivity.
 */
public final class QuitPlayDialog extends Dialog {
    private ImageButton confirmButton;
    private ImageButton cancelButton;
    private RelativeLayout rootLayout;
    /**
     * Every exit casts this to JbxxlGameActivity, so any other activity type makes those casts
     * throw.
     */
    Activity activity;

    public QuitPlayDialog(Context context, Activity activity) {
        super(context, R.style.dialog_game_style);
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {

        // Play the paddle hit sound.
        JbxxlApplication.getInstance().playSound(R.raw.paddle_hit);

        // Removal and dismissal run before resumeGame, so the dialog is gone by the time play
        // restarts.
        activity.removeDialog(1);
        dismiss();
        ((JbxxlGameActivity) activity).resumeGame();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_quit_play);

        // Find objects and update it.
        rootLayout = findViewById(R.id.dialog_quit_play);
        // Add animation to root layout.
        Animation rootLayoutAnim = AnimationUtils.loadAnimation(activity, R.anim.dialog_quit_anim);
        // The shared quit animation plays on the root layout when it is first drawn.
        rootLayout.setAnimation(rootLayoutAnim);
        // Confirm button.
        confirmButton = findViewById(R.id.quit_play_confirm_bg);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here dismissal comes before the sound and the removal, and saveAndExit runs
                // last, after the dialog is gone.
                dismiss();
                // Play the paddle hit sound.
                JbxxlApplication.getInstance().playSound(R.raw.paddle_hit);
                activity.removeDialog(1);
                ((JbxxlGameActivity) activity).saveAndExit();
            }
        });
        // Cancel button.
        cancelButton = findViewById(R.id.quit_play_cancel_bg);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play the paddle hit sound.
                JbxxlApplication.getInstance().playSound(R.raw.paddle_hit);
                activity.removeDialog(1);
                dismiss();
                ((JbxxlGameActivity) activity).resumeGame();
            }
        });
    }
}
