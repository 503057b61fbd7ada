/*
 * Wizard page that only shows the text given to its constructor in a wrapping label that fills the
 * page; it always reports itself valid and never blocks Next.
 */
package com.talbemex.ide.eclipse.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Introduction page that shows the given content as wrapped text.
 */
public class SetupIntroductionPage extends AbstractWizardPage implements Listener {

    protected String content;

    public SetupIntroductionPage(String name, String title, String description, String content) {
        super(name);
        setTitle(title);
        setDescription(description);
        this.content = content;
    }

    @Override
    public void setupControl(Composite composite) {
        composite.setLayout(new FillLayout());
        // SWT.WRAP with FillLayout lets long content wrap to the page width instead of widening
        // the dialog.
        Label lblIntro = new Label(composite, SWT.WRAP);
        lblIntro.setText(content);
    }

    @Override
    protected boolean validatePage() {
        // Clears any error or info message while reporting the page as valid.
        setErrorMessage(null);
        setMessage(null);
        return true;
    }

    @Override
    protected boolean nextPressed() {
        // Returning true lets CustomWizardDialog go on to the standard next step.
        return true;
    }

    @Override
    public void handleEvent(Event event) {
    }

}
