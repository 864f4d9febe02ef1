/*
 * Flips through a sequence of image frames, drawing one per call, centred in the view and tinted
 * with the theme colour. setSize loads one drawable per resource id and reapplies the application
 * theme so the new drawables are tinted. draw advances further on louder input and does nothing
 * while there are no drawables.
 */
package com.prisario.music.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.theme.Theme;

public class ImageDrawer implements VisualizerDrawer
{
  private Drawable[] drawables;
  private int frameIndex = 0;
  private int[] resIds = {};

  public ImageDrawer()
  {
    this.drawables = new Drawable[this.resIds.length];
  }

  public Drawable loadDrawable(Context context, int resId, int width, int height)
  {
    Drawable drawable = context.getResources().getDrawable(resId);
    // Square bounds, as large as the smaller of the image's sides and the view's sides: a 200x150
    // image in a 400x300 view gets size 150 and bounds (125, 75, 275, 225).
    int size = Math.min(Math.min(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()), Math.min(width, height));
    drawable.setBounds((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
    return drawable;
  }

  @Override
  public void setSize(Context context, int width, int height)
  {
    if (width == 0 || height == 0)
      return;
    for (int i = 0; i < this.resIds.length; i++)
      this.drawables[i] = loadDrawable(context, this.resIds[i], width, height);
    setColorTheme(MyApplication.instance.theme);
  }

  @Override
  public void draw(Canvas canvas, int[] levels)
  {
    if (levels == null || levels.length == 0 || this.drawables.length == 0)
      return;
    int sum = 0;
    for (int i = 0; i < levels.length; i++)
      sum += levels[i];
    int average = sum / levels.length;
    // louder input skips more frames
    if (average > 300)
      this.frameIndex = (1 + this.frameIndex);
    if (average > 200)
      this.frameIndex = (1 + this.frameIndex);
    if (average > 100)
      this.frameIndex = (1 + this.frameIndex);
    // Always advances at least one frame; an average of 250 passes the 200 and 100 thresholds, so
    // the index moves three frames before the modulo wraps it.
    this.frameIndex = (1 + this.frameIndex);
    this.frameIndex %= this.drawables.length;
    this.drawables[this.frameIndex].draw(canvas);
  }

  @Override
  public void setColorTheme(Theme theme)
  {
    // Multiplies each channel by the theme colour and adds 1. Null entries are drawables that
    // setSize has not loaded yet.
    LightingColorFilter filter = new LightingColorFilter(theme.getThemeColor(), 1);
    for (Drawable drawable : this.drawables)
    {
      if (drawable != null)
        drawable.setColorFilter(filter);
    }
  }

  @Override
  public boolean isReady()
  {
    return true;
  }

  @Override
  public int getBinCount()
  {
    return 32;
  }

  @Override
  public float getScale()
  {
    return 1.0F;
  }
}
