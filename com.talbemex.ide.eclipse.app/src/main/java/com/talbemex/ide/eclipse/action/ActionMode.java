/*
 * Modes an action can be given through setMode, covering both selection contexts and account
 * operations.
 */
package com.talbemex.ide.eclipse.action;

public enum ActionMode
{
    //@formatter:off
    PROJECT,
    PROJECT_ONLY,
    FILE,
    EDITOR,
    EDITOR_TEXT_SELECTION,
    FOLDER,
    PROJECT_OR_NONE,
    PROJECT_EDITOR,
    PROJECT_RESOURCE,
    DYNAMIC,
    AUTHENTICATE,
    UPDATE,
    CREATE,
    REVOKE,
    VIEW,
    DELETE
    //@formatter:on
}
