/*
 * Reports a volume's usage by running df -h -F ufs and reading its standard output after the first
 * line. parseDeviceUsage keys each row by its sixth token and takes the fifth token without its
 * last character as the usage, and getDeviceUsage returns that number for the first row whose key
 * equals the requested name. A missing row or any exception, including a usage that isn't a
 * number, gives 0.
 */
package PrireDex.PeakPerformance.Utility.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class SolarisDeviceUsage extends AbstractDeviceUsage
{
	private static char DELIMETER 				= ' ';
	private static String DF_COMMAND 			= "df -h -F ufs";
	public SolarisDeviceUsage()
	{
	}
	
	public short getDeviceUsage(String p_volumeName)
	{
		short l_usage				= 0;
		Process l_proc 				= null;
		BufferedReader l_reader		= null;
		
		try
		{
			l_proc = Runtime.getRuntime().exec(DF_COMMAND);
			l_reader = new BufferedReader(new InputStreamReader(l_proc.getInputStream()));
			String rawData			= "";
			int i					= 0;
			String l_tempString		= null;
			String l_usg			= "";
			try 
			{
				while ( (rawData = l_reader.readLine()) != null ) 
				{
					// skip the header line
					if( ++i > 1 )
					{
						l_tempString = parseDeviceUsage(rawData);
						// The '=' suffix keeps "/data" from matching a row keyed "/data2".
						if(l_tempString!=null && l_tempString.startsWith(p_volumeName+"="))
						{
							l_usg = l_tempString.substring((p_volumeName+"=").length());
							l_usage = Short.parseShort(l_usg);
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
			// Closes all three process streams and destroys the process on every call; each step
			// has its own catch so one failure doesn't skip the rest.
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
	 * Token 5 becomes the key and token 4 the value, so the result lists them in reverse of their
	 * order on the line; later tokens are ignored.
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
				case 5 : 
				{
					l_devName = data;
					break;
				}
				case 4 : 
				{
					// Drops the token's last character, e.g. "85%" becomes "85"; an empty token
					// makes substring throw, which the outer catch in getDeviceUsage turns into 0.
					l_usage = data.substring(0,data.length()-1);
					break;
				}	
			}
			i++;
		}
		l_result = l_devName+"="+l_usage;
		return l_result;
	}
    
    /**
     * Splits one string on a single delimiter character, merging runs of delimiters; nextToken
     * returns null once the string is used up.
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
	    	// The first call has start == -1; afterwards end == -1 means the last token ran to the
	    	// end, so null follows. Example: "a  b" yields "a", "b", then null.
	    	if( start == -1 || end != -1 )
	    	{
	    		start = end+1;
	    		start = findStart( data , start , del );
	    		end = data.indexOf( del , start );
	    		if( end == -1 )
	    			l_result = data.substring( start );
	    		else
	    			l_result = data.substring( start , end );
	    	}

	    	return l_result;
	    }
    }
}
