/*
 * Binds one named top-level field of a JSON body, given as bytes, to a Java type: a single object
 * or a BeanList of elements. Both methods parse the whole body, pick the field by name, write it
 * back to text and read that text into the target type. Any failure is logged and gives null.
 */
package com.ibm.utility;

import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.rest.ObjectMapperFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class MultiPartUtility {
  public final static String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" + "\n";

  private static final ILogger LOG = Logger.getImpl(MultiPartUtility.class);
  /**
   * Default-configured mapper used only by getBeanListObject, since getObject declares its own
   * local mapper from the factory.
   */
  private static final ObjectMapper mapper = new ObjectMapper();

  public static <T>T getObject(byte data[], String partID, Class<T> clazz) {
    try {
      ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
      JsonNode el = mapper.readTree(data);
      JsonNode part = el.path(partID);
      if (part == null){
        return null;
      }
      return mapper.readValue(part.toString(), clazz);
    } catch (Exception ex) {
      // The stack trace goes to the log; the caller only sees the null returned below.
      LOG.error(ex.getMessage(), ex);
    }
    return null;
  }
  
  public static <T>BeanList<T> getBeanListObject(byte data[], String partID, Class<T> clazz) {
    try {
      JsonNode el = mapper.readTree(data);
      JsonNode part = el.path(partID);	
      if (part == null){
 	  return null;
      }
      // A generic collection type makes Jackson build a BeanList and bind each array element to
      // clazz rather than to a map.
      return mapper.readValue(part.toString(), 
                              mapper.getTypeFactory().constructCollectionType(BeanList.class, clazz));
    } catch (Exception ex) {
      LOG.error(ex.getMessage(), ex);
    }
    return null;
  }  
}
