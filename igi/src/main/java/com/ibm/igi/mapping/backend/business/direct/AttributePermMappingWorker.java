package com.ibm.igi.mapping.backend.business.direct;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.FunctionalityTypeBean;
import com.engiweb.profilemanager.common.bean.RightsLookupBean;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.TargetBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.interfaces.IApplicationDirect;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.profilemanager.common.interfaces.IRightsDirect;
import com.engiweb.profilemanager.common.interfaces.ITargetDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.utility.ExceptionChecker;
import com.ibm.igi.mapping.backend.attribute.dao.AttributeMappingDAO;
import com.ibm.igi.mapping.backend.util.RightsLookupHelper;
import com.ibm.igi.mapping.common.MappingException;
import com.ibm.igi.mapping.common.frontendbean.AttributePermMappingBean;
import com.ibm.igi.mapping.common.frontendbean.AttributePermValueBean;

import common.direct.DirectFactory;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Business logic for attribute permission mappings. It validates input, keeps the mapping tables
 * in step with permissions, permission types and rights in the entitlement model, and syncs values
 * with the target. An instance holds per-operation state (target, application, default value) and
 * serves one call.
 */
public class AttributePermMappingWorker {
	// define supported attribute types.
	private String[] supportedTypes = {"boolean", "string", "list", "reference" };
	/**
	 * Name of the single right created for an attribute that is not value-based.
	 */
	private static final String RIGHT_NAME = "value";
	/**
	 * Joins permission name and right value into a value permission's display name; for example
	 * "dept" and "Sales" give "dept_Sales".
	 */
	private static final String PERMISSION_RIGHT_DELIM = "_";
	/**
	 * Joins attribute name and attribute value into a value permission's external reference, such
	 * as "dept#$$#S01". This reference is the lookup key for update and delete, so both paths must
	 * build it identically.
	 */
	private static final String PERMISSION_RIGHT_REF_DELIM = "#$$#";
    
	// keep track of ejbs and beans throughout this operation.
	private ITargetDirect iTargetDirect;
	private IApplicationDirect iApplicationDirect;
	private IEntitlementDirect iEntitlementDirect;
	private IRightsDirect iRightDirect;
	
	/**
	 * Cached by getApplication. activate and createOrUpdateRightPermission reload it for the
	 * current target before reading it.
	 */
	private ApplicationBean appBean = null;
	/**
	 * Set by the first validateTargetExist and reused after that. Every public method runs that
	 * check before anything that reads it.
	 */
	private TargetBean targetBean = null;
	/**
	 * Connector of the target; discovery needs it to query the target.
	 */
	private String ibTargetID = null;
	/**
	 * The stored default attribute value. getBeanIds fills it and modifyAttributeMappingValues
	 * reads it.
	 */
	private String defaultValue = null;
	
	/**
	 * Resolves the profile manager interfaces by fixed names through DirectFactory.
	 */
	public AttributePermMappingWorker() {
		iTargetDirect = (ITargetDirect) DirectFactory.getDirectInterface("profilemanager.TargetEJB");
		iApplicationDirect = (IApplicationDirect) DirectFactory.getDirectInterface("profilemanager.ApplicationEJB");
		iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
		iRightDirect = (IRightsDirect) DirectFactory.getDirectInterface("profilemanager.RightsEJB");

	}

	/*****************************************************************************************************************************************
	 * addAttributeMaping
	 * 
	 * <p>
	 * Inserts a new AttributePermMappingBean into the Attribute Permission Mapping DB tables. 
	 * 
	 * @param  bean AttributePermMappingBean Attribute mapping bean.
	 * @param  dao DAO dao provided by framework.
	 * 
	 * @exception MappingException error.
	 * 
	 * @return AttributePermMappingBean the persisted bean that was added.
	 */
	public AttributePermMappingBean addAttributeMapping(AttributePermMappingBean bean, DAO dao) throws BackendException {
		AttributePermMappingBean rs = null;
		// Order matters. Name and type are checked and the permission name defaulted before the
		// target lookup, which also fills in targetId.
		validateAttributePermMappingBean(bean);
		AttributeMappingDAO amDao = getAttributeMappingDAO(dao);
		validateTargetExist(bean, dao);
		// The application is cleared here; only activate assigns it.
		bean.setApplication(null);
		// Names are stored lower-cased, so "Dept" and "dept" refer to the same mapping.
		normalizeAttributeMapping(bean);
		
		// set disabled as default before attribute is activated.
		bean.setEnabled(Long.valueOf(0));
		
		// MappingException passes through unchanged. Any other exception goes to ExceptionChecker
		// and then surfaces as BackendException(0), unless that check throws first.
		try {
			rs = amDao.insert(bean);
		} catch (MappingException ex){
			throw ex;
		} catch(Exception ex) {
			ExceptionChecker.check(ex, dao, dao.getLogger());
			throw new BackendException(0);
		}
		
		return rs;
	}

	/*****************************************************************************************************************************************
	 * getAttributeMaping
	 * 
	 * <p>
	 * Finds AttributePermMappingBeans in the Attribute Permission Mapping DB tables. 
	 * 
	 * @param  bean AttributePermMappingBean Attribute mapping bean.
	 * @param  dao DAO dao provided by framework.
	 * 
	 * @exception MappingException error.
	 * 
	 * @return BeanList<AttributePermMappingBean>
	 */
	public BeanList<AttributePermMappingBean> getAttributeMapping(AttributePermMappingBean bean, Paging paging, DAO dao) throws BackendException {
		// The target must exist, and the search name is lower-cased to match stored names.
		AttributeMappingDAO amDao = getAttributeMappingDAO(dao);
		
		validateTargetExist(bean, dao);
		bean.setApplication(null);
		normalizeAttributeMapping(bean);
		
		BeanList<AttributePermMappingBean> rs = null;
		
		try {
			rs = amDao.find(bean, paging);
		} catch (MappingException ex){
			throw ex;
		} catch(Exception ex) {
			ExceptionChecker.check(ex, dao, dao.getLogger());
			throw new BackendException(0);
		}
		
		return rs;
	}

	/*****************************************************************************************************************************************
	 * deleteAttributeMaping
	 * 
	 * <p>
	 * Deletes an AttributePermMappingBean from the Attribute Permission Mapping DB tables. 
	 * 
	 * @param  bean AttributePermMappingBean Attribute mapping bean.
	 * @param  dao DAO dao provided by framework.
	 * 
	 * @exception MappingException error.
	 */
	public void deleteAttributeMapping(AttributePermMappingBean bean, DAO dao)  throws BackendException {
		AttributePermMappingBean findBean;
		// A name is required. The stored mapping is then found by target and lower-cased name.
		String atrName = bean.getName();
		if (atrName == null || atrName.length() == 0) throw new MappingException(10104);
		AttributeMappingDAO amDao = getAttributeMappingDAO(dao);
		validateTargetExist(bean, dao);
		normalizeAttributeMapping(bean);
		
		findBean = new AttributePermMappingBean();
		findBean.setTarget(bean.getTarget());
		findBean.setName(bean.getName());
		// getAttributeMapping returns the first match, or null when there is none.
		findBean = getAttributeMapping(findBean, amDao);
		
		// set application.
		bean.setApplication(findBean.getApplication());
		
		// collect the mapping values to delete.
		BeanList<AttributePermValueBean> valueBeans = getAttributeMappingValues(findBean, null, amDao);
		// Permissions are removed before the value rows and the mapping row, and only for an
		// enabled mapping with an application id. With useValue 1, every permission carrying the
		// attribute name is removed; otherwise only the one found by permission name.
		boolean isUseValue = false;
		Long longValue = findBean.getUseValue();
		if (longValue != null && Long.valueOf(1).longValue() == longValue.longValue()) isUseValue = true;
		
		// check if the stored attribute is previously enabled.
		if ((findBean.getEnabled() != null) && (new Long(1).equals(findBean.getEnabled())) &&
				bean.getApplication() != null && !("").equals(bean.getApplication())) {
			// this attribute is enabled, remove permission and permission rights if they are use as value assignment.
			if (isUseValue) {
				deletePermissions(findBean, dao);
			} else {
				deletePermission(findBean, dao);
			}
		}
		
		// continue deletion of attribute/mapping values.
		amDao.deleteMappingValue(valueBeans, bean);
		// Values are deleted first, then the mapping itself. If bean carries no id, the mapping is
		// deleted by name.
		amDao.delete(bean);
	}

