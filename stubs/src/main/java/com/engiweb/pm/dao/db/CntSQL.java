package com.engiweb.pm.dao.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

import com.engiweb.toolkit.common.DBMSException;

/**
 * Stand-in for the IGI database connection: a JDBC connection as the database user, a Hibernate ORM
 * session on it (mappings from the classpath resource hibernate.cfg.xml) and its transaction; cmdHome
 * runs the persistence commands.
 */
public class CntSQL {

	private static SessionFactory sessionFactory;

	public CmdHome cmdHome;

	private final Connection connection;
	private final Session session;
	private final Transaction transaction;
	private Statement statement;

	CntSQL(String dbUser) throws DBMSException {
		try {
			connection = DriverManager.getConnection(Global.getSetting("db.url"), dbUser, Global.getSetting("db.password"));
		} catch (SQLException e) {
			throw new DBMSException(700, e.getMessage());
		}
		session = getSessionFactory().withOptions().connection(connection).openSession();
		transaction = session.beginTransaction();
		cmdHome = new CmdHome(session);
	}

	private static synchronized SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			sessionFactory = new Configuration().configure().buildSessionFactory();
		}
		return sessionFactory;
	}

	/**
	 * @return a statement of the transaction, after the session's pending changes
	 */
	public Statement getStmt() throws SQLException {
		session.flush();
		if (statement == null) {
			statement = connection.createStatement();
		}
		return statement;
	}

	void close(boolean commit) throws DBMSException {
		try {
			if (commit) {
				transaction.commit();
			} else {
				transaction.rollback();
			}
		} catch (RuntimeException e) {
			rollback(true);
			throw new DBMSException(700, e.getMessage());
		}
		release();
	}

	void rollback(boolean close) {
		if (transaction.isActive()) {
			transaction.rollback();
		}
		if (close) {
			release();
		}
	}

	private void release() {
		session.close();
		try {
			connection.close();
		} catch (SQLException e) {
			// already gone
		}
	}
}
