// Stand-in for the com.evolute.utils library, written from its callers in this project.
package com.evolute.utils.sql;

import com.evolute.utils.arrays.Virtual2DArray;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a Select2 or an Update on one JDBC connection, binding its values in order.
 */
public class Executer {
	private final Connection connection;

	public Executer(Connection connection) {
		this.connection = connection;
	}

	public Virtual2DArray executeQuery(Select2 query) throws SQLException {
		query.verifyOrderFields();
		try(PreparedStatement st = prepare(query); ResultSet rs = st.executeQuery()) {
			int columns = rs.getMetaData().getColumnCount();
			List<Object[]> rows = new ArrayList<Object[]>();
			while(rs.next()) {
				Object[] row = new Object[columns];
				for(int c = 0; c < columns; c++) {
					row[c] = rs.getObject(c + 1);
				}
				rows.add(row);
			}
			return new Virtual2DArray(rows);
		}
	}

	public void executeQuery(Update update) throws SQLException {
		try(PreparedStatement st = prepare(update)) {
			st.executeUpdate();
		}
	}

	private PreparedStatement prepare(Expression query) throws SQLException {
		PreparedStatement st = connection.prepareStatement(query.sql);
		for(int i = 0; i < query.values.size(); i++) {
			Object value = query.values.get(i);
			if(value instanceof java.util.Date) {
				value = new java.sql.Date(((java.util.Date)value).getTime());
			}
			st.setObject(i + 1, value);
		}
		return st;
	}
}
