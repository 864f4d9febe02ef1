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

  public Drawable loadDrawable(Context paramContext, int paramInt1, int paramInt2, int paramInt3)
  {
    Drawable localDrawable = paramContext.getResources().getDrawable(paramInt1);
    int i = Math.min(Math.min(localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight()), Math.min(paramInt2, paramInt3));
    localDrawable.setBounds((paramInt2 - i) / 2, (paramInt3 - i) / 2, (paramInt2 + i) / 2, (paramInt3 + i) / 2);
    return localDrawable;
  }

  @Override
  public void setSize(Context paramContext, int paramInt1, int paramInt2)
  {
    if ((paramInt1 == 0) || (paramInt2 == 0))
      return;
    for (int i = 0; i < this.resIds.length; i++)
      this.drawables[i] = loadDrawable(paramContext, this.resIds[i], paramInt1, paramInt2);
    setColorTheme(MyApplication.instance.theme);
  }

  @Override
  public void draw(Canvas paramCanvas, int[] paramArrayOfInt)
  {
    if ((paramArrayOfInt == null) || (paramArrayOfInt.length == 0) || (this.drawables.length == 0))
      return;
    int i = 0;
    for (int j = 0; j < paramArrayOfInt.length; j++)
      i += paramArrayOfInt[j];
    int k = i / paramArrayOfInt.length;
    // louder input skips more frames
    if (k > 300)
      this.frameIndex = (1 + this.frameIndex);
    if (k > 200)
      this.frameIndex = (1 + this.frameIndex);
    if (k > 100)
      this.frameIndex = (1 + this.frameIndex);
    this.frameIndex = (1 + this.frameIndex);
    this.frameIndex %= this.drawables.length;
    this.drawables[this.frameIndex].draw(paramCanvas);
  }

  @Override
  public void setColorTheme(Theme paramTheme)
  {
    LightingColorFilter localLightingColorFilter = new LightingColorFilter(paramTheme.getThemeColor(), 1);
    Drawable[] arrayOfDrawable = this.drawables;
    int i = arrayOfDrawable.length;
    for (int j = 0; j < i; j++)
    {
      Drawable localDrawable = arrayOfDrawable[j];
      if (localDrawable != null)
        localDrawable.setColorFilter(localLightingColorFilter);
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
