package com.ibm.igi.ib.bean;

import java.io.Serializable;

/**
 * Class CanonicalValueObject is a canonical value of a target attribute, as the IB server answers it.
 */
public class CanonicalValueObject implements Serializable {

    /**
     * Fixed so serialized forms stay compatible as the class changes.
     */
    private static final long serialVersionUID = 1L;
}
