/*
 * Finds one file cabinet file by full path: it searches the service by file name alone, then keeps
 * the first result whose parent folder equals the folder part of the path. The two-argument
 * constructor does the split; the one-argument form needs setName and setFolder before searching.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.webservices.documents.filecabinet_2017_1.File;
import com.talbemex.webservices.platform.common_2017_1.FileSearchBasic;
import com.talbemex.webservices.platform.core_2017_1.Record;
import com.talbemex.webservices.platform.core_2017_1.SearchRecord;
import com.talbemex.webservices.platform.core_2017_1.SearchStringField;
import com.talbemex.webservices.platform.core_2017_1.types.SearchStringFieldOperator;

public class FileCabinetFilesNamePagedSearch extends AbstractPagedSearch
{
    protected FileEntry fileEntry;
    protected String name;
    protected String folder;

    public FileCabinetFilesNamePagedSearch(WebServiceContext context)
    {
        super(context);
    }

    public FileCabinetFilesNamePagedSearch(WebServiceContext context, String filename)
    {
        super(context);
        // Example: "A/b/c.js" gives the folder "A/b" and the name "c.js". A path with no slash
        // makes pos -1, and substring(0, -1) throws.
        int pos = filename.lastIndexOf("/");
        folder = filename.substring(0, pos);
        name = filename.substring(pos + 1);
    }

    @Override
    protected SearchRecord getSearchRecord()
    {
        FileSearchBasic search = new FileSearchBasic();
        // Matches the name exactly, so files with the same name in other folders also come back
        // and are filtered in processRecords.
        search.setName(new SearchStringField(name, SearchStringFieldOperator.is));
        return search;
    }

    /**
     * Returns true in every case. fileEntry stays null when no record lies in the wanted folder,
     * and getFileEntry then hands that null to the caller.
     */
    @Override
    protected boolean processRecords(Record[] recs)
    {
        if (recs != null)
            for (Record r : recs)
            {
                FileEntry f = new FileEntry((File) r);
                if (folder.equals(f.getParentFolder()))
                {
                    fileEntry = f;
                    return true;
                }
            }
        return true;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @return the folder
     */
    public String getFolder()
    {
        return folder;
    }

    /**
     * @param folder
     *            the folder to set
     */
    public void setFolder(String folder)
    {
        this.folder = folder;
    }

    /**
     * @return the fileEntry
     */
    public FileEntry getFileEntry()
    {
        return fileEntry;
    }
}
