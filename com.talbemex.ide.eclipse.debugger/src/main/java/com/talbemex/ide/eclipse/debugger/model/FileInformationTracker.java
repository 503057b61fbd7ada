package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.core.debugger.data.FileBreakpoints;
import com.talbemex.ide.eclipse.breakpoints.SuiteScriptRunToLineBreakpoint;
import com.talbemex.ide.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.debug.core.model.IBreakpoint;

/**
 * Tracks file breakpoints and run to line breakpoints for a debugging session.
 */
public class FileInformationTracker {
    protected IBreakpoint runToLineBreakpoint;
    /**
     * Lookups are linear and return the first match; duplicate IDs or names are not rejected.
     */
    protected List<FileInformation> fileList = new ArrayList<FileInformation>();
    protected SuiteScriptDebugTarget target;
    /**
     * Despite its name, this set holds file IDs, not hashes.
     */
    protected Set<Integer> validHashcode = new HashSet<Integer>();

    public FileInformationTracker(SuiteScriptDebugTarget target) {
        this.target = target;
    }

    /**
     * Get the file information for the specified ID.
     */
    public FileInformation getFileInformation(final Integer id) {
        if (id != null) {
            for (final FileInformation fi : fileList) {
                // Every tracked file must have a non-null ID, or intValue throws.
                if (id.intValue() == fi.getId().intValue()) {
                    return fi;
                }
            }
        }
        return null;
    }
    
    /**
     * Find information about the file with the specified filename.
     * 
     * @param relativeFilename relative path of the file
     */
    public FileInformation getFileInformation(final String relativeFilename) {
        for (final FileInformation fi : fileList) {
            // These asserts run only when assertions are enabled with -ea.
            assert fi != null;
            assert relativeFilename != null;
            if (relativeFilename.equals(fi.getFilename())) {
                return fi;
            }
        }
        return null;
    }

    /**
     * Add a run to line breakpoint for the debugging session.
     * There can be only one run to line breakpoint per debugger session.
     * Adding a new breakpoint will remove the previous breakpoint.
     */
    public void setRunToLineBreakpoint(final IBreakpoint breakpoint) {
        if (breakpoint instanceof SuiteScriptRunToLineBreakpoint) {
            // Breakpoints of any other type are ignored and the current one is kept. Setting the
            // same breakpoint again does not remove it.
            if (runToLineBreakpoint != null && runToLineBreakpoint.equals(breakpoint) == false) {
                //remove the current breakpoint
                try {
                    ((SuiteScriptRunToLineBreakpoint) runToLineBreakpoint).remove(target);
                } catch (final Exception e) {
                    Log.error(e);
                }
            }
            runToLineBreakpoint = breakpoint;
        }
    }

    /**
     * Clear the "run to line" breakpoint.
     */
    public void clearRunToBreakpoint() {
        this.runToLineBreakpoint = null;
    }

    /**
     * Add a breakpoint for the debugging session.
     */
    public void addBreakpoint(final String filename, final int lineNumber) {
        final FileInformation fi = getFileInformation(filename);
        if (fi != null) {
            List<Integer> lines = fi.getBreakpointLines();
            // Only a missing list is replaced. Otherwise the file's own list is changed in place.
            // A line added twice appears twice.
            if (lines == null) {
                lines = new ArrayList<Integer>();
            }
            lines.add(lineNumber);
            fi.setBreakpointLines(lines);
        }
    }

    /**
     * Remove a breakpoint for the debugging session.
     */
    public void removeBreakpoint(final String filename, final int lineNumber) {
        final FileInformation fi = getFileInformation(filename);
        if (fi != null) {
            List<Integer> lines = fi.getBreakpointLines();
            if (lines != null) {
                // Only the first matching entry is removed. Breaking right after remove keeps the
                // iterator from throwing ConcurrentModificationException.
                for (Integer intObject : lines) {
                    if (intObject.intValue() == lineNumber) {
                        lines.remove(intObject);
                        break;
                    }
                }
            } else {
                return;
            }
            fi.setBreakpointLines(lines);
        }
    }

    /**
     * Check if a breakpoint for a file and line in a debugging session exists.
     *
     * @param filename filename
     * @param lineNumber line number
     * @return true if breakpoint exists else false.
     */
    public boolean isExistingBreakpoint(final String filename, final int lineNumber) {
        final FileInformation fi = getFileInformation(filename);
        if (fi != null) {
            final List<Integer> lines = fi.getBreakpointLines();
            if (lines != null) {
                return lines.contains(lineNumber);
            }
        }
        return false;
    }

    /**
     * Add a file to the tracker.
     * 
     * @param fileInformation file information to add.
     */
    public void add(final FileInformation fileInformation) {
        fileList.add(fileInformation);
        // Requires a non-null line list. Only files that already have breakpoint lines are marked
        // valid when added.
        if (fileInformation.getBreakpointLines().size() > 0) {
            validHashcode.add(fileInformation.getId());
        }
    }

    /**
     * Get file breakpoints for all the files.
     * 
     * @return file breakpoints for all files.
     */
    public List<FileBreakpoints> getMultiFileBreakpoints() {
        final List<FileBreakpoints> list = new ArrayList<FileBreakpoints>(fileList.size());
        for (final FileInformation fi : fileList) {
            // Files without breakpoint lines are left out of the result.
            if (fi.getBreakpointLines().size() > 0) {
                list.add(new FileBreakpoints(fi.getId(), fi.getHashcode(), fi.getBreakpointLines()));
            }
        }

        return list;
    }
    
    /**
     * Check if the file has been validated for breakpoints.
     * @return true if the file has been validated else false.
     */
    public boolean isValidHashcode(Integer id) {
        return validHashcode.contains(id);
    }
    
    public void addValidHashcode(Integer id) {
        validHashcode.add(id);
    }
}
