/*
 * Groups the dependency lists of a manifest into features, objects, files, folders, applications
 * and bundles, each mapped from the child element named in its alias. Every section is optional,
 * and a missing element leaves its field null. The plain getters and setters neither create nor
 * copy the section objects, so callers must check for null and they share the stored instance.
 */
package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias(value = "dependencies")
public class Dependencies
{
    @XStreamAlias("features")
    private Features features;

    @XStreamAlias("objects")
    private Objects objects;

    @XStreamAlias("files")
    private Files files;

    @XStreamAlias("folders")
    private Folders folders;

    @XStreamAlias("applications")
    private Applications applications;

    @XStreamAlias("bundles")
    private Bundles bundles;

    public Features getFeatures() {
        return features;
    }

    public void setFeatures(Features features) {
        this.features = features;
    }

    public Objects getObjects() {
        return objects;
    }

    public void setObjects(Objects objects) {
        this.objects = objects;
    }

    public Files getFiles() {
        return files;
    }

    public void setFiles(Files files) {
        this.files = files;
    }

    public Applications getApplications() {
        return applications;
    }

    public void setApplications(Applications applications) {
        this.applications = applications;
    }

    public Folders getFolders() {
        return folders;
    }

    public void setFolders(Folders folders) {
        this.folders = folders;
    }

    public Bundles getBundles() {
        return bundles;
    }

    public void setBundles(Bundles bundles) {
        this.bundles = bundles;
    }
}
