-- Stand-in of the IGI database: the schemas, each owned by its role, with its seq_align() function,
-- and the IGI tables the parts read.

DO $do$
DECLARE s text;
BEGIN
	FOREACH s IN ARRAY ARRAY['iga_admin', 'iga_core', 'iga_service', 'ccs_core', 'aa_admin', 'aa_core',
			'iga_report_admin', 'iga_report_core', 'itimuser'] LOOP
		EXECUTE format('CREATE SCHEMA %I AUTHORIZATION %I', s, s);
		-- seq_align() sets each sequence owned by a column of the caller's schema past the column's highest value
		EXECUTE format('CREATE FUNCTION %I.seq_align() RETURNS void LANGUAGE plpgsql AS %L', s, $body$
DECLARE r record; m bigint;
BEGIN
	FOR r IN SELECT seq.relname seq, tab.relname tab, col.attname col FROM pg_depend dep
			JOIN pg_class seq ON seq.oid = dep.objid AND seq.relkind = 'S'
			JOIN pg_class tab ON tab.oid = dep.refobjid
			JOIN pg_attribute col ON col.attrelid = tab.oid AND col.attnum = dep.refobjsubid
			WHERE seq.relnamespace = current_schema()::regnamespace LOOP
		EXECUTE format('SELECT max(%I) FROM %I', r.col, r.tab) INTO m;
		PERFORM setval(quote_ident(r.seq), coalesce(m, 0) + 1, false);
	END LOOP;
END
$body$);
		EXECUTE format('ALTER FUNCTION %I.seq_align() OWNER TO %I', s, s);
	END LOOP;
END
$do$;

-- the realms and the schema of each (the custom user registry, 008_ureg)
SET ROLE iga_service;
CREATE TABLE iga_service.realm (id bigint PRIMARY KEY, name varchar(64));
CREATE TABLE iga_service.cfg_application (id bigint PRIMARY KEY, name varchar(64), type int);
CREATE TABLE iga_service.cfg_config_prop (cfg_application bigint, realm bigint, value varchar(255));
INSERT INTO iga_service.cfg_application VALUES (1, 'ACCESSGOVERNANCECORE', 1);
INSERT INTO iga_service.realm VALUES (1, 'admin');
INSERT INTO iga_service.cfg_config_prop VALUES (1, 1, 'iga_core');

-- the realm schema: users, their passwords and permissions, the password policy
SET ROLE iga_core;
CREATE TABLE iga_core.person (id bigint PRIMARY KEY, code varchar(64));
CREATE TABLE iga_core.pwdmanagement (id bigint PRIMARY KEY, code varchar(64), password varchar(255), pwdcfg bigint,
	disabled int DEFAULT 0, forcechangepwd int DEFAULT 0, pwdlife bigint, numberloginerror bigint DEFAULT 0,
	lastchangepwd date, lastlogin timestamp, currentlogin timestamp, lastwronglogin timestamp, expire date, person bigint);
CREATE TABLE iga_core.pwdcfgcnt (pwdcfg bigint, name varchar(64), value varchar(255));
CREATE TABLE iga_core.application (id bigint PRIMARY KEY, name varchar(64), target bigint);
CREATE TABLE iga_core.entitlement (id bigint PRIMARY KEY, name varchar(255), application bigint, profile_type bigint,
	ext_ref varchar(255));
CREATE TABLE iga_core.entitlement_flat_hier (parent bigint, child bigint);
CREATE TABLE iga_core.employment (person bigint, entitlement bigint);
CREATE TABLE iga_core.tmp_codoperation (code varchar(64));
INSERT INTO iga_core.pwdcfgcnt VALUES (1, 'ACCOUNT_CHECK', '1'), (1, 'ACCOUNT_PWD_VIOLATION', '3');
-- admin's password is admin ({SHA-256} salted with the pwdmanagement id), jdoe's is jdoe1 (legacy SHA1)
INSERT INTO iga_core.person VALUES (1, 'admin'), (2, 'jdoe');
INSERT INTO iga_core.pwdmanagement (id, code, password, pwdcfg, person) VALUES
	(1, 'admin', '{SHA-256}gbghtoD7S63IKhG0hpsdrofL2ZGkodbAGLQ28dhzOdo=', 1, 1),
	(2, 'jdoe', 'urL5evwBUh5CP6HecLSYfwA8zOk=', 1, 2);
INSERT INTO iga_core.application (id, name) VALUES (1, 'VirtualAppliance');
INSERT INTO iga_core.entitlement (id, name, application) VALUES (1, 'Administrator', 1), (2, 'Auditor', 1), (3, 'Admin Role', 1);
INSERT INTO iga_core.entitlement_flat_hier VALUES (3, 1), (3, 2), (2, 2);
INSERT INTO iga_core.employment VALUES (1, 3), (2, 2);

-- targets, their groups and outgoing events (the group rename migration, 004_migration)
CREATE TABLE iga_core.target (id bigint PRIMARY KEY, name varchar(255), connector varchar(64));
CREATE TABLE iga_core.pwdcfg (id bigint PRIMARY KEY, name varchar(255), attr1 varchar(255));
CREATE TABLE iga_core.profile_type (id bigint PRIMARY KEY, name varchar(255));
CREATE TABLE iga_core.event_target (id bigint PRIMARY KEY, target varchar(255), attr3 varchar(255));
CREATE TABLE iga_core.user_event_erc (id bigint PRIMARY KEY, operation int, target varchar(255), processed varchar(1), status int);
INSERT INTO iga_core.target VALUES (1, 'AD Corp', '7832158657766986014'), (2, 'Linux Hosts', '1909285845048583651');
INSERT INTO iga_core.pwdcfg VALUES (1, 'Ideas', null), (2, 'AD Corp', 'ADprofile'), (3, 'Linux Hosts', 'PosixLinuxProfile');
INSERT INTO iga_core.profile_type VALUES (1, 'ADGroupProfile'), (2, 'PosLnxGroupProfile');
INSERT INTO iga_core.application (id, name, target) VALUES (10, 'AD Corp', 1), (11, 'Linux Hosts', 2);
INSERT INTO iga_core.entitlement (id, name, application, profile_type, ext_ref) VALUES
	(11, 'Admins', 10, 1, '4411000000000000001'), (12, 'Developers', 10, 1, '4411000000000000002'),
	(13, 'Sales', 10, 1, '4411000000000000003'), (14, 'Support', 10, 1, '4411000000000000004'),
	(15, 'at', 11, 2, '5522000000000000001');
INSERT INTO iga_core.event_target VALUES (1, 'AD Corp', '4411000000000000001'), (2, 'AD Corp', '4411000000000000003'),
	(3, 'Linux Hosts', '5522000000000000001');
INSERT INTO iga_core.user_event_erc VALUES (1, 1, 'AD Corp', '1', 1);
RESET ROLE;

-- the IB group deltas (itimuser)
SET ROLE itimuser;
CREATE TABLE itimuser.ib_group_deltas (id bigint PRIMARY KEY, targetid varchar(64), operationtype varchar(32));
INSERT INTO itimuser.ib_group_deltas VALUES (1, '7832158657766986014', 'MODIFY-FAIL');
RESET ROLE;
