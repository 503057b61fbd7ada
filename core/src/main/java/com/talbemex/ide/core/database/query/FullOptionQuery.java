/*
 * Loads every option with its items and their filters in one sorted query. mapFullList folds the
 * flat rows into Option objects, each holding OptionItems, which in turn hold their
 * OptionItemFilters.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.database.OptionMapCache;
import com.talbemex.ide.core.database.data.Option;
import com.talbemex.ide.core.database.data.OptionItem;
import com.talbemex.ide.core.database.data.OptionItemFilter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class FullOptionQuery extends AbstractQuery {

	protected String valueLowerCase;
	protected Set<String> primaryValues;

	public FullOptionQuery(Connection connection) {
		// Passing null search parameters leaves uuids with only the built-in id; the query does
		// not use it.
		super(connection, null);
	}

	@Override
	public void buildQuery() {
		sql.add("select O.NAME as OPTION__NAME, OI.INTERNAL_ID as OPTION_ITEM__INTERNAL_ID, OI.DESC as OPTION_ITEM__DESC, ");
		sql.add("       OIF.FILTER_VALUE as OPTION_ITEM_FILTER__FILTER_VALUE, OIF.FILTER_OP as OPTION_ITEM_FILTER__FILTER_OP ");
		sql.add("from OPTION O, OPTION_ITEM OI ");
		// The left outer join keeps items that have no filter; for those rows both filter columns
		// are null.
		sql.add("left outer join OPTION_ITEM_FILTER OIF on OIF.OPTION_ITEM_ID=OI.OPTION_ITEM_ID ");
		sql.add("where O.OPTION_ID=OI.OPTION_ID ");
		sql.add("order by O.NAME, OI.INTERNAL_ID");
	}

	public static List<Option> mapFullList(ResultSet result, boolean isLowerCase) throws Exception {
		List<Option> list = new ArrayList<Option>();
		OptionMapCache map = new OptionMapCache();
		// Rows come ordered by option name and item id, so consecutive rows of the same item
		// add their filters to one item.
		OptionItem oi = null;
		String lastName = null;
		String lastId = null;
		while(result.next()) {
			String name = result.getString("OPTION__NAME");
			// OptionMapCache hands back the Option for this name, and its items list collects the
			// items.
			Option o = map.get(name, result);
			String id = result.getString("OPTION_ITEM__INTERNAL_ID");
			if (oi == null || !Objects.equals(name, lastName) || !Objects.equals(id, lastId)) {
				oi = new OptionItem(result, isLowerCase);
				o.getItems().add(oi);
				lastName = name;
				lastId = id;
			}
			// A null filter value marks an item without filters. Rows (A,i1,f1), (A,i1,f2),
			// (A,i2,null) give option A with item i1 holding f1 and f2, and item i2 holding none.
			if (result.getString("OPTION_ITEM_FILTER__FILTER_VALUE") != null) {
				oi.getFilters().add(new OptionItemFilter(result));
			}
		}
		// The result has one Option per distinct name, taken from the cache after all rows are
		// read.
		Iterator<String> i = map.getCache().keySet().iterator();
		while (i.hasNext()) {
			list.add(map.getCache().get(i.next()));
		}
		return list;
	}
}
