#!/usr/bin/env bash
# Stands in for the GO tagger script that IMG2GO runs (/homes/tmuser/work/Jane/script.sh): reads a
# term on stdin and prints one line per GO entry of the list below whose words all occur in the
# term: name|GO id|evidence (words matched)|specificity (% of the term's words matched)|first
# matched word's position|the term.
awk -v list='alcohol dehydrogenase|GO:0004022
EC 1.1.1.1|GO:0004022
dehydrogenase|GO:0016491
catalase|GO:0004096
EC 1.11.1.6|GO:0004096
protein kinase|GO:0004672' '
{ text = text " " $0 }
END {
  n = split(text, w, " "); term = ""
  for (i = 1; i <= n; i++) { if (!(tolower(w[i]) in pos)) pos[tolower(w[i])] = i; term = term (i > 1 ? " " : "") w[i] }
  k = split(list, entries, "\n")
  for (e = 1; e <= k; e++) {
    split(entries[e], f, "|"); m = split(tolower(f[1]), ew, " "); first = 0
    for (j = 1; j <= m; j++) { if (!(ew[j] in pos)) break; if (!first || pos[ew[j]] < first) first = pos[ew[j]] }
    if (j > m) printf "%s|%s|%d|%d|%d|%s\n", f[1], f[2], m, int(100 * m / n), first - 1, term
  }
}'
