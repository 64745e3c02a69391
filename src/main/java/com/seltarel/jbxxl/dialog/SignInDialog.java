/*
 * Shows a seven-slot daily sign-in reward dialog and lets the player claim today's reward once per
 * dialog instance. onCreate binds the views, reads a 0-based day index from SignInRecord, marks
 * earlier slots as claimed and highlights today's slot, then wires the main button and the seven
 * per-slot buttons. Every claim path for a handled index shares the rewardClaimed flag. Each one
 * adds gold, and on indices 1 and 6 also items, to GameState's static counters, writes each new
 * total through GameConfig.putInt, calls SignInRecord.recordSignIn, shows a toast and dismisses.
 * The constructor needs an Activity, because it is kept and passed to SignInRecord and the toasts.
 */
package com.seltarel.jbxxl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.xxxbsmod.R;
import com.tallbigup.android.gds.signin.SignInRecord;

/**
 * Final Dialog whose reward rules are written out twice, once in the main button's switch and once
 * in the seven per-slot listeners, so a change to one amount must be made in both places.
 */
public final class SignInDialog extends Dialog {

    /**
     * Root container of the inflated layout; in this class it only receives the entry animation.
     */
    private RelativeLayout rootLayout;
    /**
     * currentShine1 to currentShine7 highlight today's slot; for a day index d from 0 to 6 only
     * currentShine(d+1) is made visible, e.g. index 4 shows currentShine5.
     */
    private ImageView currentShine1;
    private ImageView currentShine2;
    private ImageView currentShine3;
    private ImageView currentShine4;
    private ImageView currentShine5;
    private ImageView currentShine6;
    private ImageView currentShine7;
    /**
     * hasGet1 to hasGet7 mark slots already passed; for index d, slots 1 to d are visible and the
     * rest hidden, so index 0 shows none.
     */
    private ImageView hasGet1;
    private ImageView hasGet2;
    private ImageView hasGet3;
    private ImageView hasGet4;
    private ImageView hasGet5;
    private ImageView hasGet6;
    private ImageView hasGet7;
    /**
     * canGet1 to canGet7 are per-slot claim buttons, visible for today's slot and every later one;
     * each listener acts only when its slot is today's, so tapping a later visible slot does
     * nothing.
     */
    private ImageButton canGet1;
    private ImageButton canGet2;
    private ImageButton canGet3;
    private ImageButton canGet4;
    private ImageButton canGet5;
    private ImageButton canGet6;
    private ImageButton canGet7;
    /**
     * hasGetTxt1 to hasGetTxt7 are the text markers and always follow the same visibility as the
     * matching hasGet image.
     */
    private ImageView hasGetTxt1;
    private ImageView hasGetTxt2;
    private ImageView hasGetTxt3;
    private ImageView hasGetTxt4;
    private ImageView hasGetTxt5;
    private ImageView hasGetTxt6;
    private ImageView hasGetTxt7;
    /**
     * Claims today's reward whichever slot that is, by switching on currentDay inside its
     * listener.
     */
    private ImageButton signInButton;
    /**
     * Shared by all eight listeners: the first accepted tap sets it, so a second tap before the
     * dismissal takes effect cannot add the reward twice. It lives only in this instance and
     * starts false for each new dialog.
     */
    boolean rewardClaimed = false;
    /**
     * The constructor's context after its cast; every SignInRecord call and toast in this class
     * uses it.
     */
    Activity activity;
    /**
     * 0-based day index read once in onCreate; the slot number shown to the player is index plus
     * one, e.g. index 2 is slot 3. The listeners compare against this field at click time.
     */
    int currentDay;
    private GameConfig dataStore;

    /**
     * Applies R.style.dialog_game_style; the context must be an Activity, otherwise the cast below
     * throws ClassCastException and no dialog is built.
     */
    public SignInDialog(Context context){
        super(context, R.style.dialog_game_style);
        this.activity = (Activity)context;
        this.dataStore = GameConfig.getInstance();
    }

