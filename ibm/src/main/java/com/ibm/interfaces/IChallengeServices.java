package com.ibm.interfaces;

import com.engiweb.passwordservice.common.bean.ChallengeBean;
import com.engiweb.passwordservice.common.bean.ForgotPwdCfgBean;
import com.engiweb.passwordservice.common.policies.PasswordPolicy;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.annotation.Filter;
import com.engiweb.toolkit.rest.annotation.NoRestInterceptor;
import com.engiweb.toolkit.rest.annotation.TokenFilterAuthentication;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;

import java.util.List;
import java.util.Map;

import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * This interface contains the operations that could be executed by the client
 */
@Path("/challengeService")
@NoRestInterceptor
public interface IChallengeServices extends IRestService {

	final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * 
	 * @param username
	 * @param accountName
	 * @param locale
	 * @param realm
	 * @return A RestResponse object containing a list of single challenge with question and question id.
	 * @throws BackendException
	 */
	@GET
	@Path("challenge/{account}/{user}")
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<BeanList<ChallengeBean>> getChallenge(
			@PathParam("user") String username,
			@PathParam("account") String accountName,
			@QueryParam("locale") String locale,
			@QueryParam("realm") String realm) throws BackendException;

	/**
	 * 
	 * @param username
	 * @param accountName
	 * @param locale
	 * @param realm
	 * @return A RestResponse object containing a list of the available challenge for user
	 * @throws BackendException
	 */
	@GET
	@Path("challenge/{account}/{user}")
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<BeanList<ChallengeBean>> getAllChallenge(
			@PathParam("user") String username,
			@PathParam("account") String accountName,
			@QueryParam("locale") String locale,
			@QueryParam("realm") String realm) throws BackendException;

	/**
	 * 
	 * @param username
	 * @param accountName
	 * @param challengeBeans
	 * @param realm
	 * @return A RestResponse object containing a list of single challenge not passed (questionId != null), void if all goes OK
	 * @throws BackendException
	 */
	@POST
	@Path("challenge/{account}/{user}")
	@Consumes(value = MediaType.APPLICATION_JSON)
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<BeanList<ChallengeBean>> submitChallenge(
			@PathParam("user") String username,
			@PathParam("account") String accountName,
			BeanList<ChallengeBean> challengeBeans,
			@QueryParam("realm") String realm) throws BackendException;

	/**
	 * Validate a password over all policies, returns the map between state (machine state of process and detail message)
	 * @param user
	 * @param newPassword
	 * @param accountCfgNameList
	 * @param locale
	 * @param realm
	 * @return
	 * @throws BackendException
	 */
	@GET
	@Path("validate/{user}")
	@Produces(value = MediaType.APPLICATION_JSON)
	@Deprecated
	public RestResponse<Map<PasswordPolicy.State, String>> validatePassword(
			@PathParam("user") String user,
			@QueryParam("newPassword") String newPassword,
			@QueryParam("accountCfgNameList") List<String> accountCfgNameList,
			@QueryParam("locale") String locale,
			@QueryParam("realm") String realm) throws BackendException;

	/**
	 * Get the configuration for forgotPassword/changePassword/lockedUser button according to userSelected and accountSelected.
	 * @param userName
	 * @param accountName
	 * @param token
	 * @param realm
	 * @return
	 * @throws BackendException
	 */
	@GET
	@Path("configuration/{account}/{user}")
	@Produces(value = MediaType.APPLICATION_JSON)
	@TokenFilterAuthentication
	public RestResponse<List<ForgotPwdCfgBean>> getConfiguration(
			@PathParam("user") String userName,
			@PathParam("account") String accountName,
			@HeaderParam("token") String token,
			@QueryParam("realm") String realm) throws BackendException;

	/**
	 * Return the password policy for the specified account and the realm of configuration
	 * @param accountName
	 * @param realm
	 * @return
	 * @throws BackendException
	 */
	@GET
	@Path("configuration/policy/{account}")
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<PasswordPolicy> getPasswordPolicy(
			@PathParam("account") String accountName,
			@QueryParam("realm") String realm) throws BackendException;
    
