/*
 * Compares protein–protein interaction pairs taken from two XML annotation files and prints how
 * far they agree. main parses each file with a chain of monq automata. The top level finds each
 * citation's PMID, its sentences and the chosen window element. The window is scanned for sentence
 * elements, each sentence for hit-pair elements, and each pair for its two ids and its verb. All
 * actions share static state (current PMID and sentence id, the target relations map and the
 * filter options), so main must set method, comma, collect and relations before each parse.
 * compare then runs in both directions, printing agreement ratios, per-evidence tables with
 * example sentences, and document tallies.
 */
package ebi.textmining.multitag;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

/**
 * Everything is static and shared by the automaton actions, so the two parses in main run one
 * after the other and overwrite the per-run fields in turn.
 */
public class RelationEvaluation {
	
	/**
	 * Only window elements whose method attribute equals this value are scanned; main sets it from
	 * args[0] for the first file and args[2] for the second.
	 */
	private static String method = null;
	/**
	 * Comma mode from args[4], used for both files: "y" expands comma-separated ids into every
	 * pairing, "n" keeps only pairs whose ids contain no comma, and any other value keeps the ids
	 * as written.
	 */
	private static String comma = null;
	/**
	 * Tag name of the window element; it is read only when the static initializer builds the
	 * top-level automaton, so changing it later has no effect.
	 */
	private static String window = "hitPairTable";
	
	/**
	 * Null between a MedlineCitation start tag and the first PMID element after it; otherwise the
	 * document the current actions belong to.
	 */
	private static String PMID = null;
	/**
	 * The sid of the sentence being scanned, stamped onto every relation it yields.
	 */
	private static String sentenceId = null;
	
	/**
	 * One automaton per nesting level: citation, window (sentences), sentence (hit pairs), hit
	 * pair (ids and verb).
	 */
	private static Dfa dfa = null;
	private static Dfa dfaSentence = null;
	private static Dfa dfaHitPairSet = null;
	private static Dfa dfaHitPair = null;
	
	/**
	 * Verb-class filter: "a", "p" or "l" keep only pairs whose lowercased evidence is in the
	 * associate, physical or logical set; "t" or any other value keeps all. main always reads the
	 * first file with "t".
	 */
	private static String collect = null;
	
	/**
	 * Lowercase word lists; evidence is lowercased before any lookup.
	 */
	private static HashSet<String> verbsAssociate = new HashSet<String>();
	private static HashSet<String> verbsLogical = new HashSet<String>();
	private static HashSet<String> verbsPhysical = new HashSet<String>();
	/**
	 * Filled by compare per document. A PMID goes into the logical set when an agreeing relation
	 * has logical evidence and into the physical set otherwise, so "physical" also covers evidence
	 * in neither list.
	 */
	private static HashSet<String> positive_logical = new HashSet<String>();
	private static HashSet<String> negative_logical = new HashSet<String>();
	private static HashSet<String> positive_physical = new HashSet<String>();
	private static HashSet<String> negative_physical = new HashSet<String>();
	
	/**
	 * PMID to (sid to "PMID|" plus the full SENT element). A PMID's map is replaced whenever its
	 * PMID element is read, so for a PMID in both files the sentences come from the second file.
	 */
	private static HashMap<String, HashMap<String, String>> document_sentences = new HashMap<String, HashMap<String, String>>();
	/**
	 * Evidence (case as found) to the distinct sentence texts behind agreeing or non-agreeing
	 * relations; rebuilt by each compare call.
	 */
	private static HashMap<String, HashSet<String>> positive_sentences = new HashMap<String, HashSet<String>>();
	private static HashMap<String, HashSet<String>> negative_sentences = new HashMap<String, HashSet<String>>();
	
	/**
	 * Points at relations1 during the first parse and relations2 during the second; the actions
	 * add to whichever it references.
	 */
	private static HashMap<String, ArrayList<Relation>> relations = null;
	private static HashMap<String, ArrayList<Relation>> relations1 = new HashMap<String, ArrayList<Relation>>();
	private static HashMap<String, ArrayList<Relation>> relations2 = new HashMap<String, ArrayList<Relation>>();
	
	/**
	 * PMIDs where any pair's evidence is an associate word, recorded before the collect filter;
	 * main resets it before the second parse.
	 */
	private static HashSet<String> documents_associate = new HashSet<String>();
		
