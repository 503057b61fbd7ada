/*
 * A launch configuration tab that lets the user debug either one script file ("adhoc" mode) or a
 * whole project ("multifile" mode), holding each target as a portable workspace path such as
 * "/MyProj/a.js". createControl builds the form and then calls initialize, which seeds the fields
 * from the workbench selection or the active editor. Both radio buttons go through handleEvent to
 * toggleSelection, which keeps the enabled text field and browse button in step with the chosen
 * mode. Any radio or text change asks the dialog to revalidate through isValid. initializeFrom and
 * performApply move values between the widgets and a DebugConfig1 from DebugConfigManager.
 */
package com.talbemex.ide.eclipse.launcher;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.debugger.DebuggerImages;
import com.talbemex.ide.eclipse.debugger.DebuggerMessages;
import com.talbemex.ide.eclipse.launcher.data.DebugConfig1;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.dialogs.ResourceListSelectionDialog;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.eclipse.wst.jsdt.internal.core.JavaProject;
import org.eclipse.wst.jsdt.ui.JavaScriptElementLabelProvider;

/**
 * This Tab displayed in the debug configuration screen allows to debug launch configurations either for single file
 * mode or multi file project mode
 *
 *
 */
public class DebugSuiteScriptTab extends AbstractLaunchConfigurationTab implements Listener {

	/**
	 * Image file name handed to DebuggerImages by getImage.
	 */
	public static final String DEBUG_GIF = "debug.gif"; //$NON-NLS-1$

	protected Text txtFilename;
	protected Text txtProject;
	protected Button browseFileButton ;
	protected Button browseProjectButton ;


	/**
	 * Radio pair kept mutually exclusive by toggleSelection; rdoSingleFile selected means mode
	 * "adhoc", otherwise "multifile".
	 */
	protected Button rdoSingleFile;
	protected Button rdoProject;

