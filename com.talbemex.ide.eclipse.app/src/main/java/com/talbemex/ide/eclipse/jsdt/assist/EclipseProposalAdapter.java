/*
 * Turns the editor-independent ProposalData results for one assist context into EclipseProposal
 * objects. getResult first loads icons for the context's content type. It then builds one proposal
 * per result in the same order, choosing the default, custom or "_ns" icon from the item's type
 * and origin. It wraps the inserted text in the context's quote character when there is one, and
 * every proposal shares the context's prefix, offset and replace length.
 */
package com.talbemex.ide.eclipse.jsdt.assist;

import com.talbemex.ide.core.api.data.Attribute;
import com.talbemex.ide.core.assist.data.ProposalData;
import com.talbemex.ide.core.database.data.AbstractAccountInternalId;
import com.talbemex.ide.core.database.data.IInternalId;
import com.talbemex.ide.core.database.data.RecordField;
import com.talbemex.ide.core.record.ContentType;
import com.talbemex.ide.eclipse.app.Images;
import com.talbemex.ide.eclipse.assist.EclipseProposal;
import com.talbemex.ide.eclipse.assist.ProposalIcon;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Attach editor specific code, such as icons, to the data for content assist.
 *
 */
public class EclipseProposalAdapter {

	public static final String SUFFIX_NS = "_ns";

	public static final String YES = "Y";

	/**
	 * Proposal data in display order; one EclipseProposal is produced per entry.
	 */
	protected List<ProposalData> results;

	protected EclipseContextData context;

	protected Image image;

	protected Image customImage;

	/**
	 * Set only for record field content whose IS_NLAPISUBMITFIELD attribute is "Y"; while it is
	 * null, the "_ns" icon branch in getResult is not taken.
	 */
	protected Image nlapiSubmitFieldNotSupportedImage;

	/**
	 * Constructor.
	 *
	 * @param context
	 * @param results
	 */
	public EclipseProposalAdapter(final EclipseContextData context, final List<ProposalData> results) {
		this.context = context;
		this.results = results;
	}

	/**
	 * Attach Eclipse specific context information to a list of proposal data objects, and then
	 * return the list.
	 *
	 * @return List of EclipseProposal
	 * @throws Exception
	 */
	public List<EclipseProposal> getResult() throws Exception {
		try {
			final String content = context.getData().getContent();
			image = Images.getInstance().load(ProposalIcon.getFilename(content));
			// Content types without their own icon fall back to ca_default.gif.
			if(image == null) {
				image = Images.getInstance().load("ca_default.gif");
			}
			customImage = Images.getInstance().load(ProposalIcon.getCustomTypeFilename(content));
			if(ContentType.RECORD_FIELD.name.equals(content)) {
				final Attribute isNlapiSubmitField = context.getData().getAttribute("IS_NLAPISUBMITFIELD");
				if(isNlapiSubmitField != null && YES.equals(isNlapiSubmitField.getValue())) {
					nlapiSubmitFieldNotSupportedImage = Images.getInstance().load(ProposalIcon.getFilename(content + SUFFIX_NS));
				}
			}
		}catch (Exception e) {
			// A failed icon load is only logged, and proposals are still built with whatever icons
			// were loaded.
			Log.error(e);
		}
		boolean insert = false;
		int len = ((insert) ? 0 : context.getReplaceLen());
		final List<EclipseProposal> proposals = new ArrayList<EclipseProposal>(results.size());
		String id;
		Image icon;
		for(final ProposalData pd : results) {
			id = null;
			icon = image;
			if(pd.getItem() instanceof IInternalId) {
				final IInternalId item = ((IInternalId)pd.getItem());
				id = item.getInternalId();
				if(pd.getItem() instanceof AbstractAccountInternalId) {
					// Items whose origin is anything other than "NS" get the custom icon.
					if(!"NS".equals(((AbstractAccountInternalId)pd.getItem()).getOrigin()))
						icon = customImage;
					else if(pd.getItem() instanceof RecordField && nlapiSubmitFieldNotSupportedImage != null && !((RecordField)pd.getItem()).isNlapiSubmitField()) {
						// Only NS record fields for which isNlapiSubmitField is false get the
						// "_ns" icon, and only when that icon was loaded above.
						icon = nlapiSubmitFieldNotSupportedImage;
					}
				}
			}else
				id = pd.getItem().toString();
			// With quote character ' and id custbody5, the inserted value is 'custbody5' while the
			// display text stays custbody5.
			final String value = (context.getQuoteChar() == null) ? id : (context.getQuoteChar() + id + context.getQuoteChar());
			proposals.add(new EclipseProposal(
				icon,
				value,
				id,
				pd.getDescription(),
				context.getPrefix(),
				context.getOffset(),
				len
			));
		}
		return proposals;
	}

}
