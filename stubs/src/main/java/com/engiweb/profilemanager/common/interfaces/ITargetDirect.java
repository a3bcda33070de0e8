package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.TargetBean;
import com.engiweb.toolkit.common.BackendException;

/**
 * Stand-in for the IGI profile manager's targets.
 */
public interface ITargetDirect {

	BeanList<TargetBean> find(TargetBean filter, Paging paging, DAO dao) throws BackendException;
}
