package com.engiweb.pm.dao.db;

/**
 * Stand-in for the IGI database types.
 */
public enum DBType {
	POSTGRE
}