	/*****************************************************************************************************************************************
	 * modifyAttributeMapping
	 * 
	 * <p>
	 * Modifies an existing AttributePermMappingBean in the Attribute Permission Mapping DB tables. 
	 * 
	 * @param  bean AttributePermMappingBean Attribute mapping bean.
	 * @param  dao DAO dao provided by framework.
	 * 
	 * @exception MappingException error.
	 * 
	 * @return AttributePermMappingBean the persisted bean that was modified.
	 */
	public AttributePermMappingBean modifyAttributeMapping(AttributePermMappingBean bean, DAO dao) throws BackendException {
		AttributeMappingDAO amDao = getAttributeMappingDAO(dao);
		AttributePermMappingBean findBean;
		String atrName = bean.getName();
		if (atrName == null || atrName.length() == 0) throw new MappingException(10104);
		
		validateTargetExist(bean, dao);
		normalizeAttributeMapping(bean);
		
		// get atributeMap by name.
		findBean = new AttributePermMappingBean();
		findBean.setTarget(bean.getTarget());
		findBean.setName(bean.getName());
		findBean = getAttributeMapping(findBean, amDao);
		
		// cannot modify attribute that is in use (enabled).
		Long isDisabled = findBean.getEnabled();
		// An enabled mapping (enabled 1) cannot be changed. isDisabled holds the stored enabled
		// flag.
		if (Long.valueOf(1).longValue() == isDisabled.longValue()) {
			throw new MappingException(10107);
		}
		
		// snag the id for update and set into the new bean, also enabled/disabled status and application (which is only set via "activate").
		bean.setEnabled(findBean.getEnabled());
		// Callers cannot change enabled, application or id here; all three are copied from the
		// stored row.
		bean.setId(findBean.getId());
		bean.setApplication(findBean.getApplication());
		
		return amDao.modify(bean);
	}

	/*****************************************************************************************************************************************
	 * addAttributeMappingValues
	 * 
	 * <p>
	 * Adds AttributePermValueBeans for an attribute into the Attribute Permission Mapping DB tables. 
	 * 
	 * @param  bean AttributePermMappingBean Attribute mapping bean.
	 * @param  dao DAO dao provided by framework.
	 * 
	 * @exception MappingException error.
	 * 
	 */
	public void addAttributeMappingValues(AttributePermMappingBean bean, BeanList<AttributePermValueBean> valueBeans, DAO dao) throws BackendException {
		AttributePermMappingBean findBean;
		String atrName = bean.getName();
		if (atrName == null || atrName.length() == 0) throw new MappingException(10104);
		
		// validate values unless boolean type.
		if ( !isBooleanType(bean.getType())) {
			// Boolean mappings skip value checks. Other types need an attribute value and a right
			// value on every bean.
			validateAttributePermValueBean(valueBeans, true);
		}

		AttributeMappingDAO amDao = getAttributeMappingDAO(dao);
		validateTargetExist(bean, dao);
		
		findBean = new AttributePermMappingBean();
		findBean.setTarget(bean.getTarget());
		findBean.setName(bean.getName());

		findBean = getAttributeMapping(findBean, amDao);
		
		// A missing flag counts as off.
		boolean isUseValue = false;
		if (findBean != null && findBean.getUseValue() != null &&
				findBean.getUseValue().longValue() == Long.valueOf(1).longValue()) isUseValue = true;
		boolean isEnabled = false;
		if (findBean != null && findBean.getEnabled() != null &&
				findBean.getEnabled().longValue() == Long.valueOf(1).longValue()) isEnabled = true;

		if ( ! valueBeans.isEmpty() ) {
			// For an enabled, value-based mapping, the per-value permissions are created or
			// updated before the value rows are inserted.
			if (isUseValue && isEnabled) {
				// update entitlements and rights
				createOrUpdateRightPermission(findBean, valueBeans, amDao);
			}
			// Rows are inserted against the stored mapping found above.
			amDao.insertMappingValue(valueBeans, findBean);
		}
	}

	/*****************************************************************************************************************************************
	 * getAttributeMappingValues
	 * 
	 * <p>
	 * Gets the AttributePermValueBeans for this attribute. 
	 * 
	 * @param  bean AttributePermMappingBean Attribute mapping bean.
	 * @param  dao DAO dao provided by framework.
	 * 
	 * @exception MappingException error.
	 * 
	 */
	public BeanList<AttributePermValueBean> getAttributeMappingValues(AttributePermMappingBean bean, AttributePermValueBean permValueBean, Paging paging, DAO dao) throws BackendException {
		// A null bean becomes an empty one and then fails the name check with 10104.
		if (bean == null) bean = new AttributePermMappingBean();
		String atrName = bean.getName();
		if (atrName == null || atrName.length() == 0) throw new MappingException(10104);
		
		AttributeMappingDAO amDao = getAttributeMappingDAO(dao);
		
		validateTargetExist(bean, dao);
		bean.setApplication(null);
		normalizeAttributeMapping(bean);
		
		BeanList<AttributePermValueBean> rs = null;
		
		try {
			// The DAO replaces a null value filter with an empty one.
			rs = amDao.findMappingValue(permValueBean, bean, paging);
		} catch (MappingException ex){
			throw ex;
		} catch(Exception ex) {
			ExceptionChecker.check(ex, dao, dao.getLogger());
			throw new BackendException(0);
		}
		
		return rs;
	}

	/*****************************************************************************************************************************************
	 * modifyAttributeMappingValues
	 * 
	 * <p>
	 * Modifies an AttributePermValueBean in the Attribute Permission Mapping DB tables. 
	 * 
	 * @param  bean AttributePermMappingBean Attribute mapping bean.
	 * @param  dao DAO dao provided by framework.
	 * 
	 * @exception MappingException error.
	 */
	public void modifyAttributeMappingValues(AttributePermMappingBean bean, BeanList<AttributePermValueBean> valueBeans, DAO dao)  throws BackendException {
		AttributePermMappingBean findBean;
		String atrName = bean.getName();
		// Collects beans whose asDefault moves the stored default to another value.
		BeanList<AttributePermValueBean> defaultValueList = new BeanList<AttributePermValueBean>();
		if (atrName == null || atrName.length() == 0) throw new MappingException(10104);
		
		if ( ! isBooleanType(bean.getType())) {
			validateAttributePermValueBean(valueBeans, true);
		}
		
		AttributeMappingDAO amDao = getAttributeMappingDAO(dao);
		validateTargetExist(bean, dao);
		normalizeAttributeMapping(bean);
		
		findBean = new AttributePermMappingBean();
		findBean.setTarget(bean.getTarget());
		findBean.setName(bean.getName());

		findBean = getAttributeMapping(findBean, amDao);
		
		// set application.
		bean.setApplication(findBean.getApplication());
		
		boolean isDefaultChange = false;
		BeanList<AttributePermValueBean> updateList = new BeanList<AttributePermValueBean>();
		// Unlike the add path, this requires non-null useValue and enabled on the stored mapping.
		boolean isUseValue = (findBean != null && findBean.getUseValue().longValue() == Long.valueOf(1).longValue());
		boolean isEnabled = (findBean != null && findBean.getEnabled().longValue() == Long.valueOf(1).longValue());
		
		
		if ( ! valueBeans.isEmpty() ) {
			// getBeanIds also records the stored default in defaultValue, which the loop below
			// compares against, so it must run before the loop.
			Map<String, Long> idMap = getBeanIds(bean, amDao);
			for(AttributePermValueBean valBean : valueBeans) {
				String atrValue = valBean.getAttributeValue();
				// Values are matched by attribute value, not by any id the caller sent. An unknown
				// value gets a null id.
				Long id = idMap.get(atrValue);
				valBean.setId(id);
				Long isDefault = valBean.getAsDefault();
				// if the default value is changed, then update the 
				// entitlement (permission) rights too.
				if (isDefault!=null && isDefault.equals(Long.valueOf(1))) {
					// Example: with stored default "A", an incoming "B" with asDefault 1 marks a
					// default change and queues "B". With no stored default, no change is
					// detected.
					if ( defaultValue!=null &&
							atrValue!=null
							&& ! defaultValue.equals(atrValue)) {
						isDefaultChange = true;
						defaultValueList.add(valBean);
					}
				}
				updateList.add(valBean);
			}
			if (!updateList.isEmpty()) {
				// For an enabled, value-based mapping, the per-value permissions are updated
				// before the rows.
				if (isUseValue && isEnabled) {
					// update entitlements and rights
					createOrUpdateRightPermission(findBean, updateList, amDao);
				}
				amDao.modifyMappingValue(valueBeans, bean);
				
				// The default right is updated only for enabled mappings. It uses the stored
				// application id, parsed as a number.
				if (isDefaultChange && defaultValueList.size() > 0 && isEnabled) {
					// make change to Entitlement that has multiple rights by the
					// default value. So it's consistent with the uses as a enumerated list.
					// Only change the default-value when it's already activated.
					updateEntRightDefaultValue(findBean,  defaultValueList, amDao);
				}
				
			}
		}
	}

