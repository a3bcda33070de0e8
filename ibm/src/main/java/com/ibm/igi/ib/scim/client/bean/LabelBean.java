package com.ibm.igi.ib.scim.client.bean;

/**
 * LabelBean holds the key of an i18n message together with its text
 * and optional insert values, as an alternative way to carry
 * internationalized messages.
 */

public class LabelBean
{
    /**
     * Values for the placeholders of the message. Null when the two-argument constructor is used.
     */
    private Object[] inserts;
    private String key;
    private String text;
    
    /**
     * Constructor used to create an empty LabelBean.
     */
    public LabelBean() {}
    /**
     * Constructor used to create a LabelBean
     * 
     * @param key the key of the i18n message
     * @param text
     */
    public LabelBean(String key, String text)
    {
        // Passes no inserts, so getInserts returns null rather than an empty array.
        this(key, text, null);
    }
  
    /**
     * Constructor used to create a LabelBean passing an array
     * with the required inserts values included.
     * 
     * @param key the key of the i18n message
     * @param text
     * @param inserts
     */
    public LabelBean(String key, String text, Object[] inserts)
    {
        this();
        this.key = key;
        this.text = text;
        // The array is stored as given, so later changes the caller makes to it show through this
        // bean.
        this.inserts = inserts;
    }
    
    /**
     * Gets the value of inserts (Object array value)
     * 
     * @return Returns the inserts.
     */
    public Object[] getInserts()
    {
        return inserts;
    }
    
    /**
     * Gets the value of key (String value)
     * 
     * @return Returns the key.
     */
    public String getKey()
    {
        return key;
    }
    
    /**
     * Gets the value of text (String value)
     * 
     * @return Returns the text.
     */
    public String getText()
    {
        return text;
    }
    
    /**
     * Sets the value of inserts (String array value)
     * 
     * @param inserts The inserts to set.
     */
    public void setInserts(String[] inserts)
    {
        this.inserts = inserts;
    }
    
    /**
     * Sets the value of key (String value)
     * 
     * @param key The key to set.
     */
    public void setKey(String key)
    {
        this.key = key;
    }
    
    /**
     * @param text The text to set.
     */
    public void setText(String text)
    {
        this.text = text;
    }
	/** 
	 * Gets a string representation of the LabelBean object
	 *  @return a string representation of the LabelBean object
	 */
    public String toString()
    {
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("[");
		stringBuffer.append("key=");
        stringBuffer.append(getKey());
        stringBuffer.append(",inserts=");
        // Arrays.toString prints the insert values instead of the array identity, and prints
        // "null" when there are no inserts.
        stringBuffer.append(java.util.Arrays.toString(getInserts()));
        stringBuffer.append(",text=");
        stringBuffer.append(getText());                	
		stringBuffer.append("]");
		return stringBuffer.toString();
    }
}
