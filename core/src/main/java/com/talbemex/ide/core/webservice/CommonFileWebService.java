/*
 * Performs file cabinet operations over the web service port. A root folder is resolved from a
 * known id, then from the context's name-keyed cache, then by a folder search that can optionally
 * create the folder; any id found is cached. Path methods take '/'-separated strings whose first
 * segment names a FileCabinet root, and they walk or create child folders one segment at a time.
 * Listing goes through paged-search helpers, deleting a tree removes files and then folders from
 * the deepest level up, and attribute updates are sent in chunks.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.webservices.documents.filecabinet_2017_1.Folder;
import com.talbemex.webservices.platform.core_2017_1.DeletionReason;
import com.talbemex.webservices.platform.core_2017_1.RecordRef;
import com.talbemex.webservices.platform.core_2017_1.types.RecordType;
import com.talbemex.webservices.platform.messages_2017_1.WriteResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonFileWebService extends BaseWebService implements FileCabinetService {

	public enum Mode {
		ADD_LIST, UPDATE_LIST;
	}

	public static final String WEB_HOSTING_FILES = "Web Site Hosting Files";

	public CommonFileWebService(WebServiceContext context) throws Exception {
		super(context);
	}

	/**
	 * 
	 * @param fc the file cabinet root folder; its folder Id is used if known, otherwise its name is looked up
	 * @param createIfNotExisting if folder Id is null and a folder with this name does not exist in the NetSuite account,
	 *                            it attempts to create a new one if this flag is true.
	 * @return folder Id or null if there is no folder Id or unable to create a new one.
	 * @throws Exception
	 */
	protected Integer getRootFolderId(FileCabinet fc, boolean createIfNotExisting) throws Exception {
		return getRootFolderId(fc.name, fc.id, createIfNotExisting);
	}

	/**
	 * 
	 * @param folderName the root folder name
	 * @param folderId folder Id, if known; if null, it attempts to get the folder Id from cache using the provided folder name
	 * @param createIfNotExisting if folder Id is null and a folder with this name does not exist in the NetSuite account,
	 *                            it attempts to create a new one if this flag is true.
	 * @return folder Id or null if there is no folder Id or unable to create a new one.
	 * @throws Exception
	 */
	protected Integer getRootFolderId(String folderName, Integer folderId, boolean createIfNotExisting) throws Exception {
		
		Integer id = folderId;

		if (id == null)
		{
			id = context.getRootFolderIdCache().get(folderName);
			if (id == null)
			{
				List<FolderEntry> list = searchFolders(null, folderName);

				//get top (root) folder name and id
				for (FolderEntry fe : list)
				{
					// Takes the first folder that the search returns for this name, with no parent
					// name given.
					id = fe.getInternalId();
					break;
				}

				if ((id == null) && (createIfNotExisting))
				{
					FolderEntry fe = createFolderEntry(null, folderName);
					id = fe.getInternalId();
				}
				
				// Only a non-null id is cached, so a name that was not found is searched again on
				// the next call.
				if (id != null) {
					context.getRootFolderIdCache().put(folderName, id);
				}
			} 
		}

		return id;
	}

	public List<FolderEntry> translateFileCabinetFolders(List<FileCabinet> fileCabinetFolders) throws Exception {
		List<FolderEntry> list = new ArrayList<FolderEntry>();
		for (FileCabinet fc : fileCabinetFolders)
		{
			FolderEntry fe = new FolderEntry(fc);
			if (fe.getInternalId() == null) {
				fe.setInternalId(getRootFolderId(fc, false));
			}

			// Entries whose id can't be resolved without creating a folder are left out of the
			// result.
			if (fe.getInternalId() != null)
			{
				list.add(fe);
			}
		}

		return list;
	}

	public List<FileEntry> listFiles(FolderEntry[] parentFolders, boolean showAll) throws Exception {
		List<FolderEntry> list = new ArrayList<FolderEntry>();

		for (FolderEntry fe : parentFolders)
		{
			if (fe.getInternalId() == null) {
				// The resolved id is written back into the caller's FolderEntry, and folders still
				// lacking an id are skipped rather than searched.
				fe.setInternalId(getRootFolderId(fe.getName(), fe.getInternalId(), false));
			}

			if (fe.getInternalId() != null)
			{
				list.add(fe);
			}
		}

		FileCabinetFilesPagedSearch ps = new FileCabinetFilesPagedSearch(context, list.toArray(new FolderEntry[0]), showAll);
		ps.search();
		return ps.getdata();
	}
	

	public FileEntry getFileEntry(String filename) throws Exception {
		FileCabinetFilesNamePagedSearch ps = new FileCabinetFilesNamePagedSearch(context, filename);
		ps.search();
		return ps.getFileEntry();
	}

	public FolderEntry buildFolderStructure(Integer folderId, String folders) throws Exception {
		String[] paths = folders.split("/");
		FolderEntry f = new FolderEntry(folderId, null);
		// Creates each segment under the previous one: for "b/c" under folder 10, b is created in
		// 10 and c in b. A null folderId puts the first segment at the top level.
		for (int i = 0; i < paths.length; i++)
		{
			Integer id = f.getInternalId();
			try {
				f = createFolderEntry(id, paths[i]);
			}
			catch (Exception e) {
				f = getFolderEntry(id, paths[i]);
				if (f == null)
				{
					String msg = e.getMessage();
					if ((msg != null) && (msg.endsWith(".")))
					{
						msg = msg.substring(0, msg.length()-1);
					}
					throw new Exception(Messages.bind(Messages.msg_unable_to_create_folder, new String[] { paths[i], msg }));
				}
			}
		}

		return f;
	}

	public FolderEntry buildFolderStructure(String folders) throws Exception {
		// The first segment names the file cabinet root and the rest is created beneath it. For
		// "A/b/c" the root is A and "b/c" is built; a path with no '/' returns the root folder.
		String paths[] = folders.split("/");

		FileCabinet root = FileCabinet.fromName(paths[0]);
		assert root != null;

		Integer rootId = getRootFolderId(root, true);
		if (folders.indexOf('/') < 0) {
			return new FolderEntry(rootId, root.name);
		}
		return buildFolderStructure(rootId, folders.substring(paths[0].length()+1));
	}

	public List<FolderEntry> searchFolders(String parentFolderName, String name) throws Exception {
		FileCabinetFoldersNamePagedSearch ps = new FileCabinetFoldersNamePagedSearch(context, parentFolderName, name);
		ps.search();

		return ps.getdata();
	}

	public List<FolderEntry> listFolders(FolderEntry[] parentFolders) throws Exception {
		FileCabinetFoldersParentIdPagedSearch ps = new FileCabinetFoldersParentIdPagedSearch(context, parentFolders);
		ps.search();

		return ps.getdata();
	}
	
	public List<FolderEntry> listFolders() throws Exception {
		return listFolders(null);
	}

	@Override
	public List<FolderEntry> listAllFileCabinetFolders() throws Exception {
		return listFolders();
	}

	/**
	 * A null parentId adds the folder with no parent. On success the new internal id is parsed
	 * from the returned RecordRef; a failed status is thrown as an exception, which
	 * buildFolderStructure relies on to fall back to a lookup.
	 */
	protected FolderEntry createFolderEntry(Integer parentId, String folderName) throws Exception {

		Folder newFolder = new Folder();
		newFolder.setName(folderName);

		if (parentId != null)
		{
			RecordRef parent = new RecordRef();
			parent.setInternalId(parentId.toString());
			
			newFolder.setParent(parent);
		}

		WriteResponse res = context.getPort().add(newFolder);

		if (res.getStatus().isIsSuccess())
		{
			return new FolderEntry(Integer.parseInt(((RecordRef) res.getBaseRef()).getInternalId()), folderName);
		}
		else
		{
			throw new Exception(WebServiceHelper.toString(res.getStatus().getStatusDetail()));
		}
	}

    public List<FolderEntry> getFolderEntries(Integer parentId) throws Exception
    {
    	FileCabinetFoldersParentIdPagedSearch ps = new FileCabinetFoldersParentIdPagedSearch(context, new FolderEntry[] { new FolderEntry(parentId, null)});
		ps.search();

		return ps.getdata();
    }

    public FolderEntry getFolderEntry(Integer parentId, String folderName) throws Exception
    {
    	// Lists the direct children and returns the first one whose name equals folderName
    	// exactly, or null if none does.
    	List<FolderEntry> entries = getFolderEntries(parentId);
    	for (FolderEntry f : entries) {
    		 if (f.getName().equals(folderName)) {
    			return f;
    		 }
    	    }
    	 
    	 return null;
    }
    
    public FolderEntry getFolderEntry(String fileCabinetPath) throws Exception
    {
    	// A trailing slash is dropped so "A/b/" resolves like "A/b".
    	if (fileCabinetPath.endsWith("/")) {
    		fileCabinetPath = fileCabinetPath.substring(0, fileCabinetPath.length()-1);
    	}

    	String[] paths = fileCabinetPath.split("/");

    	FileCabinet systemFolder = FileCabinet.fromName(paths[0]);
		// The walk never creates folders: it returns null if the root can't be resolved or if any
		// segment is not a child of the previous one.
		Integer id = getRootFolderId(systemFolder, false);
		if (id == null) return null;
		FolderEntry f = new FolderEntry(id, systemFolder.name);
		for (int i = 1; i < paths.length; i++)
		{
			f = getFolderEntry(f.getInternalId(), paths[i]);
			if (f == null) return null;
		}
		
	    return f;
    }
    
    private void buildSubfolder(FolderEntry topFolder, Map<Integer, List<FolderEntry>> levels, Integer index) throws Exception
    {
    	// Depth-first walk that fills levels keyed by depth below topFolder: if top has child x
    	// and x has child y, levels becomes {1:[x], 2:[y]}. The increment only changes this call's
    	// copy of index.
    	index = index + 1;
		List<FolderEntry> folders = listFolders(new FolderEntry[] { topFolder});
		for (FolderEntry f : folders) {
			List<FolderEntry>  list = levels.get(index);
			if (list == null) {
				list = new ArrayList<FolderEntry>();
			}
			list.add(f);

			levels.put(index, list);
			buildSubfolder(f, levels, index);
		}
    }
    
    public void deleteTree(String fileCabinetPath) throws Exception {

    	FolderEntry topFolder = getFolderEntry(fileCabinetPath);
		if (topFolder != null) {

	    	// Files listed for the top folder are deleted before any folder; the first failed
	    	// deletion throws, and earlier deletions stay done.
	    	List<FileEntry> files = listFiles(new FolderEntry[] { topFolder }, true);
			for (FileEntry f : files) {
				RecordRef file = new RecordRef();
				file.setType(RecordType.file);
				file.setInternalId(String.valueOf(f.getInternalId()));

				DeletionReason deletionReason = new DeletionReason(file, "For SuiteCloud IDE JUnit test.");
				WriteResponse res = context.getPort().delete(file, deletionReason);
				if (res.getStatus().isIsSuccess() == false) {
					throw new Exception(WebServiceHelper.toString(res.getStatus().getStatusDetail()));
				}
			}
			
			Map<Integer, List<FolderEntry>> levels = new HashMap<Integer, List<FolderEntry>>();
			Integer index = 0;
			buildSubfolder(topFolder, levels, index);
			// Depth k appears only after depth k-1, so the keys run from 1 to size, and deleting
			// from the highest key down removes child folders before their parents.
			int i = levels.size();
			while (i > 0)
			{
				List<FolderEntry> list = levels.get(i);
				
				for (FolderEntry f : list) {
					RecordRef file = new RecordRef();
					file.setType(RecordType.folder);
					file.setInternalId(String.valueOf(f.getInternalId()));
	
					DeletionReason deletionReason = new DeletionReason(file, "For SuiteCloud IDE JUnit test.");
					WriteResponse res = context.getPort().delete(file, deletionReason);
					if (res.getStatus().isIsSuccess() == false) {
						throw new Exception(WebServiceHelper.toString(res.getStatus().getStatusDetail()));
					}
				}

				i--;
			}

			// The top folder itself is deleted last, after all its subfolders.
			RecordRef file = new RecordRef();
			file.setType(RecordType.folder);
			file.setInternalId(String.valueOf(topFolder.getInternalId()));

			DeletionReason deletionReason = new DeletionReason(file, "For SuiteCloud IDE JUnit test.");
			WriteResponse res = context.getPort().delete(file, deletionReason);
			if (res.getStatus().isIsSuccess() == false) {
				throw new Exception(WebServiceHelper.toString(res.getStatus().getStatusDetail()));
			}

		}
		else {
			throw new Exception(Messages.bind(Messages.msg_generic_does_not_exists_in_file_cabinet, fileCabinetPath));
		}
    }  

    public ErrorList updateFoldersAttributes(List<FolderEntry> entries) throws Exception {
		ErrorList errors = new ErrorList();

		if (entries != null) {
		// Folders are updated in chunks from createChunkList with size 100, with one updateList
		// call per chunk, and each response is added to the ErrorList together with its chunk;
		// null entries give an empty ErrorList.
		List<List<FolderEntry>> folderEntries = WebServiceHelper.createChunkList(entries, 100, 0);
			for (List<FolderEntry> list : folderEntries) {
				int len = list.size();

				Folder[] folders = new Folder[len];
				for (int i = 0; i < len; i++)
				{
					FolderEntry fe = list.get(i);
					Folder f = new Folder();
					// Only the internal id and the attributes copied by copyAttributesTo are set
					// on the update record.
					f.setInternalId(String.valueOf(fe.getInternalId()));

					fe.copyAttributesTo(f);
					folders[i] = f; 
				}
				
				errors.add(list, context.getPort().updateList(folders));
			}
		}

		return errors;
    }
}
