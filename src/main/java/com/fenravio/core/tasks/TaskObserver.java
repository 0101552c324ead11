/*
 * Callback through which a Task hands back its integer result code.
 */
package com.fenravio.core.tasks;

public interface TaskObserver {
	public abstract void onTaskFinished(Task task, int resultCode);
}
