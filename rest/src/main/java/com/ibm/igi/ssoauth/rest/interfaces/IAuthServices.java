package com.ibm.igi.ssoauth.rest.interfaces;

// RESTful interface
public interface IAuthServices {

}
