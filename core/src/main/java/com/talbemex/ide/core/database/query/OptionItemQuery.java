/*
 * Looks up the items of one named option whose lower-cased internal id matches the search value.
 * When primary values are given, it keeps only items with no filter or items whose filter fits
 * those values.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.database.data.OptionItem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.axis.utils.StringUtils;

public class OptionItemQuery extends AbstractQuery {

	protected String valueLowerCase;
	protected Set<String> primaryValues;

	public OptionItemQuery(Connection connection, ContextData searchParameters) {
		super(connection, searchParameters);
		// The search value and primary values are lower-cased so that they compare against
		// INTERNAL_ID_LOWER_CASE and the filter values regardless of case.
		if (!StringUtils.isEmpty(searchParameters.getValue())) {
			valueLowerCase = searchParameters.getValue().toLowerCase();
		}
		// primaryValues stays null when there are none, and buildQuery then leaves out both the
		// filter join and the filter condition.
		if (searchParameters != null && searchParameters.getPrimaryValues() != null && searchParameters.getPrimaryValues().size() > 0) {
			primaryValues = new HashSet<String>();
			for (String id : searchParameters.getPrimaryValues()) {
				primaryValues.add(id.toLowerCase());
			}
		}
	}

	@Override
	public void buildQuery() {
		boolean hasPrimary = primaryValues != null;
		sql.add("select OI.INTERNAL_ID as OPTION_ITEM__INTERNAL_ID, OI.DESC as OPTION_ITEM__DESC, OI.INTERNAL_ID_LOWER_CASE as OPTION_ITEM__INTERNAL_ID_LOWER_CASE ");
		sql.add("from OPTION O, OPTION_ITEM OI ");

		if (hasPrimary) {
			sql.add("left outer join OPTION_ITEM_FILTER OIF on OIF.OPTION_ITEM_ID=OI.OPTION_ITEM_ID ");
		}

		sql.add("where O.OPTION_ID=OI.OPTION_ID ");

		sql.add("and O.NAME=? ");
		// The option name is bound through String.valueOf, so a content object is matched by its
		// string form.
		sql.getParameters().add(String.valueOf(searchParameters.getContent()));

		sql.addMatch("and", "OI.INTERNAL_ID_LOWER_CASE", valueLowerCase, searchParameters.getMode());

		if (hasPrimary) {
			sql.add("and (OIF.FILTER_VALUE is null or (");
			// For "operatorsOrValue", primary values {"Type"} lower-case to "type" and keep items
			// filtered as type EQ. Without "type", items filtered as type NOT_EQ are kept instead.
			if (searchParameters.getContent().equals("operatorsOrValue")) {
				if (hasPrimary && primaryValues.contains("type")) {
					sql.add("OIF.FILTER_VALUE='type' and OIF.FILTER_OP='EQ'");
				} else {
					sql.add("OIF.FILTER_VALUE='type' and OIF.FILTER_OP='NOT_EQ'");
				}
			} else {
				// For other content, an item is kept when its filter is EQ and its filter value is
				// one of the lower-cased primary values.
				sql.add("OIF.FILTER_OP='EQ'");
				sql.addIn("and", "OIF.FILTER_VALUE", primaryValues);
			}
			sql.add(")) ");
		}
		sql.add("order by OI.INTERNAL_ID");
	}

	/**
	 * isLowerCase is passed straight to each OptionItem built from a row.
	 */
	public static List<InternalIdContext> map(ResultSet result, boolean isLowerCase) throws Exception {
		List<InternalIdContext> list = new ArrayList<InternalIdContext>();
		while(result.next()) {
			list.add(new InternalIdContext(new OptionItem(result, isLowerCase)));
		}
		return list;
	}
}
