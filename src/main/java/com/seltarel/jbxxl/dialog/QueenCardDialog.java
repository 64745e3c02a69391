/*
 * Builds the lobby's queen card panel from static GameState values and keeps it in step as the
 * player claims gold or buys an upgrade. The static helpers each switch on
 * GameState.queenCardIndex to pick the title, slave cap, daily gold and next-level texts, and
 * onCreate fills the views from them. The claim handler writes hasGetGold and user_gold through
 * GameConfig. The two purchase callbacks raise queenCardIndex and then run the same helpers again
 * on the same views. Closing or backing out removes the managed dialog, so the activity builds a
 * fresh instance, which reads GameState again, the next time it is shown.
 */
package com.seltarel.jbxxl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.jbxxl.lobby.activity.LobbyActivity;
import com.seltarel.jbxxl.lobby.activity.PaymentCallback;
import com.seltarel.jbxxl.lobby.widgets.MenuButtons;
import com.seltarel.xxxbsmod.R;

/**
 * Lobby dialog for the queen card at GameState.queenCardIndex (1 to 3). It shows the slave count and
 * cap, the daily gold, a gold claim guarded by the hasGetGold flag, and paid upgrades to the next
 * level.
 */
public final class QueenCardDialog extends Dialog {
    private ImageButton closeButton;

    /**
     * Host activity, used to load the animation, show the toast and remove the managed dialog. The
     * upgrade path casts it to LobbyActivity to start purchases, so it must be one.
     */
    Activity activity;

    private RelativeLayout rootLayout;
    private TextView currentSlaveNum;
    /**
     * These views are fields rather than locals because the purchase callbacks rewrite them after
     * onCreate has returned.
     */
    TextView maxSlaveNum;
    TextView goldNum;
    TextView goldNumTxt;
    TextView getGoldDesc1;
    TextView getGoldDesc2;
    TextView queenCardDesc1;
    TextView queenCardDesc2;
    ImageView queenCardTitle;
    ImageButton getGoldButton;
    ImageButton upgradeButton;

    public QueenCardDialog(Context context, Activity activity) {
        super(context, R.style.dialog_game_style);
        this.activity = activity;
    }

    /**
     * Any level other than 2 or 3, including 1 and unknown values, falls through to the
     * first-level title.
     */
    static int getTitleResId() {
        int resId = R.drawable.queen_card_title_first;
        switch (GameState.queenCardIndex) {
            case 2:
                resId = R.drawable.queen_card_title_second;
                break;
            case 3:
                resId = R.drawable.queen_card_title_third;
                break;
        }
        return resId;
    }

    /**
     * Caps are 20, 40 and 60 for levels 1 to 3. An unknown level yields an empty string, so the
     * cap view shows nothing.
     */
    static String getMaxSlaveNumText() {
        String text = "";
        switch (GameState.queenCardIndex) {
            case 1:
                text = "20";
                break;
            case 2:
                text = "40";
                break;
            case 3:
                text = "60";
                break;
        }
        return text;
    }

    /**
     * Daily gold is currentSlaveNum times the level rate of 500, 800 or 1000, so 12 slaves at level 2
     * give 9600. Zero slaves or an unknown level give "0", which hides the claim button. The value
     * is returned as text, so the claim handler parses it back with Integer.valueOf.
     */
    static String getGoldAmount() {
        int goldAmount = 0;
        switch (GameState.queenCardIndex) {
            case 1:
                goldAmount = GameState.currentSlaveNum * 500;
                break;
            case 2:
                goldAmount = GameState.currentSlaveNum * 800;
                break;
            case 3:
                goldAmount = GameState.currentSlaveNum * 1000;
                break;
        }
        return String.valueOf(goldAmount);
    }

    /**
     * The text gives the next level's per-slave rate. Level 1 shows the 800 of level 2, and levels
     * 2 and 3 both show 1000. At level 3 the views that would hold it are hidden. Unknown levels
     * give an empty string.
     */
    static String getGoldDescText() {
        String desc = "";
        switch (GameState.queenCardIndex) {
            case 1:
                desc = "每个奴隶每日赚取800金币";
                break;
            case 2:
            case 3:
                desc = "每个奴隶每日赚取1000金币";
                break;
        }
        return desc;
    }

    /**
     * Likewise names the next level's cap: level 1 maps to the level-2 line (40 slaves) and level
     * 2 to the level-3 line (60 slaves).
     */
    static String getQueenCardDescText() {
        String desc = "";
        switch (GameState.queenCardIndex) {
            case 1:
                desc = "二级女王证最多拥有40个奴隶，";
                break;
            case 2:
            case 3:
                desc = "三级女王证最多拥有60个奴隶，";
                break;
        }
        return desc;
    }

