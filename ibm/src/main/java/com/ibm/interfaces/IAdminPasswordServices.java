package com.ibm.interfaces;

import com.engiweb.localizationservice.common.bean.I18nMessageBean;
import com.engiweb.passwordservice.common.bean.ChallengeBean;
import com.engiweb.passwordservice.common.policies.PasswordPolicy;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.PropertyBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.toolkit.business.interceptors.AuthorizedBy;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.annotation.Filter;
import com.engiweb.toolkit.rest.annotation.TokenFilterAuthentication;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;

import java.util.List;

import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Services related to password Management
 * 
 * 
 * 
 */
@Path("/passwordService/admin")
public interface IAdminPasswordServices extends IRestService
{
    /**
     * Copyright statement
     */
    public final static String COPYRIGHT = "Licensed Materials - Property of Example\n" + "5725-T18\n" + "(C)Copyright Example Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * Get Password Configuration entities
     * 
     * @param pwdCfg
     * @param paging
     * @param token
     * @param client
     * @return
     * @throws BackendException
     */
    @GET
    @Path("configuration/password")
    @Produces(MediaType.APPLICATION_JSON)
    RestResponse<BeanList<PwdCfgBean>> findPasswordCfg(@Filter @BeanParam PwdCfgBean pwdCfg, @BeanParam Paging paging, @HeaderParam("token") String token, @BeanParam ClientInfo client) throws BackendException;

