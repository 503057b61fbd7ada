package com.talbemex.ide.eclipse.project;

import java.util.List;

/**
 * Interface to provide project listener
 */
public interface IProjectListener {
        /**
     * Method called when an event has occurred
     * @param entries A list of files that have been modified, deleted, etc.
     */
    void onChange(List<ResourceChangeEntry> entries);
}
