package com.ibm.websphere.jaxrs20.multipart;

/**
 * Stand-in for WebSphere Liberty's multipart body type.
 */
public interface IMultipartBody {
}
