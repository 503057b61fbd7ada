/*
 * Describes one authentication-management request: an operation from the Operation enum plus up to
 * two ids. The three constructors set progressively more fields and leave the rest null; for
 * example, a LIST request made with the one-argument constructor has a null authId and newAuthID.
 */
package com.talbemex.suiteapp.context;

public class ManageAuthenticationContext {

    public static enum Operation {
        LIST, INFO, RENAME, REMOVE
    }

    /**
     * These fields are not final, but no method in this class reassigns them after construction.
     */
    private Operation operation;
    private String authId;
    private String newAuthID;

    public ManageAuthenticationContext(Operation operation) {
        this.operation = operation;
    }

    public ManageAuthenticationContext(Operation operation, String authId) {
        this.operation = operation;
        this.authId = authId;
    }

    public ManageAuthenticationContext(Operation operation, String authId, String newAuthID) {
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
