/*
 * A FrameLayout that shows each CellImage as an ImageView sized to its width and height and placed
 * at its x,y through top-left margins. The bitmap becomes the view's background and the image's
 * tag becomes the view's tag; the name field plays no part.
 */
package com.talsavia.rc.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CellImageLayout extends FrameLayout {
	
	private Context context;
	
	public CellImageLayout(Context context, CellImage[] images) {
		super(context);
		this.context = context;
		// A null array leaves the layout empty.
		if (images != null) {
			addImages(images);
		}
	}
	
	private void addImage(Bitmap image, int x, int y, int width, int height, String id) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
		// Top-left gravity makes the margins act as absolute coordinates inside the frame.
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.setMargins(x, y, 0, 0);
		ImageView imageView = new ImageView(context);
		// The tag lets the view be found later by its string tag.
		imageView.setTag(id);
		imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), image));
		this.addView(imageView, lp);
	}
	
	private void addImages(CellImage[] images) {
		for (CellImage image : images) {
			addImage(image.bitmap, image.x, image.y, image.width, image.height, image.tag);
		}
	}

}
