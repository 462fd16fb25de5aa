-- Tables of trec/retrieval/ExtractMeSH and ExpandMeSH.
CREATE TABLE IF NOT EXISTS term (DescriptorUI VARCHAR(10), string VARCHAR(255));
CREATE TABLE IF NOT EXISTS treenumber (DescriptorUI VARCHAR(10), TreeNumber VARCHAR(100));
