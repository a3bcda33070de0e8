package com.engiweb.pm.dao.db;

import com.engiweb.logger.ILogger;
import com.engiweb.toolkit.common.BackendException;

/**
 * Stand-in for the IGI data access object: a transaction on the IGI database (its CntSQL), which the
 * DAOs of one operation share.
 */
public class DAO {

	protected ILogger logger;
	protected CntSQL cntSQL;
	private boolean commit;

	public DAO(ILogger logger) {
		this.logger = logger;
	}

	/**
	 * Opens a transaction on the IGI database as the given database user.
	 * @param commit true to commit the work when the connection is closed
	 */
	public void setConnection(boolean commit, String dbUser, String lastModUser, String codOper, String application)
			throws BackendException {
		this.commit = commit;
		cntSQL = new CntSQL(dbUser);
		setCodOperation(codOper);
	}

	/**
	 * Records the operation code of the transaction; nothing to do unless a DAO needs it.
	 */
	public void setCodOperation(String codOperation) {
	}

	public void closeConnection() throws BackendException {
		cntSQL.close(commit);
	}

	/**
	 * Rolls the transaction back.
	 * @param close true to close the connection too
	 */
	public void rollback(boolean close) {
		cntSQL.rollback(close);
	}

	// shares the transaction of another DAO
	public void setDAO(DAO dao) {
		cntSQL = dao.cntSQL;
		logger = dao.logger;
	}

	public ILogger getLogger() {
		return logger;
	}

	// a large text is kept as a string (text column)
	public Object convertStr2Clob(String text) {
		return text;
	}
}
