package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.debugger.DebuggerClient;
import com.talbemex.ide.core.debugger.DebuggerStatusEventType;
import com.talbemex.ide.core.debugger.IDebuggerListener;
import com.talbemex.ide.core.debugger.IDebuggerStatusListener;
import com.talbemex.ide.core.debugger.IHandler;
import com.talbemex.ide.core.debugger.SynchronousOperation;
import com.talbemex.ide.core.debugger.data.ConsoleResponse;
import com.talbemex.ide.core.debugger.data.DebuggerOperationType;
import com.talbemex.ide.core.debugger.data.DebuggerRequest;
import com.talbemex.ide.core.debugger.data.DebuggerResponse;
import com.talbemex.ide.core.debugger.data.StatusResponse;
import com.talbemex.ide.core.debugger.model.SuiteScriptLog;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.eclipse.breakpoints.SuiteScriptLineBreakpoint;
import com.talbemex.ide.eclipse.breakpoints.SuiteScriptRunToLineBreakpoint;
import com.talbemex.ide.eclipse.console.patternMatcher.FileLineNumberPatternMatcher;
import com.talbemex.ide.eclipse.debugger.DebuggerMessages;
import com.talbemex.ide.eclipse.http.IdeSecurityTokenManager;
import com.talbemex.ide.eclipse.sourcelookup.SuiteScriptSourceLookupDirector;
import com.talbemex.ide.eclipse.sourcelookup.container.SuiteScriptProjectSourceContainer;
import com.talbemex.ide.eclipse.util.DebuggerUtil;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.ILogConsole.Type;
import com.talbemex.ide.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.IBreakpointManagerListener;
import org.eclipse.debug.core.IExpressionListener;
import org.eclipse.debug.core.IExpressionManager;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ISourceLocator;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IStepFilters;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.LineBreakpoint;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.ProjectSourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.WorkspaceSourceContainer;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.debug.ui.sourcelookup.WorkingSetSourceContainer;
import org.eclipse.ui.PlatformUI;

/**
 * The {SuiteScriptDebugTarget} class is the heart of the debugger within the plug-in.
 * It provides the communication abstraction for Eclipse model and the client code to execute the
 * debugger operations to communicate with the debugger server. The debugger client should always
 * be instantiated by this class.
 */
