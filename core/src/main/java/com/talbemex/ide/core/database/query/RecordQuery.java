/*
 * Searches the records of the accounts in uuids by internal id. The search can be narrowed to one
 * ContentType through the RECORD_TYPE table and can exclude the record types listed in the TYPE
 * attribute. The static map helpers turn the same RECORD__ columns into contexts, id sets,
 * name-to-id maps or plain records.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.api.data.Attribute;
import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.database.data.Record;
import com.talbemex.ide.core.record.ContentType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecordQuery extends AbstractQuery {

	protected ContentType type;

	public RecordQuery(Connection connection, ContextData searchParameters, ContentType type) {
		super(connection, searchParameters);
		this.type = type;
	}

	@Override
	public void buildQuery() {
		sql.add("select R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, R.TYPE as RECORD__TYPE, R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN ");
		sql.add("from RECORD R, ACCOUNT A ");
		// RECORD_TYPE is joined only when a content type is given, and that join condition is
		// added together with the type filter further down.
		if (type != null) {
			sql.add(", RECORD_TYPE RT ");
		}
		sql.add("where R.ACCOUNT_ID=A.ACCOUNT_ID ");
		sql.addInUUID("and", "A.UUID", uuids);
		sql.addMatch("and", "R.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode());
		if (type != null) {
			sql.add("and RT.RECORD_ID=R.RECORD_ID ");
			// Each content type listed here maps to a short RECORD_TYPE code. Any other non-null
			// type still joins RECORD_TYPE but adds no code filter.
			if (type == ContentType.RECORD) {
				sql.addEq("and", "RT.RECORD_TYPE", "REC");
			} else if (type == ContentType.SEARCH_RECORD) {
				sql.addEq("and", "RT.RECORD_TYPE", "SEA");
			} else if (type == ContentType.TRANSFORM_RECORD) {
				sql.addEq("and", "RT.RECORD_TYPE", "TRAN");
			} else if (type == ContentType.DUPLICATE_RECORD) {
				sql.addEq("and", "RT.RECORD_TYPE", "DUP");
			} else if (type == ContentType.COPY_RECORD) {
				sql.addEq("and", "RT.RECORD_TYPE", "COPY");
			} else if (type == ContentType.CREATE_RECORD) {
				sql.addEq("and", "RT.RECORD_TYPE", "NEW");
			} else if (type == ContentType.DELETE_RECORD) {
				sql.addEq("and", "RT.RECORD_TYPE", "DEL");
			} else if (type == ContentType.VOIDABLE_RECORD) {
				sql.addEq("and", "RT.RECORD_TYPE", "VOID");
			}
		}
		if (searchParameters != null) {
			Attribute typeAttr = searchParameters.getAttribute("TYPE");
			if (typeAttr != null && typeAttr.getValueExcept() != null) {
				sql.add("and ((");
				int cnt = 0;
				// A TYPE attribute excepting "a,b" adds "and ((R.TYPE != ? and R.TYPE != ? ) or
				// R.TYPE is null)" with parameters "a" and "b". The split does not trim, so "a, b"
				// yields " b".
				for (String value : typeAttr.getValueExcept().split(",")) {
					cnt++;
					if (cnt > 1) {
						sql.add("and ");
					}
					sql.add("R.TYPE != ? ");
					sql.getParameters().add(value);
				}
				// Records with a null TYPE are kept on purpose, because "!=" alone would drop
				// them.
				sql.add(") or R.TYPE is null)");
			}
		}
		sql.add("order by R.INTERNAL_ID");
	}

	public static List<InternalIdContext> map(ResultSet result) throws Exception {
		List<InternalIdContext> list = new ArrayList<InternalIdContext>();
		while(result.next()) {
			list.add(new InternalIdContext(new Record(result, "RECORD__")));
		}
		return list;
	}

	/**
	 * Returns a set, so internal ids repeated across rows are kept once.
	 */
	public static Set<String> mapField(ResultSet result, String prefix) throws Exception {
		Set<String> ids = new HashSet<String>();
		while(result.next()) {
			ids.add(result.getString(prefix + "INTERNAL_ID"));
		}
		return ids;
	}

	/**
	 * When two rows share a name, the later row's internal id replaces the earlier one.
	 */
	public static Map<String, String> mapRecordInternalIds(ResultSet result) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		while(result.next()) {
			map.put(result.getString("RECORD__NAME"), result.getString("RECORD__INTERNAL_ID"));
		}
		return map;
	}
	
	/**
	 * Unlike map, this returns the Record objects without wrapping them in contexts.
	 */
	public static List<Record> mapRecordList(ResultSet result) throws Exception {
		List<Record> records = new ArrayList<Record>();
		while(result.next()) {
			records.add(new Record(result, "RECORD__"));
		}
		return records;
	}
	
}
