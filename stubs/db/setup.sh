#!/bin/sh
# Stand-in of the IGI database: the local PostgreSQL 15 cluster (Debian "15 main", 127.0.0.1:5432).
# Installs the server when absent, starts the cluster when it is down, then creates afresh, as the
# postgres OS user, the IGI roles and the databases igi (every part's) and igi_target (a copy target),
# and loads into both the stand-in SQL and the tables of the igi module's own entities.
set -e
cd "$(dirname "$0")"
if [ ! -x /usr/lib/postgresql/15/bin/postgres ]; then
	apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql-15
fi
pg_lsclusters -h | grep -q '^15 *main ' || pg_createcluster 15 main
pg_lsclusters -h | grep -q '^15 *main .*online' || pg_ctlcluster 15 main start
as_postgres() {
	if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else sudo -u postgres "$@"; fi
}
as_postgres psql -q -v ON_ERROR_STOP=1 -d postgres < roles.sql
for db in igi igi_target; do
	as_postgres psql -q -v ON_ERROR_STOP=1 -d $db < igi.sql
	as_postgres psql -q -v ON_ERROR_STOP=1 -d $db < ../../igi/src/main/resources/sql/igi-services.sql
done