	/*****************************************************************************************************************************************
	 * deleteAttributeMappingValues
	 * 
	 * <p>
	 * Deletes an AttributePermValueBean from the Attribute Permission Mapping DB tables. 
	 * 
	 * @param  bean AttributePermMappingBean Attribute mapping bean.
	 * @param  dao DAO dao provided by framework.
	 * 
	 * @exception MappingException error.
	 */
	public void deleteAttributeMappingValues(AttributePermMappingBean bean, BeanList<AttributePermValueBean> valueBeans, DAO dao)  throws BackendException {
		String atrName = bean.getName();
		AttributePermMappingBean findBean;
		if (atrName == null || atrName.length() == 0) throw new MappingException(10104);
		
		// Deletion needs only attribute values; right values may be empty.
		validateAttributePermValueBean(valueBeans, false);
		
		AttributeMappingDAO amDao = getAttributeMappingDAO(dao);
		validateTargetExist(bean, dao);
		normalizeAttributeMapping(bean);
		
		findBean = new AttributePermMappingBean();
		findBean.setTarget(bean.getTarget());
		findBean.setName(bean.getName());
		findBean = getAttributeMapping(findBean, amDao);

		// set application.
		if (findBean != null) bean.setApplication(findBean.getApplication());
		
		
		// Requires non-null useValue and enabled on the stored mapping.
		boolean isUseValue = (findBean != null && findBean.getUseValue().longValue() == Long.valueOf(1).longValue());
		boolean isEnabled = (findBean != null && findBean.getEnabled().longValue() == Long.valueOf(1).longValue());
		
		if ( ! valueBeans.isEmpty() ) {
			// For an enabled, value-based mapping, each value's permission is removed before its
			// row.
			if (isUseValue && isEnabled) {
				// update entitlements and rights
				deleteRightPermissions(findBean,  valueBeans, amDao);
			}
			// Rows are deleted by id, which must be set on each bean.
			amDao.deleteMappingValue(valueBeans, bean);
		}
	}

	/*****************************************************************************************************************************************
	 * activate
	 * 
	 * <p>
	 * Activates an attribute permission mapping ber to make it ready for attribute mapping
	 * driven entitlement permissions. 
	 * 
	 * @param  beanFind AttributePermMappingBean Attribute mapping bean.
	 * @param  dao DAO dao provided by framework.
	 * 
	 * @exception MappingException error.
	 * 
	 * @return AttributePermMappingBean the updated bean that was activated.
	 */
	public AttributePermMappingBean activate(AttributePermMappingBean beanFind, DAO dao) throws BackendException {
		
		AttributeMappingDAO amDao = getAttributeMappingDAO(dao);
		
		// The target check also caches the target and connector that getApplication and later
		// steps use.
		validateTargetExist(beanFind, dao);
		getApplication(dao);  // override if different app exists.
		normalizeAttributeMapping(beanFind);
		// Works on the stored mapping with all its columns; the caller bean supplies only target
		// and name.
		AttributePermMappingBean bean = new AttributePermMappingBean();
		bean.setName(beanFind.getName());
		bean.setTarget(beanFind.getTarget());
		bean.setTargetId(beanFind.getTargetId());
		bean = getAttributeMapping(bean, dao); // get current bean w/ all attribtues.
		boolean isBoolean = isBooleanType(bean.getType()); 
		boolean isUseValue = false;
		Long longValue = bean.getUseValue();
		if (longValue != null && Long.valueOf(1).longValue() == longValue.longValue()) isUseValue = true;

		//
		// make sure service provider attributes are all ready...
		//
		// 1: For boolean attributes, exactly two values must be provided <TRUE,FALSE>.
		// 2: For other attributes, values must be unique and at least one must be active.
		BeanList<AttributePermValueBean> valueBeans = getAttributeMappingValues(bean, new Paging(Integer.MAX_VALUE), amDao);
		// All stored values are read in one page. Boolean mappings need exactly a TRUE and a FALSE
		// value. Other mappings that have values need unique values with at least one active; a
		// mapping with no values passes.
		if (isBoolean) {
			validateBooleanAttribute(bean, valueBeans);
		} else if ( ! valueBeans.isEmpty()) {
			validateAttributePermValues(bean, valueBeans);
		}
		EntitlementBean permBean = null;
		
		// Value-based mappings get one permission per value; others get one permission for the
		// whole attribute.
		if (isUseValue) {
			createOrUpdateRightPermission(bean, valueBeans, amDao);
		} else {
			permBean = createOrUpdatePermission(bean, amDao);
		}

		// creates or updates associated permission with the
		// attribute represented as a permission with assigned
		// values assigned as permission rights.
		// if we are using values as a right, then we do not create
		// the "attribute" as a right. It is represented as entitlement.
		// However, if the data type is boolean, we don't create an excess
		// right during the activate.
		// Also, for value type attributes,  don't add a right.
		if (!isBoolean && !isUseValue) {
			// Example: a list mapping with useValue 0 gets one permission plus one "value" right,
			// while a boolean mapping gets only the permission.
			createOrUpdatePermissionRight(bean, permBean, valueBeans, amDao);
		}
		bean.setEnabled(Long.valueOf(1));
		
		// set the internal id of the app.
		bean.setApplication(appBean.getId().toString());
		
		// Persists enabled and application on the stored row. The returned bean is that row, not
		// the caller's bean.
		amDao.modify(bean);
		return bean;
	}