    /**
     * Left empty so the back key does not close the dialog; the claim paths call dismiss
     * themselves.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The layout is inflated first, then every view is looked up, then the day index decides
     * visibilities, and only then are listeners attached, all before the dialog can receive a tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Each findViewById below depends on this layout being set first.
        setContentView(R.layout.dialog_sing_in);
        rootLayout = findViewById(R.id.sign_in_appui_ll);
        // setAnimation attaches the animation to the root so it runs when the root is next drawn,
        // which is when the dialog first appears.
        final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_quit_anim);
        rootLayout.setAnimation(animation);
        currentShine1 = findViewById(R.id.sign_in_current_shine_1);
        currentShine2 = findViewById(R.id.sign_in_current_shine_2);
        currentShine3 = findViewById(R.id.sign_in_current_shine_3);
        currentShine4 = findViewById(R.id.sign_in_current_shine_4);
        currentShine5 = findViewById(R.id.sign_in_current_shine_5);
        currentShine6 = findViewById(R.id.sign_in_current_shine_6);
        currentShine7 = findViewById(R.id.sign_in_current_shine_7);
        hasGet1=findViewById(R.id.sign_in_has_get_1);
        hasGet2=findViewById(R.id.sign_in_has_get_2);
        hasGet3=findViewById(R.id.sign_in_has_get_3);
        hasGet4=findViewById(R.id.sign_in_has_get_4);
        hasGet5=findViewById(R.id.sign_in_has_get_5);
        hasGet6=findViewById(R.id.sign_in_has_get_6);
        hasGet7=findViewById(R.id.sign_in_has_get_7);
        hasGetTxt1=findViewById(R.id.sign_in_has_get_txt_1);
        hasGetTxt2=findViewById(R.id.sign_in_has_get_txt_2);
        hasGetTxt3=findViewById(R.id.sign_in_has_get_txt_3);
        hasGetTxt4=findViewById(R.id.sign_in_has_get_txt_4);
        hasGetTxt5=findViewById(R.id.sign_in_has_get_txt_5);
        hasGetTxt6=findViewById(R.id.sign_in_has_get_txt_6);
        hasGetTxt7=findViewById(R.id.sign_in_has_get_txt_7);
        signInButton = findViewById(R.id.sign_in_get);
        canGet1 = findViewById(R.id.sign_in_can_get_1);
        canGet2 = findViewById(R.id.sign_in_can_get_2);
        canGet3 = findViewById(R.id.sign_in_can_get_3);
        canGet4 = findViewById(R.id.sign_in_can_get_4);
        canGet5 = findViewById(R.id.sign_in_can_get_5);
        canGet6 = findViewById(R.id.sign_in_can_get_6);
        canGet7 = findViewById(R.id.sign_in_can_get_7);
        // Only indices 0 to 6 are handled. Any other value skips the switch, leaving the layout's
        // own visibilities, and no per-slot listener matches; the main button then sets
        // rewardClaimed and dismisses without granting anything.
        currentDay = SignInRecord.getCurrentDay(activity);
        Log.e("singin", "currentDay" + currentDay);
        // For index d, shine d+1 is visible, canGet d+1 to 7 are visible, and hasGet and hasGetTxt
        // 1 to d are visible. For example, d = 3 shows shine 4, claim buttons 4 to 7 and marks on
        // slots 1 to 3.
        switch (currentDay){
            // Start of a cycle: nothing is marked, so all seven claim buttons show.
            case 0:
                currentShine1.setVisibility(View.VISIBLE);
                currentShine2.setVisibility(View.INVISIBLE);
                currentShine3.setVisibility(View.INVISIBLE);
                currentShine4.setVisibility(View.INVISIBLE);
                currentShine5.setVisibility(View.INVISIBLE);
                currentShine6.setVisibility(View.INVISIBLE);
                currentShine7.setVisibility(View.INVISIBLE);
                canGet1.setVisibility(View.VISIBLE);
                canGet2.setVisibility(View.VISIBLE);
                canGet3.setVisibility(View.VISIBLE);
                canGet4.setVisibility(View.VISIBLE);
                canGet5.setVisibility(View.VISIBLE);
                canGet6.setVisibility(View.VISIBLE);
                canGet7.setVisibility(View.VISIBLE);
                hasGet1.setVisibility(View.INVISIBLE);
                hasGet2.setVisibility(View.INVISIBLE);
                hasGet3.setVisibility(View.INVISIBLE);
                hasGet4.setVisibility(View.INVISIBLE);
                hasGet5.setVisibility(View.INVISIBLE);
                hasGet6.setVisibility(View.INVISIBLE);
                hasGet7.setVisibility(View.INVISIBLE);
                hasGetTxt1.setVisibility(View.INVISIBLE);
                hasGetTxt2.setVisibility(View.INVISIBLE);
                hasGetTxt3.setVisibility(View.INVISIBLE);
                hasGetTxt4.setVisibility(View.INVISIBLE);
                hasGetTxt5.setVisibility(View.INVISIBLE);
                hasGetTxt6.setVisibility(View.INVISIBLE);
                hasGetTxt7.setVisibility(View.INVISIBLE);
                break;
            // Slot 1 is now marked and its claim button hidden; slot 2 is today's.
            case 1:
                currentShine1.setVisibility(View.INVISIBLE);
                currentShine2.setVisibility(View.VISIBLE);
                currentShine3.setVisibility(View.INVISIBLE);
                currentShine4.setVisibility(View.INVISIBLE);
                currentShine5.setVisibility(View.INVISIBLE);
                currentShine6.setVisibility(View.INVISIBLE);
                currentShine7.setVisibility(View.INVISIBLE);
                canGet1.setVisibility(View.INVISIBLE);
                canGet2.setVisibility(View.VISIBLE);
                canGet3.setVisibility(View.VISIBLE);
                canGet4.setVisibility(View.VISIBLE);
                canGet5.setVisibility(View.VISIBLE);
                canGet6.setVisibility(View.VISIBLE);
                canGet7.setVisibility(View.VISIBLE);
                hasGet1.setVisibility(View.VISIBLE);
                hasGet2.setVisibility(View.INVISIBLE);
                hasGet3.setVisibility(View.INVISIBLE);
                hasGet4.setVisibility(View.INVISIBLE);
                hasGet5.setVisibility(View.INVISIBLE);
                hasGet6.setVisibility(View.INVISIBLE);
                hasGet7.setVisibility(View.INVISIBLE);
                hasGetTxt1.setVisibility(View.VISIBLE);
                hasGetTxt2.setVisibility(View.INVISIBLE);
                hasGetTxt3.setVisibility(View.INVISIBLE);
                hasGetTxt4.setVisibility(View.INVISIBLE);
                hasGetTxt5.setVisibility(View.INVISIBLE);
                hasGetTxt6.setVisibility(View.INVISIBLE);
                hasGetTxt7.setVisibility(View.INVISIBLE);
                break;
            // Slots 1 and 2 are marked; slot 3 is today's.
            case 2:
                currentShine1.setVisibility(View.INVISIBLE);
                currentShine2.setVisibility(View.INVISIBLE);
                currentShine3.setVisibility(View.VISIBLE);
                currentShine4.setVisibility(View.INVISIBLE);
                currentShine5.setVisibility(View.INVISIBLE);
                currentShine6.setVisibility(View.INVISIBLE);
                currentShine7.setVisibility(View.INVISIBLE);
                canGet1.setVisibility(View.INVISIBLE);
                canGet2.setVisibility(View.INVISIBLE);
                canGet3.setVisibility(View.VISIBLE);
                canGet4.setVisibility(View.VISIBLE);
                canGet5.setVisibility(View.VISIBLE);
                canGet6.setVisibility(View.VISIBLE);
                canGet7.setVisibility(View.VISIBLE);
                hasGet1.setVisibility(View.VISIBLE);
                hasGet2.setVisibility(View.VISIBLE);
                hasGet3.setVisibility(View.INVISIBLE);
                hasGet4.setVisibility(View.INVISIBLE);
                hasGet5.setVisibility(View.INVISIBLE);
                hasGet6.setVisibility(View.INVISIBLE);
                hasGet7.setVisibility(View.INVISIBLE);
                hasGetTxt1.setVisibility(View.VISIBLE);
                hasGetTxt2.setVisibility(View.VISIBLE);
                hasGetTxt3.setVisibility(View.INVISIBLE);
                hasGetTxt4.setVisibility(View.INVISIBLE);
                hasGetTxt5.setVisibility(View.INVISIBLE);
                hasGetTxt6.setVisibility(View.INVISIBLE);
                hasGetTxt7.setVisibility(View.INVISIBLE);
                break;
            // Slots 1 to 3 are marked; slot 4 is today's.
            case 3:
                currentShine1.setVisibility(View.INVISIBLE);
                currentShine2.setVisibility(View.INVISIBLE);
                currentShine3.setVisibility(View.INVISIBLE);
                currentShine4.setVisibility(View.VISIBLE);
                currentShine5.setVisibility(View.INVISIBLE);
                currentShine6.setVisibility(View.INVISIBLE);
                currentShine7.setVisibility(View.INVISIBLE);
                canGet1.setVisibility(View.INVISIBLE);
                canGet2.setVisibility(View.INVISIBLE);
                canGet3.setVisibility(View.INVISIBLE);
                canGet4.setVisibility(View.VISIBLE);
                canGet5.setVisibility(View.VISIBLE);
                canGet6.setVisibility(View.VISIBLE);
                canGet7.setVisibility(View.VISIBLE);
                hasGet1.setVisibility(View.VISIBLE);
                hasGet2.setVisibility(View.VISIBLE);
                hasGet3.setVisibility(View.VISIBLE);
                hasGet4.setVisibility(View.INVISIBLE);
                hasGet5.setVisibility(View.INVISIBLE);
                hasGet6.setVisibility(View.INVISIBLE);
                hasGet7.setVisibility(View.INVISIBLE);
                hasGetTxt1.setVisibility(View.VISIBLE);
                hasGetTxt2.setVisibility(View.VISIBLE);
                hasGetTxt3.setVisibility(View.VISIBLE);
                hasGetTxt4.setVisibility(View.INVISIBLE);
                hasGetTxt5.setVisibility(View.INVISIBLE);
                hasGetTxt6.setVisibility(View.INVISIBLE);
                hasGetTxt7.setVisibility(View.INVISIBLE);
                break;
            // Slots 1 to 4 are marked; slot 5 is today's.
            case 4:
                currentShine1.setVisibility(View.INVISIBLE);
                currentShine2.setVisibility(View.INVISIBLE);
                currentShine3.setVisibility(View.INVISIBLE);
                currentShine4.setVisibility(View.INVISIBLE);
                currentShine5.setVisibility(View.VISIBLE);
                currentShine6.setVisibility(View.INVISIBLE);
                currentShine7.setVisibility(View.INVISIBLE);
                canGet1.setVisibility(View.INVISIBLE);
                canGet2.setVisibility(View.INVISIBLE);
                canGet3.setVisibility(View.INVISIBLE);
                canGet4.setVisibility(View.INVISIBLE);
                canGet5.setVisibility(View.VISIBLE);
                canGet6.setVisibility(View.VISIBLE);
                canGet7.setVisibility(View.VISIBLE);
                hasGet1.setVisibility(View.VISIBLE);
                hasGet2.setVisibility(View.VISIBLE);
                hasGet3.setVisibility(View.VISIBLE);
                hasGet4.setVisibility(View.VISIBLE);
                hasGet5.setVisibility(View.INVISIBLE);
                hasGet6.setVisibility(View.INVISIBLE);
                hasGet7.setVisibility(View.INVISIBLE);
                hasGetTxt1.setVisibility(View.VISIBLE);
                hasGetTxt2.setVisibility(View.VISIBLE);
                hasGetTxt3.setVisibility(View.VISIBLE);
                hasGetTxt4.setVisibility(View.VISIBLE);
                hasGetTxt5.setVisibility(View.INVISIBLE);
                hasGetTxt6.setVisibility(View.INVISIBLE);
                hasGetTxt7.setVisibility(View.INVISIBLE);
                break;
            // Slots 1 to 5 are marked; slot 6 is today's.
            case 5:
                currentShine1.setVisibility(View.INVISIBLE);
                currentShine2.setVisibility(View.INVISIBLE);
                currentShine3.setVisibility(View.INVISIBLE);
                currentShine4.setVisibility(View.INVISIBLE);
                currentShine5.setVisibility(View.INVISIBLE);
                currentShine6.setVisibility(View.VISIBLE);
                currentShine7.setVisibility(View.INVISIBLE);
                canGet1.setVisibility(View.INVISIBLE);
                canGet2.setVisibility(View.INVISIBLE);
                canGet3.setVisibility(View.INVISIBLE);
                canGet4.setVisibility(View.INVISIBLE);
                canGet5.setVisibility(View.INVISIBLE);
                canGet6.setVisibility(View.VISIBLE);
                canGet7.setVisibility(View.VISIBLE);
                hasGet1.setVisibility(View.VISIBLE);
                hasGet2.setVisibility(View.VISIBLE);
                hasGet3.setVisibility(View.VISIBLE);
                hasGet4.setVisibility(View.VISIBLE);
                hasGet5.setVisibility(View.VISIBLE);
                hasGet6.setVisibility(View.INVISIBLE);
                hasGet7.setVisibility(View.INVISIBLE);
                hasGetTxt1.setVisibility(View.VISIBLE);
                hasGetTxt2.setVisibility(View.VISIBLE);
                hasGetTxt3.setVisibility(View.VISIBLE);
                hasGetTxt4.setVisibility(View.VISIBLE);
                hasGetTxt5.setVisibility(View.VISIBLE);
                hasGetTxt6.setVisibility(View.INVISIBLE);
                hasGetTxt7.setVisibility(View.INVISIBLE);
                break;
            // Last slot: six slots are marked and canGet7 is the only claim button left.
            case 6:
                currentShine1.setVisibility(View.INVISIBLE);
                currentShine2.setVisibility(View.INVISIBLE);
                currentShine3.setVisibility(View.INVISIBLE);
                currentShine4.setVisibility(View.INVISIBLE);
                currentShine5.setVisibility(View.INVISIBLE);
                currentShine6.setVisibility(View.INVISIBLE);
                currentShine7.setVisibility(View.VISIBLE);
                canGet1.setVisibility(View.INVISIBLE);
                canGet2.setVisibility(View.INVISIBLE);
                canGet3.setVisibility(View.INVISIBLE);
                canGet4.setVisibility(View.INVISIBLE);
                canGet5.setVisibility(View.INVISIBLE);
                canGet6.setVisibility(View.INVISIBLE);
                canGet7.setVisibility(View.VISIBLE);
                hasGet1.setVisibility(View.VISIBLE);
                hasGet2.setVisibility(View.VISIBLE);
                hasGet3.setVisibility(View.VISIBLE);
                hasGet4.setVisibility(View.VISIBLE);
                hasGet5.setVisibility(View.VISIBLE);
                hasGet6.setVisibility(View.VISIBLE);
                hasGet7.setVisibility(View.INVISIBLE);
                hasGetTxt1.setVisibility(View.VISIBLE);
                hasGetTxt2.setVisibility(View.VISIBLE);
                hasGetTxt3.setVisibility(View.VISIBLE);
                hasGetTxt4.setVisibility(View.VISIBLE);
                hasGetTxt5.setVisibility(View.VISIBLE);
                hasGetTxt6.setVisibility(View.VISIBLE);
                hasGetTxt7.setVisibility(View.INVISIBLE);
                break;
        }
        // Main claim path; it grants the same rewards as the matching per-slot listener below.
        this.signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // paddle_hit plays on every tap, even after a claim; btn_click is added only on
                // the first accepted tap.
                JbxxlApplication.getInstance().playSound(R.raw.paddle_hit);
                if(!rewardClaimed){
                    JbxxlApplication.getInstance().playSound(R.raw.btn_click);
                    // Set before the reward is applied, so any tap that arrives before the
                    // dismissal takes effect fails the check above.
                    rewardClaimed = true;
                    // Reward table by index: 1000, 2000 plus items, 3000, 4000, 4000, 5000, then
                    // 5000 plus items with the cycle closed.
                    switch (currentDay){
                        case 0:
                            // The in-memory total is raised first and then saved, so storage
                            // matches it. For example, 500 gold on index 0 becomes 1500 and 1500
                            // is written under "user_gold".
                            GameState.userGold += 1000;
                            GameConfig.putInt("user_gold", GameState.userGold);
                            // Recorded only after the rewards are saved, and on every handled
                            // index.
                            SignInRecord.recordSignIn(activity);
                            ToastUtil.show(activity, "成功领取1000金币");
                            break;
                        case 1:
                            GameState.userGold += 2000;
                            GameConfig.putInt("user_gold", GameState.userGold);
                            // Item counts add 3 in memory and in storage together, like the gold,
                            // so a later store purchase does not write back a stale count. Only days
                            // 2 and 7 grant items. Day 7 also grants reduceScoreTimes.
                            GameConfig.putInt("bombTimes", GameState.bombTimes += 3);
                            GameConfig.putInt("pauseRivalTimes", GameState.pauseRivalTimes += 3);
                            SignInRecord.recordSignIn(activity);
                            ToastUtil.show(activity, "成功领取2000金币、炸弹x3、暂停x3");
                            break;
                        // Slot 3 grants gold only.
                        case 2:
                            GameState.userGold += 3000;
                            GameConfig.putInt("user_gold", GameState.userGold);
                            SignInRecord.recordSignIn(activity);
                            ToastUtil.show(activity, "成功领取3000金币");
                            break;
                        // Slot 4 grants gold only.
                        case 3:
                            GameState.userGold += 4000;
                            GameConfig.putInt("user_gold", GameState.userGold);
                            SignInRecord.recordSignIn(activity);
                            ToastUtil.show(activity, "成功领取4000金币");
                            break;
                        // Slot 5 repeats slot 4's 4000 rather than increasing.
                        case 4:
                            GameState.userGold += 4000;
                            GameConfig.putInt("user_gold", GameState.userGold);
                            SignInRecord.recordSignIn(activity);
                            ToastUtil.show(activity, "成功领取4000金币");
                            break;
                        // Slot 6 grants 5000 gold only.
                        case 5:
                            GameState.userGold += 5000;
                            GameConfig.putInt("user_gold", GameState.userGold);
                            SignInRecord.recordSignIn(activity);
                            ToastUtil.show(activity, "成功领取5000金币");
                            break;
                        // Slot 7 grants the same 5000 gold as slot 6, plus three of each of the
                        // three item counters.
                        case 6:
                            GameState.userGold += 5000;
                            GameConfig.putInt("user_gold", GameState.userGold);
                            GameConfig.putInt("bombTimes", GameState.bombTimes += 3);
                            GameConfig.putInt("pauseRivalTimes", GameState.pauseRivalTimes += 3);
                            GameConfig.putInt("reduceScoreTimes", GameState.reduceScoreTimes += 3);
                            SignInRecord.recordSignIn(activity);
                            // Called only on the last index, after recordSignIn; canGet7 keeps the
                            // same order.
                            SignInRecord.completeCycle(activity);
                            ToastUtil.show(activity, "成功领取5000金币、炸弹x3、暂停x3、减分x3");
                            break;
                    }
                    // Inside the guard, so only the first accepted tap closes the dialog; an index
                    // outside 0 to 6 still reaches this line.
                    dismiss();
                }
            }
        });
        // Same effect as case 0 of the main button; keep the amount and toast in step with it.
        this.canGet1.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Both checks must pass: the slot must be today's and nothing may be claimed yet
                // in this dialog.
                if(currentDay == 0){
                    if(!rewardClaimed){
                        JbxxlApplication.getInstance().playSound(R.raw.btn_click);
                        rewardClaimed = true;
                        GameState.userGold += 1000;
                        GameConfig.putInt("user_gold", GameState.userGold);
                        SignInRecord.recordSignIn(activity);
                        ToastUtil.show(activity, "成功领取1000金币");
                        dismiss();
                    }
                }
            }
        });
        // Same effect as case 1, including the bomb and pause items.
        this.canGet2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // On any other day index this button does nothing, even while it is visible as a
                // future slot.
                if(currentDay == 1) {
                    if(!rewardClaimed){
                        JbxxlApplication.getInstance().playSound(R.raw.btn_click);
                        rewardClaimed = true;
                        GameState.userGold += 2000;
                        GameConfig.putInt("user_gold", GameState.userGold);
                        GameConfig.putInt("bombTimes", GameState.bombTimes += 3);
                        GameConfig.putInt("pauseRivalTimes", GameState.pauseRivalTimes += 3);
                        SignInRecord.recordSignIn(activity);
                        ToastUtil.show(activity, "成功领取2000金币、炸弹x3、暂停x3");
                        dismiss();
                    }
                }
            }
        });
        // Same effect as case 2: 3000 gold only.
        this.canGet3.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if(currentDay == 2) {
                    if(!rewardClaimed){
                        JbxxlApplication.getInstance().playSound(R.raw.btn_click);
                        rewardClaimed = true;
                        GameState.userGold += 3000;
                        GameConfig.putInt("user_gold", GameState.userGold);
                        SignInRecord.recordSignIn(activity);
                        ToastUtil.show(activity, "成功领取3000金币");
                        dismiss();
                    }
                }
            }
        });
        // Same effect as case 3: 4000 gold only.
        this.canGet4.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if(currentDay == 3) {
                    if(!rewardClaimed){
                        JbxxlApplication.getInstance().playSound(R.raw.btn_click);
                        rewardClaimed = true;
                        GameState.userGold += 4000;
                        GameConfig.putInt("user_gold", GameState.userGold);
                        SignInRecord.recordSignIn(activity);
                        ToastUtil.show(activity, "成功领取4000金币");
                        dismiss();
                    }
                }
            }
        });
        // Same effect as case 4, which grants the same 4000 as slot 4.
        this.canGet5.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if(currentDay == 4) {
                    if(!rewardClaimed){
                        JbxxlApplication.getInstance().playSound(R.raw.btn_click);
                        rewardClaimed = true;
                        GameState.userGold += 4000;
                        GameConfig.putInt("user_gold", GameState.userGold);
                        SignInRecord.recordSignIn(activity);
                        ToastUtil.show(activity, "成功领取4000金币");
                        dismiss();
                    }
                }
            }
        });
        // Same effect as case 5: 5000 gold only.
        this.canGet6.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if(currentDay == 5) {
                    if(!rewardClaimed){
                        JbxxlApplication.getInstance().playSound(R.raw.btn_click);
                        rewardClaimed = true;
                        GameState.userGold += 5000;
                        GameConfig.putInt("user_gold", GameState.userGold);
                        SignInRecord.recordSignIn(activity);
                        ToastUtil.show(activity, "成功领取5000金币");
                        dismiss();
                    }
                }
            }
        });
        // Same effect as case 6, including the three item counters and the cycle close.
        this.canGet7.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if(currentDay == 6) {
                    if(!rewardClaimed){
                        JbxxlApplication.getInstance().playSound(R.raw.btn_click);
                        rewardClaimed = true;
                        GameState.userGold += 5000;
                        GameConfig.putInt("user_gold", GameState.userGold);
                        GameConfig.putInt("bombTimes", GameState.bombTimes += 3);
                        GameConfig.putInt("pauseRivalTimes", GameState.pauseRivalTimes += 3);
                        GameConfig.putInt("reduceScoreTimes", GameState.reduceScoreTimes += 3);
                        SignInRecord.recordSignIn(activity);
                        // Follows recordSignIn, the same order as in the main button's last case.
                        SignInRecord.completeCycle(activity);
                        ToastUtil.show(activity, "成功领取5000金币、炸弹x3、暂停x3、减分x3");
                        dismiss();
                    }
                }
            }
        });
    }
}
