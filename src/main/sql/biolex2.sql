-- Tables of lexicon/ChemicalEntities.
CREATE TABLE IF NOT EXISTS term (id INT, term VARCHAR(255), uniprotid VARCHAR(20));
