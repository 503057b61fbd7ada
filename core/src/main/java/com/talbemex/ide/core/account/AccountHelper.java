/*
 * Static helpers for picking companies out of a Companies result and for keeping a list of
 * molecules, each identified by its URL. Lookups return the first match or null. Removing a
 * molecule is refused while any account held by AccountManager still points at its URL.
 */
package com.talbemex.ide.core.account;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.platform.sdk.Companies;
import com.talbemex.ide.core.platform.sdk.Company;
import com.talbemex.ide.core.platform.sdk.Molecule;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AccountHelper {

  public static Company findCompanyById(final Companies companies, final String id) {
    if (companies != null && companies.getCompany() != null) {
      for (final Company c : companies.getCompany()) {
        // id must be non-null; a null companies object or company list just yields null.
        if (id.equals(c.getId())) {
          return c;
        }
      }
    }
    return null;
  }

  public static Companies getSelectedCompanies(
      final Companies companies, final List<String> ids) {
    final Companies target = new Companies();
    // The result keeps the order of the source, not the order of ids.
    for (final Company c : companies.getCompany()) {
      if (ids.contains(c.getId())) {
        target.addCompany(c);
      }
    }
    return target;
  }

  public static List<String[]> getCompanyNames(final Companies companies) {
    final List<String[]> list = new ArrayList<>();
    for (final Company c : companies.getCompany()) {
      list.add(new String[] {c.getId(), c.getName()});
    }
    return list;
  }

  public static Molecule findMoleculeUrl(final List<Molecule> molecules, final String url) {
    for (final Molecule m : molecules) {
      if (url.equals(m.getUrl())) {
        return m;
      }
    }
    return null;
  }

  public static Molecule findMoleculeDescription(
      final List<Molecule> molecules, final String description) {
    for (final Molecule m : molecules) {
      if (description.equals(m.getDescription())) {
        return m;
      }
    }
    return null;
  }

  /**
   * Returns false when no molecule has oldUrl. If an account's url equals it, throws
   * msg_molecule_in_use_can_not_remove before the list changes. Otherwise the first match is
   * removed and true returned.
   */
  public static boolean removeMolecule(final List<Molecule> molecules, final String oldUrl)
      throws Exception {
    final Molecule m = AccountHelper.findMoleculeUrl(molecules, oldUrl);
    if (m != null) {
      final List<AccountDetails> list = AccountManager.getInstance().getAccountDetails();

      for (final AccountDetails a : list) {
        if (a.getUrl().equals(m.getUrl())) {
          throw new Exception(Messages.msg_molecule_in_use_can_not_remove);
        }
      }

      molecules.remove(m);
      return true;
    }
    return false;
  }

  public static Molecule addMolecule(
      final List<Molecule> molecules, final String url, final String description) {
    final Molecule mc = new Molecule();
    mc.setUrl(url);
    mc.setDescription(description);
    // Each added molecule gets a fresh random UUID; no check is made for a URL already in the
    // list.
    mc.setUUID(UUID.randomUUID().toString());
    molecules.add(mc);
    return mc;
  }

  public static Molecule editMolecule(
      final List<Molecule> molecules,
      final String oldUrl,
      final String newUrl,
      final String newDescription) {
    // Only the first molecule with oldUrl is changed, in place; accounts that use the old URL keep
    // it.
    final Molecule m = AccountHelper.findMoleculeUrl(molecules, oldUrl);
    if (m != null) {
      m.setUrl(newUrl);
      m.setDescription(newDescription);
      return m;
    }
    return null;
  }
}
