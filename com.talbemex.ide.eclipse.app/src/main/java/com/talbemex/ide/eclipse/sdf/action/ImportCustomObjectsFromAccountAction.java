/*
 * Opens the wizard that imports custom objects from an account into a folder of the project, and
 * shows a completion message when the wizard ends with OK. The target folder is chosen from the
 * current selection before the wizard starts.
 */
package com.talbemex.ide.eclipse.sdf.action;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.suiteapp.dialog.ImportCustomObjectsFromAccountWizardDialog;
import com.talbemex.ide.eclipse.suiteapp.wizards.importcustomobjects.ImportCustomObjectsFromAccountWizard;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

public class ImportCustomObjectsFromAccountAction extends
        AbstractStackableAction<String> {

	public ImportCustomObjectsFromAccountAction() {
		setShowProgress(true);
	}
	
    @Override
    public String run() throws Exception {
    	// The project root is the fallback when neither folders nor files are selected.
    	File tempTargetDir = project.getLocation().toFile();
    	
    	// The first selected folder wins; otherwise the parent of the first selected file is used.
    	// For example, selecting only src/a.js targets src.
    	if (folders != null && folders.size() > 0) {
			tempTargetDir = folders.get(0).getLocation().toFile();
		} else if ((folders == null || folders.size() == 0) && files != null
				&& files.size() > 0) {
			tempTargetDir = files.get(0).getParent().getLocation().toFile();
		}
    	
    	// A final copy is needed because the anonymous Runnable below can only capture effectively
    	// final locals.
    	final File targetDir = tempTargetDir;
    	
		// The wizard is built and opened on the UI thread; syncExec makes run wait until the
		// wizard closes.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
		    	IWizard wizard = new ImportCustomObjectsFromAccountWizard(project, targetDir);
		    	WizardDialog wizardDialog = new ImportCustomObjectsFromAccountWizardDialog(shell, wizard);
		        if (wizardDialog.open() == WizardDialog.OK) {
		            MessageDialog.openInformation(shell, Messages.lbl_dialog_netsuite, Messages.msg_import_custom_objects_from_account_done);
		        }
			}
		});
        
        return null;
    }
}
