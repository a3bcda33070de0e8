package com.ibm.igi.passwordreset.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.PasswordServiceServer;

/**
 * The servlet in Jetty, POSTed to as the password reset assistant does, against the password service stand-in.
 */
class PasswordResetServletTest {

	/**
	 * Each answer is a form parameter named "question" plus the question text, with a leading "&"
	 * so it can be appended to a body.
	 */
	private static final String JDOE_ANSWERS = "&" + answer("What was the name of your first pet?", "rex") + "&" + answer("In which city were you born?", "Rome");
	private static PasswordServiceServer service;
	private static Server jetty;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick free ports for both servers. The service URL is set before
		// Jetty starts, so it is in place before any request reaches the servlet.
		service = PasswordServiceServer.start(0);
		System.setProperty("LOCAL_REST_URL", "http://127.0.0.1:" + service.getPort());
		jetty = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(PasswordResetServlet.class, "/passwordreset");
		jetty.setHandler(context);
		jetty.start();
	}

	@AfterAll
	static void stop() throws Exception {
		jetty.stop();
		service.stop();
	}

	@Test
	void questionsAndRequestErrors() throws Exception {
		// The comparison is exact, so the order of the elements and of their attributes is checked
		// too.
		assertEquals("<Response status=\"success\" version=\"6.0.0\"/><Challenge question=\"In which city were you born?\"/>"
				+ "<Challenge question=\"What was the name of your first pet?\"/>", post("op=RequestChallengeResponse&userid=jdoe&locale=en_US"));
		assertEquals(failure("Please enter your user ID."), post("op=RequestChallengeResponse&locale=en_US"));
		assertEquals(failure("Please enter your user ID."), post("op=VerifyChallengeResponse&locale=en_US"));
		assertEquals(failure("OPERATION_NOT_ALLOWED"), post("userid=jdoe&locale=en_US"));
		assertEquals(failure("OPERATION_NOT_ALLOWED"), post("op=UnlockAccounts&userid=jdoe&locale=en_US"));
		assertEquals(failure("desk.forgotpassword.error"), post("op"));
	}

	@Test
	void answersAreCheckedAndAttemptsCounted() throws Exception {
		assertEquals("<Response status=\"success\" version=\"6.0.0\"/>", post("op=VerifyChallengeResponse&userid=jdoe&locale=en_US" + JDOE_ANSWERS));
		// Both servers live for the whole class, so the attempt count for asmith carries over from
		// one post to the next: 2, then 1, then locked.
		String wrong = "op=VerifyChallengeResponse&userid=asmith&locale=en_US&" + answer("What is your favourite colour?", "red");
		assertEquals(failure("Some of your answers are wrong. Attempts left: 2."), post(wrong));
		assertEquals(failure("Some of your answers are wrong. Attempts left: 1."), post(wrong));
		assertEquals(failure("You have used all your attempts: the password service is locked for your account."), post(wrong));
		// Once the account is locked, a different answer gets the same lock message.
		assertEquals(failure("You have used all your attempts: the password service is locked for your account."),
				post("op=VerifyChallengeResponse&userid=asmith&locale=en_US&" + answer("What is your favourite colour?", "Green")));
	}

	@Test
	void windowsAccountsAreListedResetAndChanged() throws Exception {
		assertEquals("<Response status=\"success\" version=\"6.0.0\"/><Account ldapDN=\"jdoe#AD Corp\"/><Account ldapDN=\"john.doe#Linux Hosts\"/>",
				post("op=RequestWindowsAccounts&userid=jdoe&locale=en_US" + JDOE_ANSWERS));
		// The values are the ldapDN values listed above, URL-encoded ("%23" is "#", "%20" is a
		// space), in parameters numbered from 0.
		String accounts = "&ldapDN.0=jdoe%23AD%20Corp&ldapDN.1=john.doe%23Linux%20Hosts";
		assertEquals("<Response status=\"success\" version=\"6.0.0\"/>", post("op=ResetPasswordWindowsAccounts&userid=jdoe&locale=it_IT" + JDOE_ANSWERS + accounts));
		// The mails are sorted, so the order in which the two resets were sent does not matter.
		// The locale posted as it_IT shows up as it-IT.
		assertEquals(List.of("jdoe AD Corp it-IT", "jdoe Linux Hosts it-IT"), service.getMails().stream().sorted().toList());
		assertEquals("<Response status=\"success\" version=\"6.0.0\"/>",
				post("op=ChangePasswordWindowsAccounts&userid=jdoe&locale=en_US&password=N3w%21" + JDOE_ANSWERS + "&ldapDN.0=jdoe%23AD%20Corp"));
		// The body "N3w%21" decodes to the password "N3w!" checked here.
		String request = service.getRequests().get(0).toString();
		assertTrue(request.contains("\"beneficiary_userid\":\"jdoe\"") && request.contains("\"toChangePwd\":[{\"code\":\"jdoe\",\"pwdcfg_name\":\"AD Corp\",\"password\":\"N3w!\"")
				&& request.contains("\"permission\":\"SelfCare/MODIFY_PASSWORD\""), request);
	}

	private static String answer(String question, String answer) {
		// Only the parameter name is encoded; the answer is appended as given, so an answer
		// containing "&", "=" or a space must be encoded by the caller.
		return URLEncoder.encode("question" + question, StandardCharsets.UTF_8) + "=" + answer;
	}

	private static String failure(String messageId) {
		return "<Response status=\"failure\" version=\"6.0.0\"/><Error messageId=\"" + messageId + "\"/>";
	}

	// the content of the ChallengeResponse answered to the posted request
	private static String post(String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort()
				+ "/passwordreset").openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws on an HTTP error status, so even failure responses are expected to
		// arrive with a success status.
		String xml = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// This returns only the content inside the root element. For example, "<?xml
		// ...?><ChallengeResponse><Response status=\"success\"
		// version=\"6.0.0\"/></ChallengeResponse>" gives "<Response status=\"success\"
		// version=\"6.0.0\"/>".
		return xml.substring(xml.indexOf("<ChallengeResponse>") + "<ChallengeResponse>".length(), xml.indexOf("</ChallengeResponse>"));
	}
}
