/*
 * Tests a set of command-line tools by starting each one as its own JVM process from
 * target/classes, with a fresh temporary directory as working directory, and checking exit status,
 * standard output bytes and standard error text. The run helper builds the command, feeds bytes to
 * standard input, then collects both streams and the exit code into a Run. The write helper
 * creates input files in that directory, and lines builds expected output with the platform line
 * separator. The tool classes must already be compiled into target/classes.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ToolsTest {
    /**
     * Most tools end output lines with the platform separator, so expected text is joined with NL,
     * while assertQuery expects literal "\n" instead.
     */
    private static final String NL = System.lineSeparator();
    /**
     * Road and Node are in the gml:_Feature substitution group and Other is not, so the tests
     * expect a feature listing of Road and Node only, and MakeMispGetFeature -s to pick Road.
     */
    private static final String SCHEMA =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:gml=\"http://www.opengis.net/gml\"\n" +
            "  targetNamespace=\"http://example.com/city\">\n" +
            "  <xsd:element name=\"Road\" type=\"RoadType\" substitutionGroup=\"gml:_Feature\"/>\n" +
            "  <xsd:element name=\"Node\" type=\"city:NodeType\" substitutionGroup=\"gml:_Feature\"/>\n" +
            "  <xsd:element name=\"Other\" type=\"OtherType\"/>\n" +
            "</xsd:schema>\n";

    /**
     * JUnit injects a new directory for each test, and run uses it as the child's working
     * directory, so relative file names given as tool arguments resolve inside it.
     */
    @TempDir
    File dir;

    //result of one tool run
    private static class Run {
        int exit;
        byte[] out;
        String err;
        String text() {
            return new String(out, StandardCharsets.UTF_8);
        }
    }

    //runs "java [jvmOption] -cp target/classes tool args..." in dir, with input on STDIN
    private Run run(String jvmOption, byte[] input, String tool, String... args) throws Exception {
        ArrayList<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        if (jvmOption != null)
            cmd.add(jvmOption);
        // The class path is made absolute because the child runs in dir, where a relative
        // target/classes would not be found.
        cmd.addAll(Arrays.asList("-cp", new File("target/classes").getAbsolutePath(), tool));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).directory(dir).start();
        // Closing standard input after writing gives tools that read it an end of input, even when
        // the array is empty.
        try (OutputStream in = p.getOutputStream()) {
            in.write(input);
        }
        Run r = new Run();
        r.out = p.getInputStream().readAllBytes();
        r.err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        // The exit code is read only after both streams have been read to their end.
        r.exit = p.waitFor();
        return r;
    }

    /**
     * Runs with no extra JVM option and empty standard input.
     */
    private Run run(String tool, String... args) throws Exception {
        return run(null, new byte[0], tool, args);
    }

    private void write(String name, String content) throws IOException {
        Files.write(new File(dir, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private static String lines(String... lines) {
        return String.join(NL, lines) + NL;
    }

    @Test
    public void arrayFileExtractorExpandsListFile() throws Exception {
        // The list holds two tokens on one line, a blank line and a line with leading spaces, and
        // the expected output has each token on its own line in place of "-@ list.txt", between a
        // and b.
        write("list.txt", "x y\n\n  z\n");
        Run r = run("ArrayFileExtractor", "a", "-@", "list.txt", "b");
        assertEquals(0, r.exit);
        assertEquals(lines("a", "x", "y", "z", "b"), r.text());
    }

    @Test
    public void fileEmptyCheckerExitStatus() throws Exception {
        write("empty", "");
        write("full", "x");
        // An empty file gives exit 0 and a non-empty one gives exit 1.
        assertEquals(0, run("FileEmptyChecker", "empty").exit);
        assertEquals(1, run("FileEmptyChecker", "full").exit);
    }

    @Test
    public void findSchemaStringReadsXsdFromFileListAndStdin() throws Exception {
        write("s.xsd", SCHEMA);
        write("list.txt", "s.xsd\n");
        assertEquals(lines("http://example.com/city"), run("FindSchemaString", "--target-namespace", "s.xsd").text());
        assertEquals(lines("Road", "Node"), run("FindSchemaString", "--feature", "-@", "list.txt").text());
        // With no file argument, the schema is read from standard input.
        Run r = run(null, SCHEMA.getBytes(StandardCharsets.UTF_8), "FindSchemaString", "--feature");
        assertEquals(0, r.exit);
        assertEquals(lines("Road", "Node"), r.text());
    }

    @Test
    public void findSchemaStringReadsDfs() throws Exception {
        // The DFS input is comma-separated with quoted fields, and the test expects only the Road
        // feature type listed, not Bad.
        write("d.dfs", "\"TargetNamespace\",\"http://example.com/dfs\"\n" +
                "\"FeatureType\",\"Road\",\"RoadType\"\n" +
                "\"FeatureType\",\"Bad\",\"OtherType\"\n");
        assertEquals(lines("http://example.com/dfs"), run("FindSchemaString", "--dfs-target-namespace", "d.dfs").text());
        assertEquals(lines("Road"), run("FindSchemaString", "--dfs-feature", "d.dfs").text());
    }

    @Test
    public void findSchemaStringRejectsMissingOrUnknownOption() throws Exception {
        // With no arguments the tool exits 1 with usage text, and with an unknown option it exits
        // 2.
        Run none = run("FindSchemaString");
        assertEquals(1, none.exit);
        assertTrue(none.err.contains("Usage"));
        Run unknown = run("FindSchemaString", "--nothing", "s.xsd");
        assertEquals(2, unknown.exit);
        assertTrue(unknown.err.contains("malformed option"));
    }

    /**
     * Checks the XML header, a Query element whose typeName and default namespace are given, and a
     * filter that matches everything.
     */
    private static void assertQuery(String typeName, String namespace, String out) {
        assertTrue(out.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<misp:GetFeature\n"));
        assertTrue(out.contains("<misp:Query typeName=\"" + typeName + "\"\n  xmlns=\"" + namespace + "\"\n>\n"));
        assertTrue(out.contains("<misp:Filter>\n  <misp:True/>\n</misp:Filter>\n</misp:Query>\n</misp:GetFeature>"));
    }

    @Test
    public void makeMispGetFeatureFromNames() throws Exception {
        Run r = run("MakeMispGetFeature", "-n", "Road", "http://example.com/city");
        assertEquals(0, r.exit);
        assertQuery("Road", "http://example.com/city", r.text());
    }

    @Test
    public void makeMispGetFeatureFromSchema() throws Exception {
        write("s.xsd", SCHEMA);
        Run r = run("MakeMispGetFeature", "-s", "s.xsd");
        assertEquals(0, r.exit);
        assertQuery("Road", "http://example.com/city", r.text());
    }

    @Test
    public void makeMispGetFeatureWrongArgumentCountGivesUsageOnly() throws Exception {
        // A type name without a namespace produces no standard output and only the usage message;
        // the exit code is not checked.
        Run r = run("MakeMispGetFeature", "-n", "Road");
        assertEquals(0, r.out.length);
        assertTrue(r.err.contains("Usage: makeMispGetFeatureAll FeatureTypeName Namespace"));
    }

    @Test
    public void nativeToUtf8() throws Exception {
        // Byte 0xE9 is é in ISO-8859-1, so with that default encoding the tool must emit the UTF-8
        // pair C3 A9 followed by the platform separator.
        byte[] in = {'c', 'a', 'f', (byte) 0xE9, '\n'};
        Run r = run("-Dfile.encoding=ISO-8859-1", in, "NativeToUtf8");
        assertEquals(0, r.exit);
        assertArrayEquals(("caf\u00e9" + NL).getBytes(StandardCharsets.UTF_8), r.out);
    }

    @Test
    public void utf8ToNative() throws Exception {
        // The reverse case: the UTF-8 bytes C3 A9 in the file must come out as the single
        // ISO-8859-1 byte 0xE9.
        Files.write(new File(dir, "u.txt").toPath(), new byte[] {'c', 'a', 'f', (byte) 0xC3, (byte) 0xA9, '\n'});
        Run r = run("-Dfile.encoding=ISO-8859-1", new byte[0], "Utf8ToNative", "u.txt");
        assertEquals(0, r.exit);
        assertArrayEquals(("caf\u00e9" + NL).getBytes(StandardCharsets.ISO_8859_1), r.out);
    }

    @Test
    public void peekFeatureWithNamespacesAndSeveralValues() throws Exception {
        // An empty prefix before "=" yields a default xmlns declaration and "base=" yields
        // xmlns:base, and the two values 1 and 2 must be wrapped in an Or of equality tests.
        Run r = run("PeekFeature", "--namespace", "=http://example.com/city",
                "--namespace", "base=http://example.com/base", "Node", "base:id", "1", "2");
        assertEquals(0, r.exit);
        String out = r.text();
        assertTrue(out.contains("                 xmlns='http://example.com/city'" + NL));
        assertTrue(out.contains("                 xmlns:base='http://example.com/base'" + NL));
        assertTrue(out.contains(" <misp:Query mode='features' typeName='Node'>"));
        assertTrue(out.contains("   <misp:Or>" + NL + "    <misp:PropertyIsEqualTo>" + NL +
                "     <misp:PropertyName>base:id</misp:PropertyName> <!-- property name -->" + NL +
                "     <misp:Literal>1</misp:Literal> <!-- property value -->" + NL));
        assertTrue(out.contains("<misp:Literal>2</misp:Literal>"));
        assertTrue(out.endsWith("   </misp:Or>" + NL + "  </misp:Filter>" + NL +
                " </misp:Query>" + NL + "</misp:GetFeature>" + NL));
    }

    @Test
    public void peekFeatureOneValueOrTooFewArguments() throws Exception {
        // With a single value no Or wrapper is expected.
        Run one = run("PeekFeature", "Node", "id", "7");
        assertEquals(0, one.exit);
        assertTrue(one.text().contains("<misp:Literal>7</misp:Literal>"));
        assertFalse(one.text().contains("<misp:Or>"));
        // A type name alone is too few arguments: exit 1, empty output and usage on standard
        // error.
        Run few = run("PeekFeature", "Node");
        assertEquals(1, few.exit);
        assertEquals(0, few.out.length);
        assertTrue(few.err.contains("Usage"));
    }

    @Test
    public void prependLine() throws Exception {
        // The two arguments "# " and "x" are expected to be joined into the prefix "# x", and
        // input lines ending in "\n" come out ending in NL.
        Run r = run(null, "l1\nl2\n".getBytes(StandardCharsets.UTF_8), "PrependLine", "# ", "x");
        assertEquals(0, r.exit);
        assertEquals(lines("# xl1", "# xl2"), r.text());
    }
}
