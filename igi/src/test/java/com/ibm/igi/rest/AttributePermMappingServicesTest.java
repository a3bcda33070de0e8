/*
 * Runs the attribute permission mapping service end to end: a Jersey server on a free local port
 * hosts the REST application, a proxy from RestClientFactory calls it over HTTP, and assertions
 * read PostgreSQL directly. The IB server is started first, and the proxy is made only after
 * LOCAL_REST_URL points at the chosen port. Each test starts from emptied mapping, value, rights
 * and functionality tables and with no entitlements at id 1000000 or above, so tests do not see
 * each other's rows.
 */
package com.ibm.igi.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URI;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.ibm.RestClientFactory;
import com.ibm.igi.internal.client.AttributeMappingServiceClient;
import com.ibm.igi.internal.client.InternalClientException;
import com.ibm.igi.mapping.common.MappingException;
import com.ibm.igi.mapping.common.frontendbean.AttributePermMappingBean;
import com.ibm.igi.mapping.common.frontendbean.AttributePermValueBean;
import com.ibm.igi.mapping.common.frontendbean.AttributePermValuesValueBean;
import com.ibm.igi.mapping.common.frontendbean.ValuesBean;
import com.ibm.interfaces.IAttributePermMappingServices;
import com.sun.net.httpserver.HttpServer;

import stubs.server.IBServer;

/**
 * The attribute permission mapping service, served by the IGI REST application over HTTP, called through
 * the 001 client proxy and AttributeMappingServiceClient, on the local PostgreSQL stand-in and the IB stand-in.
 */
class AttributePermMappingServicesTest {

	private static final String AD = "AD Corp";
	private static HttpServer server;
	private static com.sun.net.httpserver.HttpsServer ib;
	private static IAttributePermMappingServices service;

	@BeforeAll
	static void start() throws Exception {
		// the port of ib-test-config.properties
		ib = IBServer.start(18443);
		// Port 0 lets the system pick a free port, which is then read back from the server
		// address.
		server = JdkHttpServerFactory.createHttpServer(URI.create("http://127.0.0.1:0/"), ResourceConfig.forApplication(new IGIRestApplication()));
		System.setProperty("LOCAL_REST_URL", "http://127.0.0.1:" + server.getAddress().getPort());
		service = RestClientFactory.getClient(IAttributePermMappingServices.class);
	}

	@AfterAll
	static void stop() {
		server.stop(0);
		ib.stop(0);
	}

	@BeforeEach
	void clean() throws Exception {
		// Values are deleted before mappings because each value refers to its mapping; only
		// entitlements at or above 1000000 are removed, so rows below that id are kept.
		query("delete from attribute_perm_value; delete from attribute_perm_mapping; delete from rights; "
				+ "delete from entitlement where id >= 1000000; delete from functionality_type");
	}

