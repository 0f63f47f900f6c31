/*
 * Checks V(G) scores by passing Java source through Parser with the shipped symbol table and then
 * Analyzer, which returns one McCabeTree per scored method in order. Sources come either from a
 * fixed resource file or from sample, which writes method bodies into one class in a temporary
 * directory. scores reduces the trees to their getVG values, so most tests compare whole lists. A
 * method with no branch yields no entry, so a list can be shorter than the number of methods.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 
* Tests the V(G) scores, with the Parser and Analyzer joined as GUI.makeGraph joins them.
*/
public class AnalyzerTest 
{
	@TempDir
	Path dir;
	
	ArrayList<McCabeTree> trees(File file)
	{
		ArrayList<String> parsedData = new Parser().parseFile(file, ParserTest.SYMBOL_TABLE);
		return new Analyzer().analyzeParsedData(parsedData);
	}
	
	List<Integer> scores(File file)
	{
		List<Integer> scores = new ArrayList<Integer>();
		for(McCabeTree tree : trees(file))
		{
			scores.add(tree.getVG());
		}
		return scores;
	}
	
	/** 
	* Writes the given method bodies into one class.
	*/
	File sample(String... methods) throws Exception
	{
		Path file = dir.resolve("Sample.java");
		// Bodies are joined by newlines inside one class, and each call rewrites the file, so a
		// test sees only its own methods.
		Files.writeString(file, "public class Sample\n{\n" + String.join("\n", methods) + "\n}\n");
		return file.toFile();
	}
	
	List<Integer> scores(String... methods) throws Exception
	{
		return scores(sample(methods));
	}
	
	@Test
	public void mainAnalyzesTheSample()
	{
		// System.out is swapped out and then restored in finally, so the run's printed text can be
		// checked without leaking into later tests.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try
		{
			Analyzer.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("while (true){"));
		assertTrue(printed.toString().trim().endsWith("Done analyzing"));
	}
	
	@Test
	public void scoresEachMethodOfAFile()
	{
		// In main, the if with &&, the else-if with ||, the for, the switch and the do-while give
		// 7 predicates, and 7 + 1 = 8; count has one while, giving 2.
		assertEquals(Arrays.asList(8, 2), scores(new File("src/test/resources/Branches.java")));
	}
	
	@Test
	public void everyClassAndMethodIsFoundPastCommentsAndTryBlocks() throws Exception
	{
		String method = "\tvoid m(int a) {\n\t\tif (a > 1) {\n\t\t\ta = 2;\n\t\t}\n\t}\n";
		String caught = "\tint r(int a) {\n\t\twhile (a > 0) {\n\t\t\ttry {\n\t\t\t\tbreak;\n\t\t\t} catch (Exception e) {\n\t\t\t\ta--;\n\t\t\t}\n\t\t}\n\t\ttry {\n\t\t\treturn a;\n\t\t} catch (Exception e) {\n\t\t\treturn 0;\n\t\t}\n\t}\n";
		Path file = dir.resolve("Two.java");
		// Line comments before the first class and after Two's closing brace must not hide either
		// class; try and catch add nothing, so r scores 2 from its while alone.
		Files.writeString(file, "// one\n// two\n// three\nclass One\n{\n" + method + "}\nclass Two\n{\n" + method + caught + method + "} // end of Two\n");
		assertEquals(Arrays.asList(2, 2, 2, 2), scores(file.toFile()));
	}
	
	@Test
	public void eachAndOrAddsOnePredicate() throws Exception
	{
		// The if, the && and the || make three predicates, so 3 + 1 = 4, with or without the
		// grouping parentheses.
		assertEquals(Arrays.asList(4, 4), scores(
			"\tvoid m(boolean a, boolean b, boolean c) {\n\t\tif (a && b || c) {\n\t\t\ta = b;\n\t\t}\n\t}",
			"\tvoid n(boolean a, boolean b, boolean c) {\n\t\tif ((a || b) && c) {\n\t\t\ta = b;\n\t\t}\n\t}"));
	}
	
	@Test
	public void elseIfChainCountsEachIf() throws Exception
	{
		// Both ifs count and the final else does not: 2 + 1 = 3.
		assertEquals(Arrays.asList(3), scores(
			"\tvoid m(int a) {\n\t\tif (a > 1) {\n\t\t\ta = 1;\n\t\t} else if (a < 0) {\n\t\t\ta = 2;\n\t\t} else {\n\t\t\ta = 3;\n\t\t}\n\t}"));
	}
	
