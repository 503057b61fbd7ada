/*
 * Wizard page that lets the user search an account for custom objects and import the checked ones
 * into a folder of the project. The criteria controls feed a search that calls
 * SuiteAppService.listObjects on the UI thread and fills a checkbox table whose rows hold an
 * object type and a script id. Checking rows drives page completion through validatePage. On
 * finish, the checked rows are grouped by type and each group is fetched as a zip through
 * importObjects. Each zip is unpacked into a temporary folder and its import status is read there,
 * then the files are copied into targetDirectory, the results are logged to the console and the
 * first imported file is opened. Whether the project is a customization project is fixed in the
 * constructor and decides whether the application id field exists at all.
 */
package com.talbemex.ide.eclipse.suiteapp.wizards.importcustomobjects;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.CustomObject;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Result;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Status;
import com.talbemex.ide.eclipse.http.IdeSecurityTokenManager;
import com.talbemex.ide.eclipse.suiteapp.dialog.SelectObjectTypesDialog;
import com.talbemex.ide.eclipse.util.Console;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.EditorUtil;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.eclipse.wizards.AbstractWizardPage;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.ILogConsole;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.IdeSuiteAppServiceLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The <code>SearchAndImportCustomObjectsFromAccountPage</code> class represents a wizard page that contains the search results for the search criteria specified. It also allows the user to import selected items.
 */
public class SearchAndImportCustomObjectsFromAccountPage extends AbstractWizardPage {

    private IProject project;
    /**
     * Set once from the project location in the constructor; when true, the application id field
     * is never created and txtApplicationId stays null.
     */
    private boolean customizationProject;
    private Label lblTotal;
    private Text txtObjectTypes;
    private Text txtScriptIdContains;
    /**
     * Null for customization projects, so each use goes through the null check in
     * getApplicationId(Text) or a customizationProject test.
     */
    private Text txtApplicationId;
    private Button btnAddRemove;
    private Button btnSearch;
    /**
     * Column 0 holds the raw search entry behind the checkbox, column 1 the object type and column
     * 2 the script id; getSelectedObjects reads columns 1 and 2.
     */
    private Table tblSearchResult;
    private AccountDetails selectedAccount;
    /**
     * Flat folder that receives the imported XML files; the existence and read-only checks look
     * for <scriptId>.xml directly inside it.
     */
    private File targetDirectory;

    public SearchAndImportCustomObjectsFromAccountPage(String pageName, IProject project, AccountDetails selectedAccount, File targetDirectory) {
        super(pageName);
        this.setTitle(Messages.lbl_search_and_import_custom_objects_from_account);
        this.setDescription(Messages.msg_search_and_import_custom_objects_from_account);
        this.project = project;
        this.selectedAccount = selectedAccount;
        this.targetDirectory = targetDirectory;
        // Computed here because the criteria group needs it to decide whether to build the
        // application id field, and the reset logic relies on that same choice.
        this.customizationProject = SuiteAppUtil.isCustomizationProject(project.getLocation().toFile());
    }

    @Override
    protected void setupControl(Composite composite) {
        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Order matters: the criteria group must exist first because the results table sizes its
        // height from the line height of txtObjectTypes.
        createSearchCriteriaGroup(composite);
        createSearchButtonGroup(composite);
        createSearchResultGroup(composite);
    }

    @Override
    protected boolean validatePage() {
        // Finish becomes available only while at least one result row is checked; the Select All,
        // Deselect All and checkbox listeners call this to refresh completion.
        return hasSelectedItem();
    }

