/*
 * Prepares and drives a multi-file debug session. For each project it collects the files that hold
 * enabled line breakpoints, looks them up in the remote File Cabinet through the debugger web
 * service, and fills in any local paths the service left unset. It then registers each file, with
 * its hash and breakpoint lines, in the target's file tracker, and attaches the client to all of
 * them at once. While polling, it hides the breakpoint view's remove and skip actions and opens a
 * browser once, logged in with the debugger's session cookies. Stopping restores those actions,
 * and termination closes the browser trigger.
 */
package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.debugger.AbstractMultiFileHandler;
import com.talbemex.ide.core.debugger.AbstractPollingThread;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.webservice.DebuggerWebService;
import com.talbemex.ide.core.webservice.ErrorList;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.core.webservice.WebServiceHelper;
import com.talbemex.ide.core.webservice.data.DebuggerFileEntry;
import com.talbemex.ide.core.webservice.data.DownloadFileEntry;
import com.talbemex.ide.eclipse.breakpoints.SuiteScriptLineBreakpoint;
import com.talbemex.ide.eclipse.breakpoints.SuiteScriptRunToLineBreakpoint;
import com.talbemex.ide.eclipse.debugger.DebuggerMessages;
import com.talbemex.ide.eclipse.launcher.DebugConfigManager;
import com.talbemex.ide.eclipse.launcher.data.DebugConfig1;
import com.talbemex.ide.eclipse.launcher.data.ParameterData1;
import com.talbemex.ide.eclipse.sourcelookup.SourceLocationType;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.ILogConsole;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class MultiFileHandler extends AbstractMultiFileHandler {

    /**
     * Toolbar contribution ids in the Eclipse Breakpoints view that are hidden while polling, so
     * breakpoints cannot be removed or skipped mid-session.
     */
    public static final String ORG_ECLIPSE_DEBUG_UI_ACTIONS_SKIP_ALL_BREAKPOINTS = "org.eclipse.debug.ui.actions.SkipAllBreakpoints"; //$NON-NLS-1$

    public static final String ORG_ECLIPSE_DEBUG_UI_BREAKPOINTS_VIEW_TOOLBAR_REMOVE_ALL = "org.eclipse.debug.ui.breakpointsView.toolbar.removeAll"; //$NON-NLS-1$

    public static final String ORG_ECLIPSE_DEBUG_UI_BREAKPOINTS_VIEW_TOOLBAR_REMOVE = "org.eclipse.debug.ui.breakpointsView.toolbar.remove"; //$NON-NLS-1$

    public static final String ORG_ECLIPSE_DEBUG_UI_BREAKPOINT_VIEW = "org.eclipse.debug.ui.BreakpointView"; //$NON-NLS-1$

    /**
     * The File Cabinet root used for customization projects; FILE_CABINET_FOLDER is the local
     * subfolder whose prefix is cut from local filenames.
     */
    private static final String SUITESCRIPTS_FOLDER = "SuiteScripts"; //$NON-NLS-1$
    private static final String FILE_CABINET_FOLDER = "FileCabinet"; //$NON-NLS-1$

    /**
     * Reference to the SuiteScriptDebugTarget
     */
    protected final SuiteScriptDebugTarget target;

    /**
     * The current NetSuite account
     */
    protected AccountDetails account;

    /**
     * Indicates whether the browser is opened for the first time
     */
    protected boolean firstTime;

    /**
     * The debug configuration
     */
    protected DebugConfig1 config;

    /**
     * Creates a MultiFileHandler
     *
     * @param target SuiteScriptDebugTarget
     * @param account the current NetSuite account
     */
    public MultiFileHandler(SuiteScriptDebugTarget target, AccountDetails account) {
        this.target = target;
        this.account = account;
        // Starting true lets openBrowser open the browser on the first polling start only.
        this.firstTime = true;
    }

    /**
     * Returns the list of file paths of files which contains breakpoints.
     *
     * @param project the project being debugged
     * @param breakpoints breakpoints in the current workspace
     * @return the list of files paths in the workspace which contains breakpoints
     */
    protected List<IFile> getFilesWithBreakpoints(IProject project, IBreakpoint[] breakpoints) {
        // The trailing slash keeps a project "/app" from matching breakpoints in "/app2/x.js".
        String path = project.getFullPath().toPortableString() + "/"; //$NON-NLS-1$
        List<IFile> files = new ArrayList<IFile>();
        for (int i = 0; i < breakpoints.length; i ++) {
            try {
                // Run-to-line breakpoints are removed from the target here and are never returned
                // as files.
                if (breakpoints[i] instanceof SuiteScriptRunToLineBreakpoint) {
                    SuiteScriptRunToLineBreakpoint scriptBreakpoint = (SuiteScriptRunToLineBreakpoint) breakpoints[i];
                    scriptBreakpoint.remove(target);
                } else if (breakpoints[i] instanceof SuiteScriptLineBreakpoint && breakpoints[i].isEnabled()) {
                    String filename = ((SuiteScriptLineBreakpoint) breakpoints[i]).getFilename();
                    // Only enabled line breakpoints inside this project that the target also
                    // accepts as valid files are kept.
                    if (filename.startsWith(path) && target.isValidFile(filename, false)) {
                        // Dropping the first segment turns the workspace path "/app/src/a.js" into
                        // "src/a.js", which findMember resolves inside the project.
                        IFile f = (IFile) project.findMember(new Path(filename).removeFirstSegments(1));
                        // A file with several breakpoints is added once.
                        if (!files.contains(f)) {
                            files.add(f);
                        }
                    }
                }
            } catch (Exception e) {
                Log.error(e);
                target.getLogManager().log(ILogConsole.Type.ERROR, e.getMessage());
            }
        }
        return files;
    }

    /**
     * Returns the list of files which are found on NetSuite's File Cabinet
     *
     * @param account - the account
     * @param sourceFileCabinetProjectFolder - the project folder in the File Cabinet
     * @param localProjectFolder - the local project folder
     * @param files - the list of files which contains breakpoints
     * @param errors - the list of errors
     * @param suiteCloudNature - indicates whether the project is a SuiteCloud project
     * @param customizationProject - indicates whether the project is a FileCabinet project
     * @return the list of files found in the File Cabinet which match the names of files with breakpoints
     *
     * @throws Exception
     */
    protected List<DebuggerFileEntry> getFilesInFileCabinet(AccountDetails account, String sourceFileCabinetProjectFolder, File localProjectFolder, List<IFile> files, ErrorList errors, boolean suiteCloudNature, boolean customizationProject) throws Exception {
        // Turns the workspace files into download entries relative to the File Cabinet project
        // folder.
        List<DownloadFileEntry> filesToDebug = WebServiceHelper.getDownloadFileEntry(EclipseUtil.getFileEntryList(files, sourceFileCabinetProjectFolder), localProjectFolder);
        // Called from initialize with suiteCloudNature true for any project without the
        // SuiteScript or SSP nature, so this rewrite applies to customization projects. With
        // project folder C:/p, local file C:/p/FileCabinet/SuiteScripts/a.js gets filename
        // SuiteScripts/a.js and relative name /SuiteScripts/a.js, because the relative name strips
        // FileCabinet without its trailing separator.
        if (suiteCloudNature && customizationProject) {
            for (DownloadFileEntry dfe : filesToDebug) {
                dfe.setFileCabinetProjectFolder(SUITESCRIPTS_FOLDER);
                dfe.setFilename(dfe.getLocalFilename().substring((FileUtil.addSeparator(dfe.getLocalProjectFolder(), "/") + FileUtil.addSeparator(FILE_CABINET_FOLDER, "/")).length())); //$NON-NLS-1$ //$NON-NLS-2$
                dfe.setParentFolder(SUITESCRIPTS_FOLDER);
                dfe.setRelativeName(dfe.getLocalFilename().substring((FileUtil.addSeparator(dfe.getLocalProjectFolder(), "/") + FILE_CABINET_FOLDER).length()));  //$NON-NLS-1$
            }
        }
        List<DebuggerFileEntry> result = null;
        DebuggerWebService ws = new DebuggerWebService(new WebServiceContext(account), sourceFileCabinetProjectFolder, errors);
        // The web service context stays locked during the remote lookup, and the finally block
        // unlocks it even when getFileEntries throws.
        ws.getContext().lock();
        try {
            result = ws.getFileEntries(filesToDebug);
        } finally {
            ws.getContext().unlock();
        }
        return result;
    }

    /**
     * Opens the current NetSuite's page on the user's default browser
     *
     */
    protected void openBrowser() {
        // firstTime is cleared only after a successful open, so a failed launch is retried on the
        // next polling start.
        if (firstTime) {
            try {
                String url = target.getClient().getDefaultBrowserUrl();
                BrowserClientTrigger browserClient = new BrowserClientTrigger(url);
                // Passing the debugger's session cookies lets the browser share the debug client's
                // login.
                browserClient.setCookies(getCookies());
                target.getLogManager().log(ILogConsole.Type.OUTPUT, BaseResourceBundle.bind(DebuggerMessages.msg_browser_instructions, url));
                target.setTriggeringClient(browserClient);
                browserClient.open();
                firstTime = false;
            } catch (Exception e) {
                Log.error(e);
                target.getLogManager().log(ILogConsole.Type.ERROR, DebuggerMessages.msg_unable_to_launch_browser);
            }
        }
    }

    /**
     * Returns a map of cookies used on logging-in to NetSuite.
     *
     * @return cookies used for the login
     */
    public Map<String, String> getCookies() {
        Map<String, String> cookies = new HashMap<String, String>();
        // Each value gets ";path=/" appended so the cookie applies to every path of the site.
        cookies.put("JSESSIONID", target.getClient().getJSessionId() + ";path=/"); //$NON-NLS-1$ //$NON-NLS-2$
        cookies.put("NS_VER", target.getClient().getNSVer() + ";path=/"); //$NON-NLS-1$ //$NON-NLS-2$
        return cookies;
    }

    @Override
    public void initialize() throws Exception {
        ILaunchConfiguration configuration = target.getDebugTarget().getLaunch().getLaunchConfiguration();
        // The cast requires the launch configuration to resolve to a DebugConfig1.
        config = (DebugConfig1) DebugConfigManager.getConfiguration(configuration);
        IBreakpoint[] breakpoints = target.getBreakpointManager().getBreakpoints(target.getModelIdentifier());
        List<DebuggerFileEntry> fcFileList = new ArrayList<DebuggerFileEntry>();
        int count = 0;
        ErrorList errors = new ErrorList();
        for (IProject project : target.getProjects()) {
            List<IFile> files = getFilesWithBreakpoints(project, breakpoints);
            // count sums the breakpoint files of all projects, so it stays zero only when no
            // project has a usable breakpoint.
            count += files.size();
            boolean suiteScriptOrSspNature = project.hasNature("com.talbemex.ide.eclipse.app.suiteScriptNature") || project.hasNature("com.talbemex.ide.eclipse.app.sspApplicationNature"); //$NON-NLS-1$ //$NON-NLS-2$
            boolean customizationProj = false;
            // The customization check runs only for projects without the SuiteScript or SSP
            // nature.
            if (!suiteScriptOrSspNature) {
                customizationProj = SuiteAppUtil.isCustomizationProject(project.getLocation().toFile());
            }
            String sourceFileCabinetProjectFolder = getSourceFileCabinetProjectFolder(project, suiteScriptOrSspNature, customizationProj);
            File localProjectFolder = new File(project.getLocationURI());
            List<DebuggerFileEntry> fcFiles = getFilesInFileCabinet(account, sourceFileCabinetProjectFolder, localProjectFolder, files, errors, !suiteScriptOrSspNature, customizationProj);
            String path = FileUtil.forceForwardSlash(localProjectFolder.getAbsolutePath());
            for (DebuggerFileEntry fe : fcFiles) {
                // Only entries whose relative name the service left null get local values, and how
                // they are derived depends on the project kind decided above.
                if (fe.getRelativeName() == null) {
                    if (suiteScriptOrSspNature) {
                        fe.setLocalFileValuesFromFileCabinetValues(path);
                    } else if (customizationProj) {
                        fe.setEspLocalFileValuesFromFileCabinetValues(path);
                    } else {
                        fe.setSuiteAppLocalFileValuesFromFileCabinetValues(path, sourceFileCabinetProjectFolder);
                    }
                }
            }
            fcFileList.addAll(fcFiles);
        }
        // Both checks run after every project is scanned: first for no breakpoint files at all,
        // then for none of them found in the File Cabinet.
        if (count == 0) {
            throw new Exception(DebuggerMessages.msg_add_breakpoints_first);
        }
        if (checkFileCabinetForFileWithBreakpoint(fcFileList)) {
            throw new Exception(DebuggerMessages.msg_no_file_cabinet_files_found);
        }
        // Non-fatal lookup errors from all projects accumulate in one ErrorList and are logged
        // once as a warning.
        String error = errors.getErrorMessages();
        if (error.length() > 0) {
            target.getLogManager().log(ILogConsole.Type.WARNING, error);
        }
        for (DebuggerFileEntry fe : fcFileList) {
            assert fe.getLocalFilename() != null;
            assert fe.getRelativeName() != null;
            assert fe.getInternalId() != null;
            String hash = null;
            SourceLocationType sourceType = null;
            List<Integer> lines = new ArrayList<Integer>();
            File f = new File(fe.getLocalFilename());
            // A file that exists locally gets a SHA-1 hash and CURRENT_PROJECT, and only such
            // files have their breakpoint lines set. A missing hide-in-bundle file gets
            // HIDE_IN_BUNDLE, and any other missing file keeps a null hash and source type and an
            // empty line list.
            if (f.exists()) {
                hash = FileUtil.computeHash(fe.getLocalFilename(), "SHA-1");
                sourceType = SourceLocationType.CURRENT_PROJECT;
                if (fe.hasBreakpoints()) {
                    lines = target.initializeBreakpoints(breakpoints, fe.getRelativeName());
                }
            } else if (fe.getHideInBundle()) {
                sourceType = SourceLocationType.HIDE_IN_BUNDLE;
            }
            target.getFileTracker().add(new FileInformation(fe.getInternalId(), fe.getRelativeName(), fe.getLocalFilename(), fe.getHideInBundle(), hash, lines, sourceType));
        }
        // The attach is sent once, after every file has been registered, with the breakpoints
        // gathered by the tracker.
        target.getClient().multiFileAttach(target.getFileTracker().getMultiFileBreakpoints());
    }

    /**
     * SuiteScript or SSP projects read the folder from their project configuration, customization
     * projects use SuiteScripts, and any other project uses its SuiteApp location.
     */
    private String getSourceFileCabinetProjectFolder(IProject project, boolean suiteScriptOrSspNature, boolean customizationProject) throws Exception {
        if (suiteScriptOrSspNature) {
            return ProjectConfigurationUtil.getFileCabinetFolderFromProject(project, account.getUUID(), true);
        }
        if (customizationProject) {
            return SUITESCRIPTS_FOLDER;
        }
        return getSuiteAppFileCabinetLocation(project);
    }

    /**
     * @return the SuiteApp File Cabinet Location
     *
     * @throws Exception
     */
    protected String getSuiteAppFileCabinetLocation(IProject project) throws Exception {
        // Reads manifest.xml at the project root and yields "SuiteApps/" plus the full app id, or
        // null when there is no manifest.
        IFile manifest = (IFile) project.findMember("manifest.xml"); //$NON-NLS-1$
        if (manifest != null) {
            ManifestModel model = new ManifestModel(new File(manifest.getLocation().toPortableString()));
            return "SuiteApps/" + model.getFullAppId(); //$NON-NLS-1$
        }
        return null;
    }

    /**
     * Returns true when no entry has breakpoints, including for an empty list; initialize then
     * treats this as a failure.
     */
    protected boolean checkFileCabinetForFileWithBreakpoint(List<DebuggerFileEntry> files) {
        for (DebuggerFileEntry dfe : files) {
            if (dfe.hasBreakpoints()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The polling thread is bound to the target's single SuiteScript thread.
     */
    protected AbstractPollingThread createNewPollingThread() {
        return new MultiFileHandlerPollingThread(target.getThread());
    }

    @Override
    protected void startPolling() {
        // Publishes the polling state as a system property, which stopPolling sets back to false.
        System.setProperty("com.talbemex.ide.eclipse.debugger.debuggerPolling", "true");
        super.startPolling();
        // The breakpoint actions are hidden before the browser opens, so they are already gone
        // when the user can trigger a script.
        toggleBreakpointViewActions(false);
        openBrowser();
        target.getLogManager().log(ILogConsole.Type.ACTION_REQUIRED, DebuggerMessages.msg_browser_action_required);
    }

    /**
     * Runs synchronously on the UI thread. It returns after the first Breakpoints view found in
     * any window, so only that view's items change, and update(true) forces the toolbar to redraw.
     */
    protected void toggleBreakpointViewActions(final boolean toggle) {
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                IWorkbench wb = PlatformUI.getWorkbench();
                if (wb != null) {
                    for (IWorkbenchWindow wbw : wb.getWorkbenchWindows()) {
                        for (IWorkbenchPage wp : wbw.getPages()) {
                            IViewPart vp = wp.findView(ORG_ECLIPSE_DEBUG_UI_BREAKPOINT_VIEW);
                            if (vp != null) {
                                IToolBarManager mgr = vp.getViewSite().getActionBars().getToolBarManager();
                                for (IContributionItem item : mgr.getItems()) {
                                    String id = item.getId();
                                    if (ORG_ECLIPSE_DEBUG_UI_BREAKPOINTS_VIEW_TOOLBAR_REMOVE.equals(id) ||
                                        ORG_ECLIPSE_DEBUG_UI_BREAKPOINTS_VIEW_TOOLBAR_REMOVE_ALL.equals(id) ||
                                        ORG_ECLIPSE_DEBUG_UI_ACTIONS_SKIP_ALL_BREAKPOINTS.equals(id)) {
                                        item.setVisible(toggle);
                                    }
                                }
                                mgr.update(true);
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void stopPolling(boolean isSessionEnding) {
        super.stopPolling(isSessionEnding);
        // Shows the hidden breakpoint actions again, undoing startPolling.
        toggleBreakpointViewActions(true);
        System.setProperty("com.talbemex.ide.eclipse.debugger.debuggerPolling", "false");
        // The "action received" message is logged only when polling stops without the session
        // ending.
        if (!isSessionEnding) {
            target.getLogManager().log(ILogConsole.Type.INFO, DebuggerMessages.msg_browser_action_received);
        }
    }

    /**
     * Clears the stack frames held by the target's thread.
     */
    protected void resetStackframe() {
        target.getThread().clear();
    }

    /**
     * Marks the target initialized once the multi-file attach has been handled.
     */
    protected void postProcessMultiFileAttach() {
        target.setInitialized(true);
    }

    protected void initializeExpressions()  {
        target.initializeExpressions();
    }

    @Override
    public void terminated() {
        // Closes the client trigger, such as the browser set in openBrowser, when one was set.
        super.terminated();
        if (target.getClientTrigger() != null) {
            target.getClientTrigger().close();
        }
    }

    /**
     * A header name that appears twice keeps the value of the last parameter.
     */
    protected Map<String, String> getConfigHeaders(List<ParameterData1> headersParameters) {
        Map<String, String> headers = new HashMap<String, String>();
        for (ParameterData1 headerParameter : headersParameters) {
            headers.put(headerParameter.getName(), headerParameter.getValue());
        }
        return headers;
    }

    /**
     * File parameters hold three "|"-separated parts, reordered so "a|b|c" becomes
     * FileParameter(name, "b", "c", "a"); a value with fewer parts throws
     * ArrayIndexOutOfBoundsException. String parameters go into stringParameters, and other types
     * are ignored.
     */
    protected Map<String, String> getConfigParameters(List<ParameterData1> parameters, Map<String, String> stringParameters, Map<String, FileParameter> fileParameters) {
        Map<String, String> parametersMap = new HashMap<String, String>();
        for (ParameterData1 param : parameters) {
            if (Messages.lbl_file.equals(param.getType())) {
                String[] fileDetails = param.getValue().split("\\|");
                fileParameters.put(param.getName(), new FileParameter(param.getName(), fileDetails[1], fileDetails[2], fileDetails[0]));
            } else if (Messages.lbl_string.equals(param.getType())) {
                stringParameters.put(param.getName(), param.getValue());
            }
        }
        return parametersMap;
    }

}
