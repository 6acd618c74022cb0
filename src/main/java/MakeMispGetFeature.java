/*
 * Prints a GetFeature request whose single query names one feature type and namespace, with a
 * misp:True filter. With -n both values come from the command line; with -s,
 * setFeatureTypeWithSchema scans a schema file for them. Either path stores them in static fields,
 * which makeMispGetFeature then joins between the fixed header, query pieces, filter and footer.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MakeMispGetFeature {
    static private final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<misp:GetFeature\n" +
            "  xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"\n" +
            "  xmlns:xlink=\"http://www.w3.org/1999/xlink\"\n" +
            "  xmlns:misp=\"http://www.infosharp.org/misp\"\n" +
            "  xmlns:gml=\"http://www.opengis.net/gml\"\n" +
            "  >";
    static private final String QUERY_PREFIX = "<misp:Query typeName=\"";
    /**
     * QUERY_PREFIX, the type name, QUERY_MIDFIX, the namespace and QUERY_SUFFIX together form the
     * opening Query tag, with the namespace as its default xmlns.
     */
    static private final String QUERY_MIDFIX = "\"\n  xmlns=\"";
    static private final String QUERY_SUFFIX = "\"\n>";
    static private final String FILTER = "<misp:Filter>\n" +
            "  <misp:True/>\n" +
            "</misp:Filter>";
    static private final String FOOTER = "</misp:Query>\n" +
            "</misp:GetFeature>";

    /**
     * The lazy .+? stops at the first closing quote, so only the attribute value is captured even
     * when the line holds more quoted text.
     */
    static private final Pattern NAMESPACE_PATTERN = Pattern.compile("targetNamespace=\"(.+?)\"");
    static private final Pattern FEATURE_NAME_PATTERN = Pattern.compile("xsd:element name=\"(.+?)\"");

    static private String featureTypeName;
    /**
     * If a schema scan finds no match, these fields stay null, which StringBuffer appends as the
     * text null.
     */
    static private String namespace;


    public static void main(String[] args) throws IOException {

        // A missing first argument, or any first argument other than -n or -s, prints usage and
        // exits with status 0.
        if (args.length == 0 || !(args[0].equals("-n") || args[0].equals("-s"))) {
            printUsage();
            System.exit(0);
        }

        if (args[0].equals("-n")) {
            if (args.length != 3) {
                printUsageForWinCmd(args[0]);
                System.exit(0);
            } else {
                featureTypeName = args[1];
                namespace = args[2];
            }
        } else if (args[0].equals("-s")) {
            if (args.length != 2)  {
                printUsageForWinCmd(args[0]);
                System.exit(0);
            } else {
                setFeatureTypeWithSchema(args[1]);
            }
        }

        System.out.println(makeMispGetFeature());
    }

    private static void printUsage() {
        System.err.println("Usage: java MakeMispGetFeature");
        System.err.println("         -n FeatureTypeName Namespace");
        System.err.println("         -s SchemaFile.xsd");
    }

    private static void printUsageForWinCmd(final String op) {
        if (op.equals("-n")) {
            System.err.println("Usage: makeMispGetFeatureAll FeatureTypeName Namespace > out.misp.GetFeature.xml");
            System.err.println("  ex. makeMispGetFeatureAll DataTypeName http://www.example.com/base > dataType.misp.GetFeature.xml");
        } else if (op.equals("-s")) {
            System.err.println("Usage: makeMispGetFeatureAllWithSchema SchemaFile.xsd");
            System.err.println("  ex. makeMispGetFeatureAllWithSchema dataType.xsd");
        }
    }

    private static String makeMispGetFeature() {
        StringBuffer sb = new StringBuffer();
        sb.append(HEADER).append(QUERY_PREFIX).append(featureTypeName)
                .append(QUERY_MIDFIX).append(namespace).append(QUERY_SUFFIX).append("\n")
                .append(FILTER).append("\n")
                .append(FOOTER);
        return sb.toString();
    }

    private static void setFeatureTypeWithSchema(final String schemaFile) throws IOException {
        String line = null;

        try {
            BufferedReader br = new BufferedReader(new FileReader(schemaFile));
            while ((line = br.readLine()) != null) {
                Matcher nm = NAMESPACE_PATTERN.matcher(line);
                if (nm.find()) {
                    namespace = nm.group(1);
                    break;
                }
            }

            // This loop resumes on the line after the namespace match. An element declaration on
            // an earlier line, or on that same line, is therefore never found.
            while ((line = br.readLine()) != null) {
                Matcher fm = FEATURE_NAME_PATTERN.matcher(line);
                if (fm.find()) {
                    // The first element declaration after the namespace line wins; if it names
                    // Road, featureTypeName becomes Road.
                    featureTypeName = fm.group(1);
                    break;
                }
            }
            br.close();
        } catch (FileNotFoundException e) {
            // When the schema file is missing, a fixed message and then the file name go to
            // standard error, and the program exits with status 0 before printing any request.
            System.err.println("\u00bb\u00d8\u00c4\u00ea\u00a4\u00b5\u00a4\u00ec\u00a4\u00bf\u00a5\u00b9\u00a5\u00ad\u00a1\u00bc\u00a5\u00de\u00a5\u00d5\u00a5\u00a1\u00a5\u00a4\u00a5\u00eb\u00a4\u00ac\u00b8\u00ab\u00a4\u00c4\u00a4\u00ab\u00a4\u00ea\u00a4\u00de\u00a4\u00bb\u00a4\u00f3\u00a1\u00a5");
            System.err.println(schemaFile);
            System.exit(0);
        }
    }
}