	// ==========================================================================================================
	// Filtering
		
	private static AbstractFaAction get_medline_citation = new AbstractFaAction(){
	    // Clearing PMID lets the next PMID element name this citation.
	    public void invoke(StringBuffer yytext,
	      int start, DfaRun runner) {
	      PMID = null;
	    }
	};
	
	private static AbstractFaAction get_pmid = new AbstractFaAction(){
	    public void invoke(StringBuffer yytext,
	      int start, DfaRun runner) {
	    	// Only the first PMID after the citation start is taken; further PMID elements in the
	    	// same citation are ignored while PMID is set.
	    	if(PMID==null){
	    		Map<String, String> id = Xml.splitElement(yytext, start);
	    		PMID = id.get(">");
				// An existing relation list is kept, so pairs from a repeated PMID accumulate,
				// while its sentence map is always replaced.
				if(!relations.containsKey(PMID)){
					relations.put(PMID, new ArrayList<Relation>());
				}
				document_sentences.put(PMID, new HashMap<String, String>());
	    	}
	    }
	};
	
	private static AbstractFaAction get_window = new AbstractFaAction(){
	    public void invoke(StringBuffer yytext, int start, DfaRun runner) {
	      Map<String, String> tag = Xml.splitElement(yytext, start);
	      // Windows with another or no method attribute are skipped; the content (the ">" entry)
	      // of a matching one is scanned for sentence elements.
	      if(tag.get("method")!=null && tag.get("method").equals(method)){
			DfaRun dfaRun = new DfaRun(dfaSentence);
			dfaRun.setIn(tag.get(">"));
			try {
				dfaRun.filter();
			} catch (IOException e) {
				System.err.println("Error processing pmid "+PMID);
				e.printStackTrace();
			}
	      } 
	    }
	};
	
	private static AbstractFaAction get_document_sentence = new AbstractFaAction(){
	    public void invoke(StringBuffer yytext,
	      int start, DfaRun runner) {
	    	Map<String, String> sid = Xml.splitElement(yytext, start);
	    	// Needs get_pmid to have already run for this citation; a SENT element before its PMID
	    	// element finds no map here.
	    	document_sentences.get(PMID).put(sid.get("sid"), PMID+"|"+yytext.substring(start));
	    }
	};
	
	private static AbstractFaAction get_sentence = new AbstractFaAction(){
	    public void invoke(StringBuffer yytext,
	      int start, DfaRun runner) {
	    	Map<String, String> sid = Xml.splitElement(yytext, start);
	    	// Set before scanning the sentence so get_hit_pair_set can stamp each relation with
	    	// it.
	    	sentenceId = sid.get("sid");
	        DfaRun dfaRun = new DfaRun(dfaHitPairSet);
			dfaRun.setIn(sid.get(">"));
			try {
				dfaRun.filter();
			} catch (IOException e) {
				System.err.println("Error processing sentence "+PMID+"/"+sentenceId);
				e.printStackTrace();
			}
	    }
	};
	
