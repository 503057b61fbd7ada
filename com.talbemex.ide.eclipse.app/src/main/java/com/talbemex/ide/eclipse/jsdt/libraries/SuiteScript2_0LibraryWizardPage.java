package com.talbemex.ide.eclipse.jsdt.libraries;

/**
 * Prompt user to add a SuieScript 2.0 library to a js project by choosing a radio button
 * <p>
 */
public class SuiteScript2_0LibraryWizardPage extends AbstractLibraryWizardPage {
    /**
     * Wizard page for adding the SuiteScript 2.0 library to a project.
     */
    public SuiteScript2_0LibraryWizardPage() {
        super(new SuiteScript2_0Library());
    }
}
