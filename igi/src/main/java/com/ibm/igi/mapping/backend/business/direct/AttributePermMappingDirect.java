/*
 * Serves attribute permission mapping operations (the mappings, their values, activation and
 * discovery) by handing each call to a new AttributePermMappingWorker along with the DAO the
 * caller supplies. The class has no instance fields, so each method depends only on its arguments
 * and the worker it creates. Only addAttributeMappingValues makes two worker calls, a write
 * followed by a read.
 */
package com.ibm.igi.mapping.backend.business.direct;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.toolkit.common.BackendException;
import com.ibm.igi.mapping.backend.business.interfaces.IAttributePermMappingDirect;
import com.ibm.igi.mapping.common.frontendbean.AttributePermMappingBean;
import com.ibm.igi.mapping.common.frontendbean.AttributePermValueBean;

public class AttributePermMappingDirect extends AMappingServiceDirect implements IAttributePermMappingDirect {

public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
                                       + "5725-T18\n"
                                       + "(C)Copyright Example Vendor 2014-2016.\n"
                                       + "US Government Users Restricted Rights - Use, duplication or\n"
                                       + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	@Override
	public AbstractBean checkAB(AbstractBean ab, boolean atLeastOne, String token,
			String realm) throws BackendException {
		return null;
	}

    @Override
    public AttributePermMappingBean addAttributeMapping(AttributePermMappingBean attrMappingBean, DAO dao) throws BackendException {
        
        // A fresh worker is created on every call, so no worker state is shared between requests
        // or threads through this class.
        AttributePermMappingWorker worker = new AttributePermMappingWorker();
        return worker.addAttributeMapping(attrMappingBean, dao);
    }

    @Override
    public BeanList<AttributePermMappingBean> getAttributeMapping(AttributePermMappingBean bean, Paging paging, DAO dao) throws BackendException {
        
        AttributePermMappingWorker worker = new AttributePermMappingWorker();
        // The caller's paging goes to the worker unchanged; no default is applied here.
        return worker.getAttributeMapping(bean, paging, dao);
    }

    @Override
    public AttributePermMappingBean modifyAttributeMapping(AttributePermMappingBean attrMappingBean, DAO dao) throws BackendException {
        
        AttributePermMappingWorker worker = new AttributePermMappingWorker();
        return worker.modifyAttributeMapping(attrMappingBean, dao);
    }

    @Override
    public void deleteAttributeMapping(AttributePermMappingBean attrMappingBean, DAO dao) throws BackendException {
        
        AttributePermMappingWorker worker = new AttributePermMappingWorker();
        worker.deleteAttributeMapping(attrMappingBean, dao);
    }

    @Override
    public BeanList<AttributePermValueBean> getAttributeMappingValues(AttributePermMappingBean attrMappingBean, AttributePermValueBean valueFilter, Paging paging, DAO dao) throws BackendException {
        
        AttributePermMappingWorker worker = new AttributePermMappingWorker();
        return worker.getAttributeMappingValues(attrMappingBean, valueFilter, paging, dao);
    }

    @Override
    public BeanList<AttributePermValueBean> addAttributeMappingValues(AttributePermMappingBean attrMappingBean, BeanList<AttributePermValueBean> attrBeanValues, DAO dao) throws BackendException {
        
        // The insert and the re-read use the same worker and DAO, so the read happens after the
        // new values are written. It filters with a new, empty AttributePermValueBean and null
        // paging rather than the caller's values, so the returned list comes from the worker's
        // query over the mapping, not from attrBeanValues.
        AttributePermMappingWorker worker = new AttributePermMappingWorker();
        // Add values to current mapping
        worker.addAttributeMappingValues(attrMappingBean, attrBeanValues, dao);
        // Get values for current mapping and return it
        return worker.getAttributeMappingValues(attrMappingBean, new AttributePermValueBean(), null, dao);
    }

    @Override
    public void modifyAttributeMappingValues(BeanList<AttributePermValueBean> attrBeanValues, AttributePermMappingBean attrMappingBean, DAO dao) throws BackendException {
        
        AttributePermMappingWorker worker = new AttributePermMappingWorker();
        // This method takes the values list first, but the worker takes the mapping first, so the
        // arguments are swapped here. deleteAttributeMappingValues does the same.
        worker.modifyAttributeMappingValues(attrMappingBean, attrBeanValues, dao);

    }

    @Override
    public void deleteAttributeMappingValues(BeanList<AttributePermValueBean> attrBeanValues, AttributePermMappingBean attrMappingBean, DAO dao) throws BackendException {
        
        AttributePermMappingWorker worker = new AttributePermMappingWorker();
        worker.deleteAttributeMappingValues(attrMappingBean, attrBeanValues, dao);
    }

    @Override
    public AttributePermMappingBean activateAttributeMapping(AttributePermMappingBean attributePermMappingBean, DAO dao) throws BackendException {
        
        AttributePermMappingWorker worker = new AttributePermMappingWorker();
        // Activation goes to the worker's activate method, and the bean the worker returns is
        // passed back to the caller.
        return worker.activate(attributePermMappingBean, dao);
    }

    @Override
    public BeanList<AttributePermValueBean> discoverAttributeMappingValues(AttributePermMappingBean bean, AttributePermValueBean valueBean, Paging paging, DAO dao) throws BackendException {
        
        AttributePermMappingWorker worker = new AttributePermMappingWorker();
        // Takes the same mapping, filter bean and paging as getAttributeMappingValues but calls
        // the worker's discover method instead.
        return worker.discoverAttributeMappingValues(bean, valueBean, paging, dao);
    }
}
