/*
 * Orders accounts by account id, then by molecule description, using the default locale's collator
 * for both.
 */
package com.talbemex.ide.core.account;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Sort based on account id, description and email
 *
 */
public class AccountDetailsComparator implements Comparator<AccountDetails> {

	/** {@inheritDoc} */
	@SuppressWarnings("boxing")
	@Override
	public int compare(AccountDetails a, AccountDetails b) {
		Collator collator = Collator.getInstance(Locale.getDefault());
		int i = collator.compare(a.accountId, b.accountId);
		if (i != 0) {
			return i;
		}
		i = collator.compare(a.moleculeDescription, b.moleculeDescription);
		if (i != 0) {
			return i;
		}
		// Last tie-break on email uses plain case-sensitive String order, not the collator.
		return a.email.compareTo(b.email);
	}
}
