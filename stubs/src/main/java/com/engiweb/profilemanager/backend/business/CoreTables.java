package com.engiweb.profilemanager.backend.business;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.DBMSException;

/**
 * The IGI core tables (stand-in DDL in stubs/db/igi.sql), reached through the transaction of the DAO that a
 * profile-manager call is handed.
 */
class CoreTables extends DAO {

	CoreTables(DAO dao) {
		super(dao.getLogger());
		setDAO(dao);
	}

	/**
	 * @param where column to value, the values that are null left out
	 * @return the rows of the select, restricted to the where values and the paging
	 */
	List<Map<String, Object>> select(String select, Map<String, Object> where, Paging paging) throws DBMSException {
		StringBuilder sql = new StringBuilder(select);
		List<Object> params = new ArrayList<Object>();
		String and = " where ";
		for (Map.Entry<String, Object> condition : where.entrySet()) {
			if (condition.getValue() != null) {
				sql.append(and).append(condition.getKey()).append(condition.getKey().contains("?") ? "" : " = ?");
				params.add(condition.getValue());
				and = " and ";
			}
		}
		sql.append(" order by id");
		if (paging != null) {
			sql.append(" offset ").append(paging.getFirstResult());
			if (paging.getMaxResults() < Integer.MAX_VALUE) {
				sql.append(" limit ").append(paging.getMaxResults());
			}
		}
		try (PreparedStatement st = prepare(sql.toString(), params.toArray()); ResultSet rs = st.executeQuery()) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.put(rs.getMetaData().getColumnLabel(i).toLowerCase(), rs.getObject(i));
				}
				rows.add(row);
			}
			return rows;
		} catch (SQLException e) {
			throw new DBMSException(700, e.getMessage());
		}
	}

	// runs an insert ... returning id, or an update or delete (answering the rows changed)
	long update(String sql, Object... params) throws DBMSException {
		try (PreparedStatement st = prepare(sql, params)) {
			if (sql.contains(" returning ")) {
				try (ResultSet rs = st.executeQuery()) {
					rs.next();
					return rs.getLong(1);
				}
			}
			return st.executeUpdate();
		} catch (SQLException e) {
			throw new DBMSException(700, e.getMessage());
		}
	}

	static Map<String, Object> where(Object... columnsAndValues) {
		Map<String, Object> where = new LinkedHashMap<String, Object>();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			where.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
		}
		return where;
	}

	static Long id(Object value) {
		return value == null ? null : ((Number) value).longValue();
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement st = cntSQL.getStmt().getConnection().prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			st.setObject(i + 1, params[i]);
		}
		return st;
	}
}
