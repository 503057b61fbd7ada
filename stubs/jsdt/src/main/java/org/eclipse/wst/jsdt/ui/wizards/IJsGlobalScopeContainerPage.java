/*
 * Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui), which no registry serves: a wizard page that
 * adds a JavaScript library container to a project's include path.
 */
package org.eclipse.wst.jsdt.ui.wizards;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.wst.jsdt.core.IIncludePathEntry;

public interface IJsGlobalScopeContainerPage extends IWizardPage {

	boolean finish();

	IIncludePathEntry getSelection();

	void setSelection(IIncludePathEntry containerEntry);
}
