#!/usr/bin/env bash
# Stands in for RunSMART.sh that LexiconMatching runs (/scratch/tmuser/corpus/Ontologies): finds
# the term of the lexicon mesh_terms_umls.txt (code|x|term lines, next to this script) whose words
# best match the words of the term given as argument (cosine of the word sets) and prints it as
# SMART does: rank in columns 0-6, score in 7-18, term from 19 on. Nothing when no word matches.
awk -F'|' -v q="$1" '
BEGIN { nq = split(tolower(q), qw, " "); for (i = 1; i <= nq; i++) inq[qw[i]] = 1 }
{ n = split(tolower($3), tw, " "); s = 0; delete seen
  for (i = 1; i <= n; i++) if ((tw[i] in inq) && !(tw[i] in seen)) { seen[tw[i]] = 1; s++ }
  if (n && s / sqrt(n * nq) > best) { best = s / sqrt(n * nq); term = $3 } }
END { if (best > 0) printf "%6d %11.4f %s\n", 1, best, term }' "$(dirname "$0")/mesh_terms_umls.txt"
