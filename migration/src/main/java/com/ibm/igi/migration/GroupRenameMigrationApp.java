package com.ibm.igi.migration;

import java.io.Console;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/*
 NOTE: how to run

	args:
	1. rdbms_type: oracle|db2|postgresql
	2. rdbms_host_port: rdbms:port, ex: ssl:xyz:2345
	3. rdbms_database_name rdbms DB name
	4. rdbms_igi_schema_owner user name to login to tivoli_igi database
	5. rdbms_ib_schema_owner user name to login to tivoli_ib database
	6. ldap_host_port ldap|ldaps://hostname:port, ex: ssl://xyz:942
	7. ldap_root_dn LDAP root DN (ex: ou=local,dc=com)
	8. ldap_admin_user LDAP user name
	9. ibi_host IP or hostname of IBi server
	10. ibi_admin_user IBi admin user, ex: ISAdmin
    11. ib_new_AP_name. ex: ADProfile  - name of the new IB account profile
    12. ib_new_group_profile_name. ex: ADGroupProfile  - name of the new IB group profile
 */

public class GroupRenameMigrationApp {

	private MigrationConfig migrationConfig = null;
	private static Logger logger = null;
	
	private GroupRenameMigrationApp(MigrationConfig migrationConfig) throws MigrationException {
		this.migrationConfig=migrationConfig;
	}
	
	public static void main(String[] args) throws IOException {
		
		String igi_dbPassword = null;
		String ib_dbPassword = null;
		String ldapPassword = null;
		String ibPassword = null;
		
		Console console = System.console();
        // Without a console the passwords can't be read, so the app exits with status 0.
        if (console == null) {
            System.out.println("Couldn't get Console instance");
            System.exit(0);
        }
        
        // Passwords are read before the output is redirected, so the prompts still reach the
        // terminal.
        char passwordArray[] = console.readPassword("Enter IGI RDBMS password: ");
        igi_dbPassword = new String(passwordArray);
        
        passwordArray = console.readPassword("Enter IB RDBMS password: ");
        ib_dbPassword = new String(passwordArray);
        
        passwordArray = console.readPassword("Enter LDAP password: ");
        ldapPassword = new String(passwordArray);
        
        passwordArray = console.readPassword("Enter IB password: ");
        ibPassword = new String(passwordArray);
		
		String outFileName=Utilities.getCurrentDir()+File.separator+"migration.out";
		// From here on, stdout and stderr go to migration.out in the current directory. The file
		// is overwritten on each run.
		PrintStream ps = new PrintStream(outFileName);
		System.setOut(ps);
		System.setErr(ps);
		System.out.println("Out stream redirected to this file.");			
		System.out.println("Error stream redirected to this file.");
		
		logger = Utilities.getLogger();		
		
		String startMsg = "Start of Group Rename Data Migration";
		logger.info(startMsg);
		logger.info("Current dir: "+Utilities.getCurrentDir());
		
		// Start application when class is run through command line
		try{		
			MigrationConfig migrationConfig= createMigrationConfig(args, igi_dbPassword, ib_dbPassword, ldapPassword, ibPassword);
			logger.info("Migration config:  "+migrationConfig.toString());
			GroupRenameMigrationApp migration = new GroupRenameMigrationApp(migrationConfig);		
			// Start the data migration process
			migration.execute();	
		}catch(MigrationException e){
			e.printStackTrace(System.err); 
			logger.severe(e.getLocalizedMessage());		
			// Only a MigrationException ends with status -1. Other exceptions propagate from main.
			System.exit(-1);
		}
		finally{	
			if(ps!=null){
				ps.flush();
				ps.close();
			}						
		}
		
	}
		


	private void execute() throws MigrationException {

		// All four clients are initialized before any check, so a bad connection setting stops the
		// run before data changes.
		LdapDAO.getInstance().initialize(migrationConfig);
		IGIDatabaseDAO.getInstance().initialize(migrationConfig);
		IBDatabaseDAO.getInstance().initialize(migrationConfig);
		IBClient.getInstance().initialize(migrationConfig);

		// Stop if there are unprocessed outgoing events in IGI or unprocessed IB sync events
		if(migrationConfig.unprocessedEventsMethod==MigrationConfig.UnprocessedEventsMethod.Exit){
			// Exit mode checks the whole system at once and stops on any unprocessed event, with
			// both counts in the message.
			int reconEventCount=IBDatabaseDAO.getInstance().checkForUnprocessedGroupDeltas();
			int eventCount = IGIDatabaseDAO.getInstance().checkForUnprocessedOutEvents(null);
			String msg=""; 
			if(eventCount > 0 ){
				msg="Unprocessed outgoing events found: "+eventCount;
			}
			if(reconEventCount>0){
				msg+=" \nUnprocessed IB sync events found: "+reconEventCount;
			}
			if(eventCount > 0 || reconEventCount > 0){
				msg+="\nBefore attempting migration again, please make sure that the IB Change Log processing is stopped for all connectors and all outgoing events are completed";				
				throw new MigrationException( msg );
			}		
		}
			
		List<Target> targets = IGIDatabaseDAO.getInstance().retrieveBrokerageAccountTargets();

		// Detect mode checks each target and logs a warning per target. It fails once, only after
		// all targets are checked.
		if(migrationConfig.unprocessedEventsMethod==MigrationConfig.UnprocessedEventsMethod.Detect ){
			int totalUnprocessedEvents = 0;
			for(Target t : targets){
							
				logger.info("Checking connector "+t);
				
				int reconEventCount=
						IBDatabaseDAO.getInstance().checkForUnprocessedGroupDeltas(t.getConnectorId());
				totalUnprocessedEvents+=reconEventCount;
				int eventCount = IGIDatabaseDAO.getInstance().checkForUnprocessedOutEvents(t);
				totalUnprocessedEvents+=eventCount;
				
				String msg="";
				if(eventCount > 0 ){
					msg="Unprocessed outgoing events found: "+eventCount+" on "+t;
				}
				if(reconEventCount>0){
					msg+="\nUnprocessed IB  sync events found: "+reconEventCount+" on "+t;
				}
				
				if(eventCount > 0 || reconEventCount > 0){			
					logger.warning( msg );
				}				
			}
			if(totalUnprocessedEvents > 0){
				throw new MigrationException("Unprocessed events found. Check warnings in migation.log file for details");	
			}
		}

		logger.info("Deleting failed group deltas");
		// Reached only when the selected check found no unprocessed events.
		IBDatabaseDAO.getInstance().deleteFailedGroupDeltas();
	

		logger.info("Migrating IB adapter data");
		IBClient.getInstance().perfomConnectorIdMigration();
		
		updateEntitlements(targets);
		

		logger.info("Migration done.");
	}




