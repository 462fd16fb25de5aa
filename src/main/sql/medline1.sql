-- Tables of retrieval/CEDocuments, CEDocumentsList (the citation XML is column 3) and QueryDatabase.
CREATE TABLE IF NOT EXISTS vw_medline_xml (pmid INT PRIMARY KEY, version INT, xml LONGTEXT);
CREATE OR REPLACE VIEW `V$VERSION` AS SELECT CONCAT('MariaDB ', VERSION()) AS BANNER;
