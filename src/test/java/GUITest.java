/*
 * Drives the Swing GUI end to end: a GUI is built and its window made on the event thread, then
 * the load and display buttons are pressed. Labels and the graph are read back through reflection
 * on private fields. load finds the file chooser by polling open windows, so the test needs a
 * display and a chooser shown as its own dialog.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.jgrapht.ListenableGraph;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 
* Tests the GUI job under an X display, joined as GUI.main joins it.
*/
public class GUITest 
{
	@TempDir
	Path dir;
	
	Object field(GUI program, String name) throws Exception
	{
		Field field = GUI.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(program);
	}
	
	/** 
	* Presses "Load java file", waits for its chooser and approves the file,
	* or cancels when file is null.
	*/
	void load(GUI program, File file) throws Exception
	{
		JButton loadButton = (JButton)field(program, "loadButton");
		// invokeLater keeps the click, and the chooser it opens, from blocking the test thread,
		// which then polls every 50 ms for a showing window other than the main frame.
		SwingUtilities.invokeLater(() -> loadButton.doClick());
		Object parent = field(program, "parent");
		JFileChooser chooser = null;
		while(chooser == null)
		{
			Thread.sleep(50);
			for(Window window : Window.getWindows())
			{
				if(window.isShowing() && window != parent)
				{
					chooser = (JFileChooser)((JDialog)window).getContentPane().getComponent(0);
				}
			}
		}
		JFileChooser shown = chooser;
		SwingUtilities.invokeAndWait(() -> 
			{
				if(file == null)
				{
					shown.cancelSelection();
				}
				else
				{
					shown.setSelectedFile(file);
					shown.approveSelection();
				}
			});
		// This empty task waits until events queued by the approval have run, so the labels are
		// read only after that.
		SwingUtilities.invokeAndWait(() -> {});
	}
	
	@Test
	public void displayShowsTheLoadedFilesGraphAlone() throws Exception
	{
		GUI program = new GUI();
		program.initialize();
		SwingUtilities.invokeAndWait(() -> program.makeGUI());
		JLabel fileLabel = (JLabel)field(program, "fileLabel");
		JLabel vGLabel = (JLabel)field(program, "vGLabel");
		JButton displayButton = (JButton)field(program, "displayButton");
		ListenableGraph g = (ListenableGraph)field(program, "g");
		
		load(program, null);
		// Cancelling leaves the file label empty.
		assertEquals("", fileLabel.getText());
		
		load(program, new File("src/test/resources/Branches.java").getAbsoluteFile());
		assertEquals("Branches.java", fileLabel.getText());
		SwingUtilities.invokeAndWait(() -> displayButton.doClick());
		assertEquals("8, 2", vGLabel.getText());
		assertEquals(program.nodeCount, g.vertexSet().size());
		
		Path second = dir.resolve("OneIf.java");
		Files.writeString(second, "class OneIf\n{\n\tvoid m(int a)\n\t{\n\t\tif (a > 1)\n\t\t{\n\t\t\ta = 2;\n\t\t}\n\t}\n}\n");
		load(program, second.toFile());
		SwingUtilities.invokeAndWait(() -> displayButton.doClick());
		assertEquals("2", vGLabel.getText());
		// The second display replaces the first graph: 4 vertices and 4 edges give 4 - 4 + 2 = 2,
		// matching the label.
		assertEquals(4, g.vertexSet().size());
		assertEquals(4, g.edgeSet().size());
		
		((JFrame)field(program, "parent")).dispose();
	}
}
