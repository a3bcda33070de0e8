package com.ibm.igi.ib.scim.client;

import com.ibm.igi.ib.bean.TargetProfile;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Manage the request to get a Target (Service Provider) Profile Schema
 */
class TargetProfileCache {
	
    /**
     * Keyed by targetId as given, case-sensitive, and entries are never removed.
     */
    private Map<String, TargetProfile> profileCache = Collections.synchronizedMap(new HashMap<>());
    private static volatile TargetProfileCache theInstance = null;

    private TargetProfileCache() {
    }

    /**
     * Get an instance of this class
     * @return
     */

    public static TargetProfileCache getInstance() {
        if (theInstance == null) {
            synchronized (TargetProfileCache.class) {
                if (theInstance == null)
                    theInstance = new TargetProfileCache();
            }
        }
        return theInstance;
    }

    /**
     * Get the Target Profile Schema from the Cache or IB
     * @param targetId
     * @return
     * @throws IdentityBrokerageClientException
     */

    public TargetProfile getTargetProfile(String targetId) throws IdentityBrokerageClientException {
        TargetProfile targetProfile = profileCache.get(targetId);  // Use targetId as key in map
        if (targetProfile == null) {
            targetProfile = lookupAndStoreTargetProfile(targetId);
        }
        return targetProfile;
    }

   /**
    * Fetch the Target (Service Provider) Profile Schema from IB
    * @param targetId
    * @return
    * @throws IdentityBrokerageClientException
    */
    
    private TargetProfile lookupAndStoreTargetProfile(String targetId)
            throws IdentityBrokerageClientException {
    	
		IdentityBrokerageClientInterface ibClient = new IdentityBrokerageClient();
		getProfileNameFromTargetId(targetId);
		TargetProfile targetProfile = ibClient.getTargetProfile(targetId);
		// A null profile leaves no usable entry, so the next call fetches again.
		profileCache.put(targetId, targetProfile);
        
		return profileCache.get(targetId);
    }

    /**
     * Parse the Target (Service Provider) Id
     * @param targetId
     * @return
     * @throws IdentityBrokerageClientException
     */
    
    private String getProfileNameFromTargetId(String targetId)
            throws IdentityBrokerageClientException {
        
    	String targetProfileUrn = IdentityBrokerageClientUtilities.getServiceProfileUrn(targetId);
        String[] urnComponents = targetProfileUrn.split(":");
        
        // Seventh colon-separated component; a URN with fewer than seven parts throws
        // ArrayIndexOutOfBoundsException.
        return urnComponents[6];
    }
}
