/*
 * Collects static helpers that tie the plugin to the Eclipse workspace and UI. One group filters
 * resources: isValidFile hides any resource whose own name, or whose top-level folder under the
 * project, starts with a dot, and also a project.xml at the project root. The counting and
 * map-building walks apply that filter at every level as they recurse. Another group turns
 * workspace files and folders into transfer records (zip entries, FileEntry, FolderEntry) by
 * joining a target folder with project-relative paths. The rest read resources packed in the
 * plugin bundle through getInternalFile, create projects from bundled zips, refresh resources and
 * breakpoints, and reach the active editor, page or file dialog.
 */
package com.talbemex.ide.eclipse.util;

import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.ZipFiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.osgi.framework.Bundle;

public class EclipseUtil {

    /**
     * Dot-named top-level folder that isValidFileOrScratchFile lets through, while every other dot
     * folder stays hidden.
     */
    public static final String SCRATCH_FOLDER = ".scratch"; //$NON-NLS-1$

    /**
     * Project-root file holding the text written by setProjectComment and read back by
     * getProjectComment; its leading dot keeps it out of isValidFile results.
     */
    public static final String COMMENT_FILE = ".comment"; //$NON-NLS-1$
    public static final String SYSTEM_FILE_PREFIX = "."; //$NON-NLS-1$
    /**
     * Bundle-relative path of the properties file whose keys "0", "1" and "2" feed
     * getIDEVersionAndBuild and getVersion.
     */
    public static final String ABOUT_MAPPINGS = "/about.mappings"; //$NON-NLS-1$

    /**
     * Returns true if resource should not be ignored.
     *
     * @param resource
     * @return
     */
    public static boolean isValidFile(IResource resource) {

        // The scratch folder counts as a hidden dot folder here, so everything inside it is
        // rejected.
        return isValidFile(resource, false);
    }

    public static boolean isValidFileOrScratchFile(IResource resource) {

        // Same filter, except that resources under the top-level scratch folder are kept;
        // dot-named files inside it are still rejected by the name check.
        return isValidFile(resource, true);
    }

    /**
     * The full path's first segment is the project name, so segments[1] is the folder or file
     * directly under the project; "/P/.settings/a.js" has segments [P, .settings, a.js] and is
     * rejected because segments[1] starts with a dot.
     */
    private static boolean isValidFile(IResource resource, boolean excludeScratchFolder) {

        boolean isSystemDir = false;
        String[] segments = resource.getFullPath().segments();

        // A project itself has only one segment, so the top-level check is skipped and only its
        // own name is tested.
        if (segments != null && segments.length > 1) {

            if (excludeScratchFolder) {

                // With excludeScratchFolder true, "/P/.scratch/x.js" gives isSystemDir false,
                // while "/P/.git/x" still gives true.
                isSystemDir = segments[1].startsWith(SYSTEM_FILE_PREFIX)
                        && !SCRATCH_FOLDER.equals(segments[1]);
            } else {

                isSystemDir = segments[1].startsWith(SYSTEM_FILE_PREFIX);
            }
        }

        // Do not include files starting with "dot" (".project", ...)
        if (resource.getName().startsWith(SYSTEM_FILE_PREFIX) || isSystemDir) {

            return false;
        }

        // Do not include project.xml files in the root directory
        if (resource.getParent() instanceof IProject && "project.xml".equals(resource.getName())) { //$NON-NLS-1$

            return false;
        }

        return true;
    }

    /**
     * isNetsuiteFile
     *
     * @param name
     *            - .js, .ss and .ssp files are NetSuite files
     * @return
     */
    public static boolean isNetsuiteFile(String name) {

        // Null yields false rather than an exception.
        if (name == null) {

            return false;
        }

        // Matching is on the suffix only and is case-sensitive, so "a.JS" gives false.
        if (name.endsWith(".js") || name.endsWith(".ss") || name.endsWith(".ssp")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            return true;
        }

        return false;
    }

