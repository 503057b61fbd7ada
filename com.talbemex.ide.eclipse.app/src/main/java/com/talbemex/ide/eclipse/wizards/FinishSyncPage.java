/*
 * Summary page for a sync wizard that shows, in a single label, which items will be synced.
 * setupControl creates the label and stretches it over the composite inside 10-pixel margins.
 * updateDescription later rewrites its text as a bulleted list, with Saved Searches first when
 * savedSearchSelected is true and then each custom type's label. Callers set the saved-search flag
 * and then call updateDescription, which needs setupControl to have run first.
 */
package com.talbemex.ide.eclipse.wizards;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.customtype.CustomType;
import com.talbemex.ide.eclipse.util.SWTUtil;

import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FinishSyncPage extends AbstractAccountsWizardPage {

    public static final int LBL_PADDING_TOP = 10;

    public static final int LBL_PADDING_LEFT = 10;

    /**
     * Negative offsets on the 100% attachments pull the bottom and right edges inward by 10
     * pixels.
     */
    public static final int LBL_PADDING_BOTTOM = -10;

    public static final int LBL_PADDING_RIGHT = -10;

    /**
     * Read only by updateDescription; changing it does not refresh the label by itself.
     */
    protected boolean savedSearchSelected;

    protected Label lblDescription;

    public FinishSyncPage(String pageName, AccountDetails accountDetails) {
        super(pageName, accountDetails);
        setTitle(Messages.lbl_sync_custom_type);
        setDescription(Messages.lbl_sync_custom_types_note);
    }

    @Override
    protected void setupControl(Composite composite) {
        super.setupControl(composite);
        composite.setLayout(new FormLayout());
        StringBuilder sb = new StringBuilder("The following objects will be synced");
        for (CustomType customType : getCustomTypes()) {
            sb.append(customType.label).append("\n");
        }
        lblDescription = SWTUtil.createLabel(composite, Messages.lbl_description);
        // Top and left attach at 0% plus 10, bottom and right at 100% minus 10, so the label fills
        // the composite less a 10-pixel border on each side.
        SWTUtil.setFormLayoutFldLoc(lblDescription, new FormAttachment(0, LBL_PADDING_TOP), new FormAttachment(0,
                LBL_PADDING_LEFT), new FormAttachment(100, LBL_PADDING_BOTTOM), new FormAttachment(100,
                LBL_PADDING_RIGHT));
    }

    protected void updateDescription() {
        // With the flag set and one type labelled X, the text is the heading, then two spaces, a
        // bullet and Saved Searches, then two spaces, a bullet and X, each line ending in a
        // newline.
        StringBuilder sb = new StringBuilder("The following objects will be synced.\n");
        if (savedSearchSelected) {
            sb.append("  ").append('\u2022').append(" Saved Searches").append("\n");
        }
        for (CustomType customType : getCustomTypes()) {
            sb.append("  ").append('\u2022').append(" ").append(customType.label).append("\n");
        }
        // Throws NullPointerException if setupControl has not run, since lblDescription is only
        // assigned there.
        lblDescription.setText(sb.toString());
    }

    public boolean isSavedSearchSelected() {
        return savedSearchSelected;
    }

    public void setSavedSearchSelected(boolean savedSearchSelected) {
        this.savedSearchSelected = savedSearchSelected;
    }

}
