/*
 * Keeps one lazily created listener that watches workspace resource deltas, workbench command
 * executions and package-explorer selections, and turns moves, renames, additions, replacements
 * and deletions into ResourceChangeEntry records. Each POST_CHANGE event replaces the shared
 * changes list with entries gathered by DeltaPrinter, which also schedules workspace jobs that
 * create or delete per-resource property files. A successful copy or cut snapshots the clipboard
 * resources. A later paste, delete or rename, or a drag, passes the pending changes and those
 * source resources to process. process sorts the entries, fills in missing sources, updates
 * attributes, property files and custom-object script ids, refreshes each touched project.xml,
 * notifies registered IProjectListener instances and empties the list.
 */
package com.talbemex.ide.eclipse.project;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.eclipse.jsdt.view.NetSuitePackageExplorerPart;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.suiteapp.util.SuiteAppEclipseUtil;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.FolderFileScanner;
import com.talbemex.ide.util.DomUtil;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.collections.buffer.CircularFifoBuffer;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IExecutionListener;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.DragDetectEvent;
import org.eclipse.swt.events.DragDetectListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.part.ResourceTransfer;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Singleton implementations of resource change event listening 
 * for a project directory tree. 
 * 
 * The actual listener is IResourceChangeListener{link}
 *
 */
public class ProjectListener {


    /**
     * volatile is what makes the double-checked locking in getInstance work: a thread that sees a
     * non-null value also sees a fully constructed object.
     */
    private volatile static ProjectListenerSingleton instance = null;

    /**
     * lazily creates (upon first invocation) and returns
     * the singleton instance of ProjectListenerSingleton
     * 
     * double-checked locking
     *
     *
     * @return
     */
    public static ProjectListenerSingleton getInstance() {

        // This first check runs without the lock, so calls after initialization return at once.
        if (instance == null) {

            // The lock is the nested class object. The second check inside it lets only one thread
            // create and register the instance, so each listener is added exactly once.
            synchronized (ProjectListenerSingleton.class) {

                if (instance == null) {

                    instance = new ProjectListenerSingleton();
                    //first time lazy instantiation only.
                    IWorkspace workspace = ResourcesPlugin.getWorkspace();
                    workspace.addResourceChangeListener(instance);
                    // The first call must run on the UI thread while a workbench window is active,
                    // because getActiveWorkbenchWindow returns null otherwise and win is used
                    // without a check.
                    IWorkbench wb = PlatformUI.getWorkbench();
                    IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
                    ICommandService commandService = win.getService(ICommandService.class);
                    // The command service reports every executed command to this listener. Only
                    // the command ids declared in the singleton are acted on.
                    commandService.addExecutionListener(instance);
                    ISelectionService s = win.getSelectionService();
                    // Selection events from every part arrive here. selectionChanged keeps only
                    // those from the package explorer and stores them in fifo.
                    s.addSelectionListener(instance);

                }
            }
        }

        return instance;
    }