    /**
     * Reads a file internal to the plugin jar.
     *
     * @param pluginId
     *            - com.talbemex.ide.* used to find the file
     * @param fileName
     * @return - Input stream of the file
     * @throws java.io.IOException
     */
    public static InputStream getInternalFile(String pluginId, String fileName) throws IOException {

        URL bundledFileURL = null;

        // Find the jar for the plugin
        Bundle bundle =
                Platform.getBundle(pluginId);
        Path originPath = new Path(fileName);

        // Search for the path in the jar
        bundledFileURL = FileLocator.find(bundle, originPath, null);
        // find returns null when the bundle has no such entry; that becomes a
        // FileNotFoundException with a localized message, so callers only need to handle
        // IOException.
        if (bundledFileURL == null) {

            throw new FileNotFoundException(BaseResourceBundle.bind(Messages.msg_file_not_found,
                    fileName));
        }

        // resolve turns the bundle-internal URL into one that can be opened; the cast relies on
        // the content being a stream, and the caller owns that stream and must close it.
        bundledFileURL = FileLocator.resolve(bundledFileURL);
        return (InputStream) bundledFileURL.getContent();
    }

    /**
     * Joins the cabinet path with the file's full path minus its project segment.
     */
    @Deprecated
    public static String getFileCabinetFilename(String fileCabinetPath, IFile ifile) {

        // Splitting and rejoining on "/" drops trailing empty parts, so "/Root/App" and
        // "/Root/App/" both become "/Root/App".
        String[] paths = fileCabinetPath.split("/"); //$NON-NLS-1$
        String[] segments = ifile.getFullPath().segments();
        StringBuilder sb = new StringBuilder(100);

        for (int i = 0; i < paths.length; i++) {

            if (i > 0) {

                sb.append("/"); //$NON-NLS-1$
            }

            sb.append(paths[i]);
        }

        // Starting at 1 skips the project name: with "/Root/App" and file "/P/src/a.js", segments
        // [P, src, a.js] give "/Root/App/src/a.js".
        for (int i = 1; i < segments.length; i++) {

            sb.append("/"); //$NON-NLS-1$
            sb.append(segments[i]);
        }

        return sb.toString();
    }

    public static void setProjectComment(IProject project, String comment) throws Exception {

        // A closed project is opened first so the refresh at the end can reach the new file.
        if (!project.isOpen()) {

            project.open(null);
        }

        IFile file = project.getFile(COMMENT_FILE);
        // Writes straight to the file system through the location URI, outside the workspace,
        // which is why the refresh follows; a null comment leaves an empty file, and getBytes uses
        // the platform default charset.
        FileUtil.writeFile(new File(file.getLocationURI()), comment != null ? comment.getBytes()
                : "".getBytes()); //$NON-NLS-1$
        // Without this refresh the workspace would still see the file as missing or stale.
        file.refreshLocal(IResource.DEPTH_INFINITE, null);
    }

    public static String getProjectComment(IProject project) throws Exception {

        IFile file = project.getFile(COMMENT_FILE);
        // Returns null, not an empty string, when no comment file exists.
        if (file != null && file.exists()) {

            return FileUtil.readTextFile(file.getContents());
        }

        return null;
    }

    public static String getIDEVersionAndBuild() throws IOException {

        // Get the plug-in resource
        Properties props = new Properties();
        // Keys "0" and "1" are trimmed and bound into msg_version; a missing key leaves the cast
        // with null and trim then throws NullPointerException.
        props.load(getInternalFile("com.talbemex.ide.eclipse.app", ABOUT_MAPPINGS)); //$NON-NLS-1$
        return BaseResourceBundle.bind(Messages.msg_version,
                new String[] {((String) props.get("0")).trim(), ((String) props.get("1")).trim()}); //$NON-NLS-1$ //$NON-NLS-2$

    }

    public static String getVersion() throws IOException {

        // Get the plug-in resource
        Properties props = new Properties();
        props.load(getInternalFile("com.talbemex.ide.eclipse.app", ABOUT_MAPPINGS)); //$NON-NLS-1$
        // Key "2" holds the returned version; a missing key ends in NullPointerException.
        return ((String) props.get("2")).trim(); //$NON-NLS-1$

    }

