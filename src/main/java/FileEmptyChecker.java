/*
 * Exit status 0 means the named file is empty or absent, 1 otherwise.
 */
import java.io.File;

public class FileEmptyChecker {
    public static void main(String[] argv) {
        File file = new File(argv[0]);
        if (file.length() == 0L)
            System.exit(0);
        else
            System.exit(1);
    }
}
