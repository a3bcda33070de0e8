package com.ibm.igi.ib.bean;

import java.io.Serializable;

/**
 * Class CanonicalValueBean is a canonical value of a target attribute, as the IB server answers it.
 */
public class CanonicalValueBean implements Serializable {

    /**
     * Fixed so serialized forms stay compatible as the class changes.
     */
    private static final long serialVersionUID = 1L;
}