    /**
     * Both paths are made canonical so links and ".." parts resolve the same way before the
     * project prefix is cut; "/ws/P" and "/ws/P/src/a.js" give "src/a.js" with platform
     * separators.
     */
    public static String getRelativeResourceName(IResource resource) {

        try {

            IPath path = resource.getProject().getLocation();
            // When the workspace cannot give the project a local file-system location, null is
            // returned.
            if (path == null) {

                return null;
            }

            String p = path.toFile().getCanonicalPath();
            String name = resource.getLocation().toFile().getCanonicalPath();

            // remove the first separator
            return name.substring(p.length() + 1);

        } catch (IOException e) {

            // An I/O failure while canonicalising is reported as null too.
            return null;
        }
    }

    public static String getResourceNameFromPath(String path) {

        // Drops everything up to and including the first slash: "P/src/a.js" gives "src/a.js",
        // "/P/a.js" gives "P/a.js", and with no slash indexOf is -1 so the whole string comes
        // back.
        return path.substring(path.indexOf("/") + 1); //$NON-NLS-1$
    }

    public static String getRelativePath(IFile file) {

        // Builds the project-relative parent folder path, each segment followed by a slash:
        // "src/lib/a.js" gives "src/lib/", and a file at the project root gives "".
        String[] segments = file.getProjectRelativePath().segments();
        StringBuilder path = new StringBuilder();

        for (int i = 0; i < (segments.length - 1); i++) {

            path.append(segments[i]).append("/"); //$NON-NLS-1$
        }

        return path.toString();
    }

