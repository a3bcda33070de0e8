package com.engiweb.pm.entity;

import java.util.ArrayList;

/**
 * Stand-in for the IGI data list: the rows of a dashboard or report.
 */
public class DataList extends ArrayList<Object> {

	private static final long serialVersionUID = 1L;
}
