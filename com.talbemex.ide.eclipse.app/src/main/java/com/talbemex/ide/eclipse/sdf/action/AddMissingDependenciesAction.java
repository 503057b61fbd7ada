/*
 * Asks the SuiteApp service to add missing dependencies to the project's manifest on disk. It then
 * refreshes manifest.xml in the workspace and opens the file in an editor on the UI thread.
 */
package com.talbemex.ide.eclipse.sdf.action;

import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.EditorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.widgets.Display;

public class AddMissingDependenciesAction extends AbstractStackableAction<Boolean> {

	@Override
	public Boolean run() throws Exception {
		SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(new DefaultSuiteAppServiceLogger());
		suiteAppService.addDependencies(project.getLocation().toFile());
		
		final IFile manifestFile = project.getFile("manifest.xml");
		
		// The service writes the file outside the workspace, so the refresh must come first for
		// the editor to see the updated manifest.
		EclipseUtil.refreshResource(project.getFile("manifest.xml"));
		
		// syncExec blocks until the editor call finishes. A failure to open the editor is only
		// logged at debug level, so run still returns true.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				try {
					EditorUtil.openFileInEditor(manifestFile);		
				} catch (Exception e) {
					Log.debug(e);
				}
			}
		});
		
		
		return true;
	}
}
