package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.core.account.AccountRole;
import com.talbemex.ide.core.platform.sdk.Molecule;
import com.talbemex.ide.core.webservice.CommonFileWebService;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DialogHelper
{
	public DialogHelper()
	{}

	public static boolean isAuthenticated()
	{
		return AccountManager.getInstance().isAuthenticated();
	}

	public static void authenticate(String masterPassword) throws Exception
	{
		AccountManager.getInstance().authenticate(masterPassword);
	}

	public static void changeMasterPassword(String masterPassword) throws Exception
	{
		AccountManager.getInstance().changeMasterPassword(masterPassword);
	}

	public static void createMasterPassword(String masterPassword) throws Exception
	{
		AccountManager.getInstance().createMasterPassword(masterPassword);
	}

	/**
	 * Fills the combo with all known accounts, using labels detailed enough
	 * to tell adjacent accounts apart.
	 * 
	 * @param combo
	 * @param uuid
	 * @param selectFirstOne
	 * @return the selected account, or null if none was selected
	 * @throws Exception 
	 */
	public static AccountDetails populateAccountsCombo(Combo combo, String uuid, boolean selectFirstOne) throws Exception
	{
		AccountDetails current = null;
		combo.removeAll();
		List<AccountDetails> accounts = AccountManager.getInstance().getAccountDetails();
		int counter = 1;
		boolean hasCollision = false;
		// Each pass checks only neighbouring entries, so accounts with equal values that are not
		// adjacent in the list are not seen as a collision. The first collision found raises the
		// label detail level by one and restarts the check at that level.
		do {
			hasCollision = false;
			// find collisions
			for (int i = 1, len = accounts.size(); i < len; i++) {
				AccountDetails a = accounts.get(i-1);
				AccountDetails b = accounts.get(i);
				switch (counter) {
					case 1:
						// collision if the account at the index position and the previous one
						// have the same account ID
						hasCollision = a.getAccountId().equals(b.getAccountId());
						break;
					case 2:
						// collision if the account at the index position and the previous one
						// have the same account ID and the same molecule description
						hasCollision = a.getAccountId().equals(b.getAccountId()) &&
							a.getMoleculeDescription().equals(b.getMoleculeDescription());
						break;
					case 3:
						// collision if the account at the index position and the previous one
						// have the same account ID, the same molecule description and
						// the same email
						hasCollision = a.getAccountId().equals(b.getAccountId()) &&
							a.getMoleculeDescription().equals(b.getMoleculeDescription()) &&
							a.getEmail().equals(b.getEmail());
						break;
					default:
						break;
				}
				if (hasCollision) {
					counter++;
					break;
				}
			}
		} while (hasCollision && counter <= 3);
		for (int i = 0; i < accounts.size(); i++) {
			AccountDetails a = accounts.get(i);
			// One detail level applies to every label, so all entries stay consistent even if only
			// one pair collided.
			combo.add(a.getLabel(counter));
			// The account is stored under its list index as a string, e.g. "0", "1", not under its
			// label, because labels may still repeat.
			combo.setData(String.valueOf(i), a);
			// With selectFirstOne set, the first entry is selected and uuid is ignored. Otherwise
			// the account whose UUID matches is selected, and nothing is selected when uuid is
			// null or empty.
			if (selectFirstOne && i == 0 || !selectFirstOne && !StringUtils.isEmpty(uuid) && uuid.equals(a.getUUID()))
			{
				combo.select(i);
				current = a;
			}
		}
		return current;
	}

	public static void populateAccountRolesCombo(Combo combo, AccountDetails account, Long roleId, boolean selectFirstOne) throws Exception
	{
		combo.removeAll();
		List<AccountRole> roles = account.getRoles();
		for (int i = 0; i < roles.size(); i++) {
			AccountRole r = roles.get(i);
			combo.add(r.getName());
			combo.setData(r.getName(), r);
			// When selectFirstOne is false, roleId must not be null, because it is dereferenced
			// for every role.
			if (selectFirstOne && i == 0 || !selectFirstOne && roleId.equals(r.getId())) {
				combo.select(i);
			}
		}
	}

	public static List<FileEntry> getFilesInFolder(Shell shell, AccountDetails account, FolderEntry[] folders) throws Exception
	{
		/*
		 * Verify the account password and list the files while the web service context is locked.
		 */
		CommonFileWebService webService = new CommonFileWebService(new WebServiceContext(account));
		// The lock is held across both the password check and the listing. The finally block
		// releases it even if verify or listFiles throws.
		webService.getContext().lock();
		try {
			PasswordVerifier verifier = new PasswordVerifier(shell, webService, true);
			verifier.verify(account);
			return webService.listFiles(folders, false);
		} finally {
			webService.getContext().unlock();
		}
	}

	public static void populateMoleculesCombo(Combo combo, String url, boolean selectFirstOne)
	{
		combo.removeAll();
		List<Molecule> list = AccountManager.getInstance().getMolecules();
		for (int i = 0; i < list.size(); i++) {
			Molecule m = list.get(i);
			// Molecules without a description show their URL. Data is keyed by that label, so two
			// molecules with the same label keep only the URL of the later one.
			String label = (StringUtils.isEmpty(m.getDescription()) ? m.getUrl() : m.getDescription());
			combo.add(label);
			combo.setData(label, m.getUrl());
			if (selectFirstOne && i == 0 || !selectFirstOne && url != null && url.equals(m.getUrl())) {
				combo.select(i);
			}
		}
	}

	/**
	 * dialog.open() runs on the UI thread through syncExec, so this can be called from a
	 * background thread. It blocks until the dialog closes.
	 */
	public static boolean isDialogResultOk(final Dialog dialog) {
		final AtomicBoolean result = new AtomicBoolean(false);
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				result.set(dialog.open() == Window.OK);
			}
		});
		return result.get();
	}

}
