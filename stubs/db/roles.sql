-- Stand-in of the IGI database: roles and databases, created afresh.
SET client_min_messages = warning;
-- Every IGI schema is owned by a role of the same name; igi_su is the superuser of a PostgreSQL copy;
-- igi_app, the application servers' user, holds the rights of the schema roles.
DROP DATABASE IF EXISTS igi WITH (FORCE);
DROP DATABASE IF EXISTS igi_target WITH (FORCE);
DROP ROLE IF EXISTS igi_app, igi_su, iga_admin, iga_core, iga_service, ccs_core, aa_admin, aa_core, iga_report_admin, iga_report_core, itimuser;
CREATE ROLE igi_su LOGIN SUPERUSER PASSWORD 'igi';
CREATE ROLE iga_admin LOGIN PASSWORD 'igi';
CREATE ROLE iga_core LOGIN PASSWORD 'igi';
CREATE ROLE iga_service LOGIN PASSWORD 'igi';
CREATE ROLE ccs_core LOGIN PASSWORD 'igi';
CREATE ROLE aa_admin LOGIN PASSWORD 'igi';
CREATE ROLE aa_core LOGIN PASSWORD 'igi';
CREATE ROLE iga_report_admin LOGIN PASSWORD 'igi';
CREATE ROLE iga_report_core LOGIN PASSWORD 'igi';
CREATE ROLE itimuser LOGIN PASSWORD 'igi';
CREATE ROLE igi_app LOGIN PASSWORD 'igi' IN ROLE iga_core, iga_service, itimuser;
CREATE DATABASE igi;
CREATE DATABASE igi_target;
