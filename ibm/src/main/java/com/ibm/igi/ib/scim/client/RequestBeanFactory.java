package com.ibm.igi.ib.scim.client;

import com.ibm.igi.ib.bean.SchemaAttributeObject;
import com.ibm.igi.ib.scim.client.bean.AccountBean;
import com.ibm.igi.ib.scim.client.bean.OperationBean;
import com.ibm.igi.ib.scim.client.bean.PermissionBean;
import com.ibm.itim.util.encryption.EncryptionManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Builds AccountBean requests for account and permission operations. Every builder puts a URN into
 * schemas before building a PATCH path, because each path starts with getSchemas().get(0).
 */
public class RequestBeanFactory {

	public static final String COPYRIGHT = "(C) COPYRIGHT Example Corp. 2015"; 
	
	private final static String CLASS_NAME = RequestBeanFactory.class.getName();

	private static RequestBeanFactory theInstance = null;

	/**
	 * Returns the shared factory. It has no instance fields, so every instance builds the same
	 * beans.
	 */
	public static RequestBeanFactory getInstance() {
		if (theInstance == null) {
			synchronized (RequestBeanFactory.class) {
				theInstance = new RequestBeanFactory();
			}
		}
		return theInstance;
	}

	public AccountBean createAccountRequestBean(IdentityBrokerageRequest request)
			throws IdentityBrokerageClientException
			 {
		// Create a new AccountBean representing an account to be provisioned.
		AccountBean bean = new AccountBean();

		// The target global id is the service provider id
		String targetId = request.getTarget();		

		// Must run before any path is built: schemas is empty until this call, and get(0) below
		// reads the user URN added here.
		addAccountRequestSchemas(bean, targetId);

		if (request instanceof AccountAddRequest) {
			bean.setUserName(((AccountAddRequest) request).getUserId());
			// The password is decrypted here, and the clear value is also written back onto the
			// request.
			String password = EncryptionManager.getInstance().decrypt(((AccountAddRequest) request).getEncryptedPassword());
			
			bean.setPassword(password);
			((AccountAddRequest) request).setPassword(password);
			bean.setAttributes(((AccountAddRequest) request).getDefaultAttributes());
		} else if ((request instanceof PasswordChangeRequest)) {
			bean.setUserName(((PasswordChangeRequest) request).getUserId());
			
			String pwd = EncryptionManager.getInstance().decrypt(((PasswordChangeRequest) request).getEncryptedPassword());
			
			bean.setPassword(pwd);
			
			// A null or empty password adds no PATCH operation; only the bean's password field is
			// set. Otherwise the path is the first schema plus ":erPassword".
			if (pwd != null && pwd.length() > 0) {
				// Create the PATCH Operation Bean
				OperationBean opBean = new OperationBean();

				// Set the PATCH Operation Bean
				String path = bean.getSchemas().get(0)
						+ ":erPassword";
				opBean.setPath(path);
				// This is a password Change Request
				opBean.setOp("add");
				opBean.setValue(pwd);

				bean.getAttributeUpdates().add(opBean);
			}

		} else if (request instanceof AccountDisableRequest) {
			bean.setUserName(((AccountDisableRequest) request).getUserId());
			bean.setActive(false);

		} else if (request instanceof AccountEnableRequest) {
			bean.setUserName(((AccountEnableRequest) request).getUserId());
			bean.setActive(true);
		} else {
            // Any other request type is rejected, so a bean is only returned for the four handled
            // types.
            throw new IdentityBrokerageClientException("Unsupported request: {0}",
                    new Object[] { request.toString() });
		}
		
		if ((request instanceof AccountDisableRequest) || (request instanceof AccountEnableRequest) ) {
			// Create the PATCH Operation Bean
			OperationBean opBean = new OperationBean();

			// Set the PATCH Operation Bean
			String path = bean.getSchemas().get(0)
					+ ":erAccountStatus";
			opBean.setPath(path);
			// This is an account status change: 0 for active, 1 for inactive
			opBean.setOp("add");
			// getActive was set just above, so enable sends 0 and disable sends 1, as an Integer
			// rather than a string.
			opBean.setValue(bean.getActive() ? 0 : 1);

			bean.getAttributeUpdates().add(opBean);
		}
		
		return bean;

	}
	

	private void addAccountRequestSchemas(AccountBean requestBean,
			String targetGlobalId) throws IdentityBrokerageClientException {
		String userUrn = IdentityBrokerageClientUtilities.getUserUrn(targetGlobalId);
		requestBean.getSchemas().add(userUrn);
	}
	

	/**
	 * The PATCH path is the user URN plus ":" plus the permission name, and the value is the
	 * permission value. The group name is also set from the permission value.
	 */
	public AccountBean createPermissionRequestBean(
			PermissionRequest request, String operation)
			throws IdentityBrokerageClientException {

		// Create a new AccountBean representing an account to be provisioned.
		AccountBean bean = new AccountBean();
		
		// For permissions add the group name
		
		bean.setGroupName(request.getPermissionValue());

		// Now, set the permission
		Collection<PermissionBean> permissions = new ArrayList<>();
		PermissionBean permissionBean = new PermissionBean();
		permissionBean.setValue(request.getPermissionName());
		permissionBean.setOperation(operation);
		permissions.add(permissionBean);
		bean.setPermissions(permissions);

		bean.setUserName(request.getUserId());

		// The target global id is the service provider id
		String targetId = request.getTarget();

		// Must precede the path built from getSchemas().get(0) below.
		addAccountRequestSchemas(bean, targetId);

		// Create the PATCH Operation Bean
		OperationBean opBean = new OperationBean();

		// Set the PATCH Operation Bean
		String path = bean.getSchemas().get(0)
				+ ":" + request.getPermissionName();
		opBean.setPath(path);
		
		// Only the exact string "delete" becomes "remove"; any other value, including null,
		// becomes "add".
		if ("delete".equals(operation) ) {
			opBean.setOp("remove");
		} else {
			opBean.setOp("add");
		}
		
		opBean.setValue(request.getPermissionValue());
		bean.getAttributeUpdates().add(opBean);

		return bean;

	}
	

