/*
 * Loads a serialized Weka cost-sensitive classifier and the dataset header it was trained with, so
 * callers can classify instances built from an evidence value and a specificity value. The public
 * fields are read directly by callers: after buildModel returns true, they build an instance, set
 * both attributes from the header, attach it to the header and then classify it. main runs one
 * such classification with fixed values and prints the predicted class index and label.
 */
package ebi.textmining.lexicon;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

import weka.classifiers.meta.CostSensitiveClassifier;
import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.filters.unsupervised.attribute.StringToWordVector;

public class IMG2GOClassifier {

	/**
	 * Replaced by the deserialized classifier in buildModel; the freshly built one is only kept if
	 * loading the model fails.
	 */
	public CostSensitiveClassifier messageCl = new CostSensitiveClassifier();
	/**
	 * Stays null until buildModel succeeds, so attribute lookups need a true result first.
	 */
	public Instances instances = null;
	public Instances instancesToken = null;
	public StringToWordVector filter = new StringToWordVector();

	/**
	 * Loads the serialized classifier and instance header
	 * 
	 * @return true if both could be loaded, false otherwise
	 */
	public boolean buildModel()
	{
		String fileModel = "/homes/tmuser/work/Jane/img.model";
		String fileInstances = "/homes/tmuser/work/Jane/img.bsi";

		ObjectInputStream modelInObjectFile;
		try
		{
			modelInObjectFile = new ObjectInputStream(new FileInputStream(fileModel));
			messageCl = (CostSensitiveClassifier) modelInObjectFile.readObject();
			modelInObjectFile.close();

			// The header is read after the classifier; if this step fails, messageCl has already
			// been replaced but false is still returned.
			modelInObjectFile = new ObjectInputStream(new FileInputStream(fileInstances));
			instances = (Instances) modelInObjectFile.readObject();
			modelInObjectFile.close();

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Classifies a sample instance with the loaded classifier
	 * 
	 * @throws Exception
	 *             Weka exception
	 */
	public static void main(String[] argc) throws Exception
	{
		IMG2GOClassifier classifier = new IMG2GOClassifier();

		if (classifier.buildModel())
		{
			Instance instance = new Instance(2);

			Attribute evidence = classifier.instances.attribute("evidence");
			instance.setValue(evidence, 1.0);

			Attribute specificity = classifier.instances.attribute("specificity");
			instance.setValue(specificity, 30.0);

			// Attaching the header tells the instance which attribute indexes to use and which
			// attribute is the class.
			instance.setDataset(classifier.instances);
			// For a nominal class, Weka returns the class index as a double, which is why it is
			// cast to int to look up the label.
			double predicted = classifier.messageCl.classifyInstance(instance);

			System.err.println("Message classified as : " + predicted + " "
					+ classifier.instances.classAttribute().value((int) predicted));
		}
	}
}
