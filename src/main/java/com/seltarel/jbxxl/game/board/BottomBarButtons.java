/*
 * Draws and handles a row of five item buttons along the bottom of the board. Each button has its
 * own bitmap, a count badge fed from a GameState counter and a fixed number label under it.
 * onTouch turns a down-then-up on a button into a call on the parent GameController's game
 * manager, limited to once per 3000 ms per button, and then clears the static inputEnabled flag.
 * onUpdate reads GameState.activeEffect (1 to 5 for buttons 0 to 4) and runs a two-pulse shrink of
 * that button's scale. onDraw applies that scale to the button and to an effect bitmap drawn over
 * the bar, and refills the buttonRects that onTouch hit-tests.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.view.SpriteSheetHelper;
import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.game.GameController;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.xxxbsmod.R;

/**
 * inputEnabled is static, so every instance and any outside code share it. This class only ever
 * sets it to false, after an accepted use; while it is false, touches inside the bar are consumed
 * without acting on any button.
 */
public final class BottomBarButtons extends BaseScene {
    /** 输入开关 */
    public static boolean inputEnabled = true;

    /** 各按钮上次点击时间 */
    private long lastClickTime0 = 0, lastClickTime1 = 0, lastClickTime2 = 0, lastClickTime3 = 0, lastClickTime4 = 0;

    /**
     * Each is rebuilt in onDraw only while its effect is shown and is read nowhere else, so it
     * holds the size last drawn for that effect.
     */
    private Rect effectRect1, effectRect2, effectRect3, effectRect4, effectRect5;

    /** 按下状态 */
    private boolean pressed0, pressed1, pressed2, pressed3, pressed4;

    /** 动画用临时变量 */
    private float animTime = 0; // 时间系数
    /**
     * At a scale of 1 a button is its full 75-unit square. The pulse in onUpdate takes it down to
     * 0.7, a 52.5-unit square. onDraw also multiplies the matching effect bitmap's width and
     * height by it, and any touch on a button puts all five back to 1.
     */
    private float scale0 = 1, scale1 = 1, scale2 = 1, scale3 = 1, scale4 = 1; // 各按钮的缩放系数(1.0为原始100%)
    /**
     * A flag is set when a pulse starts so that the shared animTime is zeroed only once per pulse.
     * Clearing it restarts the next matching pulse from 0; this happens on a touch, on a switch to
     * another effect, or when the pulse ends.
     */
    private boolean animating0 = false, animating1 = false, animating2 = false, animating3 = false, animating4 = false; // 正在动画

    /** 按钮屏幕区域 */
    private Rect[] buttonRects = new Rect[5];

    /** 按下时的矩形 */
    private Rect[] pressedRects = new Rect[5];

    /** 道具计数矩形 */
    private Rect[] countRects;

    /**
     * Only the rectangles that never change are built here. buttonRects depend on the current
     * scales, so they stay null until the first onDraw.
     */
    public BottomBarButtons(ImageBank bank) {
        // 802 - 101 evaluates to 701, one unit above the count badges that start at y 702.
        super(bank, 0, 802 - 101, 480, 95);

        // 5个按钮按下时的位置：x从15开始，间隔93
        for (int i = 0; i < 5; i++) {
            // Each pressed rect is its button's 75-unit square inset by 3.75 on every side, giving
            // a 67.5 square (90%) with the same centre. For i = 0 that is 18.75..86.25 by
            // 726.75..794.25, centred on (52.5, 760.5). A pressed button is drawn here whatever
            // its pulse scale.
            pressedRects[i] = toScreenRect(i * 93 + 15 + 3.75, 726.75, i * 93 + 15 + 71.25, 794.25);
        }
        // 道具计数区域矩形
        countRects = new Rect[5];
        for (int i = 0; i < 5; i++) {
            // For i = 0, startX is 46, so the badge spans 46..108 by 702..736 and overlaps the
            // right part of button 0 (15..90). Its centre at x 77 is what the digit offsets in
            // onDraw are built around; each later badge shifts by 93.
            double startX = 15 + i * 93 + 31; // 15为起始，93为每格间隔
            countRects[i] = toScreenRect(startX, 702, startX + 62, 702 + 34);
        }
    }

    /** 播放按钮音效 */
    private static void playHitSound() {
        // Only an ACTION_DOWN on a button plays this sound, and only after the inputEnabled and
        // state checks pass. It plays even if the following release is later dropped by the 3000
        // ms limit.
        JbxxlApplication.getInstance().playSound(R.raw.paddle_hit);
    }