    /**
     * Method to import selected items.
     */
    protected boolean finishPressed() {
        setErrorMessage(null);

        // Carries the result of performImport out of the nested runnables; it starts true and is
        // overwritten only if performImport actually runs.
        final AtomicBoolean success = new AtomicBoolean(true);

        try {
            getContainer().run(true, true, new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) {
                    monitor.beginTask(Messages.msg_importing_custom_objects_from_account, 1);
                    // The import reads table widgets, opens a confirmation dialog and sets page
                    // messages, so it runs on the UI thread even though the container forks the
                    // outer runnable.
                    Display.getDefault().syncExec(new Runnable() {
                        public void run() {
                            success.set(performImport());
                        }
                    });
                    monitor.done();
                }
            });
        } catch (Exception e) {
            // Only failures thrown by the container itself land here; errors inside performImport
            // are caught and reported there instead.
            setErrorMessage(e.getMessage());
        }

        // Returning false keeps the wizard open, as happens when the user declines to overwrite or
        // the import throws.
        return success.get();
    }

    private boolean performImport()
    {
        // A new service is built for each import from the current selectedAccount, so a later
        // setSelectedAccount takes effect on the next search or import.
        SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(selectedAccount, new IdeSecurityTokenManager(selectedAccount), new IdeSuiteAppServiceLogger(new Console(project.getName())));
        // One importObjects call is made per object type key; the HashMap gives no fixed order
        // between types.
        Map<String, List<String>> selObjsByType = getSelectedObjects();

        try
        {
            File tempDir = new File(FileDeletionManager.getInstance().getTempDirectory(), "importCustomObjects");
            // Starts from an empty temp folder so files from an earlier run, such as one left
            // behind by a declined overwrite prompt or an exception, are not copied again.
            FileUtils.deleteQuietly(tempDir);

            InputStream zipFile = null;
            List<String> importSuccessScriptIds = new ArrayList<String>();
            List<String> importFailScriptIdsWithReason = new ArrayList<String>();

            for (Map.Entry<String, List<String>> entry : selObjsByType.entrySet())
            {
                try
                {
                    // Each call returns a zip for one type, and every zip is unpacked into the
                    // same temp folder. The status is read from that folder after each unpack, and
                    // its successes and failures are added to the lists across iterations.
                    zipFile = suiteAppService.importObjects(getApplicationId(txtApplicationId), entry.getValue(), entry.getKey());

                    FileUtil.unzip(zipFile, tempDir);

                    Status status = SdfCustomObjectUtil.getStatus(tempDir);
                    importSuccessScriptIds.addAll(getImportScriptIdsWithMessage(status, "SUCCESS"));
                    importFailScriptIdsWithReason.addAll(getImportScriptIdsWithMessage(status, "FAILED"));
                }
                finally
                {
                    // Closing in finally releases the stream even when unzip or status parsing
                    // throws; the exception then still reaches the outer catch.
                    IOUtils.closeQuietly(zipFile);
                }
            }

            // Success entries carry no message suffix, so they can be turned directly into
            // <scriptId>.xml names here.
            List<String> existingFiles = getExistingFiles(importSuccessScriptIds);

            if (existingFiles.size() > 0)
            {
                // Declining leaves the target folder untouched and keeps the wizard open; the temp
                // folder stays until the next import clears it.
                if (!MessageDialog.openConfirm(getShell(), Messages.lbl_dialog_netsuite, Messages.bind(Messages.msg_import_custom_objects_exists, StringUtils.join(existingFiles, ", ")))) {
                    return false;
                }
            }

            // The list is rebuilt from the files actually copied, so the console and editor
            // reflect what reached targetDirectory rather than what the status reported.
            importSuccessScriptIds.clear();
            FileUtils.copyDirectory(tempDir, targetDirectory, new FileFilter() {

                @Override
                public boolean accept(File pathname)
                {
                    // avoid importing files that already exist but are read only
                    File targetFile = new File(targetDirectory, pathname.getName());
                    if (targetFile.exists() && !targetFile.canWrite())
                    {
                        return false;
                    }

                    // The status file only feeds the success and failure lists built above and is
                    // not copied into the project.
                    if ("status.xml".equals(pathname.getName()))
                    {
                        return false;
                    }

                    // Records the copied name without its extension, e.g. customlist_colors.xml is
                    // logged as customlist_colors.
                    importSuccessScriptIds.add(FilenameUtils.removeExtension(pathname.getName()));
                    return true;
                }
            });

            logResultsToConsole(importSuccessScriptIds, importFailScriptIdsWithReason);

            // Refreshing first lets the workspace see the copied files before one of them is
            // looked up and opened.
            EclipseUtil.refreshProject(project);

            if (importSuccessScriptIds.size() > 0)
            {
                // Only the first copied object is opened, looked up by its file location inside
                // targetDirectory.
                IFile[] file = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(new File(targetDirectory, importSuccessScriptIds.get(0) + ".xml").toURI());
                EditorUtil.openFileInEditor(file[0]);
            }

            FileUtils.deleteQuietly(tempDir);

            return true;
        }
        catch (Exception e)
        {
            // Any failure, including a failed service call for one type, aborts the whole import:
            // later types are not fetched and nothing is copied, because copying happens after the
            // loop.
            Log.debug(e);
            setErrorMessage(Messages.msg_import_custom_objects_from_account_failed);
        }

        return false;
    }

    /**
     * Writes the success block at INFO, always followed by a blank line. Only if there were
     * failures does it add an ERROR block of 'scriptId - message' entries with its own trailing
     * blank line.
     */
    private void logResultsToConsole(List<String> successScriptIds, List<String> failScriptIds)
    {
        Console console = new Console(project.getName());

        if (successScriptIds.size() > 0)
        {
            console.log(ILogConsole.Type.INFO, Messages.msg_following_objects_imported);
            for (String scriptId : successScriptIds)
            {
                console.log(ILogConsole.Type.INFO, scriptId);
            }
        }
        else
        {
            console.log(ILogConsole.Type.INFO, Messages.msg_no_objects_imported);
        }

        console.log(ILogConsole.Type.INFO, StringUtils.EMPTY);

        if (failScriptIds.size() > 0)
        {
            console.log(ILogConsole.Type.ERROR, Messages.msg_following_objects_not_imported);
            for (String scriptId : failScriptIds)
            {
                console.log(ILogConsole.Type.ERROR, scriptId);
            }
            console.log(ILogConsole.Type.INFO, StringUtils.EMPTY);
        }
    }

    /**
     * Returns the script ids whose <id>.xml already exists in targetDirectory, keeping input
     * order; an empty input yields an empty list.
     */
    private List<String> getExistingFiles(List<String> scriptIdsToImport)
    {
        List<String> existingFiles = new ArrayList<String>();

        for (String scriptIdToImport : scriptIdsToImport)
        {
            if (new File(targetDirectory, scriptIdToImport + ".xml").exists())
            {
                existingFiles.add(scriptIdToImport);
            }
        }

        return existingFiles;
    }

    /**
     * Collects ids from the status whose result code equals type. FAILED entries get ' - ' plus
     * the status message, e.g. 'customlist_colors - <message>', while SUCCESS entries stay bare
     * ids. A null status or null object list yields an empty list.
     */
    private List<String> getImportScriptIdsWithMessage(Status status, String type)
    {
        List<String> list = new ArrayList<String>();

        if (status == null || (status != null && status.getCustomObjects() == null)) {
            return list;
        }

        for (CustomObject customObj : status.getCustomObjects())
        {
            // Objects without a result carry no code and count as neither success nor failure.
            if (customObj.getResult() == null) {
                continue;
            }

            Result result = customObj.getResult();

            if (type.equals(result.getCode()))
            {
                StringBuilder scriptIdWithMsg = new StringBuilder(customObj.getId());
                if ("FAILED".equals(result.getCode()))
                {
                    scriptIdWithMsg.append(" - " + SdfCustomObjectUtil.getCustomObjectStatusMessage(status, customObj.getAppId(), customObj.getId(), type));
                }
                list.add(scriptIdWithMsg.toString());
            }
        }

        return list;
    }

    /**
     * Linear scan that stops at the first checked row.
     */
    private boolean hasSelectedItem() {
        for (TableItem tblItm : tblSearchResult.getItems()) {
            if (tblItm.getChecked()) {
                return true;
            }
        }
        return false;
    }

    private void createSearchResultGroup(Composite parentComposite) {
        // Three-column grid: the two buttons and the total label share the top row, and the table
        // below spans all three columns.
        Group searchCriteriaGrp = new Group(parentComposite, SWT.V_SCROLL);

        searchCriteriaGrp.setText(Messages.lbl_search_results);
        SWTUtil.setGridLayoutColumns(searchCriteriaGrp, 3);

        // define the width of the buttons to be used on this group
        int btnWidth = 90;
        if (SystemUtils.IS_OS_LINUX) {
            btnWidth = 110;
        }

        // "Select All" button group
        Button btnSelectAll = SWTUtil.addButton(searchCriteriaGrp, "Select All", null);
        GridData gridDataSelectAll = new GridData(SWT.LEFT, SWT.BOTTOM, false, false);
        gridDataSelectAll.widthHint = btnWidth;
        gridDataSelectAll.heightHint = 25;
        btnSelectAll.setLayoutData(gridDataSelectAll);
        // Checking rows through setChecked raises no selection event, so page completion is
        // recomputed by hand after each toggle.
        btnSelectAll.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // nothing to implement here
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                // check all the table items
                toggleSearchResultCheckboxes(tblSearchResult.getItems(), true);

                // validate the page
                setPageComplete(validatePage());
            }
        });

        // "Deselect All" button group
        Button btnDeselectAll = SWTUtil.addButton(searchCriteriaGrp, "Deselect All", null);
        GridData gridDataDeselectAll = new GridData(SWT.LEFT, SWT.BOTTOM, false, false);
        gridDataDeselectAll.widthHint = btnWidth;
        gridDataDeselectAll.heightHint = 25;
        btnDeselectAll.setLayoutData(gridDataDeselectAll);
        btnDeselectAll.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // nothing to implement here
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                // uncheck all the table items
                toggleSearchResultCheckboxes(tblSearchResult.getItems(), false);

                // validate the page
                setPageComplete(validatePage());
            }
        });

        Composite cmpTotal = new Composite(searchCriteriaGrp, SWT.NONE);
        cmpTotal.setLayout(new GridLayout());
        cmpTotal.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));

        // Starts at zero and is rewritten by updateTotal after each search or reset.
        lblTotal = SWTUtil.addLabel(cmpTotal, Messages.bind(Messages.lbl_total_custom_objects_found, "0"));
        lblTotal.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, true, false));

        // create the search results table
        tblSearchResult = new Table(searchCriteriaGrp, SWT.CHECK | SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
        GridData tableGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
        // Sized to 15 text lines using the line height of the object types field, which is why the
        // criteria group must be built before this one.
        tableGridData.heightHint = 15 * txtObjectTypes.getLineHeight();
        tblSearchResult.setLayoutData(tableGridData);
        tblSearchResult.setHeaderVisible(true);
        tblSearchResult.setLinesVisible(true);
        tblSearchResult.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // 32 is the value of SWT.CHECK, so completion is recomputed only when a checkbox
                // is toggled, not when a row is merely selected.
                if (32 == e.detail) {
                    setPageComplete(validatePage());
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // do nothing here
            }
        });

        // checkbox column
        int checkboxColSize = 25;
        if (SystemUtils.IS_OS_MAC_OSX) {
            // On macOS the column holding the raw entry and the checkbox gets zero width;
            // elsewhere it gets 25 pixels.
            checkboxColSize = 0;
        }
        TableColumn tblColSelAll = SWTUtil.defineTableColumnWidth(tblSearchResult, "", checkboxColSize);
        tblColSelAll.setResizable(false);

        // Object Type column
        SWTUtil.defineTableColumnWidth(tblSearchResult, Messages.lbl_object_type, 150);
        // Only the type and script id columns are made sortable; column 0 is left as it is.
        SWTUtil.makeTableColumnSortable(tblSearchResult, 1);

        // Script Id column
        SWTUtil.defineTableColumnWidth(tblSearchResult, Messages.lbl_script_id, 150);
        SWTUtil.makeTableColumnSortable(tblSearchResult, 2);

        // sort according to the 2nd column and ascending
        tblSearchResult.setSortColumn(tblSearchResult.getColumn(1));
        tblSearchResult.setSortDirection(SWT.UP);
    }

    /**
     * Sets the checkbox of each given row to tick; both callers pass all table items.
     */
    private void toggleSearchResultCheckboxes(TableItem[] tblItms, boolean tick) {
        // iterate on the table's items
        for (TableItem tblItm : tblItms) {
            // set the checkbox state for each item
            tblItm.setChecked(tick);
        }
    }

    /**
     * FormLayout pins Reset to the top-right corner and attaches Search to the left edge of Reset,
     * so both stay right-aligned at 90 by 25 pixels.
     */
    private void createSearchButtonGroup(Composite parentComposite) {
        // create the composite group
        Composite searchBtnGrp = new Composite(parentComposite, SWT.NONE);
        searchBtnGrp.setLayout(new FormLayout());
        GridData gridData = new GridData(GridData.FILL_BOTH);
        searchBtnGrp.setLayoutData(gridData);

        // "Reset" button group
        Button btnReset = SWTUtil.createButton(searchBtnGrp, Messages.lbl_btn_reset);
        FormData fdBtnReset = new FormData();
        fdBtnReset.top = new FormAttachment(0);
        fdBtnReset.right = new FormAttachment(100);
        fdBtnReset.height = 25;
        fdBtnReset.width = 90;
        btnReset.setLayoutData(fdBtnReset);
        btnReset.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // clear out all controls
                txtObjectTypes.setText(StringUtils.EMPTY);
                txtScriptIdContains.setText(StringUtils.EMPTY);
                // The application id field is absent for customization projects, so it is cleared
                // only when it exists.
                if (!customizationProject) {
                    txtApplicationId.setText(StringUtils.EMPTY);
                }
                // Emptying the table also drops every check, and the total label is reset to zero
                // to match.
                tblSearchResult.removeAll();
                tblSearchResult.setSortColumn(tblSearchResult.getColumn(1));
                tblSearchResult.setSortDirection(SWT.UP);

                updateTotal(0);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // do nothing here
            }
        });

        // "Search" button group
        btnSearch = SWTUtil.createButton(searchBtnGrp, Messages.lbl_btn_search);
        FormData fdBtnSearch = new FormData();
        fdBtnSearch.top = new FormAttachment(0);
        fdBtnSearch.right = new FormAttachment(btnReset);
        fdBtnSearch.height = 25;
        fdBtnSearch.width = 90;
        btnSearch.setLayoutData(fdBtnSearch);
        // add selection listener for the "Search" button
        btnSearch.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // do nothing here
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                try {
                    // Fork and cancel are requested, but the listing runs inside syncExec on the
                    // UI thread, so the worker thread only shows progress while the UI thread
                    // makes the call.
                    getContainer().run(true, true, new IRunnableWithProgress() {

                        /*
                         * (non-Javadoc)
                         *
                         * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
                         */
                        @Override
                        public void run(IProgressMonitor monitor) {
                            monitor.beginTask(Messages.msg_getting_list_of_custom_objects, 1);

                            // must run on the UI thread to prevent SWT invalid thread access
                            Display.getDefault().syncExec(new Runnable() {

                                /*
                                 * (non-Javadoc)
                                 *
                                 * @see java.lang.Runnable#run()
                                 */
                                @Override
                                public void run() {
                                    try {
                                        SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(selectedAccount,
                                                new IdeSecurityTokenManager(selectedAccount),
                                                new IdeSuiteAppServiceLogger(new Console(project.getName())));

                                        // Type text is split on both commas and spaces with empty
                                        // pieces dropped, so 'customlist, customrecord' becomes
                                        // [customlist, customrecord], and an empty field gives an
                                        // empty list. getApplicationId yields null when the field
                                        // is absent or empty.
                                        List<String> customObjs = suiteAppService.listObjects(getApplicationId(txtApplicationId),
                                                txtScriptIdContains.getText(),
                                                Arrays.asList(StringUtils.split(txtObjectTypes.getText(), ", ")));

                                        populateSearchResultTable(customObjs);
                                    } catch (Exception e) {
                                        Log.debug(ExceptionUtils.getStackTrace(e));
                                        // Service errors appear as the page error message, and the
                                        // table keeps its previous rows because
                                        // populateSearchResultTable is not reached.
                                        setErrorMessage(e.getMessage());
                                    }
                                }
                            });

                            monitor.done();
                        }
                    });
                } catch (Exception e1) {
                    Log.debug(ExceptionUtils.getStackTrace(e1));
                    setErrorMessage(e1.getMessage());
                }

            }
        });
    }

    private String getApplicationId(Text txtApplicationId)
    {
        // Null for customization projects, where the field does not exist, and for an empty field,
        // so callers never receive an empty string.
        return txtApplicationId == null ? null : StringUtils.defaultIfEmpty(txtApplicationId.getText(), null);
    }

    private void populateSearchResultTable(List<String> customObjects) {
        // Each search replaces all rows, dropping any earlier checks.
        tblSearchResult.removeAll();

        int scriptIdColSize = 30;
        int objTypeColSize = 30;
        // iterate on the matching custom objects
        for (String customObj : customObjects) {
            // Entries are split at ':'. For example, 'customlist:customlist_colors' puts
            // customlist in column 1 and customlist_colors in column 2, while column 0 keeps the
            // whole entry.
            String[] customObjInfo = customObj.split(":");

            // define the array of table data
            String[] tableData = new String[3];
            tableData[0] = customObj;
            tableData[1] = customObjInfo[0];
            tableData[2] = customObjInfo[1];
            SWTUtil.addTableRow(tblSearchResult, tableData);

            // Widths are tracked in characters, starting at 30. A value longer than the current
            // width sets it to its length plus 10: a 35-character value makes the column 45 wide,
            // and a later 40-character value leaves it at 45.
            if (tableData[1].length() > scriptIdColSize) {
                scriptIdColSize = tableData[1].length() + 10;
            }
            if (tableData[2].length() > objTypeColSize) {
                objTypeColSize = tableData[2].length() + 10;
            }
        }

        // The character counts are handed to SWTUtil.getStringWidth with the table to produce the
        // column widths.
        tblSearchResult.getColumn(1).setWidth(SWTUtil.getStringWidth(scriptIdColSize, tblSearchResult));
        tblSearchResult.getColumn(2).setWidth(SWTUtil.getStringWidth(objTypeColSize, tblSearchResult));

        updateTotal(customObjects.size());
    }

    private void updateTotal(int total) {
        // Grouping pattern that uses the symbols of the default locale, e.g. 1234 shows as 1,234
        // in an English locale.
        NumberFormat formatter = new DecimalFormat("#,##0");
        lblTotal.setText(Messages.bind(Messages.lbl_total_custom_objects_found, formatter.format(total)));
        // Lays out the whole shell again so the right-aligned label resizes to fit the new text.
        getShell().layout(true, true);
    }

    private void createSearchCriteriaGroup(Composite parentComposite) {
        Group searchCriteriaGrp = new Group(parentComposite, SWT.NONE);

        searchCriteriaGrp.setText(Messages.lbl_search_criteria);
        SWTUtil.setGridLayoutColumns(searchCriteriaGrp, 3);

        // Row one holds a label, a read-only three-line type list and the Add/Remove button; the
        // type list changes only through the dialog or Reset.
        Label lbl = SWTUtil.addLabel(searchCriteriaGrp, Messages.lbl_object_types+":");
        lbl.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, true));

        txtObjectTypes = new Text(searchCriteriaGrp, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.READ_ONLY | SWT.V_SCROLL);
        GridData gridData = SWTUtil.getDefaultGridLayoutGridDataWidth();
        gridData.heightHint = 3 * txtObjectTypes.getLineHeight();
        txtObjectTypes.setLayoutData(gridData);

        SelectionListener selListener = new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The dialog is seeded with the current text; on OK its selection replaces the
                // field, and cancel leaves the field unchanged.
                SelectObjectTypesDialog dialog = new SelectObjectTypesDialog(getShell(), Messages.lbl_select_object_types, project, txtObjectTypes.getText());
                if (dialog.open() == Dialog.OK)
                {
                    txtObjectTypes.setText(dialog.getSelectedObjectTypes());
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        };

        btnAddRemove = SWTUtil.addButton(searchCriteriaGrp, Messages.lbl_btn_add_remove, selListener);
        btnAddRemove.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, true));

        txtScriptIdContains = SWTUtil.addColumnLayoutLabelText(searchCriteriaGrp, Messages.lbl_script_id_contains + ":", null);
        txtScriptIdContains.setLayoutData(SWTUtil.getDefaultGridLayoutGridDataWidth(2));
        txtScriptIdContains.addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent e)
            {
                // Lowercases the filter when focus leaves, e.g. 'CustList' becomes 'custlist'.
                txtScriptIdContains.setText(txtScriptIdContains.getText().toLowerCase());
            }

            @Override
            public void focusGained(FocusEvent e)
            {
            }
        });

        if (!customizationProject)
        {
            txtApplicationId = SWTUtil.addColumnLayoutLabelText(searchCriteriaGrp, Messages.lbl_application_id + ":", null);
            txtApplicationId.setLayoutData(SWTUtil.getDefaultGridLayoutGridDataWidth(2));
            txtApplicationId.addFocusListener(new FocusListener() {

                @Override
                public void focusLost(FocusEvent e)
                {
                    // Setting the text here also fires the modify listener below, so an id
                    // rejected only for capitals, such as 'Com.Example.App', becomes valid once
                    // focus leaves.
                    txtApplicationId.setText(txtApplicationId.getText().toLowerCase());
                }

                @Override
                public void focusGained(FocusEvent e)
                {
                }
            });

            txtApplicationId.addModifyListener(new ModifyListener() {

                @Override
                public void modifyText(ModifyEvent e)
                {
                    // Accepts an empty value or exactly three dot-separated runs of lowercase
                    // letters and digits: 'com.example.app' passes, while 'com.example' and
                    // 'com.example.app.x' fail. An invalid id shows the error and disables Search;
                    // a valid or empty one clears the page error and re-enables Search.
                    if (!StringUtils.isEmpty(txtApplicationId.getText()) && !txtApplicationId.getText().matches("^[a-z0-9]+(\\.[a-z0-9]+){2}$"))
                    {
                        setErrorMessage(Messages.bind(Messages.msg_invalid_application_id, Messages.lbl_application_id));
                        btnSearch.setEnabled(false);
                    }
                    else
                    {
                        setErrorMessage(null);
                        btnSearch.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Public accessor for the current application id, following the same null rules as the private
     * overload.
     */
    public String getApplicationId() {
        return getApplicationId(txtApplicationId);
    }

    /**
     * @return a Map of the script ids of the selected custom objects, keyed by object type
     */
    public Map<String, List<String>> getSelectedObjects() {
        // Groups the script ids of checked rows by their type in column 1, keeping table order.
        // Checked rows (customlist, a), (customlist, b) and (customrecord, c) give {customlist=[a,
        // b], customrecord=[c]}; with nothing checked the map is empty.
        Map<String, List<String>> selObjsByType = new HashMap<String, List<String>>();
        for (TableItem tblItm : tblSearchResult.getItems()) {
            if (tblItm.getChecked()) {
                if (!selObjsByType.containsKey(tblItm.getText(1)))
                {
                    selObjsByType.put(tblItm.getText(1), new ArrayList<String>());
                }

                selObjsByType.get(tblItm.getText(1)).add(tblItm.getText(2));
            }
        }

        return selObjsByType;
    }

    public void setSelectedAccount(AccountDetails selectedAccount)
    {
        // Replaces the account used by later searches and imports, since each of them builds its
        // service from this field at call time.
        this.selectedAccount = selectedAccount;
    }
}
