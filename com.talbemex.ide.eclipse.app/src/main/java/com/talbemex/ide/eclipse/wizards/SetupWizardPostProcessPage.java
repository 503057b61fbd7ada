package com.talbemex.ide.eclipse.wizards;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.util.SWTUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * A helper page that performs small tasks after the setup wizard process
 */
public class SetupWizardPostProcessPage extends AbstractWizardPage implements Listener {

	/** Checks whether page has been activated */
	protected boolean activated;

	/** Label for demo project video tutorial */
	protected Label lblDemoProjectVideoTutorial;

	/** Create demo project */
	protected Button chkCreateDemoProject;

	/**
	 * Constructor to set name of the page
	 * @param pageName String identifying the page
	 */
	public SetupWizardPostProcessPage(String pageName) {
		super(pageName);

		// Starts incomplete so the wizard cannot finish through this page until it has been shown.
		setPageComplete(false);
		setTitle(Messages.lbl_setup_ide);
		setDescription(Messages.lbl_setup_wizard_post_process_desc);
	}

	/**
	 * No-op event handler
	 */
	public void handleEvent(Event arg0) {
	}

	/**
	 * Standard control setup
	 * {@inheritDoc}
	 */
	protected void setupControl(Composite composite) {
		SWTUtil.setGridLayoutColumns(composite, 1);

		lblDemoProjectVideoTutorial = new Label(composite, SWT.WRAP);
		lblDemoProjectVideoTutorial.setText(Messages.lbl_demo_project_video_tutorial);

		// The wizard reads this checkbox on finish, so it must exist before performFinish runs;
		// that holds because setupControl builds it when the page is created.
		chkCreateDemoProject = SWTUtil.createCheckbox(composite, Messages.lbl_create_demo_project);
		chkCreateDemoProject.setLayoutData(gridData);
	}

	/**
	 * Override to provide an indication that the page is complete.
	 */
	protected void pageActivated() {
		// Showing the page is the only condition for completion; there is nothing to fill in, so
		// reaching it is enough to finish.
		this.activated = true;
		setPageComplete(this.activated);
	}

	/*
	 * @see AbstractWizardPage#validatePage()
	 */
	protected boolean validatePage() {
		// Stays false until the page has been activated once, matching the completion state set
		// there.
		return this.activated;
	}

	/**
	 * Returns the create demo project checkbox
	 * @return Button
	 */
	public Button getChkCreateDemoProject() {
		return chkCreateDemoProject;
	}

	/**
	 * Set value
	 * @param chkCreateDemoProject
	 */
	public void setChkCreateDemoProject(Button chkCreateDemoProject) {
		this.chkCreateDemoProject = chkCreateDemoProject;
	}
}
