package com.talbemex.ide.eclipse.assist;

import static org.junit.Assert.assertTrue;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.junit.Test;

/**
 * A proposal made for the word typed so far stays in the list while the user types more of it.
 */
public class EclipseProposalTest {

  @Test
  public void staysValidWhenTheUserTypesOneMoreCharacterOfTheWord() {
    // "nlapiGetRecord('cust" was typed, the list opened at offset 20 with prefix "cust", then "o".
    IDocument doc = new Document("nlapiGetRecord('custo");
    EclipseProposal proposal = new EclipseProposal(null, "'customer'", "customer", null, "cust", 20, 4);

    // Offset 21 is the end of the 21-character document, one character past where the list opened.
    assertTrue(proposal.validate(doc, 21, null));
  }
}
