/*
 * Prints one captured string for each matching line of files or standard input, using the regular
 * expression that the leading option picks. main expands "-@" file references through
 * ArrayFileExtractor, maps the option to a pattern and its group number, and removes the option.
 * The remaining names go to args_process, or stdin_process runs if none remain; both feed
 * find_string, which does the per-line matching.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindSchemaString {
    /**
     * The backreference \1 makes the closing quote match the opening one, so group 2 is the value
     * between them; targetNamespace="urn:x" yields urn:x.
     */
    private static final Pattern target = Pattern.compile("targetNamespace=([\"'])([^\"']+)\\1");
    private static final int    target_group = 2;
    /**
     * Matches only a self-closing element declaration on a single line, with attributes in the
     * order name, type, substitutionGroup and the group gml:_Feature; group 2 is the name.
     */
    private static final Pattern feature = Pattern.compile("<xsd?:element\\s+name=([\"'])(\\w+)\\1\\s+type=([\"'])[\\w:]+\\3\\s+substitutionGroup=([\"'])gml:_Feature\\4/>");
    private static final int    feature_group = 2;
    private static final Pattern dfs_target = Pattern.compile("\"TargetNamespace\",\"([^\"]+)\"");
    private static final int    dfs_target_group = 1;
    /**
     * The third field must be the second followed by "Type"; "FeatureType","Road","RoadType"
     * prints Road.
     */
    private static final Pattern dfs_feature = Pattern.compile("\"FeatureType\",\"(\\w+)\",\"\\1Type\"");
    private static final int    dfs_feature_group = 1;


    //methods
    private static void find_string(Pattern Ptrn, int group, BufferedReader reader) throws IOException {
        String line;
        Matcher match;
        while ((line = reader.readLine()) != null) {
            match = Ptrn.matcher(line);
            // Only the first match in each line is printed, and text split across line breaks
            // never matches.
            if (match.find())
                System.out.println(match.group(group));
        }
    }

    //methods
    private static void args_process(Pattern Ptrn, int group, ArrayList<String> args) {
        for (String arg: args) {
            BufferedReader reader;
            try {
                reader = new BufferedReader(new FileReader(arg));
            } catch (FileNotFoundException e) {
                throw new RuntimeException("file not found: "+ arg);
            }

            try {
                find_string(Ptrn, group, reader);
                reader.close();
            } catch (IOException e) {
                throw new RuntimeException("file read error: " + arg);
            }
        }
    }

    //methods
    private static void stdin_process(Pattern Ptrn, int group) {
        try {
            find_string(Ptrn, group, new BufferedReader(new InputStreamReader(System.in)));
        } catch (IOException e) {
            throw new RuntimeException("stdin read error");
        }
    }

    public static void main(String[] argv) {
        ArrayList<String> arglist = new ArrayFileExtractor("-@", argv).toExtractedList();
        Pattern Ptrn;
        int group;
        if (arglist.size() < 1) {
            System.err.println("Error: args too short");
            usage();
            System.exit(1);
            // Never reached after exit, but the compiler needs it to treat Ptrn and group as
            // definitely assigned below.
            throw new RuntimeException();
        }
        if (arglist.get(0).equals("--target-namespace")) {
            Ptrn = target;
            group = target_group;
        }
        else if (arglist.get(0).equals("--feature")) {
            Ptrn = feature;
            group = feature_group;
        }
        else if (arglist.get(0).equals("--dfs-target-namespace")){
            Ptrn = dfs_target;
            group = dfs_target_group;
        }
        else if (arglist.get(0).equals("--dfs-feature")){
            Ptrn = dfs_feature;
            group = dfs_feature_group;
        }
        else {
            System.err.println("Error: malformed option");
            usage();
            System.exit(2);
            throw new RuntimeException();
        }
        // With the option dropped only file names remain, and an empty remainder selects standard
        // input.
        arglist.remove(0);

        if (arglist.size() == 0)
            stdin_process(Ptrn, group);
        else
            args_process(Ptrn, group, arglist);
    }
    //methods
    private static void usage() {
        System.err.printf("Usage: java FindSchemaString [--target-namespace|--feature|--dfs-target-namespace|--dfs-feature] [files...]%n" +
                "%n" +
                " If no files specified, use STDIN.%n");
    }
}