	private static AbstractFaAction get_hit_pair_set = new AbstractFaAction(){
			    public void invoke(StringBuffer yytext,
			      int start, DfaRun runner) {
			    	Map<String, String> hpm = Xml.splitElement(yytext, start);
			        	        
			        Relation r = new Relation();
			        DfaRun dfaRun = new DfaRun(dfaHitPair);
			        // The hit-pair actions receive this runner and fill r through clientData, so r
			        // holds this pair's ids and verb once filter returns.
			        dfaRun.clientData = r;
			    	dfaRun.setIn(hpm.get(">"));
			    	try {
						dfaRun.filter();
					} catch (IOException e) {
						System.err.println("Error processing sentence "+PMID+"/"+sentenceId);
						e.printStackTrace();
					}
					
			        // Checked before the collect filter, so associate documents are recorded even
			        // when the pair itself is dropped.
			        if(verbsAssociate.contains(r.getEvidence().toLowerCase())){
						documents_associate.add(PMID);
					}
					
					boolean addIt = true;
					// Example: with collect "p", evidence "Phosphorylation" lowercases to a
					// physical word and is kept, while "binding" is dropped.
					if(collect.compareTo("t")!=0){
						if(collect.compareTo("a")==0 && !verbsAssociate.contains(r.getEvidence().toLowerCase())) addIt = false;
						if(collect.compareTo("p")==0 && !verbsPhysical.contains(r.getEvidence().toLowerCase())) addIt = false;
						if(collect.compareTo("l")==0 && !verbsLogical.contains(r.getEvidence().toLowerCase())) addIt = false;
					}
					if(addIt){
						if(comma.compareTo("n")!=0){
							// "y": expand comma-separated ids into every pairwise relation
							if(comma.compareTo("y")==0){
								// Example: id1 "A,B" and id2 "C" give A–C and B–C, each stamped
								// with this sentence and evidence.
								for(String id1 : r.getId1().split(",")){
									for(String id2 : r.getId2().split(",")){
										Relation rNew = new Relation();
										rNew.setPMID(PMID);
										rNew.setSentenceId(sentenceId);
										rNew.setType("ppi");
										rNew.setEvidence(r.getEvidence());
										rNew.setId1(id1);
										rNew.setId2(id2);
										
										// A pair is skipped when the PMID already has one with the
										// same two ids in either order, compared as exact strings;
										// if C–A came from an earlier sentence, A–C is not added
										// and the earlier sentence and evidence are kept.
										boolean exists = false;
										for(Relation r1 : relations.get(PMID)){
											if( (r1.getId1().compareTo(rNew.getId1())==0 && r1.getId2().compareTo(rNew.getId2())==0) || (r1.getId1().compareTo(rNew.getId2())==0 && r1.getId2().compareTo(rNew.getId1())==0)){
												exists = true;
											}
										}
										if(!exists){
											relations.get(PMID).add(rNew);
										}	
									}
								}
							}
							else{
								// Modes other than "y" and "n": one copy with the ids as written,
								// so "A,B"–"C" is stored as a single relation and matched
								// token-wise later by compare.
								Relation rNew = new Relation();
								rNew.setPMID(PMID);
								rNew.setSentenceId(sentenceId);
								rNew.setType("ppi");
								rNew.setEvidence(r.getEvidence());
								rNew.setId1(r.getId1());
								rNew.setId2(r.getId2());
								
								// check if it doesn't exist
								boolean exists = false;
								for(Relation r1 : relations.get(PMID)){
									if( (r1.getId1().compareTo(rNew.getId1())==0 && r1.getId2().compareTo(rNew.getId2())==0) || (r1.getId1().compareTo(rNew.getId2())==0 && r1.getId2().compareTo(rNew.getId1())==0)){
										exists = true;
									}
								}
								if(!exists){
									relations.get(PMID).add(rNew);
								}	
							}
						}
						else{
							// Mode "n" stores the parsed object itself, but only when neither id
							// contains a comma; "A,B"–"C" is dropped entirely.
							r.setPMID(PMID);
							r.setSentenceId(sentenceId);
							r.setType("ppi");
							
							if(r.getId1().indexOf(",")==-1 && r.getId2().indexOf(",")==-1){
								boolean exists = false;
								for(Relation r1 : relations.get(PMID)){
									if( (r1.getId1().compareTo(r.getId1())==0 && r1.getId2().compareTo(r.getId2())==0) || (r1.getId1().compareTo(r.getId2())==0 && r1.getId2().compareTo(r.getId1())==0)){
										exists = true;
									}
								}
								if(!exists){
									relations.get(PMID).add(r);
								}
							}		
						}
						
					}
			    }
			};
	
	private static AbstractFaAction get_hit_pair_id1 = new AbstractFaAction(){
	    public void invoke(StringBuffer yytext,
	      int start, DfaRun runner) {
	    	Map<String, String> id1 = Xml.splitElement(yytext, start);
	        ((Relation)runner.clientData).setId1(id1.get(">"));
	    }
	};
	
	private static AbstractFaAction get_hit_pair_id2 = new AbstractFaAction(){
	    public void invoke(StringBuffer yytext,
	      int start, DfaRun runner) {
	    	Map<String,String> id2 = Xml.splitElement(yytext, start);
	    	((Relation)runner.clientData).setId2(id2.get(">"));
	    }
	};
	
	private static AbstractFaAction get_hit_pair_verb = new AbstractFaAction(){
	    public void invoke(StringBuffer yytext,
	      int start, DfaRun runner) {
	    	Map<String, String> verb = Xml.splitElement(yytext, start);
	    	// An ids attribute on the verb element takes precedence over its text content as the
	    	// evidence.
	    	if(verb.get("ids")!=null){
	    		((Relation)runner.clientData).setEvidence(verb.get("ids"));
	    	}
	    	else{
	    		((Relation)runner.clientData).setEvidence(verb.get(">"));
	    	}
	    }
	};
	  
