/**
 * Symbol class used to organize the symbols contained in a symbol table
 * into objects which can be sorted based on their position
 * in a given java file.
 *
 */

public class Symbol implements Comparable
{
	protected String symbol;

	protected int pos;

	public Symbol(String symbol, int pos){
		this.symbol = symbol;
		this.pos = pos;
	}
	
	/**
	 * Retrieves the symbols relation to java.
	 * 
	 * @return - symbol
	 */
	public String getSymbol() 
	{
		return symbol;
	}
	
	/**
	 * Retrieves the symbols position within a provided java file.
	 * 
	 * @return - position
	 */
	public int getPos() 
	{
		return pos;
	}
	
	/**
	 * Compares one Symbol with another based on their positions in a 
	 * provided java file.
	 * 
	 * @return - int
	 */
	public int compareTo(Object o) 
	{
		// Only pos is compared, so two symbols at the same position compare equal whatever their
		// text, and the order between them is arbitrary.
		if(pos > ((Symbol)o).getPos())
		{
			return 1;
		}
		if(pos < ((Symbol)o).getPos())
		{
			return -1;
		}
		return 0;
	}
}
