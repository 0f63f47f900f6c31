import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.PriorityQueue;
import java.util.Scanner;
import java.util.StringTokenizer;

/** 
* Parser is responsible for separating the contents of a java file into 
* individual sections based on an external symbol table. These sections 
* are then put into an array list.
*/
public class Parser 
{
	protected File scanFile;
	protected ArrayList<String> data;
	protected Scanner scanner;
	protected int indentCount;
	protected boolean comment;
	protected ArrayList<String> symbolTable;

	public static void main(String[] args) 
	{
		// This runs the parser alone on fixed paths, printing the symbol table and each line.
		File jFile = new File("src/main/java/Tests/HelloWorld.java");
		File sFile = new File("src/main/resources/SymbolTable.txt");
		Parser program = new Parser();
		program.parseFile(jFile, sFile);
	}
	
	/** 
	* Retrieves the symbol table represented within a given file and tokenizes
	* them to be added into an array list.
	* 
	* @param sTableFile - external file that holds a symbol table.
	* 
	* @return symbolTable - list of all the symbols to be broken from the java file.
	*/
	private ArrayList<String> getSymbolTable(File sTableFile)
	{
		try{
		ArrayList<String> symbolTable = new ArrayList<String>();
		StringBuilder contents = new StringBuilder(); 
		BufferedReader input =  new BufferedReader(new FileReader(sTableFile));

		String stringContents;

		while((stringContents = input.readLine()) != null)
		{
			contents.append(stringContents);
			// Tokens split on commas and line ends, so spaces beside a comma stay in the entry and
			// must appear in the line for it to match. For example, a file holding "if, while"
			// yields "if" and " while".
			contents.append(System.getProperty("line.separator"));
		}
		input.close();
		System.out.println(contents); 
		
		StringTokenizer st = new StringTokenizer(contents.toString(), "," + System.getProperty("line.separator"));
		
		while (st.hasMoreTokens())
		{
			symbolTable.add(st.nextToken());
		}
		
		return symbolTable;
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			// On a read failure the stack trace is printed and null is returned as the table.
			return null;
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			return null;
		}
	}

	/** 
	* Determines whether or not the java and symbol table files exist and
	* attempts to separate the sections of a java file based on the symbol
	* table provided.
	* 
	* @param jfile - java file being parsed.
	* @param sFile - symbol table that is used to parse the file into sections.
	* 
	* @return data - return the parsed java file as individual sections held within an
	* ArrayList.
	*/
	public ArrayList<String> parseFile(File jfile, File sFile)
	{
		symbolTable = getSymbolTable(sFile);
		data = new ArrayList<String>();
		Scanner scanner;
		String next;
		try 
		{		
			// Splitting on "\n" alone keeps a trailing "\r" on lines that end in CRLF.
			scanner = new Scanner(jfile).useDelimiter("\\n");


			while(scanner.hasNext())
			{
				next = scanner.next();
				System.out.println(next);
				parseNext(next);
			}
			scanner.close();
			return data;
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			return null;
		}
		
	}

	/** 
	* Parses every remaining line provided by the scanner.
	*/
	protected void parseMethod(Scanner scanner)
	{
		indentCount = 0;
		
		String next;
		
		while(scanner.hasNext())
		{
			next = scanner.next();
			parseNext(next);
		}
	}
	
	/** 
	* Pads punctuation in a single line with spaces, then adds every symbol
	* table entry found in the line to data in order of position, followed by
	* a line break marker.
	*/
	protected void parseNext(String next)
	{
		next = next.replaceAll("\t", " ");
		next = next.replaceAll("\\(", " ( ");
		next = next.replaceAll("\\)", " ) ");
		next = next.replaceAll("\\{", " { ");
		next = next.replaceAll("\\}", " } ");
		next = next.replaceAll("/", " / ");
		next = next.replaceAll("\"", " \" ");
		next = next.replaceAll(";", " ; ");
		next = next.replaceAll(":", " : ");
		next = next.replaceAll("\\]", " ] ");
		next = next.replaceAll("\\[", " [ ");
		next = next.replaceAll("\\Q/ *\\E", "/*");
		next = next.replaceAll("\\Q* /\\E", "*/");
		next = next.replaceAll("/  /", "//");
		// The leading space lets an entry that starts with a space match a token at the start of
		// the line.
		next = " " + next;
		
		PriorityQueue<Symbol> queue = new PriorityQueue<Symbol>();
		int pos;

		for(int i = 0; i < symbolTable.size(); i++)
		{
			pos = 0;
			do
			{
				pos = next.indexOf(symbolTable.get(i), pos);
								
				if(pos != -1)
				{
					queue.add(new Symbol(symbolTable.get(i), pos));
					// Searching resumes one character later, so overlapping occurrences are all
					// recorded. An entry found inside another entry is reported at both.
					pos++;
				}
			}
			while(pos != -1);
		}
		
		// Polling yields the entries in order of position. For equal positions, PriorityQueue
		// gives no fixed order.
		while(!queue.isEmpty())
		{
			data.add(queue.poll().getSymbol());
		}
		
		// This literal backslash-n string marks the end of each source line in the single output
		// list.
		data.add("\\n");
	}
}
