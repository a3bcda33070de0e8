/*
 * Temporary tables known to the custom queries, each with a name and a column definition.
 */
package com.ibm.igi.mapping.backend.attribute.dao.db;

public enum TmpTable {
	/**
	 * The script is appended after "create temporary table if not exists", so it must hold the
	 * name plus the column list; tableName is used for grant and truncate.
	 */
	TMP_JOIN ("TMP_JOIN", "tmp_join (code int, level int)");
	
    private String tableName;
    private String script;
    
    private TmpTable(String tableName, String script) {
        this.tableName = tableName;
        this.script = script;
    }

    /**
     * @return the tableName
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * @return the script
     */
    public String getScript() {
        return script;
    }
}
