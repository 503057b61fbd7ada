/*
 * Limits debugging to one SuiteScriptDebugTarget at a time through a single-permit semaphore held
 * by one shared singleton. createDebugTarget takes the permit, builds the target with the shared
 * LogManager, and registers the singleton as the target's status listener. The permit comes back
 * when the target reports an END event. That event also relaunches the same configuration in debug
 * mode if the target asked for a restart.
 */
package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.debugger.DebuggerStatusEventType;
import com.talbemex.ide.core.debugger.IDebuggerStatusListener;
import com.talbemex.ide.core.debugger.model.ILogViewListener;
import com.talbemex.ide.eclipse.debugger.DebuggerMessages;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IResource;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.ui.DebugUITools;

/**
 * Allows only a single <code>SuiteScriptDebugTarget</code> to run at a time.
 */
public class InstanceManager {

	/**
	 * A second createDebugTarget call waits up to this many seconds for the running target to end
	 * before failing with the single-instance message.
	 */
	public static final int TRY_ACQUIRE_TIME_SECONDS = 3;
	
	/**
	 * Holds the current debug target and the shared log manager.
	 */
	public static class InstanceManagerSingleton implements IDebuggerStatusListener {
		protected SuiteScriptDebugTarget target;
		
		/**
		 * Static, so all debug targets created here share one log buffer capped at
		 * getMaxLogCount() entries.
		 */
		protected static final LogManager logManager = new LogManager(getMaxLogCount());
		protected Semaphore semaphore = new Semaphore(1);
		
		public synchronized SuiteScriptDebugTarget createDebugTarget(ILaunch launch, AccountDetails accountDetail,
				IResource focusResource) throws Exception {
			if (semaphore.tryAcquire(TRY_ACQUIRE_TIME_SECONDS, TimeUnit.SECONDS)) {
				try {
					SuiteScriptDebugTarget target = new SuiteScriptDebugTarget(launch, accountDetail, focusResource, logManager);
					target.addStatusListener(this);
					launch.addDebugTarget(target);
					this.target = target;
				} catch (Exception e) {
					semaphore.release();
					throw e;
				}
			} else {
				throw new Exception(DebuggerMessages.msg_single_instance_only);
			}

			return this.target;
		}
		
		public synchronized void addLogListener(ILogViewListener logListener) {
			logManager.addLogListener(logListener);
		}
		
		public synchronized void removeLogListener(ILogViewListener logListener) {
			logManager.removeLogListener(logListener);
		}

		public void onEvent(DebuggerStatusEventType type, Object source) {
			if (type == DebuggerStatusEventType.END && source instanceof IDebugTarget) {
				boolean restart = target.isRestart();
				ILaunchConfiguration configuration = target.getLaunch().getLaunchConfiguration();
				target = null;

				// Allows access to another thread
				semaphore.release();

				if (restart) {
					DebugUITools.launch(configuration, ILaunchManager.DEBUG_MODE);
				}
			}
		}
	}


	protected static InstanceManagerSingleton instance = new InstanceManagerSingleton();
	
	public static synchronized InstanceManagerSingleton getInstance() {
		return instance;
	}
	
	/**
	 * @return the maximum number of buffered log entries
	 */
	public static int getMaxLogCount() {
		return 3000;
	}
}
