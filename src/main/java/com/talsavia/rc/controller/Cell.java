/*
 * Holds one hit rectangle for the touch grid: its id, its top-left corner and size, whether drags
 * are tracked, and its precomputed centre.
 */
package com.talsavia.rc.controller;

public class Cell {
	
	final CellChecker grid;
	
	public int cellId;
	
	public int x;
	
	public int y;
	
	public int width;
	
	public int height;
	
	int x0;
	
	int y0;
	
	boolean tracking = false;
	
	public Cell(final CellChecker grid, int cellId, int x, int y, int width, int height, boolean tracking) {
		this.grid = grid;
		this.cellId = cellId;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.tracking = tracking;
		
		// The centre uses integer division, so x=100 and width=51 give x0=125.
		this.x0 = this.width / 2 + this.x;
		this.y0 = this.height / 2 + this.y;
	}

}