	/*****************************************************************************************************************************************
	 * discoverAttributeMappingValues
	 * 
	 * <p>
	 * Gets the AttributePermValueBeans for this attribute. 
	 * 
	 * @param  bean AttributePermMappingBean Attribute mapping bean.
	 * @param  dao DAO dao provided by framework.
	 * 
	 * @exception MappingException error.
	 * 
	 * @return BeanList<AttributePermValueBean> 
	 */
	public BeanList<AttributePermValueBean> discoverAttributeMappingValues(AttributePermMappingBean bean, AttributePermValueBean permValueBean, Paging paging, DAO dao) throws BackendException {
		if (bean == null) bean = new AttributePermMappingBean();
		String atrName = bean.getName();
		if (atrName == null || atrName.length() == 0) throw new MappingException(10104);
		
		AttributeMappingDAO amDao = getAttributeMappingDAO(dao);
		ILogger logger = amDao.getLogger();
		logger.info("AttributePermMappingWorker.discoverAttributeMappingValues.. name: " + bean.getName());
		validateTargetExist(bean, dao);
		
		bean.setApplication(null);
		normalizeAttributeMapping(bean);
		BeanList<AttributePermValueBean> rs = new BeanList<AttributePermValueBean>();
		Map<String, AttributePermValueBean> attrValueMap = new Hashtable<String, AttributePermValueBean>();
		try {
			// ibTargetID is the target's connector. Without one the target cannot be queried, and
			// 10101 is thrown.
			if (ibTargetID == null) {
				throw new MappingException(10101, bean.getTarget());
			}
			
			// Values offered by the target, each with a display value and an internal value.
			BeanList<RightsLookupBean> rightBeanList = getRightsLookupFromTarget(bean, permValueBean, ibTargetID);
			
			if (logger.isDebugEnabled()) logger.debug("AttributePermMappingWorker.discoverAttributeMappingValues.. right list size: " + rightBeanList.size());
			
			// Stored values are read with the caller's filter and paging; the comparison below
			// sees only this set.
			BeanList<AttributePermValueBean> valuesConfig = amDao.findMappingValue(permValueBean, bean, paging);
			
			if (logger.isDebugEnabled()) logger.debug("AttributePermMappingWorker.discoverAttributeMappingValues..mapping value size: " + valuesConfig.size());
			
			// If the target offers nothing, the stored values are returned unchanged and nothing
			// is written.
			if (rightBeanList.isEmpty()) {
				rs = valuesConfig;
			} else {
				boolean needDefault = false;
				boolean autoUpdate = false;
				BeanList<AttributePermValueBean> addList = new BeanList<AttributePermValueBean> ();
				BeanList<AttributePermValueBean> deleteList = new BeanList<AttributePermValueBean> ();
				
				Long l_autoUpdate = bean.getAutoUpdate();
				
				if (l_autoUpdate!=null && l_autoUpdate.equals(1L)) {
					autoUpdate = true;
				}
				
				rs = new BeanList<AttributePermValueBean>();
				
				// The first new value becomes the default only when nothing is stored.
				if (valuesConfig.isEmpty()) {
					needDefault = true;
				}
				
				// Stored values, keyed by attribute value. Entries still left after the next loop
				// are the ones the target no longer offers.
				for(AttributePermValueBean valueBean : valuesConfig) {
					String techVal = valueBean.getAttributeValue();
					attrValueMap.put(techVal, valueBean);
				}
				
				// Result order follows the target's list. Stored entries keep their own settings
				// and are removed from the map as they match.
				for (RightsLookupBean rightBean : rightBeanList ) {
					String displayVal = rightBean.getValue();
					String techVal = rightBean.getInternalValue();
					if (!attrValueMap.containsKey(techVal)) {
						//new one, add to the return list.
						AttributePermValueBean permValBean = constructPermValueBean(bean, displayVal, techVal);
						if (needDefault) {
							permValBean.setAsDefault(Long.valueOf(1));
							needDefault = false;
						} else {
							permValBean.setAsDefault(Long.valueOf(0));
						}
						if (autoUpdate) {
							permValBean.setInactive(0L);
						}
						rs.add(permValBean);
						addList.add(permValBean);
					} else {
						rs.add(attrValueMap.remove(techVal));
					}
				}

				// Changes are written only when autoUpdate is 1: new values are inserted as active
				// and unmatched stored values are deleted. Example: with {A, C} stored and {A, B}
				// on the target, B is inserted and C deleted.
				if (autoUpdate) {
					if (!addList.isEmpty()) {
						if (logger.isDebugEnabled())logger.debug("discoverAttributeMappingValues..addList size: " + addList.size());
						amDao.insertMappingValue(addList,bean);
					}
					
					if (!attrValueMap.isEmpty()) {
						Set<String> keys = attrValueMap.keySet();
						for (String key: keys) {
							deleteList.add(attrValueMap.get(key));
						}
						if (logger.isDebugEnabled()) logger.debug("discoverAttributeMappingValues..deleteList size: " + deleteList.size());
						amDao.deleteMappingValue(deleteList,bean);
					}
				}
			}
		} catch (MappingException ex){
			throw ex;
		} catch(Exception ex) {
			ExceptionChecker.check(ex, dao, dao.getLogger());
			throw new BackendException(0);
		}
		
		return rs;
	}
	
	
	/*****************************************************************************************************************************************
	 *                                        HELPER METHODS
	 * 
	 */
	
	
	/*****************************************************************************************************************************************
	 * validateApplicationExist
	 * 
	 * @param bean AttributePermMappingBean
	 * @param dao DAO
	 * 
	 * @throws MappingException
	 */
	private void validateApplicationExist(AttributePermMappingBean bean, DAO dao) throws MappingException {
		// Resolves and caches appBean from the application name, then clears the name on the bean.
		// A lookup error counts as not found.
		boolean isExist = false;
		String appName = bean.getApplication();
		
		try {
			appBean = getApplication(appName, dao);
			if ( appBean != null) {
				isExist = true;
			}

		} catch (BackendException ex) { /* ignore, treat this as false */ }
		
		bean.setApplication(null);
	}
	
	/*****************************************************************************************************************************************
	 * validateTargetExist
	 * 
	 * @param bean AttributePermMappingBean
	 * @param dao DAO
	 * 
	 * @throws MappingException
	 */
	private void validateTargetExist(AttributePermMappingBean bean, DAO dao) throws MappingException {
		// A missing or empty target name fails with 10101, as does a target that cannot be found.
		String targetName = bean.getTarget();
		if (targetName==null || "".equals(targetName)) throw new MappingException(10101, targetName);
		boolean isExist = false;
		
		try {
			// Side effects: caches targetBean, sets targetId on the bean and records the connector
			// id. Lookup errors count as not found.
			targetBean = getTarget(targetName, dao);
			if (targetBean !=null) {
				isExist = true;
				// set the target_id reference.
				bean.setTargetId(targetBean.getId());
				// set target connector info.
				ibTargetID = targetBean.getConnector();
			}
		} catch (BackendException ex) { 
			/* ignore, treat this as false */ 
		}
		if (!isExist) throw new MappingException(10101, targetName);
	}
	
	/*****************************************************************************************************************************************
	 * validateRequiredAttributeHasDefault
	 * 
	 * @param bean AttributePermMappingBean
	 * @param valueBeans BeanList<AttributePermValueBean> 
	 * 
	 * @throws MappingException
	 */
	private void validateRequiredAttributeHasDefault(AttributePermMappingBean bean, 
			BeanList<AttributePermValueBean> valueBeans) throws MappingException {
		// Applies only when required is 1: at least one value must have asDefault 1. Both flags
		// must be non-null.
		Long lRequired = bean.getRequired();
		String atrName = bean.getName();
		
		if (Long.valueOf(1).longValue() == lRequired.longValue()) {
			boolean isValid = false;
			for(AttributePermValueBean valBean : valueBeans) {
				Long asDefault = valBean.getAsDefault();
				if (Long.valueOf(1).longValue() == asDefault.longValue()) {
					isValid = true;
					break;
				}
			}
			if ( ! isValid  ) {
				throw new MappingException(10102, atrName);
			}
		}
	}

	/*****************************************************************************************************************************************
	 * validateAttributeHasValue
	 * 
	 * @param bean AttributePermMappingBean
	 * @param valueBeans BeanList<AttributePermValueBean> 
	 * 
	 * @throws MappingException
	 */
	private void validateAttributeHasValue(AttributePermMappingBean bean, BeanList<AttributePermValueBean> valueBeans) throws MappingException {
		// Fails with 10103 for a null or empty list.
		String atrName = bean.getName();
		if (valueBeans == null || valueBeans.isEmpty()) {
			throw new MappingException(10103, atrName);
		}
	}

	/*****************************************************************************************************************************************
	 * validateBooleanAttribute
	 * 
	 * @param bean AttributePermMappingBean
	 * @param valueBeans BeanList<AttributePermValueBean> 
	 * 
	 * @throws MappingException
	 */
	private void validateBooleanAttribute(AttributePermMappingBean bean, BeanList<AttributePermValueBean> valueBeans) throws MappingException {
		String atrName = bean.getName();
		if (valueBeans == null || valueBeans.isEmpty()) {
			throw new MappingException(10103, atrName);
		}
		
		int size = valueBeans.size();
		// only two (2) values should be specified and should be one,
		// each for respested "true" and "false".
		if (size != 2) {
			throw new MappingException(10103, atrName);
		}
		
		// Either order passes, [TRUE, FALSE] or [FALSE, TRUE]; two TRUE values fail.
		boolean isValid = false;
		AttributePermValueBean val1 = valueBeans.get(0);
		AttributePermValueBean val2 = valueBeans.get(1);
		
		// must be <true/false> or <false/true>
		if ( hasTrueValue(val1) && hasFalseValue(val2)) {
			isValid = true;
		} else if (hasTrueValue(val2) && hasFalseValue(val1)) {
			isValid = true;
		}
		
		if (! isValid) {
			throw new MappingException(10103, atrName);
		}
	}
	
