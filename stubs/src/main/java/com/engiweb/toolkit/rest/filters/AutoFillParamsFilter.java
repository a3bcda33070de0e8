package com.engiweb.toolkit.rest.filters;

/**
 * Stand-in for the IGI interceptor that fills the sign-in parameters of a REST call (a sign-in service,
 * not rebuilt): the services receive their parameters as they are sent.
 */
public class AutoFillParamsFilter {
}
