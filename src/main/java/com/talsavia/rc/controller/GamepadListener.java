package com.talsavia.rc.controller;

/**
 * Receives button press changes and normalized stick offsets from touches.
 */
public interface GamepadListener {
	
	void onButtonChanged(int buttonId, int pressed);
	
	void onAxisChanged(int axisX, float offsetX, float offsetY);

}
