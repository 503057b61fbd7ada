/*
 * Builds one proposal for an internal id that several entries share. Its HTML description lists
 * each entry's record name, sublist name and id details, and the proposal is added to the
 * inherited list.
 */
package com.talbemex.ide.core.assist;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.assist.data.ProposalData;
import com.talbemex.ide.core.database.data.IInternalId;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.record.AbstractDuplicateResolver;

import java.util.List;

public class ProposalDuplicateResolver extends AbstractDuplicateResolver<ProposalData> {

    public ProposalDuplicateResolver(List<InternalIdContext> original) {
        super(original);
    }

    @Override
    public void resolve(IInternalId item, List<InternalIdContext> entries) {
        StringBuilder sb = new StringBuilder(100);
        // Each entry adds one block. The record and sublist lines appear only when set, but the id
        // details and the closing break are always written.
        for (InternalIdContext iic : entries) {
            if (iic.getRecord() != null) {
                sb.append("<b>").append(Messages.label(Messages.lbl_record)).append("</b> ").append(iic.getRecord().getName());
            }
            if (iic.getSublist() != null) {
                sb.append("<br><b>").append(Messages.label(Messages.lbl_sublist)).append("</b> ").append(iic.getSublist().getName());
            }
            sb.append("<br>").append(iic.getId().getDetails());
            sb.append("<br>");
        }
        // All entries are merged into a single proposal per call.
        list.add(new ProposalData(item, sb.toString()));
    }

}
