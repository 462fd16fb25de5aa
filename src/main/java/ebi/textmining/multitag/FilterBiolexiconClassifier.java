/*
 * Provides the J48 decision tree, its word-vector filter and both dataset headers used to judge
 * lexicon terms. buildModel first tries to restore all four from gzipped serialized files beside
 * the ARFF file. If any of them fails, it trains afresh from the ARFF and writes them back. main
 * then shows how one term is classified, and callers read the public fields directly only after
 * buildModel has returned true.
 */
package ebi.textmining.multitag;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import weka.classifiers.Evaluation;
import weka.classifiers.trees.J48;
import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.StringToWordVector;

public class FilterBiolexiconClassifier {

	/**
	 * buildModel replaces all four fields. instances holds the raw header with the string term
	 * attribute, and instancesToken holds the word-vector header the tree was trained on.
	 */
	public J48 messageCl = new J48();
	public Instances instances = null;
	public Instances instancesToken = null;
	public StringToWordVector filter = new StringToWordVector();

	public boolean buildModel(String file) {

		// Cached files are named by appending a suffix to the ARFF path, so data.arff gives
		// data.arff.model.
		String fileModel = file + ".model";
		String fileInstances = file + ".instances";
		String fileInstancesToken = file + ".instancesWord";
		String fileFilter = file + ".filter";

		try {
			try {
				ObjectInputStream modelInObjectFile = new ObjectInputStream(
						new GZIPInputStream(new FileInputStream(fileModel)));
				this.messageCl = (J48) modelInObjectFile.readObject();
				modelInObjectFile.close();

				modelInObjectFile = new ObjectInputStream(new GZIPInputStream(
						new FileInputStream(fileInstances)));
				this.instances = (Instances) modelInObjectFile.readObject();
				modelInObjectFile.close();

				modelInObjectFile = new ObjectInputStream(new GZIPInputStream(
						new FileInputStream(fileInstancesToken)));
				this.instancesToken = (Instances) modelInObjectFile
						.readObject();
				modelInObjectFile.close();

				modelInObjectFile = new ObjectInputStream(new GZIPInputStream(
						new FileInputStream(fileFilter)));
				this.filter = (StringToWordVector) modelInObjectFile
						.readObject();
				modelInObjectFile.close();
			} catch (Exception exs) {

				// Any load failure, including a missing file, leads here, so a partly loaded set
				// is rebuilt and overwritten as a whole.
				FileReader reader = new FileReader(file);
				this.instances = new Instances(reader);
				// The PGN attribute is the class, and the filter builds its word dictionary from
				// the term strings during setInputFormat and useFilter.
				this.instances.setClass(this.instances.attribute("PGN"));
				this.filter.setInputFormat(this.instances);

				this.instancesToken = Filter.useFilter(this.instances,
						this.filter);
				this.instancesToken
						.setClass(this.instancesToken.attribute("PGN"));

				this.messageCl.buildClassifier(this.instancesToken);
				// The evaluation runs on the training data itself, so the printed summary and
				// confusion matrix measure fit to that data.
				Evaluation evaluation = new Evaluation(this.instancesToken);
				evaluation.evaluateModel(this.messageCl, this.instancesToken);
				System.out.println(evaluation.toSummaryString());
				System.out.println(evaluation.toMatrixString());
				ObjectOutputStream out = new ObjectOutputStream(
						new GZIPOutputStream(
								new FileOutputStream(fileModel)));

				out.writeObject(this.messageCl);
				out.flush();
				out.close();

				out = new ObjectOutputStream(new GZIPOutputStream(
						new FileOutputStream(fileInstances)));
				out.writeObject(this.instances);
				out.flush();
				out.close();

				out = new ObjectOutputStream(new GZIPOutputStream(
						new FileOutputStream(fileInstancesToken)));
				out.writeObject(this.instancesToken);
				out.flush();
				out.close();

				out = new ObjectOutputStream(new GZIPOutputStream(
						new FileOutputStream(fileFilter)));
				out.writeObject(this.instancesToken);
				out.flush();
				out.close();

				out = new ObjectOutputStream(new GZIPOutputStream(
						new FileOutputStream(fileFilter)));
				out.writeObject(this.filter);
				out.flush();
				out.close();
			}
			// Reached after either a full load or a full rebuild; any exception from the rebuild
			// returns false instead.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public static void main(String[] args) throws Exception {

		FilterBiolexiconClassifier classifier = new FilterBiolexiconClassifier();
		if (classifier.buildModel("/homes/someuser/pgn2_noterm.arff")) {

			Instance instance = new Instance(9);

			Attribute text = classifier.instances.attribute("term");
			// A string attribute stores an index into its dataset's value list, so addStringValue
			// returns the index that setValue records.
			instance.setValue(text, text.addStringValue("but"));

			Attribute fb = classifier.instances.attribute("fb");
			instance.setValue(fb, 10);

			Attribute mf = classifier.instances.attribute("medlineFrequency");
			instance.setValue(mf, 500);

			Attribute nbTax = classifier.instances.attribute("nbTax");
			instance.setValue(nbTax, 500);

			Attribute nbEntries = classifier.instances.attribute("nbEntries");
			instance.setValue(nbEntries, 500);

			instance.setValue(classifier.instances.attribute("meshSemTypesCount"), 500);

			Attribute isGenericEnzymeName = classifier.instances
					.attribute("isGenericEnzymeName");
			instance.setValue(isGenericEnzymeName, 500);

			// The instance must be tied to the raw header before filtering. The filter's input,
			// batchFinished and output calls then convert it to the word-vector layout the tree
			// expects.
			instance.setDataset(classifier.instances);
			classifier.filter.input(instance);
			classifier.filter.batchFinished();
			Instance instanceString = classifier.filter.output();

			instanceString.setDataset(classifier.instancesToken);

			System.out.println(classifier.messageCl.toString());
			System.out.println(classifier.instancesToken.instance(2));
			// The result is the index of the predicted class value, which is mapped back to its
			// label for printing.
			double predicted = classifier.messageCl
					.classifyInstance(instanceString);

			System.err.println("Message classified as : " + predicted + " "
					+ classifier.instances.classAttribute().value((int) predicted));
		}

	}

}