	// ==========================================================================================================
	// Configure action for each tag
	
	static {
		try {
			
			// Alternatives are added to an empty automaton with or; UNMATCHED_DROP discards text
			// matching no pattern, so only the actions have effects.
			Nfa nfa = new Nfa(Nfa.NOTHING);
			nfa.or( Xml.GoofedElement(window), get_window);
			nfa.or( Xml.GoofedElement("PMID"), get_pmid);
			nfa.or( Xml.GoofedElement("SENT"), get_document_sentence);
			// Only the start tag is matched, so the PMID reset fires before any element nested in
			// the citation.
			nfa.or( Xml.STag("MedlineCitation"), get_medline_citation);
			dfa = nfa.compile(DfaRun.UNMATCHED_DROP);
			
			Nfa nfaSentence = new Nfa(Nfa.NOTHING);
			nfaSentence.or( Xml.GoofedElement("sent"), get_sentence);
			dfaSentence = nfaSentence.compile(DfaRun.UNMATCHED_DROP);
			
			Nfa nfaHitPairSet = new Nfa(Nfa.NOTHING);
			nfaHitPairSet.or(Xml.GoofedElement("hp"), get_hit_pair_set);
			dfaHitPairSet = nfaHitPairSet.compile(DfaRun.UNMATCHED_DROP);
			
			Nfa nfaHitPair = new Nfa(Nfa.NOTHING);	
			nfaHitPair.or( Xml.GoofedElement("h1"), get_hit_pair_id1);
			nfaHitPair.or( Xml.GoofedElement("h2"), get_hit_pair_id2);
			nfaHitPair.or(Xml.GoofedElement("verb"), get_hit_pair_verb);
			dfaHitPair = nfaHitPair.compile(DfaRun.UNMATCHED_DROP);
		
			// ===================================================================================================================
			// Logical - Physical verbs
			
			verbsAssociate.add("associate");
			// "association" also appears in the logical list, so it counts as both associate and
			// logical evidence.
			verbsAssociate.add("association");
			
			// logical
			verbsLogical.add("dissociate");
			verbsLogical.add("assemble");
			verbsLogical.add("attach");
			verbsLogical.add("bind");
			verbsLogical.add("complex");
			verbsLogical.add("contact");
			verbsLogical.add("couple");
			verbsLogical.add("multimerize");
			verbsLogical.add("multimerise");
			verbsLogical.add("dimerize");
			verbsLogical.add("dimerise");
			verbsLogical.add("link");
			verbsLogical.add("interact");
			verbsLogical.add("precipitate");
			verbsLogical.add("regulate");
			
			verbsLogical.add("inhibit");
			
			verbsLogical.add("activate");
			verbsLogical.add("down-regulate");
			verbsLogical.add("downregulate");
			verbsLogical.add("express");
			verbsLogical.add("suppress");
			verbsLogical.add("up-regulate");
			verbsLogical.add("upregulate");
			verbsLogical.add("block");
			verbsLogical.add("contain");
			verbsLogical.add("inactivate");
			verbsLogical.add("induce");
			verbsLogical.add("modify");
			verbsLogical.add("overexpress");
			verbsLogical.add("promote");
			verbsLogical.add("stimulate");
			verbsLogical.add("substitute");
			verbsLogical.add("catalyze");
			verbsLogical.add("cleave");
			verbsLogical.add("conjugate");
			verbsLogical.add("disassemble");
			verbsLogical.add("discharge");
			verbsLogical.add("mediate");
			verbsLogical.add("modulate");
			verbsLogical.add("repress");
			verbsLogical.add("transactivate");
			
			
			verbsLogical.add("association");
			verbsLogical.add("dissociation");
			verbsLogical.add("assembly");
			verbsLogical.add("attachment");
			verbsLogical.add("binding");
			verbsLogical.add("complex");
			verbsLogical.add("contact");
			verbsLogical.add("coupling");
			verbsLogical.add("multimerization");
			verbsLogical.add("multimerisation");
			verbsLogical.add("dimerization");
			verbsLogical.add("dimerisation");
			verbsLogical.add("linking");
			verbsLogical.add("interaction");
			verbsLogical.add("precipitation");
			verbsLogical.add("regulation");
			
			verbsLogical.add("inhibition");
			
			verbsLogical.add("activation");
			verbsLogical.add("down-regulation");
			verbsLogical.add("downregulation");
			verbsLogical.add("expression");
			verbsLogical.add("suppression");
			verbsLogical.add("up-regulation");
			verbsLogical.add("upregulation");
			verbsLogical.add("blockage");
			verbsLogical.add("containment");
			verbsLogical.add("inactivation");
			verbsLogical.add("induction");
			verbsLogical.add("modification");
			verbsLogical.add("overexpression");
			verbsLogical.add("promotion");
			verbsLogical.add("stimulation");
			verbsLogical.add("substitution");
			verbsLogical.add("catalysis");
			verbsLogical.add("cleavage");
			verbsLogical.add("conjugation");
			verbsLogical.add("disassembly");
			verbsLogical.add("discharge");
			verbsLogical.add("mediation");
			verbsLogical.add("modulation");
			verbsLogical.add("repression");
			verbsLogical.add("transactivation");
		
			// physical
			verbsPhysical.add("acetylate");
			verbsPhysical.add("acylate");
			verbsPhysical.add("amidate");
			verbsPhysical.add("brominate");
			verbsPhysical.add("biotinylate");
			verbsPhysical.add("carboxylate");
			verbsPhysical.add("cysteinylate");
			verbsPhysical.add("farnesylate");
			verbsPhysical.add("formylate");
			verbsPhysical.add("hydroxilate");
			verbsPhysical.add("hydroxylate");
			verbsPhysical.add("methylate");
			verbsPhysical.add("demethylate");
			verbsPhysical.add("myristoylate");
			verbsPhysical.add("myristylate");
			verbsPhysical.add("palmitoylate");
			verbsPhysical.add("palmitylate");
			verbsPhysical.add("phosphorylate");
			verbsPhysical.add("dephosphorylate");
			verbsPhysical.add("pyruvate");
			verbsPhysical.add("nitrosylate");
			verbsPhysical.add("sumoylate");
			verbsPhysical.add("ubiquitinylate");
			verbsPhysical.add("ubiquitinate");
			
			verbsPhysical.add("acetylation");
			verbsPhysical.add("acylation");
			verbsPhysical.add("amidation");
			verbsPhysical.add("bromination");
			verbsPhysical.add("biotinylation");
			verbsPhysical.add("carboxylation");
			verbsPhysical.add("cysteinylation");
			verbsPhysical.add("farnesylation");
			verbsPhysical.add("formylation");
			verbsPhysical.add("hydroxilation");
			verbsPhysical.add("hydroxylation");
			verbsPhysical.add("methylation");
			verbsPhysical.add("demethylation");
			verbsPhysical.add("myristylation");
			verbsPhysical.add("myristoylation");
			verbsPhysical.add("palmitylation");
			verbsPhysical.add("palmitoylation");
			verbsPhysical.add("phosphorylation");
			verbsPhysical.add("dephosphorylation");
			verbsPhysical.add("pyruvation");
			verbsPhysical.add("nitrosylation");
			verbsPhysical.add("sumoylation");
			verbsPhysical.add("ubiquitinylation");
			verbsPhysical.add("ubiquitination");
		} 
		catch (Exception e) {
			// Failures while building the automata or lists are only printed; the static fields
			// keep whatever was assigned before the failure.
			e.printStackTrace();
		}
	}
	
