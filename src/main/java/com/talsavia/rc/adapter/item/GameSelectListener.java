/*
 * Receives the game whose install a row has just started.
 */
package com.talsavia.rc.adapter.item;

import com.talsavia.rc.model.TaskInfo;

public interface GameSelectListener {

	void onGameSelected(TaskInfo info);
	
}
