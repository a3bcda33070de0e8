-- Stand-in of the IGI script that DBCopy runs on a copied report schema: (re)creates its query procedure
CREATE OR REPLACE PROCEDURE rep_query() LANGUAGE plpgsql AS $$ BEGIN END $$