	private boolean hasTrueValue(AttributePermValueBean boolValue) {
		// Case-sensitive prefix test: "TRUE" and "TRUE_1" pass, "true" fails. The attribute value
		// must be non-null.
		String val = boolValue.getAttributeValue();
		// valid true format is "TRUE"
		if (val.startsWith("TRUE")) return true;
		return false;		
	}
	
	private boolean hasFalseValue(AttributePermValueBean boolValue) {
		// Case-sensitive prefix test, as for TRUE: "FALSE" passes and "false" fails.
		String val = boolValue.getAttributeValue();
		// valid false format is "FALSE"
		if (val.startsWith("FALSE")) return true;
		return false;		
		
	}
	
	/*****************************************************************************************************************************************
	 * validateAttributePermValues
	 * 
	 * @param bean AttributePermMappingBean
	 * @param valueBeans BeanList<AttributePermValueBean> 
	 * 
	 * @throws MappingException
	 */
	private void validateAttributePermValues(AttributePermMappingBean bean, BeanList<AttributePermValueBean> valueBeans) throws MappingException {
		// Duplicates are checked before activity, so a list with both problems reports 10108.
		String atrName = bean.getName();
		boolean hasActiveValue = false;
		boolean hasDup = false;
		
       // quick dup-detector.
       HashSet<String> valSet = new HashSet<String>(10);
       
       for(AttributePermValueBean valBean : valueBeans) {
           String val = valBean.getAttributeValue();
           if (valSet.contains(val)) {
        	   hasDup = true;
           } else {
        	   valSet.add(val);
           }
       
          // see if one value is active.
          Long inactive = valBean.getInactive();
          // Only a non-null inactive other than 1 counts as active. Example: inactive flags [1,
          // null] give no active value and fail with 10109.
          if (inactive != null && inactive.longValue() != Long.valueOf(1).longValue()) {
     		 hasActiveValue = true;
          }
		}
		
		if (hasDup) throw new MappingException(10108, atrName);
		
		if ( ! hasActiveValue) throw new MappingException(10109, atrName);
	}

	/*****************************************************************************************************************************************
	 * validateAttributePermMappingBean
	 * 
	 * @param bean AttributePermMappingBean
	 * 
	 * @throws MappingException
	 */
	private void validateAttributePermMappingBean(AttributePermMappingBean bean) throws MappingException {
		String atrName = bean.getName();
		if (atrName == null || atrName.length() == 0) throw new MappingException(10104);
		String type = bean.getType();
		// The type must match one of supportedTypes, ignoring case.
		if (type == null || type.length() == 0 || !isSupportedType(type) ) {
			throw new MappingException(10105);
		}
		// The permission name defaults to the attribute name; for example, name "dept" with no
		// permission name gives "dept".
		String permName = bean.getPermissionName();
		if (permName == null || permName.length() == 0) {
			bean.setPermissionName(atrName);
		}
		
	}

	/*****************************************************************************************************************************************
	 * validateAttributePermValueBean
	 * 
	 * @param valueBeans BeanList<AttributePermValueBean>
	 * @param includeRight boolean, if true the right value is mandatory, else not-required
	 * @throws MappingException
	 */
	private void validateAttributePermValueBean(BeanList<AttributePermValueBean> valueBeans, boolean includeRight) throws MappingException {
		// The attribute value is always required (10103); the right value only when includeRight
		// is true (10106). An empty list passes.
		for(AttributePermValueBean valBean : valueBeans) {

			String attributeValue = valBean.getAttributeValue();
			if (attributeValue == null || attributeValue.length() == 0) throw new MappingException(10103);
			// right value is only required when requested
			if (includeRight) {
				String rightValue = valBean.getRightValue();
				if (rightValue == null || rightValue.length() == 0) throw new MappingException(10106);
			}
		}
	}

	/*****************************************************************************************************************************************
	 * isSupportedType
	 * 
	 * @param attrType String
	 * 
	 * @return boolean
	 */
	private boolean isSupportedType(String attrType) {
		boolean isValid = false;
		for (String aType : supportedTypes) {
			// The input is lower-cased, so entries in supportedTypes must be lower case to match.
			if ( attrType.toLowerCase().equals(aType) ) return true;
		}
		return isValid;
	}

	/*****************************************************************************************************************************************
	 * isBooleanType
	 * 
	 * @param attrType String
	 * 
	 * @return boolean
	 */
	private boolean isBooleanType(String attrType) {
		boolean isValid = false;
		
		// Ignores case; the type must be non-null.
		if ( "boolean".equals(attrType.toLowerCase()) ) return true;
		return isValid;
	}

	/*****************************************************************************************************************************************
	 * getBeanIds
	 * 
	 * @param atrPermMapBean AttributePermMappingBean 
	 * @param amDao AttributeMappingDAO
	 * 
	 * @return Map<String,Long>
	 */
	private Map<String,Long> getBeanIds(AttributePermMappingBean atrPermMapBean, AttributeMappingDAO amDao) throws BackendException {
		// Maps each stored attribute value to its id across all stored values. If several values
		// are default, the last one read ends up in defaultValue.
		Map<String,Long> idMap = new Hashtable<String, Long>();
		Paging p = new Paging(Integer.MAX_VALUE);
		BeanList<AttributePermValueBean> bl = getAttributeMappingValues(atrPermMapBean, p, amDao);
		for (AttributePermValueBean valBean : bl) {
			idMap.put(valBean.getAttributeValue(), valBean.getId());
			Long isDefault = valBean.getAsDefault();
			if (isDefault!=null && isDefault.equals(Long.valueOf(1))) {
				defaultValue = new String(valBean.getAttributeValue());
			}
		}
		return idMap;
	}
	
	/*****************************************************************************************************************************************
	 * createOrUpdatePermission
	 * 
	 * @param attributePermMapBean AttributePermMappingBean
	 * @param dao DAO
	 * 
	 * @return EntitlementBean permBean
	 * 
	 * @throws BackendException
	 */
	private EntitlementBean createOrUpdatePermission(AttributePermMappingBean attributePermMapBean, AttributeMappingDAO dao) throws BackendException {
		// appBean must already be loaded. The permission is found by application, type name,
		// attribute name and the attribute-based flag. The permission type is created for the
		// application if it is missing.
		String permType = attributePermMapBean.getType();
        EntitlementBean filter = new EntitlementBean();
        filter.setApplication_id(appBean.getId());
        filter.setFunctionalityType_name(attributePermMapBean.getType());
        filter.setType(EntitlementType.PERMISSION.getCode());
        filter.setAttributeName(attributePermMapBean.getName());
        filter.setAttributeBased(Long.valueOf(1));
        
        
        
        // check if permission type exists.
        FunctionalityTypeBean permTypeFilter = new FunctionalityTypeBean();
        permTypeFilter.setName(permType);
        permTypeFilter.setApplication_id(appBean.getId());
        FunctionalityTypeBean permTypeBean = getPermissionType(permTypeFilter, dao);
        if (permTypeBean == null) {
        	permTypeBean = createPermissionType(permTypeFilter, dao);
        }
        
        // search for existing Permission based on (APP + PERMISSION_TYPE + ATTR NAME).
        EntitlementBean permBean = getPermission(filter, dao);
        if (permBean==null) {
        	// need to create this permission
    	    EntitlementBean tmpEntBean = filter;
    	    // The new permission is built from the filter, so it carries the same search fields.
    	    // Its display name comes from permissionName and its external reference from the
    	    // attribute name.
    	    tmpEntBean.setNameI18n(attributePermMapBean.getPermissionName());
    	    tmpEntBean.setExternalRef(attributePermMapBean.getName());
    	    tmpEntBean.setId(null);
    	    tmpEntBean.setPublished(1);
    	    tmpEntBean.setAttributeName(attributePermMapBean.getName());
        	permBean = createPermission(tmpEntBean, dao);
        	
        } else {
        	// republish this permission and reset its name.
        	permBean.setPublished(1);
        	// An existing permission is republished and renamed, so a changed permissionName
        	// applies on reactivation.
        	permBean.setNameI18n(attributePermMapBean.getPermissionName());
        	updatePermission(permBean, dao);
        }

		return permBean;

	}
	
