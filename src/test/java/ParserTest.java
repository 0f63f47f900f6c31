/*
 * Compares the symbol lists that Parser and Testing produce for the same small source, first with
 * the shipped table and then with a two-line table written by table(). Each line end shows up as a
 * backslash followed by n.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 
* Tests the Parser and Testing jobs with the shipped symbol table.
*/
public class ParserTest 
{
	/**
	 * A relative path is resolved against the working directory, so these tests must run from the
	 * project root.
	 */
	static final File SYMBOL_TABLE = new File("src/main/resources/SymbolTable.txt");
	
	@TempDir
	Path dir;
	
	File write(String source) throws Exception
	{
		Path file = dir.resolve("Sample.java");
		Files.writeString(file, source);
		return file.toFile();
	}
	
	/** 
	* A table written one entry a line, with the usual line end after the last.
	*/
	File table() throws Exception
	{
		return Files.writeString(dir.resolve("Table.txt"), "(,\n)\n").toFile();
	}
	
	@Test
	public void parserPadsEachLineAndListsItsSymbolsInOrder() throws Exception
	{
		File file = write("\tif(a&&b){ // note\n}\n");
		assertEquals(Arrays.asList(" if ", "(", "&&", ")", "{", "//", "\\n", "}", "\\n"), new Parser().parseFile(file, SYMBOL_TABLE));
		assertEquals(Arrays.asList("(", ")", "\\n"), new Parser().parseFile(write("f(x)\n"), table()));
	}
	
	@Test
	public void testingSearchesTheLinesUnpadded() throws Exception
	{
		File file = write("\tif(a&&b){ // note\n}\n");
		// Unlike Parser, Testing reports no if for the tab-indented line.
		assertEquals(Arrays.asList("(", "&&", ")", "{", "//", "\\n", "}", "\\n"), new Testing().parseFile(file, SYMBOL_TABLE));
		assertEquals(Arrays.asList("(", ")", "\\n"), new Testing().parseFile(write("f(x)\n"), table()));
	}
}
