/*
 * Describes a bundled JavaScript library: its files, wizard id, container id, title and super
 * types.
 */
package com.talbemex.ide.eclipse.jsdt.libraries;

public interface ILibrary {
    String[] getLibraryFileNames();
    String getWizardId();
    String getLibraryId();
    String getTitle();
    String[] getSuperTypes();
}
