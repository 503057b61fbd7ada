package com.talbemex.ide.eclipse.jsdt.libraries;

/**
 * Prompt user to add a SuieScript library to a js project by choosing a radio button
 * <p>
 */
public class SuiteScriptLibraryWizardPage extends AbstractLibraryWizardPage {
    /**
     * Wizard page for adding the SuiteScript library to a project.
     */
    public SuiteScriptLibraryWizardPage() {
        super(new SuiteScriptLibrary());
    }
}
