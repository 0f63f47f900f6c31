/**
 * Fixture scored 8 and 2: main combines if/else-if with && and ||, a for, a switch and a do-while;
 * count holds one while.
 */
public class Branches
{
	public static void main(String[] args)
	{
		int a = args.length;
		if (a > 1 && a < 5)
		{
			a = 2;
		}
		else if (a == 0 || a == 9)
		{
			a = 3;
		}
		else
		{
			a = 4;
		}
		for (int i = 0; i < a; i++)
		{
			System.out.println(i);
		}
		switch (a)
		{
			case 1:
				a = 5;
				break;
			case 2:
				a = 6;
				break;
			default:
				a = 7;
		}
		do
		{
			a--;
		} while (a > 0);
	}

	static int count(int n)
	{
		while (n > 10)
		{
			n--;
		}
		return n;
	}
}
