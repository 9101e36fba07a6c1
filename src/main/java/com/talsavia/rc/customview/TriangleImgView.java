/*
 * An ImageView that refuses touch-downs landing on fully transparent pixels of its background, so
 * only the visible shape reacts. On the first ACTION_DOWN it takes a bitmap from a BitmapDrawable,
 * or from the first bitmap child of a StateListDrawable, and caches it in mMaskBitmap. While no
 * bitmap can be found, the lookup repeats on each down and every event passes through unchanged.
 */
package com.talsavia.rc.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TriangleImgView extends ImageView{
	
	private Bitmap mMaskBitmap;

	
	public TriangleImgView(Context context) {
		this(context, null);
	}
		
	public TriangleImgView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TriangleImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	}
	
	/**
	 * Drawable types other than the two handled here yield null.
	 */
	private Bitmap getBackgroundBitmap() {
		Bitmap localBitmap = null;
		final Drawable drawable = this.getBackground();
		// 如果没设置直接返回
		if (drawable == null) {
			return localBitmap;
		}

		if (drawable instanceof BitmapDrawable) {
			localBitmap = ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable instanceof StateListDrawable) {
			final StateListDrawable stateListDrawable = (StateListDrawable) drawable;
			Drawable.ConstantState constantState = stateListDrawable.getConstantState();
			if (constantState instanceof DrawableContainer.DrawableContainerState) {
				final Drawable[] drawableItems = ((DrawableContainer.DrawableContainerState) constantState).getChildren();
				if (drawableItems == null || drawableItems.length < 1) {
					return null;
				}else {
					for(Drawable drawable2 : drawableItems) {
						if(drawable2 instanceof BitmapDrawable) {
							 localBitmap =   ((BitmapDrawable) drawable2).getBitmap();
							 return localBitmap;
						}
					}
				}
			}
		}
		return localBitmap;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only the down event is tested. Refusing it means this view receives no further events
		// for that gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mMaskBitmap == null) {
				mMaskBitmap = getBackgroundBitmap();
			}
			if (mMaskBitmap != null) {
				// 获取点击的颜色值
				int rgb;
				// The coordinates are scaled from view size to bitmap size. For example, on a 200
				// px view over a 100 px bitmap, a touch at x 150 reads pixel 75.
				try {
					// The background is stretched over the view, so the touch is scaled from view to
					// bitmap pixels.
					rgb = mMaskBitmap.getPixel((int) (event.getX() * mMaskBitmap.getWidth() / getWidth()),
							(int) (event.getY() * mMaskBitmap.getHeight() / getHeight()));
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure from getPixel is rethrown unchecked instead of being treated as
					// a miss.
					throw new RuntimeException(e);
				}
				// 0表示完全透明，即点击在图形之外
				if (rgb == 0) {
					return false;
				}
			} else {
				return super.dispatchTouchEvent(event);
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
