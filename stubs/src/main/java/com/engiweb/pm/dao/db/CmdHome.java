package com.engiweb.pm.dao.db;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.Type;

import com.engiweb.pm.entity.Bean;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.DBMSException;

/**
 * Stand-in for the IGI persistence commands, run by Hibernate ORM on the session of a CntSQL. A search
 * is by example: the bean's set properties must match, strings by LIKE (exactly in checkID), and an
 * associated bean by its id, else by its own set properties.
 */
public class CmdHome {

	private final Session session;

	CmdHome(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	public List<?> findByCriteria(Bean bean) {
		return findByCriteria(bean, null);
	}

	public List<?> findByCriteria(Bean bean, Paging paging) {
		Criteria criteria = criteria(bean, true);
		if (paging != null) {
			criteria.setFirstResult(paging.getFirstResult());
			if (paging.getMaxResults() < Integer.MAX_VALUE) {
				criteria.setMaxResults(paging.getMaxResults());
			}
		}
		return criteria.addOrder(Order.asc("id")).list();
	}

	/**
	 * @return the stored bean with the bean's id, or else matching its set properties; the bean itself (id 0) when
	 *         there is none
	 * @throws DBMSException 702 when there is none and one must exist
	 */
	@SuppressWarnings("unchecked")
	public <T extends Bean> T checkID(T bean, boolean mustExist) throws DBMSException {
		T found;
		if (bean.getId() > 0) {
			found = (T) session.get(bean.getClass(), bean.getId());
		} else {
			List<?> list = criteria(bean, false).addOrder(Order.asc("id")).setMaxResults(1).list();
			found = list.isEmpty() ? null : (T) list.get(0);
		}
		if (found == null && mustExist) {
			throw new DBMSException(702, bean.getClass().getSimpleName() + " not found");
		}
		return found != null ? found : bean;
	}

	/**
	 * Stores the bean, new or changed, and answers the stored instance.
	 */
	public Bean saveORupdate(Bean bean) {
		Bean stored = (Bean) session.merge(bean);
		session.flush();
		return stored;
	}

	public void delete(Bean bean) {
		session.delete(session.contains(bean) ? bean : session.merge(bean));
		session.flush();
	}

	private Criteria criteria(Bean bean, boolean like) {
		Criteria criteria = session.createCriteria(bean.getClass());
		if (bean.getId() > 0) {
			criteria.add(Restrictions.idEq(bean.getId()));
		}
		restrict(criteria, "", bean, like);
		return criteria;
	}

	// adds a restriction for each set property of the bean, whose path in the criteria is prefix
	private void restrict(Criteria criteria, String prefix, Bean bean, boolean like) {
		ClassMetadata meta = session.getSessionFactory().getClassMetadata(bean.getClass());
		String[] names = meta.getPropertyNames();
		Type[] types = meta.getPropertyTypes();
		for (int i = 0; i < names.length; i++) {
			Object value = meta.getPropertyValue(bean, names[i]);
			if (value == null) {
				continue;
			}
			if (types[i].isAssociationType()) {
				Bean associated = (Bean) value;
				if (associated.getId() > 0) {
					criteria.add(Restrictions.eq(prefix + names[i] + ".id", associated.getId()));
				} else {
					criteria.createAlias(prefix + names[i], names[i]);
					restrict(criteria, names[i] + ".", associated, like);
				}
			} else if (like && value instanceof String) {
				criteria.add(Restrictions.like(prefix + names[i], (String) value, MatchMode.EXACT));
			} else {
				criteria.add(Restrictions.eq(prefix + names[i], value));
			}
		}
	}
}