	/**
	 * Send an email with all the appropriated informations for reset the password
	 * @param currentuser
	 * @param rootName
	 * @param userName
	 * @param locale
	 * @param token
	 * @param realm
	 * @throws BackendException
	 */
	@GET
	@Path("send/email/{account}/{user}")
	@Produces(value = MediaType.APPLICATION_JSON)
	@TokenFilterAuthentication
	public RestResponse<Object> sendEmail (
			@PathParam("user") String currentuser,
			@PathParam("account") String rootName,
			@QueryParam("email") String userName,
			@QueryParam("locale") String locale,
			@HeaderParam("token") String token,
			@QueryParam("realm") String realm) throws BackendException;

	
	/**
	 * Send an SMS with all the appropriated informations for reset the password
	 * @param currentuser
	 * @param rootName
	 * @param token
	 * @param realm
	 * @return
	 * @throws BackendException
	 */
	@GET
	@Path("send/sms/{account}/{user}")
	@Produces(value = MediaType.APPLICATION_JSON)
	@TokenFilterAuthentication
	public RestResponse<Object> sendSMS (
			@PathParam("user") String currentuser,
			@PathParam("account") String rootName,
			@HeaderParam("token") String token,
			@QueryParam("realm") String realm) throws BackendException;

	
	/**
	 * Reset the attempts associated to a specific user when forgetPassword flow is completed
	 * @param userForAccount
	 * @param token
	 * @param realm
	 */
	@Deprecated
	@GET
	@Path("reset/attempts/{user}")
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<Object> resetAttempts (@PathParam("user") String userForAccount,	
			@HeaderParam("token") String token,
			@QueryParam("realm") String realm) throws BackendException;

	/**
	 * Generate a password based on vendor or default password policies for all the accounts
	 * @param user
	 * @param listAccounts
	 * @param token
	 * @param clientInfo
	 * @return
	 * @throws BackendException
	 */
	@POST
	@Path("generate/password")
	@Consumes(value = MediaType.APPLICATION_JSON)
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<Map<String, String>> generatePassword(
			@Filter @BeanParam UserBean user,
			List<AccountBean> listAccounts,
			@HeaderParam("token") String token,
			@BeanParam ClientInfo clientInfo
			) throws BackendException;

	/**
	 * Validate a password over all policies
	 * @param user
	 * @param newPassword
	 * @param listAccounts
	 * @param token
	 * @param clientInfo
	 * @return
	 * @throws BackendException
	 */
	@POST
	@Path("validate/password")
	@Consumes(value = MediaType.APPLICATION_JSON)
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<Map<PasswordPolicy.State, String>> validatePassword(
			@Filter @BeanParam UserBean user,
			@QueryParam("newPassword") String newPassword,
			List<AccountBean> listAccounts,
			@HeaderParam("token") String token,
			@BeanParam ClientInfo clientInfo) throws BackendException;




	
	/**
	 * Return the rules configured for the specified flow
	 * @param flow
	 * @param realm
	 * @return
	 * @throws BackendException
	 */
	@GET
	@Path("rules/{flow}")
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<List<String>> getFlowRules(
			@PathParam("flow") String flow,
			@QueryParam("realm") String realm
			) throws BackendException;

	
	
	
	
	/**
	 * Return the system password policy for the realm of configuration
	 * @param realm
	 * @return
	 * @throws BackendException
	 */
	@GET
	@Path("configuration/system/policy")
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<PasswordPolicy> getSystemPasswordPolicy(
			@QueryParam("realm") String realm) throws BackendException;



	
	/**
	 * Return the accounts configured as auto-sync and associated to the specified user
	 * @param userName
	 * @param accountName
	 * @param account
	 * @param token
	 * @param realm
	 * @return
	 * @throws BackendException
	 */
	@POST
	@Path("password/syncaccount/{account}/{user}")
	@Consumes(value = MediaType.APPLICATION_JSON)
	@Produces(value = MediaType.APPLICATION_JSON)
	@TokenFilterAuthentication
	public RestResponse<List<AccountBean>> getPasswordSyncAccounts(
			@PathParam("user") String userName,
			@PathParam("account") String accountName,
			@Filter @BeanParam AccountBean account,
			@HeaderParam("token") String token,
			@QueryParam("realm") String realm
			) throws BackendException;


	
}
