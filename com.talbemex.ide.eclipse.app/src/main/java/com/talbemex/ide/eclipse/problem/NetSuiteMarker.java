package com.talbemex.ide.eclipse.problem;

import com.talbemex.ide.eclipse.status.ReportStatus;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Wraps one Eclipse marker created on a resource; every constructor creates the marker
 * immediately, so a CoreException leaves no instance.
 */
public class NetSuiteMarker {

    /**
     * Escaped because String.split takes a regex and a bare pipe would match the empty string
     * between every character.
     */
    public static final String SEPARATOR_REGEX = "\\|";;

    /**
     * Definition for the problem marker attribute name used to store
     * serialized values for the marker.
     */
    public static final String ATTR_VALUES = "values";

    /**
     * Definition for the problem marker attribute name used to store
     * serialized labels for the values in the marker.
     */
    public static final String ATTR_LABELS = "labels";


    /**
     * Problem marker id used for internal id errors
     */
    public static final String INTERNAL_ID_PROBLEM = "com.talbemex.ide.eclipse.app.problem.internalid";

    /**
     * Problem marker id used for SuiteApp errors
     */
    public static final String SUITEAPP_PROBLEM = "com.talbemex.ide.eclipse.app.problem.suiteapp";

    /**
     * Marker id for warning orphaned file
     */
    public static final String SUITEAPP_WARNING_ORPHANED_FILE = "com.talbemex.ide.eclipse.app.warning.suiteapp.orphanedFile";


    /**
     * Problem marker id used for SuiteApp file migration errors
     */
    public static final String SUITEAPP_MIGRATE_FILE_PROBLEM = "com.talbemex.ide.eclipse.app.problem.suiteapp.migrateFile";

    /**
     * List of current marker ids
     */
    public static final String MARKER_IDS[] = {
            INTERNAL_ID_PROBLEM,
            SUITEAPP_PROBLEM,
            SUITEAPP_WARNING_ORPHANED_FILE,
            SUITEAPP_MIGRATE_FILE_PROBLEM
    };

    private IMarker marker;

    public NetSuiteMarker(String type, int severity, IResource res, String msg) throws CoreException {

        marker = res.createMarker(type);
        marker.setAttribute(IMarker.MESSAGE, msg);
        marker.setAttribute(IMarker.SEVERITY, severity);
    }

    public NetSuiteMarker(String type, int severity, IResource res, String msg, int line) throws CoreException {

        marker = res.createMarker(type);
        marker.setAttribute(IMarker.MESSAGE, msg);
        marker.setAttribute(IMarker.SEVERITY, severity);
        marker.setAttribute(IMarker.LINE_NUMBER, line);
    }

    /**
     * Values and labels are pipe-separated lists read back by the quick fixers; they must hold the
     * same number of entries, in matching order.
     */
    public NetSuiteMarker(String type, int severity, IResource res, String msg, int line, int start, int end,
            String values, String labels) throws CoreException {

        marker = res.createMarker(type);
        marker.setAttribute(IMarker.MESSAGE, msg);
        marker.setAttribute(IMarker.LINE_NUMBER, line);

        marker.setAttribute(ATTR_VALUES, values);
        marker.setAttribute(ATTR_LABELS, labels);

        marker.setAttribute(IMarker.CHAR_START, start);
        marker.setAttribute(IMarker.CHAR_END, end);
        marker.setAttribute(IMarker.SEVERITY, severity);
    }

    protected IMarker getMarker() {
        return marker;
    }

    protected void setMarker(IMarker marker) {
        this.marker = marker;
    }

    /**
     * Removes all 'instances' of markers with the passed in <code>markerId</code> from the given <code>resource</code>.
     * @param resource The resource to remove the markers from.
     * @param markerId The marker type to remove, see constants {@link IMarker#PROBLEM} and {@link IMarker#BOOKMARK}.
     * @return True if removal was successful, otherwise false.
     */
    public static boolean removeMarkers(IResource resource, String markerId) {
        try {
            // Removes markers of this type and its subtypes on the resource and all its
            // descendants.
            resource.deleteMarkers(markerId, true, IResource.DEPTH_INFINITE);
            return true;
        } catch (CoreException e) {
            ReportStatus.error(e);
            return false;
        }
    }


    /**
     * Stops at the first id whose removal fails, so the ids after it in the list keep their
     * markers.
     */
    public static void clearMarkers(IResource resource) {
        for (String id : MARKER_IDS) {
            if (!removeMarkers(resource, id)) break;
        }
    }

    /**
     * Clears only markers attached to the project itself, not to its files; a failing id is
     * reported and the remaining ids are still tried.
     */
    public static void clearProjectLevelMarkers(IProject resource) {

        for (String id : MARKER_IDS) {
            try {
                resource.deleteMarkers(id, true, IResource.DEPTH_ZERO);
            } catch (CoreException e) {
               ReportStatus.error(e);
            }
        }

    }

    public static void clearProjectMarkers(IProject project, String markerId) {
        try {
            project.deleteMarkers(markerId, true, IResource.DEPTH_INFINITE);
        } catch (CoreException e) {
            ReportStatus.error(e);

        }
    }

}