public class SuiteScriptDebugTarget extends SuiteScriptDebugElement implements IDebugTarget, IBreakpointManagerListener,
        IExpressionListener, IDebuggerListener, IStepFilters, IResourceChangeListener {

    public static final String SERVER_MESSAGES_PROPERTIES = "serverMessages.properties";
    public static final String FILE_OUTOF_SYNC = "FILE_OUTOF_SYNC";
    public static final Object SYSTEM = "system";
    protected final ILaunch launch;

    /**
     * The {protected} retains if the debugger is a restart (debug with current) operation.
     */
    @SuppressWarnings("javadoc")
    protected boolean restart;

    /**
     * The client used to communicate with the debugger server.
     */
    @SuppressWarnings("javadoc")
    protected final DebuggerClient client;

    /**
     * The projects whose files may be debugged by this debug target.
     */
    protected Set<IProject> projects = new HashSet<IProject>();
    protected IFile file;
    protected static final Properties serverMessages = new Properties();

    /**
     * The {protected} variables are the SuiteScript sub system elements utilized for this debug target.
     */
    @SuppressWarnings("javadoc")
    protected IThread[] threads;
    protected SuiteScriptThread thread;

    /**
     * The {protected} tracks the debugger lifecycle listeners.
     */
    @SuppressWarnings("javadoc")
    protected List<IDebuggerStatusListener> statusListeners = new ArrayList<IDebuggerStatusListener>();

    /**
     * The local map of expressions to the debugger server context.
     */
    protected Map<IExpression, String > expressionsMap = new HashMap<IExpression, String >();
    /**
     * Reference the log manager for this session
     */
    @SuppressWarnings("javadoc")
    protected ILogManager logManager;

    /**
     * The {protected} tracks the debug context listener to be used for this debug target.
     */
    protected IDebugContextListener debugContextListener = new SuiteScriptDebugContextListener();

    /**
     * Declare if the debugger is in an ad-hoc execution mode or mapped file mode.
     */
    protected final boolean adhocMode;

    /**
     * Declare that the debugger has been initialized against a debug target.
     */
    protected boolean initialized;

    /**
     * The {protected} variables are determined by the client during the initialization phase.
     * Client trigger allows for the client to provide a way to trigger events.
     * Debugger client handler is the abstraction layer for communications between the client and the debugging server.
     * The File tracker manager for this instance of the debugger.
     */
    @SuppressWarnings("javadoc")
    protected IHandler handler;
    protected FileInformationTracker fileTracker;
    protected IClientTrigger clientTrigger;

    /**
     * The JVM shutdown hook to execute end of debugger session cleanup.
     */
    @SuppressWarnings("javadoc")
    protected Thread terminateThread = new Thread() {
        @Override
        public void run() {
            endSession();
        }
    };

    /**
     * The standard constructor to setup this debug target.
     * This construct the debugger client and the application handler for debugger operations.
     *
     * @param launch The current launch associated to this debug session.
     * @param account The NetSuite account object.
     * @param resource The current resource object associated to this debug session.
     * @param logManager The log manager this debug session.
     * @throws Exception if the debugger session can not be started.
     */
    public SuiteScriptDebugTarget(
            ILaunch launch, AccountDetails account, IResource resource, ILogManager logManager) throws Exception {
        super(null);
        // serverMessages is static, so every new debug target loads the same properties again into
        // the shared table. A missing resource makes the stream null and the constructor fails
        // before any listener is registered.
        serverMessages.load(SuiteScriptDebugTarget.class.getResourceAsStream(SERVER_MESSAGES_PROPERTIES));
        this.launch = launch;
        this.logManager = logManager;
        // Ad-hoc mode is decided only by the resource type: an IFile debugs that single file,
        // anything else is treated as a project. setupResources relies on this flag, so it must be
        // set first.
        this.adhocMode = resource instanceof IFile;

        // Initialize the files.
        setupResources(launch, resource);

        // Create our debugging server client and services handler
        ISecurityTokenManager securityTokenManager = new IdeSecurityTokenManager(account);
        this.client = new DebuggerClient(account.getDebuggerUrl(), account, securityTokenManager, adhocMode);
        client.addListener(this);
        client.addStatusListener(new StatusNotifier());
        // The client is opened before the thread and handler exist. A response that arrives right
        // away reaches onSuccess while handler may still be null.
        client.open();

        // Create our thread and add the listeners
        this.thread = new SuiteScriptThread(this);
        this.threads = new IThread[] {this.thread};
        client.addListener((IDebuggerListener) debugContextListener);
        // The context listener is registered both with the client and with the debug UI.
        // endSession removes it from the UI manager, and the client is closed rather than
        // unsubscribed.
        DebugUITools.getDebugContextManager().addDebugContextListener(debugContextListener);

        // Add breakpoint and expression listeners
        IBreakpointManager breakpointManager = getBreakpointManager();
        breakpointManager.addBreakpointListener(this);
        breakpointManager.addBreakpointManagerListener(this);

        // Register this object as a listener for expression changes
        IExpressionManager expressionManager = getExpressionManager();
        expressionManager.addExpressionListener(this);

        // Initialize the appropriate handler and file tracker
        this.setupHandlerAndFileTracker(account);

        // Initialize the debugger console log and mark the start of the debug session
        this.logManager.clear();
        this.getLogManager().setConsoleName(BaseResourceBundle.bind(DebuggerMessages.lbl_debugger_console,
                this.getLaunch().getLaunchConfiguration().getName()));
        this.getLogManager().log(Type.INFO, DebuggerMessages.msg_debugger_start);
        notifyStatusListener(DebuggerStatusEventType.START);

        // Initialize the handler
        try {
            // Initialization runs after breakpoint, expression and log setup, so a failure here
            // still reports through the console. The workspace listener and shutdown hook are
            // registered only on success, which is why terminate runs before the rethrow and
            // leaves nothing behind to unregister.
            handler.initialize();
        } catch (final Exception e) {
            Log.error(e);
            // log the error from initialization and end the session before rethrowing.
            terminate(e.getMessage());
            throw e;
        }

        // Register as a workspace resource listener
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this);

        // Register our JVM shutdown hook to clean up the session if the IDE does not.
        Runtime.getRuntime().addShutdownHook(terminateThread);
    }

    /**
     * Provide consistent setup of the project handler listener.
     * @param account
     */
    protected void setupHandlerAndFileTracker(AccountDetails account) {
        // Ad-hoc mode needs the SuiteScript version of the file's project; file is non-null here
        // only because setupResources ran first.
        if (adhocMode) {
            // ad-hoc debug session against a single file.
            this.handler = new AdhocHandler(this, ProjectConfigurationUtil.getSuiteScriptVersion(file.getProject())
                    .getVersion());
        } else {
            // use the multi-file handler
            this.handler = new MultiFileHandler(this, account);
        }
        // setup file tracking responsibility
        this.fileTracker = new FileInformationTracker(this);
    }




    /**
     * Returns true only for project or SuiteScript-project containers, whose project is recorded.
     * Any other container type is left for the caller to unwrap. Duplicates are harmless because
     * projects is a set.
     */
    protected boolean addContainer(ISourceContainer container) {
        if (container.getType().getId().equals(ProjectSourceContainer.TYPE_ID)) {
            projects.add(((ProjectSourceContainer) container).getProject());
            return true;
        } else if (container.getType().getId().equals("com.talbemex.ide.eclipse.containerType.suiteScriptProject")) {
            projects.add(((SuiteScriptProjectSourceContainer) container).getProject());
            return true;
        }
        return false;
    }


    protected void setupResources(ILaunch launch, IResource resource) {
        // our resource is going to be based on the currently selected resource.
        if (adhocMode) {
            file = (IFile) resource;
        } else {
            // In project mode the resource is cast to IProject without a check. The launched
            // project is always included, even when no source locator adds more.
            projects.add((IProject) resource);

            // if the source locator is {SuiteScriptSourceLookupDirector}, then add the projects
            // of its source containers.
            ISourceLocator sourceLocator = launch.getSourceLocator();
            if (sourceLocator instanceof SuiteScriptSourceLookupDirector) {
                SuiteScriptSourceLookupDirector director = (SuiteScriptSourceLookupDirector) sourceLocator;
                for (ISourceContainer sourceContainer : director.getSourceContainers()) {
                    if (!addContainer(sourceContainer)) {
                        // If it is not one of our container types, then check some specific Eclipse container types
                        if (sourceContainer.getType().getId().equals(WorkingSetSourceContainer.TYPE_ID)) {
                            try {
                                for (ISourceContainer subContainer : ((WorkingSetSourceContainer) sourceContainer)
                                        .getSourceContainers()) {
                                    addContainer(subContainer);
                                }
                            } catch (final CoreException e) {
                                // A container that fails to expand is logged and skipped, so the
                                // session still starts with the projects found so far.
                                Log.error(e);
                            }
                        } else if (sourceContainer.getType().getId().equals(WorkspaceSourceContainer.TYPE_ID)) {
                            try {
                                for (ISourceContainer subContainer : ((WorkspaceSourceContainer) sourceContainer)
                                        .getSourceContainers()) {
                                    addContainer(subContainer);
                                }
                            } catch (final CoreException e) {
                                Log.error(e);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns if the SuiteScript debugger has been initialized against a thread or not.
     */
    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Marks the debugger as initialized against an debug target or not.
     */
    @SuppressWarnings("hiding")
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Returns if the debugger is currently executing a polling cycle against the debugger server.
     *
     * @return true, if the status listener is currently polling
     */
    public boolean isBusy() {
        return this.handler.isPolling();
    }

    /**
     * SuiteScript does NOT support stepping filtering.
     */
    @Override
    public boolean isStepFiltersEnabled() {
        return false;
    }

    /**
     * SuiteScript does NOT support stepping filtering.
     */
    @Override
    public void setStepFiltersEnabled(boolean stepFiltersEnabled) {
        // do nothing.
    }

    /**
     * SuiteScript does NOT support stepping filtering.
     */
    @Override
    public boolean supportsStepFilters() {
        return false;
    }

    /**
     * Logs that the run to line operation is not valid for the given line.
     */
    public void invalidRunToLine(int lineNumber) {
        this.getLogManager().log(Type.ERROR, BaseResourceBundle.bind(DebuggerMessages.msg_invalid_run_to_line,
                String.valueOf(lineNumber)));
    }

    /**
     * Returns if the debugger currently has an {IExpression expression} with the given expression for any expression
     * being watched by the debugger instance.
     */
    public boolean isExistingExpression(String expression) {
        return this.expressionsMap.containsValue(expression);
    }

    /**
     * Returns if the debugger is currently executing in an ad-hoc mode or not.
     */
    public boolean isAdhocMode() {
        return this.adhocMode;
    }

    /**
     * Returns the log manager for the debugger session.
     */
    public ILogManager getLogManager() {
        return this.logManager;
    }

    /**
     * Returns a list containing one debug thread at index 0.
     */
    @Override
    public IThread[] getThreads() throws DebugException {
        return this.threads;
    }

    /**
     * Returns true when this target holds a thread.
     */
    @Override
    public boolean hasThreads() throws DebugException {
        // Matches getThreads, which returns one thread once the target is constructed.
        return this.threads != null && this.threads.length > 0;
    }

    /**
     * Returns this debug target's name.
     */
    @Override
    public String getName() throws DebugException {
        return DebuggerMessages.lbl_suitescript;
    }

    /**
     * Returns whether this engine supports breakpoints of the given
     * type. If the breakpoint supports the {@link IResource} marker,
     * validate the resource is contained or is the same as this {@link
     * IDebugTarget debug target} resource.
     */
    @Override
    public boolean supportsBreakpoint(IBreakpoint breakpoint) {
        // Passes false so the file tracker is not consulted. A breakpoint counts as supported as
        // soon as its file lies in a debugged project, even before the server has mapped that
        // file.
        return isValidBreakpointFile(breakpoint, false);
    }

    /**
     * Returns itself.
     */
    public IDebugTarget getDebugTarget() {
        return this;
    }

    /**
     * Returns this debug target's launch.
     */
    @Override
    public ILaunch getLaunch() {
        return this.launch;
    }

    /**
     * Returns whether this debug element can be terminated.
     */
    public boolean canTerminate() {
        // Termination state comes only from the client connection, so these checks stay correct
        // after endSession closes the client.
        return !getClient().isTerminated();
    }

    /**
     * Return if the debugger client connection has been terminated.
     */
    @Override
    public boolean isTerminated() {
        return getClient().isTerminated();
    }

    /**
     * Terminates the debugger.
     */
    public void terminate() throws DebugException {
        // Terminating goes through the thread, which talks to the server. Before initialization,
        // use terminate(String), which falls back to endSession.
        getThread().terminate();
    }

    /**
     * Returns if this debug target supports resume operation.
     */
    public boolean canResume() {
        if (isTerminated()) {
            return false;
        } else if (isSuspended()) {
            return true;
        }

        return false;
    }

    /**
     * Returns if this debug target supports suspension operation.
     */
    public boolean canSuspend() {
        if (isTerminated()) {
            return false;
        } else if (!isSuspended()) {
            return true;
        }

        return false;
    }

    /**
     * Returns whether this target is currently suspended.
     */
    public boolean isSuspended() {
        if (isTerminated()) {
            return false;
        } else if (getThread() != null && getThread().isSuspended()) {
            return true;
        }
        return false;
    }

    /**
     * Resumes this target's thread.
     */
    public void resume() throws DebugException {
        getThread().resume();
    }

    /**
     * Suspends this target's thread.
     */
    public void suspend() throws DebugException {
        getThread().suspend();
    }

    /**
     * Does the project contain the the filename.
     * @param filename
     *            The filename to compare with the debugger selected project.
     */
    protected boolean isValidProject(String filename) {
        for (IProject p : projects) {
            // A trailing slash is added so that project "/a" does not match files of project
            // "/ab". For example, "/ab/x.js" does not start with "/a/".
            String path = new StringBuilder(p.getFullPath().toPortableString()).append("/").toString();
            if (filename.startsWith(path)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Is this file expected to be debugged by this debug target
     */
    public boolean isValidFile(String filename, boolean checkFileExists) {
        if (isAdhocMode()) {
            // In ad-hoc mode only an exact full-path match with the launched file counts.
            // checkFileExists is ignored.
            return file.getFullPath().toPortableString().equals(filename);
        } else {
            if (isValidProject(filename)) {
                // If we are on a typical add/remove operation, we should make sure the file exists in the file tracker
                // we do NOT want to do this if this is a check for an ENABLE check on the breakpoint.
                if (!checkFileExists ||
                        (checkFileExists && getFileTracker().getFileInformation(filename) != null)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Is the breakpoint contained or is the same as the primary resource.
     * @param breakpoint
     *            the breakpoint to check.
     * @param checkFileExists
     *            if true, must check for files, investigate tracker id.
     */
    protected boolean isValidBreakpoint(IBreakpoint breakpoint, boolean checkFileExists) throws CoreException {
        // The global breakpoint manager switch is checked first, so no breakpoint is valid while
        // all breakpoints are skipped.
        return getBreakpointManager().isEnabled() && breakpoint.isEnabled() &&
                isValidBreakpointFile(breakpoint, checkFileExists);
    }

    /**
     * Is the breakpoint contained or is the same as the primary resource.
     * @param breakpoint
     *            the breakpoint to check.
     * @param checkFileExists
     *            if true, must check for files, investigate tracker id.
     */
    protected boolean isValidBreakpointFile(IBreakpoint breakpoint, boolean checkFileExists) {
        // if we have been terminated, than all breakpoints are invalid.
        if (!isTerminated()) {
            // Only breakpoints with this debugger's model id are considered. A breakpoint with no
            // marker or resource never applies.
            if (breakpoint.getModelIdentifier().equals(getModelIdentifier())) {
                IMarker marker = breakpoint.getMarker();
                if (marker != null) {
                    IResource resource = marker.getResource();
                    if (resource != null) {
                        String bpResource = resource.getFullPath().toPortableString();
                        if (bpResource != null) {
                            // we now have a resource.
                            return isValidFile(bpResource, checkFileExists);
                        }
                    }
                }
            }
        }

        // not a resource and does not apply to this debugger.
        return false;
    }

    /**
     * Extends behaviour as specified in IBreakpointListener.
     *
     * This will determine if this breakpoint is supported by this debug target
     * and if it is enabled and then send the breakpoint over
     * to the debugger server to be added as long as the handler is not polling.
     */
    @Override
    public void breakpointAdded(IBreakpoint breakpoint) {
        // Adds are silently ignored while the handler polls, because the server cannot take
        // breakpoint changes then. breakpointChanged reverts the UI state in that case.
        if (!this.handler.isPolling()) {
            try {
                // we can now check if we have a file and if the breakpoint is enabled in the mapped file.
                if (isValidBreakpoint(breakpoint, true)) {
                    // The cast assumes every breakpoint that passes the model id check is a
                    // SuiteScriptLineBreakpoint. Any other class ends in the catch below.
                    SuiteScriptLineBreakpoint scriptBreakpoint = (SuiteScriptLineBreakpoint) breakpoint;
                    scriptBreakpoint.install(this, true); // perform the breakpoint add operation
                }
            } catch (final Exception e) {
                Log.error(e);
                getLogManager().log(Type.ERROR, e.getMessage());
            }
        }
    }

    /**
     * Removes this breakpoint from this debug target if it is a SuiteScript breakpoint supported by this
     * debug target and if the handler is not polling.
     *
     * Note: This only checks the file found in the mapping or the ad-hoc file.
     */
    @Override
    public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
        if (!this.handler.isPolling()) {
            try {
                // we can now check if we have a file and if the breakpoint is valid in the mapped file.
                if (isValidBreakpointFile(breakpoint, true)) {
                    SuiteScriptLineBreakpoint scriptBreakpoint = (SuiteScriptLineBreakpoint) breakpoint;
                    scriptBreakpoint.remove(this);
                }
            } catch (final Exception e) {
                Log.error(e);
                getLogManager().log(Type.ERROR, e.getMessage());
            }
        } else {
            // breakpoints cannot be removed during polling, so the session is ended.
            getLogManager().log(Type.ERROR, DebuggerMessages.msg_debugger_breakpoints_may_not_be_removed);
            // Unlike add and change, a remove during polling cannot be undone in the UI, so the
            // session is ended instead to stay consistent with the server.
            endSession();
        }
    }

    /**
     * Extends behaviour as specified in IBreakpointListener.
     *
     * If the breakpoint is not enabled, it is removed.
     * If it is enabled, it is added.
     *
     * While the handler is polling, the change is reverted.
     */
    @Override
    public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
        if (!this.handler.isPolling()) {
            try {
                if (breakpoint.isEnabled()) {
                    breakpointAdded(breakpoint);
                } else {
                    // Disabling routes through breakpointRemoved, so a disable during polling can
                    // never reach that branch, because this method checks polling first.
                    breakpointRemoved(breakpoint, null);
                }
            } catch (final CoreException e) {
                Log.error(e);
                getLogManager().log(Type.ERROR, e.getMessage());
            }
        } else {
            // breakpoints cannot be changed during polling, so put the breakpoint back to its prior state.
            try {
                // Flipping the enabled flag fires breakpointChanged again. While polling is still
                // active it flips back, so polling has to end before the state settles.
                breakpoint.setEnabled(!breakpoint.isEnabled());
            } catch (CoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * SuiteScript does NOT support disconnects, only termination.
     */
    @Override
    public boolean canDisconnect() {
        return false;
    }

    /**
     * SuiteScript does NOT support disconnects, only termination.
     */
    @Override
    public void disconnect() throws DebugException {
        // do nothing
    }

    /**
     * SuiteScript does NOT support disconnects, only termination.
     */
    @Override
    public boolean isDisconnected() {
        return false; // it can never be disconnected.
    }

    /**
     * No specialized storage retrieval for any of the SuiteScript variables.
     */
    @Override
    public boolean supportsStorageRetrieval() {
        return false;
    }

    /**
     * No specialized storage retrieval for any of the SuiteScript variables.
     */
    @Override
    public IMemoryBlock getMemoryBlock(long startAddress, long length) throws DebugException {
        return null;
    }

    /**
     * End the session.
     */
    protected synchronized void endSession() {
        // Guarded by isTerminated so repeated calls, such as from the shutdown hook, an error and
        // a session-ending response, do cleanup only once. synchronized keeps two threads from
        // both passing the check.
        if (!isTerminated()) {
            // Mark the end of debugging via the hander
            try {
                // Each notification step catches its own exceptions so that a failing handler or
                // event still lets the client close and the listeners detach.
                handler.terminated();
            } catch (Exception e) {
                Log.error(e);
            }

            // Mark the end of debugging
            try {
                fireTerminateEvent();
            } catch (Exception e) {
                Log.error(e);
            }

            // Close the client sending request handlers
            SynchronousOperation.close();
            // After close, isTerminated turns true, so later calls skip this block and
            // canTerminate and canResume return false.
            client.close();
            IBreakpointManager breakpointManager = getBreakpointManager();
            if (breakpointManager != null) {
                breakpointManager.removeBreakpointListener(this);
                breakpointManager.removeBreakpointManagerListener(this);
            }
            getExpressionManager().removeExpressionListener(this);


            DebugUITools.getDebugContextManager().removeDebugContextListener(debugContextListener);

            // Mark the end of debugging
            getLogManager().log(Type.INFO, DebuggerMessages.msg_debugger_end);
            notifyStatusListener(DebuggerStatusEventType.END);

            // Remove our listeners only if the workbench is running.
            if (PlatformUI.isWorkbenchRunning()) {
                ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
                Runtime.getRuntime().removeShutdownHook(terminateThread);
            }
        }
    }

    /**
     * Return the debugger client instance for this debug target.
     */
    public DebuggerClient getClient() {
        return client;
    }

    /**
     * Return the debugger thread instance for this debug target.
     */
    public synchronized SuiteScriptThread getThread() {
        return thread;
    }


    /**
     * Returns null. Not expected to be supported for this debugger target.
     */
    public IProcess getProcess() {
        return null;
    }


    /**
     * Handles a successful response from the debugger server.
     */
    @Override
    public void onSuccess(DebuggerResponse response) {
        try {
            displayMessages(response);
            validateHashcode(response);

            /* Inform the handler */
            if (!handler.onSuccess(response)) {
                if (!response.isSessionEnding() &&
                        response.getType() == DebuggerOperationType.BREAKPOINT) {
                    // a run to line breakpoint has been added, so resume
                    if ("RUN_TO_LINE_ADD".equals(response.getId())) {
                        getThread().resume();
                    }
                }
            }

            if (response.isSessionEnding()) {
                // A session that completes before initialization means the script never hit a
                // mapped entry point, so the user is told why nothing stopped.
                if (response.isCompleted() && !this.initialized) {
                    // we are completing but the session was never initialized,
                    // so inform the user that no entry point was found.
                    this.getLogManager().log(Type.ERROR, DebuggerMessages.msg_no_entry_point_found);
                }
                endSession();
            }
        } catch (final Exception e) {
            Log.error(e);
            this.getLogManager().log(Type.ERROR, e.getMessage());
            // When the response itself was ending the session, endSession has already run or been
            // attempted, so it is not repeated here.
            if (!response.isSessionEnding()) {
                endSession();
            }
        }
    }

    /**
     * Ensure the hashcodes match from the debugger client to the debugger server.
     * @param response
     *            The data model object acquired from the response.
     * @throws DebugException
     *             if an exception occurs when validating the hashcode.
     */
    protected void validateHashcode(DebuggerResponse response) throws DebugException {
        // The check runs only while suspended in a frame: it needs a non-empty stack trace, a
        // current frame and the current file id.
        if (!response.isSessionEnding() && response.getStacktrace() != null &&
                response.getStacktrace().size() > 0 &&
                response.getFrame() != null) {
            Integer id = response.getCurrentFileId();
            // only compare each file against the server once.
            boolean checkedAgainstServer = getFileTracker().isValidHashcode(id);
            if (!checkedAgainstServer) {
                FileInformation fi = getFileTracker().getFileInformation(id);
                // Files with breakpoints are skipped, so the mismatch warning covers only files
                // the user is stepping into without breakpoints. The id is recorded as checked
                // only when this whole condition holds.
                if (fi != null && fi.getBreakpointLines().size() == 0 &&
                        fi.getHashcode() != null && response.getSource() != null &&
                        response.getSource().getSourceId() != null) {
                    // we do not have a breakpoint in this file and we have a corresponding source.  If the
                    // hashcodes differ, we present an error message that the files are out of sync.
                    if (!fi.getHashcode().equals(response.getSource().getSourceId())) {
                        String message = BaseResourceBundle.bind(
                                DebuggerMessages.msg_generic_file_error, new String[] {
                            serverMessages.getProperty(FILE_OUTOF_SYNC),
                            response.getStacktrace().get(response.getFrame()).getUrl() });
                        getLogManager().log(Type.ERROR, message);
                    }
                    getFileTracker().addValidHashcode(id);
                }
            }
        }

    }

    /**
     * Print any in-flight errors and make sure we send an error if there are files that are associated to this error.
     * @param type
     *            the log type to use.
     * @param response
     *            the current status object from the server.
     */
    protected void displayStatusResponse(Type type, StatusResponse response) {
        if (response != null) {
            String code = response.getCode();
            // A localized text keyed by the server code takes priority. The server's own message
            // is used only when the code is unknown.
            String msg = serverMessages.getProperty(code);
            if (msg == null) {
                msg = response.getMessage();
            }
            this.getLogManager().log(type, msg);

            // print the filenames and get the filenames of this mapped resource.
            getLogManager().log(type, getFilenames(response.getFileIds()));
        }
    }

    /**
     * Print out the mapped files and make a nice header.
     * @param fileIds
     *            the list of ids from the status response.
     */
    protected String getFilenames(List<Integer> fileIds) {
        StringBuilder sb = new StringBuilder(250);
        if (fileIds != null) {
            for (Integer id : fileIds) {
                // Ids unknown to the tracker, and entries without a filename, are skipped. An
                // empty or null list gives an empty string.
                FileInformation fi = this.fileTracker.getFileInformation(id);
                if (fi != null) {
                    String filename = fi.getFilename();
                    if (filename != null) {
                        // make sure we create a new line and tab before the filename.
                        if (sb.length() > 0) {
                            sb.append("\n");
                        }
                        sb.append("\t").append(filename);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Print any in-flight errors and make sure we send an error and
     * handle console messages from the server.
     */
    protected void displayMessages(DebuggerResponse response) {
        if (response.getWarning() != null) {
            displayStatusResponse(Type.WARNING, response.getWarning());
        }
        if (response.getError() != null) {
            displayStatusResponse(Type.ERROR, response.getError());
        }
        if (response.getConsole() != null) {
            List<SuiteScriptLog> items = new ArrayList<SuiteScriptLog>();
            for (ConsoleResponse cr : response.getConsole()) {
                // System console entries carry error details. These are HTML-unescaped and their
                // line numbers are rewritten through the file tracker so the console can link to
                // local lines.
                if (SYSTEM.equals(cr.getType()) && !StringUtils.isEmpty(cr.getDetails())) {
                    // Only present the details if they are not a CANCEL operation of the ad-hoc mode.
                    if (!(isAdhocMode() && response.getType() == DebuggerOperationType.CANCEL)) {
                        // Rewrite the error line number
                        getLogManager().log(Type.ERROR,
                                FileLineNumberPatternMatcher.rewriteErrorLineNumber(getFileTracker(), StringEscapeUtils
                                        .unescapeHtml(cr.getDetails())));
                    }
                }
                // Every console entry, system ones included, is still forwarded to the log as an
                // item.
                items.add(new SuiteScriptLog(cr));
            }

            // print the messages.
            getLogManager().log(items);
        }

    }

    /**
     * Terminate the debug session, pass error information along to the logger.
     */
    @Override
    public void onError(DebuggerRequest request, Exception exception) {
        logError(request, exception);
        endSession();
    }

    /**
     * Log the error to the debugger console.
     * @param request
     * @param exception
     */
    protected void logError(DebuggerRequest request, Exception exception) {
        // A null exception is replaced with a fixed message, so the console always has text to
        // show.
        String errorMessage = (exception == null ? DebuggerMessages.msg_null_pointer : exception.getMessage());
        // Only evaluation, property loading and frame switching name their subject. Other request
        // types log the bare message.
        switch (request.getType()) {
        case EVAL:
            errorMessage = BaseResourceBundle.bind(DebuggerMessages.msg_debugger_error, new String[] {
                    request.getEval(), errorMessage });
            break;
        case LOADPROPERTIES:
            errorMessage = BaseResourceBundle.bind(DebuggerMessages.msg_debugger_error, new String[] {
                    request.getVariable(), errorMessage });
            break;
        case SWITCHFRAME:
            errorMessage = BaseResourceBundle.bind(DebuggerMessages.msg_debugger_error, new String[] {
                    BaseResourceBundle.bind(DebuggerMessages.lbl_frame, String.valueOf(request.getFrame())),
                    errorMessage });
            break;
        }
        getLogManager().log(Type.ERROR, errorMessage);
    }

    /**
     * Initialize all breakpoints for a file.
     * @param breakpoints
     *            The breakpoints to add the the file.
     * @param relativeFilename
     *            The filename to initialize.
     * @return
     *            Return the line numbers that correspond to breakpoint where this file is the resource.
     */
    public List<Integer> initializeBreakpoints(final IBreakpoint[] breakpoints, String relativeFilename) {
        List<Integer> list = new ArrayList<Integer>();
        for (IBreakpoint bp : breakpoints) {
            try {
                // Run-to-line breakpoints left over from an earlier run are removed from the
                // server and never counted as lines.
                if (bp instanceof SuiteScriptRunToLineBreakpoint) {
                    SuiteScriptRunToLineBreakpoint scriptBreakpoint = (SuiteScriptRunToLineBreakpoint) bp;
                    scriptBreakpoint.remove(this);
                } else if (bp instanceof SuiteScriptLineBreakpoint) {
                    // we can now check if we have a file and if the breakpoint is enabled in the mapped file.
                    String filename = ((SuiteScriptLineBreakpoint) bp).getFilename();
                    // Filenames are compared exactly with the relative name, so the same file
                    // under a different name is not matched.
                    if (filename.equals(relativeFilename)) {
                        // make sure we have a valid line breakpoint.
                        if (bp instanceof LineBreakpoint && isValidBreakpoint(bp, false)) {
                            SuiteScriptLineBreakpoint scriptBreakpoint = (SuiteScriptLineBreakpoint) bp;
                            // Install with false, unlike the true in breakpointAdded, during
                            // initial mapping.
                            scriptBreakpoint.install(this, false);
                            // collect the line number of the installed breakpoint.
                            list.add(((LineBreakpoint) bp).getLineNumber());
                        }
                    }
                }
            } catch (final Exception e) {
                Log.error(e);
                getLogManager().log(Type.ERROR, e.getMessage());
            }
        }
        return list;
    }

    /**
     * When the breakpoint manager enablement changes, iterate through all SuiteScript breakpoints
     * to be added/removed.
     */
    public void breakpointManagerEnablementChanged(boolean enabled) {
        // Reuses the single-breakpoint paths, so the polling rules apply to each one. A disable
        // while polling ends the session on the first breakpoint.
        IBreakpoint[] breakpoints = getBreakpointManager().getBreakpoints(getModelIdentifier());
        for (int i = 0; i < breakpoints.length; i++) {
            if (enabled) {
                breakpointAdded(breakpoints[i]);
            } else {
                breakpointRemoved(breakpoints[i], null);
            }
        }
    }

    /**
     * Abstraction for the {IExpressionManager}.
     *
     * @return the {@link DebugPlugin.getDefault().getExpressionManager()}.
     */
    protected IExpressionManager getExpressionManager() {
        return DebugPlugin.getDefault().getExpressionManager();
    }


    /**
     * Process and send all expressions that have been determined by the {ExpressionManager}.
     */
    public void initializeExpressions() {
        IExpressionManager manager = getExpressionManager();
        if (manager.hasExpressions()) {
            for (IExpression expression : manager.getExpressions()) {
                // Each expression text doubles as its own watch id. The frame defaults to 0 when
                // the selected frame is not a SuiteScript frame.
                getClient().watch(expression.getExpressionText(),
                        expression.getExpressionText(), getFrameId(DebuggerUtil.getFrame()));
                this.expressionsMap.put(expression, expression.getExpressionText());
            }
        }
    }

    /**
     * Return the based stackframe Id if it can be determined.
     * If we can't determine the stackframe, assume the base.
     * @param f
     *            the object to be casted for the {@link SuiteScriptStackFrame}
     * @return
     */
    protected Integer getFrameId(IStackFrame f) {
        // Frame 0 is the base frame and is used whenever the frame is null or belongs to another
        // debugger.
        Integer frameId = 0;
        if (f != null && f instanceof SuiteScriptStackFrame) {
            frameId = ((SuiteScriptStackFrame) f).getFrameId();
        }
        return frameId;
    }

    /**
     * Process the expression given the frame id.
     * @param frame
     *            The current frameid that the expression is operating on.
     * @param expression
     *            The expression string.
     */
    protected void processExpression(IStackFrame frame, String expression) {
        // We are NOT processing any expressions when we are in the polling state.
        if (!this.handler.isPolling()) {
            assert expression != null;
            assert getThread() != null;
            // Every change, whether add, remove or replace, is sent as an ADDWATCH of the text.
            // The map updates in the callers happen even while polling, so the map can drift from
            // the server.
            getThread().operation(DebuggerOperationType.ADDWATCH, getFrameId(frame), expression);
        }
    }


    /**
     * Sends the added expression to the debugger unless the handler is polling, and tracks it.
     */
    @Override
    public void expressionAdded(IExpression expression) {
        // return early if we have not been supplies with an expression.
        if (expression != null) {
            assert expression.getExpressionText() != null;
            processExpression(DebuggerUtil.getFrame(), expression.getExpressionText());
            // The text is tracked by expression so that expressionChanged can find the old text
            // once the expression already holds the new one.
            this.expressionsMap.put(expression, expression.getExpressionText());
        }
    }

    /**
     * Sends the old and the new expression text to the debugger unless the handler is polling,
     * and tracks the new text.
     */
    @Override
    public void expressionChanged(IExpression expression) {
        // return early if we have not been supplies with an expression.
        if (expression != null) {
            IStackFrame frame = DebuggerUtil.getFrame();
            // The old text comes from the map because the expression already holds the new text.
            // For an expression that was never tracked this is null, and the assert in
            // processExpression fails when assertions are on.
            String oldExpression = this.expressionsMap.get(expression);
            processExpression(frame, oldExpression); // remove the give expression.
            this.expressionsMap.put(expression, expression.getExpressionText());
            processExpression(frame, expression.getExpressionText());
        }
    }

    /**
     * Sends the removed expression to the debugger unless the handler is polling,
     * and stops tracking it.
     */
    @Override
    public void expressionRemoved(IExpression expression) {
        // return early if we have not been supplies with an expression.
        if (expression != null) {
            // The current text is sent before the entry leaves the map.
            processExpression(DebuggerUtil.getFrame(), expression.getExpressionText());
            this.expressionsMap.remove(expression);
        }
    }

    /**
     * Add the lifecycle status listener to be listening as the client processes the current debugger request operations.
     */
    public void addStatusListener(IDebuggerStatusListener listener) {
        synchronized (this.statusListeners) {
            this.statusListeners.add(listener);
        }
    }

    /**
     * Inform any status listeners that the action has been executed.
     */
    protected void notifyStatusListener(DebuggerStatusEventType type) {
        synchronized (this.statusListeners) {
            // Listeners run while the list lock is held, so a listener that adds a listener on
            // another thread blocks, and one that adds a listener on this thread throws
            // ConcurrentModificationException.
            for (IDebuggerStatusListener l : this.statusListeners) {
                l.onEvent(type, this);
            }
        }
    }

    /**
     * Return the handler as determined by the execution context and version of the SDF project.
     */
    public IHandler getHandler() {
        return handler;
    }

    public FileInformationTracker getFileTracker() {
        return fileTracker;
    }

    /**
     *
     * @param fileTracker
     */
    public void setFileTracker(FileInformationTracker fileTracker) {
        this.fileTracker = fileTracker;
    }

    /**
     * Log the error to the debug console and terminate the debugging session.
     *
     * @param message
     *            The error message to log.
     * @throws DebugException
     *             if an error occurs while terminating the debugged program.
     */
    public void terminate(String message) throws DebugException {
        getLogManager().log(Type.ERROR, message);

        // Make sure we now terminate.  If the session has not been initialized
        // then we should terminate via the endSession method.
        if (this.initialized) {
            terminate();
        } else {
            endSession();
        }
    }

    /**
     * Required for SuiteScript Sourcelookup to determine the filename to search against for mapping.
     * @return
     */
    public Set<IProject> getProjects() {
        return projects;
    }

    public IFile getFile() {
        return file;
    }

    @Override
    public void resourceChanged(IResourceChangeEvent event) {
        if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
            try {
                IResourceDeltaVisitor visitor = new IResourceDeltaVisitor() {

                    @Override
                    public boolean visit(IResourceDelta delta) {
                        IResource target = delta.getResource();
                        // Only content changes and replacements count. Marker or property changes,
                        // such as setting breakpoints, do not end the session.
                        boolean changed = ((delta.getFlags() & IResourceDelta.CONTENT) != 0) ||
                                ((delta.getFlags() & IResourceDelta.REPLACED) != 0);
                        if (target instanceof IFile && delta.getKind() == IResourceDelta.CHANGED && changed) {
                            // Files are looked up by workspace path, so files the server has not
                            // mapped are ignored.
                            FileInformation fi = getFileTracker().getFileInformation(
                                    target.getFullPath().toPortableString());
                            if (fi != null) {
                                try {
                                    byte[] file = FileUtil.readFile(fi.getLocalFilename());
                                    String hash = FileUtil.computeHash(file, "SHA-1");
                                    // If our hashcode is set verify there is not any difference.
                                    // This will occur if the file changes in the middle of the debugging session.
                                    if (fi.getHashcode() != null && !fi.getHashcode().equals(hash)) {
                                        terminate(DebuggerMessages.msg_files_changed_in_middle_of_session);
                                        // Stops visiting once the session is being terminated, so
                                        // several changed files do not trigger repeated
                                        // terminations.
                                        return false;
                                    }
                                } catch (Exception e) {
                                    // A file that cannot be read or hashed is logged only, and the
                                    // session continues.
                                    Log.error(e);
                                }
                            }
                        }
                        return true;
                    }
                };

                event.getDelta().accept(visitor);
            } catch (final Exception e) {
                Log.error(e);
            }
        }
    }

    /**
     * Get if the thread attached to this debug session represents a restart operation.
     */
    public boolean isRestart() {
        return restart;
    }

    /**
     * Set if this debug session represents a restart operation.
     */
    public void setRestart(boolean restart) {
        this.restart = restart;
    }

    /**
     * Return the {IClientTrigger} for this debug target.
     */
    public IClientTrigger getClientTrigger() {
        return clientTrigger;
    }

    /**
     * Set the trigger for this debug target.
     */
    public void setTriggeringClient(IClientTrigger clientTrigger) {
        this.clientTrigger = clientTrigger;
    }
}
