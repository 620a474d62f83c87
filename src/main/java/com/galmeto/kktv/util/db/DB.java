/*
 * Declares eight public string constants whose values are the lower-case forms of their own names,
 * read by other code as fixed names.
 */
package com.galmeto.kktv.util.db;

public class DB {
	/**
	 * master_pg		pg库主库
	 */
	public static final String   MASTER_PG	="master_pg";
	/**
	 * slave_pg			pg库从库
	 */
	public static final String	 SLAVE_PG	="slave_pg";
	/**
	 * master	主库
	 */
	public static final String	 MASTER		="master";
	
	public static final String	 SLAVE		="slave";
	
	public static final String	 BACKUP		="backup";
	
	public static final String	 HISTORY	="history";
	
	public static final String	 STATISTICS	="statistics";
	
	public static final String	TIGASEDB	="tigasedb";
}
