package com.talbemex.ide.core.account;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.platform.sdk.Companies;
import com.talbemex.ide.core.platform.sdk.Company;
import com.talbemex.ide.core.platform.sdk.Molecule;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Uses logic to work out list of accounts per molecule.
 *
 *
 */
public class AccountHelper {

	/**
	 * Given an id, search and return the corresponding company that matches it.
	 *
	 * @param companies
	 * @param id
	 * @return the matching company or null
	 */
	public static Company findCompanyById(Companies companies, String id) {
		// Null input or an empty company list yields null; id must not be null.
		if (companies == null || companies.getCompany() == null) {
			return null;
		}

		for (Company c : companies.getCompany()) {
			if (id.equals(c.getId())) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Used to get all selected companies for use by AccountDetails
	 *
	 * @param companies
	 * @param ids
	 * @return the companies whose id is in ids
	 */
	public static Companies getSelectedCompanies(Companies companies, List<String> ids) {
		Companies target = new Companies();
		for (Company c : companies.getCompany()) {
			if (ids.contains(c.getId())) {
				target.addCompany(c);
			}
		}
		return target;
	}

	/**
	 * Used to get all companies for use in dialog
	 *
	 * @param companies
	 * @return Returns String[] where [0]=companyId, [1]=company name
	 */
	public static List<String[]> getCompanyNames(Companies companies) {
		List<String[]> list = new ArrayList<String[]>();
		for (Company c : companies.getCompany()) {
			list.add(new String[] {
					c.getId(),
					c.getName()
			});
		}
		return list;
	}

	/**
	 * URL used as key
	 *
	 * @param molecules
	 * @param url
	 * @return the matching molecule or null
	 */
	public static Molecule findMoleculeUrl(List<Molecule> molecules, String url) {
		for (Molecule m : molecules) {
			if (url.equals(m.getUrl())) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Description
	 *
	 * @param molecules
	 * @param description
	 * @return the matching molecule or null
	 */
	public static Molecule findMoleculeDescription(List<Molecule> molecules, String description) {
		for (Molecule m : molecules) {
			if (description.equals(m.getDescription())) {
				return m;
			}
		}
		return null;
	}

	/**
	 * URL is key.
	 *
	 * @param molecules
	 * @param oldUrl
	 * @return true if the molecule was removed
	 */
	public static boolean removeMolecule(List<Molecule> molecules, String oldUrl) throws Exception {
		// Matches by URL and refuses removal while any saved account still uses that URL.
		Molecule m = AccountHelper.findMoleculeUrl(molecules, oldUrl);
		if (m != null) {
			// Ensure url is not used by any accounts
			// If so, don't allow to delete
			List<AccountDetails> list = AccountManager.getInstance().getAccountDetails();
			for (AccountDetails a : list) {
				if (a.getUrl().equals(m.getUrl())) {
					throw new Exception(Messages.msg_molecule_in_use_can_not_remove);
				}
			}
			molecules.remove(m);
			return true;
		}
		return false;
	}

	/**
	 * Add molecule to list of molecules
	 *
	 * @param molecules
	 * @param url
	 * @param description
	 * @return the added molecule
	 */
	public static Molecule addMolecule(List<Molecule> molecules, String url, String description) {
		// Duplicates are not checked; each call adds a new molecule with its own random UUID.
		Molecule mc = new Molecule();
		mc.setUrl(url);
		mc.setDescription(description);
		mc.setUUID(UUID.randomUUID().toString()); // assign unique UUID

		molecules.add(mc);
		return mc;
	}

	/**
	 * Find molecule, make modifications and return
	 *
	 * @param molecules
	 * @param oldUrl
	 * @param newUrl
	 * @param newDescription
	 * @return the modified molecule or null
	 */
	public static Molecule editMolecule(List<Molecule> molecules, String oldUrl, String newUrl, String newDescription) {
		// Returns null and changes nothing when no molecule has oldUrl.
		Molecule m = findMoleculeUrl(molecules, oldUrl);
		if (m != null) {
			// e.g. http://account.example
			m.setUrl(newUrl);
			// e.g. Sandbox
			m.setDescription(newDescription);
			return m;
		}
		return null;
	}
}
