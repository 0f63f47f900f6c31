/** 
* McCabeTree represents a tree for a single method within java file.
* It is made up of McCabeNodes, and usually represents the main method
* of a java file. The structure holds a McCabe value, which is responsible 
* for storing the McCabe score of the respective method within a java file.
*/
public class McCabeTree 
{
	private McCabeNode firstNode;
	
	/**
	 * This stays 0 until setVG is called. GUI shows whatever value is here.
	 */
	private int vG;
	
	public McCabeTree(McCabeNode firstNode)
	{
		this.firstNode = firstNode;
	}
	
	public McCabeNode getFirstNode()
	{
		return firstNode;
	}

	public int getVG() 
	{
		return vG;
	}
	
	public void setVG(int vg)
	{
		vG = vg;
	}	
}
