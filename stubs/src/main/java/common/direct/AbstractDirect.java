package common.direct;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.web.bean.ABConverter;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.toolkit.common.BackendException;

/**
 * Stand-in for the base of the IGI direct (in-process) business interfaces.
 */
public abstract class AbstractDirect {

	public abstract String getApplication();

	public abstract String getApplicationKey();

	public abstract DAO openDAO(boolean commit, ClientInfo clientInfo, String lastModUser, String cod_oper, ILogger logger)
			throws BackendException;

	public abstract DAO openDAO(boolean commit, String dbUser, String lastModUser, String cod_oper, ILogger logger)
			throws BackendException;

	protected abstract ABConverter getConverter();

	public abstract AbstractBean checkAB(AbstractBean ab, boolean atLeastOne, String token, String realm) throws BackendException;
}
