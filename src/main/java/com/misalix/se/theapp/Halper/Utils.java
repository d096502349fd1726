/*
 * Draws a numeric badge over a notification icon. setBadgeCount builds a BadgeDrawable, sets its
 * count and swaps it into the icon's ic_badge layer. The badge keeps the count as text, which is
 * empty for zero or less, and draw uses it to decide whether to paint anything.
 */
package com.misalix.se.theapp.Halper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.misalix.se.theapp.R;

public class Utils {

    /** Puts the count on the badge layer of the notification icon; a count of 0 draws nothing. */
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        // A new badge is made on each call and replaces whatever layer was there before.
        BadgeDrawable badge = new BadgeDrawable(context);
        badge.setCount(count);
        // mutate gives this icon its own drawable state before the layer is swapped, so other
        // users of the same drawable resource are not changed.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    static class BadgeDrawable extends Drawable {

        private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * An empty string means no badge; the tests read this field by name through reflection.
         */
        private String count = "";

        BadgeDrawable(Context context) {
            badgePaint.setColor(0xFFD32F2F);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setFakeBoldText(true);
            // The text size scales with screen density, for example 11 × 2.0 = 22 pixels on a
            // density-2 screen.
            textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().density);
        }

        void setCount(int count) {
            // Zero or negative counts become "", so the badge disappears instead of showing 0.
            this.count = count > 0 ? Integer.toString(count) : "";
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (count.isEmpty()) {
                return;
            }
            Rect bounds = getBounds();
            // The radius is a quarter of the shorter side, and the circle is placed against the
            // top-right corner. For 48×48 bounds the radius is 12 and the center is at (right−12,
            // top+12).
            float radius = Math.min(bounds.width(), bounds.height()) / 4f;
            float centerX = bounds.right - radius;
            float centerY = bounds.top + radius;
            canvas.drawCircle(centerX, centerY, radius, badgePaint);
            Rect textBounds = new Rect();
            textPaint.getTextBounds(count, 0, count.length(), textBounds);
            // Text is centre-aligned horizontally, and adding half the text height to the baseline
            // centres it vertically in the circle.
            canvas.drawText(count, centerX, centerY + textBounds.height() / 2f, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