	// ====================================================================================================================
	// Comparison between PPI evaluations
	
	private static boolean compare(String s1, String s2){
		
		// Tests whether two comma-separated id lists share a token, by exact case-sensitive match:
		// "A,B" vs "B,C" is true, "A" vs "AB" is false.
		for(String sp1 : s1.split(",")){
			for(String sp2 : s2.split(",")){
				if(sp1.compareTo(sp2)==0){
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Each relation of the first map agrees when the second map has, for the same PMID, a relation
	 * whose ids overlap in either order. Called twice with the maps swapped, so positive and
	 * negative always refer to the first argument.
	 */
	private static void compare(HashMap<String, ArrayList<Relation>> relations1, HashMap<String, ArrayList<Relation>> relations2){
				
		// Clears results of the previous call so the precision run does not inherit recall data.
		positive_logical.clear();
		positive_physical.clear();
		positive_sentences.clear();
		negative_sentences.clear();
		
		HashMap<String , ArrayList<Relation>> agreement = new HashMap<String , ArrayList<Relation>>();
		HashMap<String , ArrayList<Relation>> disagreement = new HashMap<String , ArrayList<Relation>>();
		
		
		for(String pmid : relations1.keySet()){
			for(Relation relation : relations1.get(pmid)){
				boolean exists = false;
				// A PMID missing from the second map counts all its relations as disagreement.
				if(relations2.get(pmid)!=null){
					for(Relation relation2 : relations2.get(pmid)){
						if( (compare(relation2.getId1(), relation.getId1()) && compare(relation2.getId2(), relation.getId2())) || (compare(relation2.getId1(), relation.getId2()) && compare(relation2.getId2(), relation.getId1())) ){
							exists = true;
							break;
						}
					}
				}
				if(!exists){
					if(disagreement.get(pmid)==null){
						disagreement.put(pmid, new ArrayList<Relation>());
					}
					disagreement.get(pmid).add(relation);
				}
				else{
					if(agreement.get(pmid)==null){
						agreement.put(pmid, new ArrayList<Relation>());
					}
					agreement.get(pmid).add(relation);
				}
			}
		}
		
		int nagreemnt = 0;
		for(ArrayList<Relation> relations : agreement.values()){
			nagreemnt+=relations.size();
		}
		
		int ndisagreemnt = 0;
		for(ArrayList<Relation> relations : disagreement.values()){
			ndisagreemnt+=relations.size();
		}
		
		// Example: 6 agreeing out of 8 prints recall 0.75; with no relations at all the double
		// division prints NaN.
		System.out.println("Agreement "+nagreemnt+" total "+(nagreemnt+ndisagreemnt)+" recall "+(nagreemnt/(double)(nagreemnt+ndisagreemnt)));
		
		HashMap<String, Integer> positiveEvidence = new HashMap<String, Integer> ();
		HashMap<String, Integer> negativeEvidence = new HashMap<String, Integer> ();
		
		for(String pmid : agreement.keySet()){
			for(Relation r : agreement.get(pmid)){
				System.out.println(pmid+"|"+r.getId1()+"|"+r.getId2());
				
				// Lowercased only for the set lookup; the count and sentence maps use the raw
				// evidence, so "Bind" and "bind" become separate rows.
				String evidence = r.getEvidence().toLowerCase();
				
				if(verbsLogical.contains(evidence)){
					positive_logical.add(r.getPMID());
				}
				else{
					positive_physical.add(r.getPMID());
				}
				
				if(positive_sentences.get(r.getEvidence())==null){
					HashSet<String> sentences = new HashSet<String>();
					// The sentence is looked up by the relation's own PMID and sid, taking the
					// text stored by the most recent parse of that PMID.
					sentences.add(document_sentences.get(r.getPMID()).get(r.getSentenceId()));
					positive_sentences.put(r.getEvidence(), sentences);
				}
				else{
					positive_sentences.get(r.getEvidence()).add(document_sentences.get(r.getPMID()).get(r.getSentenceId()));
				}
				
				if(positiveEvidence.get(r.getEvidence())==null){
					positiveEvidence.put(r.getEvidence(), 1);
				}
				else{
					positiveEvidence.put(r.getEvidence(), positiveEvidence.get(r.getEvidence())+1);
				}
			}
		}
		System.out.println("Disagreement");
		for(String pmid : disagreement.keySet()){
			for(Relation r : disagreement.get(pmid)){
				System.out.println(pmid+"|"+r.getId1()+"|"+r.getId2());
				
				String evidence = r.getEvidence().toLowerCase();
				
				if(verbsLogical.contains(evidence)){
					negative_logical.add(r.getPMID());
				}
				else{
					negative_physical.add(r.getPMID());
				}
				
				if(negative_sentences.get(r.getEvidence())==null){
					HashSet<String> sentences = new HashSet<String>();
					sentences.add(document_sentences.get(r.getPMID()).get(r.getSentenceId()));
					negative_sentences.put(r.getEvidence(), sentences);
				}
				else{
					negative_sentences.get(r.getEvidence()).add(document_sentences.get(r.getPMID()).get(r.getSentenceId()));
				}
				
				if(negativeEvidence.get(r.getEvidence())==null){
					negativeEvidence.put(r.getEvidence(), 1);
				}
				else{
					negativeEvidence.put(r.getEvidence(), negativeEvidence.get(r.getEvidence())+1);
				}
			}
		}
		
		// Union of evidence seen in either table; HashSet iteration gives no fixed row order.
		HashSet<String> evidences = new HashSet<String>(negativeEvidence.keySet());
		evidences.addAll(positiveEvidence.keySet());
		
		// Tab-separated table, each row followed by the agreeing and non-agreeing sentences for
		// that evidence.
		System.out.println("Evidence\t\tPositive Count\t\tNegative Count");
		for(String evidence : evidences){
			int positive = 0;
			int negative = 0;
			if(positiveEvidence.get(evidence)!=null){
				positive = positiveEvidence.get(evidence);
			}
			if(negativeEvidence.get(evidence)!=null){
				negative = negativeEvidence.get(evidence);
			}
			System.out.println(evidence+"\t\t"+positive+"\t\t"+negative);
			
			System.out.println("True positive sentences for "+evidence);
			if(positive_sentences.get(evidence)!=null){
				for(String sentence : positive_sentences.get(evidence)){	
					System.out.println(sentence);
				}
		    }
			System.out.println("False positive sentences for "+evidence);
			if( negative_sentences.get(evidence)!=null){
				for(String sentence :  negative_sentences.get(evidence)){	
					System.out.println(sentence);
				}
			}
		}
		
		System.out.println("Evidence;Positive Count;Negative Count");
		for(String evidence : evidences){
			int positive = 0;
			int negative = 0;
			if(positiveEvidence.get(evidence)!=null){
				positive = positiveEvidence.get(evidence);
			}
			if(negativeEvidence.get(evidence)!=null){
				negative = negativeEvidence.get(evidence);
			}
			
			String verb = null;
			// Logical is tested first, so "association" is labelled L, not A; evidence in no list
			// prints the label as "null".
			if(verbsLogical.contains(evidence.toLowerCase())){
				verb="L";
			}
			else if(verbsPhysical.contains(evidence.toLowerCase())){
				verb="P";
			}
			else if(verbsAssociate.contains(evidence.toLowerCase())){
				verb="A";
			}
			
			System.out.println(evidence+";"+positive+";"+negative+";"+verb);
		}
		
		int lp = 0;
		// Documents whose agreeing relations all had logical evidence.
		for(String logical : positive_logical){
			if(!positive_physical.contains(logical)){
				lp++;
			}
		}
		System.out.println("Documents with positive logical verbs only "+lp);
		
		int pp = 0;
		for(String physical : positive_physical){
			if(!positive_logical.contains(physical)){
				pp++;
			}
		}
		System.out.println("Documents with positive physical verbs only "+pp);
		
		// Iterating the union and keeping documents in both sets counts the intersection of
		// logical and physical documents.
		HashSet<String> docs = new HashSet<String>(positive_physical);
		docs.addAll(positive_logical);
		
		int both = 0;
		for(String doc : docs){
			if(positive_logical.contains(doc)&&positive_physical.contains(doc)){
				both++;
			}
		}
		System.out.println("Documents with positive physical/logical verbs "+both);
	}
	
	// ====================================================================================================================
	// Main Method

	public static void main(String args[]) throws IOException{
		
		// Expects six arguments: method and path for the first file (args[0], args[1]), method and
		// path for the second (args[2], args[3]), comma mode (args[4]) and the collect filter for
		// the second file (args[5]).
		method = args[0];
		comma = args[4];
		collect = "t";
		// relations must point at the target map before filter runs, since the actions add through
		// it.
		relations = relations1;
		
		DfaRun dfaRun = new DfaRun(dfa);
		try (FileInputStream in = new FileInputStream( new File(args[1]))) {
			dfaRun.setIn(in);
			dfaRun.filter();
		}
		
		collect = args[5];
		documents_associate = new HashSet<String>();
		
		// From here the actions fill relations2; relations1 is complete.
		relations = relations2;
		method = args[2];
		
		dfaRun = new DfaRun(dfa);
		try (FileInputStream in = new FileInputStream( new File(args[3]))) {
			dfaRun.setIn(in);
			dfaRun.filter();
		}
		
		System.out.println("Recall results");
		// Share of the first file's relations also found in the second.
		compare(relations1, relations2);
		
		System.out.println("Precision results");
		// Share of the second file's filtered relations also found in the first.
		compare(relations2, relations1);
	}
}
