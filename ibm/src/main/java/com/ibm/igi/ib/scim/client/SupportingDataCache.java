package com.ibm.igi.ib.scim.client;

import com.engiweb.logger.ILogger;
import com.ibm.RestClientFactory;
import com.ibm.igi.ib.bean.ScimSupportingData;
import com.ibm.igi.util.ConfigPropertiesReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * LRU cache of supporting data lists keyed by "targetId+endpoint". Capacity counts list entries,
 * not keys. Recently used nodes sit right after head, and eviction takes tail.pre.
 */
public class SupportingDataCache {

	class SupportingDataCacheNode {
		SupportingDataCacheNode pre;
		SupportingDataCacheNode next;

		String key;
		List<ScimSupportingData> value;

		public SupportingDataCacheNode(String key, List<ScimSupportingData> val) {
			this.key = key;
			this.value = val;
		}
	}

	private static volatile SupportingDataCache instance = null;
	private ILogger logger = null;
	private SupportingDataCacheNode head;
	private SupportingDataCacheNode tail;
	private ConcurrentHashMap<String, SupportingDataCacheNode> cache;
	private final static String DEFAULT_CAPACITY_PROPERTYKEY = "supporting.data.cache.capacity";
	/**
	 * A configured capacity that is lower than this, missing or unparsable becomes 1000.
	 */
	private final static int MINIMUM_CAPACITY = 1000;
	private int capacity;
	private int counter;

	/**
	 * Constructor.
	 * 
	 * @param capacity
	 */

	private SupportingDataCache(int capacity) {
		this.capacity = capacity;
		counter = 0;
		// Sentinels with a null value. Eviction stops when counter reaches 0, so they are never
		// unlinked or sized.
		head = new SupportingDataCacheNode("", null);
		tail = new SupportingDataCacheNode("", null);
		// The map's initial size is half the entry capacity, for example 1000 gives 500.
		int initialCapacity = capacity / 2;
		cache = new ConcurrentHashMap<String, SupportingDataCacheNode>(
				initialCapacity);
		head.next = tail;
		tail.pre = head;
	}

	/**
	 * Constructor with a logger
	 * 
	 * @param capacity
	 * @param logger
	 *            used to perform logging
	 * 
	 */

	private SupportingDataCache(int capacity, ILogger logger) {
		this.capacity = capacity;
		counter = 0;
		head = new SupportingDataCacheNode("", null);
		tail = new SupportingDataCacheNode("", null);
		int initialCapacity = capacity / 2;
		cache = new ConcurrentHashMap<String, SupportingDataCacheNode>(
				initialCapacity);
		head.next = tail;
		tail.pre = head;
		this.logger = logger;
	}

	/**
	 * Get the shared instance without a logger
	 * 
	 * @return
	 */