	/**
	 * Uses the group profile URN instead of the user URN, so the PATCH targets the group's member
	 * assignments and carries the user's id as its value.
	 */
	public AccountBean createSecondaryGroupPermissionRequestBean(
			PermissionRequest request, String operation)
			throws IdentityBrokerageClientException {

		// Create a new AccountBean representing an account to be provisioned.
		AccountBean bean = new AccountBean();
		
		// Set the group name and user id
		
		String groupName = request.getPermissionValue();
		String userName = request.getUserId();
		
		bean.setGroupName(groupName);
		bean.setUserName(userName);
		
		String targetId = request.getTarget();
		
		String groupType = request.getPermissionType();
		
		String groupUrn = IdentityBrokerageClientUtilities.getGroupProfileUrn(targetId,groupName,groupType);

		bean.getSchemas().add(groupUrn);

		// Create the PATCH Operation Bean
		OperationBean opBean = new OperationBean();

		// Set the PATCH Operation Bean
		String path = bean.getSchemas().get(0)
				+ IdentityBrokerageClientUtilities.MEMBER_ASSIGNMENTS_URN;
		opBean.setPath(path);
		
		if ("delete".equals(operation) ) {
			opBean.setOp("remove");
		} else {
			// Unlike the other builders, a non-delete operation is passed through as given, not
			// forced to "add".
			opBean.setOp(operation);
		}
		
		
		// The value is the id derived from the target and the user name, not the raw user name.
		String userId = IdentityBrokerageClientUtilities
				.getUserId(targetId, userName);

		opBean.setValue(userId);
		
		bean.getAttributeUpdates().add(opBean);
		
		return bean;
	}
	
	/**
	 * Create an Attribute Permission Add Request Bean using a case where the
	 * permission name and value are pairs in the request
	 * 
	 * @param request
	 * @return
	 * @throws IdentityBrokerageClientException
	 */
	public AccountBean createAttributePermissionAddRequestBean(
			PermissionAddRequest request) throws IdentityBrokerageClientException {

		AccountBean bean = createAttributePermissionRequestBean(request,
				"add");

		return bean;

	}
	

	/**
	 * Create an Attribute Permission Remove Request Bean using a case where the
	 * permission name and value are pairs in the request
	 * 
	 * @param request
	 * @return
	 * @throws IdentityBrokerageClientException
	 */
	public AccountBean createAttributePermissionRemoveRequestBean(
			PermissionRemoveRequest request)
			throws IdentityBrokerageClientException {

		AccountBean bean = createAttributePermissionRequestBean(request,
				"delete");

		return bean;
	}
	

	/**
	 * A single-valued request only puts name and value into attributes and adds no PATCH
	 * operation. Other requests become an add or remove PATCH on the user URN plus ":" plus the
	 * permission name.
	 */
	private AccountBean createAttributePermissionRequestBean(
			PermissionRequest request, String operation)
			throws IdentityBrokerageClientException {

		// Create a new AccountBean representing an account to be provisioned.
		AccountBean bean = new AccountBean();

		// The target global id is the service provider id
		String targetId = request.getTarget();
		String permissionName = request.getPermissionName();
		
		// This lookup also fills the target's attribute cache, so the isMultivalued lookup below
		// is served from that cache.
		SchemaAttributeObject attributeSchema = TargetSchemaCache.getInstance().getAccountAttributeSchema(targetId,permissionName);		


		addAccountRequestSchemas(bean, targetId);

		bean.setUserName(request.getUserId());
		
		if ( request.isSingleValued() ) {
			bean.getAttributes().put(
					request.getPermissionName(), request.getPermissionValue());
		} else {
			// Create the PATCH Operation Bean
			OperationBean opBean = new OperationBean();

			// Set the PATCH Operation Bean
			String path = bean.getSchemas().get(0)
					+ ":" + request.getPermissionName();
			opBean.setPath(path);
			
			if ("delete".equals(operation) ) {
				opBean.setOp("remove");
			} else {
				opBean.setOp("add");
			}

			Object attributeValue = IdentityBrokerageClientUtilities.checkAttributeValue(request.getPermissionValue(), attributeSchema);

			if ( isMultivalued(targetId,permissionName) ) {
				// Multi-valued attributes get the value wrapped in an array, even for a single entry
				Collection<Object> values = new ArrayList<Object>();
				values.add(attributeValue);
				opBean.setValue(values);
			} else {
				opBean.setValue(attributeValue);
			}
			
			
			bean.getAttributeUpdates().add(opBean);
		}

		return bean;

	}
	

	/**
	 * The attribute must exist in the target's account schema; a null lookup result ends in a
	 * NullPointerException.
	 */
	private boolean isMultivalued(String targetId, String attributeName)
			throws IdentityBrokerageClientException, IdentityBrokerageClientException {
		
		SchemaAttributeObject attributeSchema = TargetSchemaCache.getInstance().getAccountAttributeSchema(targetId,attributeName);

		return attributeSchema.isMultiValued();
	}

}
