/*
 * Expands argument lists in which a key token marks the next token as a file name, splicing in
 * that file's whitespace-separated words where the key and name stood. The class is itself the raw
 * list, built from an array or a list. toExtractedList walks it and calls read_file for each key
 * it meets; toExtractedArray and main only wrap that result.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class ArrayFileExtractor extends ArrayList<String> {
    static final long serialVersionUID = -6164734682308500124L;

    //field
    private String cExtractKey;
    //constructor
    public ArrayFileExtractor(String key, String[] args) {
        super(Arrays.asList(args));
        this.cExtractKey = key;
    }
    //constructor
    public ArrayFileExtractor(String key, ArrayList<String> list) {
        super(list);
        this.cExtractKey = key;
    }

    //method
    private ArrayList<String> read_file(String file) {
        ArrayList<String> list = new ArrayList<>();

        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            throw new RuntimeException("File not found: " + file);
        }

        String line;
        try {
            while ( (line = reader.readLine()) != null) {
                // Leading whitespace is stripped first so split yields no empty first token; "  a
                // b" becomes "a b", then ["a","b"]. Blank or all-whitespace lines end up empty and
                // are skipped.
                line = line.replaceFirst("^\\s+", "");
                if (line.length() == 0)
                    continue;
                list.addAll(Arrays.asList(line.split("\\s+")));
            }
            reader.close();
        } catch (IOException e) {
            throw new RuntimeException("File read error: " + file);
        }

        return list;
    }
    //method
    public ArrayList<String> toExtractedList() {
        ArrayList<String> ret = new ArrayList<>();
        for (int i = 0; i < super.size(); ++i) {
            if (super.get(i).equals(cExtractKey)) {
                // The element after the key is read as a file name, and the extra increment keeps
                // it from also being copied. For example, ["x","-@","f","y"] with f holding "a b"
                // gives ["x","a","b","y"]. Words read from the file are not scanned again for the
                // key.
                ret.addAll( read_file(super.get(i+1)) );
                ++i;
            }
            else {
                ret.add(super.get(i));
            }
        }

        return ret;
    }
    //method
    public String[] toExtractedArray() {
        return toExtractedList().toArray(new String[0]);
    }
    //method
    //demo
    public static void main(String[] argv) {
        ArrayFileExtractor afe = new ArrayFileExtractor("-@", argv);
        for (String arg: afe.toExtractedArray()) {
            System.out.println(arg);
        }
    }
}
