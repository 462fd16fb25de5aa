#!/bin/sh
# Stand-in for the LT CHUNK noun/verb group chunker (/ebi/textmining/chunkuser/chunk.sh): raw text
# on stdin; each sentence comes out as <S>..</S> with noun groups as [[..]] and verb groups as
# ((..)), found by a few plain word rules.
exec awk '
function flush() { if (g != "") put1(t == "N" ? "[[ " g " ]]" : "(( " g " ))"); g = ""; t = "" }
function put1(s) { out = out (out == "" ? "" : " ") s }
function add(w, k) { if (k != t) flush(); t = k; g = (g == "" ? w : g " " w) }
function end_s() { flush(); if (out != "") print "<S>" out "</S>"; out = "" }
{
  s = $0
  while (match(s, /&#?[A-Za-z0-9]+;|[A-Za-z0-9][A-Za-z0-9_'\''-]*|[^ \t\r\nA-Za-z0-9]/)) {
    w = substr(s, RSTART, RLENGTH); s = substr(s, RSTART + RLENGTH); l = tolower(w)
    if (w ~ /^[.!?]$/) { flush(); put1(w); end_s() }
    else if (w !~ /^[A-Za-z0-9]/ || l ~ /^(and|or|but|of|in|on|at|to|for|from|with|by|as|that|which|than)$/) { flush(); put1(w) }
    else if (l ~ /^(is|are|was|were|be|been|am|has|have|had|do|does|did|can|could|may|might|must|should|will|would|not)$/ || l ~ /..(ed|ing)$/ || (t == "N" && p !~ /^(the|a|an|this|these|its|their)$/ && w ~ /^[a-z]+[^s]s$/)) add(w, "V")
    else { if (l ~ /^(the|a|an|this|these|its|their)$/) flush(); add(w, "N") }
    p = l
  }
}
END { end_s() }'
