import java.util.ArrayList;

/** 
* McCabeNode represents a single node within the flow graph of a method.
* Each node holds its child nodes in the order they were added, and a 
* child may be null where a branch target was left out.
*/
public class McCabeNode 
{
	private ArrayList<McCabeNode> children = new ArrayList<McCabeNode>();
	
	public void addChild(McCabeNode child)
	{
		children.add(child);
	}
	
	public void removeChild(McCabeNode child)
	{
		children.remove(child);
	}
	
	public boolean hasChild(McCabeNode child)
	{
		return children.contains(child);
	}
	
	public ArrayList<McCabeNode> getChildren()
	{
		return children;
	}
}
