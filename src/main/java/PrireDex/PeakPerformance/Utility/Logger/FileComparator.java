/*
 * Orders File objects by last-modified time, oldest first, so sorting a list with it puts the
 * oldest files at the front.
 */
package PrireDex.PeakPerformance.Utility.Logger;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator
{
	public int compare(Object p_first, Object p_second) 
	{
		try
		{
			File l_firstFile = (File)p_first;
			File l_secondFile = (File)p_second;
			
			long t = l_firstFile.lastModified() - l_secondFile.lastModified();
		
			if(t>0) return 1; 
		
			else if(t==0) return 0;
		
			else return -1;
		}
		catch(Exception e)
		{
			// Any exception, such as an argument that is not a File, makes the pair compare as
			// equal.
			return 0;
		}
	}
}
