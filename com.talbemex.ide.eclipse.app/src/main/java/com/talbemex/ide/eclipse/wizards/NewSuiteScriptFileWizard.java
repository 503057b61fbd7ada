package com.talbemex.ide.eclipse.wizards;

import com.talbemex.ide.core.Messages;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This is a wizard for creating new SuiteScript in a project. It lets
 * the user choose the type of SuiteScript files, the parent folder,
 * and the name of the file.
 */
public class NewSuiteScriptFileWizard extends Wizard implements INewWizard {

    private static final String FILE_CREATION_PAGE = "fileCreationPage"; //$NON-NLS-1$

    private FileCreationPage mainPage;

    public NewSuiteScriptFileWizard() {
    }

    /**
     * Add pages to this wizard.
     */
    @Override
    public void addPages() {
        // mainPage is only created in init, so init has to run before addPages.
        addPage(mainPage);
    }

    /**
     * Initialize the wizard.
     */
    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        // The workbench calls init on a new-file wizard before its pages are added.
        mainPage = new FileCreationPage(workbench, selection, FILE_CREATION_PAGE);
        setWindowTitle(Messages.lbl_dialog_new_suitescript_file);
    }

    /**
     * Perform this wizard when finish.
     *
     * @return true means allow to close the wizard's container page; otherwise false indicates to
     *         keep the wizard open.
     */
    @Override
    public boolean performFinish() {
        // The dialog closes only if the page reports that the file was created.
        return mainPage.finish();
    }
}