	/*****************************************************************************************************************************************
	 * createOrUpdateRightPermission
	 * 
	 * @param attributePermMapBean AttributePermMappingBean
	 * @param valueBeans BeanList<AttributePermValueBean>
	 * @param dao DAO
	 * 
	 * 
	 * @throws BackendException
	 */
	private void createOrUpdateRightPermission(AttributePermMappingBean attributePermMapBean, BeanList<AttributePermValueBean> valueBeans,
			AttributeMappingDAO dao) throws BackendException {
		// one permission is created or updated for each value.
		String permType = attributePermMapBean.getType();
		// check if permission type exists.
		FunctionalityTypeBean permTypeFilter = new FunctionalityTypeBean();
		permTypeFilter.setName(permType);
		// Reloads appBean for the current target before it is read.
		getApplication(dao);
		permTypeFilter.setApplication_id(appBean.getId());
		FunctionalityTypeBean permTypeBean = getPermissionType(permTypeFilter, dao);
		if (permTypeBean == null) {
			permTypeBean = createPermissionType(permTypeFilter, dao);
		}
		
		for (AttributePermValueBean valueBean : valueBeans) {
			// build the permission name and external reference for this value.
			StringBuffer sb = new StringBuffer(attributePermMapBean.getPermissionName());
			// Example: permission name "dept", right value "Sales", attribute name "dept" and
			// value "S01" give the name "dept_Sales" and the reference "dept#$$#S01".
			sb.append(PERMISSION_RIGHT_DELIM);
			sb.append(valueBean.getRightValue());
			String permName = sb.toString();
			sb = new StringBuffer(attributePermMapBean.getName());
			sb.append(PERMISSION_RIGHT_REF_DELIM);
			sb.append(valueBean.getAttributeValue());
			String extRef = sb.toString();
			
	        // search for existing Permission based on (APP + PERMISSION_TYPE + ATTR NAME + EXTREF).
			EntitlementBean filter = new EntitlementBean();
			filter.setApplication_id(appBean.getId());
			filter.setFunctionalityType_name(attributePermMapBean.getType());
			filter.setType(EntitlementType.PERMISSION.getCode());
			filter.setAttributeName(attributePermMapBean.getName());
			filter.setAttributeBased(Long.valueOf(1));
			filter.setExternalRef(extRef);
			
			// The external reference is the key, so a changed right value renames the existing
			// permission rather than adding one.
			EntitlementBean permBean = getPermission(filter, dao);
			if (permBean==null) {
				// need to create this permission
				EntitlementBean tmpEntBean = filter;
				// A new permission is published even when its value is inactive.
				tmpEntBean.setNameI18n(permName);
				tmpEntBean.setId(null);
				tmpEntBean.setPublished(1);
				tmpEntBean.setAttributeName(attributePermMapBean.getName());
				tmpEntBean.setExternalRef(extRef);
				permBean = createPermission(tmpEntBean, dao);
			} else {
				// don't search by name. EXTREF is used as key.
				boolean isInactive = (valueBean.getInactive().longValue() == Long.valueOf(1).longValue()) ? true : false;
				
				// update this internal permission (reset name) ...
				permBean.setNameI18n(permName);
				// For an existing permission, the value's inactive flag must be non-null. 1
				// unpublishes; any other value republishes and saves the new name.
				if (isInactive) {
					// unpublis the internal permission that represents the value assignment.
					unpublisPermission(permBean, dao);
					
				} else {
					//republish any referenced permission that is re-activated.
					permBean.setPublished(1);
					updatePermission(permBean, dao);
				}
				
			}
		}
		
	}
	
	/*****************************************************************************************************************************************
	 * createOrUpdatePermissionRight
	 *  
	 * @param attributePermMapBean AttributePermMappingBean
	 * @param permBean EntitlementBean 
	 * @param valueBeans BeanList<AttributePermValueBean>
	 * @param dao DAO
	 * 
	 * 
	 * @throws BackendException
	 */
	private void createOrUpdatePermissionRight(AttributePermMappingBean attributePermMapBean, EntitlementBean permBean, BeanList<AttributePermValueBean> valueBeans, AttributeMappingDAO dao) throws BackendException {
		// TODO - we may need to clean up all existing permissions (incl rights)
		// before we can populate the new set?
		createOrUpdateRight(permBean, attributePermMapBean, valueBeans, dao);
	}
	
	/*****************************************************************************************************************************************
	 * getPermissionType
	 * 
	 * @param filter FunctionalityTypeBean
	 * @param dao DAO
	 * 
	 * @return FunctionalityTypeBean
	 * 
	 * @throws BackendException
	 */
	private FunctionalityTypeBean getPermissionType(FunctionalityTypeBean filter, DAO dao) throws BackendException {
		// Only the first match is used; returns null when there is none.
		BeanList<FunctionalityTypeBean> bl =  iApplicationDirect.findFunctionalityType(filter, new Paging(1), dao);
		if(bl.isEmpty()) return null;
		return bl.get(0);
	}

	/*****************************************************************************************************************************************
	 * createPermissionType
	 * 
	 * <p>
	 * Creates new FuntionalityType Bean for the new Applicaiton.
	 * 
	 * @param  dao DAO dao provided by framework.
	 * 
	 * @return FunctionalityTypeBean
	 * 
	 * @throws BackendException
	 */
	private FunctionalityTypeBean createPermissionType(FunctionalityTypeBean funtcTypeBean, DAO dao) throws BackendException {
		return iApplicationDirect.insertFuntionalityType(funtcTypeBean, false, dao);
	}
	
	/*****************************************************************************************************************************************
	 * getPermission
	 * 
	 * @param filter EntitlementBean
	 * @param dao DAO
	 * 
	 * @return EntitlementBean
	 * 
	 * @throws BackendException
	 */
	private EntitlementBean getPermission(EntitlementBean filter, DAO dao) throws BackendException {
		// Only the first match is used; returns null when there is none.
		BeanList<EntitlementBean> bl =  iEntitlementDirect.findEntitlement(filter, new Paging(1), dao);
		if(bl.isEmpty()) return null;
		return bl.get(0);
		
	}
	
	/*****************************************************************************************************************************************
	 * createPermission
	 *  
	 * @param entitlementBean EntitlementBean
	 * @param dao DAO
	 * 
	 * @return EntitlementBean
	 * 
	 * @throws BackendException
	 */
	private EntitlementBean createPermission(EntitlementBean entitlementBean, DAO dao) throws BackendException  {
		// Every entitlement made here is forced to be an attribute-based permission, matching the
		// filters used to find it later.
		entitlementBean.setType(EntitlementType.PERMISSION.getCode());
		entitlementBean.setAttributeBased(Long.valueOf(1));
		return iEntitlementDirect.insertEntitlement(entitlementBean, dao);
	}
	
	/*****************************************************************************************************************************************
	 * updatePermission
	 *  
	 * @param entitlementBean EntitlementBean
	 * @param dao DAO
	 * 
	 * @throws BackendException
	 */
	private void updatePermission(EntitlementBean entitlementBean, DAO dao) throws BackendException  {
		iEntitlementDirect.updateEntitlement(entitlementBean, dao);
	}
	
	/*****************************************************************************************************************************************
	 * unpublisPermission
	 *  
	 * @param entitlementBean EntitlementBean
	 * @param dao DAO
	 * 
	 * @throws BackendException
	 */
	private void unpublisPermission(EntitlementBean entitlementBean, DAO dao) throws BackendException  {
		iEntitlementDirect.unPublishEntitlement(entitlementBean, dao);
	}
	
