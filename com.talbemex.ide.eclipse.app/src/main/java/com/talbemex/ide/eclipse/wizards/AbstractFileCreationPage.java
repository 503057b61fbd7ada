/*
 * Drives a wizard page where the user picks a code template from a read-only combo, picks a
 * workspace folder and file name, ticks the template's event types and library files and, for
 * version 2.0 projects, script modules, and then creates the file from the generated content. The
 * templates come from a CodeTemplateFactory loaded from one of two XML files, chosen by the
 * SuiteScript version of the selected project. handleEvent reloads the factory and the combo when
 * the container's project changes that version, or on any project change when version fields are
 * hidden. Choosing a combo entry stores the template, rebuilds the option groups and resets the
 * file name. finish() calls createNewFile(), which gets its bytes from getInitialContents(), then
 * copies the factory libraries, refreshes the project and opens an editor.
 */
package com.talbemex.ide.eclipse.wizards;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.core.template.CodeTemplateFactory;
import com.talbemex.ide.core.template.data.CodeTemplate;
import com.talbemex.ide.core.template.data.CodeTemplateFiles;
import com.talbemex.ide.eclipse.dialog.SelectSuiteScriptModulesDialog;
import com.talbemex.ide.eclipse.jsdt.template.CodeTemplateLinkedModeUI;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.suiteapp.wizards.SuiteAppFileCreationPage;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.EditorUtil;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.undo.CreateFileOperation;
import org.eclipse.ui.ide.undo.WorkspaceUndoUtil;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.ide.misc.ContainerSelectionGroup;
import org.eclipse.ui.internal.ide.misc.ResourceAndContainerGroup;

/**
 * The restriction warning is suppressed because the page builds on Eclipse's internal IDE classes.
 * The page is also the SWT Listener handed to the resource group and to every type and option
 * button, so any of those edits ends in handleEvent and a new validation pass. Subclasses supply
 * only the file type label.
 */
@SuppressWarnings("restriction")
public abstract class AbstractFileCreationPage extends AbstractWizardPage implements Listener {

    public static final String EXT_SS = "ss";

    public static final String EXT_JS = "js";

    public static final String EXT_XML = "xml";

    public static final String BLANK_SCRIPT = "Blank Script";

    /**
     * Value of a template's types control that makes displayOptions build radio buttons instead of
     * checkboxes.
     */
    public static final String RADIO = "radio";

    /**
     * Height hint passed to ResourceAndContainerGroup for its folder tree.
     */
    private static final int SIZING_CONTAINER_GROUP_HEIGHT = 250;

    /**
     * Workbench selection at wizard start; only its first element can seed the container field,
     * and only when no initial container path was set.
     */
    private final IStructuredSelection currentSelection;

    /**
     * Result of a successful createNewFile; once set, later calls return it instead of creating
     * the file again.
     */
    private IFile newFile;

    /**
     * Link location given to CreateFileOperation; when it is null, that operation creates an
     * ordinary file, not a linked one.
     */
    private URI linkTargetPath;

    /**
     * Source of templates and libraries, read by setCmbTypeTemplate, getInitialContents and
     * finish; replaced by either setFactory overload.
     */
    private CodeTemplateFactory factory;

    /**
     * Container tree plus file name field. It is null until setupControl runs, and the setters and
     * getters below test it to choose between the live widget and the initial* fields.
     */
    private ResourceAndContainerGroup resourceGroup;

    // initial value stores

    private boolean initialAllowExistingResources = false;

    /**
     * Values given before setupControl; setupControl applies them to the resource group once it
     * exists.
     */
    private String initialFileName;

    private String initialFileExtension;

    private IPath initialContainerFullPath;

    /**
     * Lists template labels; each label is also the setData key under which its CodeTemplate is
     * stored, so two templates with the same label would share one entry.
     */
    private Combo cmbTypes;

    /**
     * Disabled field that shows the selected project's SuiteScript version. It exists only when
     * showSuiteScriptVersionFields is true, and its text decides which factory file and which
     * groups are shown.
     */
    private Text txtSuiteScriptVersion;

    /**
     * Comma-separated module list, filled only through the modules dialog; it exists only while
     * the 2.0 group is built.
     */
    private Text txtSuiteScriptModule;

    private Button btnSuiteScriptModules;

    private final IWorkbench workbench;

    /**
     * Template chosen in the combo; null until the first selection.
     */
    private CodeTemplate template;

    private Group grpTypes;

    /**
     * Event type buttons of the current template, rebuilt by displayOptions; each button's data is
     * its CodeTemplateFiles.
     */
    private List<Button> typesCheckboxes;

    /**
     * Library file checkboxes, rebuilt by displayOptions; each button's data is its
     * CodeTemplateFiles.
     */
    private List<Button> optionsCheckboxes;

    /**
     * Children of the page control that are disposed and recreated on each rebuild, so groups are
     * replaced and never stacked.
     */
    private Composite optionsComposite;

    private Composite suiteScript2_0Composite;

    private Group grpSuiteScript2_0;

    private boolean showSuiteScriptVersionFields;

