package db.providers;

import com.evolute.utils.sql.Executer;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/**
 * Opens one connection from db.properties, where a system property of the same name overrides
 * each setting (db.url, db.user, db.password).
 */
public class GenericDataProvider {
	private final Connection connection;
	private final Executer executer;

	protected GenericDataProvider() throws Exception {
		Properties settings = new Properties();
		try(InputStream in = GenericDataProvider.class.getResourceAsStream("/db.properties")) {
			settings.load(in);
		}
		settings.putAll(System.getProperties());
		connection = DriverManager.getConnection(settings.getProperty("db.url"),
				settings.getProperty("db.user"), settings.getProperty("db.password"));
		executer = new Executer(connection);
	}

	protected Executer getExecuter() {
		return executer;
	}

	/** Scrollable, since the searches move to the first row with first(). */
	protected Statement createStatement() throws Exception {
		return connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	}
}
