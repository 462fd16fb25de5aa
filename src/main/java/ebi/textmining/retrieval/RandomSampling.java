package ebi.textmining.retrieval;

import java.util.Random;
import java.util.Vector;

public class RandomSampling {

    public static void main(String[] args){
        Random generator = new Random();
        int MAX = new Integer(args[0]); //maximum number of documents or sentence to be sampled from
        int SAMPLE_NUMBER = new Integer(args[1]); //size of the data set to be sampled
        int counter = 0;
        int random_int;

        Vector storage = new Vector();
        // Draws SAMPLE_NUMBER distinct integers in [0, MAX). If SAMPLE_NUMBER exceeds MAX, the
        // loop never ends. Example: MAX 10 and SAMPLE_NUMBER 3 might print "1 7", "2 0", "3 4".
        while (counter < SAMPLE_NUMBER) {
            //generate a random number
            random_int = (int) (generator.nextDouble()*MAX);
            //check if it has already been selected
            if (!storage.contains(random_int)){
                storage.add(random_int);
                counter++;
                System.out.println(counter + " " + random_int);
            }
        }
    }
}
