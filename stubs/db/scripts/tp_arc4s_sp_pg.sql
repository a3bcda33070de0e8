-- Stand-in of the IGI script that DBCopy runs on a copied iga_service schema: (re)creates its stored procedure
CREATE OR REPLACE PROCEDURE tp_arc4s_sp() LANGUAGE plpgsql AS $$ BEGIN END $$
