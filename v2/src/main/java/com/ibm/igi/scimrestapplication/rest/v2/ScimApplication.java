/*
 * Supplies the SCIM REST application with the objects it serves: the overridden getIAMScimServices
 * builds a new set on each call. The set holds one new instance of each service class, covering
 * security, users, entitlements, groups, applications, the ARM request, user,
 * account-configuration and workflow services, SoD, account configuration, targets and accounts.
 * It also holds the three interceptors.
 */
package com.ibm.igi.scimrestapplication.rest.v2;

import com.ibm.armbackend.rest.v2.services.ScimARMRequestServices;
import com.ibm.armbackend.rest.v2.services.ScimARMUserServices;
import com.ibm.armbackend.rest.v2.services.ScimARMWorkflowServices;
import com.ibm.armbackend.rest.v2.services.accountcfg.ScimARMAccountCfgServices;
import com.ibm.igi.agcbackend.rest.v2.interceptors.AuthorizationInterceptor;
import com.ibm.igi.agcbackend.rest.v2.interceptors.ForgotPasswordCheckInterceptor;
import com.ibm.igi.agcbackend.rest.v2.interceptors.LightTokenAuthInterceptor;
import com.ibm.igi.agcbackend.rest.v2.services.ScimApplicationServices;
import com.ibm.igi.agcbackend.rest.v2.services.ScimEntitlementServices;
import com.ibm.igi.agcbackend.rest.v2.services.ScimGroupServices;
import com.ibm.igi.agcbackend.rest.v2.services.ScimUserServices;
import com.ibm.igi.agcbackend.rest.v2.services.account.ScimAccountServices;
import com.ibm.igi.agcbackend.rest.v2.services.accountcfg.ScimAccountCfgServices;
import com.ibm.igi.agcbackend.rest.v2.services.security.SecurityServices;
import com.ibm.igi.agcbackend.rest.v2.services.sod.ScimSoDServices;
import com.ibm.igi.agcbackend.rest.v2.services.target.ScimTargetServices;
import com.ibm.scimdefinition.rest.v2.IAMScimApplication;

import java.util.HashSet;
import java.util.Set;

public class ScimApplication extends IAMScimApplication {

    /**
     * The error-code dump in IGIErrorDef skips any static field with this name.
     */
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n"
            + "(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    @Override
    public Set<Object> getIAMScimServices() {
        // A raw HashSet keeps no iteration order, so the order of the add calls below does not
        // decide the order in which the objects come back.
        Set<Object> services = new HashSet();
        services.add(new SecurityServices());
        services.add(new ScimUserServices());
        services.add(new ScimEntitlementServices());
        services.add(new ScimGroupServices());
        services.add(new ScimApplicationServices());
        // Interceptors go into the same set as the service classes rather than being returned
        // separately.
        services.add(new ForgotPasswordCheckInterceptor());
        services.add(new LightTokenAuthInterceptor());

        services.add(new ScimARMRequestServices());
        services.add(new ScimARMUserServices());
        services.add(new ScimARMAccountCfgServices());
        services.add(new ScimARMWorkflowServices());

        services.add(new ScimSoDServices());
        services.add(new ScimAccountCfgServices());
        services.add(new ScimTargetServices());
        services.add(new ScimAccountServices());
        services.add(new AuthorizationInterceptor());

        // Each call returns fresh instances in a fresh set, so no objects are shared between
        // calls.
        return services;
    }
}
