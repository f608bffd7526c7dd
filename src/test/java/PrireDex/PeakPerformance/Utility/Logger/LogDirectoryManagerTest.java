package PrireDex.PeakPerformance.Utility.Logger;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LogDirectoryManagerTest
{
	private static String run(String... p_args)
	{
		PrintStream l_out				= System.out;
		ByteArrayOutputStream l_buffer	= new ByteArrayOutputStream();
		System.setOut(new PrintStream(l_buffer,true));
		try
		{
			LogDirectoryManager.main(p_args);
		}
		finally
		{
			System.setOut(l_out);
		}
		return l_buffer.toString().trim();
	}
	
	@Test
	public void commandLineNamesTheRealClassAndAMissingConfig()
	{
		assertEquals("usage : java PrireDex.PeakPerformance.Utility.Logger.LogDirectoryManager configFileName",run());
		assertEquals("File '/no/such/config.xml' is not exist.",run("/no/such/config.xml"));
	}
}
