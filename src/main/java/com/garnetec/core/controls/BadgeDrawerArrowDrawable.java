/*
 * Draws a drawer toggle icon with a rounded count badge at its upper right. setBadgesCount shows
 * the badge only for counts above zero, and setColorScheme recolors its three paints. draw paints
 * the base icon, then an outline rectangle, a filled rectangle inset inside it and the centered
 * count.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;

import com.garnetec.core.R;

import javax.annotation.Nonnull;

public class BadgeDrawerArrowDrawable extends DrawerArrowDrawable {

  private final Paint strokePaint = new Paint();
  private final Paint backgroundPaint;
  private final Paint textPaint;
  private final int badgeBackgroundHorizontalPadding;
  private final int badgeBackgroundSize;
  private final int badgeBackgroundCornersRadius;
  private final int badgeBackgroundStrokeWidth;
  private int badgesCount;
  private boolean enabled;

  public BadgeDrawerArrowDrawable(Context context, int backgroundColor, int strokeColor, int textColor) {
    super(context);
    strokePaint.setColor(strokeColor);
    strokePaint.setAntiAlias(true);

    backgroundPaint = new Paint();
    backgroundPaint.setColor(backgroundColor);
    backgroundPaint.setAntiAlias(true);

    textPaint = new Paint();
    textPaint.setColor(textColor);
    textPaint.setAntiAlias(true);
    textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.menu_drawer_toggle_badge_textSize));

    badgeBackgroundHorizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.menu_drawer_toggle_badge_horizontalPadding);
    badgeBackgroundSize = context.getResources().getDimensionPixelSize(R.dimen.menu_drawer_toggle_badge_background_size);
    badgeBackgroundCornersRadius = context.getResources().getDimensionPixelSize(R.dimen.menu_badge_background_corners_radius);
    badgeBackgroundStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.menu_drawer_toggle_badge_stroke_width);
  }

  public void setColorScheme(int backgroundColor, int strokeColor, int textColor) {
    // Collects the changes so the drawable redraws at most once, and not at all when all three
    // colors already match.
    boolean invalidate = false;

    if (strokePaint.getColor() != strokeColor) {
      strokePaint.setColor(strokeColor);
      invalidate = true;
    }

    if (backgroundPaint.getColor() != backgroundColor) {
      backgroundPaint.setColor(backgroundColor);
      invalidate = true;
    }

    if (textPaint.getColor() != textColor) {
      textPaint.setColor(textColor);
      invalidate = true;
    }

    if (invalidate) {
      invalidateSelf();
    }
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    // A progress above zero means the icon is turning toward the arrow, so the badge is drawn only
    // at progress 0.
    if (!isEnabled() || getProgress() > 0) {
      return;
    }

    Rect bounds = getBounds();

    Rect textBounds = new Rect();
    String badgesCount = getBadgesCount();
    textPaint.getTextBounds(badgesCount, 0, badgesCount.length(), textBounds);

    int x = bounds.centerX();
    int y = bounds.centerY();
    int width = textBounds.width() + badgeBackgroundHorizontalPadding * 2;

    // Pads the text on both sides but never goes narrower than the badge height. For example, text
    // 6 px wide with 4 px padding gives 14, which is raised to a size of 16.
    width = width < badgeBackgroundSize ? badgeBackgroundSize : width;
    // Raises the top by the full outer height. This puts the outer rectangle's bottom on the
    // center line and its left edge at center x, which places the badge in the upper right
    // quadrant.
    y -= (badgeBackgroundSize + badgeBackgroundStrokeWidth * 2);
    int maxX = x + width + badgeBackgroundStrokeWidth * 2;
    int maxY = y + badgeBackgroundSize + badgeBackgroundStrokeWidth * 2;

    RectF strokeRect = new RectF(x, y, maxX, maxY);
    int radius = badgeBackgroundCornersRadius;
    canvas.drawRoundRect(strokeRect, radius, radius, strokePaint);

    int squareSize = badgeBackgroundSize;
    // Insets the inner rectangle by the stroke width on every side. With size 16 and stroke 2, the
    // outer rectangle is 20 by 20 and the inner one 16 by 16.
    x += badgeBackgroundStrokeWidth;
    maxY -= badgeBackgroundStrokeWidth;
    y = maxY - squareSize;

    RectF rect = new RectF(x, y, x + width, maxY);

    canvas.drawRoundRect(rect, radius, radius, backgroundPaint);

    // CENTER alignment centers the text horizontally. Its baseline sits half the text height below
    // the inner rectangle's middle.
    canvas.drawText(badgesCount, x + width / 2, y + squareSize / 2 + textBounds.height() / 2, textPaint);
  }

  public void setEnabled(boolean enabled) {
    if (this.enabled != enabled) {
      this.enabled = enabled;
      invalidateSelf();
    }
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setBadgesCount(int badgesCount) {
    if (this.badgesCount != badgesCount) {
      this.badgesCount = badgesCount;
      setEnabled(badgesCount > 0);
      invalidateSelf();
    }
    this.badgesCount = badgesCount;
  }

  @Nonnull
  private String getBadgesCount() {
    // A count of 150 draws "99+", while 42 draws "42".
    return badgesCount > 99 ? "99+" : String.valueOf(badgesCount);
  }
}