    /**
     * Singleton class
     */
    public static class ProjectListenerSingleton implements IResourceChangeListener, IExecutionListener,
            ISelectionListener, DragDetectListener {

        /**
         * These ids are compared with equals against the commandId passed to postExecuteSuccess.
         */
        public static final String CMD_PASTE = "org.eclipse.ui.edit.paste";
        public static final String CMD_CUT = "org.eclipse.ui.edit.cut";
        public static final String CMD_COPY = "org.eclipse.ui.edit.copy";
        public static final String CMD_DELETE = "org.eclipse.ui.edit.delete";
        public static final String CMD_RENAME = "org.eclipse.wst.jsdt.ui.edit.text.java.rename.element";

        /**
         * Holds at most the two most recent package-explorer selection lists, and adding a third
         * evicts the oldest. For example, selecting A and then B leaves [A, B], and remove() in
         * dragDetected returns A.
         */
        protected CircularFifoBuffer fifo = new CircularFifoBuffer(2);

        /**
         * Snapshot taken at the last copy or cut, used as source candidates on paste, delete or
         * rename. It is null when the clipboard held no resource data.
         */
        protected List<IResource> clipboardResources = new ArrayList<IResource>();

        protected List<IProjectListener> listeners = new ArrayList<IProjectListener>();

        /**
         * Replaced by a new list on every POST_CHANGE event and cleared at the end of process, so
         * it only ever holds the entries of the latest delta.
         */
        protected List<ResourceChangeEntry> changes = new ArrayList<ResourceChangeEntry>();

        protected List<IResource> sourceResources;

        /**
         * Only POST_CHANGE is handled. Because the list is recreated per event, entries not yet
         * processed when the next event arrives are dropped.
         */
        public void resourceChanged(IResourceChangeEvent event) {

            switch (event.getType()) {

                case IResourceChangeEvent.POST_CHANGE:

                    try {
                        changes = new ArrayList<ResourceChangeEntry>();
                        // accept walks the whole delta tree, parents before children, and
                        // DeltaPrinter appends to the new list. A CoreException is only printed,
                        // which leaves a partially filled list.
                        event.getDelta().accept(new DeltaPrinter(changes));
                    } catch (CoreException e) {
                        e.printStackTrace();
                    }

                    break;
            }

        }

        @Override
        public void notHandled(String commandId, NotHandledException exception) {
        	
        }

        @Override
        public void postExecuteFailure(String commandId, ExecutionException exception) {

        }
        

        /**
         * post cut, copy, paste, delete, rename
         */
        @Override
        public void postExecuteSuccess(String commandId, Object object) {
            try {

                // Paste, delete and rename consume whatever entries the latest POST_CHANGE event
                // left in changes, with the clipboard snapshot as source candidates.
                if (CMD_PASTE.equals(commandId) || CMD_DELETE.equals(commandId) || CMD_RENAME.equals(commandId)) {

                    process(changes, clipboardResources);
                    
                } else if (CMD_COPY.equals(commandId) || CMD_CUT.equals(commandId)) {

                    // Copy and cut only refresh the snapshot; the later paste does the work. The
                    // result is null when the clipboard carries no ResourceTransfer data.
                    clipboardResources = getResourcesFromClipboard();

                } 
            } catch (Exception e) {

                // Failures are logged and not rethrown, so the command's own outcome is
                // unaffected.
                Log.error(e);
            }

        }

        /**
         * Dispatches by resource kind and only for locations FileUtil.isValidFile accepts.
         * Projects and other kinds get no property file.
         */
        private void createResourcesPropertyFile(IResource targetResource) {

            if (targetResource instanceof IFolder && FileUtil.isValidFile(targetResource.getLocation().toFile())) {

                createResourcesPropertyFileForFolder((IFolder) targetResource);

            } else if (targetResource instanceof IFile && FileUtil.isValidFile(targetResource.getLocation().toFile())) {

                createResourcesPropertyFileForFile((IFile) targetResource);

            }

        }

        private void createResourcesPropertyFileForFile(final IFile file) {

            final File proj = file.getProject().getLocation().toFile();

            // isAcp picks which file-cabinet subtree qualifies: customization projects use the
            // SuiteScripts check, all other projects use the SuiteApps project folder check.
            boolean isAcp = SuiteAppUtil.isCustomizationProject(proj);

            if ((isAcp
                    && SuiteAppUtil.folderUnderFileCabinetSuiteScriptsFolder(proj, file.getLocation().toFile())) ||

                    (!isAcp
                    && SuiteAppUtil.folderUnderFileCabinetSuiteAppsProjectFolder(proj, file.getLocation().toFile()))) {


                // The job is created before the attributes-folder test and is simply not scheduled
                // when that test fails.
                WorkspaceJob workspaceJob = new WorkspaceJob(Messages.msg_creating_folder_properties) {

                    public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {

                        // This passes the job's own monitor, while the folder and delete jobs pass
                        // a fresh NullProgressMonitor.
                        SuiteAppEclipseUtil.createFileProperty(monitor, file);

                        return Status.OK_STATUS;
                    }
                };

                // attributes.xml file of a folder cannot be created
                if (FileUtil.isValidFile(file.getLocation()
                        .toFile()) && !SuiteAppUtil.resourceIsUnderAttributesFolder(FileUtil.getRelativePath(proj,
                                file.getLocation().toFile()))) {
                    // resourceIsUnderAttributesFolder receives the path relative to the project
                    // root, and the file's validity is checked again before scheduling.
                    workspaceJob.schedule();
                }

            }

        }

        /**
         * Same subtree rules as the file variant. It has no second validity check because
         * createResourcesPropertyFile has already tested the location.
         */
        private void createResourcesPropertyFileForFolder(final IFolder folder) {

            final File proj = folder.getProject().getLocation().toFile();

            boolean isAcp = SuiteAppUtil.isCustomizationProject(proj);

            if ((isAcp
                    && SuiteAppUtil.folderUnderFileCabinetSuiteScriptsFolder(proj, folder.getLocation().toFile())) ||
            // if not a customization project
                    (!isAcp
                    && SuiteAppUtil.folderUnderFileCabinetSuiteAppsProjectFolder(proj, folder.getLocation().toFile()))) {

                WorkspaceJob workspaceJob = new WorkspaceJob(Messages.msg_creating_folder_properties) {

                    public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {

                        SuiteAppEclipseUtil.createFolderProperty(new NullProgressMonitor(), folder);

                        return Status.OK_STATUS;
                    }
                };
                // attributes.xml file of a folder cannot be created
                if (!SuiteAppUtil.resourceIsUnderAttributesFolder(FileUtil.getRelativePath(proj,
                        folder.getLocation().toFile()))) {
                    workspaceJob.schedule();
                }
            }

        }

        /**
         * Returns early when the location is no longer a valid file. Otherwise the deletion runs
         * later in a workspace job, after the current delta visit has returned.
         */
        private void deleteResourcePropertyFile(final IResource sourceResource) {

            if (!FileUtil.isValidFile(sourceResource.getLocation().toFile())) {
                return;
            }

            WorkspaceJob workspaceJob = new WorkspaceJob(Messages.msg_creating_folder_properties) {

                public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {

                    SuiteAppEclipseUtil.deleteResourceProperty(new NullProgressMonitor(), sourceResource);

                    return Status.OK_STATUS;
                }
            };

            workspaceJob.schedule();
        }

        /**
         * Get the resources on a clipboard
         * 
         * @return List of resources
         * @throws CoreException
         */
        protected List<IResource> getResourcesFromClipboard() throws CoreException {
            List<IResource> listOfResources = null;

            IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
            // The clipboard is bound to the active window's display, so this needs the UI thread
            // and an active window.
            final Clipboard clipboard = new Clipboard(win.getShell().getDisplay());

            // get the clipboard resources
            Object[] resources = (Object[]) clipboard.getContents(ResourceTransfer.getInstance());

            if (resources != null) {
                // Folders in the clipboard are expanded into their files by getResources. A null
                // array leaves the result null, not an empty list.
                listOfResources = getResources(Arrays.asList(resources));
            }

            return listOfResources;

        }

        /**
         * Keeps only IFile and IFolder elements, so projects and other objects are dropped. Each
         * folder is followed by the files FolderFileScanner collects, e.g. selecting folder F and
         * project P gives [F, files of F]. A file selected together with its folder appears twice.
         */
        protected List<IResource> getResources(List<Object> resources) throws CoreException {
            List<IResource> listOfResources = new ArrayList<IResource>();

            for (Object r : resources) {

                if (r instanceof IFile) {

                    listOfResources.add((IResource) r);

                } else if (r instanceof IFolder) {

                    listOfResources.add((IResource) r);

                    IFolder f = (IFolder) r;
                    FolderFileScanner fs = new FolderFileScanner(f);
                    fs.scan();

                    listOfResources.addAll(fs.getFiles());
                }
            }
            return listOfResources;
        }

        @Override
        public void preExecute(String commandId, ExecutionEvent event) {
        }

        @Override
        public void selectionChanged(IWorkbenchPart sourcePart, ISelection selection) {

            try {
                // Only structured selections from the package explorer part are recorded. Any
                // other selection leaves the buffer unchanged.
                if (sourcePart instanceof NetSuitePackageExplorerPart && selection instanceof IStructuredSelection) {
                    List<IResource> selectedResources = new ArrayList<IResource>();
                    selectedResources = getResources(((IStructuredSelection) selection).toList());
                    // Each buffer element is a whole List<IResource>, which dragDetected casts
                    // back.
                    fifo.add(selectedResources);
                }
            } catch (CoreException e) {
                Log.error(e);
            }

        }

        /**
         * Find the resource from the clipboard
         * 
         * @param resource
         * @param clipboardResources
         * @return The clipboard resource
         * @throws Exception
         */
        protected IResource findResource(IResource resource, List<IResource> clipboardResources) throws Exception {

            // Projects are never matched, so process keeps whatever source the entry already has.
            if (resource instanceof IProject) {
                return null;
            }

            // obtain the relative absolute path.
            String target = EclipseUtil.getRelativeResourceName(resource);

            if (clipboardResources != null) {
                // Two passes: an exact match on EclipseUtil.getRelativeResourceName wins over a
                // name-only match. With target src/a.js and candidates [lib/a.js, src/a.js], the
                // first pass returns src/a.js. With target dst/a.js the first pass fails and the
                // second returns lib/a.js.
                for (IResource r : clipboardResources) {

                    if (target.equals(EclipseUtil.getRelativeResourceName(r))) {
                        return r;
                    }
                }
                for (IResource r : clipboardResources) {

                    if (resource.getName().equals(r.getName())) {
                        return r;
                    }
                }
            }

            // Reached when the candidate list is null or nothing matches, and process then leaves
            // the entry's source alone.
            return null;
        }

        /**
         * Workaround for a single move action not picking up the resource property
         * 
         * the source resource is being picked up in the selection listener, which happens before the move event is
         * detected, so let's handle this resource if the right key combination is not used
         */
        @Override
        public void dragDetected(DragDetectEvent event) {

            try {
                // Only acts when a delta left pending entries. Sources come from the selection
                // buffer instead of the clipboard.
                if (changes.size() > 0) {
                    // remove() takes the oldest stored selection. On an empty buffer it throws,
                    // which the catch below logs, and the changes then stay unprocessed.
                    List<IResource> selected = (List<IResource>) fifo.remove();
                    process(changes, selected);
                }

            } catch (Exception e) {
                Log.error(e);
            }
        }

        /**
         * Applies the collected resource changes and notifies the registered listeners
         * 
         * @param changes
         * @param sourceResources
         * @throws Exception
         */
        protected void process(List<ResourceChangeEntry> changes, List<IResource> sourceResources) throws Exception {

            // Sorts the caller's list in place using ResourceChangeEntry's own ordering. That list
            // is usually the shared changes field.
            Collections.sort(changes);

            // A set so that each project.xml is refreshed once, however many entries touch the
            // same project.
            Set<IFile> projSettingsToRefresh = new HashSet<IFile>();

            for (ResourceChangeEntry entry : changes) {

                switch (entry.getType()) {

                    case ADD:
                    case REPLACE:

                        // ADD and REPLACE share this branch. A source found in the snapshot only
                        // fills a gap: a source set from a move delta is kept.
                        IResource source = findResource(entry.getTargetResource(), sourceResources);

                        if (entry.getSourceResource() == null && source != null) {
                            entry.setSourceResource(source);
                        }
                        entry.addTargetAttributes();

                        // If the project.xml is open it should be refreshed to see changes in editor
                        projSettingsToRefresh
                                .add(entry.getTargetResource().getProject().getFile(new Path("project.xml")));
                        break;

                    case RENAME:

                        // Project renames go straight to the entry. No attributes, property files
                        // or project.xml refresh are handled for them here.
                        if (entry.getTargetResource() instanceof IProject) {

                            // Project rename
                            entry.renameProjectFolder();

                        } else {

                            // Resource rename
                            source = findResource(entry.getTargetResource(), sourceResources);

                            if (entry.getSourceResource() == null && source != null) {
                                entry.setSourceResource(source);
                            }

                            entry.addTargetAttributes();

                            // If the project.xml is open it should be refreshed to see changes in editor
                            projSettingsToRefresh.add(
                                    entry.getTargetResource().getProject().getFile(new Path("project.xml")));

                            IResource targetResource = entry.getTargetResource();

                            if (targetResource instanceof IFile || targetResource instanceof IFolder) {

                                // Only .xml files that SuiteAppUtil.isSdfCustomObject accepts get
                                // their scriptid rewritten to the new base name.
                                if (targetResource.getName().endsWith(".xml")
                                        && SuiteAppUtil.isSdfCustomObject(targetResource.getLocation().toFile())) {

                                    updateSdfCustomObjectScriptId((IFile) entry.getTargetResource());

                                }

                                // The source may still be null here, and
                                // updateResourcePropertyFile then does nothing.
                                updateResourcePropertyFile(entry.getSourceResource(), entry.getTargetResource());

                            }

                        }
                        break;

                    case DELETE:

                        // project.xml delete
                        if (entry.getTargetResource().getParent() instanceof IProject && "project.xml".equals(
                                entry.getTargetResource().getName())) {
                            entry.deleteProjectSettings();
                        } else {
                            entry.removeTargetAttributes();
                            // If the project.xml is open it should be refreshed to see changes in editor
                            projSettingsToRefresh.add(
                                    entry.getTargetResource().getProject().getFile(new Path("project.xml")));
                        }
                        break;

                    default:
                        break;
                }

            }

            // Refresh project.xml if needed
            refreshProjectSettings(projSettingsToRefresh);

            // Notify listeners
            for (IProjectListener l : listeners) {
                // Listeners are called in registration order with the sorted, source-filled list.
                // It is the same list cleared just below, so a listener that keeps entries must
                // copy them.
                l.onChange(changes);
            }

            // Emptying the shared list stops a later paste, rename or drag from processing the
            // same entries again.
            changes.clear();
        }

        /**
         * when moving or renaming a folder also update the property file if has one.
         * 
         * @param sourceFile
         * @param targetFile
         * @throws IOException
         */
        private void updateResourcePropertyFile(IResource sourceFile, IResource targetFile) throws IOException {

            // Proceeds only when SuiteAppUtil.fileIsPropertyFile accepts the target's location.
            if (!SuiteAppUtil.fileIsPropertyFile(targetFile.getLocation().toFile())) {
                return;
            }

            File proj = targetFile.getProject().getLocation().toFile();
            File file = targetFile.getLocation().toFile();

            boolean isAcp = SuiteAppUtil.isCustomizationProject(proj);

            // Without a known source there is no old property file to move. Outside the qualifying
            // subtree nothing moves either.
            if (sourceFile != null) {
                if (isAcp && SuiteAppUtil.fileUnderFileCabinetSuiteScriptsFolder(proj, file)) {
                    movePropertyFileToNewLocation(sourceFile.getLocation().toFile(), file);
                } else if (!isAcp && SuiteAppUtil.fileUnderFileCabinetSuiteAppsProjectFolder(proj, file)) {
                    movePropertyFileToNewLocation(sourceFile.getLocation().toFile(), file);
                }

            }
        } 

        /**
         * Add the resource change listener implementation
         * 
         * @param listener
         */
        public void addListener(IProjectListener listener) {
            // Registration is not synchronized and does not check for duplicates, so a listener
            // added twice is notified twice.
            listeners.add(listener);
        }

        /**
         * Refresh the opened project.xml
         * 
         * @throws CoreException
         */
        protected void refreshProjectSettings(Set<IFile> projectSettingsToRefresh) throws CoreException {

            // Each project.xml is found again from the file's project, which yields the same file
            // that process put in the set.
            for (IResource resource : projectSettingsToRefresh) {
                EclipseUtil.refreshResource(resource.getProject().getFile(new Path("project.xml")));
            }

        }

        /**
         * move the resource's properties file (attributes.xml) when renaming or moving resource in the fileCabinet
         * 
         * @param oldResourceFile
         * @param newResourceFile
         * @throws IOException
         */
        private void movePropertyFileToNewLocation(File oldResourceFile, File newResourceFile) throws IOException {

            // The attributes file belongs to the old location. When it does not exist, nothing is
            // moved or deleted.
            File origFileProperty = SuiteAppUtil.getAttributesFile(oldResourceFile);

            if (origFileProperty.exists()) {

                File newFileProperty = SuiteAppUtil.getAttributesFile(newResourceFile);

                if (newFileProperty.exists()) {
                    // An existing destination is removed first because FileUtils.moveFile fails
                    // when the destination already exists.
                    FileUtils.deleteQuietly(newFileProperty);
                }

                FileUtils.moveFile(origFileProperty, newFileProperty);

            }

        }

        /**
         * @param targetFile SDF custom object XML file
         * @throws IOException
         * @throws CoreException 
         * @throws SAXException 
         * @throws ParserConfigurationException 
         */
        private void updateSdfCustomObjectScriptId(IFile targetFile)
                throws IOException, ParserConfigurationException, SAXException, CoreException {

            // set the @scriptid attribute to match the file base name id 
            InputStream targetFileContents = targetFile.getContents();

            try {

                // The bytes are decoded with the platform default charset.
                String content = new String(IOUtils.toByteArray(targetFileContents));
                
                Document doc = DomUtil.stringToDocument(content);
                
                // Sets scriptid on the document's first child to the file name without its
                // extension, e.g. custrecord_a.xml gives custrecord_a.
                SuiteAppUtil.setAttribute(doc.getFirstChild(), "scriptid",
                    FilenameUtils.getBaseName(targetFile.getName()));
            
                // The serialized document is written to disk here and then pushed again through
                // setContents below.
                FileUtils.writeStringToFile(targetFile.getLocation().toFile(), DomUtil.nodeToString(doc), false);
                
                InputStream is = IOUtils.toInputStream(DomUtil.nodeToString(doc));
                
                try {
                    // force=true writes even if the resource is out of sync with the file system,
                    // and keepHistory=true records a local-history entry.
                    targetFile.setContents(is, true, true, null);
                } finally {
                    is.close();
                }
                
            } finally {
                // The outer finally closes the original contents stream even when parsing or
                // writing fails.
                targetFileContents.close();
            }
        }

        /**
        * Used to detect changes in the resource delta
        * 
        */
        class DeltaPrinter implements IResourceDeltaVisitor {

            /**
             * This is the very list resourceChanged just created, so entries land directly in the
             * shared field.
             */
            protected List<ResourceChangeEntry> changes;

            public DeltaPrinter(List<ResourceChangeEntry> changes) {
                this.changes = changes;
            }

            /**
             * Returns true to descend into children. It returns false only for closed projects,
             * which skips their whole subtree.
             */
            public boolean visit(IResourceDelta delta) {

                try {

                    IResource target = delta.getResource();

                    if (target instanceof IResource) {

                        if (IResource.PROJECT == target.getType() && !target.getProject().isOpen()) {
                            return false;
                        }

                        switch (delta.getKind()) {

                            case IResourceDelta.CHANGED:
                                int flags = delta.getFlags();

                                // A CHANGED delta is recorded only when the REPLACED flag is set,
                                // so plain content edits produce no entry.
                                if ((flags & IResourceDelta.REPLACED) != 0) {
                                    changes.add(new ResourceChangeEntry(ResourceChangeEntry.ChangeType.REPLACE, target));
                                }
                                break;
                            case IResourceDelta.ADDED:

                                // MOVED_FROM marks the destination side of a move or rename, and
                                // the source handle is rebuilt from getMovedFromPath.
                                if ((delta.getFlags() & IResourceDelta.MOVED_FROM) != 0) {

                                    IResource source = null;
                                    ResourceChangeEntry resourceChangeEntry;

                                    if (target instanceof IProject) {

                                        if (target instanceof IProject) {
                                            source = ResourcesPlugin.getWorkspace().getRoot()
                                                    .getProject(delta.getMovedFromPath().toString());
                                        }

                                        resourceChangeEntry = new ResourceChangeEntry(ResourceChangeEntry.ChangeType.RENAME,
                                                target, source);

                                    } else {

                                        if (target instanceof IFile) {
                                            // These are only handles: getFile and getFolder return
                                            // them whether or not anything still exists at the old
                                            // path.
                                            source = ResourcesPlugin.getWorkspace().getRoot().getFile(delta.getMovedFromPath());
                                        } else {
                                            source = ResourcesPlugin.getWorkspace().getRoot()
                                                    .getFolder(delta.getMovedFromPath());
                                        }

                                        ResourceChangeEntry.ChangeType changeType = ResourceChangeEntry.ChangeType.RENAME;
                                        resourceChangeEntry = new ResourceChangeEntry(changeType, target, source);
                                    }

                                    // Property-file work runs only for accessible resources in
                                    // projects that ProjectType.isSdfProject accepts. A moved
                                    // file's old property is deleted and one is created for the
                                    // new location.
                                    if (target.isAccessible() && ProjectType.isSdfProject(target.getProject())) {

                                        if (source instanceof IFile) {
                                            deleteResourcePropertyFile(source);
                                        }

                                        createResourcesPropertyFile(target);

                                    }

                                    changes.add(resourceChangeEntry);
                                    // Returning true also visits the children of a moved folder,
                                    // and each child adds its own entry.
                                    return true;
                                }

                                // A plain addition gets a property file unless it is the project
                                // itself or a file-cabinet system folder.
                                if (target.isAccessible() && ProjectType.isSdfProject(target.getProject())
                                        && !(target instanceof IProject)) {

                                    if (!SuiteAppUtil.isFileCabinetSystemFolder(target.getProject().getLocation().toFile(),
                                            target.getLocation().toFile())) {
                                        createResourcesPropertyFile(target);
                                    }

                                }

                                // The ADD entry is recorded for every project type, not only for
                                // those that got a property file.
                                changes.add(new ResourceChangeEntry(ResourceChangeEntry.ChangeType.ADD, target));
                                break;

                            case IResourceDelta.REMOVED:

                                // MOVED_TO marks the old side of a move. For a project no entry is
                                // added, since the ADDED side already recorded a RENAME. A file or
                                // folder still gets a DELETE entry: moving x/a.js to y/a.js yields
                                // RENAME y/a.js from x/a.js plus DELETE x/a.js.
                                if ((delta.getFlags() & IResourceDelta.MOVED_TO) != 0) {

                                    if (target instanceof IProject) {
                                        return true;
                                    }

                                } else if ((delta.getFlags() & IResourceDelta.REMOVED) == 0) {
                                    // Outside moves, a property-file deletion job is scheduled for
                                    // the removed resource when this flag test passes.
                                    deleteResourcePropertyFile(target);
                                }

                            changes.add(new ResourceChangeEntry(ResourceChangeEntry.ChangeType.DELETE, target));

                                break;

                        }

                        return true;
                    }

                } catch (Exception e) {
                    // A failing node is logged and the visit still returns true, so one bad
                    // resource does not stop the walk.
                    Log.error(e);
                }

                return true;
            }
        }

    }
}
