/*
 * Syncs an account's custom type definitions and saved searches from the server into the local
 * DataManager. prompt clears earlier state, asks for the account through the superclass, then
 * opens a wizard whose pages supply the chosen custom types, record refs and search types. run
 * does the work only if the wizard returned OK, splitting progress evenly between syncCustomTypes
 * and syncSavedSearches. Each sync locks its web service context for the network calls and unlocks
 * it in a finally block.
 */
package com.talbemex.ide.eclipse.action;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.customtype.CustomType;
import com.talbemex.ide.core.customtype.CustomizationRefRecord;
import com.talbemex.ide.core.customtype.RecordFactory;
import com.talbemex.ide.core.database.data.SavedSearch;
import com.talbemex.ide.core.record.DataManager;
import com.talbemex.ide.core.webservice.CustomTypeIdsWebService;
import com.talbemex.ide.core.webservice.SearchIdsWebService;
import com.talbemex.ide.core.webservice.SearchRecordTypes;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.eclipse.wizards.CustomWizardDialog;
import com.talbemex.ide.eclipse.wizards.SyncCustomTypeIdsWizard;
import com.talbemex.ide.util.ListUtil;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.CustomizationRef;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.types.SearchRecordType;
import com.talbemex.suitetalk.proxy.v2017_1.platform.messages.ReadResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class SyncCustomTypeIdsAction extends AbstractAccountStackableAction<String> { 
	
	/**
	 * An empty typed array handed to toArray so each chunk of refs comes back as a
	 * CustomizationRef array.
	 */
	public static final CustomizationRef[] CUSTOMIZATION_REFS_TYPE = new CustomizationRef[0];
	
	/**
	 * Each iteration of Get requests (calls in web service) will use this as the maximum number of items
	 */
	public static final int CHUNK_SIZE = 5;

	protected List<CustomType> types;
	
	protected CustomTypeIdsWebService ws;

	protected CustomizationRef[] allCustomizationRefs;
	
	protected List<CustomizationRef> selectedCustomizationRefList;
	
	protected List<SearchRecordType> searchTypesSelected;
			
	/**
	 * run compares this with Window.OK, so cancelling the wizard still lets prompt return true
	 * when an account was chosen, but run then syncs nothing.
	 */
	protected int wizardReturnCode;
	
	public SyncCustomTypeIdsAction() {
		super();
		setShowProgress(true);
	}

	@Override
	public boolean canShowFileCabinetFolder() {
		return false;
	}

	/**
	 * Clears the per-run fields so a repeated prompt does not reuse the previous web service or
	 * ref lists; searchTypesSelected and wizardReturnCode are instead overwritten by prompt once
	 * an account is chosen.
	 */
	protected void reset() {
		types = null;
		ws = null;
		allCustomizationRefs = null;
		selectedCustomizationRefList = null;
	}

	@Override
	public boolean prompt() throws Exception {
		reset();
		boolean hasAcct = super.prompt();
		if (hasAcct) {
			final SyncCustomTypeIdsWizard wizard = new SyncCustomTypeIdsWizard(account);			
			final CustomWizardDialog wizardDialog = new CustomWizardDialog(shell, wizard);

			wizardDialog.setPageSize(600, 237);
			// syncExec opens the wizard on the UI thread, and the return code and page values are
			// read only after that blocking call finishes.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					wizardDialog.open();			
				}
			});		

			wizardReturnCode = wizardDialog.getReturnCode();
						
			types = wizard.getCustomTypePage().getCustomTypes(); 
			
			selectedCustomizationRefList = wizard.getRecordTypePage().getSelectedRefs();

			allCustomizationRefs = wizard.getCustomTypePage().getCustomizationRefs();
			
			searchTypesSelected = wizard.getCustomSearchIdPage().getSearchTypesSelected();
		}
		
		return  hasAcct;
	}

	/**
	 * Keeps the new web service in ws, so a later syncCustomTypes reuses it instead of creating
	 * one; the second progress unit and the unlock happen even if fetching the available records
	 * throws.
	 */
	protected CustomizationRef[] getCustomizationRef(IProgressMonitor monitor) throws Exception {
		monitor.beginTask(Messages.lbl_progress_retrieving_from_server, 2);
		monitor.worked(1);
		
		ws = new CustomTypeIdsWebService(new WebServiceContext(account));
		ws.getService().getContext().lock();
		try {
			verifyPassword(ws.getService());		
			ws.setSystemRecordInternalIds(DataManager.getInstance().getSystemRecordInternalIds());
			
			return ws.getAvailableCustomRecords();
		} finally {
			monitor.worked(1);
			ws.getService().getContext().unlock();	
		}
	}

	@Override
	public String run() throws Exception {
		if (wizardReturnCode == Window.OK) {
			monitor.beginTask("", 100);
			syncCustomTypes(new SubProgressMonitor(monitor, 50));
			syncSavedSearches(new SubProgressMonitor(monitor, 50));			
		}

		return null;
	}

	protected void syncCustomTypes(IProgressMonitor monitor) throws Exception {					
		final int count = types.size();
		try {			
			if (ws == null) {
				ws = new CustomTypeIdsWebService(new WebServiceContext(account));
				ws.setSystemRecordInternalIds(DataManager.getInstance().getSystemRecordInternalIds());
			}
			// obtain the network resource(s) required for this job
			ws.getService().getContext().lock();
			try {
				verifyPassword(ws.getService());		
			
				List<List<CustomizationRef>> cr = null;			
				// Selected refs are split into chunks of at most CHUNK_SIZE, so 12 refs give
				// chunks of 5, 5 and 2 and three first-pass calls; with none selected, all refs go
				// as one chunk, and otherwise cr stays null.
				if (types.contains(CustomType.CUSTOM_RECORD)) {		
					if (selectedCustomizationRefList.size() > 0) {
						cr = ListUtil.split(selectedCustomizationRefList, CHUNK_SIZE);
					} else if (allCustomizationRefs != null && allCustomizationRefs.length > 0) {
						cr = new ArrayList<List<CustomizationRef>>();
						cr.add(Arrays.asList(allCustomizationRefs));
					}
				}
				// The custom record type takes one unit per chunk rather than one, so the extra
				// chunks are added to the total; two types with three chunks give 2 + 2 + 1 = 5.
				int size = cr == null ? 0 : cr.size() - 1;			
				
				// begin all tasks to be executed by the thread represented by monitor
				monitor.beginTask(label, size + count + 1);
				monitor.worked(1);
				
				for (int i = 0 ; i < count ; i++) {
					// Cancellation is checked between types; returning here still unlocks the
					// context and calls done in the finally blocks, but skips the DataManager
					// sync.
					if(monitor.isCanceled()) {
						monitor.done();
						setStatus(Status.CANCEL_STATUS);
						return;
					}
					if (types.get(i) == CustomType.CUSTOM_RECORD) {
						if (cr != null) {
							monitor.setTaskName(types.get(i).label);
							
							for (List<CustomizationRef> refs : cr) {	
								ws.processCustomRecordFirstPass(refs.toArray(CUSTOMIZATION_REFS_TYPE));
								monitor.worked(1);
							}
							
							// The second pass runs once, over the read responses that the web
							// service gathered across all first-pass chunks.
							ws.processCustomRecordSecondPass(ws.getCustomRecordReadResponseList().toArray(new ReadResponse[0]));
						} else {
							monitor.worked(1);
						}
					} else {
						monitor.setTaskName(types.get(i).label);
						ws.getCustomType(types.get(i));
						monitor.worked(1);
					}
		        }				

				// Refs found implicitly while processing are merged into the selection, and
				// CUSTOM_RECORD is added to the wizard's types list, so the local sync also stores
				// those records.
				if (ws.getImpliedCustomRecordRefList().size() > 0) {
					if (!types.contains(CustomType.CUSTOM_RECORD)) {
						types.add(CustomType.CUSTOM_RECORD);
					}
					if (selectedCustomizationRefList == null) {
						selectedCustomizationRefList = ws.getImpliedCustomRecordRefList();
					} else {
						selectedCustomizationRefList.addAll(ws.getImpliedCustomRecordRefList());
					}
				}				
			} finally {
				ws.getService().getContext().unlock();	
			}

			CustomizationRefRecord[] selectedCustomizationRefRecs = RecordFactory.createCustomizationRefRecordArray(selectedCustomizationRefList);
			
			DataManager.getInstance().syncCustomType(
					account.getUUID(), 
					types, 
					RecordFactory.createCustomizationRefRecordArray(allCustomizationRefs),
					selectedCustomizationRefRecs == null ? null : selectedCustomizationRefRecs, 
					ws.getRecords(),
					ws.getChildParentMap());
						
			// Errors collected by the web service do not stop the sync; they are raised as one
			// exception only after DataManager has stored what was retrieved.
			String error = ws.getErrors();			
			if (error != null) {
				throw new Exception(Messages.bind(Messages.msg_errors_during_sync_custom_type, error));
			} else {
				monitor.worked(1);
			}			
		} finally {
			monitor.done();
		}
	}
	
	protected void syncSavedSearches(IProgressMonitor monitor) throws Exception {
		SearchIdsWebService wsGetSavedSearch = new SearchIdsWebService(new WebServiceContext(account));
		wsGetSavedSearch.getContext().lock();
		try {
			verifyPassword(wsGetSavedSearch);
			
			// One unit per selected search type plus one for the final DataManager sync; a type
			// whose search returns null adds nothing to the list.
			monitor.beginTask("Get Saved Searches", searchTypesSelected.size() + 1);
			List<SavedSearch> savedSearches = new ArrayList<SavedSearch>();
			for (SearchRecordType searchTypeSelected : searchTypesSelected) {
				if(monitor.isCanceled()) {
					monitor.done();
					setStatus(Status.CANCEL_STATUS);
					return;
				}

				monitor.setTaskName("Search Record Type - " + SearchRecordTypes.findBySearchRecordType(searchTypeSelected));
				final List<SavedSearch> saveSearchRecs = wsGetSavedSearch.getSavedSearches(searchTypeSelected);
				if (saveSearchRecs != null) {
					savedSearches.addAll(saveSearchRecs);
				}
				monitor.worked(1);
			}
			DataManager.getInstance().syncSavedSearch(
					account.getUUID(), 
					searchTypesSelected, 
					savedSearches);
			
			monitor.worked(1);
		} finally {
			wsGetSavedSearch.getContext().unlock();
			monitor.done();
		}
	}
	
}
