/*
 * Plain holder for a bitmap, the rectangle it is drawn in, and a string tag.
 */
package com.talsavia.rc.controller;

import android.graphics.Bitmap;

public class CellImage {
	
	public String name;
	
	public Bitmap bitmap;
	
	public int x;
	
	public int y;
	
	public int width;
	
	public int height;
	
	public String tag;
	
	public CellImage(String name, Bitmap bitmap, int x, int y, int width, int height, String tag) {
		this.name = name;
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.tag = tag;
	}

}