    @Override
    public void onBackPressed() {
        // Sets the same lobby flag as the close button, so both ways out leave the lobby in the
        // same state.
        MenuButtons.returnToLobby = true;
        // Removing the managed dialog after dismissing makes the activity build a new instance next
        // time. That way onCreate re-reads GameState.
        dismiss();
        activity.removeDialog(LobbyActivity.DIALOG_QUEEN_CARD);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_queen_card);

        // Find objects.
        rootLayout = findViewById(R.id.lobby_queen_card);
        // setAnimation attaches the entry animation, which plays when the root layout is next
        // drawn.
        Animation rootLayoutAnim = AnimationUtils.loadAnimation(activity, R.anim.dialog_quit_anim);
        rootLayout.setAnimation(rootLayoutAnim);
        currentSlaveNum = findViewById(R.id.current_slave_num);
        currentSlaveNum.setText(String.valueOf(GameState.currentSlaveNum));
        maxSlaveNum = findViewById(R.id.max_slave_num);
        maxSlaveNum.setText(getMaxSlaveNumText());
        goldNum = findViewById(R.id.gold_num);
        goldNum.setText(getGoldAmount());
        // Every N in the slaveRecord template is replaced by the daily gold text. For 12 slaves at
        // level 2, each N reads 9600.
        String desc = GameState.slaveRecord.replace("N", getGoldAmount());

        // The description is split over two text views after the 18th character.
        getGoldDesc1 = findViewById(R.id.get_gold_desc_1);
        // After the replacement the string must hold at least 18 characters, or substring throws.
        // For a 25-character result, the first view gets indices 0 to 17 and the second gets the
        // last 7.
        getGoldDesc1.setText(desc.substring(0, 18));
        getGoldDesc2 = findViewById(R.id.get_gold_desc_2);
        getGoldDesc2.setText(desc.substring(18, desc.length()));
        queenCardDesc1 = findViewById(R.id.queen_card_desc_1);
        queenCardDesc2 = findViewById(R.id.queen_card_desc_2);
        // Levels 1 and 2 advertise the next level. Level 3 has no next level, so both description
        // views are hidden.
        if (GameState.queenCardIndex != 3) {
            queenCardDesc1.setText(getQueenCardDescText());
            queenCardDesc2.setText(getGoldDescText());
        } else {
            queenCardDesc1.setVisibility(View.INVISIBLE);
            queenCardDesc2.setVisibility(View.INVISIBLE);
        }

