/*
 * Exposes one ILibrary's JavaScript file to JSDT as a global-scope library container. The library
 * id becomes the container path, the title serves as both descriptions, and the library supplies
 * the super types. The file itself is located through a SystemLibraryLocation scoped to the app
 * plugin. Subclasses only choose which ILibrary to pass in.
 */
package com.talbemex.ide.eclipse.jsdt.libraries;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.IJsGlobalScopeContainerInitializer;
import org.eclipse.wst.jsdt.core.JsGlobalScopeContainerInitializer;
import org.eclipse.wst.jsdt.core.compiler.libraries.SystemLibraryLocation;

/**
 * Initialize SuiteScript Library
 * <p>
 */
public class AbstractLibraryInitializer extends JsGlobalScopeContainerInitializer implements IJsGlobalScopeContainerInitializer {
    protected ILibrary library;

    public AbstractLibraryInitializer(ILibrary library) {
        this.library = library;
    }

    /**
     * Converts each string in order; an empty array gives an empty result, and a null element
     * throws NullPointerException.
     */
    protected static char[][] stringsToChar(String[] strs) {
        char[][] charses = new char[strs.length][];

        for (int i = 0; i < strs.length; i++) {
            charses[i] = strs[i].toCharArray();
        }

        return charses;
    }

    public char[][] getLibraryFileNames() {
        return stringsToChar(library.getLibraryFileNames());
    }

    /**
     * The library files are resolved inside the com.talbemex.ide.eclipse.app plugin.
     */
    class LibraryLocation extends SystemLibraryLocation {
        @Override
        public char[][] getLibraryFileNames() {
            // only the first library file is exposed
            char[][] encode = stringsToChar(library.getLibraryFileNames());
            // Takes element 0, so a library with no file names throws
            // ArrayIndexOutOfBoundsException, and any names after the first are dropped.
            char[][] preload =  { encode[0] };
            return preload;
        }

        @Override
        protected String getPluginId() {
            // Plugin id under which SystemLibraryLocation resolves the library files.
            return "com.talbemex.ide.eclipse.app";
        }
    }

    @Override
    public LibraryLocation getLibraryLocation() {
        // A new location object is created on every call.
        return new LibraryLocation();
    }

    public String getDescription(IPath containerPath, IJavaScriptProject project) {
        return library.getTitle();
    }

    public String getDescription() {
        return library.getTitle();
    }

    public IPath getPath() {
        return new Path(library.getLibraryId());
    }

    public int getKind() {
        return 2;
    }

    @Override
    public boolean canUpdateJsGlobalScopeContainer(IPath containerPath, IJavaScriptProject project) {
        // Every container path and project may be updated.
        return true;
    }

    public String[] containerSuperTypes() {
        return library.getSuperTypes();
    }
}
