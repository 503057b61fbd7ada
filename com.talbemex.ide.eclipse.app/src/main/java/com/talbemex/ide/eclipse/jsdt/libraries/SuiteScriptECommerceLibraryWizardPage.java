/*
 * Wizard page that passes the eCommerce library description to AbstractLibraryWizardPage.
 */
package com.talbemex.ide.eclipse.jsdt.libraries;

public class SuiteScriptECommerceLibraryWizardPage extends AbstractLibraryWizardPage {

    public SuiteScriptECommerceLibraryWizardPage() {
        super(new SuiteScriptECommerceLibrary());
    }
}
