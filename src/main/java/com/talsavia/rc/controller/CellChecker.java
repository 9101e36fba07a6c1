package com.talsavia.rc.controller;

import android.view.MotionEvent;

/**
 * Hit-tests touch pointers against rectangular cells and keeps a bitmask of pressed cell ids.
 */
public class CellChecker {
	
	private static final String TAG = "CellChecker";
	
	private Cell[] cells;
	
	public int cellCount;
	
	/**
	 * Indexed by pointer id, so ids of 10 or more go out of bounds.
	 */
	private int[] pointerCells = new int[10];
	
	/**
	 * Bit n is set while the cell with id n is held; ids must stay below 32.
	 */
	private int pressedMask;
	
	private int[] cellStates;
	
	private int[][] cellOffsets;
	
	/**
	 * Arrays are sized for cellCount cells; cellStates and cellOffsets are indexed by cellId, so
	 * ids must be below that count.
	 */
	public CellChecker(int cellCount) {
		this.cells = new Cell[cellCount];
		this.cellStates = new int[cellCount];
		this.cellOffsets = new int[cellCount][2];
	}
	
	public void addCell(int cellId, int x, int y, int width, int height, boolean tracking) {
		this.appendCell(new Cell(this, cellId, x, y, width, height, tracking));
	}
	
	/**
	 * Updates the mask, states and centre offsets from one event; -1 in a state marks a move.
	 */
	public void handleMotionEvent(MotionEvent event) {
		int action = event.getActionMasked();
		int actionPointerIndex = event.getActionIndex();
		
		int count = event.getPointerCount();
		
		for (int i = 0; i < count; i++) {
			
			int ex = (int) event.getX(i);
			int ey = (int) event.getY(i);
			int pointerId = event.getPointerId(i);
			
			// Only the pointer going down is hit-tested; the others keep their cells.
			if ((action == MotionEvent.ACTION_DOWN 
					|| action == MotionEvent.ACTION_POINTER_DOWN) && actionPointerIndex == i) {
				pointerCells[pointerId] = -1;
				for (int j = 0; j < this.cellCount; j++) {
					// Edges are exclusive, so a touch exactly on a border hits no cell and leaves
					// pointerCells at -1.
					if (ex > this.cells[j].x && ex < (this.cells[j].x + this.cells[j].width)
							&& ey > this.cells[j].y && ey < (this.cells[j].y + this.cells[j].height)) {
						pressedMask = (pressedMask | (0x1 << this.cells[j].cellId));
						pointerCells[pointerId] = j;
						cellStates[this.cells[j].cellId] = action;
						// Offset is measured from the cell centre, e.g. touch at 70 on a cell with
						// x0 50 gives 20.
						cellOffsets[this.cells[j].cellId][0] = ex - cells[pointerCells[pointerId]].x0;
						cellOffsets[this.cells[j].cellId][1] = ey - cells[pointerCells[pointerId]].y0;
						break;
					}
				}
				
			} else if (action == MotionEvent.ACTION_MOVE && pointerCells[pointerId] >= 0) {
				// Uses the cell this pointer went down on; a pointer that hit no cell is skipped.
				cellStates[cells[pointerCells[pointerId]].cellId] = -1;
				if (cells[pointerCells[pointerId]].tracking) {
					cellOffsets[cells[pointerCells[pointerId]].cellId][0] = ex - cells[pointerCells[pointerId]].x0;
					cellOffsets[cells[pointerCells[pointerId]].cellId][1] = ey - cells[pointerCells[pointerId]].y0;
				}
				
			} else if (action == MotionEvent.ACTION_POINTER_UP
					&& actionPointerIndex == i && pointerCells[pointerId] >= 0) {
				pressedMask = (pressedMask & (~(0x1 << cells[pointerCells[pointerId]].cellId)));
				cellStates[cells[pointerCells[pointerId]].cellId] = action;
				
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// The last finger lifted or the gesture was cancelled, so every cell is released at once.
				pressedMask = 0x00000000;
				if (pointerCells[pointerId] >= 0)
					cellStates[cells[pointerCells[pointerId]].cellId] = MotionEvent.ACTION_UP;
			}
			
		}
		
	}
	
	public void appendCell(Cell cell) {
		// Throws once more cells are appended than the constructor count.
		this.cells[this.cellCount] = cell;
		this.cellCount++;
	}
	
	public int[][] getOffsets() {
		return this.cellOffsets;
	}
	
	public int getPressedMask() {
		return this.pressedMask;
	}
	
	public int[] getCellStates() {
		return this.cellStates;
	}

}
