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
