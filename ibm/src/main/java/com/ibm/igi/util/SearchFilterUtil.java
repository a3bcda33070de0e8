package com.ibm.igi.util;

/**
 * Matching of values against the text of a search filter.
 */
public class SearchFilterUtil
{
    /**
     * @return true if the value contains the filter text, ignoring case; false for no value or no filter text
     */
    public static boolean isContain(String value, String filter)
    {
        // An empty filter matches nothing, not everything.
        if ( value == null || filter == null || filter.length() == 0 )
        {
            return false;
        }
        // Both sides are lowercased with the default locale.
        return value.toLowerCase().contains(filter.toLowerCase());
    }
}
