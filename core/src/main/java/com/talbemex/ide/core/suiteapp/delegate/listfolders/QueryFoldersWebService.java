/*
 * Turns the flat folder list from the file cabinet service into a tree under a synthetic
 * "FileCabinet" root, then flattens it back into FolderInfo entries carrying full slash-separated
 * paths. getFolderList first links each entry to its chain of ancestors, then walks the tree
 * depth-first, builds each path from ancestor names and flags paths the validator rejects. The
 * root's empty path is dropped and the rest are sorted by FolderInfo's natural ordering.
 */
package com.talbemex.ide.core.suiteapp.delegate.listfolders;

import com.talbemex.ide.core.suiteapp.Node;
import com.talbemex.ide.core.validate.Validator;
import com.talbemex.ide.core.webservice.FileCabinetService;
import com.talbemex.ide.core.webservice.data.FolderEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Retrieve all folder list using commonFileWebService
 */
public class QueryFoldersWebService {

    /**
     * Internal id of the synthetic root entry, which is not in the fetched list and so is never
     * found as a parent.
     */
    private static final int FILE_CABINET_FOLDER_INTERNAL_ID = -999;
    private FileCabinetService commonFileWebService;
    private Validator<String> fileCabinetPathsValidator;

    public QueryFoldersWebService(FileCabinetService commonFileWebService, Validator<String> fileCabinetPathsValidator) {
        this.commonFileWebService = commonFileWebService;
        this.fileCabinetPathsValidator = fileCabinetPathsValidator;
    }

    public List<FolderInfo> getFolderList() throws Exception {
        List<FolderInfo> folderInfoList = new ArrayList<>();
        List<FolderEntry> folderEntryList = commonFileWebService.listAllFileCabinetFolders();

        // first construct the hierarchy
        FolderEntry fileCabinet = new FolderEntry(Integer.valueOf(FILE_CABINET_FOLDER_INTERNAL_ID), "FileCabinet");
        Node<FolderEntry> rootNode = new Node<>(null, fileCabinet);
        for (FolderEntry folderEntry : folderEntryList) {
            addFolderEntryToRootNode(rootNode, folderEntryList, folderEntry);
        }

        // then create the folder list from the hierarchy
        fillFileCabinetFolderInfoList(rootNode, folderInfoList);

        // isEmpty removes the root, whose path reduces to "" after the prefix cut.
        return folderInfoList.stream().filter(f -> !StringUtils.isEmpty(f.getPath())).sorted().collect(Collectors.toList());
    }

    /**
     * Adds the entry with all its ancestors, reusing nodes created for earlier entries so shared
     * ancestors appear once; an entry whose parent id is absent from the list becomes a child of
     * the root.
     */
    private void addFolderEntryToRootNode(Node<FolderEntry> rootNode, List<FolderEntry> folderEntryList, FolderEntry folderEntry) {
        List<FolderEntry> folderEntryHierarchyList = new ArrayList<>();
        // first make the folder entry hierarchy list from top level to current level
        folderEntryHierarchyList.add(folderEntry);
        FolderEntry parentFolderEntry = findParentFolderEntry(folderEntryList, folderEntry.getParentInternalId());
        while (parentFolderEntry != null) {
            // Inserting at index 0 keeps the list ordered from topmost ancestor down to the entry
            // itself.
            folderEntryHierarchyList.add(0, parentFolderEntry);
            parentFolderEntry = findParentFolderEntry(folderEntryList, parentFolderEntry.getParentInternalId());
        }

        // then add each hierarchy to the Node tree if not present
        Node<FolderEntry> currentNode = rootNode;
        for (FolderEntry folderEntryHierarchy : folderEntryHierarchyList) {
            Node<FolderEntry> childNode = currentNode.getChildNode(folderEntryHierarchy);
            if (childNode == null) {
                childNode = new Node<>(currentNode, folderEntryHierarchy);
                currentNode.addChildNode(childNode);
            }
            currentNode = childNode;
        }
    }

    private FolderEntry findParentFolderEntry(List<FolderEntry> folderEntryList, Integer parentInternalId) {
        for (FolderEntry folderEntry : folderEntryList) {
            if (folderEntry.getInternalId().equals(parentInternalId)) {
                return folderEntry;
            }
        }
        return null;
    }

    private void fillFileCabinetFolderInfoList(Node<FolderEntry> node, List<FolderInfo> fileCabinetFolderInfoList) {
        if (fileCabinetFolderInfoList == null) {
            fileCabinetFolderInfoList = new ArrayList<>();
        }
        fileCabinetFolderInfoList.add(getFileCabinetFolderInfo(node)); // recursively get each node in the hierarchy
        // Pre-order: each node is added before its children, though the final order comes from the
        // sort in getFolderList.
        for (Node<FolderEntry> childNode : node.getChildNodeList()) {
            fillFileCabinetFolderInfoList(childNode, fileCabinetFolderInfoList);
        }
    }

    private FolderInfo getFileCabinetFolderInfo(Node<FolderEntry> node) {
        List<String> filePathSegmentList = new ArrayList<>();
        Node<FolderEntry> parentNode = node.getParentNode();
        while (parentNode != null) {
            filePathSegmentList.add(0, parentNode.getData().getName());
            parentNode = parentNode.getParentNode();
        }
        filePathSegmentList.add(node.getData().getName());
        // The root name starts every joined path, so cutting its 11 characters leaves a leading
        // slash, e.g. "FileCabinet/SuiteScripts/lib" becomes "/SuiteScripts/lib".
        String folderPath = StringUtils.join(filePathSegmentList, "/").substring("FileCabinet".length());
        String internalId = node.getData().getInternalId().toString();
        // The third argument is true when the validator rejects the path.
        return new FolderInfo(internalId, folderPath, !fileCabinetPathsValidator.isValid(folderPath));
    }
}
