import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgrapht.ListenableGraph;
import org.jgrapht.ext.JGraphModelAdapter;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.ListenableDirectedGraph;

/** 
* GUI is responsible for allowing the user to input a java source file and
* display a graph G of the java file's main method.
*/
public class GUI 
{
	private static JTextField field;
	
	private static JTable table;
	
	private static JButton loadButton;
	
	private static JButton displayButton;
	
	private static JLabel fileNameLabel;
	
	private static JLabel fileLabel;
	
	private static JLabel vGNameLabel;
	
	private static JLabel vGLabel;
	
	private File file;
	
	private ArrayList<McCabeTree> trees;
	
	private ListenableGraph g;
	
	JGraph jgraph;
	
	/** Frame to display in. */
	private JFrame parent;
	
	protected int nodeCount;
	
	protected ArrayList<McCabeNode> placedNodes;
	
	protected int maxY;
	
	protected int maxX;

	
	public static void main(String[] args)
	{
		// initialize must run before makeGUI, because makeGUI lays out loadButton and
		// displayButton, which initialize creates.
		GUI program = new GUI();
		program.initialize();
		program.makeGUI();
	}
	/** 
	* Initiates GUI buttons to provide functionality to load and display G.
	*/
	public void initialize()
	{
		loadButton = new JButton("Load java file");
		loadButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent event)
				{
					// getFile returns null when the dialog is cancelled, so file is null until a
					// selection is approved, and the label is changed only on approval.
					file = getFile();
					if(file != null)
					{
						fileLabel.setText(file.getName());
					}
				}
			}
			);
		displayButton = new JButton("Display");
		displayButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					makeGraph();
				}
			}
			);
	}
	/** 
	* Initiates all frames and panels to be displayed by the GUI
	* including graph G that shows the program flow of the java file.
	*/
	public void makeGUI() 
	{
		parent = new JFrame("McCabeAnalyzer");
		GridBagLayout layout = new GridBagLayout();
		JPanel infoPanel = new JPanel(layout);
		JScrollPane infoPanelJScrollPane = new JScrollPane(infoPanel);
		// infoPanel and actionsPanel share one GridBagLayout, so constraints registered on layout
		// apply to a component in whichever of the two panels holds it.
		JPanel actionsPanel = new JPanel(layout);
		JPanel displayPanel = new JPanel();
		JScrollPane displayJScrollPane = new JScrollPane(displayPanel);
		JSplitPane topSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, actionsPanel, infoPanelJScrollPane);
		JSplitPane bottomSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topSplit, displayJScrollPane);
		
		GridBagConstraints lcConnLabel = new GridBagConstraints();
		GridBagConstraints lcConnComp = new GridBagConstraints();
		lcConnLabel.anchor = GridBagConstraints.NORTHWEST;
		lcConnLabel.fill = GridBagConstraints.VERTICAL;
		lcConnLabel.insets = new Insets(5,0,0,2);
		lcConnComp.anchor = GridBagConstraints.NORTHWEST;
		lcConnComp.fill = GridBagConstraints.HORIZONTAL;
		lcConnComp.insets = new Insets(5,0,0,0);
		// REMAINDER ends the row, so each label followed by its value forms one row: "File
		// specified:" and the name, then "Cyclomatic Complexity:" and the score.
		lcConnComp.gridwidth = GridBagConstraints.REMAINDER;
		fileNameLabel = new JLabel("File specified:");
		layout.setConstraints(fileNameLabel, lcConnLabel);
		vGNameLabel = new JLabel("Cyclomatic Complexity:");
		layout.setConstraints(vGNameLabel, lcConnLabel);
		// The buttons use the label constraints, which never end a row, so both sit side by side
		// in one row.
		layout.setConstraints(loadButton, lcConnLabel);
		layout.setConstraints(displayButton, lcConnLabel);
		fileLabel = new JLabel();
		layout.setConstraints(fileLabel, lcConnComp);
		vGLabel = new JLabel();
		layout.setConstraints(vGLabel, lcConnComp);
		
		g = new ListenableDirectedGraph(DefaultEdge.class);
        
		// The adapter mirrors g into the JGraph model, so vertices added to g appear as cells that
		// positionVertexAt can then move.
		m_jgAdapter = new JGraphModelAdapter(g);
		
		jgraph = new JGraph(m_jgAdapter);
		
		adjustDisplaySettings(jgraph);
		
		displayPanel.add(jgraph);
		
		parent.resize(DEFAULT_SIZE);
		
		infoPanel.add(fileNameLabel);
		infoPanel.add(fileLabel);
		infoPanel.add(vGNameLabel);
		infoPanel.add(vGLabel);

		assureMinimumSize(infoPanelJScrollPane, 300, 150);
		assureMinimumPreferredSize(infoPanelJScrollPane, 440, 150);
		// Minimum sizes are set bottom-up: a split pane's minimum is computed from its children's
		// minimums, so infoPanelJScrollPane comes first and topSplit comes before bottomSplit,
		// which contains it.
		assureMinimumSizeForSplitPanes(topSplit);
		assureMinimumSizeForSplitPanes(bottomSplit);
		
		actionsPanel.add(loadButton);
		actionsPanel.add(displayButton);
		
		parent.setLayout(new BorderLayout());
		parent.add(bottomSplit);
		parent.pack();
		parent.setVisible(true);
		parent.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
	
	/** 
	* Opens a file chooser and waits for a user to select a java file to 
	* analyze. Required as java files must be selected once pressing 
	* "Load java file".
	* 
	* @return - selected java file, or null if none was chosen.
	*/
	private File getFile()
	{
		JFileChooser chooser = new JFileChooser(); 
		int returnVal = chooser.showOpenDialog(parent);
		if(returnVal == JFileChooser.APPROVE_OPTION) 
		{
			return chooser.getSelectedFile();
		}
		else
		{
			return null;
		}		
	}
	
	/** 
	* Method responsible for parsing, separating, and analyzing a java file
	* for usage in creating a graph. Requires a java file and symbol table to be
	* present in the designated areas.
	*/
	private void makeGraph()
	{
		// The symbol table is always read from this fixed path, so the file must exist there
		// before Display is pressed.
		File sFile = new File("src/main/resources/SymbolTable.txt");
		
		long time = System.currentTimeMillis();
		Parser parseProgram = new Parser();
		System.out.println("Parsing...");
		ArrayList<String> parsedData = parseProgram.parseFile(file, sFile);
		System.out.println("Done parsing in: " + (System.currentTimeMillis()-time) + " ms");
		
		time = System.currentTimeMillis();
		System.out.println("Analyzing...");
		Analyzer analyzerProgram = new Analyzer();
		ArrayList<McCabeTree> trees = analyzerProgram.analyzeParsedData(parsedData);
		System.out.println("Done analyzing in: " + (System.currentTimeMillis()-time) + " ms");
		time = System.currentTimeMillis();
		System.out.println("Creating graphs...");
		
		// Layout state is reset on every Display press, so the first tree's root is placed at y =
		// 50 + 50 = 100.
		maxY = 50;
		maxX = 50;
		nodeCount = 0;
		placedNodes = new ArrayList<McCabeNode>();
		g.removeAllVertices(new ArrayList(g.vertexSet()));
		
		for(int i = 0; i < trees.size(); i++)
		{
			// nodeCount is 0 only before the first tree is drawn, since each tree adds at least
			// its root. The first score replaces the label text, and later ones are appended, e.g.
			// "3, 1".
			if(nodeCount == 0)
			{
				vGLabel.setText(""+trees.get(i).getVG());
			}
			else
			{
				vGLabel.setText(vGLabel.getText() + ", " + trees.get(i).getVG());
			}
			
			makeTree(trees.get(i));
		}
		
		System.out.println("Done creating graphs in: " + (System.currentTimeMillis()-time) + " ms");
	}
	/** 
	* Creates a single graph to be displayed for each method within a java file.
	* Nodes and their connections will be calculated and displayed to the user.
	* 
	* @param - tree A single mccabe tree representing a method in a java file.
	*/
	private void makeTree(McCabeTree tree)
	{
		McCabeNode currNode = tree.getFirstNode();
		int startX = 50;
		// Each tree starts at x = 50, one row of 50 below the lowest row used so far. Its children
		// start one further row down, e.g. root at 100 and children at 150.
		int startY = maxY + DEFAULT_CELL_SPACE;
		
		g.addVertex(""+nodeCount);
		positionVertexAt(""+nodeCount, startX, startY);
		// A node's index in placedNodes equals its vertex name, because both grow together with
		// nodeCount. addNodes relies on indexOf for the name.
		placedNodes.add(currNode);
		nodeCount++;
		startY += DEFAULT_CELL_SPACE;
		addNodes(currNode, startX, startY);
		
		// The preferred size covers the farthest cell plus a 50 margin, so the scroll pane can
		// reach every node.
		Dimension newDim = new Dimension(maxX + 50, maxY + 50);
		jgraph.setPreferredSize(newDim);
	}
	/** 
	* Method used to display all the nodes for a graph for a single method within
	* a java file. Recursively adds all children nodes to the graph while 
	* positioning them on the map.
	* 
	* @param - node
	* @param - x - current x position of the node.
	* @param - y - current y position of the node.
	* 
	* @return - x - new max x position on the map.
	*/
	private int addNodes(McCabeNode node, int x, int y)
	{
		ArrayList<McCabeNode> children = node.getChildren();
		// The parent's vertex name is its index in placedNodes, as added by the caller.
		int parentNodeName = placedNodes.indexOf(node);
		int curX = x;
		int curY = y;
		
		for(int i = 0; i < children.size(); i++)
		{
			McCabeNode currNode = children.get(i);
			if(currNode != null)
			{
				int name = placedNodes.indexOf(currNode);
				// A node already placed, such as a join or a loop target, gets only an edge and no
				// recursion. This is what stops cycles from recursing forever.
				if(name == -1)
				{
					name = nodeCount;				
					g.addVertex(""+nodeCount);
					positionVertexAt(""+nodeCount, curX, curY);
					placedNodes.add(currNode);
					nodeCount++;
					// The subtree goes one row lower, and the next sibling starts 50 right of the
					// widest x that subtree reached. For example, a leaf at x = 50 returns 50, so
					// its sibling goes at 100.
					curX = addNodes(currNode, curX, curY + DEFAULT_CELL_SPACE) + DEFAULT_CELL_SPACE;
				}
				g.addEdge(""+parentNodeName, ""+name);
			}
		}
		
		// curY is only this node's child row. Deeper rows are recorded by the recursive calls.
		replaceMaxY(curY);
		replaceMaxX(curX);
		
		return curX;
	}
	/** 
	* Used to increase the viewable map range for the JGraph.
	* 
	* @param - newY - new y coordinate to compare with maxY.
	*/
	private void replaceMaxY(int newY)
	{
		if(newY > maxY)
		{
			maxY = newY;
		}
	} 
	/** 
	* Used to increase the viewable map range for the JGraph
	* 
	* @param - newX - new x coordinate to compare with maxX.
	*/
	private void replaceMaxX(int newX)
	{
		if(newX > maxX)
		{
			maxX = newX;
		}
	}
	
	/** Default background color of JGraph. */
	private static final Color DEFAULT_BG_COLOR = Color.decode("#FAFBFF");
	
	/** Default dimensions of JGraph. */
	private static final Dimension DEFAULT_SIZE = new Dimension(400, 700);
	
	/** Default cell size of JGraph. */
	private static final int DEFAULT_CELL_SIZE = 20;
	
	/** Default distance between cells. */
	private static final int DEFAULT_CELL_SPACE = 50;
	
	/** Adapter used to attach JGraph to a graph model g. */
	private JGraphModelAdapter m_jgAdapter;
	/** 
	* Sets up the display style for the JGraph contained within the
	* GUI frame.
	*
	* @param jg JGraph to display
	*/
	private void adjustDisplaySettings(JGraph jg)
	{
		// Set preferred size and bg color

		jg.setPreferredSize(DEFAULT_SIZE);

		jg.setBackground(DEFAULT_BG_COLOR);
	}
	/** 
	* method used to position a cell once it becomes connected to another
	* cell. Used when positioning children in a recursive format to allow
	* for the next cells to determine their starting coordinates.
	* 
	* @param vertex vertex to be repositioned.
	* @param x new X position for the vertex.
	* @param y new Y position for the vertex.
	*/
	private void positionVertexAt(Object vertex, int x, int y)
	{
		DefaultGraphCell cell = m_jgAdapter.getVertexCell(vertex);
		Map attr = cell.getAttributes();

		// The cell is a DEFAULT_CELL_SIZE square whose top-left corner is at (x, y).
		GraphConstants.setBounds(attr, new Rectangle(x, y, DEFAULT_CELL_SIZE, DEFAULT_CELL_SIZE));

		Map cellAttr = new HashMap();
		cellAttr.put(cell, attr);
		// The change is applied through the model, as a map from cell to attributes, so the view
		// redraws the cell at its new bounds.
		m_jgAdapter.edit(cellAttr, null, null, null);
	}
	/** 
	* Sets the preferred size of the provided component to at least the
	* provided width and height.
	* 
	*/
	private void assureMinimumPreferredSize(JComponent comp, int width, int height)
	{
		Dimension currDim = comp.getPreferredSize();
		comp.setPreferredSize(new Dimension(max(currDim.width, width), max(currDim.height, height)));
	}
	/** 
	* Returns the maximum value of a and b.
	* Used to help set minimum sizes of components.
	* 
	*/
	private int max(int a, int b)
	{
		return ((a>b)?a:b);
	}
	/** 
	* Sets the minimum size of the provided component to at least the
	* provided width and height.
	* 
	*/
	private void assureMinimumSize(JComponent comp, int width, int height)
	{
		Dimension currDim = comp.getMinimumSize();
		comp.setMinimumSize(new Dimension(max(currDim.width, width), max(currDim.height, height)));
	}
	/** 
	* Used to help keep components from disappearing on the screen.
	* 
	*/
	private void assureMinimumSizeForSplitPanes(JSplitPane splitPane)
	{
		Dimension minDim1 = splitPane.getLeftComponent().getMinimumSize();
		Dimension minDim2 = splitPane.getRightComponent().getMinimumSize();
		int divWidth = splitPane.getDividerSize();

		Dimension newMinDim;
		if(splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT)
		{
			// Side by side: widths add up with the divider between them, and the height is the
			// taller child's, e.g. 300 + divider + 200.
			newMinDim = new Dimension(minDim1.width + divWidth + minDim2.width, max(minDim1.height, minDim2.height));
		}
		else
		{
			// Stacked: heights add up with the divider, and the width is the wider child's.
			newMinDim = new Dimension(max(minDim1.width, minDim2.width), minDim1.height + divWidth + minDim2.height);
		}
		splitPane.setMinimumSize(newMinDim);
	}

}