	@Test
	void mappingLifecycle() throws Exception {
		service.addPermissionMapping(AD, mapping("Department", "list", 0L), "t", "Ideas");
		// Names are compared without case: adding department after Department is refused with
		// 11204.
		assertEquals(11204, assertThrows(MappingException.class, () -> service.addPermissionMapping(AD, mapping("department", "list", 0L), "t", "Ideas")).getErrorCode());
		// A mapping of type number is refused with 10105.
		assertEquals(10105, assertThrows(MappingException.class, () -> service.addPermissionMapping(AD, mapping("x", "number", 0L), "t", "Ideas")).getErrorCode());
		// A target name that does not exist gives 10101.
		assertEquals(10101, assertThrows(MappingException.class, () -> service.addPermissionMapping("No target", mapping("x", "list", 0L), "t", "Ideas")).getErrorCode());
		service.addPermissionMapping(AD, mapping("erADLocation", "string", 0L), "t", "Ideas");
		AttributePermMappingBean filter = new AttributePermMappingBean();
		filter.setType("list");
		// The type filter keeps only the list mapping, and the stored name comes back lowercased.
		assertEquals(List.of("department"), names(service.getPermissionMappings(filter, new Paging(10), AD, "t", "Ideas").getResponse()));

		AttributePermMappingBean modified = mapping("department", "list", 0L);
		modified.setPermissionName("Dept");
		// The update returns the changed bean, so the new permission name is read from the
		// response.
		assertEquals("Dept", service.updatePermissionMapping(AD, "department", modified, "t", "Ideas").getResponse().getPermissionName());

		service.addPermissionMappingValues(AD, "department", values("IT:Information Technology", "HR:Human Resources", "OPS:Operations"), "t", "Ideas");
		service.updatePermissionMappingValues(AD, "department", values("HR:People"), "t", "Ideas");
		service.deletePermissionMappingValue(AD, "department", "OPS", "t", "Ideas");
		// After three values are added, HR's right becomes People and OPS is deleted by its
		// attribute value; with null filter and paging the two that remain come back in the order
		// they were added.
		assertEquals("[IT Information Technology, HR People]", valueList(service.getPermissionMappingValues(null, null, AD, "department", "t", "Ideas").getResponse()));

		assertEquals(Long.valueOf(1), service.activatePermissionMapping(AD, "department", null, "t", "Ideas").getResponse().getEnabled());
		// Activation with useValue 0 creates one entitlement named after the permission, with
		// ext_ref the attribute name, published 1 and functionality type list, and one rights row
		// holding the right of the default value only.
		assertEquals("Dept department 1 list value Information Technology", query("select e.name, e.ext_ref, e.published, f.name, r.name, r.value "
				+ "from entitlement e join functionality_type f on f.id = e.functionality_type join rights r on r.entitlement = e.id where e.id >= 1000000"));
		// Updating the mapping after it has been activated is refused with 10107.
		assertEquals(10107, assertThrows(MappingException.class, () -> service.updatePermissionMapping(AD, "department", mapping("department", "list", 0L), "t", "Ideas")).getErrorCode());
		// An unknown mapping name gives 11401.
		assertEquals(11401, assertThrows(MappingException.class, () -> service.updatePermissionMapping(AD, "nosuch", mapping("nosuch", "list", 0L), "t", "Ideas")).getErrorCode());

		service.deletePermissionMapping(AD, "department", "t", "Ideas");
		// Deleting the mapping also removes its entitlement; the empty result is joined into an
		// empty string.
		assertEquals("", query("select name from entitlement where id >= 1000000"));
		// Null filter and paging list every remaining mapping, here only the lowercased string
		// mapping.
		assertEquals(List.of("eradlocation"), names(service.getPermissionMappings(null, null, AD, "t", "Ideas").getResponse()));
	}

	@Test
	void activationRules() throws Exception {
		// a boolean mapping needs exactly a TRUE and a FALSE value
		service.addPermissionMapping(AD, mapping("erADEnableRemote", "boolean", 0L), "t", "Ideas");
		service.addPermissionMappingValues(AD, "eradenableremote", values("TRUE:yes"), "t", "Ideas");
		// Activation with only the TRUE value is refused with 10103; once FALSE is added the same
		// call succeeds.
		assertEquals(10103, assertThrows(MappingException.class, () -> service.activatePermissionMapping(AD, "eradenableremote", null, "t", "Ideas")).getErrorCode());
		service.addPermissionMappingValues(AD, "eradenableremote", values("FALSE:no"), "t", "Ideas");
		service.activatePermissionMapping(AD, "eradenableremote", null, "t", "Ideas");
		// values used as rights: one permission per value
		service.addPermissionMapping(AD, mapping("department", "list", 1L), "t", "Ideas");
		service.addPermissionMappingValues(AD, "department", values("IT:Tech", "HR:People"), "t", "Ideas");
		service.activatePermissionMapping(AD, "department", null, "t", "Ideas");
		// With useValue 1 each value becomes its own entitlement named permission_right with
		// ext_ref attribute#$$#value, next to the boolean mapping's single entitlement named after
		// the attribute and keyed by its lowercased name.
		assertEquals("Department_People department#$$#HR Department_Tech department#$$#IT erADEnableRemote eradenableremote",
				query("select name, ext_ref from entitlement where id >= 1000000 order by name"));
	}

	@Test
	void discoveredValuesComeFromTheIBServer() throws Exception {
		AttributePermMappingBean department = mapping("department", "list", 0L);
		// A static lookup with auto update switched on makes discovery read the values from the IB
		// server.
		department.setLookupType(AttributePermMappingBean.IB_STATIC_LOOKUP);
		department.setAutoUpdate(1L);
		service.addPermissionMapping(AD, department, "t", "Ideas");
		assertEquals("[IT Information Technology, HR Human Resources, SALES Sales]",
				valueList(service.discoverPermissionMappingValues(null, null, AD, "department", "t", "Ideas").getResponse()));
		// The plain read returns the same three values, so discovered values are stored, not only
		// returned.
		assertEquals("[IT Information Technology, HR Human Resources, SALES Sales]",
				valueList(service.getPermissionMappingValues(null, null, AD, "department", "t", "Ideas").getResponse()));
	}

