/*
 * JSDT shows this page when a library is added to the include path. createControl draws one
 * preselected radio button, finish turns the library's id into a container entry, and getSelection
 * hands that entry back. An entry given through setSelection is kept until finish replaces it.
 */
package com.talbemex.ide.eclipse.jsdt.libraries;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.jsdt.core.IIncludePathEntry;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.eclipse.wst.jsdt.ui.wizards.IJsGlobalScopeContainerPage;

/**
 * Wizard page that adds a library to a JavaScript project's include path: the user confirms the
 * library by its radio button, and the page gives the library's container entry.
 */
public abstract class AbstractLibraryWizardPage extends WizardPage implements IJsGlobalScopeContainerPage {

    protected ILibrary library;
    /**
     * Null until finish or setSelection sets it.
     */
    protected IIncludePathEntry entry;

    public AbstractLibraryWizardPage(ILibrary library) {
        super(library.getWizardId());
        this.library = library;
        setTitle(library.getTitle());
    }

    @Override
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        Button button = new Button(composite, SWT.RADIO);
        button.setText(library.getTitle());
        // Preselected, so the page needs no choice from the user before finish.
        button.setSelection(true);
        setControl(composite);
    }

    @Override
    public boolean finish() {
        // The library id becomes the container path as it stands; returning true lets the wizard
        // close.
        entry = JavaScriptCore.newContainerEntry(new Path(library.getLibraryId()));
        return true;
    }

    @Override
    public IIncludePathEntry getSelection() {
        return entry;
    }

    @Override
    public void setSelection(IIncludePathEntry containerEntry) {
        entry = containerEntry;
    }
}
