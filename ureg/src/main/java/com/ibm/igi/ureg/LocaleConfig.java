/*
 * Decides once, when the class loads, whether Turkish lowercase handling is on, and rewrites SQL
 * lower(...) calls into a Turkish-aware form for the target database when it is. The flag comes
 * from the server's bootstrap properties; callers pick the target database with the two boolean
 * flags of turkishLowerCase.
 */
package com.ibm.igi.ureg;

import com.ibm.websphere.ras.Tr;
import com.ibm.websphere.ras.TraceComponent;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocaleConfig {

    /**
     * Set only by the static initializer below.
     */
    public static boolean IS_TURKISH = false;
    private static final TraceComponent tc = Tr.register(LocaleConfig.class);
    
    static {        
        try {
            Tr.debug(tc, "LocaleConfig - calculating turkish setting");
            String bootstrapValue= null;
            String configDir = System.getProperty("server.config.dir");
            // The path is the server.config.dir system property followed by
            // "/bootstrap.properties".
            String filenameAndPath = configDir + "/bootstrap.properties";
            File file = new File(filenameAndPath);
            boolean exist = file.exists();
            Tr.debug(tc, "LocaleConfig - bootstrap file exist: " + exist);
            
            if (exist) {
                Properties props = new Properties();
                props.load(new FileInputStream(filenameAndPath));
                bootstrapValue = props.getProperty("IDEAS_SPECIAL_LOCALES_SUPPORT");
            }
            
            if (bootstrapValue != null) {
                // Only the exact value "tr_TR" turns the flag on; any other value, a missing key
                // or a missing file leaves it false.
                if (bootstrapValue.equals("tr_TR")) {
                    Tr.debug(tc, "LocaleConfig - turkish lang found to TRUE");
                    IS_TURKISH = true;
                }
            }               
        } catch (Throwable t) {
            // Any failure while reading keeps the flag false rather than failing class
            // initialization.
            Tr.debug(tc, "LocaleConfig - generic error - leaving turkish setting to FALSE");
            IS_TURKISH = false;
        }
    }    
    
    public static final String turkishLowerCase(String lowerCaseClause, boolean isPg, boolean isDb2) {
        if (IS_TURKISH && lowerCaseClause.indexOf("lower(") != -1) {
            
            // A clause already holding nls_lower( or tr_TR is returned unchanged, so a rewritten
            // clause is not rewritten twice.
            if (lowerCaseClause.indexOf("nls_lower(") != -1 || lowerCaseClause.indexOf("tr_TR") != -1 )
                return lowerCaseClause;
            
            String partialResult = lowerCaseClause;
            int splitPoint = -1;
            // Each pass replaces the leftmost lower( through the first following ")"; the loop
            // ends because the placeholder text holds no lower(. A lower( with no later ")" makes
            // substring throw. Example: "lower(name) = ?" becomes
            // "IGI_PLACEHOLDER(name,'tr_TR',10000)  = ?".
            while ((splitPoint = partialResult.indexOf("lower(")) != -1) {
                String prefix = partialResult.substring(0, splitPoint);
                
                int variableEnd = partialResult.indexOf(")", splitPoint + 1);
                String variable = partialResult.substring(splitPoint + "lower(".length(), variableEnd);
                
                partialResult = prefix + "IGI_PLACEHOLDER(" + variable + ",'tr_TR',10000) " + partialResult.substring(variableEnd+1);
            }
            
            
            // Word boundaries match only the whole placeholder token.
            Pattern p = Pattern.compile("\\bIGI_PLACEHOLDER\\b");
            Matcher m = p.matcher(partialResult);
            // Db2 is checked first, so it wins when both flags are true; it keeps the extra
            // arguments, giving LCASE(name,'tr_TR',10000).
            if (isDb2)
                return m.replaceAll("LCASE");
            else if (isPg) {
                // For PostgreSQL the extra arguments are dropped, giving lowerTurkish(name).
                String result = m.replaceAll("lowerTurkish");
                return result.replace(",'tr_TR',10000", "");

            }
            else {
                // Any other database gets nls_lower(name,'NLS_SORT = XTURKISH').
                String result = m.replaceAll(" nls_lower");
                return result.replace("'tr_TR',10000", "'NLS_SORT = XTURKISH'");
            }
        }
        return lowerCaseClause;
    }
}
