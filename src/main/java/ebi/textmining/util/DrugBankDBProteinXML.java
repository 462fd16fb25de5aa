/*
 * Given a UniProt accession in args[0], queries a MySQL database and prints an XML document to
 * standard output. The document lists each drug linked to that protein through drug-target rows,
 * along with the sentences that support the link. The first name string found for the protein and
 * for each drug goes into the name attributes. A drug is marked confirmed y when its pair is also
 * in drugtarget_drugbank.
 */
package ebi.textmining.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DrugBankDBProteinXML {

	public static void main(String[] args) throws ClassNotFoundException,
			SQLException {
		Class.forName("com.mysql.jdbc.Driver");
		Connection con = DriverManager.getConnection(
				"jdbc:mysql://db-host.example:4076/druggable?autoreconnect=true",
				DatabaseLogin.of("druggable"));
		// The columns are the drugtarget id, the DrugBank accession, the sentence count, the
		// internal drug id and the internal protein id. The join with drugtarget_sentence leaves
		// out pairs that have no sentences. The largest counts come first.
		PreparedStatement stmtDrugs = con
				.prepareStatement("select dt.id, d.drugbank_id, count(*), d.id, p.id from drugtarget dt, drugs d, proteins p, drugtarget_sentence ds where p.uniprot_id = ? and p.id = dt.uniprot_id and d.id = dt.drugbank_id and ds.drugtarget_id = dt.id group by dt.id, d.drugbank_id order by count(*) desc");
		PreparedStatement stmtProteinName = con
				.prepareStatement("select s.string from proteins p, protein_string ps, strings s where p.uniprot_id = ? and p.id = ps.uniprot_id and s.id = ps.string_id");
		PreparedStatement stmtDrugTargetDB = con
				.prepareStatement("select 1 from drugtarget_drugbank where drugbank_id = ? and uniprot_id = ?");
		PreparedStatement stmtDrugName = con
				.prepareStatement("select s.string from drugs d, drug_string ds, strings s where d.drugbank_id = ? and d.id = ds.drugbank_id and s.id = ds.string_id and ds.type = 'g'");
		ResultSet rsProteinName = null;
		String target = "";
		stmtProteinName.setString(1, args[0]);
		rsProteinName = stmtProteinName.executeQuery();
		// Only the first name row is used; with no rows, target stays empty.
		if (rsProteinName.next()) {
			target = rsProteinName.getString(1);
		}
		rsProteinName.close();
		// Prepared once and reused for every drug; its sentences come back ordered by pmid.
		PreparedStatement stmtSentences = con
				.prepareStatement("select pmid, sentence from drugtarget_sentence dts, sentences s where drugtarget_id = ? and sentence_id = s.id order by pmid");
		System.out.println("<associations id=\"" + args[0] + "\" name=\""
				+ target + "\" type=\"target\">");
		stmtDrugs.setString(1, args[0]);
		ResultSet rsDrugs = stmtDrugs.executeQuery();
		while (rsDrugs.next()) {
			String confirmed = "n";
			// The lookup uses the internal ids from columns 4 and 5, not the accession.
			stmtDrugTargetDB.setInt(1, rsDrugs.getInt(4));
			stmtDrugTargetDB.setInt(2, rsDrugs.getInt(5));
			ResultSet rsConfirmed = stmtDrugTargetDB.executeQuery();
			if (rsConfirmed.next()) {
				confirmed = "y";
			}
			rsConfirmed.close();

			stmtSentences.setInt(1, rsDrugs.getInt(1));
			ResultSet rsSentences = stmtSentences.executeQuery();
			String drugName = "";
			// Only names with type 'g' are used, and only the first row; otherwise drugName stays
			// empty.
			stmtDrugName.setString(1, rsDrugs.getString(2));
			ResultSet rsDN = stmtDrugName.executeQuery();
			if (rsDN.next())
				drugName = rsDN.getString(1);
			rsDN.close();
			System.out.println("<association id=\"" + rsDrugs.getString(2)
					+ "\" name=\"" + drugName + "\" confirmed=\"" + confirmed
					+ "\" type=\"drug\" count=\"" + rsDrugs.getInt(3) + "\">");
			while (rsSentences.next()) {
				// Sentences of 65000 characters or more are left out, but they still count toward
				// the count attribute printed above.
				if (rsSentences.getString(2).length() < 65000)
					System.out.println("<s pmid=\"" + rsSentences.getInt(1)
							+ "\">" + rsSentences.getString(2) + "</s>");
			}
			System.out.println("</association>");
			rsSentences.close();
		}
		rsDrugs.close();
		System.out.println("</associations>");
		stmtDrugName.close();
		stmtSentences.close();
		stmtDrugs.close();
		con.close();
	}

}
