import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/**
 * Output is always UTF-8, while input is decoded with the platform default charset used by
 * FileReader and a plain InputStreamReader.
 */
public class NativeToUtf8 {
	/**
	 * read from STDIN and out to STDOUT
	 * forcing UTF-8 encoding of output
	 * */
	private static void stdin_out() {
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		PrintWriter writer;
		try {
			writer = new PrintWriter(new OutputStreamWriter(System.out, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Unsupported Encoding");
		}
		
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				writer.println(line);
				// Flushing after every line makes output appear as each line arrives when reading
				// interactively.
				writer.flush();
			}
		} catch (IOException e) {
			throw new RuntimeException("I/O error");
		}
	}
	
	
	/**
	 * read from file(s) and out to STDOUT
	 * force UTF-8 encoding of output
	 * */
	private static void file_out(String[] files) {
		PrintWriter writer;
		try {
			writer = new PrintWriter(new OutputStreamWriter(System.out, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Unsupported Encoding");
		}
		String line;


		// Files are concatenated in argument order. The first one that cannot be opened or read
		// stops the run with a RuntimeException.
		for (String fn: files) {
			BufferedReader reader;
			try {
				reader =  new BufferedReader(new FileReader(fn));
			} catch (FileNotFoundException e) {
				throw new RuntimeException("file not found");
			}
		
			try {
				while ( (line = reader.readLine()) != null) {
					writer.println(line);
				}
			} catch (IOException e) {
				throw new RuntimeException("I/O error");
			}
		}

		// A single flush after all files, since nothing needs to appear early.
		writer.flush();
	}
	
	
	/**
	 * read from STDIN or file(s) and out to STDOUT
	 * force UTF-8 encoding of output
	 * */
	public static void main(String[] argv) {
		if (argv.length == 0)
			stdin_out();
		else
			file_out(argv);
	}
}