        queenCardTitle = findViewById(R.id.queen_card_title);
        queenCardTitle.setBackgroundResource(getTitleResId());
        closeButton = findViewById(R.id.queen_card_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play the button click sound.
                JbxxlApplication.getInstance().playSound(R.raw.btn_click);
                // Same exit as onBackPressed, plus the click sound.
                MenuButtons.returnToLobby = true;
                dismiss();
                activity.removeDialog(LobbyActivity.DIALOG_QUEEN_CARD);
            }
        });

        goldNumTxt = findViewById(R.id.gold_num_txt);
        getGoldButton = findViewById(R.id.get_gold);

        // The static getInt and putInt calls are each preceded by getInstance, and the claim
        // handler keeps the same order.
        GameConfig.getInstance();
        boolean claimed;
        // A stored hasGetGold of 1 means the gold has been claimed. Any other value counts as
        // unclaimed.
        if (GameConfig.getInt("hasGetGold") == 1) {
            claimed = true;
        } else {
            claimed = false;
        }

        // Zero daily gold (no slaves or an unknown level) hides the button whatever the flag says.
        // Otherwise, an unclaimed state shows the claim drawable, and a claimed state hides the
        // button and relabels the amount as tomorrow's gold.
        if (getGoldAmount().equals("0")) {
            getGoldButton.setVisibility(View.INVISIBLE);
        } else {
            getGoldButton.setVisibility(View.VISIBLE);
            if (!claimed) {
                getGoldButton.setBackgroundResource(R.drawable.queen_card_get_gold_btn_state);
            } else {
                getGoldButton.setVisibility(View.INVISIBLE);
                goldNumTxt.setText("明日获得金币：");
            }
        }
        getGoldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the flag as read in onCreate. After a claim the button is hidden,
                // which blocks further clicks while the dialog stays open.
                if (!claimed) {
                    GameConfig.getInstance();
                    // The flag is written before the gold is added, and the new total is then
                    // stored under user_gold. For 12 slaves at level 2, userGold rises by 9600.
                    GameConfig.putInt("hasGetGold", 1);
                    GameState.userGold += Integer.valueOf(getGoldAmount());
                    GameConfig.getInstance();
                    GameConfig.putInt("user_gold", GameState.userGold);
                    // Switches the views to the same claimed state that onCreate shows when
                    // hasGetGold is 1.
                    getGoldButton.setVisibility(View.INVISIBLE);
                    goldNumTxt.setText("明日获得金币：");
                    // The toast repeats the amount, computed again from the same GameState values,
                    // and says the gold can be claimed again tomorrow.
                    ToastUtil.showMessage(activity, "成功领取" + getGoldAmount() + "金币，明日继续领取");
                }
            }
        });

        upgradeButton = findViewById(R.id.upgrade_queen_card);
        // The Handler is built inside a runnable that runs on the UI thread, so it posts to the
        // main looper. The upgrade button's shine appears 300 ms after the dialog is created.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Level 1 shines toward level 2 and level 2 toward level 3. Level 3 or any
                        // other value hides the button. The background is cast to
                        // AnimationDrawable because these anim resources are frame animations.
                        if (GameState.queenCardIndex == 1) {
                            upgradeButton.setVisibility(View.VISIBLE);
                            upgradeButton.setBackgroundResource(R.anim.btn_shine_second);
                            AnimationDrawable animationDrawable =
                                    (AnimationDrawable) upgradeButton.getBackground();
                            animationDrawable.start();
                        } else if (GameState.queenCardIndex == 2) {
                            upgradeButton.setVisibility(View.VISIBLE);
                            upgradeButton.setBackgroundResource(R.anim.btn_shine_third);
                            AnimationDrawable animationDrawable =
                                    (AnimationDrawable) upgradeButton.getBackground();
                            animationDrawable.start();
                        } else {
                            upgradeButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 300);
            }
        });
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Levels other than 1 and 2 do nothing on click. Item 13 buys the step from 1 to
                // 2, and item 14 the step from 2 to 3. Everything else runs only when the callback
                // reports success, so a failed payment leaves the dialog as it was.
                if (GameState.queenCardIndex == 1) {
                    ((LobbyActivity) activity).purchaseItem(13, true, new PaymentCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                // queenCardIndex is set first because every helper below reads it to
                                // refresh the texts and the title.
                                GameState.queenCardIndex = 2;
                                maxSlaveNum.setText(getMaxSlaveNumText());
                                goldNum.setText(getGoldAmount());
                                String desc = GameState.slaveRecord.replace("N", getGoldAmount());
                                getGoldDesc1.setText(desc.substring(0, 18));
                                getGoldDesc2.setText(desc.substring(18, desc.length()));
                                // At level 2 the description views stay visible and now name level
                                // 3.
                                queenCardDesc1.setText(getQueenCardDescText());
                                queenCardDesc2.setText(getGoldDescText());

                                queenCardTitle.setBackgroundResource(getTitleResId());
                                // The running level-2 shine is stopped before the background is
                                // swapped, and the level-3 shine is then started on the new
                                // drawable.
                                AnimationDrawable animationDrawable =
                                        (AnimationDrawable) upgradeButton.getBackground();
                                if (animationDrawable.isRunning()) {
                                    animationDrawable.stop();
                                }
                                upgradeButton.setBackgroundResource(R.anim.btn_shine_third);
                                animationDrawable =
                                        (AnimationDrawable) upgradeButton.getBackground();
                                animationDrawable.start();
                            }
                        }
                    });
                } else if (GameState.queenCardIndex == 2) {
                    ((LobbyActivity) activity).purchaseItem(14, true, new PaymentCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                // Raised to 3 first, as in the level-1 callback, so the helpers
                                // below pick the level-3 values.
                                GameState.queenCardIndex = 3;
                                maxSlaveNum.setText(getMaxSlaveNumText());
                                goldNum.setText(getGoldAmount());
                                String desc = GameState.slaveRecord.replace("N", getGoldAmount());
                                getGoldDesc1.setText(desc.substring(0, 18));
                                getGoldDesc2.setText(desc.substring(18, desc.length()));
                                // Level 3 has no next level, so the descriptions and the upgrade
                                // button are hidden, matching what onCreate shows at level 3.
                                queenCardDesc1.setVisibility(View.INVISIBLE);
                                queenCardDesc2.setVisibility(View.INVISIBLE);

                                queenCardTitle.setBackgroundResource(getTitleResId());
                                AnimationDrawable animationDrawable =
                                        (AnimationDrawable) upgradeButton.getBackground();
                                if (animationDrawable.isRunning()) {
                                    animationDrawable.stop();
                                }
                                upgradeButton.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            }
        });
    }
}
