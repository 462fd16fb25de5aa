-- Tables of multitag/DiseaseEvaluation, MergeSentenceAnnotation, retrieval/ExpandDiseaseUMLS and trec/retrieval/ExtractUMLS.
CREATE TABLE IF NOT EXISTS MRCONSO (CUI VARCHAR(10), STR VARCHAR(255), ISPREF CHAR(1), LAT CHAR(3), SUPPRESS CHAR(1));
CREATE TABLE IF NOT EXISTS disease_lexicon (cui VARCHAR(10), str VARCHAR(255));
CREATE TABLE IF NOT EXISTS tmp (cui VARCHAR(10), str VARCHAR(255));
