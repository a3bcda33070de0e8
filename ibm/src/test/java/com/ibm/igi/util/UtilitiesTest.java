/*
 * Checks helper classes against concrete inputs: text escaping for markup and LDAP filters, the
 * server id, reading named parts of a JSON payload, level filtering in the trace logger adapter,
 * and turning risk-analysis JSON into beans. Each test builds its input inline and compares the
 * exact output, so the expected strings record the formats the helpers produce.
 */
package com.ibm.igi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.rpd.common.bean.CIARiskResponseBean;
import com.engiweb.rpd.common.bean.CIARiskScoreBean;
import com.engiweb.toolkit.rest.ObjectMapperFactory;
import com.ibm.handler.reader.CIAListResponseCreator;
import com.ibm.igi.logging.PDLoggerAdapter;
import com.ibm.igi.logging.PDLoggerLevel;
import com.ibm.igi.mapping.common.frontendbean.ValuesBean;
import com.ibm.utility.MultiPartUtility;

/**
 * The 001 utilities on input a user would pass.
 */
class UtilitiesTest {

	@Test
	void textUtilityEscapesAndUnescapes() {
		// The expected string shows that an already escaped &amp; is kept, a bare & becomes &amp;,
		// '=' becomes &#61;, and the CR LF pair yields a single &#010;.
		assertEquals("&amp; &amp; &lt;b&gt; &quot;x&#61;1&quot;&#010;", TextUtility.escapeSpecialCharacters("&amp; & <b> \"x=1\"\r\n"));
		// With the extra true flag, existing entities are escaped again, so &amp; turns into
		// &amp;amp;.
		assertEquals("&amp;amp; &amp;", TextUtility.escapeSpecialCharacters("&amp; &", true));
		// Unescaping decodes one level only: &amp;lt; becomes &lt;, not <.
		assertEquals("&lt; <b> & \"=\"\n", TextUtility.unEscapeSpecialCharacters("&amp;lt; &lt;b&gt; &amp; &quot;&#61;&quot;&#010;"));
		// LDAP filter escaping turns (, ), * and backslash into \28, \29, \2A and \5C, and leaves
		// '=' alone.
		assertEquals("cn=a\\28b\\29\\2A\\5C", TextUtility.escapeSpecialCharactersForLDAPSearchFilter("cn=a(b)*\\"));
		// The search text is matched literally, so '.' is not a regex wildcard and only the dot is
		// replaced.
		assertEquals("a$b\\c", TextUtility.replaceLiteral("a.b\\c", ".", "$"));
	}

	@Test
	void serverIdIsTheHostName() throws Exception {
		// The id must equal the local host name, so this test depends on the host name of the
		// machine running it.
		assertEquals(InetAddress.getLocalHost().getHostName(), ServerIdentityUtil.getServerId());
	}

	@Test
	void multiPartUtilityReadsAPart() {
		byte[] data = "{\"filter\":{\"values\":[\"a\",\"b\"]},\"list\":[{\"values\":[\"c\"]}]}".getBytes(StandardCharsets.UTF_8);
		// getObject reads the top-level property named by the second argument and binds it to the
		// given class.
		assertEquals(List.of("a", "b"), MultiPartUtility.getObject(data, "filter", ValuesBean.class).getValues());
		BeanList<ValuesBean> list = MultiPartUtility.getBeanListObject(data, "list", ValuesBean.class);
		assertEquals(List.of("c"), list.get(0).getValues());
		// A missing part yields null rather than an exception.
		assertNull(MultiPartUtility.getObject(data, "absent", ValuesBean.class));
	}

	@Test
	void loggerAdapterLogsAtTheLevelItSets() {
		List<String> logged = new ArrayList<>();
		// getMessage returns the raw message, so the level tag and the C::m prefix in the
		// expectations are built by the adapter itself.
		Logger.getLogger("igi.CONNECTORS").addHandler(new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		PDLoggerAdapter logger = PDLoggerAdapter.getTraceLogger(UtilitiesTest.class);
		logger.message(PDLoggerLevel.DEBUG_MIN, "C", "m", "hello");
		// The DEBUG_MIN text call is expected to be dropped, while message and exception at the
		// same level are logged as INFO and ERROR.
		logger.text(PDLoggerLevel.DEBUG_MIN, "C", "m", "hidden");
		logger.text(PDLoggerLevel.DEBUG_MAX, "C", "m", "traced");
		logger.exception(PDLoggerLevel.DEBUG_MIN, "C", "m", new IllegalStateException("boom"));
		// List equality checks both that "hidden" is absent and that the other three arrive in
		// call order.
		assertEquals(List.of("[INFO] [IBSCIMClient] C::m: hello", "[TRACE] [IBSCIMClient] C::m: traced", "[ERROR] [IBSCIMClient] C::m: boom"), logged);
	}

	@Test
	void riskResponsesBecomeBeans() throws Exception {
		CIAListResponseCreator creator = new CIAListResponseCreator();
		CIARiskResponseBean cache = new CIARiskResponseBean();
		// The creator copies total_rows and the bookmark into the cache bean and returns one score
		// bean per row.
		BeanList<CIARiskScoreBean> scores = creator.create(ObjectMapperFactory.getObjectMapper().readTree("{\"bookmark\":\"b2\",\"total_rows\":2,\"rows\":["
				+ "{\"policyLevel\":\"critical\",\"policyName\":\"SoD\",\"cumulativeScore\":\"0.98765\",\"entitlementName\":\"e\",\"accountName\":\"a\",\"applicationName\":\"p\"},"
				+ "{\"policyLevel\":\"medium\",\"cumulativeScore\":\"\"}]}"), cache, new Paging(10));
		assertEquals(2, cache.getTotalResults());
		assertEquals("b2", cache.getBookMark());
		CIARiskScoreBean first = scores.get(0);
		// "critical" is expected to come back as "high", and 0.98765 is cut to three decimals as
		// 0.987, not rounded to 0.988.
		assertEquals(List.of("high", "SoD", "0.987", "e", "a", "p"), List.of(first.getRiskLevel(), first.getViolation(), first.getRiskScore(),
				first.getEntitlementName(), first.getAccountName(), first.getApplicationName()));
		// An empty score string becomes 0.000, and "medium" passes through unchanged.
		assertEquals(List.of("medium", "0.000"), List.of(scores.get(1).getRiskLevel(), scores.get(1).getRiskScore()));
		// With no rows field and a null paging, create returns null.
		assertNull(creator.create(ObjectMapperFactory.getObjectMapper().readTree("{\"total_rows\":0}"), cache, null));
		// The analysis timestamp is taken from the row's bookMarkTimeStamp.
		assertEquals(1700000000000L, creator.createAnalysisResponse(ObjectMapperFactory.getObjectMapper()
				.readTree("{\"total_rows\":1,\"rows\":[{\"bookMarkTimeStamp\":1700000000000}]}")).getAnalysisTimeStamp());
	}
}
