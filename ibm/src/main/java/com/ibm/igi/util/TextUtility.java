package com.ibm.igi.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class TextUtility
{
    public static final String ENROLE_UI             = "enrole.ui";
    // Other constants
    public static final String CHAR_PROP_PREFIX      = "charmap.";
    public static final String DELIM                 = "$";
    public static final String AMP                   = "&";
    public static final String QUOTE                 = "\"";
    public static final String GT                    = ">";
    public static final String LT                    = "<";
    public static final String EQUALS                = "=";
    public static final char   CR                    = '\r';
    public static final char   LF                    = '\n';
    public static final String ZWNJ                  = "&zwnj;";
    public static final String ZWJ                   = "&zwj;";
    public static final String LRM                   = "&lrm;";
    public static final String RLM                   = "&rlm;";

    // character references used when encoding XML content
    public static final String AMP_REF               = "&amp;";
    public static final String QUOTE_REF             = "&quot;";
    public static final String GT_REF                = "&gt;";
    public static final String LT_REF                = "&lt;";
    public static final String EQUALS_REF            = "&#61;";
    public static final String CR_REF                = "&#013;";
    public static final String LF_REF                = "&#010;";
    public static final String ZWNJ_REF              = "&amp;zwnj;";
    public static final String ZWJ_REF               = "&amp;zwj;";
    public static final String LRM_REF               = "&amp;lrm;";
    public static final String RLM_REF               = "&amp;rlm;";

    public static final String QUOTATION_REGEX       = "\\Q\\E";

    /**
     * Escapes or unescapes the text according to a character map. The map used here is empty, so the text is
     * returned unchanged.
     * 
     * @param text
     *            Text to process
     * @return The processed text, or the original text if processing fails
     */
    public static String escapeText(String text, boolean sourceTree)
    {

        Map characterMapList;
        String processedText;

        try
        {
            characterMapList = new HashMap();
            processedText = parseForCharactersToEscape(text, characterMapList, sourceTree);

            return processedText;
        }
        catch ( Exception e )
        {
            return text;
        }
    }

    public static String unescapeText(String text)
    {
        return escapeText(text, false);
    }

    public static String parseForCharactersToEscape(String text, Map characterMap, boolean sourceTree)
    {

        String characterRef;
        String character;
        StringTokenizer st;
        Set keySet = characterMap.keySet();

        for ( Iterator iterator = keySet.iterator(); iterator.hasNext(); )
        {
            String key = (String) iterator.next();
            String charMap = (String) characterMap.get(key);

            st = new StringTokenizer(charMap, DELIM);

            while ( st.hasMoreTokens() )
            {
                character = st.nextToken();
                characterRef = st.nextToken();

                if ( sourceTree )
                {
                    text = escapeCharacter(text, character, characterRef);
                }
                else
                {
                    text = escapeCharacter(text, characterRef, character);
                }
            }
        }
        return text;
    }

    /**
     * Escapes XML special characters from a String.
     * 
     * @param pData
     * @return
     */
    public static String escapeSpecialCharactersNoSkips(final String pData)
    {
        if ( pData != null )
        {

            final char[] chars = pData.toCharArray();

            final StringBuilder sb = new StringBuilder();
            for ( int i = 0; i < chars.length; ++i )
            {
                final char ch = chars[i];
                switch ( ch )
                {
                    case '&':
                        sb.append("&amp;");
                        break;
                    case '>':
                        sb.append("&gt;");
                        break;
                    case '<':
                        sb.append("&lt;");
                        break;
                    case '\n':
                        sb.append("&#010;");
                        break;
                    case '"':
                        sb.append("&quot;");
                        break;
                    case '\r':
                        final int lookAhead = i + 1;
                        if ( lookAhead != chars.length )
                        {
                            if ( '\n' == chars[lookAhead] )
                            {
                                continue;
                            }
                        }
                        sb.append("&#013;");
                        break;
                    case '=':
                        sb.append("&#61;");
                        break;
                    default:
                        sb.append(ch);
                        break;
                }
            }
            return sb.toString();
        }
        return null;
    }

    public static String escapeSpecialCharacters(String inputString)
    {
        return escapeSpecialCharacters(inputString, false);
    }

    /**
     * Escapes special characters from inline String
     * 
     * @param inputString
     * @return
     */
    public static String escapeSpecialCharacters(String inputString, boolean escapeExistingReference)
    {

        if ( inputString == null || inputString.length() <= 0 )
        {
            return inputString;
        }

        if ( inputString.indexOf(AMP) != -1 )
        {
            inputString = escapeCharacter(inputString, AMP, AMP_REF, escapeExistingReference);
        }
        if ( inputString.indexOf(QUOTE) != -1 )
        {
            inputString = escapeCharacter(inputString, QUOTE, QUOTE_REF, escapeExistingReference);
        }
        if ( inputString.indexOf(GT) != -1 )
        {
            inputString = escapeCharacter(inputString, GT, GT_REF, escapeExistingReference);
        }
        if ( inputString.indexOf(LT) != -1 )
        {
            inputString = escapeCharacter(inputString, LT, LT_REF, escapeExistingReference);
        }
        if ( inputString.indexOf(EQUALS) != -1 )
        {
            inputString = escapeCharacter(inputString, EQUALS, EQUALS_REF, escapeExistingReference);
        }
        if ( inputString.indexOf(CR) != -1 )
        {
            inputString = escapeCharacter(inputString, new StringBuilder().append(CR).toString(), CR_REF, escapeExistingReference);
        }
        if ( inputString.indexOf(LF) != -1 )
        {
            inputString = escapeCharacter(inputString, new StringBuilder().append(LF).toString(), LF_REF, escapeExistingReference);
        }
        // collapse an escaped CR LF pair into a single escaped LF
        if ( inputString.indexOf(CR_REF + LF_REF) != -1 )
        {
            inputString = replaceLiteral(inputString, CR_REF + LF_REF, LF_REF);
        }
        return inputString;
    }

    /**
     * Unescapes XML special characters from inline String
     * 
     * @param inputString
     * @return
     */
    public static String unEscapeSpecialCharacters(String inputString)
    {

        if ( inputString == null || inputString.length() <= 0 )
        {
            return inputString;
        }

        if ( inputString.indexOf(QUOTE_REF) != -1 )
        {
            inputString = unEscapeCharacter(inputString, QUOTE_REF, QUOTE);
        }
        if ( inputString.indexOf(GT_REF) != -1 )
        {
            inputString = unEscapeCharacter(inputString, GT_REF, GT);
        }
        if ( inputString.indexOf(LT_REF) != -1 )
        {
            inputString = unEscapeCharacter(inputString, LT_REF, LT);
        }
        if ( inputString.indexOf(EQUALS_REF) != -1 )
        {
            inputString = unEscapeCharacter(inputString, EQUALS_REF, EQUALS);
        }
        if ( inputString.indexOf(CR_REF) != -1 )
        {
            inputString = unEscapeCharacter(inputString, CR_REF, new StringBuilder().append(CR).toString());
        }
        if ( inputString.indexOf(LF_REF) != -1 )
        {
            inputString = unEscapeCharacter(inputString, LF_REF, new StringBuilder().append(LF).toString());
        }
        // last, so that an escaped reference such as &amp;lt; comes back as &lt;
        if ( inputString.indexOf(AMP_REF) != -1 )
        {
            inputString = unEscapeCharacter(inputString, AMP_REF, AMP);
        }
        return inputString;
    }

    /**
     * Replaces the characters described by the character reference by the characters themselves.
     * 
     * @param inputString
     *            String with escaped characters.
     * @param characterReference
     *            Character reference to unescape.
     * @param character
     *            unReferenced Character to replace the character reference.
     * @return An unescaped String
     */
    public static String unEscapeCharacter(String inputString, String characterReference, String character)
    {

        int idxOld = 0, longitud = 0;
        StringBuilder sb = new StringBuilder();
        int inicio = 0;

        longitud = characterReference.length();

        while ( (idxOld = inputString.indexOf(characterReference, inicio)) >= 0 )
        {
            sb.append(inputString.substring(inicio, idxOld));
            sb.append(character);
            inicio = idxOld + longitud;
        }
        sb.append(inputString.substring(inicio));

        return sb.toString();
    }

    /**
     * Replaces occurrences of a character by its character reference, leaving existing character references alone.
     * 
     * @param inputString
     *            Original text to escape.
     * @param character
     *            Character to be replaced.
     * @param characterReference
     *            Character reference that replaces the character.
     * @return The escaped text
     **/
    public static String escapeCharacter(String inputString, String character, String characterReference)
    {
        return escapeCharacter(inputString, character, characterReference, false);
    }

    public static String escapeCharacter(String inputString, String character, String characterReference, boolean escapeExistingReference)
    {
        StringBuilder sb = new StringBuilder();

        String oldString = "";
        String newString = "";
        int off = 0;

        while ( off < inputString.length() )
        {
            oldString = inputString.substring(off);

            int i = oldString.indexOf(character);

            if ( i == -1 || (!escapeExistingReference && isStartWithCharRef(oldString.substring(i))) )
            {
                // an existing reference is kept as it is, and escaping goes on after it
                int end = (i == -1) ? oldString.length() : i + character.length();
                sb.append(oldString.substring(0, end));
                off += end;
            }
            else
            {
                int n = oldString.indexOf(characterReference);

                int oldCharLength = character.length();

                if ( i != -1 && (escapeExistingReference || i != n) )
                {
                    newString = (oldString.substring(0, i));
                    sb.append(newString);
                    sb.append(characterReference);
                    off = off + i + oldCharLength;
                }
                else
                {
                    sb.append(oldString);
                    off += oldString.length();
                }
            }
        }

        if ( sb.length() == 0 )
            return inputString;

        return sb.toString();
    }

    public static boolean isStartWithCharRef(String inputString)
    {
        return (inputString.startsWith("&gt;") || inputString.startsWith("&lt;") || inputString.startsWith("&amp;") || inputString.startsWith("&#61;") || inputString.startsWith("&quot;") || inputString.startsWith("&#013;") || inputString.startsWith("&#010;"));

    }

    public static boolean isInCharRef(int index, String inputString)
    {

        String charRef;
        boolean result = false;

        try
        {
            charRef = inputString.substring(index, (index + GT_REF.length()));
            if ( charRef.equals(GT_REF) )
            {
                return true;
            }
            charRef = inputString.substring(index, (index + LT_REF.length()));
            if ( charRef.equals(LT_REF) )
            {
                return true;
            }
            charRef = inputString.substring(index, (index + AMP_REF.length()));
            if ( charRef.equals(AMP_REF) )
            {
                return true;
            }
            charRef = inputString.substring(index, (index + EQUALS_REF.length()));
            if ( charRef.equals(EQUALS_REF) )
            {
                return true;
            }
            charRef = inputString.substring(index, (index + QUOTE_REF.length()));
            if ( charRef.equals(QUOTE_REF) )
            {
                return true;
            }

        }
        catch ( Exception e )
        {
            return false;
        }

        return result;

    }

    /**
     * Escapes the characters that are special in an LDAP search filter.
     */
    public static String escapeSpecialCharactersForLDAPSearchFilter(String newStr)
    {
        StringBuilder str = new StringBuilder();
        int len = newStr.length();
        char ch;

        for ( int i = 0; i < len; i++ )
        {
            ch = newStr.charAt(i);

            switch ( ch )
            {
                case '(':
                    str.append("\\28");
                    break;
                case ')':
                    str.append("\\29");
                    break;
                case '*':
                    str.append("\\2A");
                    break;
                case '\\':
                    str.append("\\5C");
                    break;
                case '\u0000':
                    str.append("\\00");
                    break;
                default:
                    str.append(ch);
                    break;
            }
        }
        return str.toString();
    }

    /**
     * Replace all occurrences of a literal string inside of another string with the provided string. This method
     * properly handles the special characters regarding regular expressions ( '\','$' ). The replaceAll() method of
     * String treats them as regular expression characters. This methods treats them as normal literal strings.
     * 
     * @param inputString
     * @param original
     * @param replacement
     * @return
     */
    public static String replaceLiteral(String inputString, String original, String replacement)
    {
        if ( inputString != null && original != null && replacement != null )
        {
            StringBuilder literalRegex = new StringBuilder(QUOTATION_REGEX);

            literalRegex.insert(2, original);

            // quote special characters in the replacement string
            replacement = replacement.replaceAll("\\\\", "\\\\\\\\");
            replacement = replacement.replaceAll("\\Q$\\E", "\\\\\\$");

            inputString = inputString.replaceAll(literalRegex.toString(), replacement);
        }

        return inputString;
    }

    /**
     * This method escapes invisible directional characters. These characters have no visible effect and no reason to go
     * unescaped.
     * 
     * 
     * @param inputString
     * @return
     */
    public static String escapeDirectionalCharacters(String inputString)
    {
        inputString = TextUtility.escapeCharacter(inputString, ZWNJ, ZWNJ_REF);
        inputString = TextUtility.escapeCharacter(inputString, ZWJ, ZWJ_REF);
        inputString = TextUtility.escapeCharacter(inputString, LRM, LRM_REF);
        inputString = TextUtility.escapeCharacter(inputString, RLM, RLM_REF);

        return inputString;
    }

    /**
     * This method unescapes invisible directional characters.
     * 
     * @param inputString
     * @return
     */
    public static String unescapeDirectionalCharacters(String inputString)
    {
        inputString = TextUtility.unEscapeCharacter(inputString, ZWNJ_REF, ZWNJ);
        inputString = TextUtility.unEscapeCharacter(inputString, ZWJ_REF, ZWJ);
        inputString = TextUtility.unEscapeCharacter(inputString, LRM_REF, LRM);
        inputString = TextUtility.unEscapeCharacter(inputString, RLM_REF, RLM);

        return inputString;
    }

}
