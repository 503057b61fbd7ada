/*
 * On first startup only, switches the active workbench window to netSuitePerspective; later
 * startups leave the current perspective alone.
 */
package com.talbemex.ide.eclipse.startup;

import com.talbemex.ide.eclipse.app.Activator;

public class InitializePerspective implements IStartupModule {

	@Override
	public int getType() {
		return ONCE;
	}

	@Override
	public void execute() throws Exception {
		Activator.getDefault().getWorkbench().showPerspective(
				"com.talbemex.ide.eclipse.netSuitePerspective",
				Activator.getDefault().getWorkbench()
						.getActiveWorkbenchWindow());
	}

}
