/*
 * Lists three built-in hosts, each with a display label taken from Messages and a data-center
 * flag. fromURL maps a host string to its entry by exact, case-sensitive match. It returns null
 * for any other string, including one with a scheme.
 */
package com.talbemex.ide.core.account;

import com.talbemex.ide.core.Messages;

public enum DefaultMolecules {
    PRODUCTION("system.talbemex.com", Messages.lbl_production.trim(), true),
    SANDBOX("system.sandbox.talbemex.com", Messages.lbl_sandbox.trim(), false),
    BETA("system.beta.talbemex.com", Messages.lbl_beta.trim(), true);

    public String url;
    public String description;
    public boolean useDataCenter;

    DefaultMolecules(String url, String description, boolean useDataCenter) {
        this.url = url;
        this.description = description;
        this.useDataCenter = useDataCenter;
    }

    public static DefaultMolecules fromURL(String url) {
        for (DefaultMolecules m : DefaultMolecules.values()) {
            if (m.url.equals(url)) return m;
        }
        return null;
    }
}
