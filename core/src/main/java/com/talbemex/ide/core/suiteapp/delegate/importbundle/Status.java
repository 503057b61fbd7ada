/*
 * Top of an import status: pairs the objects and files sections, each created empty by the
 * constructor so that the getters return non-null values on a new instance.
 */
package com.talbemex.ide.core.suiteapp.delegate.importbundle;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("status")
public class Status {

    @XStreamAlias("objects")
    private ObjectInfo objects;
    @XStreamAlias("files")
    private FileInfo files;

    public Status() {
        this.objects = new ObjectInfo();
        this.files = new FileInfo();
    }

    public ObjectInfo getObjects() {
        return objects;
    }

    public FileInfo getFiles() {
        return files;
    }

}
