/*
 * Prints a GetFeature query that selects features of one type whose given property equals any of
 * the listed values. main expands "-@" file references, and gen_namespace then moves each
 * --namespace prefix=uri pair into the shared map. Of the remaining words, the first two are the
 * feature name and property name and the rest are values.
 */
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;

public class PeekFeature {
  //field
    private static HashMap<String, String> namespace = new HashMap<>();
  //method
    private static void printUsage(PrintStream ps) {
        ps.printf("Usage: java PeekFeature [--namespace <[prefix]=urn> ...] <feature name> <property name> [<property value>...]%n" +
                "%n" +
                "example: java PeekFeature --namespace =http://rescue.example/RandomCity/2.0 " +
                                                       "--namespace rcbase=http://rescue.example/RandomCity/base " +
                                                       "Node rcbase:id 1 2 3 4 5%n");
    }
  //method
    private static ArrayList<String> gen_namespace(ArrayList<String> instr) {
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < instr.size(); ++i) {
            if (instr.get(i).equals("--namespace")) {
                // Limit 2 keeps any later "=" inside the URI: "=urn:a" gives prefix "" and
                // "urn:a", while "rcbase=x=y" gives "rcbase" and "x=y".
                String[] name = instr.get(i+1).split("=", 2);
                namespace.put(name[0], name[1]);
                ++i; //next item
            }
            else {
                out.add(instr.get(i));
            }
        }
        return out;
    }
  //main
    public static void main(String[] argv) {
        PrintStream ps = System.out;
        ArrayList<String> args = gen_namespace((new ArrayFileExtractor("-@",argv)).toExtractedList());
        if (args.size() < 2) {
            printUsage(System.err);
            System.exit(1);
        }
        final String featureName = args.get(0);
            args.remove(0);
        final String propertyName = args.get(0);
            args.remove(0);
        // May be empty, in which case the filter holds no condition.
        ArrayList<String> values = args;

        //misp namespace
        ps.printf("<?xml version='1.0'?>%n" +
                "<!-- namespaces -->%n" +
                "<misp:GetFeature xmlns:misp='http://www.infosharp.org/misp'%n");
        //others
        for (String ns: namespace.keySet()) {
            if (ns.length() == 0) {
                ps.println("                 xmlns='" + namespace.get(ns) + "'");
            }
            else {
                ps.println("                 xmlns:" + ns + "='" + namespace.get(ns) + "'");
            }
        }
        //query
        ps.printf("                 >%n" +
                " <misp:Query mode='features' typeName='" + featureName + "'> <!-- feature name -->%n" +
                "  <misp:Filter>%n");
        // The Or wrapper appears only with two or more values; a single value gives a bare
        // PropertyIsEqualTo.
        if (values.size() > 1)
            ps.println("   <misp:Or>");
        for (String val: values) {
            ps.printf("    <misp:PropertyIsEqualTo>%n" +
                    "     <misp:PropertyName>" + propertyName + "</misp:PropertyName> <!-- property name -->%n");
            ps.println("     <misp:Literal>" + val + "</misp:Literal> <!-- property value -->");
            ps.printf("    </misp:PropertyIsEqualTo>%n");
        }
        if (values.size() > 1)
            ps.println("   </misp:Or>");
        ps.printf("  </misp:Filter>%n" +
                " </misp:Query>%n" +
                "</misp:GetFeature>%n");
    }
}