    /**
     * getIFile
     *
     * @param fullRelativePath
     *            - Path given will be relative to the workspace
     * @return
     */
    public static IFile getIFile(String fullRelativePath) {

        // Only a handle is built, so the file need not exist; the path needs at least a project
        // and a file segment.
        return ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(fullRelativePath));
    }

    /**
     * getIFile
     *
     * @param projName
     * @param relativePath
     *            - Path given will be relative to the given project name
     * @return
     */
    public static IFile getIFile(String projName, String relativePath) {

        // Project name and relative path are joined with a slash, so "P" and "src/a.js" give the
        // handle for "/P/src/a.js".
        Path path = new Path(projName + "/" + relativePath); //$NON-NLS-1$
        return ResourcesPlugin.getWorkspace().getRoot().getFile(path);
    }

    /**
     * getIFolder
     *
     * @param fullRelativePath
     *            - Path given will be relative to the workspace
     * @return
     */
    public static IFolder getIFolder(String fullRelativePath) {

        // Returns a handle only; existence is not checked.
        return ResourcesPlugin.getWorkspace().getRoot().getFolder(new Path(fullRelativePath));
    }

    /**
     * Counts every visible folder at any depth below the project, each adding itself plus its own
     * subtree; hidden folders and all they contain are left out, and a CoreException (such as from
     * a closed project) gives 0.
     */
    public static int getNoOfProjFolders(IProject proj) {

        try {

            IResource[] resources = proj.members();
            int count = 0;

            for (IResource resource : resources) {

                if (resource instanceof IFolder && isValidFile(resource)) {

                    count += 1 + getNoOfSubFolders((IFolder) resource);
                }
            }

            return count;

        } catch (CoreException e) {

            return 0;
        }
    }

    /**
     * The folder itself is not counted: for a folder holding a/ and a/b/, a contributes 1 plus 1
     * for b, giving 2. A CoreException at any level makes that level report 0, so its subtree
     * drops out of the total.
     */
    public static int getNoOfSubFolders(IFolder folder) {

        try {

            IResource[] resources = folder.members();
            int count = 0;

            for (IResource resource : resources) {

                if (resource instanceof IFolder && isValidFile(resource)) {

                    count += 1 + getNoOfSubFolders((IFolder) resource);
                }
            }

            return count;

        } catch (CoreException e) {

            return 0;
        }
    }

    /**
     * Counts visible files under the project, recursing through visible folders; files in a hidden
     * folder are skipped with the folder, and dot files and a root project.xml are dropped by
     * isValidFile.
     */
    public static int getNoOfProjFiles(IProject proj) {

        try {

            IResource[] resources = proj.members();
            int count = 0;

            for (IResource resource : resources) {

                if (resource instanceof IFolder && isValidFile(resource)) {

                    count += getNoOfFiles((IFolder) resource);
                } else if (resource instanceof IFile && isValidFile(resource)) {

                    count++;
                }
            }

            return count;

        } catch (CoreException e) {

            return 0;
        }
    }

    /**
     * Same count for one folder's subtree; the folder itself adds nothing.
     */
    public static int getNoOfFiles(IFolder folder) {

        try {

            IResource[] resources = folder.members();
            int count = 0;

            for (IResource resource : resources) {

                if (resource instanceof IFolder && isValidFile(resource)) {

                    count += getNoOfFiles((IFolder) resource);
                } else if (resource instanceof IFile && isValidFile(resource)) {

                    count++;
                }
            }

            return count;

        } catch (CoreException e) {

            return 0;
        }
    }

    /**
     * Keys are portable full paths such as "/P/src/lib", so nested results merge without
     * collisions. A CoreException stops the walk at that container and is logged, and the entries
     * gathered so far are still returned.
     */
    public static Map<String, IFolder> getMapOfAllFolders(IContainer container) {

        Map<String, IFolder> folders = new HashMap<String, IFolder>();

        try {

            for (IResource resource : container.members()) {

                if (resource instanceof IFolder && EclipseUtil.isValidFile(resource)) {

                    IFolder folder = (IFolder) resource;
                    folders.put(folder.getFullPath().toPortableString(), folder);

                    // Empty folders are still in the map; recursion is skipped only because it
                    // would add nothing.
                    if (folder.members().length > 0) {

                        folders.putAll(getMapOfAllFolders(folder));
                    }
                }
            }

        } catch (CoreException e) {

            Log.error(e);
        }

        return folders;
    }

    /**
     * Walks visible folders depth-first and collects visible files keyed by portable full path,
     * such as "/P/src/a.js"; folders themselves are not entries.
     */
    public static Map<String, IFile> getMapOfAllFiles(IContainer container) {

        Map<String, IFile> files = new HashMap<String, IFile>();

        try {

            for (IResource resource : container.members()) {

                if (resource instanceof IFile && EclipseUtil.isValidFile(resource)) {

                    files.put(resource.getFullPath().toPortableString(), (IFile) resource);
                }

                else if (resource instanceof IFolder && EclipseUtil.isValidFile(resource)) {

                    IFolder folder = (IFolder) resource;

                    if (folder.members().length > 0) {

                        files.putAll(getMapOfAllFiles(folder));
                    }
                }
            }

        } catch (CoreException e) {

            Log.error(e);
        }

        return files;
    }

    public static String getPathWithoutProject(IResource resource) {

        // A resource directly under the project gives "", so "/P/a.js" gives "" while
        // "/P/src/a.js" gives "/src/a.js".
        if (resource.getParent() instanceof IProject) {

            return ""; //$NON-NLS-1$
        }

        return getPathWithoutProject(resource.getFullPath().toPortableString());
    }

    public static String getPathWithoutProject(String path) {

        // Paths are expected to start with the project segment; with no second slash, as in "/P",
        // the result is empty.
        if (StringUtils.isEmpty(path) || path.indexOf("/", 1) < 0) { //$NON-NLS-1$

            return ""; //$NON-NLS-1$
        }

        // Cuts at the slash after the project name and keeps it: "/P/src/a.js" becomes
        // "/src/a.js".
        return path.substring(path.indexOf("/", 1));
    }

    public static void refreshResource(IResource resourceToRefresh) throws CoreException {

        // Refreshes only the resource itself, not its children.
        resourceToRefresh.refreshLocal(IResource.DEPTH_ZERO, null);
    }

    /**
     * Each entry pairs an archive name with the file's local file-system path; a null list gives
     * an empty list.
     */
    public static List<ZipFiles.ZipFileEntry> getZipFileEntryList(List<IFile> files) {

        List<ZipFiles.ZipFileEntry> list = new ArrayList<ZipFiles.ZipFileEntry>();

        if (files != null) {

            for (IFile ifile : files) {

                ZipFiles.ZipFileEntry fileEntry = new ZipFiles.ZipFileEntry();
                String name = ifile.getFullPath().toPortableString();
                // Skips the project segment and its slash: in "/P/src/a.js" the second slash is at
                // 2, so pos is 3 and the archive name is "src/a.js".
                int pos = name.indexOf("/", 1) + 1; //$NON-NLS-1$
                fileEntry.setZipFilename(name.substring(pos));
                fileEntry.setFilename(ifile.getLocation().toPortableString());
                list.add(fileEntry);
            }

            return list;
        }

        return list;
    }

    /**
     * Returns an empty list for null input, otherwise one entry per file in list order, each built
     * by getFileEntry.
     */
    public static List<FileEntry> getFileEntryList(List<IFile> files, String targetFileCabinetProjectFolder) {

        List<FileEntry> list = new ArrayList<FileEntry>();

        if (files != null) {

            for (IFile ifile : files) {

                list.add(getFileEntry(ifile, targetFileCabinetProjectFolder));
            }

            return list;
        }

        return list;
    }

    public static FileEntry getFileEntry(IFile ifile, String targetFileCabinetProjectFolder) {

        FileEntry fileEntry = new FileEntry();

        // The remote name joins the target folder, with the separator handled by
        // FileUtil.addSeparator, and the project-relative path; name and parent folder are then
        // derived from this remote path, not from the local file.
        fileEntry.setFilename(FileUtil.addSeparator(targetFileCabinetProjectFolder, "/") + ifile.getProjectRelativePath().toPortableString()); //$NON-NLS-1$
        fileEntry.setName(FilenameUtils.getName(fileEntry.getFilename()));
        fileEntry.setParentFolder(FileUtil.removeLastSegmentFromPath(fileEntry.getFilename(), "/")); //$NON-NLS-1$

        fileEntry.setLocalFilename(ifile.getLocation().toPortableString());

        File file = new File(ifile.getLocationURI());
        // File.length gives 0 for a file missing on disk.
        fileEntry.setFileSize(file.length());

        fileEntry.setRelativeName(ifile.getFullPath().toPortableString());

        return fileEntry;

    }

    /**
     * Mirrors getFileEntry for folders: the remote folder is the target folder plus the
     * project-relative path, and its parent is that path minus its last segment; null input gives
     * an empty list.
     */
    public static List<FolderEntry> getFolderEntryList(List<IFolder> folders, String targetFileCabinetProjectFolder) {

        List<FolderEntry> list = new ArrayList<FolderEntry>();

        if (folders != null) {

            for (IFolder f : folders) {

                FolderEntry fe = new FolderEntry();
                fe.setName(f.getName());
                fe.setLocalFolder(f.getLocation().toPortableString());
                String path =
                        FileUtil.addSeparator(targetFileCabinetProjectFolder, "/") //$NON-NLS-1$
                                + f.getProjectRelativePath().toPortableString();
                fe.setFileCabinetFolder(path);
                fe.setParentFolder(FileUtil.removeLastSegmentFromPath(path, "/")); //$NON-NLS-1$
                fe.setRelativeName(f.getFullPath().toPortableString());

                list.add(fe);
            }

            return list;
        }

        return list;
    }

    public static IProject createSuiteScriptProjectFromZipFile(ProjectType projectType,
            String projectName, String zipFileRelativePath) {

        try {

            // Only the last segment of projectName is used, so "dir/MyProj" names the project
            // "MyProj".
            File f = new File(projectName);
            String name = f.getName();

            IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
            IProject project = root.getProject(name);

            // Create the project for the given project type
            projectType.projectInstance.create(name, project.getLocation(), null);

            // Unzip the project from the given zip file relative path into the given workspace
            File prj = new File(project.getLocationURI());
            // The bundled zip is unpacked into the new project's folder, and the deep refresh
            // after it makes the workspace see the extracted files.
            FileUtil.unzip(
                    EclipseUtil.getInternalFile("com.talbemex.ide.eclipse.app", zipFileRelativePath), prj); //$NON-NLS-1$
            project.refreshLocal(IResource.DEPTH_INFINITE, null);

            return project;

        } catch (Exception e) {

            // Any failure is logged and null is returned, so callers must check for null.
            Log.error(e);
            return null;
        }
    }

    /**
     * Opens an open-file dialog starting in filterPath, or in the user's home directory when
     * filterPath is null or empty; extension filters are set only when some are given, and a
     * cancelled dialog returns "" rather than null.
     */
    public static String browseFiles(Shell shell, String filterPath, String[] filterFileExtensions) {

        FileDialog fd = new FileDialog(shell, SWT.OPEN);
        fd.setText(Messages.lbl_open);

        if (StringUtils.isEmpty(filterPath)) {

            fd.setFilterPath(System.getProperty("user.home")); //$NON-NLS-1$

        } else {

            fd.setFilterPath(filterPath);
        }

        if (filterFileExtensions != null && filterFileExtensions.length > 0) {

            fd.setFilterExtensions(filterFileExtensions);
        }

        return StringUtils.defaultString(fd.open(), ""); //$NON-NLS-1$
    }

    public static void refreshProject(IProject project) throws Exception {

        try {

            project.refreshLocal(IResource.DEPTH_INFINITE, null);
            // The finally block runs the breakpoint refresh even when the refresh fails or this
            // sleep is interrupted.
            Thread.sleep(1000);

        } finally {

            refreshBreakpoints();
        }
    }

    public static void refreshBreakpoints() throws Exception {

        DebugPlugin plugin = DebugPlugin.getDefault();

        if (plugin != null) {

            IBreakpointManager manager = plugin.getBreakpointManager();

            if (manager != null) {

                // Toggling the enabled flag twice leaves it as it was while the manager goes
                // through both state changes; nothing happens when the debug plugin or its manager
                // is absent.
                boolean enabled = manager.isEnabled();
                manager.setEnabled(!enabled);
                manager.setEnabled(enabled);
            }
        }
    }

    public static void showView(String viewId) throws Exception {

        // Workbench, active window and active page are each checked, and if any is missing, as
        // with no window focused, the call does nothing.
        IWorkbench wb = PlatformUI.getWorkbench();

        if (wb != null) {

            IWorkbenchWindow win = wb.getActiveWorkbenchWindow();

            if (win != null) {

                IWorkbenchPage page = win.getActivePage();

                if (page != null) {

                    page.showView(viewId);
                }
            }
        }
    }

    /**
     * Gets the offset of the cursor (insertion point) of the currently active text editor.
     *
     * @param selection
     * @return the offset of the cursor in the text selection
     * @throws Exception
     *             if the selection is not from a text editor
     */
    public static int getActiveTextEditorCursorOffset(ISelection selection) throws Exception {

        // For a range selection the offset is the start of the range.
        int currentOffset = 0;

        // Check to see that the selection provider is the currently active text editor.
        if (selection instanceof ITextSelection) {

            ITextSelection textSelection = (ITextSelection) selection;

            // Get the offset of the cursor in the selected text editor
            currentOffset = textSelection.getOffset();

        } else {

            // Did not find the currently active text editor
            throw new Exception("Selection provider is not from a text editor."); //$NON-NLS-1$
        }

        return currentOffset;
    }

    public static void insertTextIntoActiveTextEditor(TextEditor textEditor, int startOffset, String insertString)
            throws BadLocationException {

        IDocumentProvider docProvider = textEditor.getDocumentProvider();
        IDocument doc = docProvider.getDocument(textEditor.getEditorInput());
        // Replacing zero characters at startOffset is a pure insert into the document; an offset
        // outside the document throws BadLocationException, and the editor is left dirty, not
        // saved.
        doc.replace(startOffset, 0, insertString);
    }

    public static String getWorkspacePath() {

        // Absolute file-system location of the workspace root, in IPath string form.
        return ResourcesPlugin.getWorkspace().getRoot().getLocation().toString();
    }

    public static IProject getProject(String projectName) {

        // Null is returned for a null or empty name and for a project that does not exist; a
        // closed but existing project is still returned.
        if (StringUtils.isEmpty(projectName)) {

            return null;
        }

        IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);

        if (proj.exists()) {

            return proj;
        }

        return null;
    }
}
