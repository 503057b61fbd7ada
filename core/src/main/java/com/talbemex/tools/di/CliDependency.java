/*
 * Maps each CLI command handler, plus the shared service logger, to the fixed string under which
 * CliContainer registers and looks it up through toString.
 */
package com.talbemex.tools.di;

/**
 * CLI Dependencies names.
 */
public enum CliDependency {

    /**
     * All strings must differ, because CliContainer tells its ICommandLineHandler registrations
     * apart only by these names.
     */
    AUTHENTICATION_HANDLER("authenticate"),
    ADD_DEPENDENCIES_HANDLER("adddependencies"),
    CREATE_PROJECT_HANDLER("createproject"),
    DEFAULT_PROJECT_HANDLER("project"),
    DEPLOY_HANDLER("deploy"),
    GENERATE_COMMAND_METADATA_HANDLER("generatemetadata"),
    HELP_HANDLER("help"),
    IMPORT_BUNDLE_HANDLER("importbundle"),
    IMPORT_CONFIGURATIONS_HANDLER("importconfiguration"),
    IMPORT_FILES_HANDLER("importfiles"),
    IMPORT_OBJECTS_HANDLER("importobjects"),
    ISSUE_TOKEN_HANDLER("issuetoken"),
    LIST_BUNDLES_HANDLER("listbundles"),
    LIST_CONFIGURATIONS_HANDLER("listconfiguration"),
    LIST_FILES_HANDLER("listfiles"),
    LIST_FOLDERS_HANDLER("listfolders"),
    LIST_MISSING_DEPENDENCIES_HANDLER("listmissingdependencies"),
    LIST_OBJECTS_HANDLER("listobjects"),
    MANAGE_AUTH_HANDLER("manageauth"),
    PREVIEW_HANDLER("preview"),
    REVOKE_TOKEN_HANDLER("revoketoken"),
    RUN_SCRIPT_HANDLER("run"),
    SAVE_TOKEN_HANDLER("savetoken"),
    SUITECLOUD_SERVICE_LOGGER("suiteCloudServiceLogger"),
    UPDATE_CUSTOM_RECORD_WITH_INSTANCES_HANDLER("updatecustomrecordwithinstances"),
    UPDATE_NEW_CUSTOM_OBJECTS_HANDLER("update"),
    UPLOAD_FILE_HANDLER("uploadfiles"),
    UPLOAD_FOLDERS_HANDLER("uploadfolders"),
    VALIDATE_HANDLER("validate");

    private String name;

    CliDependency(String name) {
        this.name = name;
    }

    /**
     * Returns the given string rather than the constant name, so DEPLOY_HANDLER yields "deploy",
     * not "DEPLOY_HANDLER"; the resolver keys change only when these strings change, not when a
     * constant is renamed.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
