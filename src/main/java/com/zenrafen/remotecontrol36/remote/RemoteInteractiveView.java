/*
 * Draws the image and, when showButtons is on, a white rounded outline and the centred name of
 * each button, scaled to the view's current size. Touch handling maps the down point through the
 * same scaling, remembers the first button hit as pressed and reports the press and the release to
 * ButtonsListener. The release goes to the pressed button even if the finger has moved off it.
 * With no listener set, touches are still tracked but reported to no one.
 */
package com.zenrafen.remotecontrol36.remote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote's picture with its buttons over it. Buttons are given in the remote's 430 x 1300
 * space and scaled to the view's size; a touch inside a button presses it, lifting releases it.
 */
public class RemoteInteractiveView extends AppCompatImageView {

    public static final int REMOTE_WIDTH = 430;
    public static final int REMOTE_HEIGHT = 1300;

    private List<Button> buttons = new ArrayList<>();
    private boolean showButtons;
    private ButtonsListener buttonsListener;
    private Button pressed;
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RemoteInteractiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(3);
        outline.setColor(Color.WHITE);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        // 14 dp turned into pixels, so the labels keep the same size across screen densities.
        text.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setButtons(List<Button> buttons) {
        // Keeps the given list itself, so RemoteConfiguration.getButtons and this view share one
        // list.
        this.buttons = buttons;
        invalidate();
    }

    public void setShowButtons(boolean showButtons) {
        this.showButtons = showButtons;
        invalidate();
    }

    public void setButtonsListener(ButtonsListener buttonsListener) {
        this.buttonsListener = buttonsListener;
    }

    /**
     * Recomputed on every draw and touch, so size changes are followed. For example, an 860 x 2600
     * view gives a factor of 2, so the Power rect 40,80,190,190 becomes 80,160,380,380. Before
     * layout, the size is 0 and every rect collapses to a point.
     */
    private RectF scaled(Button button) {
        float sx = getWidth() / (float) REMOTE_WIDTH, sy = getHeight() / (float) REMOTE_HEIGHT;
        Rect r = button.rect;
        return new RectF(r.left * sx, r.top * sy, r.right * sx, r.bottom * sy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showButtons)
            return;
        for (Button button : buttons) {
            RectF r = scaled(button);
            canvas.drawRoundRect(r, 12, 12, outline);
            // ascent is negative and descent is positive, so subtracting half their sum moves the
            // baseline until the text is centred vertically on centerY.
            canvas.drawText(button.getName(), r.centerX(), r.centerY() - (text.ascent() + text.descent()) / 2, text);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Buttons are tested in list order, so where two overlap the earlier one wins.
                for (Button button : buttons) {
                    if (scaled(button).contains(event.getX(), event.getY())) {
                        pressed = button;
                        if (buttonsListener != null)
                            buttonsListener.remoteButtonPressed(this, button);
                        // Returning true claims the gesture, so the matching UP or CANCEL comes
                        // back here.
                        return true;
                    }
                }
                // A miss returns false, so the rest of the gesture is not delivered here and no
                // release is reported.
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressed != null && buttonsListener != null)
                    buttonsListener.remoteButtonReleased(this, pressed);
                pressed = null;
                return true;
            // Moves are consumed but ignored, so sliding off a button does not cancel its press.
            default:
                return true;
        }
    }

    public static class Button {
        private final String name;
        /**
         * Kept in the 430 x 1300 remote space, not in pixels; scaled converts it.
         */
        final Rect rect;

        public Button(String name, Rect rect) {
            this.name = name;
            this.rect = rect;
        }

        public String getName() {
            return name;
        }
    }

    public interface ButtonsListener {
        void remoteButtonPressed(RemoteInteractiveView ritv, Button button);

        void remoteButtonReleased(RemoteInteractiveView ritv, Button button);
    }
}
