/*
 * Builds the wizard page for a new SuiteApp project by reusing the SuiteScript page and replacing
 * its single name field with publisher id, app id, app name, app version and a fixed framework
 * version. The project name is not typed but formed from publisher id and app id, and every edit
 * to the four editable fields recomputes that name, pushes it to the location area and revalidates
 * the page. Once the page is complete, the getters expose the field values, and
 * getManifestFileContents turns them into manifest text.
 */
package com.talbemex.ide.eclipse.wizards.newnetsuiteproject;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.preferences.Preferences;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.util.Log;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("restriction")
public class SuiteAppProjectPage extends SuiteScriptProjectPage {

	/**
	 * Created in createProjectGroup; until then these fields are null, so every getter and
	 * validatePage assume the controls already exist.
	 */
	private Text txtPublisherId;
	private Text txtAppId;
	private Text txtAppName;
	private Text txtAppVersion;
	private Text txtFrameworkVersion;

	public SuiteAppProjectPage(String pageName) {
		super(pageName);

		// The page starts incomplete and only becomes complete when a modify event runs
		// validatePage and it passes.
		this.setPageComplete(false);
	}

	@Override
	protected String getProjectTypeLabel() {
		return Messages.lbl_suiteapp;
	}

	@Override
	protected ProjectType getProjectType() {
		return ProjectType.SUITEAPP;
	}

	@Override
	protected boolean validatePage() {
		// Built from the two id fields, e.g. publisher "acme.tools" and app "myapp" give
		// "acme.tools.myapp".
		String projectName = getProjectName();

		setErrorMessage(null);

		// Checks run in a fixed order and stop at the first failure, so only one error message is
		// shown at a time.
		if (!SWTUtil.isFilled(txtPublisherId)) {
			setErrorMessage(Messages.bind(Messages.msg_generic_mandatory, Messages.lbl_publisher_id));
			return false;
		}
		// Exactly one dot between two runs of lowercase letters or digits: "acme.tools" passes,
		// "Acme.tools" and "acme" fail; the 40-character limit is checked only after the pattern
		// matches.
		if (!txtPublisherId.getText().matches("^[a-z0-9]+\\.[a-z0-9]+$")) {
			setErrorMessage(Messages.msg_manifest_invalid_publisher_id);
			return false;
		} else if (txtPublisherId.getText().length() > 40) {
			setErrorMessage(Messages.bind(Messages.msg_max_length_exceeded, new String[] { Messages.lbl_publisher_id,
					Integer.toString(40) }));
			return false;
		}

		if (!SWTUtil.isFilled(txtAppId)) {
			setErrorMessage(Messages.bind(Messages.msg_generic_mandatory, Messages.lbl_project_id));
			return false;
		}
		// Only lowercase letters and digits, with no dot, so the app id adds exactly one more dot
		// to the combined project name.
		if (!txtAppId.getText().matches("^[a-z0-9]+$")) {
			setErrorMessage(Messages.msg_manifest_invalid_project_id);
			return false;
		} else if (txtAppId.getText().length() > 40) {
			setErrorMessage(Messages.bind(Messages.msg_max_length_exceeded, new String[] { Messages.lbl_project_id,
					Integer.toString(40) }));
			return false;
		}

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(projectName);
		// Checked here because the project name is derived rather than typed, so an existing
		// "publisher.app" pair must be rejected.
		if (project.exists()) {
			setErrorMessage(Messages.bind(Messages.msg_project_already_exists, projectName));
			return false;
		}

		if (!SWTUtil.isFilled(txtAppName)) {
			setErrorMessage(Messages.bind(Messages.msg_generic_mandatory, Messages.lbl_project_name));
			return false;
		}

		if (!SWTUtil.isFilled(txtAppVersion)) {
			setErrorMessage(Messages.bind(Messages.msg_generic_mandatory, Messages.lbl_project_version));
			return false;
		} else if (!txtAppVersion.getText().matches("^\\d+\\.\\d+\\.\\d+$")) {
			setErrorMessage(Messages.msg_manifest_invalid_project_version);
			return false;
		}

		if (!SWTUtil.isFilled(txtFrameworkVersion)) {
			setErrorMessage(Messages.bind(Messages.msg_generic_mandatory, Messages.lbl_framework_version));
			// Two numeric parts such as "1.0", so getEngineVersion can parse it as a float.
			return false;
		} else if (!txtFrameworkVersion.getText().matches("^\\d+\\.\\d+$")) {
			setErrorMessage(Messages.msg_manifest_invalid_framework_version);
			return false;
		}

		return true;
	}

