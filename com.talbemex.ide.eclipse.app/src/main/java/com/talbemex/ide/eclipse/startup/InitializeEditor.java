/*
 * Makes suiteScriptEditor the workbench default for .js and .ss files. Being ONCE_PER_VERSION, it
 * applies this again after every version change, replacing any default chosen since.
 */
package com.talbemex.ide.eclipse.startup;

import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.PlatformUI;

/**
 * Default file extensions to SuiteScript Editor.
 *
 */
public class InitializeEditor implements IStartupModule {

	@Override
	public int getType() {
		return ONCE_PER_VERSION;
	}

	@Override
	public void execute() throws Exception {
		IEditorRegistry registry = PlatformUI.getWorkbench().getEditorRegistry();
		registry.setDefaultEditor("*.js", "com.talbemex.ide.eclipse.editor.suiteScriptEditor");
		registry.setDefaultEditor("*.ss", "com.talbemex.ide.eclipse.editor.suiteScriptEditor");
	}
}
