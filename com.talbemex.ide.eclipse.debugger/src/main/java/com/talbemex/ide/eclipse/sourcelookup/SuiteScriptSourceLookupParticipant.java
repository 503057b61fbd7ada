/*
 * Maps a SuiteScript stack frame to the workspace file that holds its source, and the frame's
 * source type chooses the path taken. Hidden frames, and nameless frames outside adhoc mode, map
 * to an UnknownFile marker. Current-project frames are looked up in each source container by their
 * path minus its first segment, and a candidate is kept only when its full workspace path equals
 * the frame's source name. Other types give no match. Container errors are held until the end and
 * are rethrown only when duplicates are not being collected.
 */
package com.talbemex.ide.eclipse.sourcelookup;

import com.talbemex.ide.eclipse.debugger.model.SuiteScriptStackFrame;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupParticipant;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.internal.core.sourcelookup.SourceLookupMessages;

/**
 * The SuiteScript source lookup director participant handles translating the debugger file ID into
 * file object, which can then be opened by the debug platform.
 */
public class SuiteScriptSourceLookupParticipant extends AbstractSourceLookupParticipant {

  /**
   * Keeps only the last path segment, e.g. a source name "/Proj/lib/a.js" gives "a.js"; anything
   * that is not a SuiteScript frame gives null.
   */
  public String getSourceName(Object object) throws CoreException {
    if (object instanceof SuiteScriptStackFrame) {
      return FilenameUtils.getName(((SuiteScriptStackFrame) object).getSourceName());
    }

    return null;
  }

  public SourceLocationType getSourceType(Object object) throws CoreException {
    if (object instanceof SuiteScriptStackFrame) {
      return ((SuiteScriptStackFrame) object).getSourceType();
    }

    return null;
  }

  @Override
  public Object[] findSourceElements(Object object) throws CoreException {
    // Expects the director to pass only SuiteScript frames; any other object fails this cast.
    SuiteScriptStackFrame sssFrame = (SuiteScriptStackFrame) object;
    String filename = sssFrame.getSourceName();
    SourceLocationType sourceType = getSourceType(object);

    // An empty name in adhoc mode is not treated as unknown and goes on to the source type checks
    // below.
    if ((StringUtils.isEmpty(filename) && !sssFrame.isAdhocMode()) ||
        sourceType == SourceLocationType.HIDE_IN_BUNDLE) {
      return new Object[] {new UnknownFile()};
    }

    if (sourceType == SourceLocationType.CURRENT_PROJECT) {
      // results stays null unless duplicates are collected, and that null is what selects early
      // return over accumulation further down.
      List results = null;
      CoreException single = null;
      MultiStatus multiStatus = null;
      if (isFindDuplicates()) {
        results = new ArrayList();
      }

      // Strip off the first segment of the path; the full path is still compared below.
      String relativeFilename = new Path(filename).removeFirstSegments(1).toPortableString();

      if (relativeFilename != null) {
        ISourceContainer[] containers = getSourceContainers();
        for (int i = 0; i < containers.length; i++) {
          try {
            // The director may substitute a delegate for a container; a null delegate is skipped.
            ISourceContainer container = getDelegateContainer(containers[i]);
            if (container != null) {
              // Example: for source name "/Proj/lib/a.js" the query is the relative "lib/a.js",
              // and a returned file is kept only if its full path is exactly "/Proj/lib/a.js".
              Object[] objects = container.findSourceElements(relativeFilename);
              if (objects.length > 0) {
                IFile file = null;
                for (Object element : objects) {
                  // Assumes each element a container returns is an IFile.
                  IFile candidate = (IFile) element;
                  if (candidate.getFullPath().toPortableString().equals(filename)) {
                    file = candidate;
                    break;
                  }
                }

                // Not collecting duplicates: return the first match
                if (results == null) {
                  // The first container that returns any candidates ends the search, even when
                  // none of them matched the full path, which yields an empty array.
                  return file == null ? new Object[0] : new Object[] {file};
                }

                // Adds nothing when no candidate in this container matched the full path.
                if (file != null) {
                  results.add(file);
                }
              }
            }
          } catch (CoreException e) {
            // The first failure is kept alone; a second wraps both into a MultiStatus with code
            // 125, and later ones are appended to it.
            if (single == null) {
              single = e;
            } else if (multiStatus == null) {
              multiStatus =
                  new MultiStatus(DebugPlugin.getUniqueIdentifier(),
                      125, new IStatus[] {
                          single.getStatus()}, SourceLookupMessages.Source_Lookup_Error, null);
              multiStatus.add(e.getStatus());
            } else {
              multiStatus.add(e.getStatus());
            }
          }
        }
      }

      // Errors surface only in the non-duplicate mode, and only when no container returned
      // candidates before the loop finished.
      if (results == null) {
        if (multiStatus != null) {
          throw new CoreException(multiStatus);
        } else if (single != null) {
          throw single;
        } else {
          return EMPTY;
        }
      }

      // When duplicates are collected, caught errors are dropped, and the list may be empty.
      return results.toArray();
    } else {
      // UNKNOWN or null source types give no source elements.
      return EMPTY;
    }
  }
}
