package com.ibm.igi.crossideas.desk.console;

/**
 * Stand-in for the start pane of the IGI desk console (a UI of the IGI server, not rebuilt).
 */
public class DeskStartPane {
}
