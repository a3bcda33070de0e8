/*
 * Chooses how one JSON node becomes a bean. A requested type equal to one of the listed bean
 * classes gets an IBObjectMapper for that class, and any other type, including null or a
 * parameterized type, gets an IBListResponseCreator.
 */
package com.ibm.handler.reader;

import com.ibm.igi.ib.bean.CanonicalValueBean;
import com.ibm.igi.ib.bean.CanonicalValueObject;
import com.ibm.igi.ib.bean.FormBean;
import com.ibm.igi.ib.bean.FormElementBean;
import com.ibm.igi.ib.bean.GroupProfile;
import com.ibm.igi.ib.bean.ReconStatus;
import com.ibm.igi.ib.bean.ScimSchemaObject;
import com.ibm.igi.ib.bean.TabBean;
import com.ibm.igi.ib.bean.TargetProfile;
import com.ibm.igi.ib.bean.TargetTestResponse;

import java.lang.reflect.Type;

public class JsonBeanCreateFactory
{
	/**
	 * Matching is by equality with these exact classes, so a subclass or interface of one of them
	 * is not matched.
	 */
	private static Class[]	ibClassLookup	= { CanonicalValueObject.class, ScimSchemaObject.class, TargetProfile.class, GroupProfile.class, ReconStatus.class, FormBean.class,
												TabBean.class, FormElementBean.class, CanonicalValueBean.class, TargetTestResponse.class };

	public static JsonBeanCreator getBeanCreator(Type beanType)
	{
		JsonBeanCreator objCreator = null;
		Class objClass = getIBBeanClass(beanType);
		if (objClass != null) {
			objCreator = new IBObjectMapper(objClass);
		} else {
			objCreator = new IBListResponseCreator();
		}
		return objCreator;
	}

	private static Class getIBBeanClass(Type tempType)
	{
		for (int i = 0; i < ibClassLookup.length; i++) {
			Class cl = ibClassLookup[i];
			if (cl.equals(tempType)) {
				return cl;
			}
		}
		return null;
	}
}