	public static SupportingDataCache getInstance() {
		if (instance == null) {
			synchronized (SupportingDataCache.class) {
				int capacityValue = 0;

				// get property value
				try {
					// A missing property makes Integer.valueOf throw NumberFormatException, so
					// capacityValue stays 0 and is then raised to the minimum.
					capacityValue = Integer
							.valueOf(ConfigPropertiesReader.gInstance()
									.getProperty(DEFAULT_CAPACITY_PROPERTYKEY));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// check if capacity is less than Minimum Capacity Value
				capacityValue = Math.max(MINIMUM_CAPACITY, capacityValue);

				// Checked again under the lock, so only the first caller creates the instance.
				if (instance == null)
					instance = new SupportingDataCache(capacityValue);
			}
		}
		return instance;
	}

	/**
	 * Get the shared instance, logging through the given logger
	 * 
	 * @param logger
	 * 
	 * @return
	 */

	public static SupportingDataCache getInstance(ILogger logger) {
		if (instance == null) {
			synchronized (SupportingDataCache.class) {
				int capacityValue = 0;

				// get property value
				try {
					capacityValue = Integer
							.valueOf(ConfigPropertiesReader.gInstance()
									.getProperty(DEFAULT_CAPACITY_PROPERTYKEY));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// check if capacity is less than Minimum Capacity Value
				capacityValue = Math.max(MINIMUM_CAPACITY, capacityValue);

				// The logger is kept only if this call creates the instance; once an instance
				// exists, the argument is ignored.
				if (instance == null)
					instance = new SupportingDataCache(capacityValue, logger);
			}
		}
		return instance;
	}

	/**
	 * Get supporting data from IB or from local cache
	 * 
	 * @param targetId
	 * @param endpoint
	 * @return
	 * @throws IdentityBrokerageClientException
	 */

	public synchronized List<ScimSupportingData> getSupportingData(String targetId,
			String endpoint) throws IdentityBrokerageClientException {

		if (targetId == null || targetId.length() == 0)
			return null;

		// Check to see if endpoint is an empty string or not
		if (endpoint == null || endpoint.length() == 0)
			return null;

		// The key uses the endpoint untrimmed, while the fetch below trims it. Endpoints differing
		// only in surrounding spaces are therefore cached separately.
		String key = targetId + "+" + endpoint;
		SupportingDataCacheNode node = cache.get(key);
		if (node == null) {
			logDebug("getSupportingData.   Cache node is NULL.  Call IB to get supporting data ");
			// supporting data is not in cache, communicate with IB and get it.
			IdentityBrokerageClientInterface ibSCIMClient = RestClientFactory
					.getIBSCIMClient();
			List<ScimSupportingData> supportingData = ibSCIMClient
					.getTargetSupportingData(targetId, endpoint.trim());
			if(supportingData != null){
				logDebug("getSupportingData.   IB data returned size: "+supportingData.size()) ;
			} else {
				// A null result is not cached, so the next call asks IB again.
				return null;
			}
			node = new SupportingDataCacheNode(key, supportingData);
			// The node is already at head after this; the move below unlinks and relinks it,
			// leaving counter unchanged.
			putSupportingData(node);
		} else {
			logDebug("getSupportingData.   Cache node is NOT NULL.  "+node.value.size()) ;
		} 

		// Move this node to head.
		moveCacheNodeToHead(node);

		return node.value;
	}

	/**
	 * Store supporting data in cache.
	 * 
	 * @param node
	 */

	public void putSupportingData(SupportingDataCacheNode node) {
		// make room for this node.
		int size = node.value.size();
		logDebug("putSupportingData.   SupportingDataCacheNode size: "+size) ;
		// Evicts least recently used lists until the new one fits or the cache is empty. For
		// example, with capacity 1000, counter 900 and a new list of 300, eviction runs until
		// counter is at most 700. A list larger than capacity is still stored alone.
		while ((size + counter) > capacity && counter > 0) {
			deleteLastCacheNode();
		}
		addCacheNodeToHead(node);
		this.cache.put(node.key, node);
	}

	/**
	 * Resets map, list and counter together so that counter keeps matching the linked nodes.
	 */
	public synchronized void clearCache() {

		logInfo("Calling SupportingDataCache.clearCache()...");
		cache.clear();

		int size = cache.size();
		logDebug("After Calling SupportingDataCache.clearCache().. cache size: "
				+ size);

		if (size > 0) {
			logDebug("SupportingDataCache.clearCache().. new ConcurrentHashMap ");
			synchronized (cache) {
				// create a new cache for release the cache size
				int initialCapacity = capacity / 2;
				cache = new ConcurrentHashMap<String, SupportingDataCacheNode>(
						initialCapacity);
			}
		}

		// empty the usage list as well, so it matches the cleared map and counter
		head.next = tail;
		tail.pre = head;
		counter = 0;
	}

	/**
	 * Delete the last node in cache.
	 */

	private void deleteLastCacheNode() {
		// tail.pre is the least recently used node. Callers must ensure counter > 0 so this is
		// never the head sentinel.
		SupportingDataCacheNode node = tail.pre;
		logDebug("deleteLastCacheNode.    key: "+node.key) ;
		removeCacheNode(node);
		cache.remove(node.key);
	}

	private void moveCacheNodeToHead(SupportingDataCacheNode node) {
		removeCacheNode(node);
		addCacheNodeToHead(node);
	}

	private synchronized void removeCacheNode(SupportingDataCacheNode node) {
		SupportingDataCacheNode next = node.next;
		SupportingDataCacheNode pre = node.pre;
		pre.next = next;
		next.pre = pre;
		// counter is the sum of list sizes of all linked nodes.
		counter = counter - node.value.size();
		logDebug("removeCacheNode.    counter: "+counter) ;
	}

	private synchronized void addCacheNodeToHead(SupportingDataCacheNode node) {

		logDebug("addCacheNodeToHead.    node key: "+node.key) ;
		
		// The node's own links are set before its neighbours point at it.
		node.pre = head;
		node.next = head.next;
		head.next.pre = node;
		head.next = node;
		counter = counter + node.value.size();

		logDebug("addCacheNodeToHead.    counter: "+counter) ;
	}

	private void logInfo(String message) {
		if (logger != null)
			logger.info(message);
	}

	private void logDebug(String message) {
		if (logger != null)
			logger.debug(message);
	}
}
