/*
 * Orders molecules by description, using the default locale's collation rules rather than raw
 * character codes.
 */
package com.talbemex.ide.core.account;

import com.talbemex.ide.core.platform.sdk.Molecule;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Sort molecule based on description.
 *
 */
public class MoleculeComparator implements Comparator<Molecule> {
	@Override
	public int compare(Molecule a, Molecule b) {
		// A collator is fetched again on every comparison.
		Collator collator = Collator.getInstance(Locale.getDefault());
		return collator.compare(a.getDescription(), b.getDescription());
	}
}
