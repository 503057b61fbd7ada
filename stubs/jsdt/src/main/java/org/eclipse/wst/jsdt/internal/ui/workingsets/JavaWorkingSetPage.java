/*
 * Stand-in for JSDT UI internals (org.eclipse.wst.jsdt.internal.ui.workingsets), which no registry
 * serves: the wizard page that makes or edits a working set of the workspace's projects.
 */
package org.eclipse.wst.jsdt.internal.ui.workingsets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.IWorkingSetPage;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class JavaWorkingSetPage extends WizardPage implements IWorkingSetPage {

	private static final String PAGE_NAME = "javaWorkingSetPage";

	private IWorkingSet workingSet;
	private Text nameText;
	private CheckboxTableViewer projects;

	public JavaWorkingSetPage() {
		super(PAGE_NAME);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		new Label(composite, SWT.NONE).setText("Working set name:");
		nameText = new Text(composite, SWT.SINGLE | SWT.BORDER);
		nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		nameText.addModifyListener(e -> validate());
		projects = CheckboxTableViewer.newCheckList(composite, SWT.BORDER);
		projects.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		projects.setContentProvider(ArrayContentProvider.getInstance());
		projects.setLabelProvider(new WorkbenchLabelProvider());
		projects.setInput(ResourcesPlugin.getWorkspace().getRoot().getProjects());
		if (workingSet != null) {
			nameText.setText(workingSet.getName());
			List<Object> checked = new ArrayList<>();
			for (IAdaptable element : workingSet.getElements()) {
				IProject project = element.getAdapter(IProject.class);
				if (project != null) {
					checked.add(project);
				}
			}
			projects.setCheckedElements(checked.toArray());
		}
		setControl(composite);
		validate();
	}

	private void validate() {
		boolean valid = nameText != null && !nameText.getText().trim().isEmpty();
		setErrorMessage(valid ? null : "The working set name must not be empty.");
		setPageComplete(valid);
	}

	@Override
	public void finish() {
		String name = nameText.getText().trim();
		// Only workspace projects are listed and checked, so finish sets the working set's
		// elements to the checked projects alone, and any element of an edited set that does not
		// adapt to a project is dropped; JSDT's page offers a tree of JavaScript elements below
		// the projects.
		Object[] checked = projects.getCheckedElements();
		IAdaptable[] elements = Arrays.copyOf(checked, checked.length, IAdaptable[].class);
		if (workingSet == null) {
			workingSet = PlatformUI.getWorkbench().getWorkingSetManager().createWorkingSet(name, elements);
		} else {
			workingSet.setName(name);
			workingSet.setElements(elements);
		}
	}

	@Override
	public IWorkingSet getSelection() {
		return workingSet;
	}

	@Override
	public void setSelection(IWorkingSet workingSet) {
		this.workingSet = workingSet;
	}
}
