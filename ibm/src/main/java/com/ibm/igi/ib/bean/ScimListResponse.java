package com.ibm.igi.ib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Class ScimListResponse is the list of resources a SCIM search answers, with their total.
 */
public class ScimListResponse<T> implements Serializable {

    private static final long serialVersionUID = -5385604718390513734L;

    private int totalResults;

    /**
     * Null until set; IBListResponseCreator leaves it null when totalResults is zero, so check the
     * total first.
     */
    private List<T> resources;

    public int getTotalResults() {
        return totalResults;
    }

    public void setTotalResults(int totalResults) {
        this.totalResults = totalResults;
    }

    public List<T> getResources() {
        return resources;
    }

    public void setResources(List<T> resources) {
        this.resources = resources;
    }
}
