package com.ibm.igi.agcbackend.rest.v2.services.target;

import javax.ws.rs.Path;

import com.ibm.scimdefinition.rest.v2.ScimServiceStandIn;

/**
 * Stand-in for the IGI server's SCIM v2 service of the same name (a host program, not rebuilt).
 */
@Path("Targets")
public class ScimTargetServices extends ScimServiceStandIn {
}
