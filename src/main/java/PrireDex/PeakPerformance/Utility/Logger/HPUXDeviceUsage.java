/*
 * Reports a volume's usage by running df -v -l and scanning its standard output. getDeviceUsage
 * reads each line that starts with '/', has parseDeviceUsage turn it into a "device=usage" string
 * using the inner StringParser tokenizer, and returns the number for the first line whose device
 * equals the requested name. A volume that is never found, and every failure, yields 0.
 */
package PrireDex.PeakPerformance.Utility.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class HPUXDeviceUsage extends AbstractDeviceUsage
{
	private static char DELIMETER 				= ' ';
	private static String DF_COMMAND 			= "df -v -l";
	
	public HPUXDeviceUsage()
	{
	}
	
	public short getDeviceUsage(String p_volumeName)
	{
		// Stays 0 when the process can't start, no line matches, or the value doesn't parse, since
		// every exception here is swallowed.
		short l_usage										= 0;
		Process l_proc 										= null;
		BufferedReader l_reader								= null;
		
		try
		{
			l_proc = Runtime.getRuntime().exec(DF_COMMAND);
			l_reader = new BufferedReader(new InputStreamReader(l_proc.getInputStream()));
			String rawData						= "";
			String l_tempString					= null;
			
			String l_usg						= "";
			
			try 
			{
				while ( (rawData = l_reader.readLine()) != null ) 
				{
					if(rawData.startsWith("/"))
					{
						l_tempString = parseDeviceUsage(rawData);
						// Matching on the name plus '=' keeps a request for "/dev/a" from matching
						// a line keyed "/dev/ab".
						if(l_tempString!=null && l_tempString.startsWith(p_volumeName+"="))
						{
							l_usg		= l_tempString.substring((p_volumeName+"=").length());
							// A non-numeric or empty value makes parseShort throw; that unchecked
							// exception passes the IOException catch and reaches the outer catch,
							// leaving 0.
							l_usage 	= Short.parseShort(l_usg);
							break;
						}
					}
				}
			}
			catch (IOException ioe) 
			{
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			// All three process streams are closed and the process destroyed on every call, each
			// step in its own catch so one failure doesn't skip the rest.
			if(l_proc!=null)
			{
				if(l_reader!=null) try { l_reader.close(); } catch(Exception e){}
				InputStream l_error = l_proc.getErrorStream();
				if(l_error!=null) try { l_error.close(); } catch(Exception e){}
				OutputStream l_output = l_proc.getOutputStream();
				if(l_output!=null) try { l_output.close(); } catch(Exception e){}
				try 			{ l_proc.destroy(); 			 	} catch(Exception e){}
			}
		}
		return l_usage;
	}
	
	/**
	 * Keeps token 0 as the device and token 4 as the usage; a line with fewer than five tokens
	 * gives "device=" with an empty usage.
	 */
	private String parseDeviceUsage(String p_data)
	{
		String l_result		= null;
	
		StringParser sp		= new StringParser(p_data,DELIMETER);
		String data			= null;
		
		String l_devName	= "";
		String l_usage		= "";
		int i				= 0;
		
		while( (data=sp.nextToken())!=null )
		{
			switch(i)
			{
				case 0 : 
				{
					l_devName = data;
					break;
				}
				case 4 : // fifth field holds the usage value
				{
					l_usage = data;
					break;
				}	
				default : break;
			}
			i++;
		}
		l_result = l_devName+"="+l_usage;
		return l_result;
	}
    
    /**
     * Splits one string on a single delimiter character, treating a run of delimiters as one
     * separator; repeated nextToken calls return null once the end is passed.
     */
    private class StringParser
    {
    	private String data		= null;
    	private char del		= ' ';
    	
    	private int start 		= -1;
    	private int end			= -1;
    	
    	private StringParser( String p_data  , char p_del )
    	{
    		data 		= p_data;
			del			= p_del;
    	}
    	
	    /**
	     * Returns the first index at or after p_start that isn't the delimiter, or the string
	     * length if only delimiters remain.
	     */
	    private int findStart( String p_source , int p_start , char p_del )
	    {
	    	int l_start = p_start;
	    	for( int i = l_start ; i < p_source.length() ; i++ )
	    	{
	    		if( p_source.charAt(i) == p_del )
	    		{
	    			l_start++;
	    		}else
	    		{
	    			break;
	    		}
	    	}
	    	
	    	return l_start;
    	}
    	
	    private String nextToken( )
	    {
	    	String l_result = null;
	    	// start == -1 marks the first call; end == -1 afterwards means the last token reached
	    	// the end, so null is returned. Example: "a  b" yields "a", "b", then null; "a "
	    	// yields "a", an empty token, then null.
	    	if( start == -1 || end != -1 )
	    	{
	    		start = end+1;
	    		start = findStart( data , start , del );
	    		end = data.indexOf( del , start );
	    		if( end == -1 )
	    			l_result = data.substring( start );
	    		else
	    			l_result = data.substring(start, end);
	    	}

	    	return l_result;
	    }
    }
}
