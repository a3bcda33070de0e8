package com.crossideas.crossreport.common.bean.webdashboard;

/**
 * Stand-in for the IGI bean of the same name, as the REST interfaces name it.
 */
public class WebDashboardBean {
}
