package com.engiweb.pm.web.bean;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.Bean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.common.ConverterException;

/**
 * Stand-in for the IGI converter between persistent beans (HB) and application beans (AB). A subclass
 * names the AB class of each HB class and back. The simple fields (strings, numbers, dates) are copied
 * between fields of the same name (getABFieldNamebyHib gives the AB name of an HB field, compared without
 * case); an AB field named &lt;relation&gt;_&lt;field&gt; stands for the field of the HB bean's associated bean.
 */
public class ABConverter {

	protected ILogger logger;

	public void setLogger(ILogger logger) {
		this.logger = logger;
	}

	public Bean AB2HB(AbstractBean ab) throws ConverterException {
		return AB2HB(ab, null);
	}

	public Bean AB2HB(AbstractBean ab, Bean forceToThis) throws ConverterException {
		if (ab == null) {
			return null;
		}
		Bean hb = forceToThis != null ? forceToThis : (Bean) instance(getHBClassNameFromAB(ab.getClass().getName()));
		for (Field abField : fields(ab.getClass())) {
			Object value = get(abField, ab);
			if (value == null) {
				continue;
			}
			int prefix = abField.getName().indexOf('_');
			if (prefix > 0) {
				Field relation = field(hb.getClass(), abField.getName().substring(0, prefix));
				if (relation != null && Bean.class.isAssignableFrom(relation.getType())) {
					Object associated = get(relation, hb);
					if (associated == null) {
						associated = instance(relation.getType().getName());
						set(relation, hb, associated);
					}
					copy(value, field(associated.getClass(), abField.getName().substring(prefix + 1)), associated);
				}
			} else {
				for (Field hbField : fields(hb.getClass())) {
					if (getABFieldNamebyHib(hbField.getName(), hb.getClass().getName()).equalsIgnoreCase(abField.getName())) {
						copy(value, hbField, hb);
					}
				}
			}
		}
		return customConvertAB2HB(ab, hb);
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractBean> T HB2AB(Bean hb) throws ConverterException {
		return (T) HB2AB(hb, null, false);
	}

	public AbstractBean HB2AB(Bean hB, AbstractBean forceToThis, boolean isPrefix4InspecionDisabled) throws ConverterException {
		if (hB == null) {
			return null;
		}
		AbstractBean ab = forceToThis != null ? forceToThis : (AbstractBean) instance(getABClassNameFromHB(hB.getClass().getName()));
		List<Field> abFields = fields(ab.getClass());
		for (Field hbField : fields(hB.getClass())) {
			Object value = get(hbField, hB);
			if (value instanceof Bean) {
				if (isPrefix4InspecionDisabled) {
					continue;
				}
				String prefix = hbField.getName().toLowerCase() + "_";
				for (Field abField : abFields) {
					if (abField.getName().toLowerCase().startsWith(prefix)) {
						Field associated = field(value.getClass(), abField.getName().substring(prefix.length()));
						copy(associated == null ? null : get(associated, value), abField, ab);
					}
				}
			} else if (value != null) {
				String abName = getABFieldNamebyHib(hbField.getName(), hB.getClass().getName());
				for (Field abField : abFields) {
					if (abField.getName().equalsIgnoreCase(abName)) {
						copy(value, abField, ab);
					}
				}
			}
		}
		return customConvertHB2AB(hB, ab);
	}

	@SuppressWarnings("unchecked")
	public <T> BeanList<T> list2BeanList(List<?> list) throws ConverterException {
		BeanList<T> beans = new BeanList<T>();
		if (list != null) {
			for (Object hb : list) {
				beans.add((T) HB2AB((Bean) hb, null, false));
			}
		}
		return beans;
	}

	public String convertClob2Str(Object clob) throws ConverterException {
		if (clob instanceof Clob) {
			try (Reader reader = ((Clob) clob).getCharacterStream()) {
				StringBuilder text = new StringBuilder();
				char[] buffer = new char[4096];
				for (int n; (n = reader.read(buffer)) > 0;) {
					text.append(buffer, 0, n);
				}
				return text.toString();
			} catch (IOException | SQLException e) {
				throw new ConverterException(350, e.getMessage());
			}
		}
		return clob == null ? null : clob.toString();
	}

	protected String getHBClassNameFromAB(String abClassName) {
		return null;
	}

	protected String getABClassNameFromHB(String hbClassName) {
		return null;
	}

	protected String getABFieldNamebyHib(String hFieldName, String hbClassName) {
		return hFieldName.toUpperCase();
	}

	protected AbstractBean customConvertHB2AB(Bean hB, AbstractBean ab) {
		return ab;
	}

	protected Bean customConvertAB2HB(AbstractBean ab, Bean hB) {
		return hB;
	}

	// copies a simple value (string, number, boolean, date) into the field, converting between number types
	private static void copy(Object value, Field field, Object target) throws ConverterException {
		if (field == null || !(value == null || value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof Date)) {
			return;
		}
		Class<?> type = field.getType();
		if (value instanceof Number && !type.isInstance(value)) {
			Number number = (Number) value;
			if (type == Long.class || type == long.class) {
				value = number.longValue();
			} else if (type == Integer.class || type == int.class) {
				value = number.intValue();
			} else if (type == String.class) {
				value = number.toString();
			}
		}
		if (value == null ? !type.isPrimitive() : (type.isInstance(value) || type.isPrimitive())) {
			set(field, target, value);
		}
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static Field field(Class<?> clazz, String name) {
		for (Field f : fields(clazz)) {
			if (f.getName().equalsIgnoreCase(name)) {
				return f;
			}
		}
		return null;
	}

	private static Object instance(String className) throws ConverterException {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | NullPointerException e) {
			throw new ConverterException(350, "No bean class " + className);
		}
	}

	private static Object get(Field field, Object bean) throws ConverterException {
		try {
			return field.get(bean);
		} catch (IllegalAccessException e) {
			throw new ConverterException(350, e.getMessage());
		}
	}

	private static void set(Field field, Object bean, Object value) throws ConverterException {
		try {
			field.set(bean, value);
		} catch (IllegalAccessException | IllegalArgumentException e) {
			throw new ConverterException(350, e.getMessage());
		}
	}
}