	@Test
	void attributeMappingServiceClientReadsTheLookups() throws Exception {
		// an earlier single-value mapping of the same permission, without values
		AttributePermMappingBean other = mapping("erADDept", "list", 0L);
		other.setPermissionName("Department");
		service.addPermissionMapping(AD, other, "t", "Ideas");
		service.addPermissionMapping(AD, mapping("department", "list", 0L), "t", "Ideas");
		service.addPermissionMappingValues(AD, "department", values("IT:Tech", "HR:People"), "t", "Ideas");
		AttributeMappingServiceClient client = new AttributeMappingServiceClient();
		// Before any activation the client lists no mappings; after department is activated it
		// returns at least one.
		assertEquals(0, client.getPermissionMappings(AD, "Ideas").size());
		service.activatePermissionMapping(AD, "department", null, "t", "Ideas");
		AttributePermMappingBean mapping = client.getPermissionMappings(AD, "Ideas").iterator().next();
		assertEquals("[IT Tech, HR People]", valueList(client.getPermissionMappingValues(mapping, "Ideas")));
		ValuesBean it = new ValuesBean();
		it.setValues(List.of("IT"));
		// Looking up attribute value IT yields the department row with its permission name and the
		// right Tech.
		assertEquals("[department Department IT Tech]", lookups(client.getAttributeValues("department", it, AD, "Ideas")));
		ValuesBean people = new ValuesBean();
		people.setValues(List.of("People"));
		// Looking up right value People also returns the earlier eraddept mapping of the same
		// permission, with empty attribute and right values.
		assertEquals("[eraddept Department  , department Department HR People]", lookups(client.getRightsValue("Department", people, AD, "Ideas")));
		// An unknown target reaches this client as InternalClientException, not MappingException.
		assertThrows(InternalClientException.class, () -> client.getPermissionMappings("No target", "Ideas"));
	}

	/**
	 * Builds an optional, single-valued mapping; the names department and Department get the
	 * permission Department, and any other name is its own permission.
	 */
	private static AttributePermMappingBean mapping(String name, String type, Long useValue) {
		AttributePermMappingBean mapping = new AttributePermMappingBean();
		mapping.setName(name);
		mapping.setType(type);
		mapping.setPermissionName(name.equals("department") || name.equals("Department") ? "Department" : name);
		mapping.setUseValue(useValue);
		mapping.setRequired(0L);
		mapping.setSingleValue(1L);
		return mapping;
	}

	// "value:right" pairs, the first the default
	private static BeanList<AttributePermValueBean> values(String... pairs) {
		BeanList<AttributePermValueBean> values = new BeanList<>();
		for (String pair : pairs) {
			AttributePermValueBean value = new AttributePermValueBean();
			// Each pair is split at ':', so IT:Information Technology gives attribute value IT and
			// right Information Technology.
			value.setAttributeValue(pair.split(":")[0]);
			value.setRightValue(pair.split(":")[1]);
			// The emptiness check runs before the add, so asDefault is 1 only on the first pass.
			value.setAsDefault(values.isEmpty() ? 1L : 0L);
			value.setInactive(0L);
			values.add(value);
		}
		return values;
	}

	private static List<String> names(List<AttributePermMappingBean> mappings) {
		List<String> names = new ArrayList<>();
		mappings.forEach(m -> names.add(m.getName()));
		return names;
	}

	private static String valueList(java.util.Collection<AttributePermValueBean> values) {
		List<String> list = new ArrayList<>();
		values.forEach(v -> list.add(v.getAttributeValue() + " " + v.getRightValue()));
		return list.toString();
	}

	private static String lookups(java.util.Collection<AttributePermValuesValueBean> values) {
		List<String> list = new ArrayList<>();
		values.forEach(v -> list.add(v.getAttributeName() + " " + v.getPermissionName() + " " + v.getAttributeValue() + " " + v.getRightsValue()));
		return list.toString();
	}

	// the rows of a query, their columns joined by spaces, or runs statements
	private static String query(String sql) throws Exception {
		// A fresh connection per call commits each statement on its own under JDBC's default
		// auto-commit, so the service sees the changes at once.
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/igi", "iga_core", "igi");
				Statement st = conn.createStatement()) {
			// For statements that return no result set, such as the delete batch in clean, execute
			// returns false and the method returns null.
			if (!st.execute(sql)) {
				return null;
			}
			List<String> rows = new ArrayList<>();
			try (ResultSet rs = st.getResultSet()) {
				while (rs.next()) {
					// Every column of every row goes into one flat list, so row boundaries are
					// lost: two rows of name and ext_ref give four space-separated words.
					for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
						rows.add(rs.getString(i));
					}
				}
			}
			return String.join(" ", rows);
		}
	}
}
