/*
 * Trains or reloads a J48 decision tree over an ARFF dataset and classifies one hand-built
 * instance with it. buildModel first tries gzip-serialized model and instances files named after
 * the ARFF path. On any failure there, it trains on the ARFF file, prints a training-set
 * evaluation and writes both files. The kept Instances supply the attribute header that main needs
 * to build and interpret a new instance.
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

public class ContextClassifier {
		
	/* Base classifier: J48 decision tree */
	public J48 messageCl = new J48();
	/**
	 * Holds the dataset whose header defines the attributes and class index; buildModel must fill
	 * it before any instance is classified.
	 */
	public Instances instances = null;
	
	public boolean buildModel( String file ){
		String fileModel = file + ".model";
		String fileInstances = file + ".instances";
		try {
			ObjectInputStream is = null;
			try {
				is = new ObjectInputStream(new GZIPInputStream(new FileInputStream(fileModel)));
				messageCl = (J48)is.readObject();
				is.close();
				is = new ObjectInputStream(new GZIPInputStream(new FileInputStream(fileInstances)));
				instances = (Instances)is.readObject();
				is.close();
			}catch( Exception exs ){
				// No stored model: train on the ARFF file and store the result
				FileReader reader = new FileReader(file);
				instances = new Instances(reader);
				// The attribute named class is the target, so the ARFF file must declare it.
				instances.setClass(instances.attribute("class"));	
				messageCl.buildClassifier(instances);
				Evaluation evaluator = new Evaluation(instances);
				// The evaluation reuses the training data itself, so its figures describe fit on
				// that data.
				evaluator.evaluateModel(messageCl, instances);
				System.out.println(evaluator.toSummaryString());
				System.out.println(evaluator.toMatrixString());
	            ObjectOutputStream os = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(fileModel)));
	            os.writeObject(messageCl);
	            os.flush();
	            os.close();
	            os = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(fileInstances)));
	            os.writeObject(instances);
	            os.flush();
	            os.close();
			}
		}catch( Exception err ){
			err.printStackTrace();
			return false;
		}
		return true;
	}
	
	public static void main( String[] argc ) throws Exception {
		
		ContextClassifier classifier = new ContextClassifier();
		if( classifier.buildModel("/homes/someuser/context.arff") ){
	        	// All ten values start missing and only the seven set below are filled;
	        	// addStringValue adds the word to the term attribute and returns the index stored
	        	// as its value.
	        	Instance instance = new Instance(10);
	        	Attribute text = classifier.instances.attribute("term");
	        	instance.setValue(text, text.addStringValue("but"));
	        		    
	        	Attribute fb = classifier.instances.attribute("fb");
	        	instance.setValue(fb, 10);
	        		    
	        	Attribute mf = classifier.instances.attribute("medlineFrequency");
	        	instance.setValue(mf, 500);
	        	
	        	Attribute nbTax = classifier.instances.attribute("nbTax");
	        	instance.setValue(nbTax, 500);
	        	
	        	Attribute nbEntries = classifier.instances.attribute("nbEntries");
	        	instance.setValue(nbEntries, 500);
	        	
	        	Attribute meshSemTypesCount = classifier.instances.attribute("meshSemTypesCount");
	        	instance.setValue(meshSemTypesCount, 500);
	        	
	        	Attribute isGenericEnzymeName = classifier.instances.attribute("isGenericEnzymeName");
	        	instance.setValue(isGenericEnzymeName, 500);

	        	// Linking the instance to the dataset gives the classifier the attribute header
	        	// and class index.
	        	instance.setDataset(classifier.instances);	        
	            // classifyInstance returns the predicted class index as a double, which value()
	            // maps back to its label.
	            double clss = classifier.messageCl.classifyInstance(instance);
	            System.err.println("Message classified as : " + clss + " "+ classifier.instances.classAttribute().value((int)clss)); 
		}	
	}	

}
