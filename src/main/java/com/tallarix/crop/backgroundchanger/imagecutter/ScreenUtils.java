package com.tallarix.crop.backgroundchanger.imagecutter;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class ScreenUtils
{
  public static int screenWidth;
  public static int screenHeight;
  public static int scaledWidth;
  public static int scaledHeight;
  
  /**
   * The result is exactly newWidth x newHeight, and the aspect ratio is not kept. For example,
   * 400x200 to 200x50 scales by 0.5 and 0.25.
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight)
  {
	  int width = bitmap.getWidth();  //Original width 
	  int height = bitmap.getHeight(); // Original height
	  // The float cast keeps the fraction, since integer division would turn 200/400 into 0.
	  float scaleWidth = ((float) newWidth) / width; //Scale the width
	  float scaleHeight = ((float) newHeight) / height; //Scale the height

	  // CREATE A MATRIX FOR THE MANIPULATION
	  Matrix matrix = new Matrix();
	  // RESIZE THE BIT MAP
	  matrix.postScale(scaleWidth, scaleHeight);

	  // "RECREATE" THE NEW BITMAP
	  Bitmap locBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
	  // At the same size an immutable source comes back itself, and must stay usable.
	  if (locBitmap != bitmap) bitmap.recycle();
	  return locBitmap;
  }
  

}
