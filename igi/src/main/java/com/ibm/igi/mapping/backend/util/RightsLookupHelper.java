/*
 * Builds filtered lists of rights lookup entries for one attribute mapping by reading candidate
 * values from the identity brokerage SCIM service for a single target. getRightsLookupFromTarget
 * chooses the static or dynamic path from the mapping's lookup type. The static path takes the
 * attribute schema's canonical values and adds display names from a second call. The dynamic path
 * reads cached supporting data from the endpoint of the referenced resource type. Both paths turn
 * the optional permission value bean into a filter through getRightsLookupBean and hasFilter, then
 * keep only the entries that match it through SearchFilterUtil.isContain.
 */
package com.ibm.igi.mapping.backend.util;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.common.bean.RightsLookupBean;
import com.engiweb.toolkit.common.BackendException;
import com.ibm.RestClientFactory;
import com.ibm.igi.ib.bean.ResourceTypeObject;
import com.ibm.igi.ib.bean.SchemaAttributeObject;
import com.ibm.igi.ib.bean.ScimSupportingData;
import com.ibm.igi.ib.scim.client.IdentityBrokerageClientException;
import com.ibm.igi.ib.scim.client.IdentityBrokerageClientInterface;
import com.ibm.igi.ib.scim.client.SupportingDataCache;
import com.ibm.igi.mapping.common.frontendbean.AttributePermMappingBean;
import com.ibm.igi.mapping.common.frontendbean.AttributePermValueBean;
import com.ibm.igi.util.SearchFilterUtil;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class RightsLookupHelper {

	/**
	 * Target identifier passed to every SCIM call, and added to the lookup parameters only when
	 * not null.
	 */
	private String ibTargetID = null;

	public RightsLookupHelper(String ibTargetID) {
		this.ibTargetID = ibTargetID;
	}

	/**
	 * Returns an empty list when the lookup type is null or matches neither IB lookup constant.
	 */
	public BeanList<RightsLookupBean> getRightsLookupFromTarget(AttributePermMappingBean bean, AttributePermValueBean permValueBean)
			throws BackendException {

		Long lookupType = bean.getLookupType();

		if (lookupType == null) {
			return new BeanList<RightsLookupBean>();
		}

		if (lookupType.equals(AttributePermMappingBean.IB_STATIC_LOOKUP)) {
			return getIBStaticValues(bean, permValueBean);
		} else if (lookupType.equals(AttributePermMappingBean.IB_DYNAMIC_LOOKUP)) {
			return getIBDynamicValues(bean, permValueBean);
		}

		return new BeanList<RightsLookupBean>();
	}

	private BeanList<RightsLookupBean> getIBStaticValues(AttributePermMappingBean mappingBean, AttributePermValueBean permValueBean)
			throws BackendException {
		BeanList<RightsLookupBean> bl = new BeanList<RightsLookupBean>();

		String attributeName = mappingBean.getName();
		String techValue = null;
		String rightValue = null;
		if (permValueBean != null) {
			techValue = permValueBean.getAttributeValue();
			rightValue = permValueBean.getRightValue();
		}

		// The permission value bean supplies the filter: its attribute value is matched against
		// internal values and its right value against display values; with a null permValueBean
		// both stay null and nothing is filtered out.
		RightsLookupBean filterBean = getRightsLookupBean(attributeName, techValue, rightValue, null);

		String displayVal = filterBean.getValue();
		String internalVal = filterBean.getInternalValue();

		boolean hasFilter = hasFilter(displayVal, internalVal);

		IdentityBrokerageClientInterface ibSCIMClient = RestClientFactory.getIBSCIMClient();
		try {
			SchemaAttributeObject sao = ibSCIMClient.getAccountAttributeSchema(ibTargetID, attributeName);
			List<String> values = sao.getCanonicalValues();

			Map<String, String> displayValues = ibSCIMClient.getCanonicalValues(ibTargetID, attributeName, null);

			for (String val : values) {
				// Null and empty canonical values are skipped, so they never produce an entry.
				if (val != null && val.length() > 0) {

					RightsLookupBean bean = new RightsLookupBean();
					// Falls back to the raw value when the display map has no entry, so a value
					// "x" without a display name is shown as "x".
					String display = displayValues.get(val);
					if (display == null) {
						display = val;
					}
					bean.setValue(display);
					bean.setInternalValue(val);

					if (hasFilter) {
						// With both filter values set, an entry must match both; with only one
						// set, a match on either field is enough.
						if (displayVal != null && displayVal.length() > 0 && internalVal != null && internalVal.length() > 0) {
							// search by both value and display value case
							if (SearchFilterUtil.isContain(display, displayVal) && SearchFilterUtil.isContain(val, internalVal)) {
								bl.add(bean);
							}
						} else if (SearchFilterUtil.isContain(display, displayVal) || SearchFilterUtil.isContain(val, internalVal)) {
							// search by either display value or internal value
							bl.add(bean);
						}

					} else {
						bl.add(bean);
					}
				}
			}

			return bl;

		} catch (IdentityBrokerageClientException e) {
			// On a client error the exception is printed and an empty list is returned, discarding
			// any entries already added.
			e.printStackTrace();
		}

		return new BeanList<RightsLookupBean>();
	}

	private BeanList<RightsLookupBean> getIBDynamicValues(AttributePermMappingBean mappingBean, AttributePermValueBean permValueBean)
			throws BackendException {
		BeanList<RightsLookupBean> bl = new BeanList<RightsLookupBean>();

		String attributeName = mappingBean.getName();
		String techValue = null;
		String rightValue = null;
		String lookupRef = mappingBean.getLookupRef();
		if (permValueBean != null) {
			techValue = permValueBean.getAttributeValue();
			rightValue = permValueBean.getRightValue();
		}

		RightsLookupBean filterBean = getRightsLookupBean(attributeName, techValue, rightValue, lookupRef);

		String displayVal = filterBean.getValue();
		String internalVal = filterBean.getInternalValue();

		boolean hasFilter = hasFilter(displayVal, internalVal);

		try {
			String endpoint = getResourceEndpoint(lookupRef);
			// A null endpoint, meaning the resource type was not found, leaves the list empty.
			if (endpoint != null) {
				List<ScimSupportingData> dataList = SupportingDataCache.getInstance().getSupportingData(ibTargetID, endpoint);
				for (ScimSupportingData data : dataList) {
					RightsLookupBean bean = new RightsLookupBean();
					bean.setValue(data.getDisplay());
					bean.setInternalValue(data.getValue());

					if (hasFilter) {
						if (displayVal != null && displayVal.length() > 0 && internalVal != null && internalVal.length() > 0) {

							if (SearchFilterUtil.isContain(data.getDisplay(), displayVal)
									&& SearchFilterUtil.isContain(data.getValue(), internalVal)) {
								// search by both value and display value
								bl.add(bean);
							}
						} else if (SearchFilterUtil.isContain(data.getDisplay(), displayVal)
								|| SearchFilterUtil.isContain(data.getValue(), internalVal)) {
							// search by either display value or internal value
							bl.add(bean);
						}

					} else {
						bl.add(bean);
					}
				}
			}
		} catch (IdentityBrokerageClientException e) {
			// Unlike the static path, a client error here returns whatever entries were gathered
			// before the failure.
			e.printStackTrace();
		}

		return bl;
	}

	/**
	 * True when either value is non-empty; for example a blank display value with a null internal
	 * value gives false, so every entry is kept.
	 */
	private boolean hasFilter(String displayVal, String internalVal) {
		boolean hasFilter = false;
		if (displayVal != null && displayVal.length() > 0) {
			hasFilter = true;
		}

		if (internalVal != null && internalVal.length() > 0) {
			hasFilter = true;
		}

		return hasFilter;
	}

	/**
	 * The internal value is set even when null, but the display value only when rightValue is not
	 * null; the lookup parameters always hold the attribute name and add the reference type only
	 * when it is non-empty.
	 */
	private RightsLookupBean getRightsLookupBean(String attrName, String attrValue, String rightValue, String refName) {
		RightsLookupBean filterBean = new RightsLookupBean();
		filterBean.setInternalValue(attrValue);
		if (rightValue != null) {
			filterBean.setValue(rightValue);
		}

		Map<String, String> searchProps = new Hashtable<String, String>();
		searchProps.put("KEY_ATTRIBUTE_NAME", attrName); //$NON-NLS-1$
		if (refName != null && refName.length() > 0) {
			searchProps.put("KEY_REFTYPE_NAME", refName); //$NON-NLS-1$
		}

		if (ibTargetID != null) {
			searchProps.put("KEY_IB_TARGET_ID", this.ibTargetID); //$NON-NLS-1$
		}

		filterBean.setLookupParams(searchProps);
		return filterBean;
	}

	/**
	 * Returns null when the target has no resource type of that name; client exceptions pass to
	 * the caller.
	 */
	private String getResourceEndpoint(String refTypeName) throws IdentityBrokerageClientException {
		IdentityBrokerageClientInterface ibSCIMClient = RestClientFactory.getIBSCIMClient();
		ResourceTypeObject obj = ibSCIMClient.getTargetResourceType(this.ibTargetID, refTypeName);
		if (obj != null) {
			return obj.getEndpoint();
		}

		return null;
	}
}
