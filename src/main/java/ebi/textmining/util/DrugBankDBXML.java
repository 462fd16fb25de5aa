/*
 * Takes a DrugBank id as args[0] and prints, as XML on standard output, that drug's text-mined
 * targets and their supporting sentences. First the drug's name is looked up. Then one query lists
 * every target with its sentence count. For each target, two lookups add a protein name and a
 * "confirmed" flag before its sentences are printed. The prepared statements are reused for every
 * target row, and each is re-bound before it runs.
 */
package ebi.textmining.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DrugBankDBXML {
	public static void main(String[] args) throws ClassNotFoundException, SQLException{
		// Database connection
		Class.forName("com.mysql.jdbc.Driver");
		Connection con = DriverManager.getConnection("jdbc:mysql://db.example:4076/druggable?autoreconnect=true", DatabaseLogin.of("druggable"));
		// Columns by position: 1 drug-target row id, 2 UniProt accession, 3 number of linked
		// sentences, 4 and 5 the internal drug and protein ids. Targets with the most sentences
		// come first. The inner join on drugtarget_sentence means a target with no sentence never
		// appears.
		PreparedStatement stmtTargets = con.prepareStatement("select dt.id, p.uniprot_id, count(*), d.id, p.id from drugtarget dt, drugs d, proteins p, drugtarget_sentence ds where d.drugbank_id = ? and d.id = dt.drugbank_id and p.id = dt.uniprot_id and ds.drugtarget_id = dt.id group by dt.id, p.uniprot_id order by count(*) desc");
		PreparedStatement stmtProteinName = con.prepareStatement("select s.string from proteins p, protein_string ps, strings s where p.uniprot_id = ? and p.id = ps.uniprot_id and s.id = ps.string_id");
		// Used only as an existence check: any returned row marks the pair as confirmed.
		PreparedStatement stmtDrugTargetDB = con.prepareStatement("select 1 from drugtarget_drugbank where drugbank_id = ? and uniprot_id = ?");
		
		PreparedStatement stmtDrugName = con.prepareStatement("select s.string from drugs d, drug_string ds, strings s where d.drugbank_id = ? and d.id = ds.drugbank_id and s.id = ds.string_id and ds.type = 'g'");
		// Stays empty when the drug has no string of type 'g'; when there are several, only the
		// first row returned is used.
		String drugName = "";
		stmtDrugName.setString(1, args[0]);
		ResultSet rsDN = stmtDrugName.executeQuery();
		if (rsDN.next()) drugName = rsDN.getString(1);
		rsDN.close();
		stmtDrugName.close();
		
		
		PreparedStatement stmtSentences = con.prepareStatement("select pmid, sentence from drugtarget_sentence dts, sentences s where drugtarget_id = ? and sentence_id = s.id order by pmid");
		
		System.out.println("<associations id=\"" + args[0] + "\" name=\"" + drugName + "\" type=\"drug\">");
		
		stmtTargets.setString(1,args[0]);
		ResultSet rsTargets = stmtTargets.executeQuery();
		
		while (rsTargets.next()){
			String confirmed = "n";
			// Bound with the internal ids from columns 4 and 5, not the accession strings.
			stmtDrugTargetDB.setInt(1,rsTargets.getInt(4));
			stmtDrugTargetDB.setInt(2,rsTargets.getInt(5));
			ResultSet rsConfirmed = stmtDrugTargetDB.executeQuery();
			if (rsConfirmed.next()) confirmed = "y";
			rsConfirmed.close();
			stmtSentences.setInt(1, rsTargets.getInt(1));
			ResultSet rsSentences = stmtSentences.executeQuery();
			
			stmtProteinName.setString(1, rsTargets.getString(2));
			ResultSet rsProteinName = stmtProteinName.executeQuery();
			// Same rule as the drug name: empty when nothing is found, otherwise the first row's
			// string.
			String protName = "";
			if (rsProteinName.next()) protName = rsProteinName.getString(1);
			rsProteinName.close();
			
			System.out.println("<association id=\"" + rsTargets.getString(2) + "\" name=\"" + protName + "\" confirmed=\"" + confirmed + "\" type=\"target\" count=\"" + rsTargets.getInt(3) + "\">");
			
			while (rsSentences.next()){
				// Sentences of 65000 characters or more are not printed, though the count
				// attribute above still includes them.
				if (rsSentences.getString(2).length() < 65000)
				System.out.println("<s pmid=\"" + rsSentences.getInt(1) + "\">" + rsSentences.getString(2) + "</s>");
			}
			System.out.println("</association>");
			rsSentences.close();
		}
		rsTargets.close();
		System.out.println("</associations>");

		stmtSentences.close();
		
		stmtTargets.close();
		con.close();
	}
}
