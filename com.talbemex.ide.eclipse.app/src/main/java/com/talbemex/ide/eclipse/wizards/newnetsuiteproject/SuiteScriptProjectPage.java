/*
 * Builds the wizard page for a new SuiteScript project, with a project name field, a SuiteScript
 * version combo and a project location area. setupControl builds the group of name and version
 * controls first and the location area second. After that, each name edit copies the name into the
 * location area and revalidates the page. validatePage checks the name, then workspace rules, then
 * whether the project already exists, then the location. Subclasses replace the controls, the
 * label, the type and the derived name through the protected and public overrides.
 */
package com.talbemex.ide.eclipse.wizards.newnetsuiteproject;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.eclipse.wizards.AbstractWizardPage;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.ide.dialogs.ProjectContentsLocationArea;

@SuppressWarnings("restriction")
public class SuiteScriptProjectPage extends AbstractWizardPage {

	private Text txtProjectName;
	private Combo cmbSuiteScriptVersion;
	private ProjectContentsLocationArea locationArea;
	private String initialProjectFieldValue;

	public SuiteScriptProjectPage(String pageName) {
		super(pageName);
		// getProjectTypeLabel is called from the constructor, so an overriding version runs before
		// subclass fields are initialized and must not use them.
		setTitle(Messages.bind(Messages.lbl_create_a_netsuite_project, new String[] { getProjectTypeLabel() }));
		setDescription(Messages.bind(Messages.msg_create_a_netsuite_project, new String[] { getProjectTypeLabel() }));
	}

	@Override
	protected void setupControl(Composite composite) {
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(composite, "org.eclipse.ui.ide.new_project_wizard_page_context");

		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The group is built before the location area, so locationArea is still null while the
		// group is being built and filled.
		createProjectGroup(composite);
		createLocation(composite);
	}

	@Override
	protected boolean validatePage() {
		setErrorMessage(null);
		setMessage(null);
		// The name is trimmed, so a name made only of spaces counts as empty.
		String projName = getProjectName();
		if (StringUtils.isEmpty(projName)) {
			setErrorMessage(Messages.bind(Messages.msg_generic_mandatory, new String[] { Messages.lbl_project_name }));
			txtProjectName.setFocus();
			return false;
		}

		IWorkspace workspace = IDEWorkbenchPlugin.getPluginWorkspace();
		// Rejects names the workspace cannot use for a project resource, reporting the workspace's
		// own message.
		IStatus nameStatus = workspace.validateName(projName, IResource.PROJECT);
		if (!nameStatus.isOK()) {
			setErrorMessage(nameStatus.getMessage());
			return false;
		}

		IProject handle = getProjectHandle();
		if (handle.exists()) {
			setErrorMessage(Messages.bind(Messages.msg_project_already_exists, new String[] { getProjectName() }));
			return false;
		}

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
		// The location area is told which project the location belongs to before checking it;
		// checkValidLocation returns null when the location is acceptable.
		this.locationArea.setExistingProject(project);
		String validLocationMessage = locationArea.checkValidLocation();
		if (validLocationMessage != null) {

			setErrorMessage(validLocationMessage);
			return false;

		}

		return true;
	}

	protected void createProjectGroup(Composite parentComposite) {
		Composite projectGroup = new Composite(parentComposite, SWT.NONE);
		SWTUtil.setGridLayoutColumns(projectGroup, 2);

		Listener projNameModifyListener = new Listener() {
			public void handleEvent(Event e) {
				locationArea.updateProjectName(getProjectName());
				setPageComplete(validatePage());
			}
		};

		txtProjectName = SWTUtil.addColumnLayoutLabelText(projectGroup, Messages.lbl_project_name + ":",
				projNameModifyListener);
		txtProjectName.setLayoutData(gridData);

		// The combo defaults to SuiteScript 2.0; the 8 passed here is handled by SWTUtil and is
		// not explained in this code.
		cmbSuiteScriptVersion = SWTUtil.addColumnLayoutLabelCombo(projectGroup, Messages.lbl_suitescript_version + ":",
				null, 8);
		cmbSuiteScriptVersion.setLayoutData(SWTUtil.getDefaultGridLayoutGridDataWidth());

		cmbSuiteScriptVersion.add(SuiteScriptVersion.SS_1_0.getVersion());
		cmbSuiteScriptVersion.add(SuiteScriptVersion.SS_2_0.getVersion());
		cmbSuiteScriptVersion.setText(SuiteScriptVersion.SS_2_0.getVersion());
	}

	private void createLocation(Composite parentComposite) {
		Composite locationComposite = new Composite(parentComposite, SWT.NONE);
		locationComposite.setLayout(new GridLayout());
		locationComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		locationArea = new ProjectContentsLocationArea(getErrorReporter(), locationComposite);

		if (initialProjectFieldValue != null)
			locationArea.updateProjectName(initialProjectFieldValue);

		// Gives the browse button the page's standard button sizing.
		setButtonLayoutData(locationArea.getBrowseButton());
	}

	private ProjectContentsLocationArea.IErrorMessageReporter getErrorReporter() {
		return new ProjectContentsLocationArea.IErrorMessageReporter() {
			// Informational messages are shown without an error. Any non-null message,
			// informational or not, leaves the page incomplete, and validatePage runs only when
			// the message is null.
			public void reportError(String errorMessage, boolean infoOnly) {
				if (infoOnly) {
					setMessage(errorMessage, IMessageProvider.INFORMATION);
					setErrorMessage(null);
				} else {
					setErrorMessage(errorMessage);
				}
				boolean valid = errorMessage == null;
				if (valid)
					valid = validatePage();
				setPageComplete(valid);
			}
		};
	}

	protected String getProjectTypeLabel() {
		return Messages.lbl_suitescript;
	}

	protected ProjectType getProjectType() {
		return ProjectType.SUITESCRIPT;
	}

	public IProject getProjectHandle() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
	}

	public String getProjectName() {
		return txtProjectName.getText().trim();
	}

	public Combo getCmbSuiteScriptVersion() {
		return cmbSuiteScriptVersion;
	}

	public void setCmbSuiteScriptVersion(Combo cmbSuiteScriptVersion) {
		this.cmbSuiteScriptVersion = cmbSuiteScriptVersion;
	}

	public SuiteScriptVersion getSuiteScriptVersion() {
		// Maps the combo's current text back to a version constant.
		return SuiteScriptVersion.fromString(cmbSuiteScriptVersion.getText());
	}

	public IPath getLocationPath() {
		// Wraps the location area's current project location string as a path.
		return new Path(this.locationArea.getProjectLocation());
	}

	public ProjectContentsLocationArea getLocationArea() {
		return locationArea;
	}

	public Text getTxtProjectName() {
		return txtProjectName;
	}

	public void setTxtProjectName(Text txtProjectName) {
		this.txtProjectName = txtProjectName;
	}

}
