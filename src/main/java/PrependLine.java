/*
 * Copies standard input to standard output line by line, writing all arguments joined with no
 * separator before each line; arguments "a" "b" and line "x" print "abx".
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class PrependLine {
    public static void main(String[] params) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        PrintStream ps = System.out;
        try {
            String line;
            while ( (line = reader.readLine()) != null ) {
                for (String param: params)
                    ps.print(param);
                ps.println(line);
            }
        } catch (IOException e) {
            throw new RuntimeException("I/O error");
        }
    }
}