    /**
     * Project segment last read from the container field. When version fields are hidden, the
     * combo reloads only when this changes.
     */
    private String previousProjectName;

    public AbstractFileCreationPage(IWorkbench workbench, IStructuredSelection currentSelection, String pageName,
            boolean showSuiteScriptVersionFields) {
        super(pageName);
        this.workbench = workbench;
        this.currentSelection = currentSelection;
        this.showSuiteScriptVersionFields = showSuiteScriptVersionFields;
    }

    /**
     * @see IDialogPage#createControl(Composite)
     */
    @Override
    public void setupControl(Composite composite) {
        // Builds the type row first and the resource group below it, then applies the values that
        // were stored before the widgets existed.
        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
                | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

        Composite typesComposite = new Composite(composite, SWT.NONE);
        SWTUtil.setGridLayoutColumns(typesComposite, 3);

        Label lblTypes = new Label(typesComposite, SWT.NONE);
        // The same subclass label is used here and in validatePage's mandatory-field message.
        lblTypes.setText(Messages.label(getFileTypeLabel()));
        cmbTypes = new Combo(typesComposite, SWT.READ_ONLY);
        cmbTypes.setLayoutData(this.gridData);

        // A new template choice rebuilds the option groups first and the 2.0 module group second,
        // so the two composites keep that order below the resource group.
        cmbTypes.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent arg0) {

            }

