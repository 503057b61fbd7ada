/*
 * Describes one authentication-management request: an Operation of LIST, INFO, RENAME or REMOVE,
 * the auth ID it targets and, for a rename, the new ID. The three constructors take one, two or
 * three values, and any argument left out stays null. No constructor checks that the arguments fit
 * the operation.
 */
package com.talbemex.suiteapp.context;

/**
 * Context class for manage authentication delegate classes
 */
public class ManageAuthenticationDelegateContext {

    private final Operation operation;
    /**
     * Not final, but no method writes it after construction, so the value is fixed once the object
     * is built.
     */
    private String authId;
    private String newAuthID;

    public enum Operation {
        LIST,
        INFO,
        RENAME,
        REMOVE
    }

    public ManageAuthenticationDelegateContext(Operation operation) {

        this.operation = operation;
    }

    public ManageAuthenticationDelegateContext(Operation operation, String authId) {

        this.operation = operation;
        this.authId = authId;
    }

    public ManageAuthenticationDelegateContext(Operation operation, String authId, String newAuthID) {

        this.operation = operation;
        this.authId = authId;
        this.newAuthID = newAuthID;
    }

    public Operation getOperation() {
        return operation;
    }

    public String getAuthId() {
        return authId;
    }

    public String getNewAuthID() {
        return newAuthID;
    }
}