	@Test
	public void switchCountsOnce() throws Exception
	{
		// A switch counts as one predicate however many cases it has; n adds an if, giving 3.
		assertEquals(Arrays.asList(2, 3), scores(
			"\tvoid m(int a) {\n\t\tswitch (a) {\n\t\t\tcase 1:\n\t\t\t\ta = 2;\n\t\t\t\tbreak;\n\t\t\tcase 2:\n\t\t\t\ta = 3;\n\t\t\tdefault:\n\t\t\t\ta = 4;\n\t\t}\n\t}",
			"\tvoid n(int a) {\n\t\tswitch (a) {\n\t\t\tcase 1:\n\t\t\t\ta = 2;\n\t\t\tcase 2:\n\t\t\t\tif (a > 1) {\n\t\t\t\t\ta = 3;\n\t\t\t\t}\n\t\t\t\tbreak;\n\t\t}\n\t}"));
	}
	
	@Test
	public void loopsCountOnceEach() throws Exception
	{
		assertEquals(Arrays.asList(2, 2, 3), scores(
			"\tvoid m(int a) {\n\t\tdo {\n\t\t\ta--;\n\t\t} while (a > 0);\n\t}",
			"\tvoid n(int a) {\n\t\tfor (int i = 0; i < a; i++) {\n\t\t\ta--;\n\t\t}\n\t}",
			"\tvoid o(int a) {\n\t\twhile (a > 0) {\n\t\t\ta--;\n\t\t\tif (a == 3) {\n\t\t\t\tbreak;\n\t\t\t}\n\t\t}\n\t}"));
	}
	
	@Test
	public void breakInAnIfKeepsTheElseAndTheLoopsBackEdge() throws Exception
	{
		File file = sample("\tvoid m(int a) {\n\t\twhile (a > 0) {\n\t\t\tif (a == 3) {\n\t\t\t\tbreak;\n\t\t\t} else {\n\t\t\t\ta--;\n\t\t\t}\n\t\t}\n\t}");
		// The method's first node leads to the loop head, whose second child is the body, which
		// leads to the if; the if's children are its false and then targets.
		McCabeNode loop = trees(file).get(0).getFirstNode().getChildren().get(0);
		McCabeNode condition = loop.getChildren().get(1).getChildren().get(0);
		McCabeNode thenNode = condition.getChildren().get(1);
		// The then node holding the break must not fall through into the else target, yet its
		// successor must still lead back to the loop head.
		assertFalse(thenNode.hasChild(condition.getChildren().get(0)));
		assertTrue(thenNode.getChildren().get(0).hasChild(loop));
	}
	
	@Test
	public void commentAfterForDoesNotHideTheNextStatement() throws Exception
	{
		// A trailing comment after the for's closing brace must not swallow the following if, so
		// the for and the if give 2 + 1 = 3.
		assertEquals(Arrays.asList(3), scores(
			"\tvoid m(int a) {\n\t\tfor (int i = 0; i < a; i++) {\n\t\t\ta--;\n\t\t} // done counting\n\t\tif (a > 2) {\n\t\t\ta = 1;\n\t\t}\n\t}"));
	}
	
	@Test
	public void ifInCommentOrStringIsNotCounted() throws Exception
	{
		// Only the real if counts; the escaped quote inside the string literal must not end the
		// string early.
		assertEquals(Arrays.asList(2), scores(
			"\tvoid m(int a) {\n\t\t// if (a > 1) {\n\t\tString s = \"\\\"if (a > 1)\";\n\t\t/* while (a) */\n\t\tif (a > 2) {\n\t\t\ta = 1;\n\t\t}\n\t}"));
	}
	
	@Test
	public void bodyWithNoBranchIsNotKeptAndReturnEndsABody() throws Exception
	{
		// plain has no branch and yields no entry, so three methods give two scores; m's two
		// returns still leave it a single score of 2.
		assertEquals(Arrays.asList(2, 2), scores(
			"\tvoid plain(int a) {\n\t\ta = 2;\n\t}",
			"\tint m(int a) {\n\t\tif (a > 1) {\n\t\t\treturn 1;\n\t\t}\n\t\treturn a;\n\t}",
			"\tvoid n(int a) {\n\t\twhile (a > 0) {\n\t\t\ta--;\n\t\t}\n\t}"));
	}
}
