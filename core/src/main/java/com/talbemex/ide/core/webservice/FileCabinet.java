/*
 * Lists the special top-level folders with their internal id, their display name and
 * projectNameOffset, the number of leading path segments that form the fixed root prefix above
 * project folders. Lookups match by exact name, by path prefix, by folder entry or by
 * system-folder name, and return null or false when nothing matches.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.webservice.data.FolderEntry;

// contains special folders in the file cabinet 
public enum FileCabinet 
{
    SUITEAPPS(-19, "SuiteApps", 2), 
    WEB_SITE_HOSTING_FILES(-100, "Web Site Hosting Files", 5), 
    SUITE_BUNDLES(-16, "SuiteBundles", 2), 
    SUITE_SCRIPTS(-15, "SuiteScripts", 2),
    /**
     * This folder has no fixed id, so fromFolderEntry matches it by name.
     */
    NSJSUNITTESTS(null, "NSJSUnitTests", 2), 
    SSL_CERTIFICATES(-17, "SSL Certificates", 0), 
    ATTACHMENTS_TO_SEND(-14, "Attachments to Send", 0), 
    MAIL_MERGE_FOLDER(-11, "Mail Merge Folder", 0), 
    ATTACHMENTS_RECEIVED(-10, "Attachments Received", 0), 
    IMAGES(-4, "Images", 0), 
    TEMPLATES(-9, "Templates", 0), 
    FAX_TEMPLATES(-8, "Fax Templates", 0), 
    LETTER_TEMPLATES(-7, "Letter Templates", 0), 
    EMAIL_TEMPLATES(-6, "E-mail Templates", 0), 
    MARKETING_TEMPLATES(-5, "Marketing Templates", 0), 
    PDF_TEMPLATES(-12, "PDF Templates", 0), 
    WEB_STORE_EMAIL_TEMPLATES(-13, "Web Store E-mail Templates", 0);
    
    public static final String SSP_APPLICATION_FOLDER = "SSP Applications";

    public final Integer id;
    public final String name;
    /**
     * FileCabinetFoldersCache.getFolderId uses this as the count of leading segments resolved as
     * one root path.
     */
    public final int projectNameOffset;

    FileCabinet(Integer id, String name, int projectNameOffset)
    {
        this.id = id;
        this.name = name;
        this.projectNameOffset = projectNameOffset;
    }

    public static FileCabinet fromName(String name)
    {
        for (FileCabinet fc : values())
            if (fc.name.compareTo(name) == 0)
                return fc;
        return null;
    }

    /**
     * Matches the name itself or any path below it, and the first match in declaration order wins.
     * The added slash keeps "ImagesX/a" from matching "Images".
     */
    public static FileCabinet fromPath(String name)
    {
        for (FileCabinet fc : values())
            if (name != null && (name.startsWith(fc.name + "/") || name.equals(fc.name)))
                return fc;
        return null;
    }

    /**
     * Every type except the web-site hosting folder is valid; that one is valid only when the
     * third segment equals the SSP application folder name.
     */
    public static boolean isValidFolder(FileCabinet fc, String[] dirs)
    {
        if (WEB_SITE_HOSTING_FILES == fc)
            if (WEB_SITE_HOSTING_FILES == fc && dirs.length >= fc.projectNameOffset && SSP_APPLICATION_FOLDER.equals(dirs[2]))
                return true;
            else
                return false;
        else 
            return true;
    }
    
    public static FileCabinet fromFolderEntry(FolderEntry fe)
    {
        // Since && binds tighter than ||, types with an id match by id and the one without an id
        // matches by name.
        for (FileCabinet fc : values())
            if (fc.id != null && fe.getInternalId().equals(fc.id) || fc.id == null && fe.getName().equals(fc.name))
                return fc;
        return null;
    }

    /**
     * True only for exact top-level names, not for paths below them.
     */
    public static boolean isSystemFolder(String fileCabinetPath)
    {
        for (FileCabinet fc : values())
            if(fc.name.equals(fileCabinetPath))
                return true;
        return false;
    }
}