	/*****************************************************************************************************************************************
	 * createOrUpdateRight
	 * 
	 * @param entitlementBean EntitlementBean
	 * @param attributePermMapBean AttributePermMappingBean 
	 * @param valueBeans BeanList<AttributePermValueBean> 
	 * @param dao DAO
	 * 
	 * 
	 * @throws BackendException
	 */
	private void createOrUpdateRight(EntitlementBean entitlementBean, 
			AttributePermMappingBean attributePermMapBean, 
			BeanList<AttributePermValueBean> valueBeans, DAO dao) throws BackendException  {
		
		// Exactly one right, named "value", is written per call.
		BeanList<ServiceAttributeBean> eRightList = new BeanList<ServiceAttributeBean>();
		
		ServiceAttributeBean srvAtrBean = new ServiceAttributeBean();
		srvAtrBean.setName(RIGHT_NAME);
		srvAtrBean.setRequired(attributePermMapBean.getRequired());
			
		// singleValue must be non-null: 0 makes the right multi-valued, any other value
		// single-valued.
		Long singleValue = attributePermMapBean.getSingleValue();
		if (Long.valueOf(0).longValue() == singleValue.longValue()) {
			srvAtrBean.setMultiple(Long.valueOf(1));
		} else {
			srvAtrBean.setMultiple(Long.valueOf(0));
		}
		
			
		// if this is a permission entitlement to correctly represent
		// the value assignment, then lookup (position atm) can be attained.
		boolean isLookup = (( valueBeans!=null && ! valueBeans.isEmpty())) ? true: false; 
		// Lookup is 1 whenever values were given.
		srvAtrBean.setLookup( isLookup ? Long.valueOf(1) : Long.valueOf(0) );
		
		if (valueBeans != null) {
			for(AttributePermValueBean attrVal : valueBeans) {
				// The right's default is the right value of the first value with asDefault above
				// 0; with none, it stays unset. Example: values [(A,0), (B,1)] give B's right
				// value.
				if (attrVal.getAsDefault() != null && attrVal.getAsDefault() > 0 ) {
					srvAtrBean.setValue(attrVal.getRightValue());
					break; // one default only, so not required to eval further.
				}
			}
		}
			
		eRightList.add(srvAtrBean);
			
		iRightDirect.insertOrUpdateRight(eRightList, entitlementBean, dao);
	}

	/*****************************************************************************************************************************************
	 * getApplication
	 * 
	 * <p>
	 * Gets a single persistence applicaiton reference from the target and app name passed in.
	 * 
	 * 
	 * @param  appName name of application .
	 * @param  dao DAO dao provided by framework.
	 * 
	 * @return ApplicationBean
	 * 
	 * @throws BackendException
	 */
	private ApplicationBean getApplication(String appName, DAO dao) throws BackendException {
		// Cached: once appBean is set, appName is ignored. targetBean must already be set.
		if (appBean != null) return appBean;
		
		ApplicationBean bean = new ApplicationBean();
		if(appName != null && appName.length() > 0) bean.setName(appName);
		bean.setTarget_id(targetBean.getId());
		
		BeanList<ApplicationBean> bl = iApplicationDirect.find(bean, null, new Paging(1), dao);
		if (!bl.isEmpty()) appBean = bl.get(0);
		
		return appBean;
	}

	/*****************************************************************************************************************************************
	 * getApplication
	 * 
	 * <p>
	 * Gets a single persistence applicaiton reference form the current target.
	 * 
	 * 
	 * @param  dao DAO dao provided by framework.
	 * 
	 * @return ApplicationBean
	 * 
	 * @throws BackendException
	 */
	private ApplicationBean getApplication(DAO dao) throws BackendException {
		
		// Always queries. The first application of the cached target replaces appBean; with no
		// match, the previous appBean is kept.
		ApplicationBean bean = new ApplicationBean();
		bean.setTarget_id(targetBean.getId());
		
		BeanList<ApplicationBean> bl = iApplicationDirect.find(bean, null, new Paging(1), dao);
		if (!bl.isEmpty()) appBean = bl.get(0);
		
		return appBean;
	}

	/*****************************************************************************************************************************************
	 * getTarget
	 * 
	 * <p>
	 * Gets the target reference selected by the targetMarkter.
	 * 
	 * 
	 * @param  targetMarker name of target is what is placed into the Value search filter.
	 * @param  dao DAO provided by framework
	 * 
	 * @return TargetBean
	 * 
	 * @throws BackendException
	 */
	private TargetBean getTarget(String targetMarker, DAO dao) throws BackendException {
		// Once cached, the same target is returned whatever name is passed, so a worker handles
		// one target.
		if (targetBean != null) return targetBean;
		
		TargetBean bean = new TargetBean();
		// Targets are matched by their value field.
		bean.setValue(targetMarker);
		
		BeanList<TargetBean> bl = iTargetDirect.find(bean, new Paging(1), dao);
		if (!bl.isEmpty()) targetBean = bl.get(0);
		
		return targetBean;
	}

	/*****************************************************************************************************************************************
	 * getAttributeMappingValues
	 * 
	 * <p>
	 * Gets all the attribute values for the metadata that described the attribute
	 * 
	 * 
	 * @param  bean A AttributePermMappingBean metadata for the attribute.
	 * @param  amDao A AttributeMappingDAO
	 * 
	 * @throws BackendException
	 */
	private BeanList<AttributePermValueBean> getAttributeMappingValues(AttributePermMappingBean bean, Paging paging, AttributeMappingDAO amDao) throws BackendException {
		
		// An empty value filter, so only the mapping and the paging restrict the result.
		AttributePermValueBean valueBean = new AttributePermValueBean();
		BeanList<AttributePermValueBean> rs = null;
		
		try {
			rs = amDao.findMappingValue(valueBean, bean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, amDao, amDao.getLogger());
			throw new BackendException(0);
		}
		return rs;
	}

	/*****************************************************************************************************************************************
	 * getAttributeMapping
	 * 
	 * <p>
	 * Gets the attribute mapping metadata for the attribute, only the first result is returned.
	 * 
	 * 
	 * @param  bean A AttributePermMappingBean metadata for the attribute.
	 * @param  dao A DAO
	 * 
	 * @throws BackendException
	 */
	private AttributePermMappingBean getAttributeMapping(AttributePermMappingBean bean, DAO dao) throws BackendException {
		AttributeMappingDAO amDao = getAttributeMappingDAO(dao);
		BeanList<AttributePermMappingBean> rs = null;
		
		try {
			// Only the first match is used; returns null when there is none. Every exception,
			// MappingException included, goes through ExceptionChecker.
			rs = amDao.find(bean, new Paging(1));
		
			if (rs == null || rs.isEmpty()) return null;
			
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao, dao.getLogger());
			throw new BackendException(0);
		}

