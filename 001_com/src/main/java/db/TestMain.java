/*
 * Running main constructs one instance, whose constructor prints a fixed message to standard
 * output.
 */
package db;

public class TestMain {

    public TestMain() {
        System.out.println("ObdaDexGui.db.testMain: TestMain()!!!!!");
       
    }
    
     public static void main(String[] args) {
        new TestMain();
    }
}