            public void widgetSelected(SelectionEvent arg0) {
                updateEventTypeGroup();
                if (showSuiteScriptVersionFields) {
                    displaySuiteScript2_0Group();
                }
            }
        });

        // place labels in the grid
        new Label(typesComposite, SWT.NONE);

        if (showSuiteScriptVersionFields) {
            // Version row is added only when this page shows versions; the empty label after it
            // fills the grid's third column.
            txtSuiteScriptVersion = SWTUtil.addColumnLayoutLabelText(typesComposite,
                    Messages.lbl_suitescript_version + ":", null);
            txtSuiteScriptVersion.setLayoutData(SWTUtil.getDefaultGridLayoutGridDataWidth());
            // Disabled because the version comes from the project configuration, never from
            // typing.
            txtSuiteScriptVersion.setEnabled(Boolean.FALSE);
            // place labels in the grid
            new Label(typesComposite, SWT.NONE);
        }
        Composite resComposite = new Composite(composite, SWT.NONE);
        resComposite.setLayout(new GridLayout());
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        gd.grabExcessVerticalSpace = true;
        resComposite.setLayoutData(gd);

        // Reuses the help context of the standard Eclipse new-file page.
        PlatformUI.getWorkbench().getHelpSystem()
                .setHelp(resComposite, "org.eclipse.ui.ide.new_file_wizard_page_context"); //$NON-NLS-1$
        // Passing this page as listener routes container and file name edits to handleEvent.
        resourceGroup = new ResourceAndContainerGroup(resComposite, this, getNewFileLabel(),
                IDEWorkbenchMessages.WizardNewFileCreationPage_file, false, SIZING_CONTAINER_GROUP_HEIGHT);
        resourceGroup.setAllowExistingResources(initialAllowExistingResources);

        // Must run after the resource group exists and before the name is applied; filling the
        // container text can already reach handleEvent and set the version text.
        initialPopulateContainerNameField();

        if (initialFileName != null) {
            resourceGroup.setResource(initialFileName);
        }
        if (initialFileExtension != null) {
            resourceGroup.setResourceExtension(initialFileExtension);
        }

        // Reads the version only after the container field is filled, because handleEvent copies
        // it there from the selected project; with no project selected, no factory is built here.
        if (showSuiteScriptVersionFields) {
            if (!StringUtils.isEmpty(txtSuiteScriptVersion.getText())) {
                setFactory(SuiteScriptVersion.fromString(txtSuiteScriptVersion.getText()));
            }
        }

        // Fills the combo only when a container is known, since setCmbTypeTemplate may need the
        // project from that path and needs a factory.
        if (resourceGroup.getContainerFullPath() != null) {
            setCmbTypeTemplate();
        }
    }

    // rebuilds the event type and library file groups for the selected template
    private void displayOptions() {
        // Disposing first keeps a single options composite under the page no matter how often
        // templates are switched.
        if (optionsComposite != null && !optionsComposite.isDisposed()) {
            SWTUtil.disposeComposite(optionsComposite);
        }
        optionsComposite = new Composite((Composite) getControl(), SWT.NONE);
        optionsComposite.setLayout(new GridLayout());
        optionsComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        if (template != null) {
            // A template with one type gets no group; getInitialContents and validatePage then use
            // that type without asking.
            if (template.getTypes().size() > 1) {
                grpTypes = new Group(optionsComposite, SWT.NONE);
                // Shown only when version fields are off or the version is 1.0. For a 2.0 project
                // the buttons still exist but are hidden, so a preselected radio still counts as a
                // selection.
                grpTypes.setVisible(!showSuiteScriptVersionFields
                        || SuiteScriptVersion.SS_1_0.equals(SuiteScriptVersion.fromString(txtSuiteScriptVersion
                        .getText())));
                grpTypes.setText(Messages.lbl_suitescript_event_types);
                GridLayout gl = new GridLayout();
                gl.numColumns = 5;
                grpTypes.setLayout(gl);
                grpTypes.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                typesCheckboxes = new ArrayList<Button>();

                for (int i = 0; i < template.getTypes().size(); i++) {
                    boolean isRadio = RADIO.equals(template.getTypesControl());
                    Button checkboxOrRadio = new Button(grpTypes, isRadio ? SWT.RADIO : SWT.CHECK);
                    // Preselecting the first radio lets radio-style templates pass validatePage's
                    // type check with no user action.
                    if (i == 0 && isRadio) {
                        checkboxOrRadio.setSelection(true);
                    }
                    checkboxOrRadio.setText(template.getTypes().get(i).getLabel());
                    // Each toggle goes to handleEvent, which re-runs validatePage and updates the
                    // page's complete state.
                    checkboxOrRadio.addListener(SWT.Selection, this);
                    // getInitialContents reads these data objects back from the selected buttons.
                    checkboxOrRadio.setData(template.getTypes().get(i));
                    typesCheckboxes.add(checkboxOrRadio);
                }
            }

            // A null or empty options list builds no library group and leaves optionsCheckboxes as
            // it was.
            if (template.getOptions() != null && template.getOptions().size() > 0) {
                Group group = new Group(optionsComposite, SWT.NONE);
                group.setText(Messages.lbl_library_files);
                GridLayout gl = new GridLayout();
                gl.numColumns = 5;
                group.setLayout(gl);
                group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                optionsCheckboxes = new ArrayList<Button>();
                for (int i = 0; i < template.getOptions().size(); i++) {
                    Button checkbox = new Button(group, SWT.CHECK);
                    checkbox.setText(template.getOptions().get(i).getLabel());
                    checkbox.addListener(SWT.Selection, this);
                    checkbox.setData(template.getOptions().get(i));
                    optionsCheckboxes.add(checkbox);
                }
            }
        }
        // Lays out both the new composite and the page so the rebuilt groups are sized and placed
        // right away.
        optionsComposite.layout(true, true);
        ((Composite) getControl()).layout(true, true);
    }

    /**
     * Recreates the module container on every call; the group inside appears only when the version
     * text parses to 2.0, so for 1.0 an empty composite remains.
     */
    private void displaySuiteScript2_0Group() {
        if (suiteScript2_0Composite != null && !suiteScript2_0Composite.isDisposed()) {
            SWTUtil.disposeComposite(suiteScript2_0Composite);
        }
        suiteScript2_0Composite = new Composite((Composite) getControl(), SWT.NONE);
        suiteScript2_0Composite.setLayout(new GridLayout());
        suiteScript2_0Composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        if (SuiteScriptVersion.SS_2_0.equals(SuiteScriptVersion.fromString(txtSuiteScriptVersion.getText()))) {
            grpSuiteScript2_0 = new Group(suiteScript2_0Composite, SWT.NONE);
            SWTUtil.setGridLayoutColumns(grpSuiteScript2_0, 2);
            grpSuiteScript2_0.setText(Messages.lbl_suitescript_modules);
            // Read-only, so the module list can change only through the dialog below.
            txtSuiteScriptModule = new Text(grpSuiteScript2_0, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY);
            txtSuiteScriptModule.setLayoutData(SWTUtil.getDefaultGridLayoutGridDataWidth());
            GridData txtSuiteScriptModuleGridData = ((GridData) txtSuiteScriptModule.getLayoutData());
            // Fixed height keeps room for several wrapped module names next to the button.
            txtSuiteScriptModuleGridData.heightHint = 75;
            txtSuiteScriptModuleGridData.verticalAlignment = SWT.TOP;

            btnSuiteScriptModules = new Button(grpSuiteScript2_0, SWT.PUSH);
            GridData btnSuiteScriptModulesGridData = new GridData();
            btnSuiteScriptModulesGridData.verticalAlignment = SWT.TOP;
            btnSuiteScriptModules.setLayoutData(btnSuiteScriptModulesGridData);

            btnSuiteScriptModules.addSelectionListener(new SelectionListener() {

                public void widgetSelected(SelectionEvent e) {
                    // The dialog receives the current list so it can start from the earlier
                    // choice.
                    SelectSuiteScriptModulesDialog dialog = new SelectSuiteScriptModulesDialog(getShell(),
                            Messages.lbl_select_suitescript_modules, txtSuiteScriptModule.getText());
                    // Only OK replaces the list; cancelling keeps the previous modules.
                    if (dialog.open() == SelectSuiteScriptModulesDialog.OK) {
                        txtSuiteScriptModule.setText(dialog.getSelectedSuiteScriptModules());
                    }
                }

                @Override
                public void widgetDefaultSelected(SelectionEvent e) {

                }
            });

            btnSuiteScriptModules.setText(Messages.lbl_btn_add_modules);
        }
        suiteScript2_0Composite.layout(true, true);
        ((Composite) getControl()).layout(true, true);
    }

    private void updateEventTypeGroup() {
        // Looks up the template by the selected label. getItem would throw on index -1, so this
        // runs only from the combo's selection event, when an item is selected.
        template = (CodeTemplate) cmbTypes.getData(cmbTypes.getItem(cmbTypes.getSelectionIndex()));
        // Replaces whatever name the user typed with the template's default name.
        resourceGroup.setResource(template.getDefaultFilename());
        displayOptions();
        // For a default name "client.js", lastIndexOf gives 6, pos is 7 and the extension is "js";
        // a name with no dot gives pos 0, so the whole name becomes the extension.
        int pos = template.getDefaultFilename().lastIndexOf(".") + 1; //$NON-NLS-1$
        setFileExtension(template.getDefaultFilename().substring(pos));
        // Clears old messages so validatePage starts from a blank status.
        setErrorMessage(null);
        setMessage(null);
        validatePage();
    }

    /**
     * Creates a file resource handle for the given workspace path.
     *
     * @param filePath
     *            the workspace path of the file
     * @return the file resource handle
     */
    protected IFile createFileHandle(IPath filePath) {
        // Returns a workspace handle only; the file need not exist yet.
        return IDEWorkbenchPlugin.getPluginWorkspace().getRoot().getFile(filePath);
    }

    /**
     * Creates a new file resource in the selected container and with the
     * selected name. Creates any missing resource containers along the path;
     * does nothing if the container resource already exists.
     * <p>
     * In normal usage, this method is invoked after the user has clicked Finish
     * on the wizard; the wizard will open the file for editing once this method
     * returns.
     * <p>
     *
     * @return the created file resource, or <code>null</code> if the file was
     *         not created
     */
    public IFile createNewFile() {
        // A cached file stops a second finish from creating or overwriting it again.
        if (newFile != null) {
            return newFile;
        }

        // create the new file and cache it if successful

        final IPath containerPath = resourceGroup.getContainerFullPath();
        // The resource name is appended to the selected folder, so "/p/src" plus "a.js" gives
        // "/p/src/a.js".
        IPath newFilePath = containerPath.append(resourceGroup.getResource());
        final IFile newFileHandle = createFileHandle(newFilePath);
        // Contents are generated here on the UI thread because getInitialContents reads widgets,
        // while the runnable below runs forked on another thread.
        final InputStream initialContents = getInitialContents();

        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) {
                // An undoable workspace operation, which also creates any missing parent folders.
                CreateFileOperation op = new CreateFileOperation(newFileHandle, linkTargetPath, initialContents,
                        IDEWorkbenchMessages.WizardNewFileCreationPage_title);
                try {
                    op.execute(monitor, WorkspaceUndoUtil.getUIInfoAdapter(getShell()));
                } catch (final ExecutionException e) {
                    // syncExec brings the dialog back to the display thread, since the operation
                    // failed on a worker thread.
                    getContainer().getShell().getDisplay().syncExec(new Runnable() {
                        public void run() {
                            // A CoreException cause shows its own status; any other cause is
                            // logged and shown with its message text.
                            if (e.getCause() instanceof CoreException) {
                                ErrorDialog.openError(getContainer().getShell(),
                                        IDEWorkbenchMessages.WizardNewFileCreationPage_errorTitle, null, // no
                                        // special
                                        // message
                                        ((CoreException) e.getCause()).getStatus());
                            } else {
                                IDEWorkbenchPlugin.log(getClass(), "createNewFile()", e.getCause()); //$NON-NLS-1$
                                MessageDialog.openError(
                                        getContainer().getShell(),
                                        IDEWorkbenchMessages.WizardNewFileCreationPage_internalErrorTitle,
                                        Messages.bind(IDEWorkbenchMessages.WizardNewFileCreationPage_internalErrorMessage,
                                                e.getCause().getMessage()));
                            }
                        }
                    });
                }
            }
        };
        try {
            // Forked and cancelable, so the wizard stays responsive and shows a progress bar while
            // the file is written.
            getContainer().run(true, true, op);
        } catch (InterruptedException e) {
            // A cancelled run returns null and caches nothing, so a later call tries again.
            return null;
        } catch (InvocationTargetException e) {
            // Logs the underlying cause, not the wrapper, before showing it in a sheet dialog.
            IDEWorkbenchPlugin.log(getClass(), "createNewFile()", e.getTargetException()); //$NON-NLS-1$
            MessageDialog.open(
                    MessageDialog.ERROR,
                    getContainer().getShell(),
                    IDEWorkbenchMessages.WizardNewFileCreationPage_internalErrorTitle,
                    Messages.bind(IDEWorkbenchMessages.WizardNewFileCreationPage_internalErrorMessage, e
                            .getTargetException().getMessage()), SWT.SHEET);
            return null;
        }

        // Caching here makes later createNewFile calls return this handle.
        newFile = newFileHandle;

        return newFile;
    }

    /**
     * Any value other than SS_1_0, null included, selects the 2.0 template file.
     */
    protected void setFactory(SuiteScriptVersion suiteScriptVersion) {
        String suiteScriptConfigFile = "templates.xml";
        if (!SuiteScriptVersion.SS_1_0.equals(suiteScriptVersion)) {
            suiteScriptConfigFile = "ss_2_0_templates.xml";
        }
        try {
            this.factory = new CodeTemplateFactory(new CodeTemplateAdapter(), suiteScriptConfigFile);
        } catch (Exception e) {
            Log.debug(e);
        }

    }

    /**
     * getContainerFullPath.
     *
     * @return a {@link org.eclipse.core.runtime.IPath} object.
     */
    public IPath getContainerFullPath() {
        // Valid only after setupControl, since the resource group is built there.
        return resourceGroup.getContainerFullPath();
    }

    /**
     * Returns the current file name as entered by the user, or its anticipated
     * initial value.
     *
     * @return the file name, its anticipated initial value, or <code>null</code>
     *         if no file name is known
     */
    public String getFileName() {
        // Before setupControl this returns the stored initial name, or null if none was set.
        if (resourceGroup == null) {
            return initialFileName;
        }

        return resourceGroup.getResource();
    }

    /**
     * Returns the current file extension, or its anticipated initial value.
     *
     * @return the file extension, its anticipated initial value, or
     *         <code>null</code> if no file extension is known
     */
    public String getFileExtension() {
        // Before setupControl this returns the stored initial extension, or null if none was set.
        if (resourceGroup == null) {
            return initialFileExtension;
        }

        return resourceGroup.getResourceExtension();
    }

    /**
     * Returns a new input stream with the contents generated from the selected
     * template, its selected event types, library files and SuiteScript
     * modules.
     *
     * @return the initial contents of the new file
     */
    protected InputStream getInitialContents() {
        List<CodeTemplateFiles> types = new ArrayList<CodeTemplateFiles>();
        // A single-type template always contributes that type. With several types, only checked
        // buttons count, and an empty list results if the buttons were never built.
        if (template.getTypes().size() == 1) {
            types.add(template.getTypes().get(0));
        } else {
            if (typesCheckboxes != null) {
                for (Button b : typesCheckboxes) {
                    if (b.getSelection()) {
                        types.add((CodeTemplateFiles) b.getData());
                    }
                }
            }
        }

        List<CodeTemplateFiles> options = new ArrayList<CodeTemplateFiles>();
        if (optionsCheckboxes != null) {
            for (Button b : optionsCheckboxes) {
                // Skips disposed buttons because handleEvent can dispose the options composite for
                // a 2.0 project while this list still holds the old checkboxes.
                if (!b.isDisposed() && b.getSelection()) {
                    options.add((CodeTemplateFiles) b.getData());
                }
            }
        }

        String content = "";
        try {
            Map<String, String> addContexts = new HashMap<String, String>();
            // Module placeholders are filled only for 2.0; for 1.0 no extra context is passed.
            if (showSuiteScriptVersionFields
                    && SuiteScriptVersion.SS_2_0.equals(SuiteScriptVersion.fromString(txtSuiteScriptVersion.getText()))) {
                if (!StringUtils.isEmpty(txtSuiteScriptModule.getText())) {
                    // For text "a/x, b/y": modules becomes "'a/x', 'b/y'", moduleParameters
                    // becomes "x, y", and modulesJsDoc holds one @param line each for x and y.
                    addContexts.put("modules", getModules(txtSuiteScriptModule.getText()));
                    addContexts.put("moduleParameters", getModuleParameters(txtSuiteScriptModule.getText()));
                    addContexts.put("modulesJsDoc", getModuleFunctionJsDoc(txtSuiteScriptModule.getText()));
                } else {
                    // Empty strings let the template's module placeholders resolve to nothing when
                    // no module was picked.
                    addContexts.put("modules", "");
                    addContexts.put("moduleParameters", "");
                    addContexts.put("modulesJsDoc", "");
                }
            }
            // If generation throws, the error is reported, content stays empty, and an empty file
            // is still returned.
            content = factory.generateTemplate(template, types, options, addContexts);
        } catch (Exception e) {
            ReportStatus.error(e);
        }
        // getBytes with no argument uses the platform's default charset.
        return new ByteArrayInputStream(content.getBytes());
    }

    private IProject getProject() {
        // The first segment of a workspace container path is the project name, so "/proj/src"
        // gives "proj".
        IPath selectedResourcePath = resourceGroup.getContainerFullPath();
        if (selectedResourcePath == null) {
            return null;
        }
        return EclipseUtil.getProject(selectedResourcePath.segment(0));
    }

    /*
     * (non-Javadoc) Method declared on Listener. Implementation of setting the suitescript version from the
     * selection of the project.
     */
    public void handleEvent(Event event) {
        // Only text edits in the container selector trigger the project logic; button toggles and
        // name edits fall through to validation.
        if (event.widget instanceof Text) {
            Text txt = (Text) event.widget;
            if (!StringUtils.isEmpty(txt.getText())) {
                if (txt.getParent() instanceof ContainerSelectionGroup) {
                    // Takes the project name from the typed path, so "proj/FileCabinet" gives
                    // "proj".
                    String projName = txt.getText().split("/")[0];
                    IProject proj = EclipseUtil.getProject(projName);
                    if (proj != null) {
                        if (showSuiteScriptVersionFields) {
                            String currentSsVer = txtSuiteScriptVersion.getText();
                            // The version always comes from the project's configuration and
                            // overwrites the field.
                            String selectedSsVer = ProjectConfigurationUtil.getSuiteScriptVersion(proj).getVersion();
                            txtSuiteScriptVersion.setText(selectedSsVer);
                            // The first fill, when the field was still empty, only sets the text;
                            // setupControl then builds the factory itself.
                            if (!StringUtils.isEmpty(currentSsVer)) {
                                if (!selectedSsVer.equals(currentSsVer)) {
                                    // A version change reloads the factory and the list, then
                                    // rebuilds the module group for the new version.
                                    cmbTypes.removeAll();
                                    setFactory(SuiteScriptVersion.fromString(selectedSsVer));
                                    setCmbTypeTemplate();

                                    // Library file options are removed when the new project is
                                    // 2.0.
                                    if ((SuiteScriptVersion.SS_2_0.getVersion().equals(selectedSsVer))
                                            && optionsComposite != null && !optionsComposite.isDisposed()) {
                                        // remove Library Files if project selected is SuiteScriptVersion.SS_2_0
                                        SWTUtil.disposeComposite(optionsComposite);
                                    }

                                    displaySuiteScript2_0Group();
                                }
                            }
                        } else {
                            // Without version fields the factory stays the same; the list is
                            // refilled because its filtering can depend on the project.
                            if (!projName.equals(previousProjectName)) {
                                cmbTypes.removeAll();
                                setCmbTypeTemplate();
                            }
                        }
                    }
                    // Recorded for any non-empty text, even when no such project exists.
                    previousProjectName = projName;
                }
            }
        }
        // The page completes only when validatePage passes.
        setErrorMessage(null);
        setPageComplete(validatePage());
    }

    private String getModuleFunctionJsDoc(String modules) {
        if (StringUtils.isEmpty(modules)) {
            return null;
        }
        StringBuilder sb = new StringBuilder("/**\n");
        for (String module : modules.split(",")) {
            String[] moduleParts = module.split("/");
            sb.append(" * @param {").append(moduleParts[moduleParts.length - 1]) //
            .append("} ").append(moduleParts[moduleParts.length - 1]) //
            .append("\n");

        }
        sb.append(" */");
        // Substring over the full length returns the whole built text.
        return sb.substring(0, sb.length());
    }

    /**
     * Quotes each trimmed module, for example "a/x, b/y" becomes "'a/x', 'b/y'".
     */
    private String getModules(String modules) {
        if (StringUtils.isEmpty(modules)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String module : modules.split(",")) {
            sb.append("'").append(module.trim()) //
            .append("', ");
        }

        // Cuts the final ", " that the loop adds after the last module.
        return sb.substring(0, sb.length() - 2);
    }

    /**
     * Keeps the last path part of each module, for example "a/x, b/y" becomes "x, y".
     */
    private String getModuleParameters(String modules) {
        if (StringUtils.isEmpty(modules)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String module : modules.split(",")) {
            String[] moduleParts = module.split("/");
            sb.append(moduleParts[moduleParts.length - 1]).append(", ");
        }

        // Drops the trailing ", " left by the loop.
        return sb.substring(0, sb.length() - 2);
    }

    /**
     * Populates the container field from the initial container path, or
     * otherwise from the first selected resource (the parent folder if a file
     * is selected), if it is accessible.
     */
    protected void initialPopulateContainerNameField() {
        // An explicit initial path wins over the workbench selection.
        if (initialContainerFullPath != null) {
            resourceGroup.setContainerFullPath(initialContainerFullPath);
        } else {
            // Only the first selected element is used; an empty selection leaves the field blank.
            Iterator it = currentSelection.iterator();
            if (it.hasNext()) {
                Object o = it.next();
                IResource res = null;
                if (o instanceof IResource) {
                    res = (IResource) o;
                } else if (o instanceof IAdaptable) {
                    // Adapts non-resource elements, such as other views' tree items, to a resource
                    // when possible.
                    res = ((IAdaptable) o).getAdapter(IResource.class);
                }
                if (res != null) {
                    // A selected file gives its parent folder, so the new file goes next to it.
                    if (res.getType() == IResource.FILE) {
                        res = res.getParent();
                    }
                    // Inaccessible resources, such as closed projects, are ignored.
                    if (res.isAccessible()) {
                        resourceGroup.setContainerFullPath(res.getFullPath());
                    }
                }
            }
        }
    }

    /**
     * Sets whether existing resources can be chosen by the user in the resource
     * group.
     *
     * @param value
     *            the input value
     */
    public void setAllowExistingResources(boolean value) {
        // Like the setters below, this stores the value until setupControl builds the group and
        // applies it directly afterwards.
        if (resourceGroup == null) {
            initialAllowExistingResources = value;
        } else {
            resourceGroup.setAllowExistingResources(value);
        }
    }

    /**
     * Sets the container full path. This can be called before the page's
     * controls have been created to initialize the path name of the container.
     * The page's resource group must not have been created.
     *
     * @param path
     *            The path to set.
     */
    public void setContainerFullPath(IPath path) {
        // Before setupControl, initialPopulateContainerNameField applies this path in place of the
        // selection.
        if (resourceGroup == null) {
            initialContainerFullPath = path;
        } else {
            resourceGroup.setContainerFullPath(path);
        }
    }

    /**
     * Sets the file name in the new file resource group.
     *
     * @param value
     *            the initial file name for the resource field
     */
    public void setFileName(String value) {
        // Before setupControl, the stored name is applied once the group exists.
        if (resourceGroup == null) {
            initialFileName = value;
        } else {
            resourceGroup.setResource(value);
        }
    }

    /**
     * Sets the file extension in the new file resource group.
     *
     * @param value
     *            the initial file extension for the resource field
     */
    public void setFileExtension(String value) {
        // Before setupControl, the stored extension is applied once the group exists.
        if (resourceGroup == null) {
            initialFileExtension = value;
        } else {
            resourceGroup.setResourceExtension(value);
        }
    }

    /**
     * Returns whether the page is valid; updates the error message based on the
     * page's state.
     *
     * @return true if this page is valid
     */
    @Override
    protected boolean validatePage() {
        // Checks run in order and stop at the first failure: file type, resource group, name
        // syntax, event types, then the SDF folder rule.
        setErrorMessage(null);
        setMessage(null);

        // a file type must be selected
        if (cmbTypes.getSelectionIndex() == -1) {
            // No template picked yet, so the error names the subclass's file type label.
            setErrorMessage(Messages.mandatory(getFileTypeLabel()));
            return false;
        }

        if (!resourceGroup.areAllValuesValid()) {
            // Empty fields get a plain message instead of an error, so a fresh page does not open
            // in red.
            if (resourceGroup.getProblemType() == ResourceAndContainerGroup.PROBLEM_RESOURCE_EMPTY
                    || resourceGroup.getProblemType() == ResourceAndContainerGroup.PROBLEM_CONTAINER_EMPTY) {
                // report the probem in the status line (dont bold the
                // text)
                setMessage(resourceGroup.getProblemMessage());
                setErrorMessage(null);
            } else {
                // report the problem in the status line
                setErrorMessage(resourceGroup.getProblemMessage());
            }
            return false;
        }

        String resourceName = resourceGroup.getResource();
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        // Workspace name rules reject names with characters that a file resource cannot have.
        IStatus result = workspace.validateName(resourceName, IResource.FILE);
        if (!result.isOK()) {
            setErrorMessage(result.getMessage());
            return false;
        }

        // With several event types, at least one button must be selected; hidden buttons of a 2.0
        // project count too.
        if (template.getTypes().size() > 1 && typesCheckboxes != null) {
            boolean hasSelection = false;
            for (Button b : typesCheckboxes) {
                if (!b.isDisposed() && b.getSelection()) {
                    hasSelection = true;
                    break;
                }
            }
            if (!hasSelection) {
                setMessage(Messages.mandatory(Messages.lbl_suitescript_event_types));
                return false;
            }
        }

        // The first container segment is the project; the folder rule below applies only to SDF
        // projects.
        IProject proj = EclipseUtil.getProject(getContainerFullPath().segment(0));
        if (ProjectType.isSdfProject(proj)) {
            // The folder restriction applies only to FileCreationPage instances, not to other
            // subclasses.
            if (this instanceof FileCreationPage) {

                boolean acp = false;
                if (proj != null) {
                    // A customization project gets the FileCabinet/SuiteScripts rule; otherwise
                    // the rule is FileCabinet/SuiteApps/<project name>.
                    acp = SuiteAppUtil.isCustomizationProject(proj.getLocation().toFile());
                }

                IPath path = getContainerFullPath();
                // Drops the project segment, so "/proj/FileCabinet/SuiteScripts/lib" gives
                // "FileCabinet/SuiteScripts/lib".
                String relativeFolderPath = StringUtils.join(
                        Arrays.copyOfRange(path.segments(), 1, path.segments().length), "/"); //$NON-NLS-1$

                // These folder names feed only the error text; the check itself is done by
                // SuiteAppUtil.
                String[] validParentFolder = new String[] { "FileCabinet", "SuiteScripts" }; //$NON-NLS-1$ //$NON-NLS-2$

                if (!acp) {
                    validParentFolder = new String[] { "FileCabinet", "SuiteApps", proj.getName() }; //$NON-NLS-1$ //$NON-NLS-2$
                }

                File projFile = proj.getLocation().toFile();
                // Resolves the planned file on disk, under the project location, before it exists.
                File file = new File(projFile, relativeFolderPath + "/" + resourceName); //$NON-NLS-1$

                // Customization projects must place the file under the FileCabinet SuiteScripts
                // folder.
                if (acp && !SuiteAppUtil.fileUnderFileCabinetSuiteScriptsFolder(proj.getLocation().toFile(), file)) {
                    setErrorMessage(Messages.bind(Messages.msg_files_must_be_under_specific_folder, new String[] { StringUtils.join(validParentFolder,
                            "/") })); //$NON-NLS-1$
                    return false;
                }

                // Other SDF projects must place the file under their own FileCabinet SuiteApps
                // project folder.
                if (!acp && !SuiteAppUtil.fileUnderFileCabinetSuiteAppsProjectFolder(proj.getLocation().toFile(), file)) {
                    setErrorMessage(Messages.bind(Messages.msg_files_must_be_under_specific_folder, new String[] { StringUtils.join(validParentFolder,
                            "/") })); //$NON-NLS-1$
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Creates the new file, copies the template libraries into the project and
     * opens the file in an editor.
     *
     * @return true if the file was created
     */
    public boolean finish() {
        try {
            // Any version other than 1.0 reloads the 2.0 factory here, so the libraries copied
            // below come from that template file.
            if (showSuiteScriptVersionFields
                    && !SuiteScriptVersion.SS_1_0.equals(SuiteScriptVersion.fromString(txtSuiteScriptVersion.getText()))) {
                factory = new CodeTemplateFactory(new CodeTemplateAdapter(), "ss_2_0_templates.xml");
            }
            // A null file means cancelled or failed creation, and the wizard stays open.
            IFile newFile = createNewFile();
            if (newFile == null) {
                return false;
            }

            IProject project = newFile.getProject();

            // Copies the factory's library files into the project folder on disk.
            factory.copyLibraries(new File(project.getLocationURI()).getAbsolutePath());

            // Refreshes the project so the workspace sees the files just copied outside its API.
            project.refreshLocal(IResource.DEPTH_INFINITE, null);

            // Open editor on new file.
            IWorkbenchWindow dwindow = workbench.getActiveWorkbenchWindow();
            IWorkbenchPage page = dwindow.getActivePage();
            if (page != null) {
                // The editor opens only when the active window has an active page.
                IEditorPart part = EditorUtil.openFileInEditor(newFile);

                // Rename templates start linked editing in the new editor so the placeholder names
                // can be edited together.
                if (template.isRename()) {
                    CodeTemplateLinkedModeUI ui = new CodeTemplateLinkedModeUI(part);
                    ui.create();
                }
            }

            return true;
        } catch (Exception e) {
            ReportStatus.error(e);
            return false;
        }
    }

    /**
     * This implementation of the <code>IDialogPage</code> method ensures the
     * wizard page's controls gets focus.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // Puts focus on the type combo each time the page is shown.
            cmbTypes.setFocus();
        }
    }

    /**
     * @return the label used for creating a new file.
     */
    protected String getNewFileLabel() {
        // Subclasses can override this to change the resource group's file name label.
        return Messages.label(Messages.lbl_script_filename);
    }

    /**
     * Label text for the type row, also used in the message when no type is selected.
     */
    protected abstract String getFileTypeLabel();

    protected void setCmbTypeTemplate() {
        // Clears first so repeated calls never duplicate entries; needs a loaded factory.
        cmbTypes.removeAll();
        for (CodeTemplate t : factory.getCodeTemplates().getTemplates()) {
            if (this instanceof SuiteAppFileCreationPage) {
                // For suite app pages on a 1.0 project, map/reduce templates are skipped.
                if (SuiteScriptVersion.SS_1_0.getVersion().equals(
                        ProjectConfigurationUtil.getSuiteScriptVersion(getProject()).getVersion())) {
                    if ("MapReduceScript".equals(t.getNScriptType())) {
                        continue;
                    }
                }
            }
            cmbTypes.add(t.getLabel());
            // The label doubles as the key that updateEventTypeGroup uses to find the template.
            cmbTypes.setData(t.getLabel(), t);
        }
    }

    /**
     * getTemplate.
     *
     * @return a
     *         {@link com.talbemex.ide.core.template.data.CodeTemplate}
     *         object.
     */
    public CodeTemplate getTemplate() {
        return template;
    }

    /**
     * getFactory.
     *
     * @return a
     *         {@link com.talbemex.ide.core.template.CodeTemplateFactory}
     *         object.
     */
    public CodeTemplateFactory getFactory() {
        return factory;
    }

    /**
     * Sets the code template factory.
     *
     * @param factory
     *            a
     *            {@link com.talbemex.ide.core.template.CodeTemplateFactory}
     *            object.
     */
    public void setFactory(CodeTemplateFactory factory) {
        // When version fields are hidden, setupControl never builds a factory, so one must be set
        // here before the combo is filled.
        this.factory = factory;
    }

    /**
     * getCmbTypes.
     *
     * @return a {@link org.eclipse.swt.widgets.Combo} object.
     */
    public Combo getCmbTypes() {
        return cmbTypes;
    }

    /**
     * getWorkbench.
     *
     * @return a {@link org.eclipse.ui.IWorkbench} object.
     */
    public IWorkbench getWorkbench() {
        return workbench;
    }

    /**
     * Sets the file type combo.
     *
     * @param cmbTypes
     *            a {@link org.eclipse.swt.widgets.Combo} object.
     */
    public void setCmbTypes(Combo cmbTypes) {
        // Replaces only the reference; listeners and layout of the new combo are up to the caller.
        this.cmbTypes = cmbTypes;
    }
}