    /**
     * Submit challenge
     * 
     * @param user
     * @param account
     * @param challenges
     * @param token
     * @param client
     * @return
     * @throws BackendException
     */
    @POST
    @Path("challenge/{account}/{user}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    RestResponse<BeanList<ChallengeBean>> submitChallenge(@PathParam("user") String user, @PathParam("account") String account, BeanList<ChallengeBean> challenges, @HeaderParam("token") String token, @BeanParam ClientInfo client) throws BackendException;

    /**
     * Update the Password Configuration with a given entity
     * 
     * @param pwdCfg
     * @param token
     * @param client
     * @return
     * @throws BackendException
     */
    @PUT
    @Path("configuration/password")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
    RestResponse<Object> updatePasswordCfg(PwdCfgBean pwdCfg, @HeaderParam("token") String token, @BeanParam ClientInfo client) throws BackendException;

    /**
     * Return all the Password Configuration Properties
     * 
     * @param property
     * @param cfg
     * @param token
     * @param client
     * @return
     * @throws BackendException
     */
    @GET
    @Path("configuration/password/properties")
    @Produces(MediaType.APPLICATION_JSON)
    RestResponse<BeanList<PropertyBean>> findPasswordCfgProperties(@Filter @BeanParam PropertyBean property, @Filter @BeanParam PwdCfgBean cfg, @HeaderParam("token") String token, @BeanParam ClientInfo client) throws BackendException;

    /**
     * Update Password Configuration properties with a given entity
     * 
     * @param properties
     * @param cfg
     * @param token
     * @param client
     * @return
     * @throws BackendException
     */
    @PUT
    @Path("configuration/password/properties")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
    RestResponse<Object> updatePwdCfgProperties(BeanList<PropertyBean> properties, @Filter @BeanParam PwdCfgBean cfg, @HeaderParam("token") String token, @BeanParam ClientInfo client) throws BackendException;

    /**
     * Return the Password Management entities
     * 
     * @param user
     * @param account
     * @param account2
     * @param pwdCfg
     * @param paging
     * @param token
     * @param client
     * @return
     * @throws BackendException
     */
    @GET
    @Path("password/managment/{account}/{user}")
    @Produces(MediaType.APPLICATION_JSON)
    @TokenFilterAuthentication
    RestResponse<BeanList<AccountBean>> findPasswordManagementTL(@PathParam("user") String user, @PathParam("account") String account, @Filter @BeanParam AccountBean account2, @Filter @BeanParam PwdCfgBean pwdCfg, @BeanParam Paging paging, @HeaderParam("token") String token, @BeanParam ClientInfo client) throws BackendException;

    /**
     * Return the Password Management entities
     * 
     * @param account
     * @param pwdCfg
     * @param paging
     * @param token
     * @param client
     * @return
     * @throws BackendException
     */
    @GET
    @Path("password/managment/")
    @Produces(MediaType.APPLICATION_JSON)
    RestResponse<BeanList<AccountBean>> findPasswordManagement(@Filter @BeanParam AccountBean account, @Filter @BeanParam PwdCfgBean pwdCfg, @BeanParam Paging paging, @HeaderParam("token") String token, @BeanParam ClientInfo client) throws BackendException;

    /**
     * Update Password Management with a given entity
     * 
     * @param account
     * @param token
     * @param client
     * @return
     * @throws BackendException
     */
    @PUT
    @Path("password/managment")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
    RestResponse<Object> updatePasswordManagement(AccountBean account, @HeaderParam("token") String token, @BeanParam ClientInfo client) throws BackendException;

    /**
     * Return Password Challenges
     * 
     * @param cfg
     * @param challenge
     * @param paging
     * @param token
     * @param client
     * @return
     * @throws BackendException
     */
    @GET
    @Path("challenge")
    @Produces(MediaType.APPLICATION_JSON)
    RestResponse<BeanList<ChallengeBean>> findChallenge(@Filter @BeanParam PwdCfgBean cfg, @Filter @BeanParam ChallengeBean challenge, @BeanParam Paging paging, @HeaderParam("token") String token, @BeanParam ClientInfo client) throws BackendException;

    /**
     * Return all I18N messages
     * 
     * @param challenge
     * @param token
     * @param client
     * @return
     * @throws BackendException
     */
    @GET
    @Path("challenge/languages")
    @Produces(MediaType.APPLICATION_JSON)
    RestResponse<BeanList<I18nMessageBean>> findChallengeAllLanguages(@Filter @BeanParam ChallengeBean challenge, @HeaderParam("token") String token, @BeanParam ClientInfo client) throws BackendException;

    /**
     * Create the internationalized messages and a password challenge with a given entity
     * 
     * @param cfg
     * @param messages
     * @param token
     * @param client
     * @return
     * @throws BackendException
     */
    @POST
    @Path("challenge")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
    RestResponse<ChallengeBean> createChallenge(@Filter @BeanParam PwdCfgBean cfg, BeanList<I18nMessageBean> messages, @HeaderParam("token") String token, @BeanParam ClientInfo client) throws BackendException;

    /**
     * Update the internationalized messages for a password challenge
     * 
     * @param challengeI18n
     * @param messages
     * @param token
     * @param client
     * @return
     * @throws BackendException
     */
    @PUT
    @Path("challenge")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
    RestResponse<Object> updateChallenge(@Filter @BeanParam ChallengeBean challengeI18n, BeanList<I18nMessageBean> messages, @HeaderParam("token") String token, @BeanParam ClientInfo client) throws BackendException;

    /**
     * Delete the internationalized messages and a password challenge with a given entity
     * 
     * @param challenge
     * @param token
     * @param client
     * @return
     * @throws BackendException
     */
    @DELETE
    @Path("challenge")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
    RestResponse<Object> deleteChallenge(ChallengeBean challenge, @HeaderParam("token") String token, @BeanParam ClientInfo client) throws BackendException;

    /**
     * Return the Password Policy, according to the Password Configuration
     * 
     * @param policy
     * @param token
     * @param client
     * @return
     * @throws BackendException
     */
    @GET
    @Path("password/policy")
    @Produces(MediaType.APPLICATION_JSON)
    RestResponse<PasswordPolicy> getPasswordPolicy(@Filter @BeanParam PwdCfgBean policy, @HeaderParam("token") String token, @BeanParam ClientInfo client) throws BackendException;

    /**
     * Return the Password Policy, according to the Password Configuration
     * 
     * @param policy
     * @param token
     * @param client
     * @return
     * @throws BackendException
     */
    @GET
    @Path("password/pwdpolicy")
    @Produces(MediaType.APPLICATION_JSON)
    RestResponse<PasswordPolicy> getPwdPolicy(@Filter @BeanParam PwdCfgBean policy, @HeaderParam("token") String token, @BeanParam ClientInfo client) throws BackendException;

    /**
     * Merges Password Policies. The policies are applied in order of their index
     * 
     * @param encryptedConfigsDTO
     * @param token
     * @param client
     * @return The merged PasswordPolicy
     * @throws BackendException
     */
    @POST
    @Path("password/policy")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    RestResponse<PasswordPolicy> getMergedPasswordPolicies(List<PwdCfgBean> encryptedConfigsDTO, @HeaderParam("token") String token, @BeanParam ClientInfo client) throws BackendException;

    /**
     * Returns the all supported locales
     * 
     * @param token
     * @param client
     * @return A List of supported locales
     * @throws BackendException
     */
    @GET
    @Path("supported/locale")
    @Produces(MediaType.APPLICATION_JSON)
    RestResponse<List<String>> getAllSupportedLocale(@HeaderParam("token") String token, @BeanParam ClientInfo client) throws BackendException;
}
