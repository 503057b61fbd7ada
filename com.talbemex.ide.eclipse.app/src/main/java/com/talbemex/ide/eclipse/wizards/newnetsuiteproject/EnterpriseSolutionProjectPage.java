/*
 * Builds the wizard page for a new account customization project. It reuses the SuiteScript
 * project page but lays out its own fields: a project name, a read-only framework version preset
 * to "1.0", and a SuiteScript version combo that defaults to 2.0. Each edit to the name re-runs
 * validation, which checks the framework version format before the superclass checks. The same
 * version text later feeds both the manifest text and the parsed engine version.
 */
package com.talbemex.ide.eclipse.wizards.newnetsuiteproject;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.util.SWTUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class EnterpriseSolutionProjectPage extends SuiteScriptProjectPage {
	private Text txtFrameworkVersion;

	public EnterpriseSolutionProjectPage(String pageName) {
		super(pageName);
		this.setTitle(Messages.bind(Messages.lbl_create_an_netsuite_project, getProjectTypeLabel()));
		this
				.setDescription(Messages.bind(Messages.msg_create_an_netsuite_project, getProjectTypeLabel()));
	}

	@Override
	protected String getProjectTypeLabel() {
		return Messages.lbl_account_customization;
	}

	@Override
	protected ProjectType getProjectType() {
		return ProjectType.ENTERPRISE_SOLUTION;
	}

	@Override
	protected void createProjectGroup(Composite parentComposite) {
		Composite projectGroup = new Composite(parentComposite, SWT.NONE);
		SWTUtil.setGridLayoutColumns(projectGroup, 2);

		Listener projNameModifyListener = new Listener() {
			public void handleEvent(Event e) {
				// The location area receives the new name before validation runs, so the page's
				// complete state always reflects the current name.
				getLocationArea().updateProjectName(getProjectName());
				setPageComplete(validatePage());
			}
		};
		setTxtProjectName(SWTUtil.addColumnLayoutLabelText(projectGroup, Messages.lbl_project_name
				+ ":", projNameModifyListener)); //$NON-NLS-1$
		this.getTxtProjectName().setLayoutData(gridData);

		this.txtFrameworkVersion = SWTUtil.addColumnLayoutLabelText(projectGroup,
				Messages.lbl_framework_version + ":", null); //$NON-NLS-1$
		// The field cannot be edited, so with the preset "1.0" both framework version checks in
		// validatePage pass.
		this.txtFrameworkVersion.setEditable(false);
		this.txtFrameworkVersion.setEnabled(false);
		this.txtFrameworkVersion.setLayoutData(gridData);
		this.txtFrameworkVersion.setText("1.0"); //$NON-NLS-1$

		// Combo for selecting the SuiteScript version
		setCmbSuiteScriptVersion(SWTUtil.addColumnLayoutLabelCombo(projectGroup,
				Messages.lbl_suitescript_version + ":", null, 8));
		this.getCmbSuiteScriptVersion().setLayoutData(SWTUtil.getDefaultGridLayoutGridDataWidth());
		this.getCmbSuiteScriptVersion().add(SuiteScriptVersion.SS_1_0.getVersion());
		this.getCmbSuiteScriptVersion().add(SuiteScriptVersion.SS_2_0.getVersion());
		// Items are added as 1.0 and then 2.0, and 2.0 is preselected as the default.
		this.getCmbSuiteScriptVersion().setText(SuiteScriptVersion.SS_2_0.getVersion());
	}

    @Override
	protected boolean validatePage() {
    	if (!SWTUtil.isFilled(txtFrameworkVersion)) {
    		setErrorMessage(Messages.bind(Messages.msg_generic_mandatory, Messages.lbl_framework_version));
    		return false;
    	} else if (!txtFrameworkVersion.getText().matches("^\\d+\\.\\d+$")) { //$NON-NLS-1$
			setErrorMessage(Messages.msg_manifest_invalid_framework_version);
			return false;
		}
		// Superclass checks run only after the framework version is valid, so a version error is
		// reported before any of theirs.
		return super.validatePage();
	}

	public String getManifestFileContents() {
		ManifestModel model = new ManifestModel();
		model.setProjectType("ACCOUNTCUSTOMIZATION"); //$NON-NLS-1$
		model.setProjectName(getProjectName());
		model.setEngineVersion(txtFrameworkVersion.getText());
		return model.getManifestText();
	}

	public Float getEngineVersion() {
		// Any text that matches the validated pattern parses, so "1.0" gives 1.0f.
		return Float.parseFloat(txtFrameworkVersion.getText());
    }
}