	/**
	 * Must run after every widget exists, because toggleSelection touches all of them. The
	 * structured selection wins: a project or a file with a valid extension. Only when neither
	 * matches is the active editor's file tried. If nothing matches, the fields stay empty in
	 * single-file mode.
	 */
	protected void initialize() {

		// default to single file only
		toggleSelection(rdoSingleFile);

		// try to initialize the selection from workbench current selection
		IWorkbench wb = PlatformUI.getWorkbench();
		if(wb != null) {
			IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
			if(win != null) {
				IWorkbenchPage page = win.getActivePage();
				if(page != null) {
					boolean hasSelection = false;
					ISelection selection = page.getSelection();
					if(selection instanceof IStructuredSelection) {
						IStructuredSelection ss = (IStructuredSelection)selection;
						if(!ss.isEmpty()) {
							Object obj = ss.getFirstElement();
							if(obj instanceof IProject) {
								// A selected project fills only the project field, for example
								// "/MyProj", and switches to project mode.
								txtProject.setText(((IProject)obj).getFullPath().toPortableString());
								toggleSelection(rdoProject);
								hasSelection = true;
							} else if(obj instanceof IFile && isValidExtension( ((IFile)obj).getName())) {
								IFile file = (IFile)obj;
								// Fills both the file and its owning project, so switching to
								// project mode later already has a sensible project.
								txtFilename.setText(file.getFullPath().toPortableString());
								txtProject.setText(file.getProject().getFullPath().toPortableString());
								toggleSelection(rdoSingleFile);
								hasSelection = true;
							}
						}
					}

					// If no selection, attempt to initialize with active editor file
					if(!hasSelection) {
						IEditorPart part = page.getActiveEditor();
						if(part != null) {
							IEditorInput input = part.getEditorInput();
							if(input != null) {
								// The adapter yields null for inputs that are not workspace files,
								// which the next check skips.
								IFile file = input.getAdapter(IFile.class);
								if(file != null && isValidExtension(file.getName())) {
									txtFilename.setText(file.getFullPath().toPortableString());
									txtProject.setText(file.getProject().getFullPath().toPortableString());
									toggleSelection(rdoSingleFile);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Any button other than rdoSingleFile counts as project mode. The disabled field keeps its
	 * text, so performApply still saves it.
	 */
	protected void toggleSelection(Button widget) {
		boolean isFile = widget.equals(rdoSingleFile);

		// change selection of the controls
		txtProject.setEnabled(!isFile);
		txtFilename.setEnabled(isFile);
		browseFileButton.setEnabled(isFile);
		browseProjectButton.setEnabled(!isFile);

		// reflect selection in radio buttons
		rdoSingleFile.setSelection(isFile);
		rdoProject.setSelection(!isFile);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// FormLayout rows attach below the widget created just before them, so the creation order
		// below defines the vertical order.
		Composite comp = new Composite(parent, SWT.NONE);
		setControl(comp);
		FormLayout topLayout = new FormLayout();
		comp.setLayout(topLayout);

		Label lblNote = new Label(comp, SWT.WRAP);
		lblNote.setText(DebuggerMessages.msg_debug_script_note);
		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 10);
		fd.left = new FormAttachment(0, 10);
		fd.right = new FormAttachment(100, -10);
		lblNote.setLayoutData(fd);

		rdoSingleFile = new Button(comp, SWT.RADIO);
		rdoSingleFile.setText(DebuggerMessages.lbl_suitescript_file );
		// Each radio has two listeners: this tab's handleEvent, which toggles enablement, and the
		// selection listener below, which refreshes the dialog.
		rdoSingleFile.addListener(SWT.Selection, this);
		fd = new FormData();
		fd.top = new FormAttachment(lblNote, 10);
		fd.left = new FormAttachment(0, 10);
		// Spans from a 10 px margin to 20% of the width plus 10 px.
		fd.right = new FormAttachment(20, 10);
		rdoSingleFile.setLayoutData(fd);
		rdoSingleFile.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
			}

			public void widgetDefaultSelected(SelectionEvent e) {}
		});

		txtFilename = new Text(comp, SWT.SINGLE | SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(rdoSingleFile, 8);
		fd.left = new FormAttachment(0, 30);
		// The field stops at 90% of the width, and the browse button fills the rest.
		fd.right = new FormAttachment(90, 0);
		txtFilename.setLayoutData(fd);
		// Starts disabled; initialize enables the field for the default or inferred mode.
		txtFilename.setEnabled(false);
		txtFilename.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
			}
		});

		browseFileButton = createPushButton(comp, DebuggerMessages.lbl_btn_browse, null);
		fd = new FormData();
		fd.top = new FormAttachment(rdoSingleFile, 6);
		fd.left = new FormAttachment(txtFilename, 10);
		fd.right = new FormAttachment(100, -10);
		browseFileButton.setLayoutData(fd);
		browseFileButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				browseSuiteScriptFiles();
			}
		});

		Label lblSingleFile = new Label(comp, SWT.WRAP);
		lblSingleFile.setText(DebuggerMessages.msg_debug_single_file_note);
		fd = new FormData();
		fd.top = new FormAttachment(txtFilename, 8);
		fd.left = new FormAttachment(0, 30);
		fd.right = new FormAttachment(100, -10);
		lblSingleFile.setLayoutData(fd);

