package com.velnotro.status_downloder.TouchView;

import android.graphics.Bitmap;

/**
 * interface to access the bitmap of a drawable object.
 * */

public interface IBitmapDrawable {
  /**
   * Exposes the Bitmap behind the drawable so callers can use it directly.
   */
  public Bitmap getBitmap();
}
