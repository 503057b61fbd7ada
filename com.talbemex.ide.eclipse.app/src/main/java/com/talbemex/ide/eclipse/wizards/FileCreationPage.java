/*
 * A file-creation page for script files that adds one placement rule on top of the inherited
 * checks, with its title, description and type label taken from Messages.
 */
package com.talbemex.ide.eclipse.wizards;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

public class FileCreationPage extends AbstractFileCreationPage {

    public FileCreationPage(IWorkbench workbench, IStructuredSelection selection, String pageName) {
        super(workbench, selection, pageName, true);
        // Finish stays disabled until something later marks the page complete.
        setPageComplete(false);
        setTitle(Messages.lbl_suitescript);
        setDescription(Messages.lbl_suitescript_desc);
    }

    /**
     * Return a label for file type this wizard creates.
     *
     * @return String
     */
    @Override
    protected String getFileTypeLabel() {
        return Messages.lbl_suitescript_script_type;
    }

    /**
     * Validate page.
     *
     * @return boolean
     */
    @Override
    protected boolean validatePage() {

        IPath path = getContainerFullPath();
        // Without a chosen container there is nothing to check, so the page is invalid but no
        // error message is set.
        if (path == null) {
            return false;
        }

        // The portable form of the path uses forward slashes; a match sets an error and skips the
        // inherited checks entirely.
        if (SuiteAppUtil.resourceIsUnderAttributesFolder(path.toPortableString())) {
            setErrorMessage(Messages.msg_cannot_suitescript_file_under_attributes_folder);
            return false;
        }

        return super.validatePage();
    }
}
