/*
 * Fields shared by file and folder entries: cabinet internal ids, name, parent folder path, a
 * local relative name and a few platform flags. Identity rests on the relative name alone, so
 * equals and hashCode treat two entries with the same relative name as equal whatever their ids.
 */
package com.talbemex.ide.core.webservice.data;

/**
 * Abstract Folder or File Entry.
 */
public abstract class AbstractEntry {
  protected Integer internalId;
  protected String name;
  protected String relativeName; // local/path/to/file.extension
  protected String parentFolder; // parent/path/to/folder
  protected Integer parentInternalId;
  /**
   * These Boolean fields stay null when never set, which is distinct from false.
   */
  protected Boolean bundleable;
  protected Boolean isInactive;

  /**
   * Set by WebServiceHelper.setFileAttributes once stored attributes have been copied in.
   */
  protected boolean syncAttributes;
  protected Boolean exclude;

  /**
   * Entries of any AbstractEntry type match on relative name, while other objects fall back to
   * identity. relativeName must be set before an entry is compared, hashed or stored in a set, and
   * must not change while stored.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof AbstractEntry) {
      AbstractEntry abstractEntry = (AbstractEntry) obj;
      return getRelativeName().equals(abstractEntry.getRelativeName());
    }

    return super.equals(obj);
  }

  @Override
  public int hashCode() {
    return getRelativeName().hashCode();
  }

  public String getName() {
    return name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public String getRelativeName() {
    return relativeName;
  }

  public void setRelativeName(final String relativeName) {
    this.relativeName = relativeName;
  }

  public Boolean getBundleable() {
    return bundleable;
  }

  public void setBundleable(final Boolean bundleable) {
    this.bundleable = bundleable;
  }

  public Boolean getIsInactive() {
    return isInactive;
  }

  public void setIsInactive(final Boolean isInactive) {
    this.isInactive = isInactive;
  }

  public boolean isSyncAttributes() {
    return syncAttributes;
  }

  public void setSyncAttributes(final boolean syncAttributes) {
    this.syncAttributes = syncAttributes;
  }

  public Boolean isExclude() {
    return exclude;
  }

  public void setExclude(final Boolean exclude) {
    this.exclude = exclude;
  }

  public Integer getInternalId() {
    return internalId;
  }

  public void setInternalId(final Integer internalId) {
    this.internalId = internalId;
  }

  public String getParentFolder() {
    return parentFolder;
  }

  public void setParentFolder(final String parentFolder) {
    this.parentFolder = parentFolder;
  }

  public Integer getParentInternalId() {
    return parentInternalId;
  }

  public void setParentInternalId(final Integer parentInternalId) {
    this.parentInternalId = parentInternalId;
  }
}
