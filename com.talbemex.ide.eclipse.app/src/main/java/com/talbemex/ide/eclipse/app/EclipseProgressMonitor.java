package com.talbemex.ide.eclipse.app;

import com.talbemex.ide.core.IProgressMonitor;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;

import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Reports the core library's progress to the Eclipse progress monitor of the running action. An
 * action run without progress has no monitor, and then nothing is reported and nothing is canceled.
 */
public class EclipseProgressMonitor implements IProgressMonitor {

	protected final AbstractStackableAction<?> action;
	/**
	 * Remembered so start uses the last name given. It is never null.
	 */
	protected String taskName = "";

	public EclipseProgressMonitor(AbstractStackableAction<?> action) {
		this.action = action;
	}

	@Override
	public void start(int totalWork) {
		// The monitor is asked from the action on every call, so one set or replaced after this
		// object was made is still used.
		SubProgressMonitor monitor = action.getMonitor();
		if (monitor != null) {
			monitor.beginTask(taskName, totalWork);
		}
	}

	@Override
	public void setTaskName(String name) {
		taskName = name == null ? "" : name;
		SubProgressMonitor monitor = action.getMonitor();
		if (monitor != null) {
			monitor.subTask(taskName);
		}
	}

	@Override
	public boolean isCanceled() {
		SubProgressMonitor monitor = action.getMonitor();
		return monitor != null && monitor.isCanceled();
	}

	@Override
	public void increment(int work) {
		SubProgressMonitor monitor = action.getMonitor();
		if (monitor != null) {
			monitor.worked(work);
		}
	}

	@Override
	public void end() {
		SubProgressMonitor monitor = action.getMonitor();
		if (monitor != null) {
			monitor.done();
		}
	}
}
