/*
 * Immutable holder for five strings describing a custom object: package, name, type, script type
 * and script id, all set once in the constructor. getPackage and getPackageName return the same
 * field.
 */
package com.talbemex.ide.core.client.data;

public class CustomObjectData {

    protected final String name;
    protected final String type;
    protected final String packageName;
    protected final String scriptType;
    protected final String scriptId;

    /**
     * The parameter order starts with packageName, not name, unlike the field order.
     */
    public CustomObjectData(String packageName, String name, String type, String scriptType, String scriptId) {
        this.name = name;
        this.type = type;
        this.packageName = packageName;
        this.scriptType = scriptType;
        this.scriptId = scriptId;
    }

    public String getType() {
        return type;
    }

    public String getPackage() {
        return packageName;
    }

    public String getScriptId() {
        return scriptId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getScriptType() {
        return scriptType;
    }

    public String getName() {
        return name;
    }

}
