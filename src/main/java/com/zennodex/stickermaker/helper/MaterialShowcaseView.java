/*
 * Draws a tip over the whole window. It adds itself to the activity's decor view and fills the
 * window with translucent black. It clears a circle around a target given in window coordinates
 * and lays out its text and button in the half of the window away from that target. The Builder
 * sets every field before show(). The button, or a touch when enabled, removes the view and runs
 * the dismissal callback that a sequence uses to move on. A single-use id stored in the showcase
 * preferences stops a tip from showing a second time.
 */
package com.zennodex.stickermaker.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.deanwild.materialshowcaseview.target.Target;

/** A tip over the window: dimmed but for a circle around the target, its text and a button. */
public class MaterialShowcaseView extends LinearLayout {
    private final Activity activity;
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView contentText;
    private final Button dismissButton;
    /**
     * Must be set before show(), because show and dispatchDraw both read it without a null check.
     */
    private Target target;
    /**
     * When true, lifting a finger anywhere on the tip dismisses it; otherwise only the button
     * does.
     */
    private boolean dismissOnTouch;
    /**
     * Preference key that marks the tip as shown; null lets the tip show every time.
     */
    private String singleUseId;
    private Runnable onDismissed;

    private MaterialShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        setPadding(48, 48, 48, 48);
        setWillNotDraw(false);
        // CLEAR erases whatever lies under the circle, punching a hole in the dim fill so the
        // target shows through.
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        contentText = new TextView(activity);
        contentText.setTextColor(Color.WHITE);
        dismissButton = new Button(activity);
        dismissButton.setOnClickListener(view -> hide());
        addView(contentText);
        addView(dismissButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Single-use flags and sequence positions share this one file, so a single-use id must differ
     * from any sequence id; otherwise an int would be read as a boolean.
     */
    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("showcase", Context.MODE_PRIVATE);
    }

    void setOnDismissed(Runnable onDismissed) {
        this.onDismissed = onDismissed;
    }

    public void show() {
        SharedPreferences preferences = preferences(activity);
        if (singleUseId != null) {
            // A tip already marked returns before adding itself, so its dismissal callback does
            // not run and a sequence waiting on it stays at that position.
            if (preferences.getBoolean(singleUseId, false)) {
                return;
            }
            // The mark is written when the tip is shown, not when it is dismissed, so leaving the
            // screen with the tip up still counts it as seen.
            preferences.edit().putBoolean(singleUseId, true).apply();
        }
        // In a 1000 px high window, a target centred at y 700 is below 500, so the gravity is TOP;
        // a target at exactly y 500 gets BOTTOM.
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        // the text takes the half away from the target
        setGravity(target.getPoint().y > window.getHeight() / 2 ? Gravity.TOP : Gravity.BOTTOM);
        window.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void hide() {
        ((ViewGroup) getParent()).removeView(this);
        if (onDismissed != null) {
            onDismissed.run();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, so the views under the tip get no touches while it shows.
        if (dismissOnTouch && event.getActionMasked() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing into a separate layer confines CLEAR to the dim fill, so the hole shows the
        // window beneath rather than erasing to black.
        int layer = canvas.saveLayer(null, null);
        canvas.drawColor(0xCC000000);
        Point point = target.getPoint();
        Rect bounds = target.getBounds();
        // The radius is half the larger side plus 24 px: a 100 by 40 px target gets a circle of
        // radius 74.
        canvas.drawCircle(point.x, point.y, Math.max(bounds.width(), bounds.height()) / 2f + 24, holePaint);
        canvas.restoreToCount(layer);
        // Children are drawn after the layer is restored, so the text and button sit above the dim
        // fill.
        super.dispatchDraw(canvas);
    }

    /**
     * Fills one view in place, and build() and show() return that same instance, so using a
     * Builder again changes the tip it already built.
     */
    public static class Builder {
        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View view) {
            // Bounds are read from the view on every call, so a view that moves or is laid out
            // late is circled where it currently is.
            return setTarget(new Target() {
                @Override
                public Point getPoint() {
                    Rect bounds = getBounds();
                    return new Point(bounds.centerX(), bounds.centerY());
                }

                @Override
                public Rect getBounds() {
                    int[] at = new int[2];
                    view.getLocationInWindow(at);
                    // An 80 by 40 view at window position (10, 200) gives bounds (10, 200, 90,
                    // 240) and point (50, 220).
                    return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
                }
            });
        }

        public Builder setTarget(Target target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setContentText(String text) {
            showcaseView.contentText.setText(text);
            return this;
        }

        public Builder setContentText(int textResId) {
            showcaseView.contentText.setText(textResId);
            return this;
        }

        public Builder setDismissText(String text) {
            showcaseView.dismissButton.setText(text);
            return this;
        }

        public Builder setDismissText(int textResId) {
            showcaseView.dismissButton.setText(textResId);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        // a sequence shows its tips in turn, show() at once, either way
        public Builder setSequence(boolean sequence) {
            return this;
        }

        public Builder singleUse(String showcaseId) {
            showcaseView.singleUseId = showcaseId;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }

        public MaterialShowcaseView show() {
            showcaseView.show();
            return showcaseView;
        }
    }
}
