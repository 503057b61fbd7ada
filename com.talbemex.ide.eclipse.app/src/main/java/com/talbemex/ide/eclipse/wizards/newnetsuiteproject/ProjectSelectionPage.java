/*
 * First wizard page: a radio list of four project types under two labelled groups, with the choice
 * kept in selectedProjectType for the wizard's getNextPage. Each radio button carries its
 * ProjectType as widget data, and a shared listener copies it into the field when a button becomes
 * selected.
 */
package com.talbemex.ide.eclipse.wizards.newnetsuiteproject;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.eclipse.wizards.AbstractWizardPage;

import java.util.ArrayList;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class ProjectSelectionPage extends AbstractWizardPage {

	private ProjectType selectedProjectType;

	public ProjectSelectionPage(String pageName) {
		super(pageName);
		setTitle(Messages.lbl_select_netsuite_project_type);
		setDescription(Messages.msg_select_netsuite_project_type);
	}

	/**
	 * Always valid, so Next is available at once; a type is selected from the start.
	 */
	@Override
	protected boolean validatePage() {
		return true;
	}

	@Override
	public void setupControl(Composite composite) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "org.eclipse.ui.ide.new_project_wizard_page_context"); //$NON-NLS-1$
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		createProjectGroup(composite);
		// Set by hand because setSelection on the first button fires no selection event, so the
		// listener never records the default. It must match the button preselected in
		// createProjectGroup.
		selectedProjectType = ProjectType.ENTERPRISE_SOLUTION;
	}

	private final void createProjectGroup(Composite parent) {
		Composite projGrp = new Composite(parent, SWT.NONE);
		SWTUtil.setGridLayoutColumns(projGrp, 1);

		// All four radio buttons share this composite, which makes them one mutually exclusive
		// group even though labels sit between them.
		Composite rdoGrp = new Composite(projGrp, SWT.NONE);
		RowLayout rl = new RowLayout();
		rl.type = SWT.VERTICAL;
		rl.fill = true;
		rdoGrp.setLayout(rl);
		List<Button> projTypes = new ArrayList<Button>();
		Label lblSuiteAppProj = new Label(rdoGrp, SWT.NONE);
		lblSuiteAppProj.setText(Messages.lbl_suitecloud_project);
		lblSuiteAppProj.setLayoutData(new RowData());
		projTypes.add(createProjectTypeRadioButton(rdoGrp, ProjectType.ENTERPRISE_SOLUTION, Messages.lbl_account_customization));
		projTypes.add(createProjectTypeRadioButton(rdoGrp, ProjectType.SUITEAPP, Messages.lbl_suiteapp));
		Label lblSpacer = new Label(rdoGrp, SWT.NONE);
		// The empty label only adds a gap between the SuiteCloud group and the other group.
		lblSpacer.setText("");
		lblSpacer.setLayoutData(new RowData());
		Label lblOtherProj = new Label(rdoGrp, SWT.NONE);
		lblOtherProj.setText(Messages.lbl_other_project);
		lblOtherProj.setLayoutData(new RowData());
		projTypes.add(createProjectTypeRadioButton(rdoGrp, ProjectType.SUITESCRIPT));
		projTypes.add(createProjectTypeRadioButton(rdoGrp, ProjectType.SSP_APPLICATION));
		
		//Default project is sdf
		projTypes.get(0).setSelection(true);
	}

	private Button createProjectTypeRadioButton(Composite projectTypeRadioGroup, ProjectType projectType) {
		return createProjectTypeRadioButton(projectTypeRadioGroup, projectType, null); 
	}
	
	private Button createProjectTypeRadioButton(Composite projectTypeRadioGroup, ProjectType projectType, String projectLabel) {
		Button projectTypeRadio = new Button(projectTypeRadioGroup, SWT.RADIO);
		projectTypeRadio.setData(projectType);
		// A null or empty label falls back to the name of the type's projectInstance; the
		// SuiteScript and SSP buttons rely on this.
		if(!StringUtils.isEmpty(projectLabel)) {
			projectTypeRadio.setText(projectLabel);
		} else {
			projectTypeRadio.setText(projectType.projectInstance.getName());
		}
		projectTypeRadio.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				Button source = (Button) e.getSource();
				// SWT also sends widgetSelected to the button losing selection, so only the newly
				// selected one updates the field.
				if (source.getSelection()) {
					selectedProjectType = (ProjectType) source.getData();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Do nothing
			}
		});

		return projectTypeRadio;
	}

	public ProjectType getSelectedProjectType() {
		return this.selectedProjectType;
	}

}
