-- Tables of lexicon/ChemicalTermRepository.
CREATE TABLE IF NOT EXISTS entry (num INT PRIMARY KEY, sourceName VARCHAR(50));
CREATE TABLE IF NOT EXISTS variant (entry_num INT, writtenform VARCHAR(255));
