/*
 * Underlines spanned text in a given color, also recoloring the text itself.
 */
package com.galbetor.app.account.util;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * @description: 自定义颜色的下划线
 */
public class ColorUnderlineSpan extends UnderlineSpan {
  private int color;

  public ColorUnderlineSpan() {}

  public ColorUnderlineSpan(int color) {
    this.color = color;
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    // Color 0, the no-argument default, leaves the paint untouched: no recolor and no underline.
    if (color != 0) {
      ds.setColor(color);
      ds.setUnderlineText(true);
    }
  }
}
