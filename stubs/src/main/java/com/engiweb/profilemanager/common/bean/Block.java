package com.engiweb.profilemanager.common.bean;

/**
 * Stand-in for the IGI account block (lock) settings of a request.
 */
public class Block {
}
