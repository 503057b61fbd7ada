/*
 * A JFace wizard dialog that lets pages extending AbstractWizardPage veto navigation and learn
 * when they become visible. Each of back, next, finish and cancel first asks the current page
 * through its matching boolean hook, and a false answer stops the press before the standard
 * WizardDialog step runs. The dialog listens to its own page changes, so each switch calls
 * pageActivated on the newly selected page when it is an AbstractWizardPage. Pages of any other
 * type get plain WizardDialog behaviour.
 */
package com.talbemex.ide.eclipse.wizards;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class CustomWizardDialog extends WizardDialog implements IPageChangedListener {

    /**
     * @param parentShell wizard shell
     * @param newWizard the wizard this dialog is working on
     */
    public CustomWizardDialog(Shell parentShell, IWizard newWizard) {
        super(parentShell, newWizard);
        // Registered once for the dialog's lifetime, so every later page switch reaches
        // pageChanged below.
        addPageChangedListener(this);
    }

    @Override
    protected void backPressed() {
        IWizardPage currentActivePage = getCurrentPage();
        if (currentActivePage instanceof AbstractWizardPage) {
            // Returning early leaves the dialog on the current page, because the superclass call
            // that would move it never runs.
            if (!((AbstractWizardPage) currentActivePage).backPressed()) {
                return;
            }
        }
        super.backPressed();
    }

    @Override
    protected void nextPressed() {
        IWizardPage currentActivePage = getCurrentPage();
        if (currentActivePage instanceof AbstractWizardPage) {
            if (!((AbstractWizardPage) currentActivePage).nextPressed()) {
                return;
            }
        }
        super.nextPressed();
    }

    @Override
    protected void finishPressed() {
        IWizardPage currentActivePage = getCurrentPage();
        if (currentActivePage instanceof AbstractWizardPage) {
            if (!((AbstractWizardPage) currentActivePage).finishPressed()) {
                return;
            }
        }
        super.finishPressed();
    }

    @Override
    protected void cancelPressed() {
        IWizardPage currentActivePage = getCurrentPage();
        if (currentActivePage instanceof AbstractWizardPage) {
            if (!((AbstractWizardPage) currentActivePage).cancelPressed()) {
                return;
            }
        }
        super.cancelPressed();
    }

    @Override
    public void pageChanged(PageChangedEvent event) {
        IWizardPage page = ((IWizardPage) event.getSelectedPage());
        // Only AbstractWizardPage instances receive the activation hook; other pages are ignored.
        if (page instanceof AbstractWizardPage) {
            ((AbstractWizardPage) page).pageActivated();
        }
    }

}
