/*
 * Groups a list of internal-id contexts by id and passes each group to a subclass hook, which
 * collects results of type T into list for getList to return. Until resolve() has run, getList
 * returns an empty list.
 */
package com.talbemex.ide.core.record;

import com.talbemex.ide.core.database.data.IInternalId;
import com.talbemex.ide.core.database.data.InternalIdContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractDuplicateResolver<T> {

	protected Map<IInternalId, List<InternalIdContext>> map = new HashMap<IInternalId, List<InternalIdContext>>();
	
	protected List<T> list = new ArrayList<T>();

	protected List<InternalIdContext> original;
	
	public AbstractDuplicateResolver(final List<InternalIdContext> original) {
		this.original = original;
	}
	
	public abstract void resolve(final IInternalId id, final List<InternalIdContext> ctx);
	
	public void resolve() {
		// group the original contexts by their internal id
		for (InternalIdContext context : original) {
			List<InternalIdContext> entries = map.get(context.getId());
			// A null result means this id has not been seen yet. Putting an existing list back
			// into the map just replaces it with itself.
			if (entries == null) {
				entries = new ArrayList<InternalIdContext>();
			}
			entries.add(context);
			map.put(context.getId(), entries);
		}
		// HashMap iteration order is unspecified, so ids may reach the hook in any order. Each id
		// is passed once, with all its contexts in their original order.
		for (Iterator<IInternalId> iterator = map.keySet().iterator(); iterator.hasNext();) {
			IInternalId item = iterator.next();
			List<InternalIdContext> entries = map.get(item);
			resolve(item, entries);
		}
	}
	
	public List<T> getList() {
		return list;
	}
}