	@Override
	protected void createProjectGroup(Composite parentComposite) {
		Composite projectGroup = new Composite(parentComposite, SWT.NONE);
		SWTUtil.setGridLayoutColumns(projectGroup, 2);

		txtPublisherId = SWTUtil.addColumnLayoutLabelText(projectGroup, Messages.lbl_publisher_id + ":", null);
		// gridData is inherited from the base wizard page and shared by all these text fields.
		txtPublisherId.setLayoutData(gridData);

		txtAppId = SWTUtil.addColumnLayoutLabelText(projectGroup, Messages.lbl_project_id + ":", null);
		txtAppId.setLayoutData(gridData);

		txtAppName = SWTUtil.addColumnLayoutLabelText(projectGroup, Messages.lbl_project_name + ":", null);
		txtAppName.setLayoutData(gridData);

		txtAppVersion = SWTUtil.addColumnLayoutLabelText(projectGroup, Messages.lbl_project_version + ":", null);
		txtAppVersion.setLayoutData(gridData);

		// The framework version is fixed and shown read-only
		txtFrameworkVersion = SWTUtil.addColumnLayoutLabelText(projectGroup, Messages.lbl_framework_version + ":", null);
		txtFrameworkVersion.setEnabled(false);
		txtFrameworkVersion.setEditable(false);
		txtFrameworkVersion.setLayoutData(gridData);
		// No modify listener is attached to this field, so it takes no part in recomputing the
		// name.
		txtFrameworkVersion.setText("1.0");

		// The inherited combo is replaced through the setter, because this override does not call
		// the parent's createProjectGroup.
		this.setCmbSuiteScriptVersion(SWTUtil.addColumnLayoutLabelCombo(projectGroup, Messages.lbl_suitescript_version
				+ ":", null, 8));
		this.getCmbSuiteScriptVersion().setLayoutData(SWTUtil.getDefaultGridLayoutGridDataWidth());

		this.getCmbSuiteScriptVersion().add(SuiteScriptVersion.SS_1_0.getVersion());
		this.getCmbSuiteScriptVersion().add(SuiteScriptVersion.SS_2_0.getVersion());
		this.getCmbSuiteScriptVersion().setText(SuiteScriptVersion.SS_2_0.getVersion());

		setFieldsListener();

		// Runs after the listeners are attached, so filling in the saved publisher id also
		// triggers validation.
		loadLastValuesUsed();
	}

	private void loadLastValuesUsed() {
		try {
			txtPublisherId.setText(Preferences.getString(Preferences.Entry.SUITEAPP_LAST_PUBLISHER_ID, false));
		} catch (Exception e) {
			Log.error(e);
		}
	}

	private void setFieldsListener() {
		ModifyListener modifyListener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Keeps the default location path in step with the name made of publisher id and app
				// id; the location area does not exist yet while the saved publisher id is loaded.
				if (getLocationArea() != null) {
					getLocationArea().updateProjectName(getProjectName());
				}
				setPageComplete(validatePage());
			}
		};
		txtPublisherId.addModifyListener(modifyListener);
		txtAppId.addModifyListener(modifyListener);
		txtAppName.addModifyListener(modifyListener);
		txtAppVersion.addModifyListener(modifyListener);
	}

	@Override
	public String getProjectName() {
		return getPublisherId() + "." + getAppId();
	}

	public String getManifestFileContents() {
		ManifestModel model = new ManifestModel();

		// The field values are copied as typed; the framework field supplies the engine version.
		model.setProjectType("SUITEAPP");
		model.setPublisherId(txtPublisherId.getText());
		model.setProjectId(txtAppId.getText());
		model.setProjectName(txtAppName.getText());
		model.setProjectVersion(txtAppVersion.getText());
		model.setEngineVersion(txtFrameworkVersion.getText());

		return model.getManifestText();
	}

	public String getPublisherId() {
		return txtPublisherId.getText();
	}

	public String getAppId() {
		return txtAppId.getText();
	}

	public String getAppName() {
		return txtAppName.getText();
	}

	public Float getAppVersion() {
		// A three-part version such as "1.0.0" is read as its major and minor parts, because a
		// float accepts at most one dot.
		String version = txtAppVersion.getText();
		// Relies on validatePage having accepted the version: "1.2.3" has its last dot at index 3,
		// giving "1.2" and 1.2f; with no dot, substring(0, -1) would throw.
		return Float.parseFloat(version.substring(0, version.lastIndexOf('.')));
	}

	public Float getEngineVersion() {
		// The field is fixed at "1.0", so this yields 1.0f.
		return Float.parseFloat(txtFrameworkVersion.getText());
	}

}
