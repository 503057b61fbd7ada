/*
 * Holds what a debug session knows about one script file: its session ID, names, content hash,
 * breakpoint lines and source type. The set of breakable lines is filled once from a debugger
 * response, and isBreakableLine treats an empty set as allowing every line. The line count of the
 * local copy is read lazily and cached.
 */
package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.core.debugger.data.DebuggerResponse;
import com.talbemex.ide.core.debugger.data.LineResponse;
import com.talbemex.ide.eclipse.sourcelookup.SourceLocationType;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Information about a file during a debugging session.
 * 
 */
public class FileInformation {
    /**
     * AdhocHandler registers its script with ID -1.
     */
    protected final Integer id;
    protected final String filename;

    
    /**
     * Path of the local copy of the file, used to count its lines.
     */
    protected final String localFilename;
    /**
     * Held by reference, not copied, so changes the tracker makes through getBreakpointLines also
     * alter the list the caller passed in.
     */
    protected List<Integer> breakpointLines;
    /**
     * Null until first counted; it stays null after a read failure, so the next call tries again.
     */
    protected Integer numberOfLines;
    protected final String hashcode;
    protected SourceLocationType sourceType;
    protected final Set<Integer> breakableLines = new HashSet<Integer>();
    protected Boolean hideInBundles;

    /**
     * Constructor.
     * 
     * @param id ID of the file in the debugger session.
     * @param filename name of the file being debugged
     * @param hashcode content hash of the file.
     * @param breakpointLines list of lines in the file with breakpoints.
     * @param sourceType source of the file
     */
    public FileInformation(Integer id, final String filename, final String localFilename, Boolean hideInBundles, final String hashcode,
            final List<Integer> breakpointLines, final SourceLocationType sourceType) {
        this.id = id;
        this.filename = filename;
        this.localFilename = localFilename;
        this.hideInBundles = hideInBundles;
        this.hashcode = hashcode;
        this.breakpointLines = breakpointLines;
        this.sourceType = sourceType;
    }
    
    /**
     * Only the first response that carries source lines fills the set, and later calls leave it
     * unchanged. If that response marks no line breakable, the set stays empty and a later
     * response can still fill it.
     */
    public void populateBreakableLines(final DebuggerResponse response) {
    	if (response != null && breakableLines.size() == 0 && response.getSource() != null && response.getSource().getLines() != null) {
	    	for (LineResponse b : response.getSource().getLines()) {
	    		if (b.isBreakable()) {
	    			breakableLines.add(b.getLineNumber());	
	    		}
			}
    	}
    }
    
    public boolean isBreakableLine(int line) {
    	if (breakableLines.size() == 0) {
    		return true;
    	}
    	for(Integer x: breakableLines) {
    		// x is unboxed, so this compares values, not references.
    		if (x == line) {
    			return true;
    		}
    	}
    	return false;
    }

    public String getFilename() {
        return filename;
    }

    public String getHashcode() {
        return hashcode;
    }

    public Integer getId() {
        return id;
    }

    public List<Integer> getBreakpointLines() {
        return breakpointLines;
    }

    public void setBreakpointLines(final List<Integer> breakpointlines) {
        this.breakpointLines = breakpointlines;
    }

    public SourceLocationType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceLocationType sourceType) {
        this.sourceType = sourceType;
    }

    public Integer getNumberOfLines() {
        if (numberOfLines == null) {
            try {
                numberOfLines = FileUtil.getLineNumbers(localFilename);
            } catch (IOException e) {
                Log.error(e);
                numberOfLines = null;
            }
        }
        return numberOfLines;
    }

    public String getLocalFilename() {
        return localFilename;
    }

    public Boolean getHideInBundles() {
        return hideInBundles;
    }

    public void setHideInBundles(Boolean hideInBundles) {
        this.hideInBundles = hideInBundles;
    }
}
