-- Tables of util/DrugBankDBXML, DrugBankDBProteinXML and DrugBankSentencesDB.
-- drugtarget, drug_string, protein_string and drugtarget_drugbank refer to the internal ids of drugs and proteins.
CREATE TABLE IF NOT EXISTS drugs (id INT PRIMARY KEY, drugbank_id VARCHAR(20));
CREATE TABLE IF NOT EXISTS proteins (id INT PRIMARY KEY, uniprot_id VARCHAR(20));
CREATE TABLE IF NOT EXISTS drugtarget (id INT PRIMARY KEY, drugbank_id INT, uniprot_id INT);
CREATE TABLE IF NOT EXISTS drugtarget_drugbank (drugbank_id INT, uniprot_id INT);
CREATE TABLE IF NOT EXISTS strings (id INT PRIMARY KEY, string VARCHAR(255));
CREATE TABLE IF NOT EXISTS drug_string (drugbank_id INT, string_id INT, type CHAR(1));
CREATE TABLE IF NOT EXISTS protein_string (uniprot_id INT, string_id INT);
CREATE TABLE IF NOT EXISTS sentences (id INT AUTO_INCREMENT PRIMARY KEY, pmid INT, sentence MEDIUMTEXT);
CREATE TABLE IF NOT EXISTS drugtarget_sentence (drugtarget_id INT, sentence_id INT);
