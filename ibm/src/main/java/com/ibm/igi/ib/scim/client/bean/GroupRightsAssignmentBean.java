/*
 * Declares an empty bean type that has no fields or methods.
 */
package com.ibm.igi.ib.scim.client.bean;

public class GroupRightsAssignmentBean {
}
