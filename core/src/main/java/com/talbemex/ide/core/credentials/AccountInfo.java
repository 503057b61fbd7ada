package com.talbemex.ide.core.credentials;

/**
 * The account and role that a stored token acts as. The names match the token-info JSON fields.
 */
public record AccountInfo(
        String companyId,
        String companyName,
        String roleId,
        String roleName,
        String entityId
) {

    /**
     * These return the same values as the generated accessors such as companyId(); either form may
     * be used.
     */
    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getEntityId() {
        return entityId;
    }
}
