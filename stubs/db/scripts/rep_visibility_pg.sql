-- Stand-in of the IGI script that DBCopy runs on a copied report schema: (re)creates its visibility procedure
CREATE OR REPLACE PROCEDURE rep_visibility() LANGUAGE plpgsql AS $$ BEGIN END $$
