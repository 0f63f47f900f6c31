/*
 * Splits a Java source file into the symbol-table entries found on each line, with no punctuation
 * padding, so an entry only matches text exactly as written. parseFile loads symbolTable, resets
 * data, and feeds each newline-delimited line to parseNext, which appends the matches and a "\\n"
 * marker to data. parseNext and parseMethod rely on parseFile having set both fields first.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.PriorityQueue;
import java.util.Scanner;
import java.util.StringTokenizer;

public class Testing 
{
protected File scanFile;
protected ArrayList<String> data;
protected Scanner scanner;
protected int indentCount;
protected boolean comment;
protected ArrayList<String> symbolTable;



public static void main(String[] args) 
{
	File jFile = new File("src/main/java/Tests/HelloWorld.java");
	File sFile = new File("src/main/resources/SymbolTable.txt");
	Testing program = new Testing();
	program.parseFile(jFile, sFile);
}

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
     contents.append(System.getProperty("line.separator"));
	}
	input.close();
	System.out.println(contents); 
	
	// Empty tokens are skipped, so blank lines and doubled commas add no entry.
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
		return null;
	}
	catch (IOException e) 
	{
		e.printStackTrace();
		return null;
	}
}

private void testMethod(File file)
{
	Scanner scanner;
	String next;
	
	try 
	{
		this.scanFile = file;
		scanner = new Scanner(file).useDelimiter("^");
		while(scanner.hasNext())
		{
			next = scanner.next();
			System.out.println(next);
			if(next.equals("{") || next.equals("}") || next.equals(";"))
			{
				
			}
			else if(next.equals("}"))
			{
			}
			
		}
		
	} 
	catch (FileNotFoundException e) 
	{
		e.printStackTrace();
	}
	
}

public ArrayList<String> parseFile(File jfile, File sFile)
{
	symbolTable = getSymbolTable(sFile);
	data = new ArrayList<String>();
	Scanner scanner;
	String next;
	try 
	{		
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

protected void parseMethod(Scanner scanner)
{
	// Each token of the given scanner goes through parseNext, so results land in the same data
	// list that parseFile built.
	indentCount = 0;
	
	String next;
	
	while(scanner.hasNext())
	{
		next = scanner.next();
		parseNext(next);
	}
}

// Adds every symbol table entry found in the line to data in order of position.
protected void parseNext(String next)
{
	PriorityQueue<Symbol> queue = new PriorityQueue<Symbol>();
	int pos;

	for(int i = 0; i < symbolTable.size(); i++)
	{
		pos = 0;
		do
		{
			// Resuming one character past each hit also finds overlapping matches. For the line
			// "if (a) if" with entries "if" and "(", the hits are "if" at 0, "if" at 7 and "(" at
			// 3.
			pos = next.indexOf(symbolTable.get(i), pos);
			if(pos != -1)
			{
				queue.add(new Symbol(symbolTable.get(i), pos));
				pos++;
			}
		}
		while(pos != -1);
	}
	
	// Polling orders entries by position through Symbol.compareTo, so the example yields "if",
	// "(", "if". Entries at the same position compare equal and come out in no set order.
	while(!queue.isEmpty())
	{
		data.add(queue.poll().getSymbol());
	}
	
	data.add("\\n");
}
	
}
