package com.engiweb.localizationservice.common.bean;

/**
 * Stand-in for the IGI bean of the same name, as the REST interfaces name it.
 */
public class I18nMessageBean {
}