		rdoProject = new Button(comp, SWT.RADIO);
		rdoProject.setText(DebuggerMessages.lbl_suitescript_project );
		rdoProject.addListener(SWT.Selection, this);
		fd = new FormData();
		fd.top = new FormAttachment(lblSingleFile, 10);
		fd.left = new FormAttachment(0, 10);
		fd.right = new FormAttachment(20, 10);
		rdoProject.setLayoutData(fd);
		rdoProject.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
			}

			public void widgetDefaultSelected(SelectionEvent e) {}
		});


		txtProject = new Text(comp, SWT.SINGLE | SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(rdoProject, 8);
		fd.left = new FormAttachment(0, 30);
		fd.right = new FormAttachment(90, 0);
		txtProject.setLayoutData(fd);
		txtProject.setEnabled(false);
		txtProject.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
			}
		});

		browseProjectButton = createPushButton(comp, DebuggerMessages.lbl_btn_browse, null);
		fd = new FormData();
		fd.top = new FormAttachment(rdoProject, 6);
		fd.left = new FormAttachment(txtProject, 10);
		fd.right = new FormAttachment(100, -10);
		browseProjectButton.setLayoutData(fd);
		browseProjectButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				browseProjects();
			}
		});

		Label lblProject = new Label(comp, SWT.WRAP);
		lblProject.setText(DebuggerMessages.msg_debug_project_note);
		fd = new FormData();
		fd.top = new FormAttachment(txtProject, 8);
		fd.left = new FormAttachment(0, 30);
		fd.right = new FormAttachment(100, -10);
		lblProject.setLayoutData(fd);

		// Called last because it needs every widget already created.
		initialize();
	}

	protected IWorkspaceRoot getWorkspaceRoot() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	/**
	 * Leaves the field unchanged when the dialog is cancelled.
	 */
	protected void browseProjects(){
		String project = getProject();
		if (project != null) {
			txtProject.setText(project);
		}
	}

	/**
	 * Lists only JavaScript projects that ProjectType.fromProject recognises. Returns the chosen
	 * project's full path, or null on cancel. If enumerating projects throws, the error is logged
	 * and the dialog opens without elements set.
	 */
	protected String getProject() {
		// label provider for the JavaScript project elements in the selection dialog
		ILabelProvider labelProvider = new JavaScriptElementLabelProvider(JavaScriptElementLabelProvider.SHOW_DEFAULT);
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), labelProvider);
        dialog.setTitle(DebuggerMessages.lbl_suitescript_project);
        dialog.setMessage(DebuggerMessages.msg_select_suitescript_project);

        // here we select only projects with a known SuiteScript project type
		try {
			IJavaScriptProject[] projects = JavaScriptCore.create(getWorkspaceRoot()).getJavaScriptProjects();
	        List<IJavaScriptProject> suitescriptProjects = new ArrayList<IJavaScriptProject>(projects.length);
	        if(projects != null ) {
				for (IJavaScriptProject p : projects) {
					ProjectType type = ProjectType.fromProject(p.getProject());
					if(type != null ) {
						suitescriptProjects.add(p);
					}
				}
			}

	        dialog.setElements(suitescriptProjects.toArray(new IJavaScriptProject[0]));
		} catch (Exception e) {
			Log.error(e);
		}

        // Preselects the project named by the current field text; an empty field gives no initial
        // selection.
        IProject project = (StringUtils.isEmpty(txtProject.getText())) ? null : getWorkspaceRoot().getProject(txtProject.getText());
		if(project != null) {
			dialog.setInitialSelections(new Object[] { project });
		}

        if (dialog.open() == Window.OK ){
        	Object o = dialog.getFirstResult();
        	// Both branches return the same portable full path of the underlying project.
        	if(o instanceof JavaProject) {
        		return ((JavaProject)o).getProject().getFullPath().toPortableString();
        	} else if(o instanceof IJavaScriptProject) {
        		return ((IJavaScriptProject)dialog.getFirstResult()).getProject().getFullPath().toPortableString();
        	}
        }
        return null;
	}

	/**
	 * Accepts only names ending in ".js" or ".ss", case-sensitively; for example "a.js" passes and
	 * "a.JS" fails.
	 */
	protected boolean isValidExtension(String name) {
		if (!(name.endsWith(".js") || name.endsWith(".ss"))) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The dialog lists every workspace file, and the extension is checked only after the pick. An
	 * invalid pick shows an error and leaves the field as it was.
	 */
	protected void browseSuiteScriptFiles() {
		ResourceListSelectionDialog dialog = new ResourceListSelectionDialog(getShell(),
				ResourcesPlugin.getWorkspace().getRoot(), IResource.FILE);
		dialog.setTitle(DebuggerMessages.lbl_dialog_suitescript_file );
		if (dialog.open() == Dialog.OK) {
			Object[] files = dialog.getResult();
			// Only the first chosen resource is used.
			IFile file = (IFile) files[0];
			if (isValidExtension(file.getName())) {
				txtFilename.setText(file.getFullPath().toPortableString());
			} else {
				ReportStatus.showError(DebuggerMessages.lbl_dialog_suitescript_file ,
						DebuggerMessages.bind(Messages.msg_generic_mandatory ,DebuggerMessages.lbl_suitescript_file ), null);
			}
		}
	}

	/**
	 * Sets no defaults; a new configuration shows whatever createControl and initialize put in the
	 * widgets.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}

	/**
	 * Null stored values leave the current widget text alone, so the workbench guesses from
	 * initialize survive for a new configuration. Mode "multifile" selects project mode, and any
	 * other non-null mode selects single-file mode. A null mode keeps the current radio.
	 */
	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			DebugConfig1 config = (DebugConfig1) DebugConfigManager.getConfiguration(configuration);
			String filename = config.getFilename();
			if (filename != null) {
				txtFilename.setText(filename);
			}

			String project = config.getProject();
			if (project != null) {
				txtProject.setText(project);
			}

			String mode = config.getMode();
			if(mode != null) {
				if(mode.equals("multifile")) {
					toggleSelection(rdoProject);
				} else {
					toggleSelection(rdoSingleFile);
				}
			}

		} catch (CoreException e) {
			// A load failure is shown as the tab's error instead of being thrown.
			this.setErrorMessage(e.getMessage());
		}
	}

	/**
	 * Saves both fields whatever the mode, so switching modes later keeps the other value.
	 * Failures are reported, not thrown.
	 */
	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		DebugConfig1 config;
		try {
			config = (DebugConfig1) DebugConfigManager.getConfiguration(configuration);
			config.setMode( (rdoSingleFile.getSelection()) ? "adhoc" : "multifile" );
			config.setFilename(clean(txtFilename.getText()));
			config.setProject(clean(txtProject.getText()));
			DebugConfigManager.saveConfiguration(configuration, config, 1, false);
		} catch ( Exception e ) {
			ReportStatus.error(e);
		}
	}

	/**
	 * Trims and maps blank input to null; for example "  " gives null and " /P/a.js " gives
	 * "/P/a.js".
	 */
	protected String clean(String text){
		String program = text.trim();
		if (program.length() == 0) {
			program = null;
		}
		return program;
	}

	@Override
	public String getName() {
		return DebuggerMessages.lbl_debug_script ;
	}

	/**
	 * Reads the widgets, not launchConfig, and checks only the field of the active mode. Messages
	 * are cleared first so a stale error disappears once the input is fixed.
	 */
	@Override
	public boolean isValid(ILaunchConfiguration launchConfig) {
		setErrorMessage(null);
		setMessage(null);

		if(rdoSingleFile.getSelection()) {
			return checkIfExists(txtFilename.getText(), DebuggerMessages.lbl_suitescript_file );
		} else {
			return checkIfExists(txtProject.getText(), DebuggerMessages.lbl_suitescript_project );
		}
	}

	/**
	 * Empty input sets an informational "mandatory" message. A non-empty path that findMember
	 * cannot resolve in the workspace sets an error. Either case returns false.
	 */
	protected boolean checkIfExists(String value, String label) {
		if (!StringUtils.isEmpty(value)) {
			IPath path = new Path(value);
			if (ResourcesPlugin.getWorkspace().getRoot().findMember(path) == null) {
				setErrorMessage(DebuggerMessages.bind(Messages.msg_generic_does_not_exists ,label));
				return false;
			}
		} else {
			setMessage(DebuggerMessages.bind(Messages.msg_generic_mandatory ,label));
			return false;
		}

		return true;
	}

	@Override
	public Image getImage() {
		return DebuggerImages.getInstance().load(DEBUG_GIF);
	}

	/**
	 * Receives SWT.Selection events from both radio buttons registered in createControl.
	 */
	@Override
	public void handleEvent(Event event) {
		Widget source = event.widget;
		toggleSelection((Button)source);
	}

}
