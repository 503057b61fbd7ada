package com.talbemex.ide.eclipse.adapters;

import com.talbemex.ide.eclipse.debugger.model.SuiteScriptThread;

import java.util.Arrays;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelDelta;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ModelDelta;
import org.eclipse.debug.internal.ui.viewers.provisional.AbstractModelProxy;
import org.eclipse.debug.internal.ui.viewers.update.DebugEventHandler;

/**
 * Handles the events of the SuiteScript thread. The thread is not shown in the Debug view: its
 * stack frames are the children of the target, so every thread event refreshes the target node,
 * and a suspend also selects the top stack frame.
 */
public class SuiteScriptThreadEventHandler extends DebugEventHandler {

	public SuiteScriptThreadEventHandler(AbstractModelProxy proxy) {
		super(proxy);
	}

	protected boolean handlesEvent(DebugEvent event) {
		// Only events whose source is a SuiteScriptThread are handled here.
		return event.getSource() instanceof SuiteScriptThread;
	}

	protected void handleSuspend(DebugEvent event) {
		SuiteScriptThread thread = (SuiteScriptThread) event.getSource();
		// The delta is rooted at the launch manager, the root the Debug view is built on.
		ModelDelta root = new ModelDelta(DebugPlugin.getDefault().getLaunchManager(), IModelDelta.NO_CHANGE);
		try {
			// indexes and child counts let the viewer place the frame before it has asked for it
			IStackFrame[] frames = thread.getStackFrames();
			IDebugTarget debugTarget = thread.getDebugTarget();
			ILaunch launch = debugTarget.getLaunch();
			// The launch's index among all launches and its child count place it in the tree.
			ModelDelta launchNode = root.addNode(launch, Arrays.asList(DebugPlugin.getDefault().getLaunchManager().getLaunches())
					.indexOf(launch), IModelDelta.NO_CHANGE, launch.getChildren().length);
			// The target is refreshed and expanded. Its child count is the frame count, since
			// frames are shown directly under it.
			ModelDelta target = launchNode.addNode(debugTarget, Arrays.asList(launch.getChildren()).indexOf(debugTarget),
					IModelDelta.CONTENT | IModelDelta.STATE | IModelDelta.EXPAND, frames.length);
			if (frames.length > 0) {
				// The top frame is child 0 and has no children of its own.
				target.addNode(frames[0], 0, IModelDelta.STATE | IModelDelta.SELECT, 0);
			}
		} catch (DebugException e) {
			// the target alone is refreshed
			addTarget(root, thread.getDebugTarget(), IModelDelta.CONTENT | IModelDelta.STATE);
		}
		// The delta is fired whether or not the frames could be read.
		fireDelta(root);
	}

	protected void handleResume(DebugEvent event) {
		// Resume, change and terminate only refresh the target. Nothing is selected.
		fireTargetDelta(event, IModelDelta.CONTENT | IModelDelta.STATE);
	}

	protected void handleChange(DebugEvent event) {
		fireTargetDelta(event, IModelDelta.CONTENT | IModelDelta.STATE);
	}

	protected void handleTerminate(DebugEvent event) {
		fireTargetDelta(event, IModelDelta.CONTENT | IModelDelta.STATE);
	}

	protected void fireTargetDelta(DebugEvent event, int flags) {
		SuiteScriptThread thread = (SuiteScriptThread) event.getSource();
		ModelDelta root = new ModelDelta(DebugPlugin.getDefault().getLaunchManager(), IModelDelta.NO_CHANGE);
		addTarget(root, thread.getDebugTarget(), flags);
		fireDelta(root);
	}

	protected ModelDelta addTarget(ModelDelta root, IDebugTarget target, int flags) {
		// No indexes here, so the viewer has to locate the launch and target itself.
		ModelDelta launch = root.addNode(target.getLaunch(), IModelDelta.NO_CHANGE);
		return launch.addNode(target, flags);
	}
}