	private static MigrationConfig createMigrationConfig(String[] args, String igi_dbPassword,
			String ib_dbPassword, String ldapPassword, String ibPassword) throws MigrationException {

		// Exactly 12 arguments. Both databases share type, address and name and differ only in
		// user (args[3] and args[4]). An unknown type makes valueOf throw
		// IllegalArgumentException, not MigrationException.
		if(args==null || args.length!=12){
			throw new MigrationException("Invalid number of arguments.\n12 arguments expected in the following order: dbType [oracle|db2|postgresql], dbAddress [host:port], dbName, igi_dbUser, ib_dbUser, ldapAddress [ldap://host:port], ldapBaseDN [ex: ou=Org,dc=com], ldapUser, ibServerAddress [IP or hostname of application interface], ibUser, targetProfileName [ADprofile], groupProfileName [ADGroupProfile]");
		}
		DbConfig igi_dbConfig = new DbConfig(
				DbConfig.DbType.valueOf(args[0].toLowerCase().trim()), args[1], args[2], args[3], igi_dbPassword);		
		
		DbConfig ib_dbConfig = new DbConfig(
				DbConfig.DbType.valueOf(args[0].toLowerCase().trim()), args[1], args[2], args[4], ib_dbPassword);	
		
		LdapConfig ldapConfig = new LdapConfig(args[5], args[6], args[7], ldapPassword);
		IBConfig ibConfig = new IBConfig(args[8], args[9], ibPassword);
		return new MigrationConfig(igi_dbConfig,ib_dbConfig, ldapConfig, ibConfig, args[10], args[11]);	
	}


/**
 * 
 * @param targets List of targets to migrate
 * @throws MigrationException if any of LDAP/DB requests fail
 */
	private void updateEntitlements(List<Target> targets) throws MigrationException {
		logger.info("Found " + targets.size() + " of connectors to migrate");

		for (Target t : targets) {
			int targetId = t.getId();
			String connectorId = t.getConnectorId();
			logger.info("Migrating connector "+t);

			// entitlements are processed in batches; progress is stored in the migration state
			
			int entitlementCount = IGIDatabaseDAO.getInstance().getEntitlementCount();
			
			logger.info("Found " + entitlementCount + " of groups/entitlements to migrate");
			 
			migrationConfig.getMigrationState().setNextTargetId(targetId);
			// A stored id resumes an interrupted run. Once a target finishes, the stored id is -1,
			// so the next target starts from 0.
			int nextEntitlementId=migrationConfig.getMigrationState().getNextEntitlementId();
			// -1 means not set, start from the beginning
			if(nextEntitlementId==-1) nextEntitlementId=0;
			
			// Group info of the target from LDAP
			Map<String, TargetGroup> targetGroups = LdapDAO.getInstance().getGroupsForTarget(String.valueOf(connectorId));
			IGIDatabaseDAO.getInstance().setTargetGroups(targetGroups);	
			
			// -1 is reserved to show that no more Entitlements for the given target exist
			while( nextEntitlementId!=-1){

				// obtain a batch of limited number of groups/entitlements 
				List<TargetGroup> groups = 
						IGIDatabaseDAO.getInstance().retrieveBatchOfEntitlements(t, nextEntitlementId);
				logger.info("Found " + groups.size() + " groups to migrate on connector "+t.getName()+", id="+t.getConnectorId());
				
				if(groups!=null && groups.size()!=0){
					IGIDatabaseDAO.getInstance().updateEntitlementsTable(groups);
					// a batch smaller than the batch size is the last one
					if(groups.size() < DbConfig.migrationEntitlementUpdateBatchSize){
						migrationConfig.getMigrationState().setNextEntitlementId(-1);
					}
					else{
						// continue after the last group of this batch
						migrationConfig.getMigrationState().setNextEntitlementId(groups.get(groups.size()-1).getGroupId());
					}
				}
				else{
					// no more entitlements
					migrationConfig.getMigrationState().setNextEntitlementId(-1);					
				}
				// dump group migration state as it finished processing
				migrationConfig.getMigrationState().store();
				nextEntitlementId=migrationConfig.getMigrationState().getNextEntitlementId();
				
			}
		}
		// all connectors done
		migrationConfig.getMigrationState().setNextTargetId(MigrationState.MIGRATION_DONE);
		logger.info("Updating migration.state "+migrationConfig.getMigrationState());
		migrationConfig.getMigrationState().store();	
		
	}



}
