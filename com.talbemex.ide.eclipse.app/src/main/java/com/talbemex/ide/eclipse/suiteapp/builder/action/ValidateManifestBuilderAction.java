/*
 * When SuiteApp validation is on and manifest.xml changes, validates it against the project's
 * SuiteApp index and attaches the resulting errors as markers on that file; deletions do nothing.
 */
package com.talbemex.ide.eclipse.suiteapp.builder.action;

import com.talbemex.ide.core.sdf.validation.ManifestValidator;
import com.talbemex.ide.eclipse.app.Activator;
import com.talbemex.ide.eclipse.builder.FileContext;
import com.talbemex.ide.eclipse.builder.action.AbstractNonDatabaseBuilderAction;
import com.talbemex.ide.eclipse.preferences.Preferences;
import com.talbemex.ide.eclipse.suiteapp.index.SuiteAppIndexFactory;
import com.talbemex.ide.eclipse.suiteapp.util.SuiteAppEclipseUtil;

import org.eclipse.core.resources.IFile;

public class ValidateManifestBuilderAction extends AbstractNonDatabaseBuilderAction {
	
	@Override
	public void processModifiedFile(FileContext context) throws Exception {
		
		if (Preferences.isSuiteAppValidationOn() == false) {
			return;
		}
		
		// Validate manifest only when manifest.xml is updated.
		if ((context.getFile() != null && "manifest.xml".equals(context.getFile().getName()) == false)) {
			return;
		}
		
		IFile file = context.getFile();
		String workspaceFolder = Activator.getDefault().getDirectory();
		
		// The engine version is fixed at 1.0 here, whereas the project builder reads it from the
		// project.
		ManifestValidator validator = new ManifestValidator(file.getProject().getLocation().toFile(), 
				workspaceFolder, 1.0F, file.getLocation().toFile());
		validator.setSdfIndex(SuiteAppIndexFactory.getSuiteAppIndex(file.getProject().getName()));
		
		validator.validate();
		
		// Errors are placed on the manifest file itself.
		SuiteAppEclipseUtil.markErrors(file, validator.getErrors());		
	}

	@Override
	public void processDeletedFile(FileContext context) throws Exception {
		// do nothing
	}	
}