		return rs.get(0);
	}

	/*****************************************************************************************************************************************
	 * getAttributeMappingDAO
	 * 
	 * <p>
	 * Gets the attribute mapping DAO for the trnasaction specified.
	 * 
	 * 
	 * @param  dao DAO provided by framework 
	 * 
	 * @return DAO
	 */
	private AttributeMappingDAO getAttributeMappingDAO(DAO dao) {
		// A new wrapper per call, bound to the framework DAO.
		AttributeMappingDAO amDao = new AttributeMappingDAO(dao.getLogger());
		amDao.setDAO(dao);
		return amDao;
	}
	
	/*****************************************************************************************************************************************
	 * deletePermission
	 * 
	 * <p>
	 * Deletes the permission representing the designated attribute mapping bean.
	 * 
	 * 
	 * @param  attributePermMapBean AttributePermMappingBean 
	 * @param  dao DAO dao provided by framework 
	 * 
	 * @throws BackendException
	 */
	private void deletePermission(AttributePermMappingBean attributePermMapBean, DAO dao) throws BackendException {
		// Finds the single permission by permission name within the stored application. Without an
		// application id, nothing is done.
		EntitlementBean filter = new EntitlementBean();
		filter.setType(EntitlementType.PERMISSION.getCode());
		filter.setAttributeBased(Long.valueOf(1));
		filter.setName(attributePermMapBean.getPermissionName());
		String apid = attributePermMapBean.getApplication();
		if (apid != null && apid.length() > 0) {
			filter.setApplication_id(new Long(apid));
			EntitlementBean entBean =  getPermission(filter, dao);
			if (entBean!= null)	deletePermission(entBean, dao);
		} 
		
		
	}
	
	/*****************************************************************************************************************************************
	 * deletePermissions
	 * 
	 * <p>
	 * Deletes all the permissions representing the attribues as well as
	 * the assignment values.
	 * 
	 * 
	 * @param  attributePermMapBean AttributePermMappingBean 
	 * @param  dao DAO dao provided by framework 
	 * 
	 * @throws BackendException
	 */
	private void deletePermissions(AttributePermMappingBean attributePermMapBean, DAO dao) throws BackendException {
		// Removes every attribute-based permission with this attribute name in the application,
		// without paging, which covers all per-value permissions.
		EntitlementBean filter = new EntitlementBean();
		filter.setType(EntitlementType.PERMISSION.getCode());
		filter.setAttributeBased(Long.valueOf(1));
		filter.setAttributeName(attributePermMapBean.getName());
		String apid = attributePermMapBean.getApplication();
		if (apid != null && apid.length() > 0) {
			filter.setApplication_id(new Long(apid));
			BeanList<EntitlementBean> bl =  iEntitlementDirect.findEntitlement(filter, null, dao);
			for (EntitlementBean entBean : bl)	{
				deletePermission(entBean, dao);
			}
		} 
	}
	
	
	/*****************************************************************************************************************************************
	 * deleteRightPermissions
	 * 
	 * <p>
	 * Deletes the permissions representing the given assignment values.
	 * 
	 * 
	 * @param  attributePermMapBean AttributePermMappingBean
	 * @param  valueBeans BeanList<AttributePermValueBean> 
	 * @param  dao DAO dao provided by framework 
	 * 
	 * @throws BackendException
	 */
	private void deleteRightPermissions(AttributePermMappingBean attributePermMapBean,
			BeanList<AttributePermValueBean> valueBeans, DAO dao) throws BackendException {
		// The reference must be built exactly as in createOrUpdateRightPermission, or the
		// permission is not found.
		for (AttributePermValueBean valueBean : valueBeans) {
			// build the permission external reference for this value, the key it was created with.
			StringBuffer sb = new StringBuffer(attributePermMapBean.getName());
			sb.append(PERMISSION_RIGHT_REF_DELIM);
			sb.append(valueBean.getAttributeValue());
			String extRef = sb.toString();
			
	        // search for existing Permission based on (APP + ATTR NAME + EXTREF).
			EntitlementBean filter = new EntitlementBean();
			filter.setType(EntitlementType.PERMISSION.getCode());
			filter.setAttributeBased(Long.valueOf(1));
			filter.setAttributeName(attributePermMapBean.getName());
			filter.setExternalRef(extRef);
			String apid = attributePermMapBean.getApplication();
			if (apid != null && apid.length() > 0) {
				filter.setApplication_id(new Long(apid));
				EntitlementBean entBean =  getPermission(filter, dao);
				if (entBean!= null)	deletePermission(entBean, dao);
			} 
		}
	}

	/*****************************************************************************************************************************************
	 * deletePermission
	 * 
	 * <p>
	 * Deletes the designated EntitlementBean.
	 * 
	 * 
	 * @param  entitlementBean EntitlementBean 
	 * 
	 * @throws BackendException
	 */
	private void deletePermission(EntitlementBean entitlementBean, DAO dao) throws BackendException  {
		iEntitlementDirect.deleteEntitlement(entitlementBean, dao);
	}
	
	/*****************************************************************************************************************************************
	 * normalizeAttributeMapping
	 * 
	 *  <p>
	 *  Performs normalization on the AttributePermMappingBean.
	 * 
	 * @param bean AttributePermMappingBean
	 */
	private void normalizeAttributeMapping(AttributePermMappingBean bean) {
		// Lower-cases the name in place and leaves a null name alone; for example, "Dept" becomes
		// "dept".
		String sourceString = bean.getName() ;
		if (sourceString != null && ! ((sourceString).equals(bean.getName().toLowerCase())) ) {
			bean.setName(sourceString.toLowerCase());
		}
		
	}
		
	/*****************************************************************************************************************************************
	 * getRightsLookupFromTarget
	 * 
	 * <p>
	 * Returns the value list from the bridge backend instance specified.
	 * 
	 * @param bean AttributePermMappingBean the assignable attribute
	 * @param permValueBean AttributePermValueBean value filter passed to the lookup.
	 * @param externalTargetId String is the SCIM bridge instance or connection ID.
	 * 
	 * @return BeanList<RightsLookupBean>
	 */
	private BeanList<RightsLookupBean> getRightsLookupFromTarget(AttributePermMappingBean bean, AttributePermValueBean permValueBean, String externalTargetId) throws BackendException {
		
		// externalTargetId is the connector id resolved by validateTargetExist.
		RightsLookupHelper helper = new RightsLookupHelper(externalTargetId);
		return helper.getRightsLookupFromTarget(bean, permValueBean);
		
	}
	
	/*****************************************************************************************************************************************
	 * constructPermValueBean
	 *
	 * <p>
	 * Constructs a new AttributePermValueBean based on the input bean, given the assigned
	 * display name and technical naem (value) specified.
	 * 
	 * 
	 * @param mappingBean AttributePermMappingBean
	 * @param displayVal String is the right value.
	 * @param techVal String is the technical value of the assignment. 
	 * 
	 * @return AttributePermValueBean
	 */
	private AttributePermValueBean constructPermValueBean(AttributePermMappingBean mappingBean, String displayVal, String techVal) {
		// A value from the target: the right value is the display text and the attribute value the
		// internal value. It starts inactive.
		AttributePermValueBean bean = new AttributePermValueBean();
		bean.setRightValue(displayVal);
		bean.setAttributeValue(techVal);
		bean.setInactive(Long.valueOf(1));
		bean.setAttributePermMapping_id(mappingBean.getId());
		bean.setAttributePermMapping_name(mappingBean.getName());
		return bean;
	}
	
	/*****************************************************************************************************************************************
	 * updateEntRightDefaultValue
	 * 
	 * <p>
	 * Update the entitlement's right set corresponding to the mapping bean to reflect
	 * the value change. The attribute name is included as a search filter. 
	 * 
	 * @param mappingBean AttributePermMappingBean
	 * @param valueBeans AttributePermValueBean
	 * @param dao DAO
	 * @throws BackendException
	 */
	private void updateEntRightDefaultValue(AttributePermMappingBean mappingBean, BeanList<AttributePermValueBean> valueBeans, AttributeMappingDAO dao) throws BackendException {
		// Requires a numeric application id on the mapping. The default right is updated only when
		// the permission type and the attribute's permission both exist; boolean mappings are
		// skipped.
		String permType = mappingBean.getType();
        EntitlementBean filter = new EntitlementBean();
        filter.setApplication_id(new Long(mappingBean.getApplication()));
        filter.setFunctionalityType_name(mappingBean.getType());
        filter.setType(EntitlementType.PERMISSION.getCode());
        filter.setAttributeName(mappingBean.getName());
        filter.setAttributeBased(Long.valueOf(1));
        
        FunctionalityTypeBean permTypeFilter = new FunctionalityTypeBean();
        permTypeFilter.setName(permType);
        permTypeFilter.setApplication_id(new Long(mappingBean.getApplication()));
        FunctionalityTypeBean permTypeBean = getPermissionType(permTypeFilter, dao);
        if (permTypeBean != null) { //if perm type is not there, can't update default...
            EntitlementBean permBean = getPermission(filter, dao);
            // internal/managed permission is not present for boolean types.
            if (permBean != null && ! isBooleanType(mappingBean.getType())) {
            	createOrUpdateRight(permBean, mappingBean, valueBeans, dao);
            }
        }
	}
	
}