    /**
     * Only ACTION_DOWN and ACTION_UP change a button's own pressed flag. Any other action inside a
     * button, such as a move, still clears the other four flags, stops every pulse and resets
     * activeEffect. So a finger that goes down on button 0 and slides onto button 1 clears
     * pressed0 without setting pressed1, and lifting it there does nothing. The five button blocks
     * differ only in index, time field and game-manager call, so a change to one must be repeated
     * in all five.
     */
    @Override
    public final boolean onTouch(MotionEvent event) {
        // buttonRects is filled only in onDraw, so hit tests here depend on at least one draw
        // having run first. Hits are tested against the rects as last drawn, which may be shrunk
        // by a running pulse.
        // A touch outside the bar drops every pressed flag and is reported as not handled. This
        // also cancels a press whose finger slides off the bar.
        if (!getBounds().contains((int) event.getX(), (int) event.getY())) {
            pressed0 = false;
            pressed1 = false;
            pressed2 = false;
            pressed3 = false;
            pressed4 = false;
            return false;
        }

        // Inside the bar, touches are consumed (true) but ignored while inputEnabled is false or
        // GameState.state is not 1. In that case no flag, sound, scale or activeEffect changes.
        if (!inputEnabled || GameState.state != 1) {
            return true;
        }

        // 按钮0
        if (buttonRects[0].contains((int) event.getX(), (int) event.getY())) {
            // 清除其他按钮按下状态
            pressed1 = false;
            pressed2 = false;
            pressed3 = false;
            pressed4 = false;
            animating0 = false;
            animating1 = false;
            animating2 = false;
            animating3 = false;
            animating4 = false;
            scale0 = 1;
            scale1 = 1;
            scale2 = 1;
            scale3 = 1;
            scale4 = 1;
            // activeEffect is cleared before the use call further down. This hides the current
            // effect and stops onUpdate's pulse, while any value the game manager sets during this
            // same event is kept.
            GameState.activeEffect = -1;
            // ACTION_DOWN only arms the button and plays the sound; the item is used on ACTION_UP.
            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                pressed0 = true;
                playHitSound();
            } else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                // A release counts only if the down landed on this same button and no later event
                // cleared its flag.
                if (!pressed0)
                    return true;
                long now = System.currentTimeMillis();
                // Each button has its own limit. lastClickTime0 starts at 0, so the first release
                // always passes. After a use accepted at 10000 ms, a release at 12500 gives 2500 <
                // 3000 and is dropped, while one at 13000 is accepted.
                if (now - lastClickTime0 < 3000)
                    return true;
                lastClickTime0 = now;
                // Because the flag is static and checked above for every button, one accepted use
                // blocks all five until other code sets it back to true.
                inputEnabled = false;
                ((GameController) getParent()).getGameManager().useRivalPauseProp();
                // Clearing the flag after the call makes onDraw return this button to its scaled
                // rect on the next frame.
                pressed0 = false;
            }
            return true;
        }

        // 按钮1
        if (buttonRects[1].contains((int) event.getX(), (int) event.getY())) {
            // 清除其他按钮按下状态
            pressed0 = false;
            pressed2 = false;
            pressed3 = false;
            pressed4 = false;
            animating0 = false;
            animating1 = false;
            animating2 = false;
            animating3 = false;
            animating4 = false;
            scale0 = 1;
            scale1 = 1;
            scale2 = 1;
            scale3 = 1;
            scale4 = 1;
            // Same flow as button 0. An accepted release here calls useClearProp, and the badge
            // over this button shows GameState.clearOneItemTimes.
            GameState.activeEffect = -1;
            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                pressed1 = true;
                playHitSound();
            } else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                if (!pressed1)
                    return true;
                long now = System.currentTimeMillis();
                // Uses lastClickTime1, so button 0's recent use does not hold this button back.
                if (now - lastClickTime1 < 3000)
                    return true;
                lastClickTime1 = now;
                inputEnabled = false;
                ((GameController) getParent()).getGameManager().useClearProp();
                pressed1 = false;
            }
            return true;
        }

        // 按钮2
        if (buttonRects[2].contains((int) event.getX(), (int) event.getY())) {
            // 清除其他按钮按下状态
            pressed0 = false;
            pressed1 = false;
            pressed3 = false;
            pressed4 = false;
            animating0 = false;
            animating1 = false;
            animating2 = false;
            animating3 = false;
            animating4 = false;
            scale0 = 1;
            scale1 = 1;
            scale2 = 1;
            scale3 = 1;
            scale4 = 1;
            // Same flow for button 2. It calls useBombProp, and its badge shows
            // GameState.bombTimes.
            GameState.activeEffect = -1;
            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                pressed2 = true;
                playHitSound();
            } else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                if (!pressed2)
                    return true;
                long now = System.currentTimeMillis();
                if (now - lastClickTime2 < 3000)
                    return true;
                lastClickTime2 = now;
                inputEnabled = false;
                ((GameController) getParent()).getGameManager().useBombProp();
                pressed2 = false;
            }
            return true;
        }

        // 按钮3
        if (buttonRects[3].contains((int) event.getX(), (int) event.getY())) {
            // 清除其他按钮按下状态
            pressed0 = false;
            pressed1 = false;
            pressed2 = false;
            pressed4 = false;
            animating0 = false;
            animating1 = false;
            animating2 = false;
            animating3 = false;
            animating4 = false;
            scale0 = 1;
            scale1 = 1;
            scale2 = 1;
            scale3 = 1;
            scale4 = 1;
            // Same flow for button 3. It calls useScoreReduceProp, and its badge shows
            // GameState.reduceScoreTimes.
            GameState.activeEffect = -1;
            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                pressed3 = true;
                playHitSound();
            } else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                if (!pressed3)
                    return true;
                long now = System.currentTimeMillis();
                if (now - lastClickTime3 < 3000)
                    return true;
                lastClickTime3 = now;
                inputEnabled = false;
                ((GameController) getParent()).getGameManager().useScoreReduceProp();
                pressed3 = false;
            }
            return true;
        }

        // 按钮4
        if (buttonRects[4].contains((int) event.getX(), (int) event.getY())) {
            // 清除其他按钮按下状态
            pressed0 = false;
            pressed1 = false;
            pressed2 = false;
            pressed3 = false;
            animating0 = false;
            animating1 = false;
            animating2 = false;
            animating3 = false;
            animating4 = false;
            scale0 = 1;
            scale1 = 1;
            scale2 = 1;
            scale3 = 1;
            scale4 = 1;
            // Same flow for button 4. It calls useSuperIceProp, and its badge shows
            // GameState.clearIceTimes.
            GameState.activeEffect = -1;
            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                pressed4 = true;
                playHitSound();
            } else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                if (!pressed4)
                    return true;
                long now = System.currentTimeMillis();
                if (now - lastClickTime4 < 3000)
                    return true;
                lastClickTime4 = now;
                inputEnabled = false;
                ((GameController) getParent()).getGameManager().useSuperIceProp();
                pressed4 = false;
            }
            return true;
        }

        // 不在任何按钮范围内，清除所有按下状态
        pressed0 = false;
        pressed1 = false;
        pressed2 = false;
        pressed3 = false;
        pressed4 = false;
        return true;
    }

    /**
     * activeEffect values 1 to 5 select buttons 0 to 4, and any other value leaves every scale as
     * it is. The chosen branch forces the other four scales to 1 and their flags off, so after
     * each call at most one button is shrunk.
     */
    @Override
    protected final void onUpdate(float delta) {
        // 按钮0
        if (GameState.activeEffect == 1) {
            // animTime is shared by all five pulses, so it is zeroed only when this pulse is not
            // already running. If activeEffect switches away and back, the cleared flag makes the
            // pulse restart from 0.
            if (!animating0) {
                animating0 = true;
                animTime = 0;
            }
            scale1 = 1;
            scale2 = 1;
            scale3 = 1;
            scale4 = 1;
            animating1 = false;
            animating2 = false;
            animating3 = false;
            animating4 = false;

            // delta / 0.05 is a double, and the compound += narrows it back to float. Each 30-unit
            // leg lasts 30 * 0.05 = 1.5 of delta's units, which is 1.5 s if delta is in seconds.
            animTime += delta / 0.05; // 转换为帧计数（20fps）

            // 每30帧在1.0与0.7之间缩放一次，共缩小、恢复两轮
            if (animTime < 30) {
                // Worked values: at animTime 15 the scale is 1 - 15 * 0.3 / 30 = 0.85. At 30 the
                // next branch starts from 0.7, and at 45 it gives 0.7 + 15 * 0.01 = 0.85 on the
                // way back up.
                scale0 = 1.0f - (animTime * 0.3f / 30);
            } else if (animTime < 60) {
                scale0 = 1.0f - 0.3f + ((animTime - 30) * 0.3f / 30);
            } else if (animTime < 90) {
                scale0 = 1.0f - ((animTime - 60) * 0.3f / 30);
            } else {
                // The last leg rises from 0.7 without an upper bound in the formula, so it is
                // clamped once it reaches 1. With float rounding that happens at animTime 120 or
                // on the first update after it. The full pulse is four legs of 30.
                scale0 = 1.0f - 0.3f + ((animTime - 90) * 0.3f / 30);
                if (scale0 >= 1.0f) {
                    scale0 = 1;
                    animating0 = false;
                    // Resetting activeEffect ends the pulse; no branch runs again until something
                    // sets a value from 1 to 5.
                    GameState.activeEffect = -1;
                }
            }
        }
        // 按钮1
        else if (GameState.activeEffect == 2) {
            // Same four-leg pulse as button 0, driving scale1.
            if (!animating1) {
                animating1 = true;
                animTime = 0;
            }
            scale0 = 1;
            scale2 = 1;
            scale3 = 1;
            scale4 = 1;
            animating0 = false;
            animating2 = false;
            animating3 = false;
            animating4 = false;

            animTime += delta / 0.05; // 转换为帧计数（20fps）

            if (animTime < 30) {
                scale1 = 1.0f - (animTime * 0.3f / 30);
            } else if (animTime < 60) {
                scale1 = 1.0f - 0.3f + ((animTime - 30) * 0.3f / 30);
            } else if (animTime < 90) {
                scale1 = 1.0f - ((animTime - 60) * 0.3f / 30);
            } else {
                scale1 = 1.0f - 0.3f + ((animTime - 90) * 0.3f / 30);
                if (scale1 >= 1.0f) {
                    scale1 = 1;
                    animating1 = false;
                    GameState.activeEffect = -1;
                }
            }
        }
        // 按钮2
        else if (GameState.activeEffect == 3) {
            // Same four-leg pulse, driving scale2.
            if (!animating2) {
                animating2 = true;
                animTime = 0;
            }
            scale0 = 1;
            scale1 = 1;
            scale3 = 1;
            scale4 = 1;
            animating0 = false;
            animating1 = false;
            animating3 = false;
            animating4 = false;

            animTime += delta / 0.05; // 转换为帧计数（20fps）

            if (animTime < 30) {
                scale2 = 1.0f - (animTime * 0.3f / 30);
            } else if (animTime < 60) {
                scale2 = 1.0f - 0.3f + ((animTime - 30) * 0.3f / 30);
            } else if (animTime < 90) {
                scale2 = 1.0f - ((animTime - 60) * 0.3f / 30);
            } else {
                scale2 = 1.0f - 0.3f + ((animTime - 90) * 0.3f / 30);
                if (scale2 >= 1.0f) {
                    scale2 = 1;
                    animating2 = false;
                    GameState.activeEffect = -1;
                }
            }
        }
        // 按钮3
        else if (GameState.activeEffect == 4) {
            // Same four-leg pulse, driving scale3.
            if (!animating3) {
                animating3 = true;
                animTime = 0;
            }
            scale0 = 1;
            scale1 = 1;
            scale2 = 1;
            scale4 = 1;
            animating0 = false;
            animating1 = false;
            animating2 = false;
            animating4 = false;

            animTime += delta / 0.05; // 转换为帧计数（20fps）

            if (animTime < 30) {
                scale3 = 1.0f - (animTime * 0.3f / 30);
            } else if (animTime < 60) {
                scale3 = 1.0f - 0.3f + ((animTime - 30) * 0.3f / 30);
            } else if (animTime < 90) {
                scale3 = 1.0f - ((animTime - 60) * 0.3f / 30);
            } else {
                scale3 = 1.0f - 0.3f + ((animTime - 90) * 0.3f / 30);
                if (scale3 >= 1.0f) {
                    scale3 = 1;
                    animating3 = false;
                    GameState.activeEffect = -1;
                }
            }
        }
        // 按钮4
        else if (GameState.activeEffect == 5) {
            // Same four-leg pulse, driving scale4.
            if (!animating4) {
                animating4 = true;
                animTime = 0;
            }
            animating0 = false;
            animating1 = false;
            animating2 = false;
            animating3 = false;
            scale0 = 1;
            scale1 = 1;
            scale2 = 1;
            scale3 = 1;

            animTime += delta / 0.05; // 转换为帧计数（20fps）

            if (animTime < 30) {
                scale4 = 1.0f - (animTime * 0.3f / 30);
            } else if (animTime < 60) {
                scale4 = 1.0f - 0.3f + ((animTime - 30) * 0.3f / 30);
            } else if (animTime < 90) {
                scale4 = 1.0f - ((animTime - 60) * 0.3f / 30);
            } else {
                scale4 = 1.0f - 0.3f + ((animTime - 90) * 0.3f / 30);
                if (scale4 >= 1.0f) {
                    scale4 = 1;
                    animating4 = false;
                    GameState.activeEffect = -1;
                }
            }
        }
    }

    /**
     * Drawing order matters: buttons first, then count badges and their digits, then the fixed
     * labels, and last the active effect, which covers whatever lies under it. This method also
     * stores the hit areas that onTouch tests.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        // 更新按钮区域（缩放时中心保持不变）
        // 原始位置：button0(15~90, 723~798), button1(108~183, 723~798), button2(201~276,
        // 723~798), button3(294~369, 723~798), button4(387~462, 723~798)
        buttonRects[0] = toScreenRect(15 - (scale0-1)/2.0f*75, 723 - (scale0-1)/2.0f*75, 15 + (scale0+1)/2.0f*75, 723 + (scale0+1)/2.0f*75);
        // For a scale s, the edges are x - (s-1)/2 * 75 and x + (s+1)/2 * 75, which keeps the
        // centre at x + 37.5. For button 1 at s = 0.7 this gives 108 + 11.25 = 119.25 to 108 +
        // 63.75 = 171.75, a 52.5 square centred on 145.5.
        buttonRects[1] = toScreenRect(108 - (scale1-1)/2.0f*75, 723 - (scale1-1)/2.0f*75, 108 + (scale1+1)/2.0f*75, 723 + (scale1+1)/2.0f*75);
        buttonRects[2] = toScreenRect(201 - (scale2-1)/2.0f*75, 723 - (scale2-1)/2.0f*75, 201 + (scale2+1)/2.0f*75, 723 + (scale2+1)/2.0f*75);
        buttonRects[3] = toScreenRect(294 - (scale3-1)/2.0f*75, 723 - (scale3-1)/2.0f*75, 294 + (scale3+1)/2.0f*75, 723 + (scale3+1)/2.0f*75);
        buttonRects[4] = toScreenRect(387 - (scale4-1)/2.0f*75, 723 - (scale4-1)/2.0f*75, 387 + (scale4+1)/2.0f*75, 723 + (scale4+1)/2.0f*75);

        // 绘制按钮背景
        if (pressed0) {
            // A pressed button ignores its scale and uses the fixed 90% rect built in the
            // constructor.
            canvas.drawBitmap(imageBank.getBitmap(200256), null, pressedRects[0], null);
        } else {
            canvas.drawBitmap(imageBank.getBitmap(200256), null, buttonRects[0], null);
        }
        if (pressed1) {
            // The button bitmap ids do not follow button order (button 1 uses 200259, button 3
            // uses 200257), so keep each id paired with its index when editing.
            canvas.drawBitmap(imageBank.getBitmap(200259), null, pressedRects[1], null);
        } else {
            canvas.drawBitmap(imageBank.getBitmap(200259), null, buttonRects[1], null);
        }
        if (pressed2) {
            canvas.drawBitmap(imageBank.getBitmap(200258), null, pressedRects[2], null);
        } else {
            canvas.drawBitmap(imageBank.getBitmap(200258), null, buttonRects[2], null);
        }
        if (pressed3) {
            canvas.drawBitmap(imageBank.getBitmap(200257), null, pressedRects[3], null);
        } else {
            canvas.drawBitmap(imageBank.getBitmap(200257), null, buttonRects[3], null);
        }
        if (pressed4) {
            canvas.drawBitmap(imageBank.getBitmap(200260), null, pressedRects[4], null);
        } else {
            canvas.drawBitmap(imageBank.getBitmap(200260), null, buttonRects[4], null);
        }

        // 道具1：只有当数量>0时才显示数量
        if (GameState.pauseRivalTimes > 0) {
            // Bitmap 10174 is stretched into the badge. The count is then split into decimal
            // digits, and each digit is used as the frame index into the ten-frame sheet 10177.
            canvas.drawBitmap(imageBank.getBitmap(10174), null, countRects[0], null);
            // The > 0 guard also keeps a minus sign out of the digit loop, where
            // Integer.valueOf("-") would throw NumberFormatException.
            String countStr0 = String.valueOf(GameState.pauseRivalTimes);
            int[] nums0 = new int[countStr0.length()];
            for (int j = 0; j < countStr0.length(); j++) {
                nums0[j] = Integer.valueOf(countStr0.substring(j, j + 1));
            }
            // A single digit is drawn at 68..86, centred on the badge's middle at 77. Two or more
            // digits start half a digit (9 units) further left at 59, so two digits span 59..95,
            // also centred on 77, and a third digit runs past the badge's right edge at 108.
            if (nums0.length == 1) {
                for (int j = 0; j < nums0.length; j++) {
                    android.graphics.Rect frameRect0 = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(10177), 10, nums0[j]);
                    android.graphics.Rect drawRect0 = new android.graphics.Rect(
                            ScreenMetrics.getOffsetX() + (int) ((68 + j * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (708 * ScreenMetrics.getScaleY()),
                            ScreenMetrics.getOffsetX() + (int) ((68 + (j + 1) * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (730 * ScreenMetrics.getScaleY()));
                    canvas.drawBitmap(imageBank.getBitmap(10177), frameRect0, drawRect0, null);
                }
            } else {
                for (int j = 0; j < nums0.length; j++) {
                    android.graphics.Rect frameRect0 = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(10177), 10, nums0[j]);
                    android.graphics.Rect drawRect0 = new android.graphics.Rect(
                            ScreenMetrics.getOffsetX() + (int) ((59 + j * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (708 * ScreenMetrics.getScaleY()),
                            ScreenMetrics.getOffsetX() + (int) ((59 + (j + 1) * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (730 * ScreenMetrics.getScaleY()));
                    canvas.drawBitmap(imageBank.getBitmap(10177), frameRect0, drawRect0, null);
                }
            }
        }

        // 道具2：只有当数量>0时才显示数量
        if (GameState.clearOneItemTimes > 0) {
            // Same badge layout shifted by 93: badge 139..201 with its centre at 170, one digit at
            // 161, several from 152.
            canvas.drawBitmap(imageBank.getBitmap(10174), null, countRects[1], null);
            String countStr1 = String.valueOf(GameState.clearOneItemTimes);
            int[] nums1 = new int[countStr1.length()];
            for (int j = 0; j < countStr1.length(); j++) {
                nums1[j] = Integer.valueOf(countStr1.substring(j, j + 1));
            }
            if (nums1.length == 1) {
                for (int j = 0; j < nums1.length; j++) {
                    android.graphics.Rect frameRect1 = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(10177), 10, nums1[j]);
                    android.graphics.Rect drawRect1 = new android.graphics.Rect(
                            ScreenMetrics.getOffsetX() + (int) ((161 + j * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (708 * ScreenMetrics.getScaleY()),
                            ScreenMetrics.getOffsetX() + (int) ((161 + (j + 1) * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (730 * ScreenMetrics.getScaleY()));
                    canvas.drawBitmap(imageBank.getBitmap(10177), frameRect1, drawRect1, null);
                }
            } else {
                for (int j = 0; j < nums1.length; j++) {
                    android.graphics.Rect frameRect1 = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(10177), 10, nums1[j]);
                    android.graphics.Rect drawRect1 = new android.graphics.Rect(
                            ScreenMetrics.getOffsetX() + (int) ((152 + j * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (708 * ScreenMetrics.getScaleY()),
                            ScreenMetrics.getOffsetX() + (int) ((152 + (j + 1) * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (730 * ScreenMetrics.getScaleY()));
                    canvas.drawBitmap(imageBank.getBitmap(10177), frameRect1, drawRect1, null);
                }
            }
        }

        // 道具3：只有当数量>0时才显示数量
        if (GameState.bombTimes > 0) {
            // Badge 232..294 with its centre at 263, so one digit starts at 254 and several start
            // at 245.
            canvas.drawBitmap(imageBank.getBitmap(10174), null, countRects[2], null);
            String countStr2 = String.valueOf(GameState.bombTimes);
            int[] nums2 = new int[countStr2.length()];
            for (int j = 0; j < countStr2.length(); j++) {
                nums2[j] = Integer.valueOf(countStr2.substring(j, j + 1));
            }
            if (nums2.length == 1) {
                for (int j = 0; j < nums2.length; j++) {
                    android.graphics.Rect frameRect2 = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(10177), 10, nums2[j]);
                    android.graphics.Rect drawRect2 = new android.graphics.Rect(
                            ScreenMetrics.getOffsetX() + (int) ((254 + j * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (708 * ScreenMetrics.getScaleY()),
                            ScreenMetrics.getOffsetX() + (int) ((254 + (j + 1) * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (730 * ScreenMetrics.getScaleY()));
                    canvas.drawBitmap(imageBank.getBitmap(10177), frameRect2, drawRect2, null);
                }
            } else {
                for (int j = 0; j < nums2.length; j++) {
                    android.graphics.Rect frameRect2 = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(10177), 10, nums2[j]);
                    android.graphics.Rect drawRect2 = new android.graphics.Rect(
                            ScreenMetrics.getOffsetX() + (int) ((245 + j * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (708 * ScreenMetrics.getScaleY()),
                            ScreenMetrics.getOffsetX() + (int) ((245 + (j + 1) * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (730 * ScreenMetrics.getScaleY()));
                    canvas.drawBitmap(imageBank.getBitmap(10177), frameRect2, drawRect2, null);
                }
            }
        }

        // 道具4：只有当数量>0时才显示数量
        if (GameState.reduceScoreTimes > 0) {
            // Badge 325..387 with its centre at 356, so one digit starts at 347 and several start
            // at 338.
            canvas.drawBitmap(imageBank.getBitmap(10174), null, countRects[3], null);
            String countStr3 = String.valueOf(GameState.reduceScoreTimes);
            int[] nums3 = new int[countStr3.length()];
            for (int j = 0; j < countStr3.length(); j++) {
                nums3[j] = Integer.valueOf(countStr3.substring(j, j + 1));
            }
            if (nums3.length == 1) {
                for (int j = 0; j < nums3.length; j++) {
                    android.graphics.Rect frameRect3 = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(10177), 10, nums3[j]);
                    android.graphics.Rect drawRect3 = new android.graphics.Rect(
                            ScreenMetrics.getOffsetX() + (int) ((347 + j * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (708 * ScreenMetrics.getScaleY()),
                            ScreenMetrics.getOffsetX() + (int) ((347 + (j + 1) * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (730 * ScreenMetrics.getScaleY()));
                    canvas.drawBitmap(imageBank.getBitmap(10177), frameRect3, drawRect3, null);
                }
            } else {
                for (int j = 0; j < nums3.length; j++) {
                    android.graphics.Rect frameRect3 = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(10177), 10, nums3[j]);
                    android.graphics.Rect drawRect3 = new android.graphics.Rect(
                            ScreenMetrics.getOffsetX() + (int) ((338 + j * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (708 * ScreenMetrics.getScaleY()),
                            ScreenMetrics.getOffsetX() + (int) ((338 + (j + 1) * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (730 * ScreenMetrics.getScaleY()));
                    canvas.drawBitmap(imageBank.getBitmap(10177), frameRect3, drawRect3, null);
                }
            }
        }

        // 道具5：只有当数量>0时才显示数量
        if (GameState.clearIceTimes > 0) {
            // Badge 418..480 with its centre at 449, ending at the bar's right edge, so one digit
            // starts at 440 and several start at 431.
            canvas.drawBitmap(imageBank.getBitmap(10174), null, countRects[4], null);
            String countStr4 = String.valueOf(GameState.clearIceTimes);
            int[] nums4 = new int[countStr4.length()];
            for (int j = 0; j < countStr4.length(); j++) {
                nums4[j] = Integer.valueOf(countStr4.substring(j, j + 1));
            }
            if (nums4.length == 1) {
                for (int j = 0; j < nums4.length; j++) {
                    android.graphics.Rect frameRect4 = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(10177), 10, nums4[j]);
                    android.graphics.Rect drawRect4 = new android.graphics.Rect(
                            ScreenMetrics.getOffsetX() + (int) ((440 + j * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (708 * ScreenMetrics.getScaleY()),
                            ScreenMetrics.getOffsetX() + (int) ((440 + (j + 1) * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (730 * ScreenMetrics.getScaleY()));
                    canvas.drawBitmap(imageBank.getBitmap(10177), frameRect4, drawRect4, null);
                }
            } else {
                for (int j = 0; j < nums4.length; j++) {
                    android.graphics.Rect frameRect4 = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(10177), 10, nums4[j]);
                    android.graphics.Rect drawRect4 = new android.graphics.Rect(
                            ScreenMetrics.getOffsetX() + (int) ((431 + j * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (708 * ScreenMetrics.getScaleY()),
                            ScreenMetrics.getOffsetX() + (int) ((431 + (j + 1) * 18) * ScreenMetrics.getScaleX()),
                            ScreenMetrics.getOffsetY() + (int) (730 * ScreenMetrics.getScaleY()));
                    canvas.drawBitmap(imageBank.getBitmap(10177), frameRect4, drawRect4, null);
                }
            }
        }

        // 绘制固定数字"3000"(x20,y767) - 总是显示
        String num1 = "3000";
        // The label is a constant string but goes through the same digit split as the counts, so
        // each character becomes a frame index into sheet 200277.
        int[] nums5 = new int[num1.length()];
        for (int j = 0; j < num1.length(); j++) {
            nums5[j] = Integer.valueOf(num1.substring(j, j + 1));
        }
        for (int j = 0; j < nums5.length; j++) {
            android.graphics.Rect frameRect5 = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(200277), 10, nums5[j]);
            android.graphics.Rect drawRect5 = new android.graphics.Rect(
                    ScreenMetrics.getOffsetX() + (int) (((20 + j * 21) - j * 6) * ScreenMetrics.getScaleX()),
                    ScreenMetrics.getOffsetY() + (int) (767 * ScreenMetrics.getScaleY()),
                    ScreenMetrics.getOffsetX() + (int) (((20 + (j + 1) * 21) - j * 6) * ScreenMetrics.getScaleX()),
                    ScreenMetrics.getOffsetY() + (int) (793 * ScreenMetrics.getScaleY()));
            canvas.drawBitmap(imageBank.getBitmap(200277), frameRect5, drawRect5, null);
        }

        // 绘制固定数字"3000"(x113,y767) - 总是显示
        String num2 = "3000";
        int[] nums6 = new int[num2.length()];
        for (int j = 0; j < num2.length(); j++) {
            nums6[j] = Integer.valueOf(num2.substring(j, j + 1));
        }
        for (int j = 0; j < nums6.length; j++) {
            android.graphics.Rect frameRect6 = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(200277), 10, nums6[j]);
            android.graphics.Rect drawRect6 = new android.graphics.Rect(
                    ScreenMetrics.getOffsetX() + (int) (((113 + j * 21) - j * 6) * ScreenMetrics.getScaleX()),
                    ScreenMetrics.getOffsetY() + (int) (767 * ScreenMetrics.getScaleY()),
                    ScreenMetrics.getOffsetX() + (int) (((113 + (j + 1) * 21) - j * 6) * ScreenMetrics.getScaleX()),
                    ScreenMetrics.getOffsetY() + (int) (793 * ScreenMetrics.getScaleY()));
            canvas.drawBitmap(imageBank.getBitmap(200277), frameRect6, drawRect6, null);
        }

        // 绘制固定数字"600"(x216.5,y767) - 总是显示
        String num3 = "600";
        int[] nums7 = new int[num3.length()];
        for (int j = 0; j < num3.length(); j++) {
            nums7[j] = Integer.valueOf(num3.substring(j, j + 1));
        }
        for (int j = 0; j < nums7.length; j++) {
            android.graphics.Rect frameRect7 = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(200277), 10, nums7[j]);
            android.graphics.Rect drawRect7 = new android.graphics.Rect(
                    ScreenMetrics.getOffsetX() + (int) (((216.5 + j * 21) - j * 6) * ScreenMetrics.getScaleX()),
                    ScreenMetrics.getOffsetY() + (int) (767 * ScreenMetrics.getScaleY()),
                    ScreenMetrics.getOffsetX() + (int) (((216.5 + (j + 1) * 21) - j * 6) * ScreenMetrics.getScaleX()),
                    ScreenMetrics.getOffsetY() + (int) (793 * ScreenMetrics.getScaleY()));
            canvas.drawBitmap(imageBank.getBitmap(200277), frameRect7, drawRect7, null);
        }

        // 绘制固定数字"4000"(x299,y767) - 总是显示
        String num4 = "4000";
        int[] nums8 = new int[num4.length()];
        for (int j = 0; j < num4.length(); j++) {
            nums8[j] = Integer.valueOf(num4.substring(j, j + 1));
        }
        for (int j = 0; j < nums8.length; j++) {
            android.graphics.Rect frameRect8 = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(200277), 10, nums8[j]);
            android.graphics.Rect drawRect8 = new android.graphics.Rect(
                    ScreenMetrics.getOffsetX() + (int) (((299 + j * 21) - j * 6) * ScreenMetrics.getScaleX()),
                    ScreenMetrics.getOffsetY() + (int) (767 * ScreenMetrics.getScaleY()),
                    ScreenMetrics.getOffsetX() + (int) (((299 + (j + 1) * 21) - j * 6) * ScreenMetrics.getScaleX()),
                    ScreenMetrics.getOffsetY() + (int) (793 * ScreenMetrics.getScaleY()));
            canvas.drawBitmap(imageBank.getBitmap(200277), frameRect8, drawRect8, null);
        }

        // 绘制固定数字"1500"(x392,y767) - 总是显示
        String num5 = "1500";
        int[] nums9 = new int[num5.length()];
        for (int j = 0; j < num5.length(); j++) {
            nums9[j] = Integer.valueOf(num5.substring(j, j + 1));
        }
        for (int j = 0; j < nums9.length; j++) {
            android.graphics.Rect frameRect9 = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(200277), 10, nums9[j]);
            android.graphics.Rect drawRect9 = new android.graphics.Rect(
                    ScreenMetrics.getOffsetX() + (int) (((392 + j * 21) - j * 6) * ScreenMetrics.getScaleX()),
                    ScreenMetrics.getOffsetY() + (int) (767 * ScreenMetrics.getScaleY()),
                    ScreenMetrics.getOffsetX() + (int) (((392 + (j + 1) * 21) - j * 6) * ScreenMetrics.getScaleX()),
                    ScreenMetrics.getOffsetY() + (int) (793 * ScreenMetrics.getScaleY()));
            canvas.drawBitmap(imageBank.getBitmap(200277), frameRect9, drawRect9, null);
        }

        // 绘制当前按钮对应的特效，大小随该按钮的缩放系数变化
        if (GameState.activeEffect == 1) {
            // The rect keeps its bottom-left corner at (29, 766) and scales both sides by scale0.
            // At 1 it is 184 x 99 (29..213 by 667..766). At 0.7 the top drops to 667 + 0.3 * 99 =
            // 696.7 and the right edge moves to 29 + 0.7 * 184 = 157.8.
            effectRect1 = toScreenRect(29, 667 - (scale0 - 1.0f) * 99, 29 + scale0 * 184, 766);
            canvas.drawBitmap(imageBank.getBitmap(200285), null, effectRect1, null);
        }
        else if (GameState.activeEffect == 2) {
            // Anchored at the bottom-left (122, 766), 201 x 72 at scale 1. At 0.7 it spans
            // 122..262.7 by 715.6..766.
            effectRect2 = toScreenRect(122, 694 - (scale1 - 1.0f) * 72, 122 + scale1 * 201, 766);
            canvas.drawBitmap(imageBank.getBitmap(200287), null, effectRect2, null);
        }
        else if (GameState.activeEffect == 3) {
            // Anchored at the bottom-left (215, 766), 207 x 80 at scale 1, driven by scale2.
            effectRect3 = toScreenRect(215, 686 - (scale2 - 1.0f) * 80, 215 + scale2 * 207, 766);
            canvas.drawBitmap(imageBank.getBitmap(200286), null, effectRect3, null);
        }
        // 右下角固定，向左上方伸缩
        else if (GameState.activeEffect == 4) {
            // The right edge 344 and the bottom 766 stay fixed, and the rect is 189 x 89 at scale
            // 1. At 0.7 the left edge moves to 155 + 56.7 = 211.7 and the top to 677 + 26.7 =
            // 703.7.
            effectRect4 = toScreenRect(155 - (scale3 - 1.0f) * 189, 677 - (scale3 - 1.0f) * 89, 344, 766);
            canvas.drawBitmap(imageBank.getBitmap(200288), null, effectRect4, null);
        }
        // 右下角固定，向左上方伸缩
        else if (GameState.activeEffect == 5) {
            // Same 189 x 89 size as effect 4, but anchored at the bottom-right (429, 766) and
            // driven by scale4.
            effectRect5 = toScreenRect(240 - (scale4 - 1.0f) * 189, 677 - (scale4 - 1.0f) * 89, 429, 766);
            canvas.drawBitmap(imageBank.getBitmap(200289), null, effectRect5, null);
        }
    }
}
